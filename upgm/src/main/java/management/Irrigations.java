/*
 * Turns one irrigation record, a map from column name to text, into one of four Irrigation
 * subtypes. create wraps create0 so that any failure comes back as an IllegalArgumentException
 * carrying the row and the record. create0 reads the shared columns, then picks the subtype by
 * testing CID, then interval, then both depletion levels, and falls back to a dated irrigation.
 * Start/end windows go through parseInterval, and "-" marks an optional column as empty
 * throughout.
 */
package management;

import io.DataIOUtils;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * Irrigations factory. Helper class for creating and parsing irrigation records
 */
public class Irrigations {
    /**
     * "none" character used for optional fields in the irrigation record format
     */
    private static final String NOTHING = "-";
    /**
     * Date pattern used for irrigation dates.
     */
    private static final String MONTH_DATE_PATTERN = "MM-dd";
    /**
     * Date pattern used for irrigation dates with specific year, not cyclic.
     */
    private static final String YEAR_DATE_PATTERN = "MM-dd-yy";
    /**
     * The input method is lowercased before the switch, so these constants must stay lowercase for
     * "Surface" or "SPRINKLER" to match.
     */
    private static final String SPRINKLER_METHOD = "sprinkler";
    private static final String SURFACE_METHOD = "surface";
    /**
     * Two-digit month, two-digit day
     */
    private static final DateTimeFormatter monthDayFormatter = DateTimeFormatter.ofPattern(MONTH_DATE_PATTERN);
    /**
     * java.time resolves "yy" into 2000-2099, so "05-14-21" becomes 2021-05-14.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(YEAR_DATE_PATTERN);

    /**
     * Creates a new irrigation object from a record (from an irrigation file)
     *
     * @param data irrigation data record
     * @return an irrigation
     */
    public static Irrigation create(Map<String, String> data) {
        // The original exception stays attached as the cause; if the reader added no ROW key, the
        // message shows null for the row.
        try {
            return create0(data);
        } catch (Exception ex) {
            String message = "Error parsing irrigation on row: " + data.get("ROW") + " - " + data;
            String causeMessage = ex.getMessage();
            if (causeMessage != null) {
                message += "\n" + causeMessage;
            }

            throw new IllegalArgumentException(message, ex);
        }
    }

