package gov.weltevel.jcf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that an {@link gov.weltevel.jcf.core.Adapter} field is an output on
 * the {@link gov.weltevel.jcf.core.Context}. This will be interpreted by an
 * {@link gov.weltevel.jcf.core.AnnotationInterpreter} which is responsible for
 * providing the adapter's outputs.
 *
 * @see Input
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Output {
}
