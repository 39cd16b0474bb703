/*
 * Exercises programs built from statement blocks and their layouts, using one leaf class that
 * serves as both statement and layout and adds one to an integer input. The tests check that
 * sequential blocks pass values through in order and that inputs and outputs are derived as the
 * blocks define them. They also check that parallel children run at the same time, that a child's
 * exception reaches the caller, and that program lists reject duplicate or missing names.
 */
package gov.weltevel.jcf.core;

import gov.weltevel.jcf.core.contexts.MapContext;
import gov.weltevel.jcf.core.statements.StatementBlock;
import gov.weltevel.jcf.core.statements.StatementBlockLayout;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;

import static org.junit.jupiter.api.Assertions.*;

class ProgramTest {

    /** A leaf that adds one to its input and writes it under its output. */
    static class Increment implements ProgramStatement, StatementLayout {
        final String in;
        final String out;
        /**
         * When set, execute waits here until every party of the barrier has arrived, so children
         * sharing a two-party barrier finish only if they run at the same time.
         */
        CyclicBarrier barrier;
        boolean shutdown;

        Increment(String in, String out) {
            this.in = in;
            this.out = out;
        }

        public Set<String> getInputs() {
            return Set.of(in);
        }

        public Set<String> getOutputs() {
            return Set.of(out);
        }

