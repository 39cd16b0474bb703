/*
 * Holds the changing state of one crop's phenology run. It keeps per-stage int arrays and a stage
 * table that start with 999 in their first slot, along with growing-degree-day and day-count
 * arrays, counters, flags and optional partitioning coefficients. The constructor fills the
 * twenty-entry day and GDD arrays with 999 and sets the scalar defaults. Every field is public, so
 * any code holding this object reads and updates the same state.
 */
package upgm.plant;

public class PlantUPGMPars {
	public boolean first7 ; //error trap for crops having harvest on 364 days from regen
	public int seedsw ;//allows seed pool to be used as a tableue for mass transfers
	/**
	 * Each stage array holds four ints, created as 999 followed by three zeros. Every initializer
	 * makes a separate array, so writing to one never changes another.
	 */
	public int[] aifs = {999,0,0,0};
	public int[] antes = {999,0,0,0};
	public int[] antss = {999,0,0,0};
	public int[] blstrs = {999,0,0,0};
	public int[] boots = {999,0,0,0};
	public int[] bmats = {999,0,0,0};
	public int[] browns = {999,0,0,0};
	public int[] cots = {999,0,0,0};
	public int[] dents = {999,0,0,0};
	public int[] doughs = {999,0,0,0};
	public int[] drs = {999,0,0,0};
	public int[] ears = {999,0,0,0};
	public int[] ems = {999,0,0,0};
	public int[] epods = {999,0,0,0};
	public int[] eseeds = {999,0,0,0};
	public int[] flvs = {999,0,0,0};
	public  int[] fps = {999,0,0,0};
	public int[] germs = {999,0,0,0};
	public int[] gpds = {999,0,0,0};
	public int[] halfbs = {999,0,0,0};
	public int[] hds = {999,0,0,0}; //heads1
	public int[] heads = {999,0,0,0}; //heads1
	public int[] hrs = {999,0,0,0}; //heads5
	public int[] ies = {999,0,0,0};
	public int[] ies2 = {999,0,0,0};
	public int[] infls = {999,0,0,0}; //heads2
	public int[] joints = {999,0,0,0};
	public int[] lf12s = {999,0,0,0};
	public int[] lf1s = {999,0,0,0};
	public int[] lf2s = {999,0,0,0};
	public int[] lf3s = {999,0,0,0};
	public int[] lf4s = {999,0,0,0};
	public int[] lf5s = {999,0,0,0};
	public int[] lf8s = {999,0,0,0};
	public int[] mats = {999,0,0,0};  //heads3
	public int[] mffls = {999,0,0,0};
	public int[] milks = {999,0,0,0};
	public int[] mpods = {999,0,0,0};
	public int[] mseeds = {999,0,0,0};
	public int[] opens = {999,0,0,0};
	public int[] sds = {999,0,0,0};
	public int[] silks = {999,0,0,0};
	public int[] srs = {999,0,0,0};
	public int[] tis = {999,0,0,0};
	public int[] tsints = {999,0,0,0};
	public int[] tss = {999,0,0,0};
	public int[] v3s = {999,0,0,0};
	public int[] v5s = {999,0,0,0};
	public int[] yelows = {999,0,0,0};
	
