package io;

import gov.weltevel.jcf.core.Context;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A {@link ContextParameterReader} for reading spatial-temporal data from a CSV file with three columns: {@link java.time.LocalDate},
 * <code>int</code>, and {@link Object}.
 */
public class SpatialTemporalParameterReader extends ContextParameterReader {

    /**
     * Maps each entity ID to the context that receives its row values; an ID missing from this map
     * is rejected.
     */
    private final Map<Integer, Context> spatialContexts;
    private final Context temporalContext;
    /**
     * IDs already applied for lastDataTime; cleared whenever a later date starts, so one ID may
     * appear once per date.
     */
    private final Set<Integer> idTrackingSet;
    private LocalDate lastDataTime;

    /**
     * Creates a new reader for the specified file.
     * @param parameterFilePath the parameter CSV file.
     * @param spatialContexts the object to contain the parameters.
     * @param temporalContext the object to contain the model time.
     */
    public SpatialTemporalParameterReader(Path parameterFilePath, Map<Integer, Context> spatialContexts,
            Context temporalContext) {
        super(parameterFilePath);
        this.spatialContexts = spatialContexts;
        this.temporalContext = temporalContext;
        this.idTrackingSet = new HashSet<>(spatialContexts.size());
    }

    @Override
    protected BreakpointParameterReader.Result handle(Map<String, Object> data) throws IOException {
        LocalDate modelTime = getModelTime();
        LocalDate dataTime = getDataTime(data);
        int dataId = getDataId(data);
        // The future check comes before the order checks, so a saved row never updates
        // lastDataTime or the ID set.
        if (dataTime.isAfter(modelTime)) {
            return BreakpointParameterReader.Result.SAVE;
        }
        if (lastDataTime != null) {
            // Rows must be in ascending date order; several rows may share one date, each with a
            // different ID.
            if (dataTime.isBefore(lastDataTime)) {
                throw new IOException("Time is not sorted: " + dataTime
                        + " appears after " + lastDataTime);
            } else if (!dataTime.equals(lastDataTime)) {
                // a later date has been encountered, there should no longer be any data for an earlier date.
                idTrackingSet.clear();

            }
        }
        lastDataTime = dataTime;
        // an ID can occur only once for any one time.
        checkDataId(dataId);
        idTrackingSet.add(dataId);
        // Rows for older dates are applied first, so the values present at the model time come
        // from the latest row for each ID.
        addToContext(spatialContexts.get(dataId), data);
        return BreakpointParameterReader.Result.CONTINUE;
    }

    @Override
    public void initialize() throws IOException {
        // Column indexes are 1-based here: column 1 must be "time" or "date" and column 2 must be
        // "ID".
        String firstColumn = getTable().getColumnName(1);
        switch (firstColumn) {
            case "time":
            case "date":
                // do nothing
                break;

            default:
                throw new IOException("time needs to be the first column");
        }

        if (!"ID".equals(getTable().getColumnName(2))) {
            throw new IOException("ID needs to be the second column");
        }
    }

    private LocalDate getModelTime() {
        return temporalContext.get("time", LocalDate.class);
    }

    private void checkDataId(int id) throws IOException {
        if (!spatialContexts.containsKey(id)) {
            throw new IOException("No entity exists with ID: " + id);
        }

        if (idTrackingSet.contains(id)) {
            throw new IOException("Duplicate ID: " + id);
        }
    }

}