    private static Irrigation create0(Map<String, String> data) {
        int irrigationId = DataIOUtils.parseInt(data, "IID");
        double depth = DataIOUtils.parseDouble(data, "depth");
        // Sprinkler is used when the method column is absent or holds "-".
        String method = SPRINKLER_METHOD;

        if (data.containsKey("method")) {
            String inputMethod = data.get("method").toLowerCase();
            switch (inputMethod) {
                case SURFACE_METHOD:
                    method = SURFACE_METHOD;
                    break;
                case SPRINKLER_METHOD:
                    method = SPRINKLER_METHOD;
                    break;
                case NOTHING:
                    break;
                default:
                    // Any other text, including an empty string, is rejected rather than
                    // defaulted.
                    throw new IllegalArgumentException("Unrecognized irrigation method: '" + inputMethod + "'");
            }
        }

        double rate = Double.NaN;
        if (data.containsKey("rate") && !NOTHING.equals(data.get("rate"))) {
            rate = DataIOUtils.parseDouble(data, "rate");
        }

        double slowGWFraction = Double.NaN;
        if (data.containsKey("slowGWFraction") && !NOTHING.equals(data.get("slowGWFraction"))) {
            slowGWFraction = DataIOUtils.parseDouble(data, "slowGWFraction");
            // The range is inclusive, so 0 and 1 pass and 1.5 throws; a parsed NaN skips the
            // check.
            if (!Double.isNaN(slowGWFraction) && (slowGWFraction < 0 || slowGWFraction > 1)) {
                throw new IllegalArgumentException("Slow groundwater fraction must be between 0 and 1: " + slowGWFraction);
            }
        }

        // Branch order decides the type: a record that fills both CID and interval becomes a
        // crop-date irrigation.
        if (data.containsKey("CID") && !NOTHING.equals(data.get("CID"))) { // Crop-triggered
            // MM-DD
            int cropId = DataIOUtils.parseInt(data, "CID");
            String dateValue = data.get("date");
            MonthDay date;
            try {
                // A missing date column gives null, which throws NullPointerException past this
                // catch; create still wraps it.
                date = MonthDay.parse(dateValue, monthDayFormatter);
            } catch (DateTimeParseException ex) {
                throw new IllegalArgumentException("Cannot parse date: '" + dateValue + "'. The expected format is " +
                        MONTH_DATE_PATTERN, ex);
            }
            return new FixedCropDateIrrigation(irrigationId, rate, depth, method, slowGWFraction, cropId, date);
        } else if (data.containsKey("interval") && !NOTHING.equals(data.get("interval"))) { // Fixed interval
            // 'MM-DD/MM-DD'
            Interval dates = parseInterval(data.get("date"));
            // In this branch the date column holds a window such as "04-01/09-30", already split
            // by parseInterval.
            int interval = DataIOUtils.parseInt(data, "interval");
            return new FixedIntervalIrrigation(irrigationId, rate, depth, method, slowGWFraction, dates.start, dates.end,
                    interval);
        } else if (data.containsKey("depletion_trigger_level") &&
                data.containsKey("depletion_refill_level") &&
                !NOTHING.equals(data.get("depletion_trigger_level")) &&
                !NOTHING.equals(data.get("depletion_refill_level"))) { // Depletion level
            // 'MM-DD/MM-DD'
            Interval dates = parseInterval(data.get("date"));
            // Both levels must be filled to reach this branch; with only one, the record falls to
            // the actual-date branch and then needs an MM-dd-yy date.
            double depletionTriggerLevel = DataIOUtils.parseDouble(data, "depletion_trigger_level");
            double depletionRefillLevel = DataIOUtils.parseDouble(data, "depletion_refill_level");
            return new DepletionLevelIrrigation(irrigationId, rate, depth, method, slowGWFraction, dates.start, dates.end,
                    depletionTriggerLevel, depletionRefillLevel);
        } else { // Actual date
            // MM-DD-YY
            LocalDate date;
            try {
                // Reached when no trigger column is filled, so the date needs a year, for example
                // "07-04-22".
                date = LocalDate.parse(data.get("date"), dateFormatter);
            } catch (DateTimeParseException ex) {
                throw new IllegalArgumentException("Cannot parse date: '" + data.get("date") + "'. The expected format is "
                        + YEAR_DATE_PATTERN, ex);
            }
            return new ActualDateIrrigation(irrigationId, rate, depth, method, slowGWFraction, date);
        }
    }

    private static Interval parseInterval(String value) {
        // Whitespace around the slash is allowed, so "04-01 / 09-30" splits into two parts;
        // "04-01" alone gives one part and is rejected.
        String[] dates = value.split("\\s*/\\s*");
        if (dates.length != 2) {
            throw new IllegalArgumentException("Cannot parse dates: '" + value + "'. The expected format is " +
                    MONTH_DATE_PATTERN + "/" + MONTH_DATE_PATTERN);
        }

        // Each end is parsed on its own so the message can say which one failed; no check requires
        // start to precede end, so "11-01/02-28" is kept as given.
        MonthDay start;
        try {
            start = MonthDay.parse(dates[0], monthDayFormatter);
        } catch (DateTimeParseException ex) {
            throw new IllegalArgumentException("Cannot parse start date: '" + dates[0] + "'. The expected format is " +
                    MONTH_DATE_PATTERN, ex);
        }

        MonthDay end;
        try {
            end = MonthDay.parse(dates[1], monthDayFormatter);
        } catch (DateTimeParseException ex) {
            throw new IllegalArgumentException("Cannot parse end date: '" + dates[1] + "'. The expected format is " +
                    MONTH_DATE_PATTERN, ex);
        }

        return new Interval(start, end);
    }

    private Irrigations() {
    }

    /**
     * Lets parseInterval return both parsed ends of a window together.
     */
    private static class Interval {
        public final MonthDay start;
        public final MonthDay end;

        public Interval(MonthDay start, MonthDay end) {
            this.start = start;
            this.end = end;
        }
    }
}
