/*
 * Checks the two layered contexts: AlterableContext writes keys its wrapped context knows into it
 * and holds new keys itself, while CombinedContext reads through a primary and its backups in
 * order and writes only to the primary.
 */
package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.core.Context;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class LayeredContextsTest {

    static class Hru {
        public double area = 4;
    }

    @Test
    void alterableContextWritesKnownKeysThroughAndKeepsNewOnesAside() {
        Hru hru = new Hru();
        Context context = new AlterableContext(new FieldContext(hru));

        context.put("area", 9.0);
        // weight is no field of Hru, so the wrapper keeps it, yet getKeys still lists it.
        context.put("weight", 0.5);
        context.putProperty("area", "units", "m2");

        assertEquals(9.0, hru.area);
        assertEquals(0.5, context.getDouble("weight"));
        assertEquals("m2", context.getProperty("area", "units"));
        assertEquals(Set.of("area", "weight"), context.getKeys());
    }

    @Test
    void alterableContextNeedsAModifiableContext() {
        assertThrows(IllegalArgumentException.class, () -> new AlterableContext(null));
    }

    @Test
    void combinedContextReadsThroughAndWritesToThePrimary() {
        Context primary = new MapContext();
        Context backup = new MapContext();
        backup.putDouble("a", 1);
        backup.putProperty("a", "units", "mm");
        backup.putDouble("b", 2);
        Context combined = new CombinedContext(primary, backup);

        // The write lands in primary; backup keeps a = 1.
        combined.putDouble("a", 5);
        combined.putProperty("a", "source", "primary");

        assertEquals(5.0, combined.getDouble("a"));
        assertEquals(2.0, combined.getDouble("b"));
        assertEquals(1.0, backup.getDouble("a"));
        assertFalse(primary.contains("b"));
        // Properties merge across layers: units from the backup, source from the primary.
        assertEquals(Map.of("units", "mm", "source", "primary"), combined.getProperties("a"));
        assertEquals(Set.of("a", "b"), combined.getKeys());
        // A key missing from every layer fails.
        assertThrows(IllegalArgumentException.class, () -> combined.get("c"));
        assertThrows(IllegalArgumentException.class, () -> combined.getProperties("c"));
    }

    @Test
    void nestedCombinedContextsAreSearchedInOrder() {
        Context first = new MapContext();
        first.put("k", "first");
        Context second = new MapContext();
        second.put("k", "second");
        second.put("only", "second");
        // A null backup is accepted, and the empty primary is passed over, so k resolves in first
        // before second.
        Context combined = new CombinedContext(new MapContext(), new CombinedContext(first, second), null);

        assertEquals("first", combined.get("k"));
        assertEquals("second", combined.get("only"));
    }
}
