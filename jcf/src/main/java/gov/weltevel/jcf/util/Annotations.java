package gov.weltevel.jcf.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds annotated members of classes.
 */
public class Annotations {

    private Annotations() { }

    /**
     * @param clazz The class to search, with its superclasses.
     * @param annotation The annotation the fields must carry.
     * @return The non-static fields that carry the annotation.
     */
    public static Set<Field> getClassFields(Class<?> clazz, Class<? extends Annotation> annotation) {
        Set<Field> fields = new LinkedHashSet<>();
        // The walk goes from the class up to Object, so subclass fields come first. The
        // LinkedHashSet keeps that order. Interfaces are not searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // getDeclaredFields includes private fields. A field hidden by a subclass field of the
            // same name is returned as well.
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(annotation)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
