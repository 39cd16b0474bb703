/*
 * Holds a one-off irrigation on a full calendar date, year included, on top of the shared
 * Irrigation parameters. Irrigations builds it when a record fills none of the other trigger
 * columns.
 */
package management;

import java.time.LocalDate;

/**
 * Actual date irrigation - single irrigation for a given date
 */
public class ActualDateIrrigation extends Irrigation {
    /**
     * Unlike the MonthDay dates of the other triggers, this date carries a year, so it does not
     * repeat each season.
     */
    private final LocalDate date;

    public ActualDateIrrigation(int irrigationId,
                                double rate,
                                double depth,
                                String method,
                                double slowGWFraction,
                                LocalDate date) {
        super(irrigationId, rate, depth, method, slowGWFraction);
        this.date = date;
    }

    public LocalDate getDate() {
        return date;
    }
}
