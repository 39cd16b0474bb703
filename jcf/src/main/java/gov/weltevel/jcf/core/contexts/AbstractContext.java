package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.util.conversion.TypeConversions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A framework for context implementations. This class implements the
 * accessors in terms of a single abstract {@code getEntry} method and
 * provides utility functions. As a result, if another implementation needs to
 * be defined, simply start by subclassing this class and decide which methods
 * are needed; then, add the necessary abstract methods.
 *
 */
public abstract class AbstractContext implements Context {

    protected AbstractContext() {
    }

    @Override
    public boolean contains(String key) {
        // Returns false instead of throwing, so callers can probe with any key.
        if (key == null) {
            return false; // No key is null
        }
        return getEntry(key) != null;
    }

    @Override
    public boolean containsProperty(String key, String propertyName) {
        // A null key or property name yields false instead of an exception.
        if (key == null || propertyName == null) {
            return false; // No key is null and no property name is null
        }
        Entry entry = getEntry(key);
        // A missing entry means its property is missing too.
        return entry != null && entry.containsProperty(propertyName);
    }

    @Override
    public Object get(String key) {
        verifyKeyNotNull(key);
        // Throws IllegalArgumentException for an absent key, which AnnotatedDataAdapter catches to
        // fall back to defaults.
        Entry entry = getExistingEntry(key);
        return entry.get();
    }

    @Override
    public byte getByte(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getByte();
    }

    @Override
    public short getShort(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getShort();
    }

    @Override
    public int getInt(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getInt();
    }

    @Override
    public long getLong(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getLong();
    }

    @Override
    public float getFloat(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getFloat();
    }

    @Override
    public double getDouble(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getDouble();
    }

    @Override
    public boolean getBoolean(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getBoolean();
    }

    @Override
    public char getChar(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getChar();
    }

    @Override
    public Map<String, String> getProperties(String key) {
        verifyKeyNotNull(key);
        Entry entry = getExistingEntry(key);
        return entry.getProperties();
    }

    @Override
    public String getProperty(String key, String propertyName) {
        verifyKeyNotNull(key);
        verifyPropertyNameNotNull(propertyName);
        Entry entry = getExistingEntry(key);
        return entry.getProperty(propertyName);
    }

    /**
     * Gets the entry with the specified key. If there is no entry for the
     * specified key, then {@code null} is returned.
     *
     * @param key the key
     * @return {@code null}, if there is no entry, or the entry
     */
    protected abstract Entry getEntry(String key);

    /**
     * Verifies key is not {@code null}.
     * <p>
     * <b>Note:</b> Use this method, not {@code createNullKeyException}, unless
     * the context can store {@code null} keys.
     *
     * @param key the key
     */
    protected void verifyKeyNotNull(String key) {
        // Every accessor that takes a key calls this first, so null keys fail the same way
        // everywhere.
        if (key == null) {
            throw createNullKeyException();
        }
    }

    /**
     * Creates a new {@code NullPointerException} for when we have a null key.
     *
     * @return a new {@code NullPointerException}
     */
    protected NullPointerException createNullKeyException() {
        return new NullPointerException("Keys cannot be null");
    }

    /**
     * Verifies property name is not {@code null}.
     * <p>
     * <b>Note:</b> Use this method, not
     * {@code createNullPropertyNameException}, unless the context can store
     * {@code null} property names.
     *
     * @param propertyName the property name
     */
    protected void verifyPropertyNameNotNull(String propertyName) {
        if (propertyName == null) {
            throw createNullPropertyNameException();
        }
    }

    /**
     * Creates a new {@code NullPointerException} for when we have a null
     * property name.
     *
     * @return a new {@code NullPointerException}
     */
    protected NullPointerException createNullPropertyNameException() {
        return new NullPointerException("Property names cannot be null");
    }

    /**
     * Verifies property value is not {@code null}.
     * <p>
     * <b>Note:</b> Use this method, not
     * {@code createNullPropertyValueException}, unless the context can store
     * {@code null} property values.
     *
     * @param propertyValue the property value
     */
    protected void verifyPropertyValueNotNull(String propertyValue) {
        if (propertyValue == null) {
            throw createNullPropertyValueException();
        }
    }

    /**
     * Creates a new {@code NullPointerException} for when we have a null
     * property value.
     *
     * @return a new {@code NullPointerException}
     */
    protected NullPointerException createNullPropertyValueException() {
        return new NullPointerException("Property values cannot be null");
    }

    /**
     * Verifies property map is not {@code null}.
     * <p>
     * <b>Note:</b> Use this method, not
     * {@code createNullPropertyMapException}, unless the context can store a
     * {@code null} property map.
     *
     * @param propertyMap the property map
     */
    protected void verifyPropertyMapNotNull(Map<String, String> propertyMap) {
        if (propertyMap == null) {
            throw createNullPropertyMapException();
        }
    }

