package upgm.plant;

import crop.Crop;

import java.util.Arrays;

/**
 * Per-crop parameter set built from a Crop. Scalars are copied by value and Strings by reference.
 * Arrays are copied, so later edits to them here leave the Crop unchanged.
 */
public class UPGMCrop {
	/**
	 * Length of both GDD stage arrays. Copies taken from Crop are cut or zero-padded to this size.
	 */
	public static final int CURRENT_NUM_STAGES = 16;
	public int cid; 
	public String ac0nam; //(*) this is a kluge, effectively renaming crop names
	public double dpop;
	public double dmaxshoot;
	public int baflg;  
	public double ytgt;
	public double baf;  
	public double yraf;  
	public int hyfg; 
	public String ynmu;
	public double ywct; 
	public double ycon; 
	public int ac0idc; 
	
	public double grf ;// !Pool allocation - 0.5 of seed biomass for peanut
	public double ck ;// !Biomass density above which death rate increases
	public double ehu0 ;// !Crop specific emergence delay heat unit per unit soil depth
	public double zmxc ;// !Maximum canopy depth
	public double growdepth ;// !Maximum oxygen stress depth  (thickness of zone where roots penetrate ZMAXC) 
	public double	zmrt ;// !Maximum root depth
	public double	tmin ;// !% min temp for moisture stress onset
	public double	actopt ;//! most effective phenological activity
	public int	thudf ;//!Time duration method switch
	public int	tdtm ;// !Duration of crop processes in days
	public double	thum  ;//!Duration of crop processes in heat units
	public double[]	fd1 = new double[2] ;//!fraction of dtm at brnfr
	public double[]	fd2 = new double[2] ; //!fraction of dtm during grain fill
	public double	tverndel  ;// !vernalization response delay
	public double	bceff ;// !number between 0 and 1 for transpirational efficiency
	public double	alf,	blf,	clf,	dlf  ;   //!leaf surface area coefficient
	public double	arp,	brp,	crp,	drp ;//!root surface area coefficient
	public double	aht,	bht ;// !shoot height
	public double	ssa,	ssb ;
	public double	sla ;//!specific leaf area
	public double	hue ;// !feed conversion efficiency
	public int	transf;  //!Method reported - transf to grain - nonvascular=1 vascular=2
	public double	diammax ;//!maximum stem diameter
	public double	storeinit ; //!initial storage carbon mass 
	public double	shoot ;//, !depth requied for shoot growth
	public double	fleafstem ;//!maximum mass fraction of wt gain going to leaf
	public double	fshoot ; //!maximum mass fraction of wt gain going to shoot
	public double	fleaf2stor ;//!maximum mass fraction of wt gain going to leaf storage
	public double	fstem2stor ; //!maximum mass fraction of wt gain going to stem storage
	public double	fstor2stor ; //!maximum mass fraction of wt gain going to stored material
	public int	rbc ; //!code for type of reserve pool interaction
	public double[]	dkrate = new double[5] ;
	
	public double	xstm ;//!grain transfer coefficient
	
	public double	ddsthrsh ; //!Thermal time degree days from crop regrowth to start of storage of new carbon (developmental phases advance now)
	
	public double	covfact ;//!cover factor (currently 0 to 0.5; no units)
	public double	resevapa, resevapb; //!parameters for residue evaporation reduction
	
	public double	yld_coef ;//!conversion from biomass to yield varies from crop to crop
	public double	resid_int ;// !Minimum transpiring mass still remaining at harvest (f(yieldgm, crop income))
	
	public double	zloc_regrow = 0.0d ;//!Lowest location of viable growing point for regrowth
	
	public int	canopyflg, emrgflg, phenolflg ;
	
	public String	seedbed;  //! N = in place, Y = skip row, Z = crop debris impact
	
	public String[] soilwat =new String[4];// soil water condition for germination 'DY/LL/WW for each seeding depth
	public double[] wfpslo = new double[4];// !minimum water fill pore space for germination
	public double[] wfpsup = new double[4];// !maximum water fill pore space for germination
	public double[] germgdd = new double[4];// ! GDD required after Germination for greater seeding depth
	public double[] ergdd= new double[4];// ! GDD required for emergence after Germination for greater seeding depth
	
	public double	pchron ;//, !phyllochron interval - thermal time between new leaf appearnace 
	
	//Crop_Dormant Routine parameters
	public double tbase, toptlo, toptup, tupper ;
	//! Ceres-Maize stem_height routine parameters
	public int gmethod ;
	public  double maxht, ecanht ;
	public int	growth_stress ;
	public double [] gddStagesNormal = new double[CURRENT_NUM_STAGES]; // maximum GDDs to maturity 
	public double [] gddStagesStressed = new double[CURRENT_NUM_STAGES]; // stessed GDDs to maturity

