/*
 * Irrigation that repeats on one yearly date for as long as the named crop grows. The crop is held
 * only by its ID.
 */
package management;

import java.time.MonthDay;

/**
 * Fixed date irrigation - irrigation every year on a given date while the given crop grows
 */
public class FixedCropDateIrrigation extends Irrigation {
    /**
     * Only the ID is stored, so matching it to a Crop is left to the code that runs the schedule.
     */
    private final int cropId;
    /**
     * A MonthDay, so the same day recurs in each simulated year.
     */
    private final MonthDay date;

    public FixedCropDateIrrigation(int irrigationId,
                                   double rate,
                                   double depth,
                                   String method,
                                   double slowGWFraction,
                                   int cropId,
                                   MonthDay date) {
        super(irrigationId, rate, depth, method, slowGWFraction);
        this.cropId = cropId;
        this.date = date;
    }

    public int getCropId() {
        return cropId;
    }

    public MonthDay getDate() {
        return date;
    }
}
