package upgm.plant;

public class PlantDecomp {
	public int resday;
	public int resyear;
	public double cumdds ;//!killing temperature growing degree days for planted crop
	public double cumddf ;//!freezing temperature growing degree days for planted crop
	public double[] cumddg = new double[1] ;//!cumulative growing degree days for planted crop
	/**
	 * The one-element array from the field initializer is replaced here, so cumddg holds one entry
	 * per soil layer.
	 */
	public PlantDecomp(int nSoilLayers) {
		cumddg = new double[nSoilLayers];	
	}
}
