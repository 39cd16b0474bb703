/*
 * Turns rows read by DataIO into name-to-text maps and checks them. getTableNames and the validate
 * methods test a header for required columns. convertRowToDataMap keys one row by column name, and
 * parseInt and parseDouble read a value from that map, naming the key and the text when it fails.
 */
package io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks and conversions for the rows of a {@link CSTable}.
 */
public class DataIOUtils {

    private DataIOUtils() {
    }

    public static Set<String> getTableNames(CSTable table) {
        Set<String> names = new LinkedHashSet<>();
        // Column indices run from 1 through getColumnCount inclusive; the LinkedHashSet keeps
        // header order and holds a repeated name once.
        for (int i = 1; i <= table.getColumnCount(); i++) {
            names.add(table.getColumnName(i));
        }
        return names;
    }

    /**
     * @throws IllegalArgumentException naming every required column that is missing
     */
    public static void validateRequiredVariables(Set<String> names, String[] requiredNames) {
        // Every absent name is collected before throwing, so one message lists them all: names
        // {CID, IDC} with required {CID, CPDESC, CFACTOR} gives "Missing required columns: CPDESC,
        // CFACTOR". An empty required array passes.
        List<String> missing = new ArrayList<>();
        for (String name : requiredNames) {
            if (!names.contains(name)) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            throw new IllegalArgumentException("Missing required columns: " + String.join(", ", missing));
        }
    }

    public static void validateTableHeader(CSTable table, String[] requiredNames) {
        validateRequiredVariables(getTableNames(table), requiredNames);
    }

    /**
     * @throws IllegalArgumentException if none of the alternative columns is there
     */
    public static void validateRequiredVariable(Set<String> names, String... alternatives) {
        for (String name : alternatives) {
            if (names.contains(name)) {
                return;
            }
        }
        // Reached only when no alternative matched, which includes being given none.
        throw new IllegalArgumentException("Missing required column, one of: " + String.join(", ", alternatives));
    }

    /**
     * @return column name to cell, and "ROW" to the row's line number
     */
    public static Map<String, String> convertRowToDataMap(CSTable table, String[] row) {
        Map<String, String> data = new HashMap<>();
        for (int i = 1; i < row.length && i <= table.getColumnCount(); i++) {
            data.put(table.getColumnName(i), row[i]);
        }
        // Put last, so a column named ROW is overwritten by the line number DataIO stores in cell
        // 0.
        data.put("ROW", row[0]);
        return data;
    }

    public static int parseInt(Map<String, String> data, String key) {
        String value = data.get(key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Cannot parse integer " + key + ": '" + value + "'", ex);
        }
    }

    public static double parseDouble(Map<String, String> data, String key) {
        String value = data.get(key);
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException ex) {
            throw new IllegalArgumentException("Cannot parse number " + key + ": '" + value + "'", ex);
        }
    }
}
