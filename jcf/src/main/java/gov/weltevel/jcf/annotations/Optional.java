package gov.weltevel.jcf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that an {@link gov.weltevel.jcf.core.Adapter} field is optional when
 * the corresponding {@link Input} or {@link Output} value is retrieved.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Optional {
    /**
     * The default value for the system to use. This is a string that will be
     * converted to the type appropriate for this field.
     *
     * @return The default value. The default is an empty string.
     */
    String value() default "";
}
