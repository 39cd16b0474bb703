/*
 * Immutable base class of scheduled crop operations, holding the schedule ID, the crop and the
 * date; each subclass adds its own parameters.
 */
package management;

import crop.Crop;

import java.time.temporal.TemporalAccessor;

/**
 * Management operation
 */
public abstract class ManagementOperation {
    private final int managementId;
    private final Crop crop;
    /**
     * A LocalDate when the record gives a year, otherwise a MonthDay.
     */
    private final TemporalAccessor date;

    public ManagementOperation(int managementId, Crop crop, TemporalAccessor date) {
        this.managementId = managementId;
        this.crop = crop;
        this.date = date;
    }

    public int getManagementId() {
        return managementId;
    }

    public Crop getCrop() {
        return crop;
    }

    /**
     * Callers must test the runtime type before reading a year, since a MonthDay has none.
     */
    public TemporalAccessor getDate() {
        return date;
    }
}
