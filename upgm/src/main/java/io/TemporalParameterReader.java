package io;

import gov.weltevel.jcf.core.Context;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

/**
 * A {@link ContextParameterReader} for reading time series data from a CSV file with two columns:
 * {@link java.time.LocalDate} and {@link Object}.
 */
public class TemporalParameterReader extends ContextParameterReader {

    private final Context temporalContext;
    /**
     * Date of the last applied row; null until the first row at or before the model time.
     */
    private LocalDate lastDataTime;

    /**
     * Creates a new reader for the specified file.
     * @param parameterFilePath the parameter CSV file.
     * @param temporalContext the object to contain the model time.
     */
    public TemporalParameterReader(Path parameterFilePath, Context temporalContext) {
        super(parameterFilePath);
        this.temporalContext = temporalContext;
    }


    @Override
    protected BreakpointParameterReader.Result handle(Map<String, Object> data) throws IOException {
        LocalDate modelTime = getModelTime();
        LocalDate dataTime = getDataTime(data);
        // A row after the model time is saved and leaves lastDataTime unchanged.
        if (dataTime.isAfter(modelTime)) {
            return BreakpointParameterReader.Result.SAVE;
        }
        if (lastDataTime != null) {
            if (dataTime.equals(lastDataTime)) {
                throw new IOException("Duplicate time: " + dataTime);
            } else if (dataTime.isBefore(lastDataTime)) {
                throw new IOException("Time is not sorted: " + dataTime
                        + " appears after " + lastDataTime);
            }
        }
        lastDataTime = dataTime;
        addToContext(temporalContext, data);
        // Reading stops once a row exactly at the model time is applied; earlier rows keep
        // reading, so later values overwrite earlier ones.
        return dataTime.equals(modelTime)
                ? BreakpointParameterReader.Result.STOP : BreakpointParameterReader.Result.CONTINUE;
    }

    @Override
    public void initialize() throws IOException {
        String firstColumn = getTable().getColumnName(1);
        switch (firstColumn) {
            case "time":
            case "date":
                // do nothing
                break;

            default:
                throw new IOException("time needs to be the first column");
        }
    }

    private LocalDate getModelTime() {
        return temporalContext.get("time", LocalDate.class);
    }

}
