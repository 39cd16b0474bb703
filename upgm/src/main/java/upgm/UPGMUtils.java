package upgm;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helper methods and variables for UPGM model
 */
public class UPGMUtils
{
	/** Limiting latitude in radians that should be calculated */
	private static final double DLAT_RAD_LIM = 1.57079; //rad
	/** Solar angle in degrees used for sunrise/sunset in civil twilight conditions */
	public static final double CIVIL_RISE = 96;
	/** Convert MG to kg */
	public static final double MG_TO_KG = 1e-6;
	/** Convert ha to m^2 */
	public static final double HA_TO_M2 = 1e4;
	/** Convert mm to m */
	public static final double MM_TO_M = 1e-3;
	/** Convert m to cm */
	public static final double M_TO_CM = 1e2;
	/** Maximum value that the argument to the exponent function can be */
	public static final double MAX_ARG_EXP = Math.log(Double.MAX_VALUE);
	/** Encoded calendar date (day + 31 * (month + 12 * year)) of the change to the Gregorian calendar (Oct 15, 1582) */
	public static final int GREG_TO_JULIAN = 588829;

	/** 
	 * Gets the day length on a day, in hours
	 * @param lat in degrees
	 * @param sunriseAngle sunrise angle in degrees
	*/
	public static double calculateDayLength(int dayOfYear, double lat, double sunriseAngle)
	{
		double dec, sunriseHourAngle; //degrees
		dec = declination(dayOfYear);
		sunriseHourAngle = hourAngle(lat, dec, sunriseAngle); 
		// Hour angle in degrees at 15 degrees per hour, doubled for sunrise to sunset. Example: 90
		// degrees gives 12 h.
		return 2. * sunriseHourAngle / 15.; 
	}

	/**
	 * Finds solar declination
	 *  return declination (DEGREES)
	 */
	public static double declination(int dayOfYear)
	{	
		// 0.98630... is 360/365 degrees per day. The sine crosses zero at day 81.25 and peaks at
		// 23.45 degrees about a quarter year later.
		double angle = Math.toRadians(0.9863013698630136 * (dayOfYear - 81.25));
		return 23.45 * Math.sin(angle);
	}
			
	/**
	 * Finds the sunrise hour angle in [0, 180]
	 * @param lat latitude in DEGREES
	 * @param dec solar declination in DEGREES
	 * @param sunriseAngle the sunriseAngle in DEGREES
	 * @return hour angle in DEGREES
	 */
	public static double hourAngle(double lat, double dec, double sunriseAngle)
	{
		double dlat_rad, dec_rad;
		double coshr;  //cos of the hour angle
		double omega; //hour angle
		dlat_rad = Math.toRadians(lat);
		dec_rad = Math.toRadians(dec);
				
		/* keep the latitude just inside +/- pi/2 so cos(lat) never becomes zero */
		dlat_rad = Math.max(-DLAT_RAD_LIM, Math.min(DLAT_RAD_LIM, dlat_rad));

	/* cos hour angle = [cos sunriseAngle / cos(lat)*cos(dec)] - tan(lat)*tan(dec)*/

		coshr = (Math.cos( Math.toRadians( sunriseAngle ) ) / ( Math.cos(dlat_rad)*Math.cos(dec_rad))) -
			  (Math.tan(dlat_rad)*Math.tan(dec_rad));

		// Determine the hour angle (in DEGREES). If coshr > 1, hour angle = 0
		// if coshr < -1, hour angle = 180
		if (coshr >= 1.0)
			omega = 0.0;
		else if (coshr <= -1.0)
			omega = 180.0;
		else
			omega=Math.toDegrees(Math.acos(coshr));
			
		return omega;
	}

	/**
	 * Goes from a D/M/Y calendar date, and 
	 * transforms it to a Julian day.
	*/
	public static int calcJulDate(int year, int month, int day)
	{
	    // For years before the common era, correct for the absence of year 0
	    int y_nw = year;
	    // No year 0 exists, so year -1 becomes 0 for the arithmetic.
	    if (year < 0)
	    	y_nw = y_nw + 1;
	    
	    int jy,jm; // new date
	    // January and February count as months 13 and 14 of the previous year, so any leap day
	    // falls at the year's end.
	    if (month > 2)
	    {
	    	jy = y_nw;
	    	jm = month + 1;
	    } else
	    {
	    	jy = y_nw - 1;
	    	jm = month + 13;
	    }

	  int jday = ((int)(365.25 * jy)) + ((int)(30.6001 * jm)) + day + 1720995;
	  // Uses the same day + 31*(month + 12*year) encoding as GREG_TO_JULIAN. That date and later
	  // dates get the Gregorian leap-century correction.
	  if (day +  31 * (month + 12 * year) >= GREG_TO_JULIAN)
	  {
	  /* test whether to change to gregorian calendar */
		int ja = jy / 100;
		jday = jday + 2 - ja + ((int) (0.25 * ja));
	  }

	  return jday;
	}

	/**
	 * Calculate correct day of year
	 */
	public static int calcDayOfYear(int year, int month, int day)
	{
		GregorianCalendar gc = new GregorianCalendar();
		// GregorianCalendar.set takes a zero-based month, where 0 is January.
		gc.set(year, month, day);
		return gc.get(Calendar.DAY_OF_YEAR);
	}
}
