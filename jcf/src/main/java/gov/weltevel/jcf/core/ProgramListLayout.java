package gov.weltevel.jcf.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The layout for a list of programs.
 *
 * <p>
 * All methods in the {@link List} class are supported in this implementation
 * and they delegate to an internal list.
 */
public class ProgramListLayout implements Layout, List<ProgramLayout> {

    private static final long serialVersionUID = -7737471100560775318L;

    // Internal list of programs for this group.
    private final List<ProgramLayout> m_programs;

    /**
     * Creates an empty program list.
     */
    public ProgramListLayout() {
        this.m_programs = new ArrayList<>();
    }

    /**
     * Creates a list of programs from the given collection.
     *
     * @param programs The set of programs to use.
     */
    public ProgramListLayout(Collection<? extends ProgramLayout> programs) {
        // The collection is copied, so later changes to the argument do not affect this list; the
        // layouts themselves are shared, not copied.
        this.m_programs = new ArrayList<>(programs);
    }

    /**
     * Check whether this program list has any programs with the same name as
     * other programs in the list.
     *
     * @return {@code true} if there are two or more programs with the same
     * name.
     */
    public boolean containsDuplicates() {
        Set<String> names = new HashSet<>();
        for (ProgramLayout p : m_programs) {
            // A null name counts as a name here: two unnamed programs are reported as duplicates,
            // while a single unnamed one is not.
            if (!names.add(p.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether there is at least one program in this list without a
     * name.
     *
     * @return {@code true} if there is a program without a name.
     */
    public boolean containsUnnamedProgram() {
        for (ProgramLayout p : m_programs) {
            if (p.getName() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds all of the programs in this layout and returns a
     * {@code List<Program>}, in the order of the layout.
     *
     * @return The list of programs.
     */
    public List<Program> createProgramsList() {
        List<Program> programs = new ArrayList<>();
        for (ProgramLayout pl : m_programs) {
            Program p = pl.createProgram();
            programs.add(p);
        }
        return programs;
    }

    /**
     * Builds all of the programs in this layout and returns a
     * {@code Map<String, Program>}.
     *
     * @return The {@code Map} of names to programs.
     * @throws RuntimeException If at least one program does not have a name.
     * @throws RuntimeException If two programs with the same names are found.
     */
    public Map<String, Program> createProgramsMap() {
        Map<String, Program> programs = new HashMap<>();
        for (ProgramLayout pl : m_programs) {
            // The name check comes first, so a list holding an unnamed program fails before any
            // program is built, even if a later entry is a duplicate.
            if (pl.getName() == null) {
                throw new RuntimeException("Found a program that does not have a name");
            }

            // Duplicates are checked before createProgram runs, so a duplicate name fails without
            // building its program. Programs already built for earlier entries are discarded along
            // with the map.
            if (programs.containsKey(pl.getName())) {
                throw new RuntimeException("Duplicate program: " + pl.getName());
            }

            Program p = pl.createProgram();
            programs.put(pl.getName(), p);
        }

        return programs;
    }


    /**
     * <p>
     * Builds a specific program corresponding to the given {@code name}. This
     * name must be individual to a program and no more than one program should
     * exist with the same name.
     * </p>
     *
     * <p>
     * Searching for the program will be performed each time this method is
     * called. If multiple calls of this method need to be performed, then the
     * entire list {@link #createProgramsMap() should be built first}.
     * </p>
     *
     * @param name The name of the program to retrieve.
     * @return The program, or {@code null} if none exists with that name.
     */
    public Program createProgram(String name) {
        // Returns the first layout whose name matches. A null name matches the first unnamed
        // layout, and later duplicates are never reached.
        ProgramLayout pl = find(name);
        if (pl == null) {
            return null;
        }

        return pl.createProgram();
    }

    /**
     * Builds a specific program by index starting at 0.
     *
     * @param index The program index.
     * @return The newly created program.
     * @throws IndexOutOfBoundsException If {@code index} is negative or is
     * beyond the number of programs in the list.
     */
    public Program createProgram(int index) {
        ProgramLayout pl = m_programs.get(index);
        return pl.createProgram();
    }

    @Override
    public int size() {
        return m_programs.size();
    }

    @Override
    public boolean isEmpty() {
        return m_programs.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return m_programs.contains(o);
    }

    @Override
    public Iterator<ProgramLayout> iterator() {
        return m_programs.iterator();
    }

    @Override
    public Object[] toArray() {
        return m_programs.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return m_programs.toArray(a);
    }

    @Override
    public boolean add(ProgramLayout e) {
        // Mutations go straight to the internal list with no name checks. Duplicate or unnamed
        // entries are only detected by containsDuplicates, containsUnnamedProgram or
        // createProgramsMap.
        return m_programs.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return m_programs.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return m_programs.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends ProgramLayout> c) {
        return m_programs.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends ProgramLayout> c) {
        return m_programs.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return m_programs.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return m_programs.retainAll(c);
    }

    @Override
    public void clear() {
        m_programs.clear();
    }

    @Override
    public ProgramLayout get(int index) {
        return m_programs.get(index);
    }

    @Override
    public ProgramLayout set(int index, ProgramLayout element) {
        return m_programs.set(index, element);
    }

    @Override
    public void add(int index, ProgramLayout element) {
        m_programs.add(index, element);
    }

    @Override
    public ProgramLayout remove(int index) {
        return m_programs.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return m_programs.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return m_programs.lastIndexOf(o);
    }

    @Override
    public ListIterator<ProgramLayout> listIterator() {
        return m_programs.listIterator();
    }

    @Override
    public ListIterator<ProgramLayout> listIterator(int index) {
        return m_programs.listIterator(index);
    }

    @Override
    public List<ProgramLayout> subList(int fromIndex, int toIndex) {
        // The sublist is a view of the internal list, so structural changes through it change this
        // layout.
        return m_programs.subList(fromIndex, toIndex);
    }

    private ProgramLayout find(String name) {
        for (ProgramLayout pl : m_programs) {
            if (Objects.equals(pl.getName(), name)) {
                return pl;
            }
        }
        return null;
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
        final ProgramListLayout other = (ProgramListLayout) obj;
        // Equality is by element order and each layout's equals, so two lists holding the same
        // programs in a different order are not equal.
        if (!Objects.equals(this.m_programs, other.m_programs)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + Objects.hashCode(this.m_programs);
        return hash;
    }
}
