package io;

import java.util.Iterator;

/**
 * An iterator for use with {@link Table} objects.
 *
 * @param <T> the object type to be iterated over.
 */
public interface TableIterator<T> extends Iterator<T> {

    /**
     * Skips the specified number of lines (rows).
     * @param n the number of lines to skip.
     */
    void skip(int n);

    /**
     * Close this iterator.
     */
    void close();
}
