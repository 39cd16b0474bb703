package gov.weltevel.jcf.util.conversion;

/**
 * Conversions between boolean and the other primitives: true is 1 and false is 0, and a char
 * or a number is true when it is not 0.
 */
public class PrimitiveConversions {

    private PrimitiveConversions() { }

    /**
     * A null Boolean throws NullPointerException when it is unboxed, here and in the other Boolean
     * overloads.
     */
    public static byte convertToByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static short convertToShort(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static int convertToInt(Boolean value) {
        return value ? 1 : 0;
    }

    public static long convertToLong(Boolean value) {
        return value ? 1L : 0L;
    }

    public static float convertToFloat(Boolean value) {
        return value ? 1f : 0f;
    }

    public static double convertToDouble(Boolean value) {
        return value ? 1d : 0d;
    }

    public static char convertToChar(Boolean value) {
        return (char) (value ? 1 : 0);
    }

    /**
     * Only '\0' is false. The digit '0' is true.
     */
    public static boolean convertToBoolean(char value) {
        return value != 0;
    }

    /**
     * Only 0 and -0 are false. NaN is true, since NaN != 0.
     */
    public static boolean convertToBoolean(double value) {
        return value != 0;
    }
}
