/*
 * Built by ManagementOperations when the PLANT column is filled and no tillage or fertilizer
 * branch matched first.
 */
package management;

import crop.Crop;

import java.time.temporal.TemporalAccessor;

/**
 * Plant operation
 */
public class PlantOperation extends ManagementOperation {
    public PlantOperation(int managementId, Crop crop, TemporalAccessor date) {
        super(managementId, crop, date);
    }
}
