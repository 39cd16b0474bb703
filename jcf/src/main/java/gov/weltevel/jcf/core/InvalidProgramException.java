package gov.weltevel.jcf.core;

/**
 * Indicates that a program is invalid.
 */
public class InvalidProgramException extends RuntimeException {

    /**
     * This fixed serial id keeps serialized instances readable across builds; changing it breaks
     * deserialization of previously saved exceptions.
     */
    private static final long serialVersionUID = -8994949077492636232L;

    /**
     * Creates an exception with no message or cause.
     */
    public InvalidProgramException() {
    }

    /**
     * Creates an exception with the given message.
     *
     * @param msg The message.
     */
    public InvalidProgramException(String msg) {
        super(msg);
    }

    /**
     * Creates an exception with a message and cause.
     *
     * @param msg The message.
     * @param cause The cause.
     */
    public InvalidProgramException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Creates an exception with a cause.
     *
     * @param cause The cause of this exception.
     */
    public InvalidProgramException(Throwable cause) {
        super(cause);
    }

}
