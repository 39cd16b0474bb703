package gov.weltevel.jcf.core.adapters;

import gov.weltevel.jcf.annotations.Input;
import gov.weltevel.jcf.annotations.Optional;
import gov.weltevel.jcf.annotations.Output;
import gov.weltevel.jcf.annotations.UserVisibleName;
import gov.weltevel.jcf.core.Adapter;
import gov.weltevel.jcf.core.AnnotationInterpreter;
import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.interpreters.JCFAnnotationInterpreter;
import gov.weltevel.jcf.util.Annotations;
import gov.weltevel.jcf.util.DefaultValues;
import gov.weltevel.jcf.util.conversion.TypeConversionException;
import gov.weltevel.jcf.util.conversion.TypeConversions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Boiler-plate-reducing base class for adapters.
 * <p>
 * <b>Note:</b> This class provides an implementation of the {@code execute},
 * {@code getInputs}, {@code getOutputs} and {@code isThreadSafe} methods from
 * {@code Adapter}. Subclasses need to implement the {@code run} method from
 * this class (which will be called by the {@code execute} method in this
 * class).
 * <p>
 * <b>Note:</b> The possible I/O points are specified with annotations on
 * fields within the data class.
 * <p>
 * <b>Note:</b> By default, the JCF annotations {@link Input} and
 * {@link Output} are used, together with {@link Optional} and
 * {@link UserVisibleName}.
 * <p>
 * <b>Note:</b> The properties produced by the annotation interpreter for each
 * field are passed to the context the first time outputs are written to it.
 *
 * @param <T> the data class to be used for reads/writes
 */
public abstract class AnnotatedDataAdapter<T> implements Adapter {

    /**
     * Names of required inputs only; fields marked Optional are left out, so callers see only what
     * must be supplied.
     */
    protected final Set<String> m_inputs;
    protected final Set<String> m_outputs;
    protected final Map<String, Map<String, String>> m_properties;

    /**
     * Must have a no-argument constructor; execute builds a fresh instance of it for every run.
     */
    private final Class<T> m_dataClass;
    private final Set<Field> m_inputFields;
    private final Set<Field> m_outputFields;
    /**
     * Keyed by the Java field name, so an input and an output field cannot collide here, but
     * either can be renamed at runtime by setUserVisibleName.
     */
    private final Map<String, String> m_userVisibleNames;
    /**
     * Holds an entry only for Optional input fields; the value may be null when the default for
     * the type is null.
     */
    private final Map<Field, Object> m_defaultValues;

    /**
     * Weak keys let a context be garbage collected once no one else holds it, while each live
     * context still gets its properties only once.
     */
    private final Set<Context> m_contexts;
    private final Lock m_contextsLock;

    /**
     * Constructs the adapter, fetching the necessary metadata for the I/O
     * points and properties.
     * <p>
     * This constructor is defined in terms of the more detailed constructor
     * using the JCF annotations and interpreter.
     * <p>
     * <b>Note:</b> For more details, see the class documentation.
     *
     * @param dataClass the data class
     * @throws IllegalArgumentException if two output fields have the same user
     * visible name
     */
    protected AnnotatedDataAdapter(Class<T> dataClass) {
        // Delegates to the general constructor with the JCF input and output annotations and
        // interpreter.
        this(dataClass,
                Input.class,
                Output.class,
                new JCFAnnotationInterpreter());
    }

