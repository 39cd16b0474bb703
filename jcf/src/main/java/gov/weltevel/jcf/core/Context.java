package gov.weltevel.jcf.core;

import gov.weltevel.jcf.util.conversion.TypeConversions;

import java.util.Map;
import java.util.Set;

/**
 * Stores the data indicated by the user at runtime or as indicated by a
 * program.
 *
 * <p>
 * Every key must have a non-null value and type associated with it. This value
 * is necessary so that primitive value types (such as {@code int}) can be
 * distinguished from boxed types (such as {@link Integer}).
 *
 * <p>
 * To remove the possibility of mistaking a property key from a data key, all
 * keys are case-sensitive.
 *
 * <p>
 * Recommended naming conventions are for programs to use all lowercase with
 * words separated with hyphens (for example, {@code first-column-string}).
 * <b>Context implementations can enforce whatever naming restrictions they
 * want.</b>
 */
public interface Context {
    /**
     * Check for the existence of a key in the context.
     *
     * @param key The key to check. Must not be {@code null}.
     * @return {@code true} if the key exists in the context.
     */
    public boolean contains(String key);

    /**
     * Check for a property within a component and see if the property is
     * defined.
     *
     * <p>
     * If the specified component does not exist, then this method returns
     * {@code false}. Therefore, this method is equivalent to calling
     * {@link #contains(java.lang.String) contains} and checking the properties
     * set of that component for the property.
     *
     * @param key The key to check.
     * @param property The property name within that key to check.
     * @return {@code true} if the property is defined for the specified
     * component, otherwise {@code false}
     * @throws NullPointerException If either argument is {@code null}.
     * @throws IllegalArgumentException If the property name is invalid.
     */
    public boolean containsProperty(String key, String property);

    /**
     * Get all of the keys in the context.
     *
     * @return An unmodifiable copy of all of the keys.
     */
    public Set<String> getKeys();

    /**
     * Retrieve an object from the context.
     *
     * @param key The key of the object.
     * @return The object, or {@code null} if the {@code key} does not exist.
     */
    public Object get(String key);

    /**
     * Retrieve the map of properties from the context.
     *
     * @param key The key where the properties are for.
     * @return An unmodifiable map of the properties, or {@code null} if there
     * are no properties set or the data key does not exist.
     */
    public Map<String, String> getProperties(String key);

    /**
     * Retrieve a specific property for a key of the context.
     *
     * @param key The key that the property is for.
     * @param property The name of the property.
     * @return An unmodifiable string with the property's value, or {@code null}
     * if {@code key} does not exist, or if the {@code key} does not have the
     * {@code property}.
     */
    public String getProperty(String key, String property);

    /**
     * Returns the object, converted to some type.
     *
     * @param <T> The class type that is returned.
     * @param key The key of the data object to return.
     * @param clazz The class to use for the conversion.
     * @return The object, converted to the requested type.
     * @throws NullPointerException If {@code clazz} is {@code null}
     * @throws IllegalArgumentException If the conversion fails.
     */
    public default <T> T get(String key, Class<T> clazz) {
        // The class is checked here, not left to the converter, so a null class fails with this
        // message even when the key is absent.
        if (clazz == null) throw new NullPointerException("Conversion class cannot be null");

        // A missing key gives null here, and null is passed to the converter as is. Whether that
        // throws or returns null depends on the converter and the requested type.
        Object o = get(key);
        // All typed getters funnel through this one conversion. A change to how TypeConversions
        // handles a type changes every getX and getXArray method that asks for it.
        return TypeConversions.INSTANCE.convert(o, clazz);
    }

    /**
     * Determine if this context can have new values added or whether the values
     * are established once.
     *
     * @return {@code true} if values may be added.
     */
    public boolean isModifiable();

    /**
     * Determine if this context can be altered by adapters.
     *
     * @return {@code true} if values can be modified or removed.
     */
    public boolean isAlterable();

    /**
     * Set data in the context.
     *
     * <p>
     * To clear an entry, use {@code put(key, null)}.
     *
     * <p>
     * For any implementation in which the key does not already exist, the
     * implementation should set any properties that it uses <b>before</b>
     * setting the new value.
     *
     * <p>
     * The value passed in to this method will be placed into one of one of the
     * following three types of contexts
     * <ul>
     * <li>The input context for program execution</li>
     * <li>The output context for an adapter</li>
     * <li>The output context for a program</li>
     * </ul>
     * The context type should determine whether the value is allowed or not. If
     * it is not allowed, throw an {@link IllegalArgumentException}.
     *
     * @param key The key of the data to add (name is case sensitive).
     * @param value The value of the data. May be {@code null} to remove a
     * value.
     * @throws NullPointerException If {@code key} is {@code null}.
     * @throws UnsupportedOperationException If this context is not modifiable.
     * @throws IllegalArgumentException If this put call causes an error.
     * @throws IllegalStateException If the context does not yet support adding
     * data.
     * @see #isModifiable() Modifying a modifiable context
     */
    public void put(String key, Object value);

