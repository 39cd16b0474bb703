package lib;

import java.io.File;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TypeFinder {

    /**
     * Read-only lookup table built once when the class is initialized.
     */
    private static final Map<String, Class<?>> SIMPLE_TYPES = createSimpleTypes();

    /**
     * Creates a map with names of the simple types.
     *
     * @return a map between the names and classes of the simple data types
     */
    private static Map<String, Class<?>> createSimpleTypes() {
        Map<String, Class<?>> simpleTypes = new HashMap<>();
        // Java primitive types.
        simpleTypes.put("byte", byte.class);
        simpleTypes.put("short", short.class);
        simpleTypes.put("int", int.class);
        simpleTypes.put("long", long.class);
        simpleTypes.put("float", float.class);
        simpleTypes.put("double", double.class);
        simpleTypes.put("boolean", boolean.class);
        simpleTypes.put("char", char.class);
        // Wrapper type names, mapped to their primitive types.
        simpleTypes.put("Byte", byte.class);
        simpleTypes.put("Short", short.class);
        simpleTypes.put("Integer", int.class);
        simpleTypes.put("Long", long.class);
        simpleTypes.put("Float", float.class);
        simpleTypes.put("Double", double.class);
        simpleTypes.put("Boolean", boolean.class);
        simpleTypes.put("Character", char.class);
        // Java nonprimitive object types.
        simpleTypes.put("String", String.class);
        simpleTypes.put("BigInteger", BigInteger.class);
        simpleTypes.put("BigDecimal", BigDecimal.class);
        // Java date and time types.
        simpleTypes.put("Date", Date.class);
        simpleTypes.put("Calendar", Calendar.class);
        // Java aliases for primitive types.
        simpleTypes.put("integer", int.class);
        simpleTypes.put("real", double.class);
        simpleTypes.put("bool", boolean.class);
        simpleTypes.put("character", char.class);
        simpleTypes.put("string", String.class);
        // Java filesystem classes.
        simpleTypes.put("File", File.class);
        simpleTypes.put("Path", Path.class);
        // java.time date and time classes.
        simpleTypes.put("Instant", Instant.class);
        simpleTypes.put("ZonedDateTime", ZonedDateTime.class);
        simpleTypes.put("OffsetDateTime", OffsetDateTime.class);
        simpleTypes.put("LocalDateTime", LocalDateTime.class);
        simpleTypes.put("LocalDate", LocalDate.class);
        simpleTypes.put("LocalTime", LocalTime.class);
        return Collections.unmodifiableMap(simpleTypes);
    }

    /**
     * Reflects the Java type by the type name of a String.
     *
     * @param typeName name of the type as String.
     * @return class type object matching the type name. Null is returned if no matching type is found.
     */
    public static Class<?> findType(String typeName) {
        // Null, empty and "-" all mean that no type is given.
        if (typeName == null || "".equals(typeName) || "-".equals(typeName)) {
            return null;
        }
        return findType0(typeName);
    }

   
    private static Class<?> findType0(String typeName) {
        // Get array dimensions. Array types should follow this structure:
        // <class-name><brackets>
        // i.e.: ccs.types.Column[]
        int count = 0;
        // Counts trailing "[]" pairs from the end; "int[][]" gives 2. The loop stops at the first
        // character that is not part of a pair, so "[]" alone has count 0.
        for (int i = typeName.length() - 1; i > 0 && typeName.charAt(i - 1) == '['
                && typeName.charAt(i) == ']'; i -= 2) {
            count++;
        }
        if (count == 0) {
            // not an array. find the type ...
            return findBasicType(typeName);
        } else {
            // array, get component type and number of dimensions.
            String componentTypeName = typeName.substring(0, typeName.length() - 2 * count);
            Class<?> componentType = findBasicType(componentTypeName);
            if (componentType == null) {
                return null;
            }
            // Builds a zero-length array with count dimensions only to get its class;
            // "Integer[][]" gives int[][].class.
            return Array.newInstance(componentType, new int[count]).getClass();
        }
    }

    /**
     * Looks the name up among the simple types first, then as a fully qualified class name.
     *
     * @param typeName name of the types.
     * @return class object of the type.
     */
    private static Class<?> findBasicType(String typeName) {
        // Simple names take priority, so a class named "String" in the default package is never
        // loaded.
        Class<?> type = findSimpleType(typeName);
        if (type == null) {
            type = lookupClass(typeName);
        }
        return type;
    }

    private static Class<?> findSimpleType(String typeName) {
        return SIMPLE_TYPES.get(typeName);
    }

    private static Class<?> lookupClass(String typeName) {
        try {
            // Uses the default class loader; primitive names are not handled here and are found
            // only through the simple table.
            return Class.forName(typeName);
        } catch (ClassNotFoundException ex) {
            // An unknown class yields null instead of an exception, matching findType's contract.
            return null;
        }
    }

}
