/*
 * Sets areaWeight to hruArea as a fraction of basinArea; both fields must be set before execute
 * runs.
 */
package weighting;

public class CalcAreaWeight {
	public double basinArea;
	public double hruArea;
	public double areaWeight;

	public void execute() {
		areaWeight = hruArea/basinArea;
	}
}
