package gov.weltevel.jcf.core.contexts;

import java.util.Map;

/**
 * An alterable context. (For additional information, see
 * {@code AbstractContext}).
 *
 */
public abstract class AbstractAlterableContext extends AbstractContext {

    /**
     * Alterable contexts create missing entries on put, unlike modifiable ones which throw.
     */
    protected AbstractAlterableContext() {
    }

    @Override
    protected abstract AlterableEntry getEntry(String key);

    @Override
    public final boolean isModifiable() {
        return true;
    }

    @Override
    public final boolean isAlterable() {
        return true;
    }

    @Override
    public void put(String key, Object value) {
        // A null type leaves the stored type to addEntry.
        putImpl(key, value, null);
    }

    @Override
    public void put(String key, Object value, Class<?> type) {
        putImpl(key, value, type);
    }

    @Override
    public void putByte(String key, byte value) {
        verifyKeyNotNull(key);

        AlterableEntry entry = getEntry(key);
        // A missing key creates a typed entry; an existing one is overwritten in place and keeps
        // its properties.
        if (entry == null) {
            addByteEntry(key, value);
        } else {
            entry.setByte(value);
        }
    }

    @Override
    public void putShort(String key, short value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addShortEntry(key, value);
        } else {
            entry.setShort(value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addIntEntry(key, value);
        } else {
            entry.setInt(value);
        }
    }

    @Override
    public void putLong(String key, long value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addLongEntry(key, value);
        } else {
            entry.setLong(value);
        }
    }

    @Override
    public void putFloat(String key, float value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addFloatEntry(key, value);
        } else {
            entry.setFloat(value);
        }
    }

    @Override
    public void putDouble(String key, double value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addDoubleEntry(key, value);
        } else {
            entry.setDouble(value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addBooleanEntry(key, value);
        } else {
            entry.setBoolean(value);
        }
    }

    @Override
    public void putChar(String key, char value) {
        verifyKeyNotNull(key);
        
        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addCharEntry(key, value);
        } else {
            entry.setChar(value);
        }
    }

    @Override
    public void putProperties(String key, Map<String, String> propertyMap) {
        // Both checks run before getEntry so null arguments fail with NullPointerException instead
        // of an error deep in the entry.
        verifyKeyNotNull(key);
        verifyPropertyMapNotNull(propertyMap);

        AlterableEntry entry = getEntry(key);
        // No entry is created here; a key that was never put is reported as not found.
        if (entry == null) {
            throw createKeyNotFoundException(key);
        }
        entry.putProperties(propertyMap);
    }

    @Override
    public void putProperty(String key,
            String propertyName,
            String propertyValue) {
        verifyKeyNotNull(key);
        verifyPropertyNameNotNull(propertyName);
        verifyPropertyValueNotNull(propertyValue);

        AlterableEntry entry = getEntry(key);
        // Same rule as putProperties: the key must already hold a value.
        if (entry == null) {
            throw new IllegalStateException("Key not found: " + key);
        }
        entry.putProperty(propertyName, propertyValue);
    }

    /**
     * Called only when getEntry returned null for the key, so subclasses do not need to handle a
     * duplicate key.
     */
    protected abstract void addEntry(String key,
            Object value,
            Class<?> type);

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addByteEntry(String key, byte value) {
        // Autoboxed to Byte, while byte.class keeps the primitive type on record.
        addEntry(key, value, byte.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addShortEntry(String key, short value) {
        addEntry(key, value, short.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addIntEntry(String key, int value) {
        addEntry(key, value, int.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addLongEntry(String key, long value) {
        addEntry(key, value, long.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addFloatEntry(String key, float value) {
        addEntry(key, value, float.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addDoubleEntry(String key, double value) {
        addEntry(key, value, double.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addBooleanEntry(String key, boolean value) {
        addEntry(key, value, boolean.class);
    }

    /**
     * Adds an entry to the context. The entry will be inserted according to
     * {@link #addEntry(String, Object, Class)}.
     *
     * @param key the key for the entry
     * @param value the entry value
     */
    protected void addCharEntry(String key, char value) {
        addEntry(key, value, char.class);
    }

    /**
     * Shared body for both put overloads; type matters only when a new entry is created.
     */
    private void putImpl(String key, Object value, Class<?> type) {
        verifyKeyNotNull(key);

        AlterableEntry entry = getEntry(key);
        if (entry == null) {
            addEntry(key, value, type);
        } else {
            // An existing entry ignores the given type and only its value changes.
            entry.set(value);
        }
    }

}
