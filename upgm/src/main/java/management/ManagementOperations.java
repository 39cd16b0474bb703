/*
 * Converts one management record into a typed operation, resolving the crop, tillage and
 * fertilizer ids it names against lookup maps from the caller. An instance holds one date
 * formatter, built from the default pattern or a given one, and reuses it for every record. create
 * wraps create0 so any failure becomes an IllegalArgumentException showing the record. create0
 * reads the ids and the date, then picks the type by testing the tillage, fertilizer, plant and
 * harvest columns in that order, with fallow as the fallback.
 */
package management;

import crop.Crop;

import io.DataIOUtils;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Map;

/**
 * Management operations factory. Helper class for creating and parsing operations records
 */
public class ManagementOperations {
    /**
     * "none" character used for optional fields in the operation records
     */
    private static final String NOTHING = "-";
    /**
     * Format that supports an optional year
     */
    private static final String DEFAULT_DATE_FORMAT = "[uuuu-]MM-dd";
    /**
     * Kept beside the formatter so that a parse error can show the expected pattern.
     */
    private final String dateFormat;
    private final DateTimeFormatter dateFormatter;

    public ManagementOperations() {
        dateFormat = DEFAULT_DATE_FORMAT;
        dateFormatter = DateTimeFormatter.ofPattern(dateFormat);
    }

    public ManagementOperations(String datePattern) {
        // A null pattern falls back to the default; an invalid pattern makes ofPattern throw
        // IllegalArgumentException here.
        dateFormat = datePattern == null ? DEFAULT_DATE_FORMAT : datePattern;
        dateFormatter = DateTimeFormatter.ofPattern(dateFormat);
    }

    /**
     * Creates a new operation from record (from a management file)
     *
     * @param data        record
     * @param crops       crops
     * @param tillages    tillages
     * @param fertilizers fertilizers
     * @return an operation
     */
    public ManagementOperation create(Map<String, String> data,
                                      Map<Integer, Crop> crops,
                                      Map<Integer, Tillage> tillages,
                                      Map<Integer, Fertilizer> fertilizers) {
        // The cause is kept and the whole record is added to the message; no row number is
        // printed.
        try {
            return create0(data, crops, tillages, fertilizers);
        } catch (Exception ex) {
            String message = "Error parsing management operation: " + data;
            String causeMessage = ex.getMessage();
            if (causeMessage != null) {
                message += "\n" + causeMessage;
            }

            throw new IllegalArgumentException(message, ex);
        }
    }

    private ManagementOperation create0(Map<String, String> data,
                                        Map<Integer, Crop> crops,
                                        Map<Integer, Tillage> tillages,
                                        Map<Integer, Fertilizer> fertilizers) {
        int managementId = DataIOUtils.parseInt(data, "MID");
        int cropId = DataIOUtils.parseInt(data, "CID");
        // Every operation type, fallow included, needs a known crop, so an unknown CID rejects the
        // record.
        Crop crop = crops.get(cropId);
        if (crop == null) {
            throw new IllegalArgumentException("Invalid crop id: " + cropId);
        }

        String stringDate = data.get("Date");
        TemporalAccessor date;
        try {
            // parseBest tries LocalDate first, so with the default pattern "2021-05-01" yields a
            // LocalDate and "05-01" yields a MonthDay; callers must handle either.
            date = dateFormatter.parseBest(stringDate, LocalDate::from, MonthDay::from);
        } catch (DateTimeParseException ex) {
            throw new IllegalArgumentException("Operation date is not in the correct format: " + dateFormat, ex);
        }

        // A filled TID takes priority, so a row that fills both TID and FID becomes a tillage
        // operation.
        if (data.containsKey("TID") && !NOTHING.equals(data.get("TID"))) { // Tillage
            int tillageId = DataIOUtils.parseInt(data, "TID");
            Tillage tillage = tillages.get(tillageId);
            if (tillage == null) {
                throw new IllegalArgumentException("Invalid tillage id: " + tillageId);
            }

            return new TillageOperation(managementId, crop, date, tillage);
        } else if (data.containsKey("FID") && data.containsKey("FAmount") && !NOTHING.equals(data.get("FID"))) { // Fertilizer operation
            int fertilizerId = DataIOUtils.parseInt(data, "FID");
            Fertilizer fertilizer = fertilizers.get(fertilizerId);
            if (fertilizer == null) {
                throw new IllegalArgumentException("Invalid fertilizer id: " + fertilizerId);
            }

            double fertilizerAmount = DataIOUtils.parseDouble(data, "FAmount");
            return new FertilizerOperation(managementId, crop, date, fertilizer, fertilizerAmount);
        } else if (data.containsKey("PLANT") && !NOTHING.equals(data.get("PLANT"))) { // Plant
            return new PlantOperation(managementId, crop, date);
        } else if (data.containsKey("HARVEST") && data.containsKey("FRACHARV") && !NOTHING.equals(data.get("HARVEST"))) { // Harvest
            // HARVEST and FRACHARV must all be specified for harvest operation
            int harvestType = DataIOUtils.parseInt(data, "HARVEST");
            // A FRACHARV of "-" means a harvest fraction of 0.
            double harvestFraction;
            if (NOTHING.equals(data.get("FRACHARV"))) {
                harvestFraction = 0d;
            } else {
                harvestFraction = DataIOUtils.parseDouble(data, "FRACHARV");
            }
            return new HarvestOperation(managementId, crop, date, harvestType, harvestFraction);
        } else { // Fallow
            // Any row that matches no branch above becomes fallow, for example one whose only
            // filled columns are the ids and the date.
            return new FallowOperation(managementId, crop, date);
        }
    }
}
