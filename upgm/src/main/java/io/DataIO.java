package io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads tables from CSV files laid out as:
 * <pre>
 * &#64;T,name          starts a table (may be left out in a file that holds one table)
 * key,value         table metadata, before the header
 * &#64;H,col1,...,coln column names
 * ,v1,...,vn        a data row
 * </pre>
 * Empty lines are skipped, and cells are split on commas and trimmed.
 */
public class DataIO {

    private static final String TABLE = "@T";
    private static final String HEADER = "@H";

    private DataIO() {
    }

    /**
     * @param file the file
     * @return the file's first table
     * @throws IOException if the file cannot be read or holds no table
     */
    public static CSTable table(File file) throws IOException {
        List<CSTable> tables = read(file);
        if (tables.isEmpty()) {
            throw new IOException("No table in file: " + file);
        }
        // Any tables after the first are read and then dropped.
        return tables.get(0);
    }

    /**
     * @param file the file
     * @param name the table's name
     * @return the table of that name
     * @throws IOException if the file cannot be read or holds no table of that name
     */
    public static CSTable table(File file, String name) throws IOException {
        for (CSTable table : read(file)) {
            if (name.equals(table.getName())) {
                return table;
            }
        }
        throw new IOException("No table '" + name + "' in file: " + file);
    }

    private static List<CSTable> read(File file) throws IOException {
        List<CSTable> tables = new ArrayList<>();
        CSTable table = null;
        // The whole file is read as UTF-8; malformed bytes make the read throw.
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty cells, so a row with blank last cells still lines up
            // with its header.
            String[] cells = line.split(",", -1);
            for (int c = 0; c < cells.length; c++) {
                cells[c] = cells[c].trim();
            }

            if (TABLE.equals(cells[0])) {
                // The table's name is null when the @T line gives none.
                table = new CSTable(cells.length > 1 ? cells[1] : null);
                tables.add(table);
                continue;
            }
            if (table == null) {
                // a file that holds one table may leave out its @T line
                table = new CSTable(null);
                tables.add(table);
            }
            // A later @H line replaces the header; rows read before it keep their own cell count.
            if (HEADER.equals(cells[0])) {
                table.setHeader(cells);
            } else if (!table.hasHeader()) {
                table.getInfo().put(cells[0], cells.length > 1 ? cells[1] : "");
            } else if (cells[0].isEmpty()) {
                cells[0] = String.valueOf(i + 1);
                table.addRow(cells);
            } else {
                // After the header, any line whose first cell is not empty and not @T or @H fails.
                throw new IOException("Unexpected line " + (i + 1) + " in file: " + file);
            }
        }
        return tables;
    }
}
