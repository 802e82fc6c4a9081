/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): RegexUtils. */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches("^[1]\\d{10}$", input);
    }
}
