/*
 * Checks the shared TypeConversions instance: text, numbers, booleans and chars convert among each
 * other, arrays and collections convert element by element, text becomes URIs, files and time
 * values by ISO form or by a pattern or formatter, and time values convert among themselves in the
 * system default zone. A conversion with no rule throws TypeConversionNotSupportedException, while
 * a rule that fails on its input throws a plain TypeConversionException whose cause is the parse
 * error.
 */
package gov.weltevel.jcf.util.conversion;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class TypeConversionsTest {

    private final TypeConversions conversions = TypeConversions.INSTANCE;

    @Test
    void convertsTextNumbersAndBooleans() {
        assertEquals(10, conversions.convert("10", int.class));
        // A third argument is an extra parameter: here radix 16, so "ff" is 255; for char it is an
        // index, so "abc" at 2 gives 'c'.
        assertEquals(255, conversions.convert("ff", Integer.class, 16));
        assertEquals(2.5, conversions.convert("2.5", double.class));
        // Narrowing wraps like a Java cast: 300 - 256 = 44.
        assertEquals((byte) 44, conversions.convert(300, byte.class));
        // Booleans become 1 or 0; a nonzero number such as 0.5 becomes true, and '\0' becomes
        // false.
        assertEquals(1, conversions.convert(true, int.class));
        assertEquals((char) 0, conversions.convert(false, char.class));
        assertEquals(1.0, conversions.convert(true, double.class));
        assertTrue(conversions.convert(0.5, boolean.class));
        assertFalse(conversions.convert('\0', boolean.class));
        assertTrue(TypeConverters.convertToBoolean(Boolean.TRUE));
        assertEquals('c', conversions.convert("abc", char.class, 2));
        assertEquals("3", conversions.convert(3, String.class));
        // null passes through as null even for a primitive target.
        assertNull(conversions.convert(null, int.class));
    }

    @Test
    void convertsArraysAndCollectionsElementByElement() {
        assertArrayEquals(new int[] {1, 2}, conversions.convert(new String[] {"1", "2"}, int[].class));
        assertArrayEquals(new double[] {1, 2}, conversions.convert(List.of("1", "2"), double[].class));
        assertArrayEquals(new String[] {"7"}, conversions.convert(Set.of(7), String[].class));
        // Nested arrays are converted level by level.
        assertArrayEquals(new int[][] {{1}, {2, 3}},
                conversions.convert(new String[][] {{"1"}, {"2", "3"}}, int[][].class));
    }

    @Test
    void resourceNamesWithSpacesKeepTheirSchemeAndPath() throws Exception {
        // A space in the text does not fail the parse; scheme, host and path come through with the
        // space kept.
        assertEquals(new URI("http", "host", "/a b", null), conversions.convert("http://host/a b", URI.class));
        assertEquals(new File("/tmp/a b.txt"), conversions.convert(new URL("file:/tmp/a b.txt"), File.class));
    }

    @Test
    void readsTimeTextInIsoFormOrByPattern() throws Exception {
        assertEquals(LocalDate.of(2020, 3, 4), conversions.convert("2020-03-04", LocalDate.class));
        // A pattern can be given as a string, or as a DateTimeFormatter as below.
        assertEquals(LocalDate.of(2020, 3, 4), conversions.convert("04/03/2020", LocalDate.class, "dd/MM/yyyy"));
        assertEquals(LocalTime.of(6, 30),
                conversions.convert("0630", LocalTime.class, DateTimeFormatter.ofPattern("HHmm")));
        assertEquals(MonthDay.of(5, 1), conversions.convert("--05-01", MonthDay.class));
        assertEquals(MonthDay.of(5, 1), conversions.convert("05/01", MonthDay.class, "MM/dd"));
        assertEquals(YearMonth.of(2021, 2), conversions.convert("2021-02", YearMonth.class));
        assertEquals(Duration.ofHours(2), conversions.convert("PT2H", Duration.class));
        assertEquals(Period.ofDays(3), conversions.convert("P3D", Period.class));
        assertEquals(ZoneOffset.ofHours(2), conversions.convert("+02:00", ZoneOffset.class));
        assertEquals(ZoneId.of("UTC"), conversions.convert("UTC", ZoneId.class));

        // Text without a zone is placed in the system default zone.
        ZonedDateTime zoned = conversions.convert("2020-03-04 10:00", ZonedDateTime.class, "yyyy-MM-dd HH:mm");
        assertEquals(ZonedDateTime.of(2020, 3, 4, 10, 0, 0, 0, ZoneId.systemDefault()), zoned);

        Date date = conversions.convert("2020-03-04", Date.class, "yyyy-MM-dd");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-03-04"), date);
        // Date and Calendar take either a pattern string or a SimpleDateFormat.
        Calendar calendar = conversions.convert("04.03.2020", Calendar.class, new SimpleDateFormat("dd.MM.yyyy"));
        assertEquals(date, calendar.getTime());
    }

    @Test
    void convertsBetweenTimeTypesInTheDefaultZone() {
        LocalDate day = LocalDate.of(2020, 3, 4);
        ZonedDateTime start = day.atStartOfDay(ZoneId.systemDefault());

        Date date = conversions.convert(day, Date.class);
        assertEquals(start.toInstant(), date.toInstant());
        assertEquals(day, conversions.convert(date, LocalDate.class));
        assertEquals(start.toLocalDateTime(), conversions.convert(conversions.convert(date, Calendar.class), LocalDateTime.class));
        assertEquals(start.toOffsetDateTime().toInstant(), conversions.convert(start.toOffsetDateTime(), java.time.Instant.class));
        // A bare time is set on LocalDate.EPOCH, 1970-01-01.
        assertEquals(LocalDate.EPOCH.atTime(6, 0),
                conversions.convert(LocalTime.of(6, 0), LocalDateTime.class));
        // Going to MonthDay drops the year.
        assertEquals(MonthDay.of(3, 4), conversions.convert(day, MonthDay.class));
        assertEquals(Duration.ofMinutes(90), conversions.convert(Duration.ofMinutes(90), Duration.class));
        assertEquals(Period.ofDays(2), conversions.convert(Period.ofDays(2), Period.class));
    }

    @Test
    void unsupportedConversionsAndFailuresAreReported() {
        assertThrows(TypeConversionNotSupportedException.class, () -> conversions.convert(new Object(), int.class));
        assertThrows(TypeConversionNotSupportedException.class, () -> conversions.convert(5, List.class));
        // No rule turns a date into a time.
        assertThrows(TypeConversionNotSupportedException.class, () -> conversions.convert(LocalDate.of(2020, 1, 1), LocalTime.class));
        // An array whose element cannot convert reports not-supported, unlike the single value
        // below.
        assertThrows(TypeConversionNotSupportedException.class, () -> conversions.convert(new String[] {"x"}, int[].class));

        TypeConversionException failure = assertThrows(TypeConversionException.class,
                () -> conversions.convert("ten", int.class));
        assertFalse(failure instanceof TypeConversionNotSupportedException);
        assertInstanceOf(NumberFormatException.class, failure.getCause());
        // Month 13 fails during parsing and is reported as a conversion failure.
        assertThrows(TypeConversionException.class, () -> conversions.convert("2020-13-01", LocalDate.class));
    }
}
