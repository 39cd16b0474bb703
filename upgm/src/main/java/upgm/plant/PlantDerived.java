package upgm.plant;

public class PlantDerived {
	public double mbgstem;//total standing stem mass for crop including mass stored in stem
	public double mbgleaf ;//total standing leaf mass
	public double mbgstore ;//mass of stem, leaf and root stored material
	public double mbgrootstore ;// mass of storred material in root system
	public double mbgrootfiber ;//structural mass of root system
	public double m ;//total standing above ground plant biomass
	public double mst ;//stem mass
	public double mf ;// leaf mass
	public double mrt ;// total root system mass
	public double xstmrep ;// stem transfer efficiency to grain, from leaf and stem
	public double mbg ;//sum of total standing mass in stem & leaf & array onto surface
	public double[] mrtz = new double[1] ;// root system mass in soil layer
	public double[] mbgz = new double[1] ;// standing biomass in layer (stems and leaves, g/m2)

	public double rsai ;// total stem surface area index
	public double rlai ;// total leaf surface area index
	/**
	 * Fixed at five entries, whatever soil-layer count the constructor receives.
	 */
	public double[] rsaz = new double[5] ;// surface area index of standing litter by type 1 - layer 1, etc.
	public double[] rlaz = new double[5] ;// leaf area index of standing litter
	public double rcd  ;// Interpolated canopy depth, m

	public double ffcv, fscv, ftcv, fcancov; //!fraction of ground area covered by crop leaf and stem, fraction solar radiation reaching ground
	
	/**
	 * Only mrtz and mbgz get one entry per soil layer. rsaz and rlaz keep five entries, and all
	 * scalars start at zero.
	 */
	public PlantDerived(int nSoilLayers) {
		mrtz = new double[nSoilLayers];
		mbgz = new double[nSoilLayers];
		
	}
}
