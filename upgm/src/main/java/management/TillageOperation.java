package management;

import crop.Crop;

import java.time.temporal.TemporalAccessor;

/**
 * Tillage operation
 */
public class TillageOperation extends ManagementOperation {
    private final Tillage tillage;

    /**
     * Stores the tillage by reference; the operation has no amount of its own.
     */
    public TillageOperation(int managementId, Crop crop, TemporalAccessor date, Tillage tillage) {
        super(managementId, crop, date);
        this.tillage = tillage;
    }

    public Tillage getTillage() {
        return tillage;
    }
}
