package upgm.plant;

public class PlantMass {
	public double standstem;// stem mass per standing plant
	public double standleaf ;// mass of leaf plant
	public double standstore ;//mass of stem, leaf and root stored material
	public double flatstem ;//mass of fallen stem
	public double flatleaf ;//mass of fallen leaf   
	public double flatstore ;//mass of stored material in fallen stem and leaf
	public double flatrootstore ;// Root stored material
	public double flatrootfiber;//  Root structure 
	
	public double[] stemz ;//stem mass per soil layer
	public double[] leafz ;//leaf mass per soil layer
	public double[] storez ;//total stored mass per soil layer
	public double[] rootstorez;// total root stored mass per soil layer
	public double[] rootfiberz ;//root structure
	
	/**
	 * All five per-layer arrays get the same length, so a loop bounded by one of them can index
	 * the others.
	 */
	public PlantMass(int nSoilLayers) {
		stemz = new double[nSoilLayers];
		leafz = new double[nSoilLayers];
		storez = new double[nSoilLayers];
		rootstorez = new double[nSoilLayers];
		rootfiberz = new double[nSoilLayers];
	}
}
