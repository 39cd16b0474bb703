/*
 * Tests three readers that copy CSV parameter tables into model contexts: one keyed by entity ID,
 * one keyed by date, and one keyed by both. Each reader gets a file and the contexts it writes
 * into, is initialized, and is then read. The date-keyed readers are read again each time the
 * "time" value in the shared context moves forward. Failure cases write small tables to a
 * temporary directory and expect IOException, often with a specific message.
 */
package io;

import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.contexts.MapContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static io.ManagementParameterReaderTest.resource;
import static org.junit.jupiter.api.Assertions.*;

class ParameterReadersTest {

    @TempDir
    Path dir;

    /**
     * Creates a new, uniquely named file in the test's temporary directory, so several tables in
     * one test do not overwrite each other.
     */
    private Path write(String... lines) throws IOException {
        Path file = Files.createTempFile(dir, "table", ".csv");
        Files.write(file, List.of(lines));
        return file;
    }

    /**
     * Only IDs 1 and 2 have contexts, so any other ID in a table counts as unknown; each call
     * builds fresh contexts.
     */
    private static Map<Integer, Context> entities() {
        return Map.of(1, new MapContext(), 2, new MapContext());
    }

    @Test
    void spatialReaderPutsEachRowIntoItsEntitysContext() throws IOException {
        Map<Integer, Context> contexts = entities();
        SpatialParameterReader reader = new SpatialParameterReader(resource("spatial.csv"), contexts);
        reader.initialize();
        reader.read();

        assertEquals(0.05, contexts.get(1).getDouble("slope"));
        assertEquals("grass", contexts.get(2).getString("landuse"));
        // The ID column selects which context receives the row and is not stored as a parameter
        // itself.
        assertFalse(contexts.get(1).contains("ID"));
    }

    @Test
    void spatialReaderRejectsUnknownAndRepeatedIdsAndAMisplacedIdColumn() throws IOException {
        // These readers are read without initialize(), so read() itself must catch the unknown or
        // repeated ID.
        SpatialParameterReader unknown = new SpatialParameterReader(write("@H,ID,slope", ",3,0.1"), entities());
        IOException noEntity = assertThrows(IOException.class, unknown::read);
        assertTrue(noEntity.getMessage().contains("No entity exists with ID: 3"));

        SpatialParameterReader repeated = new SpatialParameterReader(write("@H,ID,slope", ",1,0.1", ",1,0.2"), entities());
        IOException duplicate = assertThrows(IOException.class, repeated::read);
        assertTrue(duplicate.getMessage().contains("Duplicate ID: 1"));

        // This table is built through DataIO and handed to the table-taking constructor; because
        // ID is not the first column, initialize() must fail.
        CSTable table = DataIO.table(write("@H,slope,ID", ",0.1,1").toFile());
        assertThrows(IOException.class, () -> new SpatialParameterReader(null, table, entities()).initialize());
    }

    @Test
    void temporalReaderAppliesTheRowsUpToTheModelTimeStepByStep() throws IOException {
        Context context = new MapContext();
        context.put("time", LocalDate.of(2021, 5, 1));
        TemporalParameterReader reader = new TemporalParameterReader(resource("temporal.csv"), context);
        reader.initialize();

        // The first read applies the rows up to 1 May and leaves the context's time value as it
        // was.
        reader.read();
        assertEquals(20.0, context.getDouble("tmax"));
        assertEquals(LocalDate.of(2021, 5, 1), context.get("time"));

        // Each later read brings the values up to the new time: 22 at 5/3, then 25 with tmin 9 at
        // 5/4.
        context.put("time", LocalDate.of(2021, 5, 3));
        reader.read();
        assertEquals(22.0, context.getDouble("tmax"));

        context.put("time", LocalDate.of(2021, 5, 4));
        reader.read();
        assertEquals(25.0, context.getDouble("tmax"));
        assertEquals(9.0, context.getDouble("tmin"));

        // Jumping ahead to 5/9 still gives 25, the value already seen at 5/4.
        context.put("time", LocalDate.of(2021, 5, 9));
        reader.read();
        assertEquals(25.0, context.getDouble("tmax"));
    }

    @Test
    void temporalReaderRejectsRepeatedAndUnsortedTimesAndAMisplacedTimeColumn() throws IOException {
        Context context = new MapContext();
        // The context time lies after every row below, so each read reaches the bad rows.
        context.put("time", LocalDate.of(2021, 5, 9));

        TemporalParameterReader repeated = new TemporalParameterReader(
                write("@H,time,t", ",2021-05-01,1", ",2021-05-01,2"), context);
        assertTrue(assertThrows(IOException.class, repeated::read).getMessage().contains("Duplicate time"));

        // Here the first column is headed date rather than time, and the dates that run backwards
        // must still be reported as not sorted.
        TemporalParameterReader unsorted = new TemporalParameterReader(
                write("@H,date,t", ",2021-05-02,1", ",2021-05-01,2"), context);
        assertTrue(assertThrows(IOException.class, unsorted::read).getMessage().contains("not sorted"));

        // A time column that is not first is rejected at initialize().
        assertThrows(IOException.class,
                () -> new TemporalParameterReader(write("@H,t,time", ",1,2021-05-01"), context).initialize());
    }

    @Test
    void spatialTemporalReaderKeepsEachEntitysLatestRow() throws IOException {
        Map<Integer, Context> contexts = entities();
        Context time = new MapContext();
        time.put("time", LocalDate.of(2021, 5, 1));
        SpatialTemporalParameterReader reader = new SpatialTemporalParameterReader(
                resource("spatial_temporal.csv"), contexts, time);
        reader.initialize();

        // On the first date each entity receives its own row.
        reader.read();
        assertEquals(0.1, contexts.get(1).getDouble("lai"));
        assertEquals(0.2, contexts.get(2).getDouble("lai"));

        // On 5/2 only entity 1 gets a new value; entity 2 keeps the 0.2 from the earlier date.
        time.put("time", LocalDate.of(2021, 5, 2));
        reader.read();
        assertEquals(0.3, contexts.get(1).getDouble("lai"));
        assertEquals(0.2, contexts.get(2).getDouble("lai"));

        time.put("time", LocalDate.of(2021, 5, 3));
        reader.read();
        assertEquals(0.4, contexts.get(2).getDouble("lai"));
    }

    @Test
    void spatialTemporalReaderRejectsAnIdTwiceOnOneDateAndAMisplacedIdColumn() throws IOException {
        Context time = new MapContext();
        time.put("time", LocalDate.of(2021, 5, 9));
        // The same ID on two dates is normal, as shown above, but the same ID twice on one date is
        // an error.
        SpatialTemporalParameterReader twice = new SpatialTemporalParameterReader(
                write("@H,time,ID,lai", ",2021-05-01,1,0.1", ",2021-05-01,1,0.2"), entities(), time);
        assertTrue(assertThrows(IOException.class, twice::read).getMessage().contains("Duplicate ID: 1"));

        // A header of time, ID, lai is accepted above, while here ID comes after lai, and
        // initialize() rejects that.
        assertThrows(IOException.class, () -> new SpatialTemporalParameterReader(
                write("@H,time,lai,ID", ",2021-05-01,0.1,1"), entities(), time).initialize());
    }
}