        public void execute(Context context) {
            if (barrier != null) {
                try {
                    barrier.await();
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
            context.putInt(out, context.getInt(in) + 1);
        }

        public void emulate(Context context) {
            // Appends "+1" to the input's value as text, so emulation records the path a key takes
            // through the statements.
            context.put(out, context.get(in) + "+1");
        }

        public ProgramStatement copy() {
            return new Increment(in, out);
        }

        public void shutdown() {
            shutdown = true;
        }

        public boolean isThreadSafe() {
            // Only a statement whose input key is "unsafe" reports itself as not thread safe.
            return !in.equals("unsafe");
        }

        public StatementLayout createLayout() {
            return new Increment(in, out);
        }

        public ProgramStatement createStatement() {
            return new Increment(in, out);
        }

        @Override
        public boolean equals(Object o) {
            // Compares by keys only, leaving barrier and shutdown out, so a layout rebuilt from a
            // program equals the one it came from.
            return o instanceof Increment && ((Increment) o).in.equals(in) && ((Increment) o).out.equals(out);
        }

        @Override
        public int hashCode() {
            return Objects.hash(in, out);
        }
    }

    /**
     * Two sequential steps: a to b, then b to c.
     */
    private static ProgramLayout chain(String name) {
        return new ProgramLayout(new StatementBlockLayout(false,
                new Increment("a", "b"), new Increment("b", "c")), name);
    }

    @Test
    void layoutBuildsAProgramThatRunsItsStatementsInOrder() {
        Program program = chain("chain").createProgram();
        Context context = new MapContext();
        context.putInt("a", 1);

        program.execute(context);

        // 1 becomes 2 in b and 3 in c.
        assertEquals(3, context.getInt("c"));
        // b is left out of the inputs because the first step outputs it.
        assertEquals(Set.of("a"), program.getInputs());
        assertEquals(Set.of("b", "c"), program.getOutputs());
    }

    @Test
    void emulationFeedsTheInputKeysThroughTheStatements() {
        Program program = chain(null).createProgram();
        Context context = new MapContext();
        context.put("a", "x");
        program.emulate(context);
        // "x" gains "+1" at each of the two steps.
        assertEquals("x+1+1", context.get("c"));

        program.emulate();
        assertThrows(IllegalArgumentException.class, () -> program.emulate(null));
        assertThrows(IllegalArgumentException.class, () -> program.execute(null));
    }

    @Test
    void copyAndLayoutReproduceTheProgram() {
        ProgramLayout layout = chain("chain");
        Program program = layout.createProgram();

        ProgramLayout recreated = program.createLayout();
        // The name is set on the recreated layout before comparing, so the equality checked covers
        // the same name on both sides.
        recreated.setName("chain");
        assertEquals(layout, recreated);
        assertEquals(layout.hashCode(), recreated.hashCode());

        Context context = new MapContext();
        context.putInt("a", 5);
        // The copy runs on its own: 5 gives 6 in b and 7 in c.
        program.copy().execute(context);
        assertEquals(7, context.getInt("c"));
    }

    @Test
    void parallelRootRunsItsChildrenAtOnceUnderASequentialBlock() {
        Increment left = new Increment("a", "b");
        Increment right = new Increment("a", "c");
        CyclicBarrier barrier = new CyclicBarrier(2);
        left.barrier = barrier;
        right.barrier = barrier;
        // Left and right share the barrier and must run together; the third child has no barrier
        // and reads b while left may be writing it.
        StatementBlock parallel = new StatementBlock(true, left, right, new Increment("b", "d"));
        Program program = new Program(parallel);
        Context context = new MapContext();
        context.putInt("a", 1);
        context.putInt("b", 10);

        // Parallel inputs include b even though left outputs it.
        assertEquals(Set.of("a", "b"), program.getInputs());
        assertTrue(new ProgramLayout(new StatementBlockLayout(true)).getRoot().createStatement().getInputs().isEmpty());
        // Even when given a parallel block, the layout's root is expected to be sequential with
        // the parallel block nested inside, as the layout check at the end also shows.
        assertFalse(new ProgramLayout(new StatementBlockLayout(true)).getRoot().isParallel());

        program.execute(context);

        // c is a + 1, which is 2.
        assertEquals(2, context.getInt("c"));
        // d is 11 when the third child reads b's initial 10, and 3 when it reads the 2 written by
        // left; the order between them is not fixed.
        assertTrue(context.getInt("d") == 11 || context.getInt("d") == 3);
        assertEquals(new StatementBlockLayout(false, new StatementBlockLayout(true,
                new Increment("a", "b"), new Increment("a", "c"), new Increment("b", "d"))),
                program.createLayout().getRoot());
    }

    @Test
    void parallelChildFailureComesOut() {
        // The missing key is expected to raise IllegalArgumentException inside a child thread, and
        // run passes that unchecked exception on with its type.
        Program program = new Program(new StatementBlock(true, new Increment("a", "b"), new Increment("missing", "c")));
        Context context = new MapContext();
        context.putInt("a", 1);
        assertThrows(IllegalArgumentException.class, () -> program.execute(context));
    }

    @Test
    void shutdownAndThreadSafetyCoverEveryStatement() {
        Increment safe = new Increment("a", "b");
        Increment unsafe = new Increment("unsafe", "c");
        // The unsafe statement sits inside a nested parallel block, so thread safety and shutdown
        // must both reach below the first level.
        Program program = new Program(new StatementBlock(false, safe, new StatementBlock(true, unsafe)));
        assertFalse(program.isThreadSafe());
        assertTrue(new Program(new StatementBlock(false, safe)).isThreadSafe());
        program.shutdown();
        assertTrue(safe.shutdown && unsafe.shutdown);
    }

    @Test
    void programListBuildsNamedProgramsAndRejectsUnnamedOrDuplicateOnes() {
        ProgramListLayout list = new ProgramListLayout(List.of(chain("one"), chain("two")));
        Map<String, Program> programs = list.createProgramsMap();
        assertEquals(Set.of("one", "two"), programs.keySet());
        assertEquals(2, list.createProgramsList().size());
        assertNotNull(list.createProgram("two"));
        // An unknown name yields null rather than an exception.
        assertNull(list.createProgram("three"));
        assertFalse(list.containsDuplicates());

        list.add(chain("one"));
        assertTrue(list.containsDuplicates());
        // A second program named "one" makes map creation fail with a message naming it.
        RuntimeException duplicate = assertThrows(RuntimeException.class, list::createProgramsMap);
        assertTrue(duplicate.getMessage().contains("Duplicate program: one"));

        ProgramListLayout unnamed = new ProgramListLayout(List.of(chain("one"), chain(null)));
        assertTrue(unnamed.containsUnnamedProgram());
        // A program with a null name also makes map creation fail.
        assertThrows(RuntimeException.class, unnamed::createProgramsMap);
    }
}
