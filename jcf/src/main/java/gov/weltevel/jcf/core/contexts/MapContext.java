/*
 * Keeps a context's named values in a ConcurrentHashMap, each held in an entry object that carries
 * its key, a property map and the value. A flag chosen at construction decides the entry kind.
 * When it is on, values go into primitive-typed entries or into an object entry whose class is
 * fixed, and later sets convert to that kind. When it is off, every value is boxed into a plain
 * object entry that stores whatever it is given. The add methods that override the base class
 * build an entry through a create method and hand it to store. Serialization writes the flag, a
 * count and one record per entry tagged with a one-byte code, and readExternal rebuilds the map
 * from those records, so the write and read code tables must agree.
 */
package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.util.conversion.TypeConversions;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements Externalizable, so serialization runs through writeExternal and readExternal instead
 * of default field serialization, and reading needs the public no-argument constructor.
 */
public class MapContext extends AbstractAlterableContext implements Externalizable
{
    /**
     * Checked against the stream's class descriptor on reading, so changing it makes previously
     * written streams unreadable.
     */
    private static final long serialVersionUID = 8119948879095417852L;
	
    /**
     * Set only by the constructor and by readExternal, which replaces the entries at the same
     * time; it shapes entries created afterwards and never converts stored ones.
     */
    private boolean m_isTypeEnforced;
    /**
     * ConcurrentHashMap rejects null keys, so a null key throws NullPointerException on get or
     * put; readExternal swaps in a whole new map object rather than filling this one.
     */
    private Map<String, AlterableEntry> m_entryMap;

    /**
     * Defaults to type enforcement; this is also the constructor Externalizable calls before
     * readExternal, which then overwrites both fields.
     */
    public MapContext()
    {
        this(true);
    }

    public MapContext(boolean isTypeEnforced)
    {
        m_isTypeEnforced = isTypeEnforced;

        m_entryMap = new ConcurrentHashMap<String, AlterableEntry>();
    }

    @Override
    public Set<String> getKeys()
    {
        // Returns a copy, so callers may change it freely; ConcurrentHashMap iteration is weakly
        // consistent, so keys added or removed during the copy may or may not appear.
        return new HashSet<String>(m_entryMap.keySet());
    }

    @Override
    protected AlterableEntry getEntry(String key)
    {
        // Null when no entry exists under the key.
        return m_entryMap.get(key);
    }

    @Override
    protected void addEntry(String key, Object value, Class<?> type)
    {
    	// The type only matters when enforcement is on; see createEntry for how it picks the entry
    	// kind.
    	store(key, createEntry(key, value, type));
    }

    @Override
    protected void addByteEntry(String key, byte value)
    {
        // The typed add methods need no conversion, since the value already has the right
        // primitive type; with enforcement off it is boxed into an ObjectEntry.
        store(key, createByteEntry(key, value));
    }

    @Override
    protected void addShortEntry(String key, short value)
    {
        store(key, createShortEntry(key, value));
    }

    @Override
    protected void addIntEntry(String key, int value)
    {
        store(key, createIntEntry(key, value));
    }

    @Override
    protected void addLongEntry(String key, long value)
    {
    	store(key, createLongEntry(key, value));
    }

    @Override
    protected void addFloatEntry(String key, float value)
    {
    	store(key, createFloatEntry(key, value));
    }

    @Override
    protected void addDoubleEntry(String key, double value)
    {
    	store(key, createDoubleEntry(key, value));
    }

    @Override
    protected void addBooleanEntry(String key, boolean value)
    {
    	store(key, createBooleanEntry(key, value));
    }

    @Override
    protected void addCharEntry(String key, char value)
    {
    	store(key, createCharEntry(key, value));
    }