    /**
     * Constructs the adapter, fetching the necessary metadata for the I/O
     * points and properties.
     * <p>
     * <b>Note:</b> For more details, see the class documentation.
     *
     * @param dataClass the data class
     * @param inputClass the class on all input fields
     * @param outputClass the class on all output fields
     * @param interpreter the interpreter for the annotation
     * @throws IllegalArgumentException if two output fields have the same user
     * visible name
     */
    protected AnnotatedDataAdapter(Class<T> dataClass,
            Class<? extends Annotation> inputClass,
            Class<? extends Annotation> outputClass,
            AnnotationInterpreter interpreter) {

        m_dataClass = dataClass;
        m_inputFields = Collections.unmodifiableSet(Annotations.getClassFields(
                m_dataClass, inputClass));
        m_outputFields = Collections.unmodifiableSet(Annotations
                .getClassFields(m_dataClass, outputClass));

        Map<String, Map<String, String>> properties = new HashMap<>();
        Set<String> inputs = new HashSet<>();
        Set<String> outputs = new HashSet<>();
        Map<String, String> userVisibleNames = new HashMap<>();
        Map<Field, Object> defaultValues = new HashMap<>();

        // Inputs are processed before outputs, so for a field name present in both sets the
        // output's name and properties overwrite the input's.
        for (Field field : m_inputFields) {
            // Allow reflection first
            field.setAccessible(true);

            // Get the proper name of the field
            final String name;
            final UserVisibleName userVisibleName = field
                    .getAnnotation(UserVisibleName.class);
            if (userVisibleName == null) {
                name = field.getName();
            } else {
                name = userVisibleName.value();
            }
            // Recorded even for optional fields, since getValue needs the name to look the value
            // up in the context.
            userVisibleNames.put(field.getName(), name);

            // Add the field to either the inputs, or a map containing defaults
            final Optional optional = field.getAnnotation(Optional.class);
            if (optional != null) {
                final String valueString = optional.value();
                final Object defaultValue;

                // An empty annotation value means no explicit default, so the type's default is
                // used instead of converting the empty string.
                if ("".equals(valueString)) { // Use default default
                    defaultValue = DefaultValues.defaultValueFor(field
                            .getType());
                } else { // Use given default
                    // Converted once here, so a bad default string fails at construction rather
                    // than on each execute.
                    defaultValue = TypeConversions.INSTANCE.convert(valueString,
                            field.getType());
                }
                defaultValues.put(field, defaultValue);
            } else {
                // Only required inputs are reported by getInputs; optional ones fall back to
                // defaults.
                inputs.add(name);
            }

            // Save the properties
            Map<String, String> fieldProperties = interpreter.interpret(field);
            // Keyed by the Java field name, not the user visible name, to match the lookup in
            // addProperties.
            properties.put(field.getName(),
                    Collections.unmodifiableMap(fieldProperties));

        }

        for (Field field : m_outputFields) {
            // Allow reflection first
            field.setAccessible(true);

            // Get the proper name of the field
            final String name;
            final UserVisibleName userVisibleName = field
                    .getAnnotation(UserVisibleName.class);
            if (userVisibleName == null) {
                name = field.getName();
            } else {
                name = userVisibleName.value();
            }
            userVisibleNames.put(field.getName(), name);

            // Inputs may share a visible name, but outputs may not, since two outputs with one
            // name would overwrite each other in the context.
            if (!outputs.add(name)) {
                throw new IllegalArgumentException(
                        "Two output fields have the same user visible name: "
                        + name);
            }

            // Save the properties
            Map<String, String> fieldProperties = interpreter.interpret(field);
            properties.put(field.getName(),
                    Collections.unmodifiableMap(fieldProperties));
        }

        m_inputs = Collections.unmodifiableSet(inputs);
        m_outputs = Collections.unmodifiableSet(outputs);
        // Left modifiable on purpose so setUserVisibleName can change it after construction.
        m_userVisibleNames = userVisibleNames;
        m_defaultValues = Collections.unmodifiableMap(defaultValues);
        m_properties = Collections.unmodifiableMap(properties);

        // Holds the contexts that already received properties, so addProperties runs once per
        // context.
        m_contexts = Collections.newSetFromMap(new WeakHashMap<>());
        m_contextsLock = new ReentrantLock();
    }

    @Override
    public final Set<String> getInputs() {
        return m_inputs;
    }

    @Override
    public final Set<String> getOutputs() {
        return m_outputs;
    }

    @Override
    public final void execute(Context context) {
        // Checked first so no data object is built for a call that cannot proceed.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        final T data;
        try {
            // A new instance per call keeps concurrent executions from sharing state, which
            // supports isThreadSafe returning true.
            data = m_dataClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException
                | SecurityException
                | InstantiationException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException ex) {
            // Any reflective construction failure is wrapped in one unchecked exception.
            throw new RuntimeException(
                    "Cannot construct data", ex);
        }

        readInputs(data, context);
        // When run returns false, neither outputs nor properties are written, so the context stays
        // as it was after the inputs were read.
        boolean writeOutput = run(data, context);
        if (writeOutput) {
            writeOutputs(data, context);
            // Runs after writeOutputs because an alterable context creates entries on put, and
            // putProperties needs those entries to exist.
            addProperties(context);
        }
    }

