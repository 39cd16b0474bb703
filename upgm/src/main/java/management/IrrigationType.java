/*
 * Lists the irrigation trigger kinds; getValue numbers them from one, so ACTUAL_DATE gives 2.
 */
package management;

/**
 * Irrigation type
 */
public enum IrrigationType {
    FIXED_DATE_CROP, ACTUAL_DATE, FIXED_INTERVAL, DEPLETION_LEVEL;

    public int getValue() {
        return ordinal() + 1;
    }
}
