package io;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a table a part at a time: each call of {@link #read()} goes on from where the last one
 * stopped, and {@link #handle(Map)} decides for each row whether to go on or stop.
 */
public abstract class BreakpointParameterReader {

    public enum Result {
        /** Go on to the next row. */
        CONTINUE,
        /** Stop, and hand this row first on the next call. */
        SAVE,
        /** Stop after this row. */
        STOP
    }

    /**
     * Kept across calls, so each read goes on where the last one stopped.
     */
    private TableIterator<String[]> rows;
    /**
     * The row handed back with SAVE; it is handled first on the next read.
     */
    private Map<String, Object> savedData;

    /**
     * Checks the table before the first read.
     */
    public abstract void initialize() throws IOException;

    /**
     * @param data the row: each column's name and cell text
     */
    protected abstract Result handle(Map<String, Object> data) throws IOException;

    public abstract CSTable getTable() throws IOException;

    public void read() throws IOException {
        CSTable table = getTable();
        if (rows == null) {
            // Made once, from the first table; getTable must keep returning that table, because
            // toData reads its column names.
            rows = (TableIterator<String[]>) table.rows().iterator();
        }
        while (savedData != null || rows.hasNext()) {
            Map<String, Object> data = savedData != null ? savedData : toData(table, rows.next());
            // Cleared before handle, so that only a new SAVE keeps the row.
            savedData = null;
            Result result = handle(data);
            if (result == Result.SAVE) {
                savedData = data;
                return;
            } else if (result == Result.STOP) {
                return;
            }
        }
        // Reached only once every row is handled; a later read finds no rows and returns at once.
        rows.close();
    }

    private static Map<String, Object> toData(CSTable table, String[] row) {
        Map<String, Object> data = new HashMap<>(DataIOUtils.convertRowToDataMap(table, row));
        data.remove("ROW");
        return data;
    }
}
