/*
 * Base for read-only contexts: both capability flags are fixed at false and cannot be overridden.
 * Each of the three write entry points throws the exception built by the inherited
 * createModificationNotSupportedException.
 */
package gov.weltevel.jcf.core.contexts;

import java.util.Map;

public abstract class AbstractReadableContext extends AbstractContext {
    
    protected AbstractReadableContext() {
        
    }
    
    @Override
    public final boolean isModifiable() {
        return false;
    }
    
    @Override
    public final boolean isAlterable() {
        return false;
    }
    
    /**
     * Unlike the final flags, the put methods may be overridden by subclasses; here each one
     * refuses the write.
     */
    @Override
    public void put(String key, Object value) {
        throw createModificationNotSupportedException();
    }
    
    @Override
    public void putProperties(String key, Map<String, String> propertyMap) {
        throw createModificationNotSupportedException();
    }
    
    @Override
    public void putProperty(String key, String propertyName, String propertyValue) {
        throw createModificationNotSupportedException();
    }
}
