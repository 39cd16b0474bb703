package gov.weltevel.jcf.util.conversion;

/**
 * Indicates that a value could not be converted to the requested type.
 */
public class TypeConversionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so the convertToX methods throw it without declaring it.
     */
    public TypeConversionException(String msg) {
        super(msg);
    }

    public TypeConversionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