    @Override
    public boolean isThreadSafe() {
        return true;
    }

    /**
     * Performs the main logic of the adapter. The output fields of the data
     * object are written to the context only if this method returns
     * {@code true}.
     * <p>
     * <b>Note:</b> This method receives the data instance constructed for
     * this execution, with its input fields already read from the context,
     * and thus should act directly on that data object.
     *
     * @param data the data object
     * @param context the context under which the adapter is executing
     * @return whether or not to write the output values to the context
     */
    protected abstract boolean run(T data, Context context);

    /**
     * Alters the name of a field within a context.
     * <p>
     * For some special cases, setting the UserVisibleName within the annotation
     * directly isn't possible, so this method allows you to set the name at
     * runtime.
     * <p>
     * <b>UNLESS ABSOLUTELY NECESSARY, DO NOT USE THIS METHOD</b>
     *
     * @param fieldName the actual name of the field
     * @param userVisibleName the name by which to reference the field
     */
    protected void setUserVisibleName(String fieldName,
            String userVisibleName) {
        // Unknown field names are ignored, so this never adds a new mapping. getInputs and
        // getOutputs are not updated by a rename.
        if (m_userVisibleNames.containsKey(fieldName)) {
            m_userVisibleNames.put(fieldName, userVisibleName);
        }
    }

    private void readInputs(T data, Context context) {
        for (Field field : m_inputFields) {
            Object value = getValue(context, field);
            try {
                field.set(data, value);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw new RuntimeException(
                        "Error reading input field: " + field.getName(),
                        ex);
            }
        }
    }

    private Object getValue(Context context, Field field) {
        final String name = m_userVisibleNames.get(field.getName());
        // Absent keys go to the default path. A present but unconvertible value goes to
        // getValueContext, which can also fall back.
        if (context.contains(name)) {
            return getValueContext(context, field, name);
        } else {
            return getValueDefault(field, name);
        }
    }

    private Object getValueContext(Context context, Field field, String name) {
        try {
            return context.get(name, field.getType());
        } catch (IllegalArgumentException | TypeConversionException ex) {
            // An optional field whose context value cannot be converted takes its default instead
            // of failing.
            if (m_defaultValues.containsKey(field)) {
                return m_defaultValues.get(field);
            }
            // Rethrows the original exception so a required field reports the real conversion or
            // lookup error.
            throw ex; // No default value to fall back on
        }
    }

    private Object getValueDefault(Field field, String name) {
        if (m_defaultValues.containsKey(field)) {
            return m_defaultValues.get(field);
        } else {
            // Message names the user visible key, not the Java field name.
            throw new IllegalArgumentException("Key \"" + name + "\" not found");
        }
    }

    private void writeOutputs(T data, Context context) {
        for (Field field : m_outputFields) {
            final String name = m_userVisibleNames.get(field.getName());
            final Object value;
            try {
                value = field.get(data);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                throw new RuntimeException(
                        "Error writing output field: " + field.getName(),
                        ex);
            }
            // Passes the declared field type so primitive fields keep their type, for example an
            // int field stays stored as int.
            context.put(name, value, field.getType());
        }
    }

    private void addProperties(Context context) {
        try {
            // Stays held while the check-then-add and the property writes run, so two threads
            // cannot both send properties to one context.
            m_contextsLock.lock();

            // Only the first successful execute on a given context adds properties; later calls
            // skip this step.
            if (m_contexts.add(context)) {
                for (Field field : m_inputFields) {
                    addProperties(context, field);
                }
                for (Field field : m_outputFields) {
                    addProperties(context, field);
                }
            }
        } finally {
            m_contextsLock.unlock();
        }
    }

    private void addProperties(Context context, Field field) {
        final String key = field.getName();
        final Map<String, String> properties = m_properties.get(key);

        try {
            // Failures are swallowed, including one from a context with no entry for the name, for
            // example an optional input that was never put.
            context.putProperties(m_userVisibleNames.get(key), properties);
        } catch (Exception ex) {
            // Properties are optional metadata; failures are ignored
        }
    }
}
