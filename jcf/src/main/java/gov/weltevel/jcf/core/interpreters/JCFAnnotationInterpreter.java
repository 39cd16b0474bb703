/*
 * Turns the value of a Units annotation on a reflected element into a one-entry property map.
 */
package gov.weltevel.jcf.core.interpreters;

import gov.weltevel.jcf.annotations.Units;
import gov.weltevel.jcf.core.AnnotationInterpreter;

import java.io.Serializable;
import java.lang.reflect.AnnotatedElement;
import java.util.HashMap;
import java.util.Map;

/**
 * Interprets the framework's own annotations: {@link Units} becomes the property
 * {@code "units"}.
 */
public class JCFAnnotationInterpreter implements AnnotationInterpreter, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public Map<String, String> interpret(AnnotatedElement element) {
        // A fresh map on each call, empty but never null when the element carries no Units
        // annotation.
        Map<String, String> properties = new HashMap<>();
        Units units = element.getAnnotation(Units.class);
        if (units != null) {
            properties.put("units", units.value());
        }
        return properties;
    }
}
