/*
 * Checks MapContext's typed entries, its conversion on read, and its failures on missing keys,
 * missing properties and unreadable text.
 */
package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.core.Context;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class MapContextTest {

    @Test
    void holdsTypedValuesAndReadsThemAsOtherTypes() {
        Context context = new MapContext();
        context.putInt("count", 10);
        context.put("text", "10");
        context.putBoolean("flag", true);
        context.putProperty("count", "units", "kg");

        // Reads convert: int 10 as 10.0, the text "10" as 10, and true as 1.
        assertEquals(10.0, context.getDouble("count"));
        assertEquals(10, context.getInt("text"));
        assertEquals(1, context.getInt("flag"));
        assertEquals("kg", context.getProperty("count", "units"));
        assertEquals(Map.of("units", "kg"), context.getProperties("count"));
    }

    @Test
    void typedEntryConvertsWhatIsPutIntoIt() {
        Context context = new MapContext();
        // The entry is typed int here, so the later 7.9 is stored converted as 7; likewise s,
        // first put as text, keeps 5 as "5".
        context.put("n", "7", int.class);
        context.put("n", 7.9);
        assertEquals(7, context.get("n"));

        context.put("s", "abc");
        context.put("s", 5);
        assertEquals("5", context.get("s"));
    }

    @Test
    void untypedContextStoresValuesAsGiven() {
        // With typing off, the second put replaces the value as given.
        Context context = new MapContext(false);
        context.put("n", "7", int.class);
        context.put("n", 7.5);
        assertEquals(7.5, context.get("n"));
    }

    @Test
    void missingKeysAndPropertiesFail() {
        Context context = new MapContext();
        assertThrows(IllegalArgumentException.class, () -> context.get("none"));
        assertThrows(RuntimeException.class, () -> context.putProperty("none", "units", "m"));
        context.putDouble("x", 1);
        assertThrows(IllegalArgumentException.class, () -> context.getProperty("x", "units"));
        // A null key is no error for contains, but it is for get.
        assertFalse(context.contains(null));
        assertThrows(NullPointerException.class, () -> context.get(null));
    }

    @Test
    void textThatIsNoNumberFails() {
        Context context = new MapContext();
        context.put("text", "ten");
        assertThrows(RuntimeException.class, () -> context.getInt("text"));
    }
}
