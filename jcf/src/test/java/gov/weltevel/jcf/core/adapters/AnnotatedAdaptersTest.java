/*
 * Checks annotated adapters end to end: a context holds text or typed values, execute reads each
 * @Input field under its visible name, runs the adapter, and writes each @Output back with its
 * units as a property. Optional inputs fall back to their default text or the Java default, and
 * getInputs lists only the required ones. Both the field-based AnnotatedAdapter and the
 * data-object AnnotatedDataAdapter are exercised, along with skipped outputs, renaming and
 * rejected setups.
 */
package gov.weltevel.jcf.core.adapters;

import gov.weltevel.jcf.annotations.Input;
import gov.weltevel.jcf.annotations.Optional;
import gov.weltevel.jcf.annotations.Output;
import gov.weltevel.jcf.annotations.Units;
import gov.weltevel.jcf.annotations.UserVisibleName;
import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.contexts.MapContext;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class AnnotatedAdaptersTest {

    /**
     * Fixture: width and len are required, copies defaults to 2, and mark and round have no
     * default, so when absent they keep '\0' and false.
     */
    static class AreaAdapter extends AnnotatedAdapter {
        @Input @Units("m") double width;
        @Input @UserVisibleName("len") double length;
        @Input @Optional("2") int copies;
        @Input @Optional char mark;
        @Input @Optional boolean round;
        @Output @Units("m2") @UserVisibleName("area") double result;
        @Output String label;
        static int ignored;

        @Override
        protected void run(Context context) {
            // With dimensions() and no copies key: 3 * 4 * 2 = 24.
            result = width * length * copies;
            label = mark + "" + round;
        }
    }

    /**
     * When factor is absent it stays 0, which calls skipOutput; the multiplication below still
     * runs, yet the test shows nothing is written.
     */
    static class ScaledAdapter extends AreaAdapter {
        @Input @Optional short factor;

        @Override
        protected void run(Context context) {
            super.run(context);
            if (factor == 0) {
                skipOutput();
            }
            result *= factor;
        }
    }

    /**
     * The Double and Integer fields are boxed, so count stays null unless the context holds it;
     * copies defaults to 3, giving 3 * 4 * 3 = 36.
     */
    public static class AreaData {
        @Input @Units("m") public double width;
        @Input @UserVisibleName("len") public Double length;
        @Input @Optional("3") public long copies;
        @Input @Optional public Integer count;
        @Output @Units("m2") @UserVisibleName("area") public double result;
    }

    static class AreaDataAdapter extends AnnotatedDataAdapter<AreaData> {
        AreaDataAdapter() {
            super(AreaData.class);
        }

        @Override
        protected boolean run(AreaData data, Context context) {
            data.result = data.width * data.length * data.copies;
            // The result decides whether outputs are written: with a count present it is false,
            // and area stays out of the context.
            return data.count == null;
        }
    }

    /**
     * width is given as text and len under its visible name, so reading them needs both conversion
     * and renaming.
     */
    private static Context dimensions() {
        Context context = new MapContext();
        context.put("width", "3");
        context.putDouble("len", 4);
        return context;
    }

    @Test
    void adapterReadsInputsRunsAndWritesOutputsWithUnits() {
        AreaAdapter adapter = new AreaAdapter();
        Context context = dimensions();

        adapter.execute(context);

        // Optional inputs are not listed here.
        assertEquals(Set.of("width", "len"), adapter.getInputs());
        assertEquals(Set.of("area", "label"), adapter.getOutputs());
        assertEquals(24.0, context.getDouble("area"));
        // The char default prints as '\0' and the boolean as false.
        assertEquals("\0false", context.getString("label"));
        assertEquals("m2", context.getProperty("area", "units"));
        assertEquals("m", context.getProperty("width", "units"));
    }

    @Test
    void optionalInputsTakeTheContextValueWhenPresent() {
        Context context = dimensions();
        context.put("copies", "1");
        context.put("mark", "x");
        context.putBoolean("round", true);
        context.putInt("factor", 2);

        new ScaledAdapter().execute(context);

        assertEquals(24.0, context.getDouble("area"));
        assertEquals("xtrue", context.getString("label"));
    }

    @Test
    void skippedOutputLeavesTheContextAlone() {
        Context context = dimensions();
        new ScaledAdapter().execute(context);
        assertFalse(context.contains("area"));
    }

    @Test
    void missingOrUnreadableRequiredInputFails() {
        Context context = new MapContext();
        context.put("width", "3");
        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
                () -> new AreaAdapter().execute(context));
        // The error message names the missing key.
        assertTrue(missing.getMessage().contains("len"));

        context.put("len", "long");
        assertThrows(RuntimeException.class, () -> new AreaAdapter().execute(context));
        assertThrows(IllegalArgumentException.class, () -> new AreaAdapter().execute(null));
    }

    @Test
    void renamedFieldIsReadUnderItsNewName() {
        AreaAdapter adapter = new AreaAdapter();
        // Renaming goes by field name: width is now read from breadth, so 1 * 4 * 2 = 8, and the
        // old width key of 3 is ignored.
        adapter.setUserVisibleName("width", "breadth");
        Context context = dimensions();
        context.putDouble("breadth", 1);

        adapter.execute(context);

        assertEquals(Set.of("breadth", "len"), adapter.getInputs());
        assertEquals(8.0, context.getDouble("area"));
        assertThrows(IllegalArgumentException.class, () -> adapter.setUserVisibleName("nothing", "x"));
    }

    @Test
    void dataAdapterFillsAFreshDataObjectPerRun() {
        AreaDataAdapter adapter = new AreaDataAdapter();
        Context context = dimensions();

        adapter.execute(context);

        assertEquals(Set.of("width", "len"), adapter.getInputs());
        assertEquals(36.0, context.getDouble("area"));
        assertEquals("m2", context.getProperty("area", "units"));
        // A data adapter fills a new AreaData on each run and reports itself thread safe.
        assertTrue(adapter.isThreadSafe());

        Context counted = dimensions();
        counted.putInt("count", 1);
        adapter.execute(counted);
        assertFalse(counted.contains("area"));
    }

    @Test
    void dataAdapterFailsOnAMissingInputAndFallsBackOnAnUnreadableOptionalOne() {
        Context context = new MapContext();
        context.putDouble("width", 1);
        assertThrows(IllegalArgumentException.class, () -> new AreaDataAdapter().execute(context));

        Context unreadable = dimensions();
        // An optional input that cannot be read falls back to its default of 3, so area is still
        // 36.
        unreadable.put("copies", "many");
        new AreaDataAdapter().execute(unreadable);
        assertEquals(36.0, unreadable.getDouble("area"));
    }

    /**
     * Both fields claim the output name x, which the constructor rejects.
     */
    static class DuplicateOutputs extends AnnotatedAdapter {
        @Output @UserVisibleName("x") int a;
        @Output @UserVisibleName("x") int b;

        @Override
        protected void run(Context context) {
        }
    }

    @Test
    void twoOutputsUnderOneNameAreRejected() {
        assertThrows(IllegalArgumentException.class, DuplicateOutputs::new);
    }
}
