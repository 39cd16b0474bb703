/*
 * Layers an empty MapContext overlay over a modifiable wrapped context, so that keys and
 * properties the wrapped context lacks can still be stored. Every single-key read and write first
 * asks the wrapped context whether it contains the key. If it does, the call goes to the wrapped
 * context; otherwise it goes to the overlay. Property writes refine this per name: a name the
 * wrapped context already has is stored there, while a new name for a wrapped key goes to the
 * overlay under a placeholder entry.
 */
package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.core.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An alterable context that allows properties and keys to be added to the back-up context.
 */
public class AlterableContext implements Context, Serializable {
private static final long serialVersionUID = 4518080502695563222L;
    
    // The actual back-up context
    private Context m_context;
    
    // The alterable context to allow modifications
    private Context m_alterableContext;
    
    /**
     * The null check must stay first, or a null argument would fail inside isModifiable with
     * NullPointerException instead of IllegalArgumentException. An unmodifiable context is
     * rejected because writes for keys it contains are sent straight to it.
     */
    public AlterableContext(Context context) {
        
        if (context == null) {
            throw new IllegalArgumentException("Wrapped context cannot be null");
        } else if (!context.isModifiable()) {
            throw new IllegalArgumentException("Wrapped context must be modifiable");
        }
        
        m_context = context;
        // The overlay starts empty, so right after construction every key the wrapped context
        // lacks is unknown.
        m_alterableContext = new MapContext();
    }
    
    @Override
    public boolean contains(String key) {
        // A key counts as present if either layer holds it; the overlay is asked only when the
        // wrapped context answers false.
        return m_context.contains(key) || m_alterableContext.contains(key);
    }
    
    @Override
    public boolean containsProperty(String key, String propertyName) {
        return m_context.containsProperty(key, propertyName) || m_alterableContext.containsProperty(key, propertyName);
    }
    
    @Override
    public Set<String> getKeys() {
        
        // Starts from the set returned by the wrapped context and adds the overlay's keys into
        // that same set in place, so a key held by both layers appears once.
        Set<String> keys =  m_context.getKeys();
        keys.addAll(m_alterableContext.getKeys());
        return keys;
    }
    
    @Override
    public Object get(String key) {
        
        // The wrapped context is authoritative for any key it contains. Because it is checked on
        // every call, a key it gains later hides an overlay entry with the same key.
        if (m_context.contains(key)) {
            return m_context.get(key);
        } else {
            return m_alterableContext.get(key);
        }
    }
    
    @Override
    public Map<String, String> getProperties(String key) {
        
        // The wrapped context's map is the base, and overlay entries are added with putIfAbsent,
        // so a name in both keeps the wrapped value. For example, wrapped {x=1} and overlay {x=9,
        // y=2} give {x=1, y=2}. The overlay is read only when it contains the key, which is why
        // the property puts below register a placeholder entry first.
        if (m_context.contains(key)) {
            
            Map<String, String> props = m_context.getProperties(key);
            
            if (m_alterableContext.contains(key)) {
                
                Map<String, String> altProps = m_alterableContext.getProperties(key);
                
                for (Map.Entry<String, String> entry : altProps.entrySet()) {
                    props.putIfAbsent(entry.getKey(), entry.getValue());
                }
            }
            
            return props;
            
        } else {
            return m_alterableContext.getProperties(key);
        }
    }
    
    @Override
    public String getProperty(String key, String propertyName) {
        
        // Only the property name is checked here; the key is passed on to the layers unchecked.
        if (propertyName == null) {
            throw new NullPointerException("Property name cannot be null");
        }
        
        if (m_context.contains(key)) {
            
            if (m_context.containsProperty(key, propertyName)) {
                
                return m_context.getProperty(key, propertyName);
                
            } else {
                
                // The wrapped context has the key but not this name, so the overlay is tried, and
                // only if it holds the key; otherwise the name is reported missing.
                if (m_alterableContext.contains(key)) { 
                    return m_alterableContext.getProperty(key, propertyName);
                    
                } else {
                    throw new IllegalArgumentException("Property \"" + propertyName + "\" not found for key \"" + key + "\"");
                }
            }
            
        } else {
            // For keys the wrapped context lacks, the overlay alone decides the answer, including
            // any error for a missing key or name.
            return m_alterableContext.getProperty(key, propertyName);
        }
    }
    
