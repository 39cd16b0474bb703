package gov.weltevel.jcf.core.contexts;

import gov.weltevel.jcf.core.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Combines multiple contexts into a single context.
 * A primary context is backed by several back-up contexts.
 * For queries, the primary context is queried first, followed by the back-up
 * contexts in order.  So the order that contexts are presented matters.
 * 
 * Bulk queries like keys and properties get combined from all contexts.
 * 
 * <p> All modifications are passed to the primary context only.
 */
public class CombinedContext implements Context, Serializable {
/**
 * Changing this value makes instances serialized under the old value fail to deserialize.
 */
private static final long serialVersionUID = 7538178438531134830L;
    
    // Primary context; receives all modifications.
    private final Context m_primaryContext;
    
    // Back-up contexts queried after the primary context.
    private final List<Context> m_backupContexts;
    
    /**
     * Creates a combined context with a primary context of type MapContext.
     */
    public CombinedContext() {
        // An empty MapContext primary with no back-ups.
        this(new MapContext());
    }

    /**
     * Create a combined context with a back-up context behind the primary context.
     * 
     * @param primaryContext   Primary Context
     * @param backupContexts   Array of back-up contexts.
     */
    public CombinedContext(Context primaryContext, Context... backupContexts) {
        // Arrays.asList only wraps the varargs array; createContextList copies it, so later
        // changes to that array do not reach this context.
        this(primaryContext, Arrays.asList(backupContexts));
    }
    
    /**
     * Create a combined context with a back-up context behind the primary context.
     * 
     * @param backupContexts   List of back-up contexts.
     * @param primaryContext   Primary Context
     */
    public CombinedContext(Context primaryContext, List<Context> backupContexts) {

        if (primaryContext == null) {
            throw new IllegalArgumentException("Primary context cannot be null");
        } else {
            m_primaryContext = primaryContext;
            // Null entries are dropped and CombinedContext entries are flattened, so lookups never
            // meet a null or a nested combined context.
            m_backupContexts = createContextList(backupContexts);
        }
    }
    
    /**
     * Removes null contexts and flattens CombinedContexts for composability.
     * @param backupContexts list of contexts, some possibly null or combined
     * @return non-null, uncombined back-up contexts
     */
    private static List<Context> createContextList(List<Context> backupContexts) {
        
        if (backupContexts == null) {
            // A null list is treated the same as an empty one.
            return new ArrayList<>();
        }
        
        List<Context> contexts = new ArrayList<>();
        
        // this is a shallow list; contexts that were combined will not be
        // "recombined," and if those contexts are later modified, the combined context
        // will still be affected
        for(Context context : backupContexts) {
            
            if (context != null) {
                
                // Flattening copies the nested primary and back-ups in order, keeping their lookup
                // priority. For example, backups [X, CC(P, [Y])] become [X, P, Y]. The nested
                // context's later put calls still reach P.
                if (context instanceof CombinedContext) {
                    
                    CombinedContext cc = (CombinedContext) context;
                    
                    contexts.add(cc.m_primaryContext);
                    contexts.addAll(cc.m_backupContexts);
                    
                } else {
                    contexts.add(context);
                }
            }
        }
        
        return contexts;
    }
    
