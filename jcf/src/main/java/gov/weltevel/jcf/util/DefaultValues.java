package gov.weltevel.jcf.util;

/**
 * The value a field of a given type holds before it is assigned.
 */
public class DefaultValues {

    private DefaultValues() { }

    /**
     * @param type The type.
     * @return Zero of a primitive type, boxed as that type, {@code false}, {@code '\0'}, or
     * {@code null} for a reference type.
     */
    public static Object defaultValueFor(Class<?> type) {
        // Only primitive class literals match. A boxed type such as Integer.class, or void.class,
        // falls through to null.
        if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return '\0';
        }
        return null;
    }
}
