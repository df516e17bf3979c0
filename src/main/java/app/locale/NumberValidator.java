/*
 * Accepts only unsigned digits with an optional fractional part: "12" and "3.5" pass, while "-1",
 * ".5" and "5." fail.
 */
package app.locale;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberValidator {
    public static boolean isNumeric(String number) {
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }
}
