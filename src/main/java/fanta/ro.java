package fanta;

/**
 * Blank checks for the config store: d is true for null or only white space, g is its opposite.
 */
public class ro {

    public static boolean d(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean g(String s) {
        return !d(s);
    }
}
