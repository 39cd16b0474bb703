/*
 * An operation that applies a fertilizer on the schedule's date, holding the fertilizer record and
 * the amount applied.
 */
package management;

import crop.Crop;

import java.time.temporal.TemporalAccessor;

/**
 * Fertilizer operation
 */
public class FertilizerOperation extends ManagementOperation {
    private final Fertilizer fertilizer;
    private final double amount;

    public FertilizerOperation(int managementId, Crop crop, TemporalAccessor date, Fertilizer fertilizer, double amount) {
        super(managementId, crop, date);
        // Holds the shared Fertilizer record by reference rather than a copy of it.
        this.fertilizer = fertilizer;
        this.amount = amount;
    }

    public Fertilizer getFertilizer() {
        return fertilizer;
    }

    public double getAmount() {
        return amount;
    }
}
