/*
 * Converts between the legacy Date and Calendar types, the java.time date-time types, amounts and
 * zones. Text is parsed by the target type's own parse method, or by a formatter built from the
 * pattern. Conversions between date-time values go through one of three private zoned methods,
 * which turn the source into a ZonedDateTime from which the target is taken. The zone comes from
 * the source when it has one and from the system default otherwise, so conversions from local
 * types or Date change with the default zone.
 */
package gov.weltevel.jcf.util.conversion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAmount;
import java.time.temporal.TemporalQueries;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Conversions between the time types and from text. Text without a pattern is read in the target
 * type's ISO form; a String pattern is a {@link DateTimeFormatter} pattern, or for Date and
 * Calendar a {@link SimpleDateFormat} pattern.
 */
public class TimeConversions {

    /**
     * Only static methods; no instances.
     */
    private TimeConversions() { }

    /*
     * Date
     */

    public static Date convertToDate(String text) {
        // The text must be in ISO zoned form with an offset; text without one throws
        // DateTimeParseException.
        return convertToDate(convertToZonedDateTime(text));
    }

    public static Date convertToDate(String text, String pattern) throws ParseException {
        // A new SimpleDateFormat on each call; it parses in the default zone and locale and is
        // lenient, so out-of-range fields roll over instead of failing.
        return convertToDate(text, new SimpleDateFormat(pattern));
    }

    public static Date convertToDate(String text, DateFormat format) throws ParseException {
        // DateFormat.parse reads from the start of the text and ignores trailing characters; text
        // that cannot be parsed from the start throws ParseException.
        return format.parse(text);
    }

    public static Date convertToDate(Calendar value) {
        // Only the instant is kept; the Calendar's zone is lost, since a Date holds no zone.
        return Date.from(zoned(value).toInstant());
    }

    public static Date convertToDate(Instant value) {
        return Date.from(zoned(value).toInstant());
    }

    public static Date convertToDate(ZonedDateTime value) {
        // A ZonedDateTime supports INSTANT_SECONDS, so its instant passes through unchanged;
        // Date.from throws IllegalArgumentException for an instant beyond what a Date can hold.
        return Date.from(zoned(value).toInstant());
    }

    public static Date convertToDate(OffsetDateTime value) {
        return Date.from(zoned(value).toInstant());
    }

    public static Date convertToDate(LocalDateTime value) {
        // With no zone, the local date and time are placed in the system default zone, so the same
        // value gives different Dates under different defaults. A time inside a daylight-saving
        // gap is moved forward by the length of the gap.
        return Date.from(zoned(value).toInstant());
    }

    public static Date convertToDate(LocalDate value) {
        // The start of the day in the default zone, or the first valid time after it when midnight
        // falls in a daylight-saving gap.
        return Date.from(zoned(value).toInstant());
    }

    public static Date convertToDate(LocalTime value) {
        // The time is placed on the epoch day in the default zone.
        return Date.from(zoned(value).toInstant());
    }

    /*
     * Calendar
     */

    public static Calendar convertToCalendar(String text) {
        return convertToCalendar(convertToZonedDateTime(text));
    }

    public static Calendar convertToCalendar(String text, String pattern) throws ParseException {
        return convertToCalendar(text, new SimpleDateFormat(pattern));
    }

    public static Calendar convertToCalendar(String text, DateFormat format) throws ParseException {
        // The parsed Date goes through the Date overload, so the result's zone is the system
        // default, not the zone the format used.
        return convertToCalendar(format.parse(text));
    }

    public static Calendar convertToCalendar(Date value) {
        // GregorianCalendar.from keeps the zone of the ZonedDateTime and yields a pure Gregorian
        // calendar with no Julian cutover.
        return GregorianCalendar.from(zoned(value));
    }

    public static Calendar convertToCalendar(Instant value) {
        return GregorianCalendar.from(zoned(value));
    }

    public static Calendar convertToCalendar(ZonedDateTime value) {
        return GregorianCalendar.from(zoned(value));
    }

