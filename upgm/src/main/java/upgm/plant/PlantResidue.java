package upgm.plant;

public class PlantResidue {
	public double standstem;// stem mass per standing plant
	public double standleaf;// mass of leaf plant
	public double standstore;//mass of stem, leaf and root stored material
	public double flatstem;//mass of fallen stem
	public double flatleaf;//mass of fallen leaf   
	public double flatstore;//mass of stored material in fallen stem and leaf
	public double flatrootstore ;// Root stored material
	public double flatrootfiber;//  Root structure 


public	double[] bgstemz;// belowground stem (g/m2)
public	double[] bgleafz;//belowground leaf (g/m2)
public	double[] bgstorez;//belowground stored leaf (g/m2)
public	double[] bgrootstorez;//root stored material (g/m2)
public	double[] bgrootfiberz;//root structure (g/m2)

public double zht;// crop height
public double dstm ;//equivalent stem diameter
public double xstmrep ;//transfer efficiency to grain
public double zrtd ;//root depth
public double grainf ;//standing tally of grain in ears
	
/**
 * The five below-ground arrays get one entry per soil layer. All scalar fields start at zero.
 */
public PlantResidue(int nSoilLayers) {
	bgstemz = new double[nSoilLayers];
	bgleafz = new double[nSoilLayers];
	bgstorez = new double[nSoilLayers];
	bgrootstorez = new double[nSoilLayers];
	bgrootfiberz = new double[nSoilLayers];
	
}
}
