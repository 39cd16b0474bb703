/*
 * Checks that FieldContext exposes an object's instance fields as context keys, writes converted
 * text straight into them, and reports @Units as a property.
 */
package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.annotations.Units;
import gov.weltevel.jcf.core.Context;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class FieldContextTest {

    static class Plot {
        /**
         * Static, so never a key.
         */
        static int instances;
        @Units("m2")
        public double area;
        private int count;
        public String name;
    }

    @Test
    void fieldsAreSetFromText() {
        Plot plot = new Plot();
        Context context = new FieldContext(plot);

        context.put("area", "12.5");
        // Private fields are set too, unless the context was built to take only public ones.
        context.put("count", "3");
        context.put("name", "north");

        assertEquals(12.5, plot.area);
        assertEquals(3, plot.count);
        assertEquals("north", context.getString("name"));
        assertEquals("m2", context.getProperty("area", "units"));
    }

    @Test
    void onlyInstanceFieldsAreKeysAndNoneCanBeAdded() {
        Context all = new FieldContext(new Plot());
        assertEquals(Set.of("area", "count", "name"), all.getKeys());
        assertEquals(Set.of("area", "name"), new FieldContext(new Plot(), true).getKeys());

        // No new key can be added, and text that does not convert fails.
        assertThrows(RuntimeException.class, () -> all.put("other", 1));
        assertThrows(RuntimeException.class, () -> all.put("count", "many"));
        assertThrows(IllegalArgumentException.class, () -> new FieldContext(null));
    }
}
