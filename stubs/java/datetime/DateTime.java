/* Stand-in for the datetime library's DateTime (a JDateTime-style date, months 1-12) on java.util.Calendar. */
package datetime;

import java.util.Calendar;
import java.util.Locale;

public class DateTime {
    private final Calendar calendar = Calendar.getInstance();

    public DateTime() {
    }

    public DateTime(long millis) {
        calendar.setTimeInMillis(millis);
    }

    /** The date at 00:00:00.000. */
    public void set(int year, int month, int day) {
        set(year, month, day, 0, 0, 0, 0);
    }

    public void set(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /** Pattern letters: YYYY year, MM month, DD day, hh hour (0-23), mm minute, ss second; anything else is copied. */
    public String toString(String format) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            if (format.startsWith("YYYY", i)) {
                sb.append(String.format(Locale.US, "%04d", getYear()));
                i += 4;
            } else if (format.startsWith("MM", i)) {
                sb.append(String.format(Locale.US, "%02d", getMonth()));
                i += 2;
            } else if (format.startsWith("DD", i)) {
                sb.append(String.format(Locale.US, "%02d", getDayOfMonth()));
                i += 2;
            } else if (format.startsWith("hh", i)) {
                sb.append(String.format(Locale.US, "%02d", getHour()));
                i += 2;
            } else if (format.startsWith("mm", i)) {
                sb.append(String.format(Locale.US, "%02d", getMinute()));
                i += 2;
            } else if (format.startsWith("ss", i)) {
                sb.append(String.format(Locale.US, "%02d", calendar.get(Calendar.SECOND)));
                i += 2;
            } else {
                sb.append(format.charAt(i++));
            }
        }
        return sb.toString();
    }
}
