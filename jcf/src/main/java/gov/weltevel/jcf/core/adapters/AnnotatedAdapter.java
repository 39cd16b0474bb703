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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An AnnotatedAdapter is a convenient class to extend if you need to make your own adapter and would rather avoid
 * writing a lot of boilerplate adapter functionality. You will only need to implement the {@code run()} method. All
 * the {@code Context} interaction (reading input fields and writing output fields) will be handled by the framework.<br>
 * </br>
 * Below is a simple example of an adapter which reads an integer <i>x</i> from the context, computes <i>x</i>
 * <sup>2</sup>, and stores the result back into the context:
 * <p>
 * <pre>
 * <code>
 * public class ExponentAdapter extends AnnotatedAdapter {
 *   {@literal @}Input
 *   int x;
 *
 *   {@literal @}Output
 *   int squaredX;
 *
 *   {@literal @}Communicating
 *   public ExponentAdapter() {}
 *
 *   {@literal @}Override
 *   protected void run(Context c) {
 *     squaredX = x*x;
 *   }
 * }
 * </code>
 * </pre>
 * </p><br>
 * <p>
 * The {@code UserVisibleName} annotation can be applied to fields to change the name they are stored under in the
 * context. For example, <code>@Input fieldA</code> would normally be read in from a key called "fieldA". However,
 * if the field is annotated as <code>@UserVisibleName("name") @Input fieldA</code>, then the field will be read in from
 * a context key called "name". This is especially useful when a context being handled by a module contains many keys
 * with the same name.
 * </p><br>
 * <p>
 * Often you have a field that you may or may not want to read from the context. When reading a context if a key
 * cannot be found, an exception is thrown. By annotating a field with <code>@Input @Optional</code> you can avoid this
 * issue. This indicates to the adapter that the field is an input field, but if it is not present in the context a
 * default value will be used instead - "default" here being set as 0 for primitive numeric types, boolean false for
 * boolean fields, and {@code null} object references otherwise. A developer may also supply their own default value.
 * For example, <code>@Input @Optional("3") fieldX</code> would provide a default value of 3 in the case where fieldX
 * cannot be found in an adapter's execution context. Note: input data cannot not be <i>optional</i> with respect to
 * type. For example, if a value associated with the key "fieldY" is of type double but <code>@Input fieldY</code> is an
 * <code>int</code> or <code>float</code>, then an exception will be thrown. See the class documentation for
 * {@code TypeConversions} for information about basic type conversions that will be automatically handled. Input fields
 * should not be declared <code>final</code>, and they should not be declared <code>static</code> (if they are
 * <code>static</code> then they will be ignored).
 * </p><br>
 * <p>
 * As with input fields, output fields should not be declared <code>static</code> (if they are they will be ignored).
 * </p><br>
 * <p>
 * Some input and output field types may not be compatible with the format an adapter expects to work with, and some
 * fields may have output units that you wish to change (or vice versa). By default, the adapter does no such
 * conversion, however the constructor {@code AnnotatedAdapter(Class, Class, AnnotationInterpreter)} allows users to
 * specify their own annotations instead of {@code @Input} and {@code @Output} which allow more control over how data
 * is read / written from the context. It takes in the input annotation, the output annotation, and an implementation
 * of the {@code AnnotationInterpreter} interface. If a field is annotated with one of these annotations, then it will
 * be read in from the context before / written back to the context after the {@code run} method is invoked. The
 * interpreter translates the custom annotations of each field into a property map. See the class documentation of
 * {@code AnnotationInterpreter} and {@code AnnotatedAdapter(Class, Class, AnnotationInterpreter)} for more
 * information.
 * </p>
 */
public abstract class AnnotatedAdapter implements Adapter {
    protected final Set<String> m_inputs;
    protected final Set<String> m_outputs;
    protected final Map<String, String> m_userVisibleNames;
    protected final Map<String, Map<String, String>> m_properties;
    protected final Map<Field, Object> m_defaultValues;
    private final Set<Field> m_inputFields;
    private final Set<Field> m_outputFields;

    private final Set<Context> m_contexts;

    private boolean m_skipOutput;

    /**
     * Default constructor. The input and output annotations in this case are {@code @Input} and {@code @Output}.
     */
    protected AnnotatedAdapter() {
	this(Input.class, Output.class, new JCFAnnotationInterpreter());
    }