    public static Calendar convertToCalendar(OffsetDateTime value) {
        return GregorianCalendar.from(zoned(value));
    }

    public static Calendar convertToCalendar(LocalDateTime value) {
        return GregorianCalendar.from(zoned(value));
    }

    public static Calendar convertToCalendar(LocalDate value) {
        return GregorianCalendar.from(zoned(value));
    }

    public static Calendar convertToCalendar(LocalTime value) {
        return GregorianCalendar.from(zoned(value));
    }

    /*
     * Instant
     */

    public static Instant convertToInstant(CharSequence text) {
        return Instant.parse(text);
    }

    public static Instant convertToInstant(CharSequence text, String pattern) {
        // The pattern is compiled on every call with the default locale; callers converting many
        // values can pass a DateTimeFormatter instead.
        return convertToInstant(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static Instant convertToInstant(CharSequence text, DateTimeFormatter formatter) {
        // Fields the pattern lacks are filled in as in zoned; with only a time, for example, the
        // instant falls on the epoch day in the default zone.
        return zoned(formatter.parse(text)).toInstant();
    }

    public static Instant convertToInstant(Date value) {
        return zoned(value).toInstant();
    }

    public static Instant convertToInstant(Calendar value) {
        return zoned(value).toInstant();
    }

    public static Instant convertToInstant(ZonedDateTime value) {
        return zoned(value).toInstant();
    }

    public static Instant convertToInstant(OffsetDateTime value) {
        return zoned(value).toInstant();
    }

    public static Instant convertToInstant(LocalDateTime value) {
        return zoned(value).toInstant();
    }

    public static Instant convertToInstant(LocalDate value) {
        return zoned(value).toInstant();
    }

    public static Instant convertToInstant(LocalTime value) {
        return zoned(value).toInstant();
    }

    /*
     * ZonedDateTime
     */

    public static ZonedDateTime convertToZonedDateTime(CharSequence text) {
        // Needs an offset; a bracketed region ID after it is optional and, when present, sets the
        // zone.
        return ZonedDateTime.parse(text);
    }

    public static ZonedDateTime convertToZonedDateTime(CharSequence text, String pattern) {
        return convertToZonedDateTime(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static ZonedDateTime convertToZonedDateTime(CharSequence text, DateTimeFormatter formatter) {
        // Unlike the plain parse, this accepts a pattern without a zone or offset, and the result
        // gets the system default zone.
        return zoned(formatter.parse(text));
    }

    public static ZonedDateTime convertToZonedDateTime(Date value) {
        return zoned(value);
    }

    public static ZonedDateTime convertToZonedDateTime(Calendar value) {
        return zoned(value);
    }

    public static ZonedDateTime convertToZonedDateTime(Instant value) {
        return zoned(value);
    }

    public static ZonedDateTime convertToZonedDateTime(OffsetDateTime value) {
        return zoned(value);
    }

    public static ZonedDateTime convertToZonedDateTime(LocalDateTime value) {
        return zoned(value);
    }

    public static ZonedDateTime convertToZonedDateTime(LocalDate value) {
        return zoned(value);
    }

    public static ZonedDateTime convertToZonedDateTime(LocalTime value) {
        return zoned(value);
    }

    /*
     * OffsetDateTime
     */

    public static OffsetDateTime convertToOffsetDateTime(CharSequence text) {
        // The text must contain an offset.
        return OffsetDateTime.parse(text);
    }

    public static OffsetDateTime convertToOffsetDateTime(CharSequence text, String pattern) {
        return convertToOffsetDateTime(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static OffsetDateTime convertToOffsetDateTime(CharSequence text, DateTimeFormatter formatter) {
        return zoned(formatter.parse(text)).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(Date value) {
        return zoned(value).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(Calendar value) {
        return zoned(value).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(Instant value) {
        return zoned(value).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(ZonedDateTime value) {
        // toOffsetDateTime keeps the offset in force at the value's instant and drops any region
        // ID.
        return zoned(value).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(LocalDateTime value) {
        return zoned(value).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(LocalDate value) {
        return zoned(value).toOffsetDateTime();
    }

    public static OffsetDateTime convertToOffsetDateTime(LocalTime value) {
        return zoned(value).toOffsetDateTime();
    }

    /*
     * LocalDateTime
     */

    public static LocalDateTime convertToLocalDateTime(CharSequence text) {
        return LocalDateTime.parse(text);
    }

    public static LocalDateTime convertToLocalDateTime(CharSequence text, String pattern) {
        return convertToLocalDateTime(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalDateTime convertToLocalDateTime(CharSequence text, DateTimeFormatter formatter) {
        // Unlike the Instant and zoned variants, this does not fill in missing fields: a pattern
        // with no time or no date throws DateTimeParseException.
        return LocalDateTime.parse(text, formatter);
    }

    public static LocalDateTime convertToLocalDateTime(Date value) {
        return zoned(value).toLocalDateTime();
    }

    public static LocalDateTime convertToLocalDateTime(Calendar value) {
        return zoned(value).toLocalDateTime();
    }

    public static LocalDateTime convertToLocalDateTime(Instant value) {
        return zoned(value).toLocalDateTime();
    }

    public static LocalDateTime convertToLocalDateTime(ZonedDateTime value) {
        // The zone is the value's own, so the local fields come out as they went in.
        return zoned(value).toLocalDateTime();
    }

    public static LocalDateTime convertToLocalDateTime(OffsetDateTime value) {
        return zoned(value).toLocalDateTime();
    }

    public static LocalDateTime convertToLocalDateTime(LocalDate value) {
        // Midnight of that day, except that a daylight-saving gap at midnight in the default zone
        // moves the time forward.
        return zoned(value).toLocalDateTime();
    }

    public static LocalDateTime convertToLocalDateTime(LocalTime value) {
        return zoned(value).toLocalDateTime();
    }

    /*
     * LocalDate
     */

    public static LocalDate convertToLocalDate(CharSequence text) {
        return LocalDate.parse(text);
    }

    public static LocalDate convertToLocalDate(CharSequence text, String pattern) {
        return convertToLocalDate(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalDate convertToLocalDate(CharSequence text, DateTimeFormatter formatter) {
        // The pattern must yield a full date, as with LocalDateTime.
        return LocalDate.parse(text, formatter);
    }

    public static LocalDate convertToLocalDate(Date value) {
        // The day is the one in force in the system default zone at that instant, so for a Date
        // near midnight it can differ between machines.
        return zoned(value).toLocalDate();
    }

    public static LocalDate convertToLocalDate(Calendar value) {
        return zoned(value).toLocalDate();
    }

    public static LocalDate convertToLocalDate(Instant value) {
        return zoned(value).toLocalDate();
    }

    public static LocalDate convertToLocalDate(ZonedDateTime value) {
        return zoned(value).toLocalDate();
    }

    public static LocalDate convertToLocalDate(OffsetDateTime value) {
        return zoned(value).toLocalDate();
    }

    public static LocalDate convertToLocalDate(LocalDateTime value) {
        // Round trip through the default zone; the date comes back unchanged unless a
        // daylight-saving gap pushes the time past midnight.
        return zoned(value).toLocalDate();
    }

    /*
     * LocalTime
     */

    public static LocalTime convertToLocalTime(CharSequence text) {
        return LocalTime.parse(text);
    }

    public static LocalTime convertToLocalTime(CharSequence text, String pattern) {
        return convertToLocalTime(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalTime convertToLocalTime(CharSequence text, DateTimeFormatter formatter) {
        return LocalTime.parse(text, formatter);
    }

    public static LocalTime convertToLocalTime(Date value) {
        // The time of day in the system default zone.
        return zoned(value).toLocalTime();
    }

    public static LocalTime convertToLocalTime(Calendar value) {
        return zoned(value).toLocalTime();
    }

    public static LocalTime convertToLocalTime(Instant value) {
        return zoned(value).toLocalTime();
    }

    public static LocalTime convertToLocalTime(ZonedDateTime value) {
        return zoned(value).toLocalTime();
    }

    public static LocalTime convertToLocalTime(OffsetDateTime value) {
        return zoned(value).toLocalTime();
    }

    public static LocalTime convertToLocalTime(LocalDateTime value) {
        return zoned(value).toLocalTime();
    }

    /*
     * MonthDay
     */

    public static MonthDay convertToMonthDay(CharSequence text) {
        return MonthDay.parse(text);
    }

    public static MonthDay convertToMonthDay(CharSequence text, String pattern) {
        return convertToMonthDay(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static MonthDay convertToMonthDay(CharSequence text, DateTimeFormatter formatter) {
        return MonthDay.parse(text, formatter);
    }

    public static MonthDay convertToMonthDay(TemporalAccessor value) {
        // Needs ISO month and day fields; an Instant or a LocalTime has neither and throws
        // DateTimeException.
        return MonthDay.from(value);
    }

    /*
     * YearMonth
     */

    public static YearMonth convertToYearMonth(CharSequence text) {
        return YearMonth.parse(text);
    }

    public static YearMonth convertToYearMonth(CharSequence text, String pattern) {
        return convertToYearMonth(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static YearMonth convertToYearMonth(CharSequence text, DateTimeFormatter formatter) {
        return YearMonth.parse(text, formatter);
    }

    public static YearMonth convertToYearMonth(TemporalAccessor value) {
        // Needs ISO year and month fields, so a MonthDay or an Instant throws DateTimeException.
        return YearMonth.from(value);
    }

    /*
     * Amounts and zones
     */
    public static Duration convertToDuration(CharSequence text) {
        // ISO duration form, with days counted as 24 hours.
        return Duration.parse(text);
    }

    public static Duration convertToDuration(TemporalAmount value) {
        // Each unit the amount reports must have an exact duration, with days counting as 24
        // hours; otherwise UnsupportedTemporalTypeException is thrown.
        return Duration.from(value);
    }

    public static Period convertToPeriod(CharSequence text) {
        return Period.parse(text);
    }

    public static Period convertToPeriod(TemporalAmount value) {
        // Only ISO years, months and days are accepted; a Duration, whose units are seconds and
        // nanoseconds, throws DateTimeException.
        return Period.from(value);
    }

    public static ZoneId convertToZoneId(String text) {
        // Accepts region IDs and offset forms alike; an offset such as +02:00 yields a ZoneOffset.
        return ZoneId.of(text);
    }

    public static ZoneOffset convertToZoneOffset(String text) {
        return ZoneOffset.of(text);
    }

    /*
     * private methods
     */

    /**
     * Where the value holds no zone or offset, the system default zone is taken; a value without
     * a time is taken at the start of its day, and one without a date on 1970-01-01.
     */
    private static ZonedDateTime zoned(TemporalAccessor value) {
        // TemporalQueries.zone() falls back to the offset, so an OffsetDateTime keeps its offset
        // here.
        ZoneId zone = value.query(TemporalQueries.zone());
        if (zone == null) {
            zone = ZoneId.systemDefault();
        }
        // Instant, ZonedDateTime and OffsetDateTime all support this field, so their exact instant
        // is kept and the zone only sets the local fields; an Instant has no zone and is shown in
        // the default zone.
        if (value.isSupported(ChronoField.INSTANT_SECONDS)) {
            return Instant.from(value).atZone(zone);
        }
        LocalDate date = value.query(TemporalQueries.localDate());
        LocalTime time = value.query(TemporalQueries.localTime());
        return ZonedDateTime.of(date == null ? LocalDate.EPOCH : date, time == null ? LocalTime.MIDNIGHT : time, zone);
    }

    private static ZonedDateTime zoned(Date value) {
        // A Date holds only an instant, so the system default zone is used.
        return value.toInstant().atZone(ZoneId.systemDefault());
    }

    private static ZonedDateTime zoned(Calendar value) {
        // The Calendar's own time zone is used rather than the default.
        return value.toInstant().atZone(value.getTimeZone().toZoneId());
    }
}
