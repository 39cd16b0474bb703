package upgm.plant;

import upgm.simcontrols.UPGMPlant;

public class PlantPrevDay {

	public double standstem;// stem mass per standing plant
	public double standleaf;// mass of leaf plant
	public double standstore;//mass of stem, leaf and root stored material
	public double flatstem;//mass of fallen stem
	public double flatleaf;//mass of fallen leaf   
	public double flatstore;//mass of stored material in fallen stem and leaf
	public double mshoot ;//mass of shoots at startuation thu_shoot_beg (so this is base, and then we want up to thu_shoot_end where mass of shhoots is 2 * thu_shoot_beg
	public double mtotshoot ;//mstem + Mleaf + Mstore at initiation of regrowth, and MTOTSHOOT + Mstem + Mleaf + Mstore at time of harvest value to be set when thu_shoot_beg stage attained

	
	public double[] stemz;//stem mass per soil layer
	public double[] rootstorez;// total root stored mass per soil layer
	public double[] rootfiberz ;//root structure
	public double zht;// crop height
	public double zshoot;// depth for shoot growth
	public double dstm ;//equivalent stem diameter
	public double zrtd ;//root depth
	public int dayap ;//number of days after planting
	public double hucum ;//dates since planting, using heat unit system
	public double rthucum ;//thermal heat unit time since emergence, cumulative
	public double grainf ;//standing tally of grain in ears
	public double chillucum ;// cumulative chilling unit days
	public double liveleaf; //fraction of leaf material that is transpiring
	public int dayspring ;//number of days since last dormancy

	public double cancov; //canopy cover
	
	public PlantPrevDay(int nSoilLayers) {
		stemz = new double[nSoilLayers];
		rootstorez = new double[nSoilLayers];
		rootfiberz = new double[nSoilLayers];
	}
	/**
	 * Takes a snapshot of the current values into this object. mshoot, mtotshoot, dayspring and
	 * cancov are not set here and keep whatever they held before.
	 */
	public void copyCurrentDaysGrowth(UPGMPlant plant) {
		standstem = plant.Mass.standstem;
		standleaf = plant.Mass.standleaf;
		standstore = plant.Mass.standstore;
		flatstem = plant.Mass.flatstem;
		flatleaf = plant.Mass.flatleaf;
		flatstore = plant.Mass.flatstore;
		// The bound comes from plant.PrevDay.stemz. This object's arrays and the three Mass arrays
		// must be at least that long, or an ArrayIndexOutOfBoundsException is thrown. Copying
		// element by element keeps the snapshot unchanged when Mass changes later.
		for (int idx = 0; idx < plant.PrevDay.stemz.length; idx++) {
			stemz[idx] = plant.Mass.stemz[idx];
			rootstorez[idx] = plant.Mass.rootstorez[idx];
			rootfiberz[idx] = plant.Mass.rootfiberz[idx];
		}
		zht = plant.Geometry.zht;
		zshoot = plant.Geometry.zshoot;
		dstm = plant.Geometry.dstm;
		zrtd = plant.Geometry.zrtd;
		dayap = plant.Growth.dayap;
		// Growth.thucum and Growth.trthucum are stored under the names hucum and rthucum.
		hucum = plant.Growth.thucum;
		rthucum = plant.Growth.trthucum;
		grainf = plant.Geometry.grainf;
		chillucum = plant.Growth.tchillucum;
		liveleaf = plant.Growth.fliveleaf;
	}
	
}
