package gov.weltevel.jcf.core;

import gov.weltevel.jcf.core.statements.StatementBlock;
import gov.weltevel.jcf.core.statements.StatementBlockLayout;

import java.util.Objects;

/**
 * Layout of a {@code Program}.
 *
 * @see Program
 */
public class ProgramLayout implements Layout {

    private static final long serialVersionUID = 6821987939890091591L;

    /**
     * A null root becomes an empty sequential block, and a parallel root is wrapped in one.
     * Because of this, getRoot never returns null and never returns a parallel block, whichever
     * constructor or setRoot call was used.
     */
    private static StatementBlockLayout createRoot(StatementBlockLayout root) {
        if (root == null) {
            return new StatementBlockLayout(false);
        } else if (root.isParallel()) {
            // Wrap the root node in an non-parallel, single node
            return new StatementBlockLayout(false, root);
        } else {
            // Use the root
            return root;
        }
    }

    /**
     * The root statement for the program. An execution will operate on this
     * root.
     */
    private StatementBlockLayout m_root;

    /**
     * The name of the program.
     */
    private String m_name;

    /**
     * Creates a new program without a name.
     */
    public ProgramLayout() {
        m_root = new StatementBlockLayout(false);
    }

    /**
     * Creates a new program with the given name.
     *
     * @param name The name.
     */
    public ProgramLayout(String name) {
        m_root = new StatementBlockLayout(false);
        this.m_name = name;
    }

    /**
     * Creates a new program without a name.
     *
     * @param root The root statement that will be executed.
     */
    public ProgramLayout(StatementBlockLayout root) {
        // The unnamed constructors leave the name null. ProgramListLayout treats such a layout as
        // unnamed, and createProgramsMap rejects it.
        m_root = createRoot(root);

    }

    /**
     * Creates a new program with the given name.
     *
     * @param root The root statement that will be executed.
     * @param name The name.
     */
    public ProgramLayout(StatementBlockLayout root, String name) {
        m_root = createRoot(root);
        this.m_name = name;
    }

    public StatementBlockLayout getRoot() {
        return m_root;
    }

    public void setRoot(StatementBlockLayout root) {
        this.m_root = createRoot(root);
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public Program createProgram() {
        // A new statement tree is built on every call, so each Program created from the same
        // layout is independent.
        StatementBlock root = m_root.createStatement();
        return new Program(root);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProgramLayout other = (ProgramLayout) obj;
        if (!Objects.equals(this.m_name, other.m_name)) {
            return false;
        }
        if (!Objects.equals(this.m_root, other.m_root)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Multiplier 67 starting from 5: with both fields null the hash is 67 * (67 * 5 + 0) + 0 =
        // 22445.
        hash = 67 * hash + Objects.hashCode(this.m_root);
        hash = 67 * hash + Objects.hashCode(this.m_name);
        return hash;
    }
}