    /**
     * With enforcement off the type is ignored and the value stored as is. With it on, a null type
     * lets the entry fix its class from the value, each of the eight primitive classes converts
     * the value through TypeConversions and unboxes it into the matching primitive entry, and any
     * other class gives an object entry fixed to that class. For example Integer.class is not
     * int.class, so it takes the last branch and the value stays boxed.
     */
    private AlterableEntry createEntry(String key, Object value, Class<?> type)
    {
    	if (!m_isTypeEnforced)
    	{
    		return new ObjectEntry(key, value);
    	}
    	else
    	{
    		if (type == null)
    		{
    			// The class comes from the value: "abc" fixes String, a null value fixes Object.
    			return new TypeEnforcedObjectEntry(key, value);
    		}
    		else if (type == double.class)
	        {
	        	// Comparing with == works because each primitive class literal is a single Class
	        	// object.
	        	return new DoubleEntry(key, TypeConversions.INSTANCE.convert(value, double.class).doubleValue());
	        }
	        else if (type == int.class)
	        {
	        	return new IntEntry(key, TypeConversions.INSTANCE.convert(value, int.class).intValue());
	        }
	        else if (type == float.class)
	        {
	        	return new FloatEntry(key, TypeConversions.INSTANCE.convert(value, float.class).floatValue());
	        }
	        else if (type == long.class)
	        {
	        	return new LongEntry(key, TypeConversions.INSTANCE.convert(value, long.class).longValue());
	        }
	        else if (type == boolean.class)
	        {
	        	return new BooleanEntry(key, TypeConversions.INSTANCE.convert(value, boolean.class).booleanValue());
	        }
	        else if (type == char.class)
	        {
	        	return new CharEntry(key, TypeConversions.INSTANCE.convert(value, char.class).charValue());
	        }
	        else if (type == byte.class)
	        {
	        	return new ByteEntry(key, TypeConversions.INSTANCE.convert(value, byte.class).byteValue());
	        }
	        else if (type == short.class)
	        {
	        	return new ShortEntry(key, TypeConversions.INSTANCE.convert(value, short.class).shortValue());
	        }
	        else 
	        {
	        	return new TypeEnforcedObjectEntry(key, value, type);
	        }
    	}
    }

