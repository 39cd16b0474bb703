package io;

import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.util.conversion.TypeConversions;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;

/**
 * A {@link BreakpointParameterReader} that puts the values of a parameter file into contexts. The
 * columns "ID", "time" and "date" say where and when a row applies; every other column is a
 * parameter.
 */
public abstract class ContextParameterReader extends BreakpointParameterReader {

    /**
     * These columns say where and when a row applies, so they are never put into a context.
     */
    private static final Set<String> KEY_COLUMNS = Set.of("ID", "time", "date");

    private final Path parameterFilePath;
    private CSTable table;

    public ContextParameterReader(Path parameterFilePath) {
        this(parameterFilePath, null);
    }

    public ContextParameterReader(Path parameterFilePath, CSTable parameterTable) {
        this.parameterFilePath = parameterFilePath;
        this.table = parameterTable;
    }

    /**
     * @return the given table, or the file's table, read on first use
     */
    @Override
    public CSTable getTable() throws IOException {
        // Read once, on first use; a table given to the constructor is used in place of the file.
        if (table == null) {
            table = DataIO.table(parameterFilePath.toFile());
        }
        return table;
    }

    protected int getDataId(Map<String, Object> data) {
        // A row without ID converts to null, and unboxing that to int throws NullPointerException.
        return TypeConversions.INSTANCE.convert(data.get("ID"), int.class);
    }

    protected LocalDate getDataTime(Map<String, Object> data) {
        // time is used over date when both columns are there.
        Object time = data.containsKey("time") ? data.get("time") : data.get("date");
        return TypeConversions.INSTANCE.convert(time, LocalDate.class);
    }

    protected void addToContext(Context context, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!KEY_COLUMNS.contains(entry.getKey())) {
                // Values are put as cell text; any conversion is left to the context.
                context.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
