/*
 * Exposes the instance fields of one object as named, typed entries that can be read and written
 * by reflection. On construction, and again after deserialization, the fields declared by the
 * object's runtime class are scanned. Static and synthetic fields are dropped, and so are
 * non-public ones when only public fields are wanted. Each remaining field becomes an entry keyed
 * by its name, carrying the properties the annotation interpreter produced for it. Primitive
 * fields get entries that go through the primitive Field accessors and cast between the primitive
 * types; every other field gets an entry that converts the value to the field's type before
 * writing. Every entry reads and writes the same wrapped object, so a write through one entry is
 * seen by every later read.
 */
package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.core.AnnotationInterpreter;
import gov.weltevel.jcf.core.interpreters.JCFAnnotationInterpreter;
import gov.weltevel.jcf.util.conversion.TypeConversions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A {@link Context} view of the fields of an {@link Object}. The fields of
 * the object are put together in a map by their names in Strings. Using this
 * the fields of a given {@link Object} can be set to any valid corresponding
 * value.
 * <p>
 * That is a string {@code "10"} will be automatically converted into an
 * {@code int} if the field referred is an int. Furthermore, this means that
 * type checking also takes place when updating a field.
 */
public class FieldContext extends AbstractModifiableContext implements Serializable {

    /**
     * Fixed so that streams written before a change to this class's members can still be read
     * back.
     */
    private static final long serialVersionUID = -1007293117797565434L;

    /**
     * The instance that every entry reads and writes. It is written by default serialization, so
     * the wrapped object must itself be serializable for the context to be serialized.
     */
    private final Object m_object;
    /**
     * Filter used when the entry map is built; kept so that readObject can rebuild the map with
     * the same filter.
     */
    private final boolean m_onlyPublic;
    /**
     * Asked once per field for that field's property map while the entry map is built, and asked
     * again when the map is rebuilt after deserialization.
     */
    private final AnnotationInterpreter m_interpreter;
    // This map is unmodifiable, however the field will only really be available for reading by the super class
    private transient Map<String, ModifiableEntry> m_entryMap;

    /**
     * Creates a new {@link FieldContext} of an object. All non-static fields
     * will be available for retrieval and setting.
     *
     * @param o The object to view the fields of.
     */
    public FieldContext(Object o) {
        // Exposes private, protected and package-private instance fields as well as public ones,
        // with the default interpreter.
        this(o, false, new JCFAnnotationInterpreter());
    }

    /**
     * Creates a new {@link FieldContext} of an object. The boolean
     * field indicates whether or not to expose only public fields or all fields.
     * <p>
     * <em>Do not</em> allow untrusted insecure code access to fields which are
     * used for security as this may lead to a multitude of different security
     * vulnerabilities.
     *
     * @param o           The object to view the fields of.
     * @param onlyPublic If only public fields should be accessible.
     * @throws SecurityException If the current usage of this
     *                           {@link FieldContext} is insecure and permission is not set to
     *                           suppress the security.
     */
    public FieldContext(Object o, boolean onlyPublic) {
        this(o, onlyPublic, new JCFAnnotationInterpreter());
    }

    /**
     * Unlike the three-argument constructor, a null interpreter here is replaced by the default
     * one instead of being rejected.
     */
    public FieldContext(Object o, AnnotationInterpreter interpreter) {
        this(o, false, interpreter != null ? interpreter : new JCFAnnotationInterpreter());
    }

    /**
     * Every other constructor delegates here, so all argument checks and the map build happen in
     * this one place.
     */
    public FieldContext(Object o, boolean onlyPublic, AnnotationInterpreter interpreter) {

        // Checked before any field is assigned; a null object would otherwise fail later inside
        // getClass with a less helpful exception.
        if (o == null)
            throw new IllegalArgumentException("Object cannot be null");
        if (interpreter == null)
            throw new IllegalArgumentException("Interpreter cannot be null");

        m_object = o;
        m_onlyPublic = onlyPublic;
        m_interpreter = interpreter;

        // Must come after the three assignments above, because generateEntryMap reads m_object,
        // m_onlyPublic's value and m_interpreter.
        this.setEntryMap();
    }

    @Override
    public Set<String> getKeys() {
        // Returns a fresh copy each call, so callers may change the set without touching the map.
        // Being a HashSet, it does not keep the declaration order of the linked map.
        return new HashSet<>(m_entryMap.keySet());
    }