    /**
     * Same choice as the other typed create methods: a primitive entry when enforced, otherwise an
     * ObjectEntry holding the autoboxed value, here a Byte.
     */
    private AlterableEntry createByteEntry(String key, byte value)
    {
        if (m_isTypeEnforced)
        {
            return new ByteEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createShortEntry(String key, short value)
    {
        if (m_isTypeEnforced)
        {
            return new ShortEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createIntEntry(String key, int value)
    {
        if (m_isTypeEnforced)
        {
            return new IntEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createLongEntry(String key, long value)
    {
        if (m_isTypeEnforced)
        {
            return new LongEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createFloatEntry(String key, float value)
    {
        if (m_isTypeEnforced)
        {
            return new FloatEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createDoubleEntry(String key, double value)
    {
        if (m_isTypeEnforced)
        {
            return new DoubleEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createBooleanEntry(String key, boolean value)
    {
        if (m_isTypeEnforced)
        {
            return new BooleanEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private AlterableEntry createCharEntry(String key, char value)
    {
        if (m_isTypeEnforced)
        {
            return new CharEntry(key, value);
        }
        else
        {
            return new ObjectEntry(key, value);
        }
    }

    private void store(String key, AlterableEntry entry)
    {
        // put replaces any entry already under the key; the new entry comes from a constructor
        // that takes no property map, so properties of the replaced entry are not carried over.
        m_entryMap.put(key, entry);
    }

    /**
     * Stream layout: the enforcement flag, the entry count, then the entries. The entries are
     * copied first, so the count matches them while other threads change the map.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeBoolean(m_isTypeEnforced);

        List<AlterableEntry> entries = new ArrayList<>(m_entryMap.values());
        out.writeInt(entries.size());

        for (AlterableEntry entry : entries)
        {
            writeEntry(out, entry);
        }
    }

    /**
     * Record layout: key, property count, name and value pairs, a one-byte code naming the entry
     * class, then the value in that class's own form. readEntry reads the fields in this same
     * order, so both must change together. writeUTF limits each string to 65535 encoded bytes and
     * throws UTFDataFormatException beyond that.
     */
    private void writeEntry(ObjectOutput out, AlterableEntry entry) throws IOException
    {
        out.writeUTF(entry.getKey());

        //Properties
        Map<String, String> properties = entry.getProperties();

        out.writeInt(properties.size());

        for (Map.Entry<String, String> property : properties.entrySet())
        {
            out.writeUTF(property.getKey());
            out.writeUTF(property.getValue());
        }

        //Value
        Class<?> entryClass = entry.getClass();

        // Exact class comparison rather than instanceof, so the order of the checks doesn't matter
        // even though TypeEnforcedObjectEntry extends ObjectEntry.
        if (entryClass == IntEntry.class)
        {
            out.writeByte(4);
            out.writeInt(entry.getInt());
        }
        else if (entryClass == DoubleEntry.class)
        {
            out.writeByte(7);
            out.writeDouble(entry.getDouble());
        }
        else if (entryClass == TypeEnforcedObjectEntry.class)
        {
            // The fixed class follows the value so reading can restore it; both go through
            // writeObject, which throws NotSerializableException for a value that isn't
            // serializable.
            out.writeByte(1);
            out.writeObject(entry.get());
            out.writeObject(((TypeEnforcedObjectEntry) entry).m_type);
        }
        else if (entryClass == LongEntry.class)
        {
            out.writeByte(5);
            out.writeLong(entry.getLong());
        }
        else if (entryClass == FloatEntry.class)
        {
            out.writeByte(6);
            out.writeFloat(entry.getFloat());
        }
        else if (entryClass == BooleanEntry.class)
        {
            out.writeByte(8);
            out.writeBoolean(entry.getBoolean());
        }
        else if (entryClass == CharEntry.class)
        {
            out.writeByte(9);
            out.writeChar(entry.getChar());
        }
        else if (entryClass == ByteEntry.class)
        {
            out.writeByte(2);
            out.writeByte(entry.getByte());
        }
        else if (entryClass == ShortEntry.class)
        {
            out.writeByte(3);
            out.writeShort(entry.getShort());
        }
        else
        {
            //ObjectEntry
            out.writeByte(0);
            // Any class not matched above, which among this class's entries is only ObjectEntry,
            // is written with code 0.
            out.writeObject(entry.get());
        }
    }

    /**
     * Entries are collected in a plain HashMap presized to the count, then copied into a new
     * ConcurrentHashMap that replaces the old map in one assignment, so old contents are dropped
     * rather than merged. If two records share a key, the later one wins. A negative count makes
     * the HashMap constructor throw IllegalArgumentException.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Entries rebuilt below keep the kind recorded in the stream; this flag only shapes
        // entries added later.
        m_isTypeEnforced = in.readBoolean();

        int size = in.readInt();

        HashMap<String, AlterableEntry> map = new HashMap<String, AlterableEntry>(size);

        AlterableEntry entry;
        for (int i = 0; i < size; i++)
        {
            entry = readEntry(in);
            map.put(entry.getKey(), entry);
        }

        m_entryMap = new ConcurrentHashMap<String, AlterableEntry>(map);
    }

    /**
     * Reads the record writeEntry wrote, field for field. The property map is passed to each entry
     * constructor so properties survive the round trip; a repeated property name keeps its last
     * value.
     */
    private AlterableEntry readEntry(ObjectInput in) throws IOException, ClassNotFoundException
    {
        String key = in.readUTF();

        //Properties
        int size = in.readInt();

        Map<String, String> propertyMap = new HashMap<String, String>(size);

        String name, value;

        for (int i = 0; i < size; i++)
        {
            name = in.readUTF();
            value = in.readUTF();

            propertyMap.put(name, value);
        }

        //Value
        byte code = in.readByte();

        AlterableEntry entry;

        // Codes must match writeEntry: 0 object, 1 fixed-type object, 2 byte, 3 short, 4 int, 5
        // long, 6 float, 7 double, 8 boolean, 9 char.
        switch (code)
        {
            case 0:
                Object o = in.readObject();
                entry = new ObjectEntry(key, o, propertyMap);
                break;
            case 1:
                // o was declared in case 0 and the switch body is one scope, so this case assigns
                // it without redeclaring it.
                o = in.readObject();

                // A stream object that is not a Class throws ClassCastException here; the
                // constructor below runs the value through TypeConversions again for this type.
                Class<?> type = (Class<?>) in.readObject();

                entry = new TypeEnforcedObjectEntry(key, o, type, propertyMap);
                break;
            case 2:
                byte b = in.readByte();
                entry = new ByteEntry(key, b, propertyMap);
                break;
            case 3:
                short s = in.readShort();
                entry = new ShortEntry(key, s, propertyMap);
                break;
            case 4:
                int i = in.readInt();
                entry = new IntEntry(key, i, propertyMap);
                break;
            case 5:
                long l = in.readLong();
                entry = new LongEntry(key, l, propertyMap);
                break;
            case 6:
                float f = in.readFloat();
                entry = new FloatEntry(key, f, propertyMap);
                break;
            case 7:
                double d = in.readDouble();
                entry = new DoubleEntry(key, d, propertyMap);
                break;
            case 8:
                boolean bo = in.readBoolean();
                entry = new BooleanEntry(key, bo, propertyMap);
                break;
            case 9:
                char c = in.readChar();
                entry = new CharEntry(key, c, propertyMap);
                break;
            default:
                // With an unknown code the size of the value is unknown, so the rest of the stream
                // can't be located; reading ends with this exception.
                throw new IOException("Unknown entry code: " + code);
        }

        return entry;
    }

    /**
     * Fixes the key at creation, so a key can't change, only be replaced by storing a new entry.
     * The one-argument constructor calls super() with no property map, while the two-argument one
     * passes on a map read from a stream. Being a non-static inner class, each entry keeps a
     * reference to the MapContext that made it.
     */
    private abstract class MapEntry extends AbstractAlterableEntry
    {
        protected final String m_key;

        protected MapEntry(String key)
        {
            super();

            m_key = key;
        }

        protected MapEntry(String key, Map<String, String> propertyMap)
        {
            super(propertyMap);

            m_key = key;
        }

        @Override
        public String getKey()
        {
            return m_key;
        }
    }

    /**
     * Holds any value with no conversion: set stores whatever it gets and get returns it as
     * stored, boxed primitives included. The key-only constructor leaves the value null.
     */
    private class ObjectEntry extends MapEntry
    {
        protected Object m_value;

        public ObjectEntry(String key)
        {
            super(key);
        }

        public ObjectEntry(String key, Object value)
        {
            super(key);

            m_value = value;
        }

        public ObjectEntry(String key, Object value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public void set(Object value)
        {
            m_value = value;
        }
    }

    /**
     * Its class is final once built, so set converts every later value to that same class through
     * TypeConversions.
     */
    private class TypeEnforcedObjectEntry extends ObjectEntry
    {
        protected final Class<?> m_type;

        /**
         * Infers the class from the value: "abc" gives String, 5 gives Integer, null gives Object;
         * the value itself is stored unconverted.
         */
        public TypeEnforcedObjectEntry(String key, Object value)
        {
            super(key);

            m_value = value;

            m_type = m_value == null ? Object.class : m_value.getClass();
        }

        public TypeEnforcedObjectEntry(String key, Object value, Class<?> type)
        {
            super(key);

            // Assigned before the conversion below, which reads it.
            m_type = type;

            m_value = TypeConversions.INSTANCE.convert(value, m_type);
        }

        public TypeEnforcedObjectEntry(String key, Object value, Class<?> type, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_type = type;

            m_value = TypeConversions.INSTANCE.convert(value, m_type);
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, m_type);
        }
    }

    /**
     * Getters widen the byte and setters narrow with Java casts, so out-of-range input wraps
     * rather than failing.
     */
    private class ByteEntry extends MapEntry
    {
        private byte m_value;

        public ByteEntry(String key)
        {
            super(key);
        }

        public ByteEntry(String key, byte value)
        {
            super(key);

            m_value = value;
        }

        public ByteEntry(String key, byte value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }
        
        @Override
        public byte getByte()
        {
            return m_value;
        }

        @Override
        public short getShort()
        {
            return (short) m_value;
        }

        @Override
        public int getInt()
        {
            return m_value;
        }

        @Override
        public long getLong()
        {
            return m_value;
        }

        @Override
        public float getFloat()
        {
            return m_value;
        }

        @Override
        public double getDouble()
        {
            return m_value;
        }

        @Override
        public boolean getBoolean()
        {
            // Any nonzero value is true: both -1 and 1 give true.
            return m_value != 0;
        }

        @Override
        public char getChar()
        {
            // A negative byte sign-extends: -1 becomes character 65535.
            return (char) m_value;
        }

        @Override
        public void set(Object value)
        {
            // Unlike the primitive setters, this goes through TypeConversions, so its rules for
            // out-of-range or non-numeric input apply.
            m_value = TypeConversions.INSTANCE.convert(value, byte.class).byteValue();
        }

        @Override
        public void setByte(byte value)
        {
            m_value = value;
        }

        @Override
        public void setShort(short value)
        {
            m_value = (byte) value;
        }

        @Override
        public void setInt(int value)
        {
            // Keeps the low 8 bits: 300 becomes 44, 200 becomes -56.
            m_value = (byte) value;
        }

        @Override
        public void setLong(long value)
        {
            m_value = (byte) value;
        }

        @Override
        public void setFloat(float value)
        {
            // Floats truncate toward zero and pass through int first: 3.9f gives 3, and 300.5f
            // gives 300, then 44.
            m_value = (byte) value;
        }

        @Override
        public void setDouble(double value)
        {
            // 1e10 first saturates to int 2147483647, whose low 8 bits give -1; NaN gives 0.
            m_value = (byte) value;
        }

        @Override
        public void setBoolean(boolean value)
        {
            m_value = (byte) (value ? 1 : 0);
        }

        @Override
        public void setChar(char value)
        {
            // Character 200 gives -56.
            m_value = (byte) value;
        }
    }

    /**
     * Same scheme as ByteEntry with 16 bits.
     */
    private class ShortEntry extends MapEntry
    {
        private short m_value;

        public ShortEntry(String key)
        {
            super(key);
        }

        public ShortEntry(String key, short value)
        {
            super(key);

            m_value = value;
        }

        public ShortEntry(String key, short value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        @Override
        public byte getByte()
        {
            // Keeps the low 8 bits: 300 gives 44.
            return (byte) m_value;
        }

        @Override
        public short getShort()
        {
            return m_value;
        }

        @Override
        public int getInt()
        {
            return m_value;
        }

        @Override
        public long getLong()
        {
            return m_value;
        }

        @Override
        public float getFloat()
        {
            return m_value;
        }

        @Override
        public double getDouble()
        {
            return m_value;
        }

        @Override
        public boolean getBoolean()
        {
            return m_value != 0;
        }

        @Override
        public char getChar()
        {
            // A negative short sign-extends: -1 becomes character 65535.
            return (char) m_value;
        }

        @Override
        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, short.class).shortValue();
        }

        @Override
        public void setByte(byte value)
        {
            m_value = value;
        }

        @Override
        public void setShort(short value)
        {
            m_value = value;
        }

        @Override
        public void setInt(int value)
        {
            // Keeps the low 16 bits: 70000 gives 4464.
            m_value = (short) value;
        }

        @Override
        public void setLong(long value)
        {
            m_value = (short) value;
        }

        @Override
        public void setFloat(float value)
        {
            m_value = (short) value;
        }

        @Override
        public void setDouble(double value)
        {
            // 1e10 saturates to int 2147483647, whose low 16 bits give -1; NaN gives 0.
            m_value = (short) value;
        }

        @Override
        public void setBoolean(boolean value)
        {
            m_value = (short) (value ? 1 : 0);
        }

        @Override
        public void setChar(char value)
        {
            m_value = (short) value;
        }
    }

    private class IntEntry extends MapEntry
    {
        private int m_value;

        public IntEntry(String key)
        {
            super(key);
        }

        public IntEntry(String key, int value)
        {
            super(key);

            m_value = value;
        }

        public IntEntry(String key, int value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public byte getByte()
        {
            // Keeps the low 8 bits: 300 gives 44.
            return (byte) m_value;
        }

        public short getShort()
        {
            return (short) m_value;
        }

        public int getInt()
        {
            return m_value;
        }

        public long getLong()
        {
            return m_value;
        }

        public float getFloat()
        {
            // A float holds 24 significant bits, so 16777217 comes back as 16777216.0.
            return m_value;
        }

        public double getDouble()
        {
            return m_value;
        }

        public boolean getBoolean()
        {
            return m_value != 0;
        }

        public char getChar()
        {
            // Keeps the low 16 bits: 65537 gives character 1.
            return (char) m_value;
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, int.class).intValue();
        }

        public void setByte(byte value)
        {
            m_value = value;
        }

        public void setShort(short value)
        {
            m_value = value;
        }

        public void setInt(int value)
        {
            m_value = value;
        }

        public void setLong(long value)
        {
            // Keeps the low 32 bits: 4294967297L gives 1.
            m_value = (int) value;
        }

        public void setFloat(float value)
        {
            m_value = (int) value;
        }

        public void setDouble(double value)
        {
            // Truncates and saturates: 1e20 gives 2147483647, -1e20 gives -2147483648, NaN gives
            // 0.
            m_value = (int) value;
        }

        public void setBoolean(boolean value)
        {
            m_value = (value ? 1 : 0);
        }

        public void setChar(char value)
        {
            m_value = value;
        }
    }

    private class LongEntry extends MapEntry
    {
        private long m_value;

        public LongEntry(String key)
        {
            super(key);
        }

        public LongEntry(String key, long value)
        {
            super(key);

            m_value = value;
        }

        public LongEntry(String key, long value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public byte getByte()
        {
            return (byte) m_value;
        }

        public short getShort()
        {
            return (short) m_value;
        }

        public int getInt()
        {
            // Keeps the low 32 bits: 4294967297L gives 1.
            return (int) m_value;
        }

        public long getLong()
        {
            return m_value;
        }

        public float getFloat()
        {
            // Precision beyond 24 bits is lost: 16777217 gives 16777216.0.
            return m_value;
        }

        public double getDouble()
        {
            // Values past 2^53 round: 9007199254740993 gives 9007199254740992.0.
            return m_value;
        }

        public boolean getBoolean()
        {
            return m_value != 0;
        }

        public char getChar()
        {
            return (char) m_value;
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, long.class).longValue();
        }

        public void setByte(byte value)
        {
            m_value = value;
        }

        public void setShort(short value)
        {
            m_value = value;
        }

        public void setInt(int value)
        {
            m_value = value;
        }

        public void setLong(long value)
        {
            m_value = value;
        }

        public void setFloat(float value)
        {
            m_value = (long) value;
        }

        public void setDouble(double value)
        {
            // Truncates and saturates at the long limits; NaN gives 0.
            m_value = (long) value;
        }

        public void setBoolean(boolean value)
        {
            m_value = (value ? 1 : 0);
        }

        public void setChar(char value)
        {
            // char is unsigned, so this never stores a negative value.
            m_value = value;
        }
    }

    private class FloatEntry extends MapEntry
    {
        private float m_value;

        public FloatEntry(String key)
        {
            super(key);
        }

        public FloatEntry(String key, float value)
        {
            super(key);

            m_value = value;
        }

        public FloatEntry(String key, float value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public byte getByte()
        {
            // Passes through int first: 300.5f truncates to 300, then its low 8 bits give 44.
            return (byte) m_value;
        }

        public short getShort()
        {
            return (short) m_value;
        }

        public int getInt()
        {
            // Truncates toward zero and saturates: -2.7f gives -2, NaN gives 0.
            return (int) m_value;
        }

        public long getLong()
        {
            return (long) m_value;
        }

        public float getFloat()
        {
            return m_value;
        }

        public double getDouble()
        {
            return m_value;
        }

        public boolean getBoolean()
        {
            // NaN is unequal to 0 and reads as true; -0.0f equals 0 and reads false.
            return m_value != 0;
        }

        public char getChar()
        {
            // -1.0f becomes int -1, then character 65535.
            return (char) m_value;
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, float.class).floatValue();
        }

        public void setByte(byte value)
        {
            m_value = value;
        }

        public void setShort(short value)
        {
            m_value = value;
        }

        public void setInt(int value)
        {
            // Ints above 2^24 may round: 16777217 is stored as 16777216.0f.
            m_value = value;
        }

        public void setLong(long value)
        {
            m_value = (float) value;
        }

        public void setFloat(float value)
        {
            m_value = value;
        }

        public void setDouble(double value)
        {
            // Rounds to the nearest float; magnitudes past float range, such as 1e300, become
            // infinity.
            m_value = (float) value;
        }

        public void setBoolean(boolean value)
        {
            m_value = (value ? 1.0f : 0.0f);
        }

        public void setChar(char value)
        {
            m_value = value;
        }
    }

    private class DoubleEntry extends MapEntry
    {
        private double m_value;

        public DoubleEntry(String key)
        {
            super(key);
        }

        public DoubleEntry(String key, double value)
        {
            super(key);

            m_value = value;
        }

        public DoubleEntry(String key, double value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public byte getByte()
        {
            return (byte) m_value;
        }

        public short getShort()
        {
            return (short) m_value;
        }

        public int getInt()
        {
            // Truncates toward zero and saturates; NaN gives 0.
            return (int) m_value;
        }

        public long getLong()
        {
            return (long) m_value;
        }

        public float getFloat()
        {
            // Rounds to float; 1e300 becomes infinity.
            return (float) m_value;
        }

        public double getDouble()
        {
            return m_value;
        }

        public boolean getBoolean()
        {
            // NaN reads as true, -0.0 as false.
            return m_value != 0;
        }

        public char getChar()
        {
            return (char) m_value;
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, double.class).doubleValue();
        }

        public void setByte(byte value)
        {
            m_value = value;
        }

        public void setShort(short value)
        {
            m_value = value;
        }

        public void setInt(int value)
        {
            m_value = value;
        }

        public void setLong(long value)
        {
            // Longs past 2^53 may round.
            m_value = value;
        }

        public void setFloat(float value)
        {
            m_value = value;
        }

        public void setDouble(double value)
        {
            m_value = value;
        }

        public void setBoolean(boolean value)
        {
            m_value = (value ? 1.0 : 0.0);
        }

        public void setChar(char value)
        {
            m_value = value;
        }
    }

    /**
     * Numbers read back only as 1 or 0, and any nonzero number written sets true, so setInt(5)
     * followed by getInt() gives 1, not 5.
     */
    private class BooleanEntry extends MapEntry
    {
        private boolean m_value;

        public BooleanEntry(String key)
        {
            super(key);
        }

        public BooleanEntry(String key, boolean value)
        {
            super(key);

            m_value = value;
        }

        public BooleanEntry(String key, boolean value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public byte getByte()
        {
            return (byte) (m_value ? 1 : 0);
        }

        public short getShort()
        {
            return (short) (m_value ? 1 : 0);
        }

        public int getInt()
        {
            return m_value ? 1 : 0;
        }

        public long getLong()
        {
            return m_value ? 1 : 0;
        }

        public float getFloat()
        {
            return m_value ? 1 : 0;
        }

        public double getDouble()
        {
            return m_value ? 1 : 0;
        }

        public boolean getBoolean()
        {
            return m_value;
        }

        public char getChar()
        {
            return (char) (m_value ? 1 : 0);
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, boolean.class).booleanValue();
        }

        public void setByte(byte value)
        {
            m_value = value != 0;
        }

        public void setShort(short value)
        {
            m_value = value != 0;
        }

        public void setInt(int value)
        {
            m_value = value != 0;
        }

        public void setLong(long value)
        {
            m_value = value != 0;
        }

        public void setFloat(float value)
        {
            m_value = value != 0;
        }

        public void setDouble(double value)
        {
            // NaN is nonzero here and sets true; -0.0 compares equal to 0 and sets false.
            m_value = value != 0;
        }

        public void setBoolean(boolean value)
        {
            m_value = value;
        }

        public void setChar(char value)
        {
            m_value = value != 0;
        }
    }

    /**
     * Holds an unsigned 16-bit value: setters wrap into 0 to 65535, and widening getters fill with
     * zeros, never a sign.
     */
    private class CharEntry extends MapEntry
    {
        private char m_value;

        public CharEntry(String key)
        {
            super(key);
        }

        public CharEntry(String key, char value)
        {
            super(key);

            m_value = value;
        }

        public CharEntry(String key, char value, Map<String, String> propertyMap)
        {
            super(key, propertyMap);

            m_value = value;
        }

        public Object get()
        {
            return m_value;
        }

        public byte getByte()
        {
            // Keeps the low 8 bits: 200 gives -56.
            return (byte) m_value;
        }

        public short getShort()
        {
            // Values above 32767 wrap: 40000 gives -25536.
            return (short) m_value;
        }

        public int getInt()
        {
            return (int) m_value;
        }

        public long getLong()
        {
            return (long) m_value;
        }

        public float getFloat()
        {
            return (float) m_value;
        }

        public double getDouble()
        {
            return m_value;
        }

        public boolean getBoolean()
        {
            return m_value != 0;
        }

        public char getChar()
        {
            return m_value;
        }

        public void set(Object value)
        {
            m_value = TypeConversions.INSTANCE.convert(value, char.class).charValue();
        }

        public void setByte(byte value)
        {
            // Negative bytes wrap: -1 gives 65535.
            m_value = (char) value;
        }

        public void setShort(short value)
        {
            m_value = (char) value;
        }

        public void setInt(int value)
        {
            // Keeps the low 16 bits: 65601 gives 65.
            m_value = (char) value;
        }

        public void setLong(long value)
        {
            m_value = (char) value;
        }

        public void setFloat(float value)
        {
            // Passes through int first: 65.9f gives 65, -1.0f gives 65535.
            m_value = (char) value;
        }

        public void setDouble(double value)
        {
            m_value = (char) value;
        }

        public void setBoolean(boolean value)
        {
            m_value = (char) (value ? 1 : 0);
        }

        public void setChar(char value)
        {
            m_value = value;
        }
    }
}
