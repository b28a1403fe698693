/*
 * trim strips every character up to U+0020, so a string of control characters also counts as
 * blank.
 */
package fanta;

/**
 * Blank checks for the config store: isBlank is true for null or only white space, isNotBlank is
 * its opposite.
 */
public class Strings {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
