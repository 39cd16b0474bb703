/*
 * Holds one crop's parameters as public fields, filled by the Crops factory: scalar fields by
 * reflection from same-named columns, array fields from explicit indexed columns. A scalar field
 * whose column is missing keeps its Java default.
 */
package crop;

/**
 * Crop parameters: the SWAT crop table's, and the UPGM crop table's added to them.
 */
public class Crop {
	/**
	 * Stage indices run from 1 to 32; index 0 stays 0.
	 */
	public static final int NUM_GDD_STAGES = 33;

	/**
	 * Set from the CID column and skipped by the reflective fill.
	 */
	public int cid;
	public String cropdesc;
	/**
	 * The reflective fill tries ac0ac0nam and acac0nam before finding this under ac0nam.
	 */
	public String ac0nam;
	public double dpop;
	public double dmaxshoot;
	public int baflg;
	public double ytgt;
	public double baf;
	public int hyfg;
	public String ynmu;
	public double ywct;
	public double ycon;
	public int ac0idc;
	public double grf;
	public double ck;
	public double ehu0;
	public double zmxc;
	public double growdepth;
	public double zmrt;
	public double tmin;
	public double actopt;
	public double xrow;
	public int winter_ann_root;
	public int thudf;
	public int tdtm;
	public double thum;
	/**
	 * Two entries each, read from ac0fd1[0..1] and ac0fd2[0..1].
	 */
	public double[] fd1 = new double[2];
	public double[] fd2 = new double[2];
	public double tverndel;
	public double bceff;
	public double alf, blf, clf, dlf;
	public double arp, brp, crp, drp;
	public double aht, bht;
	public double ssa, ssb;
	public double sla;
	public double hue;
	public int transf;
	public double diammax;
	public double storeinit;
	public double shoot;
	public double fleafstem;
	public double fshoot;
	public double fleaf2stor;
	public double fstem2stor;
	public double fstor2stor;
	public int rbc;
	public double[] dkrate = new double[5];
	public double xstm;
	public double ddsthrsh;
	public double covfact;
	public double resevapa, resevapb;
	public double yld_coef;
	public double resid_int;
	public int canopyflg, emrgflg, phenolflg;
	public String seedbed;
	/**
	 * Four seeding depths, with table columns 1 to 4 going to indices 0 to 3.
	 */
	public String[] soilwat = new String[4];
	public double[] wfpslo = new double[4];
	public double[] wfpsup = new double[4];
	public double[] germgdd = new double[4];
	public double[] ergdd = new double[4];
	public double pchron;
	public double tbase, toptlo, toptup, tupper;
	public int gmethod;
	public double maxht, ecanht;
	public int growth_stress;
	/**
	 * Filled from dummy1[1..32] and dummy2[1..32].
	 */
	public double[] gddStagesNormal = new double[NUM_GDD_STAGES];
	public double[] gddStagesStressed = new double[NUM_GDD_STAGES];
}
