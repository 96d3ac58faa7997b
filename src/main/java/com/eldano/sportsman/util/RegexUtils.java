package com.eldano.sportsman.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** True when the regex is found anywhere in the input. */
    public static boolean find(String regex, String input) {
        return Pattern.compile(regex).matcher(input).find();
    }
}
