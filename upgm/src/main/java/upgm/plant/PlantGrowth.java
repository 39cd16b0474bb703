package upgm.plant;

/**
 * Holder of the running growth state with no constructor. Flags start false, and day counters and
 * cumulative heat and chill totals start at zero, so a new object carries no accumulated time.
 */
public class PlantGrowth {
	public boolean am0cgf ;// true if active meristem 0 carbohydrate in get mode
	public boolean am0cif ;//true if active meristem 0 is in carbohydrate input mode
	
	public int am0cfl ;//active meristem 0 (0-after AM 0 is de-activated, >0 is meristem flag)
	public double thucum ;//dates since planting, using heat unit system
	public double trthucum ;//thermal heat unit time since emergence, cumulative
	public double zgrowpt ;//Height above ground (m), where cut leaves may be regenerated
	public double fliveleaf; //fraction of leaf material that is transpiring
	public double leafareatrend ;// driiver for growth trend
	public double stemmasstrend ;//driver for growth trend
	public double twarmdays ;// thermal days, total since planting
	public double tchillucum ;// cumulative chilling unit days
	public double thardnx ;//actual dap for harvest of hardgrain, NOT scheduled harvest X 10 00
	public double thu_shoot_beg ;//shoot retranslocation initiation stage above which some portion of stubble mass remains
	public double thu_shoot_end ;//shoot retranslocation regrowth end
	public double mshoot ;//mass of shoots at startuation thu_shoot_beg (so this is base, and then we want up to thu_shoot_end where mass of shhoots is 2 * thu_shoot_beg
	public double mtotshoot ;//mstem + Mleaf + Mstore at initiation of regrowth, and MTOTSHOOT + Mstem + Mleaf + Mstore at time of harvest value to be set when thu_shoot_beg stage attained
	public int dayap ;//number of days after planting
	public int dayam ;//number of days after meristem activation (shift from vegetative to reproductive activity
	public int dayspring ;//number of days since last dormancy
	
}
