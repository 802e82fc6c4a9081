/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): RegexUtils. */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    /** A valid yyyy-MM-dd date (utilcode's REGEX_DATE). */
    private static final String REGEX_DATE = "^(?:(?!0000)[0-9]{4}-(?:(?:0[1-9]|1[0-2])-(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])-(?:29|30)|(?:0[13578]|1[02])-31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)-02-29)$";

    public static boolean isDate(CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(REGEX_DATE, input);
    }
}
