package gov.weltevel.jcf.core;

import java.util.Map;
import java.util.Set;

/**
 * An adapter is responsible for translating {@link Context context} objects
 * into a set of outputs.
 */
public interface Adapter {
    /**
     * Get the set of all inputs necessary for this adapter. If an input is
     * returned here but is not present in the context, an {@link Exception}
     * should be thrown upon execution. If no inputs are needed, this method
     * should return an empty set.
     *
     * @return The set of inputs, or an empty set.
     */
    public Set<String> getInputs();

    /**
     * Get the set of all possible outputs from this adapter.
     *
     * @return The set of output keys.
     */
    public Set<String> getOutputs();

    /**
     * Take all of the inputs from the context and transform the context into
     * the set of outputs. If an input is listed in {@link #getInputs() inputs}
     * then it should not be unintentionally changed (assigned a new value). The
     * only mention for that input should be in the
     * {@linkplain #getOutputs() outputs set}.
     *
     * <p>
     * If it cannot be guaranteed that an input will not be accidentally
     * overwritten, it is recommended that the adapter should not indicate that
     * the adapter {@linkplain #getInputs() requires} that value. Instead, the
     * value should be retrieved here and stored in a local variable.
     */
    public void execute(Context context);

    /**
     * Initializes this adapter with the given configuration.
     *
     * @param parameters The configuration parameters. May be empty.
     */
    public default void initialize(Map<String, String> parameters) {
    }

    /**
     * Called when the adapter will no longer be used.
     */
    public default void shutdown() {
    }

    /**
     * Check whether multiple contexts can execute this adapter at a time. In
     * the default implementation, this method returns false, indicating that no
     * more than one context should execute this adapter at any one time.
     *
     * @return {@code true} if this adapter is safe for multiple executions at
     * the same time, otherwise {@code false}, the default is {@code false}
     */
    public default boolean isThreadSafe() {
        // Returning false makes every adapter single-use per context unless it opts in. A caller
        // that runs contexts in parallel must serialize access or use separate instances for
        // adapters that keep this default.
        return false;
    }
}