    /**
     * Returns true if any contained contexts contain the key.
     * 
     * @param key Key to search for.
     * @return TRUE if any contexts contain the key and FALSE otherwise.
     */
    @Override
    public boolean contains(String key) {

        if (m_primaryContext.contains(key)) {
            return true;
        }

        for(Context context : m_backupContexts) {
            if (context.contains(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns TRUE if any contexts contains the property. False otherwise.
     */
    @Override
    public boolean containsProperty(String key, String propertyName) {
        
        if (m_primaryContext.containsProperty(key, propertyName)) {
            return true;
        }
        
        for(Context context : m_backupContexts) {
            if (context.containsProperty(key, propertyName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Combines the keys from all contained contexts as a set.
     */
    @Override
    public Set<String> getKeys() {

        // The primary's key set is extended in place, so it must be mutable; if the primary
        // returns its live key set, back-up keys are added to it.
        Set<String> keys = m_primaryContext.getKeys();

        for(Context context : m_backupContexts) {
            keys.addAll(context.getKeys());
        }

        return keys;
    }
    
    /**
     * Returns the value for the key in the primary context.
     * If the key is not found, the contained contexts are queried until the key
     * is found/contained.
     * 
     * If an object cannot be found with the specified key, then an IllegalArgumentException is thrown.
     */
    @Override
    public Object get(String key) {
        Context context = getContext(key);
        // getContext already throws for a null or unknown key, so context is never null here.
        return context.get(key);
    }
    
    /**
     * Return the properties for the specified key.
     * 
     * Returns all properties defined thus far from primary context through backup contexts.
     * If two contexts define the same property for the same key, the property in the later
     *  context is not included.
     */
    @Override
    public Map<String, String> getProperties(String key) {
        
        // A null key fails here with a NullPointerException rather than inside a wrapped context.
        verifyKeyNotNull(key);
        Map<String, String> properties;
        boolean found;
        
        if (m_primaryContext.contains(key)) {
            // The primary's own map receives the back-up entries below, so it must be mutable.
            properties = m_primaryContext.getProperties(key);
            found = true;
        } else {
            properties = new HashMap<>();
            found = false;
        }
        
        for(Context context : m_backupContexts) {
            
            if (context.contains(key)) {
                // does not replace or overwrite any pre-existing entries
                Map<String, String> prop = context.getProperties(key);
                for(Map.Entry<String, String> entry : prop.entrySet()) {
                    properties.putIfAbsent(entry.getKey(), entry.getValue());
                }
                
                // found stays false only if no context holds the key; an empty property map for a
                // held key is still returned.
                found = true;
            }
        }
        
        if (found) {
            return properties;
            
        } else {
            throw new IllegalArgumentException("Key \"" + key + "\" not found");
        }
    }
    
    /**
     * Returns the property value for the specified key and property name.
     * If the primary context does not define the property, the backup contexts are searched
     * in order.
     * Properties are not combined: only the first value is returned.
     */
    @Override
    public String getProperty(String key, String propertyName) {
        
        verifyKeyNotNull(key);
        verifyPropertyNameNotNull(propertyName);
        
        // Contexts are searched per property, not per key, so a property can come from a back-up
        // even when the primary holds the key.
        if (m_primaryContext.containsProperty(key, propertyName)) {
            return m_primaryContext.getProperty(key, propertyName);
        } else {

            for (Context context : m_backupContexts) {
                
                if (context.containsProperty(key, propertyName)) {
                    return context.getProperty(key, propertyName);
                }
            }

            throw new IllegalArgumentException("Property \"" + propertyName + "\" not found for key \"" + key + "\"");
        }
    }

    /**
     * Returns whether the primary context is modifiable.
     */
    @Override
    public boolean isModifiable() {
        // Reflects only the primary, since every write goes there; back-ups may be read-only.
        return m_primaryContext.isModifiable();
    }

    @Override
    public boolean isAlterable() {
        return m_primaryContext.isAlterable();
    }
    
    /**
     * Sets the key and value in the primary context.
     */
    @Override
    public void put(String key, Object value) {
        // Writes never touch back-ups, so a key also held by a back-up is shadowed by the primary
        // from then on.
        m_primaryContext.put(key, value);
    }

    /**
     * Sets the property for the key in the primary context.
     */
    @Override
    public void putProperty(String key, String propertyName, String propertyValue) {
        m_primaryContext.putProperty(key, propertyName, propertyValue);
    }

    /**
     * Sets the properties for the key in the primary context.
     */
    @Override
    public void putProperties(String key, Map<String, String> propertyMap) {

        m_primaryContext.putProperties(key, propertyMap);
    }

    @Override
    public void put(String key, Object value, Class<?> clazz) {

        // Forwards the typed put to the primary, as for every other write.
        m_primaryContext.put(key, value, clazz);
    }
    
    /**
     * Returns the primary context.
     */
    public Context getPrimaryContext() {
        return m_primaryContext;
    }

    @Override
    public byte getByte(String key) {

        Context context = getContext(key);
        return context.getByte(key);
    }

    @Override
    public short getShort(String key) {

        Context context = getContext(key);
        return context.getShort(key);
    }

    @Override
    public int getInt(String key) {

        Context context = getContext(key);
        return context.getInt(key);
    }

    @Override
    public long getLong(String key) {

        Context context = getContext(key);
        return context.getLong(key);
    }

    @Override
    public float getFloat(String key) {

        Context context = getContext(key);
        return context.getFloat(key);
    }

    @Override
    public double getDouble(String key) {

        Context context = getContext(key);
        return context.getDouble(key);
    }

    @Override
    public boolean getBoolean(String key) {

        Context context = getContext(key);
        return context.getBoolean(key);
    }

    @Override
    public char getChar(String key) {

        Context context = getContext(key);
        return context.getChar(key);
    }

    @Override
    public String getString(String key) {

        Context context = getContext(key);
        return context.getString(key);
    }

    @Override
    public byte[] getByteArray(String key) {

        Context context = getContext(key);
        return context.getByteArray(key);
    }

    @Override
    public short[] getShortArray(String key) {

        Context context = getContext(key);
        return context.getShortArray(key);
    }

    @Override
    public int[] getIntArray(String key) {

        Context context = getContext(key);
        return context.getIntArray(key);
    }

    @Override
    public long[] getLongArray(String key) {

        Context context = getContext(key);
        return context.getLongArray(key);
    }

    @Override
    public float[] getFloatArray(String key) {

        Context context = getContext(key);
        return context.getFloatArray(key);
    }

    @Override
    public double[] getDoubleArray(String key) {

        Context context = getContext(key);
        return context.getDoubleArray(key);
    }

    @Override
    public boolean[] getBooleanArray(String key) {

        Context context = getContext(key);
        return context.getBooleanArray(key);
    }

    @Override
    public char[] getCharArray(String key) {

        Context context = getContext(key);
        return context.getCharArray(key);
    }

    @Override
    public void putByte(String key, byte value) {

        m_primaryContext.putByte(key, value);
    }

    @Override
    public void putShort(String key, short value) {

        m_primaryContext.putShort(key, value);
    }

    @Override
    public void putInt(String key, int value) {

        m_primaryContext.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {

        m_primaryContext.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {

        m_primaryContext.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {

        m_primaryContext.putDouble(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {

        m_primaryContext.putBoolean(key, value);
    }

    @Override
    public void putChar(String key, char value) {

        m_primaryContext.putChar(key, value);
    }
    
    /**
     * Returns the first context in priority order that holds the key, so typed getters read the
     * value from that one context only and never fall back to a later one.
     */
    private Context getContext(String key) {
        
        verifyKeyNotNull(key);
        
        if (m_primaryContext.contains(key)) {
            return m_primaryContext;
        }
        
        for (Context context : m_backupContexts) {
            
            if (context.contains(key)) {
                return context;
            }
        }
        
        // Unknown keys always throw; no getter returns a default.
        throw new IllegalArgumentException("Key \"" + key + "\" not found");
    }
    
    private void verifyKeyNotNull(String key) {
        
        if (key == null) {
            throw createNullKeyException();
        }
    }
    
    /**
     * A null key raises NullPointerException, while a missing key raises IllegalArgumentException.
     */
    private NullPointerException createNullKeyException() {
        return new NullPointerException("Key cannot be null");
    }
    
    private void verifyPropertyNameNotNull(String propertyName) {
        
        if (propertyName == null) {
            throw createNullPropertyNameException();
        }
    }
    
    private NullPointerException createNullPropertyNameException() {
        return new NullPointerException("Property name cannot be null");
    }
}
