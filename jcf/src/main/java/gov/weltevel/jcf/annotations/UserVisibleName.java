package gov.weltevel.jcf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies a field's user-visible name. This is only the default name for
 * visualizations, it should not be relied upon in program execution.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UserVisibleName {
    /**
     * The value for the user-visible name.
     *
     * @return The value.
     */
    String value();
}