    /**
     * @param inputAnnotation
     *            The class of the annotation that is being used instead of {@code @Input} to indicate that a field
     *            should be read from the context before {@code run} is invoked.
     * @param outputAnnotation
     *            The class of the annotation that is being used instead of {@code @Output} to indicate that a field
     *            should be written to the context after {@code run} is invoked.
     * @param interpreter
     *            An instance of an AnnotationInterpreter which is designed to translate developer-supplied annotations
     *            to the framework's internal representation, namely property maps.
     */
    protected AnnotatedAdapter(Class<? extends Annotation> inputAnnotation,
	    Class<? extends Annotation> outputAnnotation, AnnotationInterpreter interpreter) {
	// Fields are collected once per instance from the runtime subclass, so the annotations of the
	// concrete adapter are what count, not those of this class.
	Class<?> clazz = this.getClass();
	m_inputFields = Collections.unmodifiableSet(Annotations
		.getClassFields(clazz, inputAnnotation));
	m_outputFields = Collections.unmodifiableSet(Annotations
		.getClassFields(clazz, outputAnnotation));

	Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
	m_inputs = new HashSet<String>();
	m_outputs = new HashSet<String>();
	m_userVisibleNames = new HashMap<String, String>();
	m_defaultValues = new HashMap<Field, Object>();

	String name;
	// Several input fields may share one user visible name; the set simply keeps one entry, unlike
	// the output loop below, which rejects duplicates.
	for (Field field : m_inputFields) {
	    // Input fields are often non-public, and reflective reads and writes later in execute rely
	    // on this call.
	    field.setAccessible(true);

	    UserVisibleName userVisibleName = field
		    .getAnnotation(UserVisibleName.class);
	    if (userVisibleName == null) {
		name = field.getName();
	    } else {
		name = userVisibleName.value();
	    }
	    // The map is keyed by Java field name, so a field that is both an input and an output ends
	    // up with the name chosen in the output loop.
	    m_userVisibleNames.put(field.getName(), name);
	    Optional optional = field.getAnnotation(Optional.class);
	    // An optional field never enters m_inputs, so getInputs does not list it; its presence in
	    // m_defaultValues is the marker used everywhere else to tell it is optional.
	    if (optional != null) {
		String valueString = optional.value();
		Object defaultValue;
		// An empty annotation value means no default was supplied, so the type's own default is
		// used, for example 0 for int and false for boolean.
		if ("".equals(valueString)) {
		    defaultValue = DefaultValues.defaultValueFor(field
			    .getType());
		} else {
		    // The default string is converted once, here, so a value that cannot be converted to
		    // the field type fails when the adapter is built rather than on each run. For example
		    // @Optional("3") on an int field stores the boxed Integer 3.
		    defaultValue = TypeConversions.INSTANCE.convert(
			    valueString, field.getType());
		}
		m_defaultValues.put(field, defaultValue);
	    } else {
		m_inputs.add(name);
	    }

	    Map<String, String> fieldProperties = interpreter
		    .interpret(field);
	    // Properties are keyed by Java field name, not by user visible name, and a field annotated
	    // both ways keeps the map from the output loop.
	    properties.put(field.getName(), Collections
		    .unmodifiableMap(fieldProperties));
	}
	for (Field field : m_outputFields) {
	    field.setAccessible(true);

	    UserVisibleName userVisibleName = field
		    .getAnnotation(UserVisibleName.class);
	    if (userVisibleName == null) {
		name = field.getName();
	    } else {
		name = userVisibleName.value();
	    }
	    m_userVisibleNames.put(field.getName(), name);
	    // Two outputs written under one context key would overwrite each other, so the collision
	    // is rejected at construction.
	    if (!m_outputs.add(name)) {
		throw new IllegalArgumentException(
			"Two output fields have the same user visible name: "
				+ name);
	    }

	    Map<String, String> fieldProperties = interpreter
		    .interpret(field);
	    properties.put(field.getName(), Collections
		    .unmodifiableMap(fieldProperties));
	}

	m_properties = Collections.unmodifiableMap(properties);

	// Weak keys let a context be collected once nothing else holds it, while still recording that
	// its properties were already stored.
	m_contexts = Collections
		.newSetFromMap(new WeakHashMap<Context, Boolean>());
    }

    /**
     * Overridden from Adapter. All the input fields, except optional ones, comprise an adapter's input names.
     */
    @Override
    public final Set<String> getInputs() {
	return Collections.unmodifiableSet(m_inputs);
    }

    /**
     * Overridden from Adapter. All the fields annotated as <code>@Output</code> comprise an adapter's output names.
     */
    @Override
    public final Set<String> getOutputs() {
	return Collections.unmodifiableSet(m_outputs);
    }

    /**
     * Overridden from Adapter. <code>run</code> is not invoked as long as {@code context} does not contain all the
     * inputs that the adapter expect. Input data is then read in from {@code context}, the {@code run} method is
     * invoked, and then the results of the computation are written back out to {@code context}. If
     * <code>skipOutput()</code> is called during run, then no output is collected and written to {@code context}
     * after the invocation of run.
     */
    @Override
    public final void execute(Context context) {
	if (context == null) {
	    throw new IllegalArgumentException("context cannot be null");
	}

	readInputs(context);
	// Reset on each call so a skipOutput from an earlier run does not suppress this run's output.
	// It comes after readInputs, so a failed read leaves the flag as it was.
	m_skipOutput = false;
	run(context);
	if (!m_skipOutput) {
	    // Properties are stored only when outputs are written; a run that calls skipOutput adds
	    // none.
	    writeOutputs(context);
	    addProperties(context);
	}
    }

