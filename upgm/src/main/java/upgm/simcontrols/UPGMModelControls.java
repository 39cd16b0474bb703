/*
 * Holds the mutable state of a crop-model run: the calendar, day counters, planting and harvest
 * days, stress values, soil inputs and a climate record. Other code reads and writes the public
 * fields directly. The constructor creates the climate record, so cli is never null after
 * construction, but upgmSoils stays null until it is assigned.
 */
package upgm.simcontrols;

import java.util.LinkedHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import upgm.soils.UPGMSoils;

@SuppressWarnings("unused")
public class UPGMModelControls {

	public int startJday;
	public int endJday;
	public int plantJday;  // julian day to plant
	public int plantDOY;
	public int harvJday; // julian day to harvest
	public int julDate; 
	
	public int year;
	public int month;
	public int day;
	public int dayOfYear; // current day of year
	public int simDay; // simulation day
	public boolean upgmflg;
	public boolean growcrop_flg;
	
	public int am0hrvfl; // harvest flag
	public int tday;
	public int tmo;
	public int tyr;
	public double amalat;
	
	public int cook_yield = 1;
	public double water_stress_max = 0.0;
	public int winter_ann_root;
	public int am0cdb;
	
	public double fwsf;
	public double nstrs;
	
	public double irrigationAmount;
	
	public UPGMSoils upgmSoils; // soil input
	
	public UPGMClimate cli;
	public LinkedHashMap<String, Integer> phenolPrintOut = new LinkedHashMap<String, Integer>();
	
	/**
	 * By default the filter accepts every array and the stage supplier returns an empty string, so
	 * callers can use both without checking for null.
	 */
	public Predicate<double[]> lnoutFilter = i-> true;
	public Supplier<String> lastLeafStage = ()->"";
	public int pchronStage;
	
	public UPGMModelControls() {
		super();
		this.cli = new UPGMClimate();
	}
	
}
