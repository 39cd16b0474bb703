/*
 * Converts an arbitrary Object into a requested target type: Java primitives, String, the
 * File/Path/URI/URL family, and java.util and java.time date-time types. Each public
 * convertToX(Object, Object...) entry point tests the runtime type of value in a fixed instanceof
 * order. It routes the value to a narrower convertXToY helper here, to PrimitiveConversions for
 * Boolean and Character cases, or to TimeConversions for date-time work. An optional args[0]
 * chooses a radix for integer parsing, a character index for char, or a pattern or formatter for
 * temporal parsing; args of any other type are ignored. All methods are static and share no state.
 */
package gov.weltevel.jcf.util.conversion;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAmount;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * The entry points share one shape: a local result is assigned in each instanceof branch and a
 * final else throws. A new source type therefore belongs in its own else-if before that else.
 * Placing it after a broader type such as Number, CharSequence, TemporalAmount or TemporalAccessor
 * would leave it unreachable.
 */
public class TypeConverters {
    
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private TypeConverters() { }
    
    /**
     * Number is tested first, so any Number subclass is narrowed rather than parsed. The radix in
     * args[0] is only consulted for String input; Boolean, Character and Number ignore args
     * entirely.
     */
    public static byte convertToByte(Object value, Object... args) {
        byte result;
        if (value instanceof Number) {
            result = convertNumberToByte((Number)value);
        } else if (value instanceof String) {
            // A null args array, an empty one, or an args[0] that is not an Integer all fall back
            // to base-10 parsing instead of failing.
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                int radix = ((Integer)args[0]).intValue();
                result = convertStringToByte((String)value, radix);
            } else {
                result = convertStringToByte((String)value);
            }
        } else if (value instanceof Boolean) {
            // The mapping of true and false to a number is left to PrimitiveConversions, so byte,
            // short, int, long, float and double all share that rule.
            result = PrimitiveConversions.convertToByte((Boolean)value);
        } else if (value instanceof Character){
            result = (byte)((Character)value).charValue();
        } else {
            // A null value fails every instanceof test and arrives here, where notSupported
            // dereferences it, so null input ends in a NullPointerException rather than the
            // not-supported exception.
            throw notSupported(value, byte.class);
        }
        return result;
    }
    
    /**
     * Narrowing follows the Number subclass's byteValue, which for the standard types truncates
     * rather than range-checks: Integer 300 gives 44 (300 - 256), and Double 3.9 gives 3.
     */
    public static byte convertNumberToByte(Number value) {
        return value.byteValue();
    }
    
    /**
     * Byte.valueOf parses decimal within -128..127 and rejects surrounding whitespace. For example
     * "128" or " 5" throws NumberFormatException, while "+5" and "-128" are accepted.
     */
    public static byte convertStringToByte(String value) {
        return Byte.valueOf(value).byteValue();
    }
    
    /**
     * With radix 16, "7f" gives 127 but "ff" is 255, out of byte range, and throws
     * NumberFormatException. A radix outside 2..36 also throws NumberFormatException.
     */
    public static byte convertStringToByte(String value, int radix) {
        return Byte.valueOf(value, radix).byteValue();
    }
    
    /**
     * Same dispatch as convertToByte, with short as the target width; args[0] as an Integer is
     * again a radix and only affects String input.
     */
    public static short convertToShort(Object value, Object... args) {
        short result;
        if (value instanceof Number) {
            result = convertNumberToShort((Number)value);
        } else if (value instanceof String) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                int radix = ((Integer)args[0]).intValue();
                result = convertStringToShort((String)value, radix );
            } else {
                result = convertStringToShort((String)value);
            }
        } else if (value instanceof Boolean) {
            result = PrimitiveConversions.convertToShort((Boolean)value);
        } else if (value instanceof Character){
            result = (short)((Character)value).charValue();
        } else {
            throw notSupported(value, short.class);
        }
        return result;
    }
    
    /**
     * Standard Number types truncate to 16 bits: Integer 70000 gives 4464 (70000 - 65536).
     */
    public static short convertNumberToShort(Number value) {
        return value.shortValue();
    }
    
    public static short convertStringToShort(String value) {
        return Short.valueOf(value).shortValue();
    }
    
    /**
     * Accepts -32768..32767 in the given radix; "-8000" with radix 16 gives -32768.
     */
    public static short convertStringToShort(String value, int radix) {
        return Short.valueOf(value, radix).shortValue();
    }
    
    /**
     * Same dispatch again; an Integer args[0] is a radix applied only to String input.
     */
    public static int convertToInt(Object value, Object... args) {
        int result;
        if (value instanceof Number) {
            result = convertNumberToInt((Number)value);
        } else if (value instanceof String) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                int radix = ((Integer)args[0]).intValue();
                result = convertStringToInt((String)value, radix);
            } else {
                result = convertStringToInt((String)value);
            }
        } else if (value instanceof Boolean) {
            result = PrimitiveConversions.convertToInt((Boolean)value);
        } else if (value instanceof Character) {
            // char widens to int without loss, so the result is always 0..65535 and never
            // negative: 'A' gives 65.
            result = ((Character)value).charValue();
        } else {
            throw notSupported(value, int.class);
        }
        return result;
    }
    
    /**
     * Narrowing depends on the source type. Long 4294967301 keeps its low 32 bits and gives 5,
     * while Double 3.0E9 saturates to Integer.MAX_VALUE (2147483647) and NaN gives 0.
     */
    public static int convertNumberToInt(Number value) {
        return value.intValue();
    }
    
    /**
     * Decimal only, with no trimming. "2147483648" is one past the int range and throws
     * NumberFormatException.
     */
    public static int convertStringToInt(String value) {
        return Integer.valueOf(value).intValue();
    }
    
    /**
     * The sign is applied after the digits, so "-ff" with radix 16 gives -255.
     */
    public static int convertStringToInt(String value, int radix) {
        return Integer.valueOf(value, radix).intValue();
    }
    
    /**
     * Same dispatch with long as the target; an Integer args[0] is the radix for String input.
     */
    public static long convertToLong(Object value, Object... args) {
        long result;
        if (value instanceof Number) {
            result = convertNumberToLong((Number)value);
        } else if (value instanceof String) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                int radix = ((Integer)args[0]).intValue();
                result = convertStringToLong((String)value, radix);
            } else {
                result = convertStringToLong((String)value);
            }
        } else if (value instanceof Boolean) {
            result = PrimitiveConversions.convertToLong((Boolean)value);
        } else if (value instanceof Character) {
            result = ((Character)value).charValue();
        } else {
            throw notSupported(value, long.class);
        }
        return result;
    }
    
    /**
     * Float and Double saturate at the long limits, so Double 1.0E19 gives Long.MAX_VALUE, and NaN
     * gives 0.
     */
    public static long convertNumberToLong(Number value) {
        return value.longValue();
    }
    
    public static long convertStringToLong(String value) {
        return Long.valueOf(value).longValue();
    }
    
    /**
     * "7fffffffffffffff" with radix 16 is Long.MAX_VALUE; one digit more overflows and throws
     * NumberFormatException.
     */
    public static long convertStringToLong(String value, int radix) {
        return Long.valueOf(value, radix).longValue();
    }
    
    /**
     * args is accepted for a uniform signature but never read; strings are always parsed as
     * decimal or hexadecimal floating-point literals, with no radix option.
     */
    public static float convertToFloat(Object value, Object... args) {
        float result;
        if (value instanceof Number) {
            result = convertNumberToFloat((Number)value);
        } else if (value instanceof String) {
            result = convertStringToFloat((String)value);
        } else if (value instanceof Boolean) {
            result = PrimitiveConversions.convertToFloat((Boolean)value);
        } else if (value instanceof Character) {
            // Every char value (0..65535) fits exactly in a float's 24-bit mantissa, so this
            // widening loses nothing.
            result = ((Character)value).charValue();
        } else {
            throw notSupported(value, float.class);
        }
        return result;
    }
    
    /**
     * Values above 2^24 may round: Long 16777217 becomes 1.6777216E7.
     */
    public static float convertNumberToFloat(Number value) {
        return value.floatValue();
    }
    
    /**
     * Float.valueOf trims leading and trailing whitespace and accepts "NaN", "Infinity", exponents
     * such as "1e3", and an "f" or "d" suffix. An out-of-range literal like "1e39" yields Infinity
     * instead of an exception.
     */
    public static float convertStringToFloat(String value) {
        return Float.valueOf(value).floatValue();
    }
    
    /**
     * Same dispatch as convertToFloat; args is ignored here as well.
     */
    public static double convertToDouble(Object value, Object... args) {
        double result;
        if (value instanceof Number) {
            result = convertNumberToDouble((Number)value);
        } else if (value instanceof String) {
            result = convertStringToDouble((String)value);
        } else if (value instanceof Boolean) {
            result = PrimitiveConversions.convertToDouble((Boolean)value);
        } else if (value instanceof Character) {
            result = ((Character)value).charValue();
        } else {
            throw notSupported(value, double.class);
        }
        return result;
    }
    
    public static double convertNumberToDouble(Number value) {
        return value.doubleValue();
    }
    
    public static double convertStringToDouble(String value) {
        // Same literal rules as the float version, with the wider range; "1e309" still becomes
        // Infinity rather than failing.
        return Double.valueOf(value).doubleValue();
    }
    
    /**
     * String, Number, Character and Boolean are accepted.
     */
    public static boolean convertToBoolean(Object value, Object... args) {
        // Boolean is tested first so a Boolean input is unboxed directly; the remaining branches
        // never see one.
        boolean result;
        if (value instanceof Boolean) {
            result = (Boolean)value;
        } else if (value instanceof String) {
            result = convertStringToBoolean((String)value);
        } else if (value instanceof Number) {
            // A Number's truth value is decided by PrimitiveConversions after reduction to double;
            // see convertNumberToBoolean.
            result = convertNumberToBoolean((Number)value);
        } else if (value instanceof Character) {
            result = PrimitiveConversions.convertToBoolean(((Character)value).charValue());
        } else {
            throw notSupported(value, boolean.class);
        }
        return result;
    }
    
    public static boolean convertNumberToBoolean(Number value) {
        // doubleValue lets every Number subclass share one double-based test. A Long above 2^53
        // may be rounded before that test sees it.
        return PrimitiveConversions.convertToBoolean(value.doubleValue());
    }
    
    public static boolean convertStringToBoolean(String value) {
        // Boolean.valueOf returns true only for "true" in any letter case. "yes", "1", " true"
        // with a space, and null all give false, so this never throws.
        return Boolean.valueOf(value).booleanValue();
    }
    
    /**
     * Unlike the integer converters, an Integer in args[0] is a character index into a String
     * value, not a radix.
     */
    public static char convertToChar(Object value, Object... args) {
        char result;
        if (value instanceof Number) {
            result = convertNumberToChar((Number)value);
        } else if (value instanceof String) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                int index = ((Integer)args[0]).intValue();
                result = convertStringToChar((String)value, index);
            } else {
                result = convertStringToChar((String)value);
            }
        } else if (value instanceof Boolean) {
            result = PrimitiveConversions.convertToChar((Boolean)value);
        } else if (value instanceof Character) {
            result = ((Character)value).charValue();
        } else {
            throw notSupported(value, char.class);
        }
        return result;
    }
    
    public static char convertNumberToChar(Number value) {
        return (char)value.intValue();
    }
    
    public static char convertStringToChar(String value) {
        // Only the first character is taken and the rest are ignored, so "xyz" gives 'x'. An empty
        // string throws StringIndexOutOfBoundsException.
        return value.charAt(0);
    }
    
    public static char convertStringToChar(String value, int index) {
        // The index must satisfy 0 <= index < length; otherwise StringIndexOutOfBoundsException is
        // thrown.
        return value.charAt(index);
    }
    
    public static String convertToString(Object value, Object... args) {
        // Objects.toString returns the text "null" for a null value, so this is the one entry
        // point that accepts null without a NullPointerException.
        return Objects.toString(value);
    }
    
    /**
     * An input that is already a File is tested last and returned as the same instance; the other
     * branches build a new File.
     */
    public static File convertToFile(Object value, Object... args) {
        File result;
        if (value instanceof String) {
            result = convertStringToFile((String)value);
        } else if (value instanceof Path) {
            result = convertPathToFile((Path)value);
        } else if (value instanceof URI) {
            result = convertURIToFile((URI)value);
        } else if (value instanceof URL) {
            result = convertURLToFile((URL)value);
        } else if (value instanceof File) {
            result = (File)value;
        } else {
            throw notSupported(value, File.class);
        }
        return result;
    }
    
    public static File convertStringToFile(String value) {
        // No check is made that the path exists or is well formed; new File("") simply gives an
        // empty abstract path.
        return new File(value);
    }
    
    public static File convertPathToFile(Path p) {
        // Path.toFile only works for paths of the default file system; a path from another
        // provider throws UnsupportedOperationException.
        return p.toFile();
    }
    
    public static File convertURIToFile(URI uri) {
        // new File(URI) requires an absolute, hierarchical "file" URI with no authority, query or
        // fragment. Anything else throws IllegalArgumentException, which passes out unwrapped.
        return new File(uri);
    }
    
    public static File convertURLToFile(URL url) {
        // Going through convertURLToURI lets URLs with illegal characters still resolve.
        // "file:/tmp/a b" fails URL.toURI, is re-parsed as "file:/tmp/a%20b", and File then
        // decodes the path back to "/tmp/a b".
        return convertURIToFile(convertURLToURI(url));
    }
    
    /**
     * Mirrors convertToFile: strings are resolved on the default file system, and a Path input is
     * returned unchanged.
     */
    public static Path convertToPath(Object value, Object... args) {
        Path result;
        if (value instanceof String) {
            result = convertStringToPath((String)value);
        } else if (value instanceof File) {
            result = convertFileToPath((File)value);
        } else if (value instanceof URI) {
            result = convertURIToPath((URI)value);
        } else if (value instanceof URL) {
            result = convertURLToPath((URL)value);
        } else if (value instanceof Path) {
            result = (Path)value;
        } else {
            throw notSupported(value, Path.class);
        }
        return result;
    }
    
    public static Path convertStringToPath(String value) {
        // Uses the default file system; a string with characters the platform forbids throws
        // InvalidPathException.
        return Paths.get(value);
    }
    
    public static Path convertFileToPath(File f) {
        return f.toPath();
    }
    
    public static Path convertURIToPath(URI uri) {
        // Paths.get(URI) needs an installed file-system provider for the URI's scheme. An "http"
        // URI throws FileSystemNotFoundException, and a relative URI throws
        // IllegalArgumentException.
        return Paths.get(uri);
    }
    
    public static Path convertURLToPath(URL url) {
        // Same quoting fallback as convertURLToFile before the provider lookup.
        return convertURIToPath(convertURLToURI(url));
    }
    
    /**
     * A URI input is returned as is. Strings and URLs may pass through the quoting fallback, while
     * File and Path use their own toURI methods, which never need it.
     */
    public static URI convertToURI(Object value, Object... args) {
        URI result;
        if (value instanceof String) {
            result = convertStringToURI((String)value);
        } else if (value instanceof Path) {
            result = convertPathToURI((Path)value);
        } else if (value instanceof File) {
            result = convertFileToURI((File)value);
        } else if (value instanceof URL) {
            result = convertURLToURI((URL)value);
        } else if (value instanceof URI) {
            result = (URI)value;
        } else {
            throw notSupported(value, URI.class);
        }
        return result;
    }
    
    /**
     * Strings that java.net.URI rejects, such as those containing spaces, are re-parsed after
     * quoting the characters that are not legal in a URI.
     */
    public static URI convertStringToURI(String value) {
        URI result;
        try {
            result = new URI(value);
        } catch (URISyntaxException ex) {
            // The first URISyntaxException is dropped. If the quoted retry also fails, the wrapped
            // cause is the second parse error, not this one.
            result = convertMalformedStringToURI(value);
        }
        return result;
    }
    
    public static URI convertFileToURI(File file) {
        // File.toURI resolves relative paths against the current directory, escapes illegal
        // characters, and adds a trailing slash when the file is an existing directory.
        return file.toURI();
    }
    
    public static URI convertPathToURI(Path path) {
        return path.toUri();
    }
    
    /**
     * URL accepts some strings that URI rejects. Those go through the same quoting fallback as
     * convertStringToURI.
     */
    public static URI convertURLToURI(URL url) {
        URI result;
        try {
            result = url.toURI();
        } catch (URISyntaxException ex) {
            // toExternalForm rebuilds the URL's full text, which the fallback then quotes and
            // re-parses.
            result = convertMalformedStringToURI(url.toExternalForm());
        }
        return result;
    }
    
    /**
     * A URL input is returned as is. File and Path inputs reach URL through URI, so they get that
     * type's escaping.
     */
    public static URL convertToURL(Object value, Object... args) {
        URL result;
        if (value instanceof String) {
            result = convertStringToURL((String)value);
        } else if (value instanceof Path) {
            result = convertPathToURL((Path)value);
        } else if (value instanceof File) {
            result = convertFileToURL((File)value);
        } else if (value instanceof URI) {
            result = convertURIToURL((URI)value);
        } else if (value instanceof URL) {
            result = (URL)value;
        } else {
            throw notSupported(value, URL.class);
        }
        return result;
    }
    
    public static URL convertStringToURL(String value) {
        try {
            // The string must be absolute with a protocol this JVM knows. "a/b" has no protocol
            // and throws MalformedURLException, which is wrapped below.
            return new URL(value);
        } catch (MalformedURLException ex) {
            throw new TypeConversionException("Error creating URL from string: " + value, ex);
        }
    }
    
    public static URL convertFileToURL(File file) {
        // Going through File.toURI means the URL text is escaped and absolute: a file at /tmp/a b
        // becomes file:/tmp/a%20b.
        return convertURIToURL(convertFileToURI(file));
    }
    
    public static URL convertPathToURL(Path path) {
        return convertURIToURL(convertPathToURI(path));
    }
    
    public static URL convertURIToURL(URI uri) {
        try {
            // URI.toURL throws IllegalArgumentException for a relative URI. Only
            // MalformedURLException is caught, so that exception escapes unwrapped.
            return uri.toURL();
        } catch (MalformedURLException ex) {
            throw new TypeConversionException("Error creating URL from URI: " + uri, ex);
        }
    }
    
    /**
     * Any CharSequence, such as a StringBuilder, is turned into a String before parsing. args[0]
     * picks the String or DateFormat overload, and any other args[0] falls back to the
     * one-argument parse. ParseException is not caught here, so it reaches the caller unchanged.
     */
    public static Date convertToDate(Object value, Object... args) throws ParseException {
        Date result;
        if (value instanceof CharSequence) {
            String s = value.toString();
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToDate(s, (String) args[0]);
                } else if (args[0] instanceof DateFormat) {
                    result = TimeConversions.convertToDate(s, (DateFormat) args[0]);
                } else {
                    result = TimeConversions.convertToDate(s);
                }
            } else {
                result = TimeConversions.convertToDate(s);
            }
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToDate((Calendar) value);
        } else if (value instanceof LocalDate) {
            result = TimeConversions.convertToDate((LocalDate) value);
        } else if (value instanceof LocalDateTime) {
            result = TimeConversions.convertToDate((LocalDateTime) value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToDate((ZonedDateTime) value);
        } else if (value instanceof Instant) {
            result = TimeConversions.convertToDate((Instant) value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToDate((OffsetDateTime) value);
        } else if (value instanceof LocalTime) {
            result = TimeConversions.convertToDate((LocalTime) value);
        } else if (value instanceof Date) {
            result = (Date)value;
        } else {
            throw notSupported(value, Date.class);
        }
        return result;
    }
    
    /**
     * Same dispatch as convertToDate, with Calendar as the target; a Date input is now a source
     * branch and Calendar is the identity case.
     */
    public static Calendar convertToCalendar(Object value, Object... args) throws ParseException {
        Calendar result;
        if (value instanceof CharSequence) {
            String s = value.toString();
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToCalendar(s, (String) args[0]);
                } else if (args[0] instanceof DateFormat) {
                    result = TimeConversions.convertToCalendar(s, (DateFormat) args[0]);
                } else {
                    result = TimeConversions.convertToCalendar(s);
                }
            } else {
                result = TimeConversions.convertToCalendar(s);
            }            
        } else if (value instanceof Date) {
            result = TimeConversions.convertToCalendar((Date)value);
        } else if (value instanceof LocalDate) {
            result = TimeConversions.convertToCalendar((LocalDate)value);
        } else if (value instanceof LocalDateTime) {
            result = TimeConversions.convertToCalendar((LocalDateTime)value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToCalendar((ZonedDateTime)value);
        } else if (value instanceof Instant) {
            result = TimeConversions.convertToCalendar((Instant)value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToCalendar((OffsetDateTime)value);
        } else if (value instanceof LocalTime) {
            result = TimeConversions.convertToCalendar((LocalTime)value);
        } else if (value instanceof Calendar) {
            // Returns the caller's own Calendar instance, so later changes through either
            // reference are shared.
            result = (Calendar)value;
        } else {
            throw notSupported(value, Calendar.class);
        }
        return result;
    }
    
    /**
     * Unlike convertToDate, the CharSequence is passed to TimeConversions as is, and args[0] may
     * be a DateTimeFormatter rather than a java.text DateFormat.
     */
    public static Instant convertToInstant(Object value, Object... args) {
        Instant result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToInstant(cs, (String) args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToInstant(cs, (DateTimeFormatter) args[0]);
                } else {
                    result = TimeConversions.convertToInstant(cs);
                }
            } else {
                result = TimeConversions.convertToInstant(cs);
            }            
        } else if (value instanceof LocalDate) {
            result = TimeConversions.convertToInstant((LocalDate)value);
        } else if (value instanceof LocalDateTime) {
           result = TimeConversions.convertToInstant((LocalDateTime)value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToInstant((ZonedDateTime)value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToInstant((OffsetDateTime)value);
        } else if (value instanceof LocalTime) {
            result = TimeConversions.convertToInstant((LocalTime)value);
        } else if (value instanceof Date) {
            result = TimeConversions.convertToInstant((Date)value);
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToInstant((Calendar)value);
        } else if (value instanceof Instant) {
            result = (Instant)value;
        } else {
            throw notSupported(value, Instant.class);
        }
        return result;
    }
    
    /**
     * Same CharSequence handling as convertToInstant: a String args[0] or a DateTimeFormatter
     * chooses the parse overload, and any other args[0] uses the default parse.
     */
    public static ZonedDateTime convertToZonedDateTime(Object value, Object... args) {
        ZonedDateTime result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToZonedDateTime(cs, (String) args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToZonedDateTime(cs, (DateTimeFormatter) args[0]);
                } else {
                    result = TimeConversions.convertToZonedDateTime(cs);
                }
            } else {
                result = TimeConversions.convertToZonedDateTime(cs);
            }            
        } else if (value instanceof LocalDate) {
            result = TimeConversions.convertToZonedDateTime((LocalDate)value);
        } else if (value instanceof LocalDateTime) {
           result = TimeConversions.convertToZonedDateTime((LocalDateTime)value);
        } else if (value instanceof Instant) {            
            result = TimeConversions.convertToZonedDateTime((Instant)value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToZonedDateTime((OffsetDateTime)value);
        } else if (value instanceof LocalTime) {
            result = TimeConversions.convertToZonedDateTime((LocalTime)value);
        } else if (value instanceof Date) {
            result = TimeConversions.convertToZonedDateTime((Date)value);
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToZonedDateTime((Calendar)value);
        } else if (value instanceof ZonedDateTime) {
            result = (ZonedDateTime)value;
        } else {
            throw notSupported(value, ZonedDateTime.class);
        }
        return result;
    }
    
    /**
     * Follows the convertToZonedDateTime pattern; how LocalDate, LocalTime and LocalDateTime gain
     * an offset is decided in TimeConversions.
     */
    public static OffsetDateTime convertToOffsetDateTime(Object value, Object... args) {
        OffsetDateTime result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToOffsetDateTime(cs, (String) args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToOffsetDateTime(cs, (DateTimeFormatter) args[0]);
                } else {
                    result = TimeConversions.convertToOffsetDateTime(cs);
                }
            } else {
                result = TimeConversions.convertToOffsetDateTime(cs);
            }            
        } else if (value instanceof LocalDate) {
            result = TimeConversions.convertToOffsetDateTime((LocalDate)value);
        } else if (value instanceof LocalDateTime) {
           result = TimeConversions.convertToOffsetDateTime((LocalDateTime)value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToOffsetDateTime((ZonedDateTime)value);
        } else if (value instanceof Instant) {        
            result = TimeConversions.convertToOffsetDateTime((Instant)value);
        } else if (value instanceof LocalTime) {
            result = TimeConversions.convertToOffsetDateTime((LocalTime)value);
        } else if (value instanceof Date) {
            result = TimeConversions.convertToOffsetDateTime((Date)value);
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToOffsetDateTime((Calendar)value);
        } else if (value instanceof OffsetDateTime) {
            result = (OffsetDateTime)value;
        } else {
            throw notSupported(value, OffsetDateTime.class);
        }
        return result;
    }
    
    /**
     * Same pattern. The LocalDateTime identity branch is last, so each other java.time source
     * reaches its own conversion first.
     */
    public static LocalDateTime convertToLocalDateTime(Object value, Object... args) {
        LocalDateTime result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToLocalDateTime(cs, (String)args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToLocalDateTime(cs, (DateTimeFormatter)args[0]);
                } else {
                    result = TimeConversions.convertToLocalDateTime(cs);
                }
            } else {
                result = TimeConversions.convertToLocalDateTime(cs);
            }            
        } else if (value instanceof LocalDate) {
            result = TimeConversions.convertToLocalDateTime((LocalDate)value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToLocalDateTime((ZonedDateTime)value);
        } else if (value instanceof Instant) {        
            result = TimeConversions.convertToLocalDateTime((Instant)value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToLocalDateTime((OffsetDateTime)value);
        } else if (value instanceof LocalTime) {
            result = TimeConversions.convertToLocalDateTime((LocalTime)value);
        } else if (value instanceof Date) {
            result = TimeConversions.convertToLocalDateTime((Date)value);
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToLocalDateTime((Calendar)value);
        } else if (value instanceof LocalDateTime) {
            result = (LocalDateTime)value;
        } else {
            throw notSupported(value, LocalDateTime.class);
        }
        return result;
    }
    
    /**
     * There is no LocalTime branch, so a LocalTime input, which carries no date, falls through to
     * notSupported.
     */
    public static LocalDate convertToLocalDate(Object value, Object... args) {
        LocalDate result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToLocalDate(cs, (String)args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToLocalDate(cs, (DateTimeFormatter)args[0]);
                } else {
                    result = TimeConversions.convertToLocalDate(cs);
                }
            } else {
                result = TimeConversions.convertToLocalDate(cs);
            }            
        } else if (value instanceof LocalDateTime) {
            result = TimeConversions.convertToLocalDate((LocalDateTime)value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToLocalDate((ZonedDateTime)value);
        } else if (value instanceof Instant) {        
            result = TimeConversions.convertToLocalDate((Instant)value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToLocalDate((OffsetDateTime)value);
        } else if (value instanceof Date) {
            result = TimeConversions.convertToLocalDate((Date)value);
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToLocalDate((Calendar)value);
        } else if (value instanceof LocalDate) {
            result = (LocalDate)value;
        } else {
            throw notSupported(value, LocalDate.class);
        }
        return result;
    }
    
    /**
     * Mirrors convertToLocalDate: a LocalDate input has no branch and ends in notSupported.
     */
    public static LocalTime convertToLocalTime(Object value, Object... args) {
        LocalTime result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToLocalTime(cs, (String)args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToLocalTime(cs, (DateTimeFormatter)args[0]);
                } else {
                    result = TimeConversions.convertToLocalTime(cs);
                }
            } else {
                result = TimeConversions.convertToLocalTime(cs);
            }            
        } else if (value instanceof LocalDateTime) {
            result = TimeConversions.convertToLocalTime((LocalDateTime)value);
        } else if (value instanceof ZonedDateTime) {
            result = TimeConversions.convertToLocalTime((ZonedDateTime)value);
        } else if (value instanceof Instant) {        
            result = TimeConversions.convertToLocalTime((Instant)value);
        } else if (value instanceof OffsetDateTime) {
            result = TimeConversions.convertToLocalTime((OffsetDateTime)value);
        } else if (value instanceof Date) {
            result = TimeConversions.convertToLocalTime((Date)value);
        } else if (value instanceof Calendar) {
            result = TimeConversions.convertToLocalTime((Calendar)value);
        } else if (value instanceof LocalTime) {
            result = (LocalTime)value;
        } else {
            throw notSupported(value, LocalTime.class);
        }
        return result;
    }
    
    /**
     * args is ignored. A Duration input is itself a TemporalAmount, so it is also handed to
     * TimeConversions rather than returned directly.
     */
    public static Duration convertToDuration(Object value, Object... args) {
        Duration result;
        if (value instanceof CharSequence) {
            result = TimeConversions.convertToDuration((CharSequence)value);
        } else if (value instanceof TemporalAmount) {
            result = TimeConversions.convertToDuration((TemporalAmount)value);
        } else {
            throw notSupported(value, Duration.class);
        }
        return result;
    }
    
    /**
     * TemporalAccessor covers LocalDate, ZonedDateTime and MonthDay itself, so every such value
     * goes to TimeConversions. CharSequence is tested first so strings always take the parse path.
     */
    public static MonthDay convertToMonthDay(Object value, Object... args) {
        MonthDay result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToMonthDay(cs, (String)args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToMonthDay(cs, (DateTimeFormatter)args[0]);
                } else {
                    result = TimeConversions.convertToMonthDay(cs);
                }
            } else {
                result = TimeConversions.convertToMonthDay(cs);
            }            
        } else if (value instanceof TemporalAccessor) {
            result = TimeConversions.convertToMonthDay((TemporalAccessor)value);
        } else {
            throw notSupported(value, MonthDay.class);
        }
        return result;
    }
    
    /**
     * Like convertToDuration: args is ignored, and Period, being a TemporalAmount, is also routed
     * through TimeConversions.
     */
    public static Period convertToPeriod(Object value, Object... args) {
        Period result;
        if (value instanceof CharSequence) {
            result = TimeConversions.convertToPeriod((CharSequence)value);
        } else if (value instanceof TemporalAmount) {
            result = TimeConversions.convertToPeriod((TemporalAmount)value);
        } else {
            throw notSupported(value, Period.class);
        }
        return result;
    }
    
    /**
     * Same shape as convertToMonthDay: a CharSequence is parsed, with args[0] as an optional
     * pattern or formatter, and any other TemporalAccessor goes to TimeConversions.
     */
    public static YearMonth convertToYearMonth(Object value, Object... args) {
        YearMonth result;
        if (value instanceof CharSequence) {
            CharSequence cs = (CharSequence)value;
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    result = TimeConversions.convertToYearMonth(cs, (String)args[0]);
                } else if (args[0] instanceof DateTimeFormatter) {
                    result = TimeConversions.convertToYearMonth(cs, (DateTimeFormatter)args[0]);
                } else {
                    result = TimeConversions.convertToYearMonth(cs);
                }
            } else {
                result = TimeConversions.convertToYearMonth(cs);
            }            
        } else if (value instanceof TemporalAccessor) {
            result = TimeConversions.convertToYearMonth((TemporalAccessor)value);
        } else {
            throw notSupported(value, YearMonth.class);
        }
        return result;
    }
    
    /**
     * Only String input is converted; a ZoneId value is returned as it is.
     */
    public static ZoneId convertToZoneId(Object value, Object... args) {
        // ZoneOffset is a subclass of ZoneId, so an offset input passes this first branch
        // unchanged. Only a String is parsed; a StringBuilder or other CharSequence goes to
        // notSupported.
        ZoneId result;
        if (value instanceof ZoneId) {
            result = (ZoneId)value;
        } else if (value instanceof String) {
            result = TimeConversions.convertToZoneId((String)value);
        } else {
            throw notSupported(value, ZoneId.class);
        }
        return result;
    }
    
    /**
     * Only String input is converted; a ZoneOffset value is returned as it is.
     */
    public static ZoneOffset convertToZoneOffset(Object value, Object... args) {
        ZoneOffset result;
        // A region-based ZoneId that is not a ZoneOffset fails this test and ends in notSupported.
        if (value instanceof ZoneOffset) {
            result = (ZoneOffset)value;
        } else if (value instanceof String) {
            result = TimeConversions.convertToZoneOffset((String)value);
        } else {
            throw notSupported(value, ZoneOffset.class);
        }
        return result;
    }
    
    /*
     * private methods
     */
    
    private static URI convertMalformedStringToURI(String value) {
        // This URI constructor quotes only the characters that are not legal in a URI and keeps
        // ':' and '/', then parses the result. For example "a b" becomes "a%20b", and "x:/y z"
        // becomes "x:/y%20z". A quoted string that is still rejected is wrapped, not retried.
        try {
            return new URI(null, value, null);
        } catch (URISyntaxException ex) {
            throw new TypeConversionException("Error encoding URL: " + value, ex);
        }
    }
    
    /**
     * Returning the exception instead of throwing it lets callers write "throw notSupported(...)",
     * so the compiler sees that branch end and treats result as definitely assigned on every other
     * path.
     */
    private static TypeConversionNotSupportedException  notSupported(Object value, Class<?> clazz) {
        // value.getClass() throws NullPointerException for null input. For a valid call the
        // message reads, for example, "Conversion from java.lang.Object to byte is not
        // supported.", because primitive classes print their bare name.
        String msg = "Conversion from " + value.getClass().getName() + " to " + clazz.getName() + " is not supported.";
        return new TypeConversionNotSupportedException(msg);
    }

}
