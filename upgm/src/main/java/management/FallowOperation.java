/*
 * The fallback operation ManagementOperations builds when a record fills no tillage, fertilizer,
 * plant or harvest column.
 */
package management;

import crop.Crop;

import java.time.temporal.TemporalAccessor;

/**
 * Fallow operation
 */
public class FallowOperation extends ManagementOperation {
    public FallowOperation(int managementId, Crop crop, TemporalAccessor date) {
        super(managementId, crop, date);
    }
}