    /**
     * Creates a new {@code NullPointerException} for when we have a null
     * property map.
     *
     * @return a new {@code NullPointerException}
     */
    protected NullPointerException createNullPropertyMapException() {
        return new NullPointerException("Property map cannot be null");
    }

    /**
     * Gets the entry associated with a given key. If there is no such entry,
     * then the {@code IllegalArgumentException} constructed by
     * {@code createKeyNotFoundException} is thrown.
     *
     * @param key the key
     * @return the entry associated with the key
     * @throws IllegalArgumentException if there is no such entry
     */
    protected Entry getExistingEntry(String key) {
        Entry entry = getEntry(key);
        if (entry == null) {
            throw createKeyNotFoundException(key);
        } else {
            return entry;
        }
    }

    /**
     * Creates a new {@code IllegalArgumentException} for when the key is not
     * found.
     *
     * @param key the key
     * @return a new {@code IllegalArgumentException}
     */
    protected IllegalArgumentException createKeyNotFoundException(String key) {
        return new IllegalArgumentException("Key not found: " + key);
    }

    /**
     * Creates a new {@code UnsupportedOperationException} for when modification
     * is not supported.
     *
     * @return a new {@code UnsupportedOperationException}
     */
    protected UnsupportedOperationException createModificationNotSupportedException() {
        return new UnsupportedOperationException("Modification is not supported");
    }

    /**
     * Creates a new {@code UnsupportedOperationException} for when alteration
     * is not supported.
     *
     * @return a new {@code UnsupportedOperationException}
     */
    protected UnsupportedOperationException createAlterationNotSupportedException() {
        // Gives the same message as createModificationNotSupportedException.
        return new UnsupportedOperationException("Modification is not supported");
    }

    /**
     * Supports retrieval within a Context implementation.
     */
    protected interface Entry {

        /**
         * Retrieves the key of this entry.
         *
         * @return the entry's key
         */
        String getKey();

        /**
         * Returns whether a property with the specified {@code propertyName} is
         * registered with this entry.
         *
         * @param propertyName the property name
         * @return whether the property has been set
         */
        boolean containsProperty(String propertyName);

        /**
         * Returns a key-value mapping of all registered properties against
         * their corresponding values for this entry.
         *
         * @return the entry's property mappings
         */
        Map<String, String> getProperties();

        /**
         * Retrieves the value associated with the property with the specified
         * name.
         *
         * @param propertyName the property name
         * @return the property's value
         */
        String getProperty(String propertyName);

        /**
         * Retrieves the value of this entry.
         *
         * @return the entry's value
         */
        Object get();

