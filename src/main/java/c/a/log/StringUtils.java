/*
 * Null-tolerant string checks: null or zero length counts as empty, and two nulls compare equal
 * while a single null never does.
 */
package c.a.log;

public class StringUtils {
    static {
        System.getProperty("line.separator");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() < 1;
    }

    public static boolean areEqual(String first, String second) {
        if (first == null)
            return second == null;
        else
            return second != null && first.equals(second);
    }
}
