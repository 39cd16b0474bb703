/*
 * Describes a statement block as a parallel flag plus child layouts. createStatement rebuilds the
 * block by turning each child layout into a statement and wrapping them in a new block with the
 * same flag.
 */
package gov.weltevel.jcf.core.statements;

import gov.weltevel.jcf.core.ProgramStatement;
import gov.weltevel.jcf.core.StatementLayout;

import java.util.Arrays;

/**
 * Layout of a {@link StatementBlock}: the parallel flag and the layouts of the children.
 */
public class StatementBlockLayout implements StatementLayout {

    private static final long serialVersionUID = 1L;

    private final boolean m_parallel;
    private final StatementLayout[] m_children;

    public StatementBlockLayout(boolean parallel, StatementLayout... children) {
        m_parallel = parallel;
        m_children = children.clone();
    }

    public boolean isParallel() {
        return m_parallel;
    }

    @Override
    public StatementBlock createStatement() {
        ProgramStatement[] statements = new ProgramStatement[m_children.length];
        for (int i = 0; i < statements.length; i++) {
            statements[i] = m_children[i].createStatement();
        }
        return new StatementBlock(m_parallel, statements);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final StatementBlockLayout other = (StatementBlockLayout) obj;
        // Children are compared element by element, in order, with their own equals, so the same
        // layouts in another order are not equal.
        return m_parallel == other.m_parallel && Arrays.equals(m_children, other.m_children);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal layouts hash alike.
        return 31 * Boolean.hashCode(m_parallel) + Arrays.hashCode(m_children);
    }
}
