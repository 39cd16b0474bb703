/*
 * Tests the lookup from a name to a class: simple type names, fully qualified class names and
 * array suffixes resolve, and anything unresolvable gives null.
 */
package lib;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeFinderTest {

    @Test
    void findsTypesBySimpleNameClassNameAndArrayForm() {
        // Integer and real resolve to the primitives int and double, not to wrapper classes.
        assertEquals(int.class, TypeFinder.findType("Integer"));
        assertEquals(double.class, TypeFinder.findType("real"));
        assertEquals(LocalDate.class, TypeFinder.findType("LocalDate"));
        assertEquals(List.class, TypeFinder.findType("java.util.List"));
        // Each [] suffix adds one array dimension to the resolved element type.
        assertEquals(double[][].class, TypeFinder.findType("double[][]"));
        assertEquals(String[].class, TypeFinder.findType("java.lang.String[]"));
    }

    @Test
    void unknownOrEmptyNamesGiveNull() {
        assertNull(TypeFinder.findType("no.such.Type"));
        assertNull(TypeFinder.findType("Nothing[]"));
        // A dash, an empty string and null all give null, just as unknown names do.
        assertNull(TypeFinder.findType("-"));
        assertNull(TypeFinder.findType(""));
        assertNull(TypeFinder.findType(null));
    }
}
