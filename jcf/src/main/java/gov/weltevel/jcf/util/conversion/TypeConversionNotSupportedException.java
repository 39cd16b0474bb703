package gov.weltevel.jcf.util.conversion;

/**
 * Indicates that there is no conversion from the value's type to the requested type.
 */
public class TypeConversionNotSupportedException extends TypeConversionException {

    private static final long serialVersionUID = 1L;

    /**
     * A subclass of TypeConversionException, so a catch for that type also catches this one.
     */
    public TypeConversionNotSupportedException(String msg) {
        super(msg);
    }

    public TypeConversionNotSupportedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
