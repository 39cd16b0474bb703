package gov.weltevel.jcf.util;

import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.contexts.MapContext;

import java.util.Set;

/**
 * Creates contexts.
 */
public class Contexts {

    private Contexts() { }

    /**
     * @param keys The keys.
     * @return A context holding each key with the key itself as its value.
     */
    public static Context createIdentityContext(Set<String> keys) {
        Context context = new MapContext();
        for (String key : keys) {
            // Each key maps to itself. An empty set gives an empty context.
            context.put(key, key);
        }
        return context;
    }
}
