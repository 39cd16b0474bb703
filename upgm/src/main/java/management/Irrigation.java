/*
 * Stores the parameters that every irrigation kind shares, while subclasses add the trigger that
 * decides when it applies. All values are fixed at construction and only read through getters.
 */
package management;

/**
 * Irrigation parameters
 */
public abstract class Irrigation {
    private final int irrigationId;
    private final double rate;
    private final double depth;
    /**
     * Irrigation method. Either {@code sprinkler} or {@code surface}
     */
    private final String method;
    private final double slowGWFraction;

    /**
     * Irrigations passes NaN for rate and slowGWFraction when a record leaves them out or gives
     * "-", so NaN here means the value was not given.
     */
    public Irrigation(int irrigationId, double rate, double depth, String method, double slowGWFraction) {
        this.irrigationId = irrigationId;
        this.rate = rate;
        this.depth = depth;
        this.method = method;
        this.slowGWFraction = slowGWFraction;
    }

    public int getIrrigationId() {
        return irrigationId;
    }

    public double getRate() {
        return rate;
    }

    public double getDepth() {
        return depth;
    }

    public String getMethod() {
        return method;
    }

    public double getSlowGWFraction() {
        return slowGWFraction;
    }
}
