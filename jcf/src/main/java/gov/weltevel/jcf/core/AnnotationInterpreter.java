package gov.weltevel.jcf.core;

import java.lang.reflect.AnnotatedElement;
import java.util.Map;

/**
 * Analyzes a component and returns metadata associated with that component.
 */
public interface AnnotationInterpreter {
    /**
     * Interprets a component's annotations and produces a map of string key-
     * value pairs representing the annotation.
     *
     * @param element The element to analyze for annotations. If the element's
     * type is not supported by this interpreter, the interpreter should throw
     * an {@link IllegalArgumentException}.
     * @return A map from annotation key to string-based value. This will never
     * be {@code null}.
     * @throws NullPointerException If {@code null} is passed for the element.
     */
    public Map<String, String> interpret(AnnotatedElement element);
}