    /**
     * Set all property values in one call. This is a bulk-operation that is
     * equivalent to individual calls of
     * {@link #putProperty(java.lang.String, java.lang.String, java.lang.String) putProperty},
     * but some contexts may have more efficient mechanisms for setting
     * properties if all properties are set at once.
     *
     * <p>
     * This performs a merge-operation on all of the data so that any
     * properties that are not in the provided properties set will not be
     * modified, and any properties that are provided will be set.
     *
     * @param key The key for which data field's properties are to be
     * set.
     * @param properties The properties and their values to be set.
     * @throws NullPointerException If either {@code key} or
     * {@code properties} are {@code null}.
     * @throws UnsupportedOperationException If this context is not modifiable.
     * @throws IllegalArgumentException If the data key does not exist.
     */
    public void putProperties(String key, Map<String, String> properties);

    /**
     * Sets a property for a data key.
     *
     * <p>
     * To clear an entry, set the property's value to {@code null}.
     *
     * <p>
     * Some properties may be protected and may be disallowed to be set.
     *
     * @param key The data key to set the property for.
     * @param property The property to set.
     * @param value The value of the property.
     * @throws UnsupportedOperationException If this context does not allow
     * properties to be set. This might be because the key is not in the
     * context.
     * @throws IllegalArgumentException If the property key is invalid.
     * @throws IllegalStateException If the data key does not exist.
     */
    public void putProperty(String key, String property, String value);

    /**
     * Set data in the context.
     *
     * <p>
     * The default implementation ignores the passed-in type information and
     * calls {@link #put(java.lang.String, java.lang.Object)}.
     *
     * @param key The key of the data to add (name is case sensitive).
     * @param value The value of the data. May be {@code null} to remove an
     * entry.
     * @param clazz The type of the object. May be {@code null} to remove an
     * entry, in which case {@code value} must also be {@code null}.
     * @throws UnsupportedOperationException If this context is not modifiable.
     */
    public default void put(String key, Object value, Class<?> clazz) {
        // The type argument is dropped, so in this default a primitive put and a boxed put are
        // stored the same way. Only an implementation that overrides this method can keep the
        // primitive type the class comment asks for.
        put(key, value);
    }

    /**
     * Convenience method for retrieving items that are a byte.
     *
     * @param key The key of the byte.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code byte} (or
     * {@link Byte}).
     * @see #get(String, Class) get
     */
    public default byte getByte(String key) {
        // Unboxing the converted result throws NullPointerException if the conversion yields null,
        // for example for a missing key. That is why the primitive getters declare
        // NullPointerException.
        return get(key, byte.class);
    }

    /**
     * Convenience method for retrieving items that are a short.
     *
     * @param key The key of the short.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code short} (or
     * {@link Short}).
     * @see #get(String, Class) get
     */
    public default short getShort(String key) {
        return get(key, short.class);
    }

    /**
     * Convenience method for retrieving items that are a int.
     *
     * @param key The key of the int.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code int} (or
     * {@link Integer}).
     * @see #get(String, Class) get
     */
    public default int getInt(String key) {
        return get(key, int.class);
    }

    /**
     * Convenience method for retrieving items that are a long.
     *
     * @param key The key of the long.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code long} (or
     * {@link Long}).
     * @see #get(String, Class) get
     */
    public default long getLong(String key) {
        return get(key, long.class);
    }

    /**
     * Convenience method for retrieving items that are a float.
     *
     * @param key The key of the float.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code float} (or
     * {@link Float}).
     * @see #get(String, Class) get
     */
    public default float getFloat(String key) {
        return get(key, float.class);
    }

    /**
     * Convenience method for retrieving items that are a double.
     *
     * @param key The key of the double.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code double} (or
     * {@link Double}).
     * @see #get(String, Class) get
     */
    public default double getDouble(String key) {
        return get(key, double.class);
    }

    /**
     * Convenience method for retrieving items that are a boolean.
     *
     * @param key The key of the boolean.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code boolean}
     * (or {@link Boolean}).
     * @see #get(String, Class) get
     */
    public default boolean getBoolean(String key) {
        return get(key, boolean.class);
    }

    /**
     * Convenience method for retrieving items that are a char.
     *
     * @param key The key of the char.
     * @return The primitive value.
     * @throws NullPointerException If {@code key} does not exist.
     * @throws IllegalArgumentException If the value is not a {@code char} (or
     * {@link Character}).
     * @see #get(String, Class) get
     */
    public default char getChar(String key) {
        return get(key, char.class);
    }

    /**
     * Convenience method for retrieving an entry as a string.
     *
     * @param key The key of the string.
     * @return The string.
     * @throws IllegalArgumentException If the key is not a string.
     * @see #get(String, Class) get
     */
    public default String getString(String key) {
        // Unlike the primitive getters, a missing key is not unboxed here, so any null the
        // conversion returns passes straight to the caller.
        return get(key, String.class);
    }

