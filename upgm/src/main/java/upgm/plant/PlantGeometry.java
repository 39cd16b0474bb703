package upgm.plant;

/**
 * There is no constructor, so every field, including rg and rsfg, starts at zero until other code
 * sets it.
 */
public class PlantGeometry {
	
	public double zht;// crop height
	public double dstm ;//equivalent stem diameter
	public double xstmrep ;//transfer efficiency to grain
	public double grainf ;//standing tally of grain in ears
	public int hyfg ;//indicates use of hybrid parameters
	public double zshoot;// depth for shoot growth
	public double zrtd ;//root depth
	public int rg ;//soil number in which root system resides: 0 deep profile; soil number is surface - could also be below surface at generation
	
	public int rsfg ;//total number of residue pools for a single crop (NR/2-1)
	public double xrow ;//distance between rows m
	public double dpop ;//plant density  plants/m ^2
}
