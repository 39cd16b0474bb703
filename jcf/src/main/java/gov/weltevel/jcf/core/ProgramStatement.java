package gov.weltevel.jcf.core;

import java.util.Set;

/**
 * The smallest unit of execution in an {@link Program} is a program statement.
 */
public interface ProgramStatement {
    /**
     * Get all of the inputs to the program statement.
     *
     * @return The set of input keys. Never {@code null}, but may be empty.
     */
    public Set<String> getInputs();

    /**
     * Get all of the outputs of the program statement.
     *
     * @return The set of output keys. Never {@code null}, but may be empty.
     */
    public Set<String> getOutputs();

    /**
     * Execute the program statement with all its side-effects given the
     * context.
     *
     * @param context The context for the statement.
     */
    public void execute(Context context);

    /**
     * Simulate the behavior of this statement without actually performing the
     * operations defined in the program code. This is a special case in which
     * the values for any outputs will be set to a default value.
     *
     * @param context The context to place all of the statements's outputs. If
     * the context contains any values before the call, it may contain values
     * after the call.
     */
    public void emulate(Context context);

    /**
     * Creates a copy of this statement. If there is an immutable configuration,
     * there is no need to perform a deep copy. However, if there is a mutable
     * configuration, it must be copied either {@link Cloneable cloned}
     * or parsed and rebuilt every time this method is called. If
     * {@link #isThreadSafe()} returns {@code false}, then a deep copy is
     * preferred.
     *
     * @return A new statement that may be placed in multiple contexts to run
     * simultaneously.
     */
    public ProgramStatement copy();

    /**
     * Called by the executor when this statement is no longer needed.
     */
    public void shutdown();

    /**
     * Check whether this statement is thread safe. A thread safe statement is
     * able to be in progress on multiple threads at once, while a non-thread-
     * safe statement is not guaranteed to work on more than one thread at a
     * time.
     *
     * @return {@code true} if this statement can be used by multiple contexts
     * at the same time.
     */
    public boolean isThreadSafe();

    /**
     * Creates a {@link StatementLayout layout} that matches the current
     * configuration of this statement.
     *
     * @return A new layout initialized with the same configuration as this
     * statement. This method may never return {@code null}.
     */
    public StatementLayout createLayout();
}