    /**
     * Convenience method for retrieving an entry as a byte array.
     *
     * @param key The key of the byte-array.
     * @return The byte array.
     * @throws IllegalArgumentException If the key is not a byte-array.
     * @see #get(String, Class) get
     */
    public default byte[] getByteArray(String key) {
        // Array getters return whatever object the conversion produces. This method does not copy
        // the array, so changes a caller makes may show in the stored value.
        return get(key, byte[].class);
    }

    /**
     * Convenience method for retrieving an entry as a short array.
     *
     * @param key The key of the short-array.
     * @return The short array.
     * @throws IllegalArgumentException If the key is not a short-array.
     * @see #get(String, Class) get
     */
    public default short[] getShortArray(String key) {
        return get(key, short[].class);
    }

    /**
     * Convenience method for retrieving an entry as a int array.
     *
     * @param key The key of the int-array.
     * @return The int array.
     * @throws IllegalArgumentException If the key is not a int-array.
     * @see #get(String, Class) get
     */
    public default int[] getIntArray(String key) {
        return get(key, int[].class);
    }

    /**
     * Convenience method for retrieving an entry as a long array.
     *
     * @param key The key of the long-array.
     * @return The long array.
     * @throws IllegalArgumentException If the key is not a long-array.
     * @see #get(String, Class) get
     */
    public default long[] getLongArray(String key) {
        return get(key, long[].class);
    }

    /**
     * Convenience method for retrieving an entry as a float array.
     *
     * @param key The key of the float-array.
     * @return The float array.
     * @throws IllegalArgumentException If the key is not a float-array.
     * @see #get(String, Class) get
     */
    public default float[] getFloatArray(String key) {
        return get(key, float[].class);
    }

    /**
     * Convenience method for retrieving an entry as a double array.
     *
     * @param key The key of the double-array.
     * @return The double array.
     * @throws IllegalArgumentException If the key is not a double-array.
     * @see #get(String, Class) get
     */
    public default double[] getDoubleArray(String key) {
        return get(key, double[].class);
    }

    /**
     * Convenience method for retrieving an entry as a boolean array.
     *
     * @param key The key of the boolean-array.
     * @return The boolean array.
     * @throws IllegalArgumentException If the key is not a boolean-array.
     * @see #get(String, Class) get
     */
    public default boolean[] getBooleanArray(String key) {
        return get(key, boolean[].class);
    }

    /**
     * Convenience method for retrieving an entry as a char array.
     *
     * @param key The key of the char-array.
     * @return The char array.
     * @throws IllegalArgumentException If the key is not a char-array.
     * @see #get(String, Class) get
     */
    public default char[] getCharArray(String key) {
        return get(key, char[].class);
    }

    /**
     * Convenience method for retrieving an entry as a string array.
     *
     * @param key The key of the string array.
     * @return The string array.
     * @throws IllegalArgumentException If the key is not a string-array.
     * @see #get(String, Class) get
     */
    public default String[] getStringArray(String key) {
        return get(key, String[].class);
    }

    /**
     * Convenience method for setting a byte item in the context.
     *
     * @param key The key of the byte.
     * @param value The new byte value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putByte(String key, byte value) {
        // The value is autoboxed to Byte, and Byte.TYPE (byte.class) is passed so an
        // implementation that keeps type information can record the primitive rather than the
        // boxed type. The other primitive put methods follow the same pattern.
        put(key, value, Byte.TYPE);
    }

    /**
     * Convenience method for setting a short item in the context.
     *
     * @param key The key of the short.
     * @param value The new short value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putShort(String key, short value) {
        put(key, value, Short.TYPE);
    }

    /**
     * Convenience method for setting a int item in the context.
     *
     * @param key The key of the int.
     * @param value The new int value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putInt(String key, int value) {
        put(key, value, Integer.TYPE);
    }

    /**
     * Convenience method for setting a long item in the context.
     *
     * @param key The key of the long.
     * @param value The new long value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putLong(String key, long value) {
        put(key, value, Long.TYPE);
    }

    /**
     * Convenience method for setting a float item in the context.
     *
     * @param key The key of the float.
     * @param value The new float value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putFloat(String key, float value) {
        put(key, value, Float.TYPE);
    }

    /**
     * Convenience method for setting a double item in the context.
     *
     * @param key The key of the double.
     * @param value The new double value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putDouble(String key, double value) {
        put(key, value, Double.TYPE);
    }

    /**
     * Convenience method for setting a boolean item in the context.
     *
     * @param key The key of the boolean.
     * @param value The new boolean value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putBoolean(String key, boolean value) {
        put(key, value, Boolean.TYPE);
    }

    /**
     * Convenience method for setting a char item in the context.
     *
     * @param key The key of the char.
     * @param value The new char value.
     * @see #put(java.lang.String, java.lang.Object, java.lang.Class)
     */
    public default void putChar(String key, char value) {
        put(key, value, Character.TYPE);
    }
}
