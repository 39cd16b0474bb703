package gov.weltevel.jcf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the units for an {@link gov.weltevel.jcf.core.Adapter} field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Units {
    /**
     * The units of the field.
     *
     * @return The units, the default is the string {@code "1"} (without the
     * quotation marks)
     */
    String value() default "1";
}
