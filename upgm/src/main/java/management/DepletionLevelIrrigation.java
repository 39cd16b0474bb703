/*
 * Irrigation applied within a yearly window when soil water depletion reaches a trigger level,
 * refilling up to a refill level. The constructor stores every value as given, with no range or
 * order checks.
 */
package management;

import java.time.MonthDay;

/**
 * Depletion level irrigation - irrigation between two dates of the year when the soil water
 * depletion reaches the trigger level, up to the refill level
 */
public class DepletionLevelIrrigation extends Irrigation {
    /**
     * MonthDay has no year, so the start and end bound the same window in every year.
     */
    private final MonthDay start;
    private final MonthDay end;
    /**
     * Both levels are kept exactly as read; nothing here requires the trigger to lie below the
     * refill.
     */
    private final double triggerLevel;
    private final double refillLevel;

    public DepletionLevelIrrigation(int irrigationId,
                                    double rate,
                                    double depth,
                                    String method,
                                    double slowGWFraction,
                                    MonthDay start,
                                    MonthDay end,
                                    double triggerLevel,
                                    double refillLevel) {
        super(irrigationId, rate, depth, method, slowGWFraction);
        this.start = start;
        this.end = end;
        this.triggerLevel = triggerLevel;
        this.refillLevel = refillLevel;
    }

    public MonthDay getStart() {
        return start;
    }

    public MonthDay getEnd() {
        return end;
    }

    public double getTriggerLevel() {
        return triggerLevel;
    }

    public double getRefillLevel() {
        return refillLevel;
    }
}