    @Override
    protected ModifiableEntry getEntry(String key) {
        // Returns null for any name that is not a key: a static, synthetic or inherited field, a
        // non-public field when only public ones are exposed, or a name that does not exist.
        return m_entryMap.get(key);
    }

    private void setEntryMap() {
        // The map is wrapped as unmodifiable once built; entries only change field values and
        // never add or remove keys.
        m_entryMap = Collections.unmodifiableMap(this.generateEntryMap(m_onlyPublic));
    }

    private Map<String, ModifiableEntry> generateEntryMap(boolean onlyPublic) {

        Map<String, ModifiableEntry> fieldMap = new LinkedHashMap<>();

        // getDeclaredFields returns only the fields declared by the runtime class itself, so
        // fields inherited from superclasses never become keys. The JDK does not promise any order
        // for this array, so key order follows whatever it returns.
        Field[] fields = m_object.getClass().getDeclaredFields();

        for (Field field : fields) {

            // Synthetic fields are skipped so that they never show up as keys.
            if (field.isSynthetic()) {
                continue;
            }

            int modifiers = field.getModifiers();

            // Because && binds tighter than ||, static fields are always skipped, while non-public
            // fields are skipped only when onlyPublic is true. For example, a private int count is
            // kept when onlyPublic is false and dropped when it is true.
            if (Modifier.isStatic(modifiers) || onlyPublic && !Modifier.isPublic(modifiers)) {
                continue;
            }

            // Needed so that the reflective get and set calls in the entries succeed on private
            // and package-private fields. If the platform refuses access, the exception propagates
            // out of the constructor or out of readObject.
            field.setAccessible(true);

            // The interpreter's result for this field is handed to the entry's constructor.
            Map<String, String> properties = m_interpreter.interpret(field);

            // Field names are unique within one declaring class, so no put here replaces an
            // earlier entry.
            fieldMap.put(field.getName(), this.createEntry(field, properties));
        }

        return fieldMap;
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // Restores m_object, m_onlyPublic and m_interpreter. m_entryMap is transient, so it comes
        // back null and must be rebuilt before getKeys or getEntry can work.
        s.defaultReadObject();

        this.setEntryMap();
    }

    private ModifiableEntry createEntry(Field field, Map<String, String> properties) {

        // Matching is on exact primitive class objects, so boxed types such as Integer or Boolean
        // fall through to ObjectEntry.
        Class<?> type = field.getType();

        if (type == int.class) {
            return new FieldContext.IntEntry(field, properties);
        } else if (type == double.class) {
            return new FieldContext.DoubleEntry(field, properties);
        } else if (type == float.class) {
            return new FieldContext.FloatEntry(field, properties);
        } else if (type == long.class) {
            return new FieldContext.LongEntry(field, properties);
        } else if (type == boolean.class) {
            return new FieldContext.BooleanEntry(field, properties);
        } else if (type == char.class) {
            return new FieldContext.CharEntry(field, properties);
        } else if (type == byte.class) {
            return new FieldContext.ByteEntry(field, properties);
        } else if (type == short.class) {
            return new FieldContext.ShortEntry(field, properties);
        } else {
            // Covers every reference type, including boxed primitives, strings and arrays.
            return new FieldContext.ObjectEntry(field, properties);
        }
    }

    /**
     * Shared base for all entry kinds. It is an inner (non-static) class so that every entry
     * reaches the enclosing context's m_object. The key it reports is the field name, the same
     * string used as the map key.
     */
    private abstract class FieldEntry extends AbstractModifiableEntry {

        protected final Field m_field;

        /**
         * Builds an entry through the superclass's no-argument constructor, with no property map
         * supplied.
         */
        public FieldEntry(Field field) {
            m_field = field;
        }

        public FieldEntry(Field field, Map<String, String> propertyMap) {
            super(propertyMap);

            m_field = field;
        }

        @Override
        public String getKey() {
            return m_field.getName();
        }

        /**
         * Wraps a reflective failure in an unchecked exception whose message names the field,
         * keeping the original as the cause.
         */
        protected RuntimeException errorRetrieving(Exception ex) {
            return new RuntimeException("Error retrieving value for field: " + m_field.getName(), ex);
        }

        /**
         * Objects.toString renders a null value as "null", so building the message cannot fail on
         * a null value.
         */
        protected RuntimeException errorSetting(Object value, Exception ex) {
            return new RuntimeException("Error setting value for field: " + m_field.getName() + " to " + Objects.toString(value), ex);
        }
    }

