/*
 * Irrigation every given number of days inside a yearly window. The constructor stores its values
 * as given and does not check that the interval is positive.
 */
package management;

import java.time.MonthDay;

/**
 * Fixed interval irrigation - irrigation every given number of days between two dates of the year
 */
public class FixedIntervalIrrigation extends Irrigation {
    /**
     * Year-free dates, so the window recurs in each year.
     */
    private final MonthDay start;
    private final MonthDay end;
    /**
     * A count of days between applications, such as 7 for weekly irrigation.
     */
    private final int interval;

    public FixedIntervalIrrigation(int irrigationId,
                                   double rate,
                                   double depth,
                                   String method,
                                   double slowGWFraction,
                                   MonthDay start,
                                   MonthDay end,
                                   int interval) {
        super(irrigationId, rate, depth, method, slowGWFraction);
        this.start = start;
        this.end = end;
        this.interval = interval;
    }

    public MonthDay getStart() {
        return start;
    }

    public MonthDay getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }
}