    @Override
    public boolean isModifiable() {
        return true;
    }
    
    @Override
    public boolean isAlterable() {
        return true;
    }
    
    @Override
    public void put(String key, Object value) {
        
        // A key already in the wrapped context is overwritten there; a new key goes to the
        // overlay, so no write through this wrapper adds a key to the wrapped context.
        if (m_context.contains(key)) {
            
            m_context.put(key, value);
            
        } else {
            m_alterableContext.put(key, value);
        }
    }
    
    @Override
    public void putProperties(String key, Map<String, String> propertyMap) {
        
        // For a wrapped key, the whole map is first written to the wrapped context. The names it
        // still lacks are then found by copying the input and removing every name the wrapped
        // context now reports. If any remain, the full input map is also written to the overlay.
        // For example, with input {a=1, b=2}, if the wrapped context afterwards reports only a,
        // the leftover {b=2} is non-empty, so the overlay receives {a=1, b=2}.
        if (m_context.contains(key)) {
            
            m_context.putProperties(key, propertyMap);
            
            Map<String, String> props = new HashMap<>(propertyMap);
            props.keySet().removeAll(m_context.getProperties(key).keySet());
            
            if (!props.isEmpty()) {
                
                if (!m_alterableContext.contains(key)) {
                    // Stores the key with itself as value so that the overlay contains it. Without
                    // this entry, getProperty and getProperties would never read the overlay's
                    // properties for this key.
                    m_alterableContext.put(key, key);
                }
                
                m_alterableContext.putProperties(key, propertyMap);
            }
            
        } else {
            m_alterableContext.putProperties(key, propertyMap);
        }
    }
    
    @Override
    public void putProperty(String key, String propertyName, String propertyValue) {
        
        // An existing name on a wrapped key is updated in the wrapped context. A new name for a
        // wrapped key goes to the overlay. For example, for wrapped key k holding only x,
        // putProperty(k, y, 1) creates k in the overlay and stores y there, after which
        // getProperty(k, y) returns 1 through the overlay branch.
        if (m_context.contains(key)) {
            
            if (m_context.containsProperty(key, propertyName)) {
                m_context.putProperty(key, propertyName, propertyValue);
                
            } else {
                
                if (!m_alterableContext.contains(key)) {
                    m_alterableContext.put(key, key);
                } 
                
                m_alterableContext.putProperty(key, propertyName, propertyValue);
            }
            
        } else {
            m_alterableContext.putProperty(key, propertyName, propertyValue);
        }
    }
    
