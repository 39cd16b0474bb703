package gov.weltevel.jcf.core;

/**
 * A component of a {@link ProgramLayout} that can be saved for later execution.
 *
 * <p>
 * This object does not need to be thread-safe or immutable, its only goal is to
 * store program configuration and data information in order to create a
 * {@link Program} by saving and loading the object.
 */
public interface StatementLayout extends Layout {
    /**
     * Create a {@link ProgramStatement statement} based on the contents of this
     * layout.
     *
     * <p>
     * Implementations of this method <b>MUST NOT</b> be cached and must be
     * constructed every time this method is called.
     *
     * @return A new statement with the same contents.
     */
    public ProgramStatement createStatement();
}