    /**
     * The adapter keeps run state in its own fields (inputs, outputs, the skip flag), so one
     * instance cannot serve concurrent executions.
     */
    @Override
    public final boolean isThreadSafe() {
	return false;
    }

    /**
     * Set a field's user visible name for the purposes of reading / writing to {@code Context}s.
     * 
     * @param fieldName
     *            The name of the field.
     * @param name
     *            The new user visible name.
     */
    public void setUserVisibleName(String fieldName, String name) {
	// A null name would later be used as a context key, so it is refused up front.
	if (name == null) {
	    throw new IllegalArgumentException("User visible name cannot be null");
	}

	if (m_userVisibleNames.containsKey(fieldName)) {
	    m_userVisibleNames.put(fieldName, name);
	    // Both sets are rebuilt from scratch so that the old name of the renamed field disappears
	    // instead of lingering beside the new one.
	    m_inputs.clear();
	    m_outputs.clear();
	    for (Field field : m_inputFields) {
		// optional inputs are not required inputs
		if (!m_defaultValues.containsKey(field)) {
		    m_inputs.add(m_userVisibleNames.get(field.getName()));
		}
	    }
	    for (Field field : m_outputFields) {
		m_outputs.add(m_userVisibleNames.get(field.getName()));
	    }
	} else {
	    // Only names of annotated input or output fields are accepted.
	    throw new IllegalArgumentException("Illegal field name: "
		    + fieldName);
	}
    }

    /**
     * If this is called, then output data will not be collected at the end of {@code run()}.
     */
    public void skipOutput() {
	m_skipOutput = true;
    }

    /**
     * This is where the main functionality of an adapter should go. Input data will already have been read from
     * {@code context} before this is called, and run should avoid storing result data into the context itself (use
     * output fields instead).
     * 
     * @param context
     *            The current execution context.
     */
    protected abstract void run(Context context);

    /**
     * double and int are tested before the general primitive check; the remaining primitives are
     * dispatched inside it, and any reference type, including boxed numbers, goes through
     * readObject.
     */
    private void readInputs(Context context) {
	for (Field field : m_inputFields) {
	    Class<?> fieldType = field.getType();
	    if (fieldType == double.class) {
		readDouble(context, field);
	    } else if (fieldType == int.class) {
		readInt(context, field);
	    } else if (fieldType.isPrimitive()) {
		if (fieldType == float.class) {
		    readFloat(context, field);
		} else if (fieldType == long.class) {
		    readLong(context, field);
		} else if (fieldType == boolean.class) {
		    readBoolean(context, field);
		} else if (fieldType == char.class) {
		    readChar(context, field);
		} else if (fieldType == byte.class) {
		    readByte(context, field);
		} else if (fieldType == short.class) {
		    readShort(context, field);
		}
	    } else {
		readObject(context, field);
	    }
	}
    }

    private RuntimeException getReadingException(Field field, Exception ex) {
	return new RuntimeException("Error reading input field: "
		+ field.getName(), ex);
    }

    private RuntimeException getKeyNotFoundException(String name) {
	return new IllegalArgumentException("Key \"" + name + "\" not found");
    }