    /**
     * Each typed getter routes as get does: the wrapped context answers when it contains the key,
     * otherwise the overlay. Any conversion or type error comes from whichever layer answers.
     */
    @Override
    public byte getByte(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getByte(key);
            
        } else {
            return m_alterableContext.getByte(key);
        }
    }
    
    @Override
    public short getShort(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getShort(key);
            
        } else {
            return m_alterableContext.getShort(key);
        }
    }
    
    @Override
    public int getInt(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getInt(key);
            
        } else {
            return m_alterableContext.getInt(key);
        }
    }
    
    @Override
    public long getLong(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getLong(key);
            
        } else {
            return m_alterableContext.getLong(key);
        }
    }
    
    @Override
    public float getFloat(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getFloat(key);
            
        } else {
            return m_alterableContext.getFloat(key);
        }
    }
    
    @Override
    public double getDouble(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getDouble(key);
            
        } else {
            return m_alterableContext.getDouble(key);
        }
    }
    
    @Override
    public boolean getBoolean(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getBoolean(key);
            
        } else {
            return m_alterableContext.getBoolean(key);
        }
    }
    
    @Override
    public char getChar(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getChar(key);
            
        } else {
            return m_alterableContext.getChar(key);
        }
    }
    
    @Override
    public String getString(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getString(key);
            
        } else {
            return m_alterableContext.getString(key);
        }
    }
    
    /**
     * Array getters use the same routing and return whatever array the answering layer returns; no
     * copy is made here.
     */
    @Override
    public byte[] getByteArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getByteArray(key);
            
        } else {
            return m_alterableContext.getByteArray(key);
        }
    }
    
    @Override
    public short[] getShortArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getShortArray(key);
            
        } else {
            return m_alterableContext.getShortArray(key);
        }
    }
    
    @Override
    public int[] getIntArray(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getIntArray(key);
            
        } else {
            return m_alterableContext.getIntArray(key);
        }
    }
    
    @Override
    public long[] getLongArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getLongArray(key);
            
        } else {
            return m_alterableContext.getLongArray(key);
        }
    }
    
    @Override
    public float[] getFloatArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getFloatArray(key);
            
        } else {
            return m_alterableContext.getFloatArray(key);
        }
    }
    
    @Override
    public double[] getDoubleArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getDoubleArray(key);
            
        } else {
            return m_alterableContext.getDoubleArray(key);
        }
    }
    
    @Override
    public boolean[] getBooleanArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getBooleanArray(key);
            
        } else {
            return m_alterableContext.getBooleanArray(key);
        }
    }
    
    @Override
    public char[] getCharArray(String key) {
        
        if (m_context.contains(key)) {
            return m_context.getCharArray(key);
            
        } else {
            return m_alterableContext.getCharArray(key);
        }
    }
    
    @Override
    public String[] getStringArray(String key)  {
        
        if (m_context.contains(key)) {
            return m_context.getStringArray(key);
            
        } else {
            return m_alterableContext.getStringArray(key);
        }
    }
    
    /**
     * Typed puts route as put does: the wrapped context is updated only for keys it already holds,
     * and any new key of any type lands in the overlay, where later typed gets find it.
     */
    @Override
    public void putByte(String key, byte value) {
        
        if (m_context.contains(key)) {
            m_context.putByte(key, value);
            
        } else {
            m_alterableContext.putByte(key, value);
        }
    }
    
    @Override
    public void putShort(String key, short value) {
        
        if (m_context.contains(key)) {
            m_context.putShort(key, value);
            
        } else {
            m_alterableContext.putShort(key, value);
        }
    }
    
    @Override
    public void putInt(String key, int value) {
        
        if (m_context.contains(key)) {
            m_context.putInt(key, value);
            
        } else {
            m_alterableContext.putInt(key, value);
        }
    }
    
    @Override
    public void putLong(String key, long value) {
        
        if (m_context.contains(key)) {
            m_context.putLong(key, value);
            
        } else {
            m_alterableContext.putLong(key, value);
        }
    }
    
    @Override
    public void putFloat(String key, float value) {
        
        if (m_context.contains(key)) {
            m_context.putFloat(key, value);
            
        } else {
            m_alterableContext.putFloat(key, value);
        }
    }
    
    @Override
    public void putDouble(String key, double value)  {
        
        if (m_context.contains(key)) {
            m_context.putDouble(key, value);
            
        } else {
            m_alterableContext.putDouble(key, value);
        }
    }
    
    @Override
    public void putBoolean(String key, boolean value) {
        
        if (m_context.contains(key)) {
            m_context.putBoolean(key, value);
            
        } else {
            m_alterableContext.putBoolean(key, value);
        }
    }
    
    @Override
    public void putChar(String key, char value) {
        
        if (m_context.contains(key)) {
            m_context.putChar(key, value);
            
        } else {
            m_alterableContext.putChar(key, value);
        }
    }
}
