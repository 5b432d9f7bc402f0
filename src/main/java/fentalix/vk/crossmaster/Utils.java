/*
 * Formats epoch millis as dd.MM.yyyy in the default time zone; SetDateDialog stores this text, and
 * the tests query CAL with it.
 */
package fentalix.vk.crossmaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The day of these millis as text, without the time of day, so that every moment of one day
     * gives the same string. CAL rows are looked up by this text.
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(millis));
    }
}
