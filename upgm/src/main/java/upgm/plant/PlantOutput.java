package upgm.plant;

/**
 * Holds only dec, which stays 0 until other code sets it.
 */
public class PlantOutput {
	
	public int dec;//decomposition rate per surface residue cohort
}
