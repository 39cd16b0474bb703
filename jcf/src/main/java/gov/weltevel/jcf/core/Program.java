package gov.weltevel.jcf.core;

import gov.weltevel.jcf.core.statements.StatementBlock;
import gov.weltevel.jcf.core.statements.StatementBlockLayout;
import gov.weltevel.jcf.util.Contexts;

import java.util.Objects;
import java.util.Set;

/**
 * Represents a set of program statements arranged in order under a single
 * root block. A program also indicates what inputs and outputs are expected by
 * the program block. These outputs may not be produced with every possible
 * evolution of the program, but the inputs are required to execute.
 */
public class Program {
    private final StatementBlock m_root;

    public Program(StatementBlock root) {
        Objects.requireNonNull(root, "root statement cannot be null");

        // A parallel root is wrapped in a sequential block
        if (root.isParallel()) {
            // A parallel root is nested as the only child of a sequential block, so the top level
            // of every program always runs sequentially. ProgramLayout.createRoot applies the same
            // rule to layouts.
            m_root = new StatementBlock(false, root);
        } else {
            m_root = root;
        }
    }

    private Program(Program other) {
        // Copying makes a fresh statement tree for the new program, so the two programs do not
        // share statement state; how deep the copy goes is left to each statement's copy method.
        this.m_root = other.m_root.copy();
    }

    /**
     * Execute this program given the context.
     *
     * @param context The context for the program.
     * @throws IllegalArgumentException If {@code context} is {@code null}.
     */
    public void execute(Context context) {
        if (context == null) {
            // Null is rejected with IllegalArgumentException, not NullPointerException, to match
            // the documented contract for both execute and emulate.
            throw new IllegalArgumentException("context cannot be null");
        }

        m_root.execute(context);
    }

    /**
     * Simulate the behavior of the program without actually performing the
     * operations defined in each block. The program's inputs are supplied by an
     * identity context built from the program's input keys. If the user needs
     * to set some of the input values, the
     * {@link #emulate(gov.weltevel.jcf.core.Context)} method should be used
     * instead.
     */
    public void emulate() {
        Set<String> inputs = m_root.getInputs();
        // The identity context is built only from the root's input keys, so emulation without a
        // caller context sees exactly the declared inputs and nothing else.
        Context identity = Contexts.createIdentityContext(inputs);
        emulate0(identity);
    }

    /**
     * Simulate the behavior of the program without actually performing the
     * operations defined in each block. The user MUST make sure that the
     * program's inputs are set properly in the context in order for the most
     * accurate behavior.
     *
     * @param context The context to place all of the context's outputs. If the
     * context contains any values before the call, it may contain values after
     * the call.
     * @throws IllegalArgumentException If {@code context} is {@code null}.
     */
    public void emulate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        emulate0(context);
    }

    /**
     * Performs the actual emulation.
     *
     * @param context The context.
     */
    private void emulate0(Context context) {
        m_root.emulate(context);
    }

    public Set<String> getInputs() {
        return m_root.getInputs();
    }

    public Set<String> getOutputs() {
        return m_root.getOutputs();
    }

    public Program copy() {
        return new Program(this);
    }

    public void shutdown() {
        m_root.shutdown();
    }

    public boolean isThreadSafe() {
        return m_root.isThreadSafe();
    }

    public ProgramLayout createLayout() {
        StatementBlockLayout rootLayout = m_root.createLayout();
        return new ProgramLayout(rootLayout);
    }
}