	/**
	 * Twenty rows of four ints, each starting as 999, 0, 0, 0. The row comments count from 1 while
	 * Java indexes from 0, so the row marked 8 hds is stages[7].
	 */
	public int[][]stages = { 
		 { 999, 0, 0, 0 },  // 1 germ
	     { 999, 0, 0, 0 },  // 2 emrg
	     { 999, 0, 0, 0 },  // 3 v3
	     { 999, 0, 0, 0 },  // 4 v5
	     { 999, 0, 0, 0 },  // 5 ten
	     { 999, 0, 0, 0 },  // 6 flv
	     { 999, 0, 0, 0 },  // 7 infl
	     { 999, 0, 0, 0 },  // 8 hds
	     { 999, 0, 0, 0 },  // 9 tis
	     { 999, 0, 0, 0 },  // 10 blstr
	     { 999, 0, 0, 0 },  // 11 mat
	     { 999, 0, 0, 0 },  // 12 doug
	     { 999, 0, 0, 0 },  // 13 dent
	     { 999, 0, 0, 0 },  // 14 hr
	     { 999, 0, 0, 0 },  // 15 boot
	     { 999, 0, 0, 0 },  // 16 opn
	     { 999, 0, 0, 0 },  // 17 antss
	     { 999, 0, 0, 0 },  // 18 fp
	     { 999, 0, 0, 0 },  // 19 yelow
	     { 999, 0, 0, 0 }   // 20 brown
	  };
	public boolean  callgdd ;
	public  double  aepa ;// Actual elevation potential ratio
	public  double  canht ; //canopy height for Ceres-Maize stem_height
	public  double  dayhtinc ; //daily height increase
	public  double  gddtbg ; //!Growing degree days between germinaion and emergence
	/**
	 * egdd and ggdd start as six zeros each, unlike the day and GDD arrays below, which the
	 * constructor fills with 999.
	 */
	public  double[]  egdd = new double [6] ; //!GDD  SINCE EMERGENCE FOR ACTIVATION OF NEW PHASES
	public  double[]  ggdd = new double [6] ;  //! GDD AFTER GERMINATION FOR ACTIVATION OF NEW PHASES
	public  double[]  co2x = new double[10] ;
	public double[]   co2y = new double[10] ;
	public  int[]  ddae = new int [20] ;
	public  int[]  ddap = new int [20] ;
	public  int[]  ddav = new int [20] ;
	public  double[]  dgdde = new double[20] ;
	public  double[]  dgdds = new double[20] ;
	public  double[]  dgddv = new double[20] ;
	/**
	 * 16 rows of 5 values, all zero until assigned; relgdd also has 16 entries.
	 */
	public  double[][]  gddwsf = new double[16][5] ;
	public double[]   relgdd = new double[16];
	public double  gddCarryOver;
	/**
	 * Both tables have two columns and start at zero; rowcntr starts at 1 in the constructor,
	 * lncntr at 0.
	 */
	public  double [][] lnarray = new double [400][2] ; 
	public double[][]  lnpout = new double [100][2] ;
	public double co2eff ;
	public double canhty ;
	public  double  elong ;
	public  double  gdda;
	public  double  gddday;
	public  double  gdde;
	public  double  gdds;
	public  double  gddv;
	public  double  todayln ;
	public  double  trend ;
	public  double  yestln ;
	public  int  daa;
	public  int  dae;
	public  int  dap;
	public  int  dav;
	public  int  lay ;
	public  int  lncntr ; 
	public int   rowcntr ;
	public  int  tempsw ;
	public  int  verns ;
	public boolean endphenol ;
	public  boolean  jan1 ;
	public double  trad_lai ;
	public double efflai ;
	public double pddm ;
	public double ddm ;
	/**
	 * Off by default, and the three coefficients below stay 0.0 until assigned.
	 */
	public boolean useUPGMPartitioning = false;
	public double leafPartitionCoeff;
	public double stemPartitionCoeff;
	public double reproPartitionCoeff;
	
	public PlantUPGMPars() {
		// The bound comes from ddae's length, so ddap, ddav, dgdde, dgdds and dgddv must each hold
		// at least 20 entries or this loop throws ArrayIndexOutOfBoundsException; every slot of
		// the six arrays ends as 999.
		for (int idx = 0; idx< ddae.length ; idx++) {
		ddae[idx] = 999;
		ddap[idx] = 999;
		ddav[idx] = 999;
		dgdde[idx] = 999.0d;
		dgdds[idx] = 999.0d;
		dgddv[idx] = 999.0d;
		// These assignments do not depend on idx, so repeating them on all 20 passes gives the
		// same result as setting them once: rowcntr 1, co2eff 1.0, dae -1, verns 999, and both
		// flags false.
		rowcntr = 1 ; 
		co2eff = 1.0d;
		dae = -1;
		endphenol= false;
		jan1 = false;
		verns = 999;
		}
	}	 
}
