/*
 * Harvest operation holding a harvest type code and the harvested fraction. The test expects a
 * fraction of 0.0 to be kept as read.
 */
package management;

import crop.Crop;

import java.time.temporal.TemporalAccessor;

/**
 * Harvest operation
 */
public class HarvestOperation extends ManagementOperation {
    private final int harvestType;
    private final double harvestFraction;

    /**
     * Neither value is range-checked here.
     */
    public HarvestOperation(int managementId, Crop crop, TemporalAccessor date, int harvestType, double harvestFraction) {
        super(managementId, crop, date);
        this.harvestType = harvestType;
        this.harvestFraction = harvestFraction;
    }

    public int getHarvestType() {
        return harvestType;
    }

    public double getHarvestFraction() {
        return harvestFraction;
    }
}