    /**
     * Entry for reference-typed fields; it has no primitive specialisations and reads the field as
     * an object.
     */
    private class ObjectEntry extends FieldContext.FieldEntry {

        public ObjectEntry(Field field) {
            super(field);
        }

        public ObjectEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            try {
                return m_field.get(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public void set(Object value) {

            // The value is first converted to the field's declared type. The error message reports
            // the caller's original value, not the converted one.
            Object val = TypeConversions.INSTANCE.convert(value, m_field.getType());

            try {
                // Field.set throws IllegalArgumentException when the value is not assignable to
                // the field type; that is reported through errorSetting.
                m_field.set(m_object, val);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }
    }

    /**
     * Entry for byte fields. Widening reads are exact, while narrowing writes keep only the low 8
     * bits, so a value written through a wider setter may read back different.
     */
    private class ByteEntry extends FieldContext.FieldEntry {

        public ByteEntry(Field field) {
            super(field);
        }

        public ByteEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            // The byte is autoboxed, so callers of get receive a Byte.
            return this.getByte();
        }

        @Override
        public byte getByte() {
            try {
                return m_field.getByte(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public short getShort() {
            return (short) this.getByte();
        }

        @Override
        public int getInt() {
            return this.getByte();
        }

        @Override
        public long getLong() {
            return this.getByte();
        }

        @Override
        public float getFloat() {
            return this.getByte();
        }

        @Override
        public double getDouble() {
            return this.getByte();
        }

        @Override
        public boolean getBoolean() {
            // Any nonzero byte reads as true, not just 1.
            return this.getByte() != 0;
        }

        @Override
        public char getChar() {
            return (char) this.getByte();
        }

        @Override
        public void set(Object value) {
            // The generic value is converted to byte first, then written through the typed setter
            // so that every write shares one path.
            byte val = TypeConversions.INSTANCE.convert(value, byte.class);
            this.setByte(val);
        }

        @Override
        public void setByte(byte value) {
            try {
                m_field.setByte(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setShort(short value) {
            this.setByte((byte) value);
        }

        @Override
        public void setInt(int value) {
            // Keeps only the low 8 bits; setInt(300) stores 44 (300 - 256).
            this.setByte((byte) value);
        }

        @Override
        public void setLong(long value) {
            this.setByte((byte) value);
        }

        @Override
        public void setFloat(float value) {
            // A float is narrowed through int before being cut to byte: 300.7f becomes 300 and
            // then 44, and NaN becomes 0.
            this.setByte((byte) value);
        }

        @Override
        public void setDouble(double value) {
            this.setByte((byte) value);
        }

        @Override
        public void setBoolean(boolean value) {
            // true is stored as 1 and false as 0.
            this.setByte((byte) (value ? 1 : 0));
        }

        @Override
        public void setChar(char value) {
            this.setByte((byte) value);
        }
    }

    /**
     * Entry for short fields. It reads and writes through the short accessors, and narrowing
     * writes keep only the low 16 bits.
     */
    private class ShortEntry extends FieldContext.FieldEntry {

        public ShortEntry(Field field) {
            super(field);
        }

        public ShortEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            return this.getShort();
        }

        @Override
        public byte getByte() {
            // Keeps the low 8 bits; a stored 200 reads back as -56.
            return (byte) this.getShort();
        }

        @Override
        public short getShort() {
            try {
                return m_field.getShort(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public int getInt() {
            return this.getShort();
        }

        @Override
        public long getLong() {
            return this.getShort();
        }

        @Override
        public float getFloat() {
            return this.getShort();
        }

        @Override
        public double getDouble() {
            return this.getShort();
        }

        @Override
        public boolean getBoolean() {
            return this.getShort() != 0;
        }

        @Override
        public char getChar() {
            // Sign-extended before narrowing, so a stored -1 reads as 65535.
            return (char) this.getShort();
        }

        @Override
        public void set(Object value) {
            short val = TypeConversions.INSTANCE.convert(value, short.class);
            this.setShort(val);
        }

        @Override
        public void setByte(byte value) {
            // Byte widens to short exactly, so no value is lost.
            this.setShort(value);
        }

        @Override
        public void setShort(short value) {
            try {
                m_field.setShort(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setInt(int value) {
            // Keeps the low 16 bits; setInt(70000) stores 4464 (70000 - 65536).
            this.setShort((short) value);
        }

        @Override
        public void setLong(long value) {
            this.setShort((short) value);
        }

        @Override
        public void setFloat(float value) {
            this.setShort((short) value);
        }

        @Override
        public void setDouble(double value) {
            this.setShort((short) value);
        }

        @Override
        public void setBoolean(boolean value) {
            this.setShort((short) (value ? 1 : 0));
        }

        @Override
        public void setChar(char value) {
            this.setShort((short) value);
        }
    }

    /**
     * Entry for int fields. Reads into long and double are exact; reads into float may round.
     */
    private class IntEntry extends FieldContext.FieldEntry {

        public IntEntry(Field field) {
            super(field);
        }

        public IntEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            return this.getInt();
        }

        @Override
        public byte getByte() {
            return (byte) this.getInt();
        }

        @Override
        public short getShort() {
            return (short) this.getInt();
        }

        @Override
        public int getInt() {
            try {
                return m_field.getInt(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public long getLong() {
            return this.getInt();
        }

        @Override
        public float getFloat() {
            // Floats hold about 24 bits of mantissa, so 16777217 reads as 16777216.0f.
            return this.getInt();
        }

        @Override
        public double getDouble() {
            return this.getInt();
        }

        @Override
        public boolean getBoolean() {
            return this.getInt() != 0;
        }

        @Override
        public char getChar() {
            return (char) this.getInt();
        }

        @Override
        public void set(Object value) {
            int val = TypeConversions.INSTANCE.convert(value, int.class);
            this.setInt(val);
        }

        @Override
        public void setByte(byte value) {
            this.setInt(value);
        }

        @Override
        public void setShort(short value) {
            this.setInt(value);
        }

        @Override
        public void setInt(int value) {
            try {
                m_field.setInt(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setLong(long value) {
            // Keeps the low 32 bits; setLong(4294967297L) stores 1.
            this.setInt((int) value);
        }

        @Override
        public void setFloat(float value) {
            // Truncates toward zero and saturates: -2.9f stores -2, 3e10f stores
            // Integer.MAX_VALUE, and NaN stores 0.
            this.setInt((int) value);
        }

        @Override
        public void setDouble(double value) {
            this.setInt((int) value);
        }

        @Override
        public void setBoolean(boolean value) {
            this.setInt(value ? 1 : 0);
        }

        @Override
        public void setChar(char value) {
            // A char widens to an int in 0..65535 with no sign extension.
            this.setInt(value);
        }
    }

    /**
     * Entry for long fields. Narrowing reads keep only the low bits, and reads into floating types
     * may round.
     */
    private class LongEntry extends FieldContext.FieldEntry {

        public LongEntry(Field field) {
            super(field);
        }

        public LongEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            return this.getLong();
        }

        @Override
        public byte getByte() {
            return (byte) this.getLong();
        }

        @Override
        public short getShort() {
            return (short) this.getLong();
        }

        @Override
        public int getInt() {
            // Keeps the low 32 bits, so a stored 4294967297L reads as 1.
            return (int) this.getLong();
        }

        @Override
        public long getLong() {
            try {
                return m_field.getLong(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public float getFloat() {
            // A long above 2^24 may lose precision as a float.
            return this.getLong();
        }

        @Override
        public double getDouble() {
            // A long above 2^53 may be rounded; 9007199254740993L reads as 9007199254740992.0.
            return this.getLong();
        }

        @Override
        public boolean getBoolean() {
            return this.getLong() != 0;
        }

        @Override
        public char getChar() {
            return (char) this.getLong();
        }

        @Override
        public void set(Object value) {
            long val = TypeConversions.INSTANCE.convert(value, long.class);
            this.setLong(val);
        }

        @Override
        public void setByte(byte value) {
            this.setLong(value);
        }

        @Override
        public void setShort(short value) {
            this.setLong(value);
        }

        @Override
        public void setInt(int value) {
            this.setLong(value);
        }

        @Override
        public void setLong(long value) {
            try {
                m_field.setLong(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setFloat(float value) {
            // Truncates toward zero, saturates at the long bounds, and maps NaN to 0.
            this.setLong((long) value);
        }

        @Override
        public void setDouble(double value) {
            this.setLong((long) value);
        }

        @Override
        public void setBoolean(boolean value) {
            // The int 1 or 0 widens to long.
            this.setLong(value ? 1 : 0);
        }

        @Override
        public void setChar(char value) {
            this.setLong(value);
        }
    }

    /**
     * Entry for float fields. Integral reads truncate toward zero and saturate; integral writes
     * may round.
     */
    private class FloatEntry extends FieldContext.FieldEntry {

        public FloatEntry(Field field) {
            super(field);
        }

        public FloatEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            return this.getFloat();
        }

        @Override
        public byte getByte() {
            // Narrows through int first: a stored 300.5f reads as 300 and then as byte 44.
            return (byte) this.getFloat();
        }

        @Override
        public short getShort() {
            return (short) this.getFloat();
        }

        @Override
        public int getInt() {
            // Truncates toward zero; NaN reads as 0, and values beyond the int range read as
            // Integer.MIN_VALUE or MAX_VALUE.
            return (int) this.getFloat();
        }

        @Override
        public long getLong() {
            return (long) this.getFloat();
        }

        @Override
        public float getFloat() {
            try {
                return m_field.getFloat(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public double getDouble() {
            return this.getFloat();
        }

        @Override
        public boolean getBoolean() {
            // NaN compares unequal to zero and reads as true; -0.0f equals zero and reads as
            // false.
            return this.getFloat() != 0;
        }

        @Override
        public char getChar() {
            return (char) this.getFloat();
        }

        @Override
        public void set(Object value) {
            float val = TypeConversions.INSTANCE.convert(value, float.class);
            this.setFloat(val);
        }

        @Override
        public void setByte(byte value) {
            this.setFloat(value);
        }

        @Override
        public void setShort(short value) {
            this.setFloat(value);
        }

        @Override
        public void setInt(int value) {
            // Large ints may round; 16777217 stores 16777216.0f.
            this.setFloat(value);
        }

        @Override
        public void setLong(long value) {
            this.setFloat(value);
        }

        @Override
        public void setFloat(float value) {
            try {
                m_field.setFloat(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setDouble(double value) {
            // Rounds to the nearest float; magnitudes beyond the float range, such as 1e40, become
            // infinity.
            this.setFloat((float) value);
        }

        @Override
        public void setBoolean(boolean value) {
            this.setFloat(value ? 1f : 0f);
        }

        @Override
        public void setChar(char value) {
            this.setFloat(value);
        }
    }

    /**
     * Entry for double fields. All integral views truncate toward zero and saturate, and the float
     * view may round or overflow to infinity.
     */
    private class DoubleEntry extends FieldContext.FieldEntry {

        public DoubleEntry(Field field) {
            super(field);
        }

        public DoubleEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            return this.getDouble();
        }

        @Override
        public byte getByte() {
            return (byte) this.getDouble();
        }

        @Override
        public short getShort() {
            return (short) this.getDouble();
        }

        @Override
        public int getInt() {
            return (int) this.getDouble();
        }

        @Override
        public long getLong() {
            return (long) this.getDouble();
        }

        @Override
        public float getFloat() {
            // Narrowing to float may round, and a stored 1e40 reads as Float.POSITIVE_INFINITY.
            return (float) this.getDouble();
        }

        @Override
        public double getDouble() {
            try {
                return m_field.getDouble(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public boolean getBoolean() {
            // NaN reads as true, because it compares unequal to 0.
            return this.getDouble() != 0.;
        }

        @Override
        public char getChar() {
            return (char) this.getDouble();
        }

        @Override
        public void set(Object value) {
            double val = TypeConversions.INSTANCE.convert(value, double.class);
            this.setDouble(val);
        }

        @Override
        public void setByte(byte value) {
            this.setDouble(value);
        }

        @Override
        public void setShort(short value) {
            this.setDouble(value);
        }

        @Override
        public void setInt(int value) {
            this.setDouble(value);
        }

        @Override
        public void setLong(long value) {
            // A long above 2^53 may be rounded when stored as a double.
            this.setDouble(value);
        }

        @Override
        public void setFloat(float value) {
            this.setDouble(value);
        }

        @Override
        public void setDouble(double value) {
            try {
                m_field.setDouble(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setBoolean(boolean value) {
            this.setDouble(value ? 1. : 0.);
        }

        @Override
        public void setChar(char value) {
            this.setDouble(value);
        }
    }

    /**
     * Entry for boolean fields. The numeric views expose true as 1 and false as 0, and numeric
     * writes treat any nonzero value as true.
     */
    private class BooleanEntry extends FieldContext.FieldEntry {

        public BooleanEntry(Field field) {
            super(field);
        }

        public BooleanEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            return this.getBoolean();
        }

        @Override
        public byte getByte() {
            return (byte) (this.getBoolean() ? 1 : 0);
        }

        @Override
        public short getShort() {
            return (short) (this.getBoolean() ? 1 : 0);
        }

        @Override
        public int getInt() {
            // true reads as 1 and false as 0, so a value stored with setInt(5) reads back as 1.
            return this.getBoolean() ? 1 : 0;
        }

        @Override
        public long getLong() {
            return this.getBoolean() ? 1L : 0L;
        }

        @Override
        public float getFloat() {
            return this.getBoolean() ? 1f : 0f;
        }

        @Override
        public double getDouble() {
            return this.getBoolean() ? 1. : 0.;
        }

        @Override
        public boolean getBoolean() {
            try {
                return m_field.getBoolean(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public char getChar() {
            return this.getBoolean() ? (char) 1 : (char) 0;
        }

        @Override
        public void set(Object value) {
            boolean val = TypeConversions.INSTANCE.convert(value, boolean.class);
            this.setBoolean(val);
        }

        /**
         * Only zero stores false; setByte(2) stores true, which then reads back through getInt as
         * 1, not 2.
         */
        @Override
        public void setByte(byte value) {
            this.setBoolean(value != 0);
        }

        @Override
        public void setShort(short value) {
            this.setBoolean(value != 0);
        }

        @Override
        public void setInt(int value) {
            this.setBoolean(value != 0);
        }

        @Override
        public void setLong(long value) {
            this.setBoolean(value != 0L);
        }

        @Override
        public void setFloat(float value) {
            // NaN stores true, since NaN != 0f holds; -0.0f stores false.
            this.setBoolean(value != 0f);
        }

        @Override
        public void setDouble(double value) {
            this.setBoolean(value != 0.);
        }

        @Override
        public void setBoolean(boolean value) {
            try {
                m_field.setBoolean(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorSetting(value, ex);
            }
        }

        @Override
        public void setChar(char value) {
            this.setBoolean(value != (char) 0);
        }
    }

    /**
     * Entry for char fields. Numeric reads treat the char as an unsigned 16-bit code, and numeric
     * writes keep its low 16 bits.
     */
    private class CharEntry extends FieldContext.FieldEntry {

        public CharEntry(Field field) {
            super(field);
        }

        public CharEntry(Field field, Map<String, String> propertyMap) {
            super(field, propertyMap);
        }

        @Override
        public Object get() {
            // Autoboxes to Character.
            return this.getChar();
        }

        @Override
        public byte getByte() {
            return (byte) this.getChar();
        }

        @Override
        public short getShort() {
            return (short) this.getChar();
        }

        @Override
        public int getInt() {
            // Widening gives the unsigned code 0..65535, never a negative int.
            return this.getChar();
        }

        @Override
        public long getLong() {
            return this.getChar();
        }

        @Override
        public float getFloat() {
            return this.getChar();
        }

        @Override
        public double getDouble() {
            return this.getChar();
        }

        @Override
        public boolean getBoolean() {
            return this.getChar() != (char) 0;
        }

        @Override
        public char getChar() {
            try {
                return m_field.getChar(m_object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw this.errorRetrieving(ex);
            }
        }

        @Override
        public void set(Object value) {
            // The value is converted to char first, then written through setChar.
            char val = TypeConversions.INSTANCE.convert(value, char.class);
            this.setChar(val);
        }

        @Override
        public void setByte(byte value) {
            this.setChar((char) value);
        }

        @Override
        public void setShort(short value) {
            this.setChar((char) value);
        }

        @Override
        public void setInt(int value) {
            // Keeps the low 16 bits; setInt(65601) stores 'A' (65).
            this.setChar((char) value);
        }

        @Override
        public void setLong(long value) {
            this.setChar((char) value);
        }

        @Override
        public void setFloat(float value) {
            this.setChar((char) value);
        }

        @Override
        public void setDouble(double value) {
            this.setChar((char) value);
        }

        @Override
        public void setBoolean(boolean value) {
            // true stores the character with code 1, not the digit '1'.
            this.setChar(value ? (char) 1 : (char) 0);
        }

        @Override
        public void setChar(char value) {
            try {
                m_field.setChar(m_object, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                // The char is autoboxed into the error message as the character itself, not as its
                // numeric code.
                throw this.errorSetting(value, ex);
            }
        }
    }
}
