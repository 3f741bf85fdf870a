package tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates de l'API (ISO-8601, par exemple 2017-03-12T14:05:00.000Z) rendues en français.
 */
public class Utils {

    private static String format(String isoDate, String pattern) {
        try {
            // The pattern needs milliseconds and a zone. "2017-03-12T14:05:00.000Z" parses;
            // "2017-03-12T14:05:00Z" does not, and the input is returned unchanged. The output
            // uses the device's time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.FRANCE).parse(isoDate);
            return new SimpleDateFormat(pattern, Locale.FRANCE).format(date);
        } catch (ParseException e) {
            return isoDate;
        }
    }

    /** Date d'une photo : "12/03/2017". */
    public static String parseDateToDay(String isoDate) {
        return format(isoDate, "dd/MM/yyyy");
    }

    /** Titre d'une photo : "dimanche 12 mars". */
    public static String parseDateToTitle(String isoDate) {
        return format(isoDate, "EEEE d MMMM");
    }

    /** Date d'un commentaire : "12/03/2017 à 14:05". */
    public static String parseDateToDayAndHour(String isoDate) {
        return format(isoDate, "dd/MM/yyyy 'à' HH:mm");
    }
}
