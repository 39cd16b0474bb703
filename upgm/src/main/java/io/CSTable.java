package io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A table read from a file: its name, metadata, column names and data rows. Columns are numbered
 * from 1; in each row array {@code [0]} holds the row's line number in the file and
 * {@code [1..n]} hold the cells.
 */
public class CSTable {

    private final String name;
    private final Map<String, String> info = new LinkedHashMap<>();
    /**
     * Index 0 is a placeholder, so column numbers start at 1 and an unset header has no columns.
     */
    private String[] header = {""};
    private final List<String[]> rows = new ArrayList<>();

    CSTable(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void setHeader(String[] header) {
        this.header = header;
    }

    boolean hasHeader() {
        // A bare @H line with no names leaves the table without a header.
        return header.length > 1;
    }

    void addRow(String[] row) {
        rows.add(row);
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public String getColumnName(int column) {
        return header[column];
    }

    public int getColumnCount() {
        return header.length - 1;
    }

    /**
     * @return the data rows; their iterator is a {@link TableIterator}.
     */
    public Iterable<String[]> rows() {
        // Each call makes a new iterator that starts at the first row.
        return RowIterator::new;
    }

    private class RowIterator implements TableIterator<String[]> {
        private int next;

        @Override
        public boolean hasNext() {
            return next < rows.size();
        }

        @Override
        public String[] next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return rows.get(next++);
        }

        @Override
        public void skip(int n) {
            // Never moves past the end, so a large n just exhausts the iterator.
            next = Math.min(next + n, rows.size());
        }

        @Override
        public void close() {
            // Closing only moves to the end; a new iterator from rows() starts over.
            next = rows.size();
        }
    }
}