        /**
         * Retrieves the value of this entry, casted as a {@code byte}.
         *
         * @return the entry's value
         */
        default byte getByte() {
            // Conversion failures from TypeConversions propagate to the caller unchanged.
            return TypeConversions.INSTANCE.convert(get(), byte.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code short}.
         *
         * @return the entry's value
         */
        default short getShort() {
            return TypeConversions.INSTANCE.convert(get(), short.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code int}.
         *
         * @return the entry's value
         */
        default int getInt() {
            return TypeConversions.INSTANCE.convert(get(), int.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code long}.
         *
         * @return the entry's value
         */
        default long getLong() {
            return TypeConversions.INSTANCE.convert(get(), long.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code float}.
         *
         * @return the entry's value
         */
        default float getFloat() {
            return TypeConversions.INSTANCE.convert(get(), float.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code double}.
         *
         * @return the entry's value
         */
        default double getDouble() {
            return TypeConversions.INSTANCE.convert(get(), double.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code boolean}.
         *
         * @return the entry's value
         */
        default boolean getBoolean() {
            return TypeConversions.INSTANCE.convert(get(), boolean.class);
        }

        /**
         * Retrieves the value of this entry, casted as a {@code char}.
         *
         * @return the entry's value
         */
        default char getChar() {
            return TypeConversions.INSTANCE.convert(get(), char.class);
        }

    }

    /**
     * A modifiable entry. (For additional information, see
     * {@code AbstractContext.Entry}).
     */
    protected interface ModifiableEntry extends Entry {

        /**
         * Sets the values of the given properties.
         *
         * @param propertyMap the property names and values
         */
        void setProperties(Map<String, String> propertyMap);

        /**
         * Sets the value of a property.
         *
         * @param propertyName the property name
         * @param propertyValue the property value
         */
        void setProperty(String propertyName, String propertyValue);

        /**
         * Sets the value of this entry.
         *
         * @param value the value
         */
        void set(Object value);

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code byte}.
         *
         * @param value the value
         */
        default void setByte(byte value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code short}.
         *
         * @param value the value
         */
        default void setShort(short value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as an {@code int}.
         *
         * @param value the value
         */
        default void setInt(int value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code long}.
         *
         * @param value the value
         */
        default void setLong(long value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code float}.
         *
         * @param value the value
         */
        default void setFloat(float value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code double}.
         *
         * @param value the value
         */
        default void setDouble(double value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code boolean}.
         *
         * @param value the value
         */
        default void setBoolean(boolean value) {
            set(value);
        }

        /**
         * Sets the value of this entry, ensuring the value will be correctly
         * handled when retrieved as a {@code char}.
         *
         * @param value the value
         */
        default void setChar(char value) {
            set(value);
        }
    }

    protected abstract class AbstractEntry implements Entry {

        protected final Map<String, String> m_properties;

        protected AbstractEntry() {
            // Concurrent map so properties can be read and written from several threads without
            // outside locking.
            m_properties = new ConcurrentHashMap<>();
        }

        protected AbstractEntry(Map<String, String> propertyMap) {
            // Copies the given map, so later changes to the caller's map do not reach this entry.
            m_properties = new ConcurrentHashMap<>(propertyMap);
        }

        @Override
        public boolean containsProperty(String propertyName) {
            return m_properties.containsKey(propertyName);
        }

        @Override
        public Map<String, String> getProperties() {
            // Returns a copy, so callers cannot change the entry's properties through it.
            return new HashMap<>(m_properties);
        }

        @Override
        public String getProperty(String propertyName) {
            String propertyValue = m_properties.get(propertyName);

            // The null check comes first so the containsKey lookup runs only when get returns
            // null.
            if (propertyValue == null && !m_properties.containsKey(propertyName)) {
                throw createPropertyNotFoundException(propertyName);
            }

            return propertyValue;
        }

        protected IllegalArgumentException createPropertyNotFoundException(String propertyName) {
            return new IllegalArgumentException("Property not found: key = "
                    + this.getKey()
                    + " property name = "
                    + propertyName);
        }
    }

    protected abstract class AbstractModifiableEntry extends AbstractEntry implements ModifiableEntry {

        protected AbstractModifiableEntry() {
            super();
        }

        protected AbstractModifiableEntry(Map<String, String> propertyMap) {
            super(propertyMap);
        }

        @Override
        public void setProperty(String propertyName, String propertyValue) {
            // Modifiable entries can only change properties that already exist; adding a new one
            // throws.
            if (m_properties.containsKey(propertyName)) {
                m_properties.put(propertyName, propertyValue);
            } else {
                throw createAlterationNotSupportedException();
            }
        }

        @Override
        public void setProperties(Map<String, String> propertyMap) {
            // Unknown names are skipped silently, unlike setProperty which throws for them.
            for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
                final String propertyName = entry.getKey();
                final String propertyValue = entry.getValue();

                // Each pair is checked before writing, so an earlier pair may already be stored
                // when a later one fails.
                verifyPropertyNameNotNull(propertyName);
                verifyPropertyValueNotNull(propertyValue);

                if (m_properties.containsKey(propertyName)) {
                    m_properties.put(propertyName, propertyValue);
                }
            }
        }
    }

    protected abstract class AbstractAlterableEntry extends AbstractModifiableEntry implements AlterableEntry {

        protected AbstractAlterableEntry() {
            super();
        }

        protected AbstractAlterableEntry(Map<String, String> propertyMap) {
            super(propertyMap);
        }

        @Override
        public void putProperty(String propertyName, String propertyValue) {
            // Adds or replaces without checks, so the context method must validate first.
            m_properties.put(propertyName, propertyValue);
        }

        @Override
        public void putProperties(Map<String, String> propertyMap) {
            // Adds new names as well; a null name or value throws after earlier pairs are stored.
            for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
                final String propertyName = entry.getKey();
                final String propertyValue = entry.getValue();

                verifyPropertyNameNotNull(propertyName);
                verifyPropertyValueNotNull(propertyValue);

                m_properties.put(propertyName, propertyValue);
            }
        }

    }

    /**
     * An alterable entry. (For additional information, see
     * {@code ModifiableEntry}).
     */
    protected interface AlterableEntry extends ModifiableEntry {

        /**
         * Adds or replaces a property.
         *
         * @param propertyName the property name
         * @param propertyValue the property value
         */
        void putProperty(String propertyName, String propertyValue);

        /**
         * Adds or replaces the given properties.
         *
         * @param propertyMap the property names and values
         */
        void putProperties(Map<String, String> propertyMap);

    }

}
