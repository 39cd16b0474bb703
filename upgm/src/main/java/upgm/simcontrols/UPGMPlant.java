/*
 * Groups one plant's component records under a single object.
 */
package upgm.simcontrols;

import upgm.plant.PlantDecomp;
import upgm.plant.PlantDerived;
import upgm.plant.PlantGeometry;
import upgm.plant.PlantGrowth;
import upgm.plant.PlantMass;
import upgm.plant.PlantOutput;
import upgm.plant.PlantPrevDay;
import upgm.plant.PlantUPGMPars;
import upgm.plant.UPGMCrop;

@SuppressWarnings("unused")
public class UPGMPlant {
	public String BName;
	
	public PlantOutput LUO = new PlantOutput();   // yield outputs

	/**
	 * Mass, Decomp, Deriv, PrevDay and crop start as null and must be assigned before use, unlike
	 * the records created at declaration.
	 */
	public PlantMass Mass;  // mass attributes
	
	public PlantGeometry Geometry = new PlantGeometry();
	public PlantGrowth Growth = new PlantGrowth();

	public PlantDecomp Decomp;
	public PlantDerived Deriv;
	public PlantUPGMPars UpgmPars = new PlantUPGMPars();
	public PlantPrevDay PrevDay;
	public UPGMCrop crop;
	 
}
