/*
 * Composes program statements into one. Inputs and outputs are derived from the children, and
 * execute, emulate, copy, shutdown, thread safety and layout creation are each passed on to every
 * child. Execute and emulate share run, which either calls the children one after another on the
 * caller's thread, or starts one new thread per child and waits for all of them.
 */
package gov.weltevel.jcf.core.statements;

import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.ProgramStatement;
import gov.weltevel.jcf.core.StatementLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

/**
 * A statement made of child statements, which run in order, or all at once when the block is
 * parallel.
 */
public class StatementBlock implements ProgramStatement {

    private final boolean m_parallel;
    private final ProgramStatement[] m_children;

    public StatementBlock(boolean parallel, ProgramStatement... children) {
        m_parallel = parallel;
        // Cloning the array keeps later changes to the caller's array from reaching this block;
        // the child statements themselves are shared.
        m_children = children.clone();
    }

    public boolean isParallel() {
        return m_parallel;
    }

    /**
     * In a sequential block, the children's inputs that no earlier child outputs; in a parallel
     * block, all of the children's inputs.
     */
    @Override
    public Set<String> getInputs() {
        Set<String> inputs = new HashSet<>();
        Set<String> outputs = new HashSet<>();
        for (ProgramStatement child : m_children) {
            for (String input : child.getInputs()) {
                // For children a to b, then b to c, this yields {a} when sequential but {a, b}
                // when parallel, because parallel children cannot rely on each other's outputs.
                if (m_parallel || !outputs.contains(input)) {
                    inputs.add(input);
                }
            }
            // Outputs are added only after the child's inputs are checked, so a child that reads
            // and writes the same key still reports it as an input.
            outputs.addAll(child.getOutputs());
        }
        return inputs;
    }

    @Override
    public Set<String> getOutputs() {
        Set<String> outputs = new HashSet<>();
        for (ProgramStatement child : m_children) {
            outputs.addAll(child.getOutputs());
        }
        return outputs;
    }

    @Override
    public void execute(Context context) {
        run(child -> child.execute(context));
    }

    @Override
    public void emulate(Context context) {
        run(child -> child.emulate(context));
    }

    /**
     * Applies the action to every child, and returns once all of them have finished. In a
     * parallel block each child runs on a thread of its own, and the first child's exception
     * comes out here.
     */
    private void run(Consumer<ProgramStatement> action) {
        if (!m_parallel) {
            for (ProgramStatement child : m_children) {
                action.accept(child);
            }
            return;
        }

        List<FutureTask<Void>> tasks = new ArrayList<>();
        for (ProgramStatement child : m_children) {
            FutureTask<Void> task = new FutureTask<>(() -> action.accept(child), null);
            tasks.add(task);
            // A plain thread per child with no pool, so a block with many children starts that
            // many threads at once.
            new Thread(task).start();
        }
        RuntimeException failure = null;
        // Tasks are awaited in child order, so the exception reported belongs to the earliest
        // failing child in that order, not the first to fail in time. Every later task is still
        // awaited before it is thrown.
        for (FutureTask<Void> task : tasks) {
            try {
                task.get();
            } catch (ExecutionException ex) {
                if (failure == null) {
                    // Unchecked causes pass through unchanged and keep their type; checked ones
                    // are wrapped.
                    failure = ex.getCause() instanceof RuntimeException
                            ? (RuntimeException) ex.getCause()
                            : new RuntimeException(ex.getCause());
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; the child threads already started are left running.
                Thread.currentThread().interrupt();
                throw new RuntimeException("Interrupted while waiting for a statement", ex);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public StatementBlock copy() {
        ProgramStatement[] copies = new ProgramStatement[m_children.length];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = m_children[i].copy();
        }
        return new StatementBlock(m_parallel, copies);
    }

    @Override
    public void shutdown() {
        for (ProgramStatement child : m_children) {
            child.shutdown();
        }
    }

    @Override
    public boolean isThreadSafe() {
        // An empty block counts as thread safe.
        for (ProgramStatement child : m_children) {
            if (!child.isThreadSafe()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StatementBlockLayout createLayout() {
        StatementLayout[] layouts = new StatementLayout[m_children.length];
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = m_children[i].createLayout();
        }
        return new StatementBlockLayout(m_parallel, layouts);
    }
}
