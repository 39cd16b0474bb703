package upgm.simcontrols;

/**
 * Plain holder of daily weather values; each double field is 0.0 until assigned.
 */
@SuppressWarnings("unused")
public class UPGMClimate {

	public double awtdmn;  // min temp, C
	public double awtdmx;  // max temp, C
	public double awzdpt;  // dew point temp, C
	public double aweirr; // irrigation per daily event
		
	public double hrlt;
	public double hrlty;
	public double hui; 
	public double huiy;
	public double huirt; 
	public double huirty;
	public double ehu;
	public double ts;

	public double xlat; // latitude
	public double co2atmos;
	
}