    private void readObject(Context context, Field field) {
	Object value = getValue(context, field);
	try {
	    field.set(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readByte(Context context, Field field) {
	byte value = getByteValue(context, field);
	try {
	    field.setByte(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readShort(Context context, Field field) {
	short value = getShortValue(context, field);
	try {
	    field.setShort(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readInt(Context context, Field field) {
	int value = getIntValue(context, field);
	try {
	    field.setInt(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readLong(Context context, Field field) {
	long value = getLongValue(context, field);
	try {
	    field.setLong(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readFloat(Context context, Field field) {
	float value = getFloatValue(context, field);
	try {
	    field.setFloat(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readDouble(Context context, Field field) {
	double value = getDoubleValue(context, field);
	try {
	    field.setDouble(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readBoolean(Context context, Field field) {
	boolean value = getBooleanValue(context, field);
	try {
	    field.setBoolean(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    private void readChar(Context context, Field field) {
	char value = getCharValue(context, field);
	try {
	    field.setChar(this, value);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getReadingException(field, ex);
	}
    }

    /**
     * A missing key falls back to the default for optional fields. A value that cannot be
     * converted rethrows the conversion error, and a missing required key gives a key-not-found
     * error.
     */
    private Object getValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		// The context does the conversion to the field's declared type, so a type mismatch
		// surfaces here as IllegalArgumentException or TypeConversionException.
		return context.get(name, field.getType());
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    return m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private byte getByteValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getByte(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The cast unboxes the stored default, which was produced for this field's type in the
	    // constructor, so it is a Byte for a byte field.
	    return (Byte) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private short getShortValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getShort(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the short field type, so it unboxes as a Short.
	    return (Short) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private int getIntValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getInt(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the int field type, so it unboxes as an Integer.
	    return (Integer) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private long getLongValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getLong(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the long field type, so it unboxes as a Long.
	    return (Long) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private float getFloatValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getFloat(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the float field type, so it unboxes as a Float.
	    return (Float) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private double getDoubleValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getDouble(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the double field type, so it unboxes as a Double.
	    return (Double) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private boolean getBooleanValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getBoolean(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the boolean field type, so it unboxes as a Boolean.
	    return (Boolean) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    private char getCharValue(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	RuntimeException ex = null;
	if (context.contains(name)) {
	    try {
		return context.getChar(name);
	    } catch (IllegalArgumentException | TypeConversionException e) {
		ex = e;
	    }
	}
	if (ex == null && m_defaultValues.containsKey(field)) {
	    // The stored default was produced for the char field type, so it unboxes as a Character.
	    return (Character) m_defaultValues.get(field);
	} else {
	    if (ex == null) {
		ex = getKeyNotFoundException(name);
	    }
	    throw ex;
	}
    }

    /**
     * Dispatch mirrors readInputs, so each primitive is written with the matching typed put and
     * reference types go through writeObject.
     */
    private void writeOutputs(Context context) {
	for (Field field : m_outputFields) {
	    Class<?> fieldType = field.getType();
	    if (fieldType == double.class) {
		writeDouble(context, field);
	    } else if (fieldType == int.class) {
		writeInt(context, field);
	    } else if (fieldType.isPrimitive()) {
		if (fieldType == float.class) {
		    writeFloat(context, field);
		} else if (fieldType == long.class) {
		    writeLong(context, field);
		} else if (fieldType == boolean.class) {
		    writeBoolean(context, field);
		} else if (fieldType == char.class) {
		    writeChar(context, field);
		} else if (fieldType == byte.class) {
		    writeByte(context, field);
		} else if (fieldType == short.class) {
		    writeShort(context, field);
		}
	    } else {
		writeObject(context, field);
	    }
	}
    }

    private RuntimeException getWritingException(Field field, Exception ex) {
	return new RuntimeException("Error writing output field: "
		+ field.getName(), ex);
    }

    private void writeObject(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	Object value;
	try {
	    value = field.get(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	// The declared field type is passed along so the context records the value by that type even
	// when the value is null.
	context.put(name, value, field.getType());
    }

    private void writeByte(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	byte value;
	try {
	    value = field.getByte(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putByte(name, value);
    }

    private void writeShort(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	short value;
	try {
	    value = field.getShort(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putShort(name, value);
    }

    private void writeInt(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	int value;
	try {
	    value = field.getInt(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putInt(name, value);
    }

    private void writeLong(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	long value;
	try {
	    value = field.getLong(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putLong(name, value);
    }

    private void writeFloat(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	float value;
	try {
	    value = field.getFloat(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putFloat(name, value);
    }

    private void writeDouble(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	double value;
	try {
	    value = field.getDouble(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putDouble(name, value);
    }

    private void writeBoolean(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	boolean value;
	try {
	    value = field.getBoolean(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putBoolean(name, value);
    }

    private void writeChar(Context context, Field field) {
	String name = m_userVisibleNames.get(field.getName());
	char value;
	try {
	    value = field.getChar(this);
	} catch (IllegalArgumentException | IllegalAccessException ex) {
	    throw getWritingException(field, ex);
	}
	context.putChar(name, value);
    }

    private void addProperties(Context context) {
	// add returns false for a context already seen by this instance, so properties are stored once
	// per context and repeated executions on it skip this work.
	if (m_contexts.add(context)) {
	    for (Field field : m_inputFields) {
		addProperties(context, field);
	    }
	    for (Field field : m_outputFields) {
		addProperties(context, field);
	    }
	}
    }

    /**
     * Properties are looked up under the Java field name and stored under the user visible key
     * the value was written under.
     */
    private void addProperties(Context context, Field field) {
	String key = field.getName();
	Map<String, String> properties = m_properties.get(key);
	try {
	    // Any exception from storing properties is swallowed so that outputs already written to
	    // the context stay in place and execute still completes.
	    context.putProperties(m_userVisibleNames.get(key), properties);
	} catch (Exception e) {
	    // failures to store properties are ignored
	}
    }
}