	/**
	 * A null crop, or a null array field inside it, throws NullPointerException. yraf and
	 * zloc_regrow are not taken from crop and stay 0.0.
	 */
	public UPGMCrop(Crop crop) {
	this.cid =  crop.cid;  
	this.ac0nam =  crop.ac0nam;  
	this.dpop =  crop.dpop; 
	this.dmaxshoot =  crop.dmaxshoot; 
	this.baflg =  crop.baflg; 
	this.ytgt =  crop.ytgt; 
	this.baf =  crop.baf;  
	this.hyfg = crop.hyfg; 
	this.ynmu =  crop.ynmu; 
	this.ywct = crop.ywct; 
	this.ycon =  crop.ycon; 
	this.ac0idc = crop.ac0idc; 
	this.grf =  crop.grf;
	this.ck = crop.ck;
	this.ehu0 = crop.ehu0;
	this.zmxc = crop.zmxc;
	this.growdepth = crop.growdepth;
	this.zmrt = crop.zmrt;
	this.tmin = crop.tmin;
	this.actopt = crop.actopt;
	this.thudf = crop.thudf;
	this.tdtm = crop.tdtm;
	this.thum = crop.thum;
	// Arrays.copyOf cuts or pads to the given length. A one-element source {x} gives {x, 0.0}, and
	// a longer source keeps only its first two values.
	this.fd1 = Arrays.copyOf(crop.fd1, 2);
	this.fd2 = Arrays.copyOf(crop.fd2, 2);
	this.tverndel = crop.tverndel;
	this.bceff =crop.bceff;
	this.alf = crop.alf;
	this.blf = crop.blf;
	this.clf = crop.clf;
	this.dlf =  crop.dlf;
	this.arp = crop.arp;
	this.brp = crop.brp;
	this.crp = crop.crp;
	this.drp = crop.drp;
	this.aht = crop.aht;
	this.bht =crop.bht;
	this.ssa = crop.ssa;
	this.ssb = crop.ssb;
	this.sla = crop.sla;
	this.hue = crop.hue;
	this.transf = crop.transf;
	this.diammax = crop.diammax;
	this.storeinit = crop.storeinit;
	this.shoot = crop.shoot;
	this.fleafstem = crop.fleafstem;
	this.fshoot = crop.fshoot;
	this.fleaf2stor = crop.fleaf2stor;
	this.fstem2stor = crop.fstem2stor;
	this.fstor2stor = crop.fstor2stor;
	this.rbc = crop.rbc;
	// Always five entries, matching dkrate's declared size. A shorter source is padded with 0.0.
	this.dkrate = Arrays.copyOf(crop.dkrate, 5);
	this.xstm = crop.xstm;
	this.ddsthrsh = crop.ddsthrsh;
	this.covfact = crop.covfact;
	this.resevapa= crop.resevapa;
	this.resevapb = crop.resevapb;
	this.yld_coef = crop.yld_coef;
	this.resid_int = crop.resid_int;
	this.canopyflg = crop.canopyflg;
	this.emrgflg = crop.emrgflg;
	this.phenolflg = crop.phenolflg;
	this.seedbed = crop.seedbed;
  // Missing soilwat entries are padded with null, while the numeric arrays that follow are padded
  // with 0.0.
  this.soilwat = Arrays.copyOf(crop.soilwat, 4);
  this.wfpslo = Arrays.copyOf(crop.wfpslo, 4);
  this.wfpsup = Arrays.copyOf(crop.wfpsup, 4);
  this.germgdd = Arrays.copyOf(crop.germgdd, 4);
  this.ergdd = Arrays.copyOf(crop.ergdd, 4);
	this.pchron = crop.pchron;
	this.tbase = crop.tbase;
	this.toptlo = crop.toptlo;
	this.toptup = crop.toptup;
	this.tupper = crop.tupper;
	this.gmethod = crop.gmethod;
	this.maxht = crop. maxht;
	this.ecanht = crop.ecanht;
	this.growth_stress = crop.growth_stress;
	// The field initializer has already run, so the length is always 16. A 12-entry source gives
	// its 12 values followed by 4 zeros, and a 20-entry source keeps only its first 16.
	this.gddStagesNormal = Arrays.copyOf(crop.gddStagesNormal, gddStagesNormal.length); 
	this.gddStagesStressed = Arrays.copyOf(crop.gddStagesStressed, gddStagesStressed.length);
	}
}
