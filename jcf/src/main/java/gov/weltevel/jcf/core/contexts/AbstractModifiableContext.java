/*
 * Holds a context whose entries are fixed: a put on an existing key changes its value or
 * properties, while a put on a key with no entry throws UnsupportedOperationException and creates
 * nothing. Each put method checks its arguments for null, looks the key up through the subclass's
 * getEntry, and hands the value to the matching ModifiableEntry setter.
 */
package gov.weltevel.jcf.core.contexts;

import java.util.Map;

/**
 * A modifiable context. A modifiable context is one where the values can be
 * changed if an entry for the key already exists, otherwise an entry cannot be
 * added, and an exception is thrown. Thus, values can be modified, but entries
 * cannot be created, removed or recategorized. (For additional information, see
 * {@code AbstractAlterableContext}).
 *
 */
public abstract class AbstractModifiableContext extends AbstractContext {

    protected AbstractModifiableContext() {
    }

    /**
     * The narrowed return type lets every put method call entry setters without casting; returning
     * null means the key has no entry.
     */
    @Override
    protected abstract ModifiableEntry getEntry(String key);

    @Override
    public final boolean isModifiable() {
        return true;
    }

    @Override
    public final boolean isAlterable() {
        // Reported as false because no put method here ever adds an entry.
        return false;
    }

    @Override
    public void put(String key, Object value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        // A missing key gives the alteration exception rather than the key-not-found
        // IllegalArgumentException used by the getters.
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.set(value);
    }

    @Override
    public void putByte(String key, byte value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        // Unless the entry overrides setByte, the default boxes the byte and passes it to set.
        entry.setByte(value);
    }

    @Override
    public void putShort(String key, short value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setShort(value);
    }

    @Override
    public void putInt(String key, int value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setInt(value);
    }

    @Override
    public void putLong(String key, long value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setLong(value);
    }

    @Override
    public void putFloat(String key, float value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setFloat(value);
    }

    @Override
    public void putDouble(String key, double value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setDouble(value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setBoolean(value);
    }

    @Override
    public void putChar(String key, char value) {
        verifyKeyNotNull(key);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        entry.setChar(value);
    }

    @Override
    public void putProperties(String key, Map<String, String> propertyMap) {
        verifyKeyNotNull(key);
        verifyPropertyMapNotNull(propertyMap);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        // With the AbstractModifiableEntry implementation, each name and value is checked for
        // null, but only names already on the entry are updated. For example, {a=1, z=2} on an
        // entry that holds only a updates a and skips z without an error.
        entry.setProperties(propertyMap);
    }

    @Override
    public void putProperty(String key, String propertyName, String propertyValue) {
        verifyKeyNotNull(key);
        verifyPropertyNameNotNull(propertyName);
        verifyPropertyValueNotNull(propertyValue);

        ModifiableEntry entry = getEntry(key);
        if (entry == null) {
            throw createAlterationNotSupportedException();
        }

        // With AbstractModifiableEntry, an unknown property name throws
        // UnsupportedOperationException here, unlike putProperties, which skips it.
        entry.setProperty(propertyName, propertyValue);
    }
}
