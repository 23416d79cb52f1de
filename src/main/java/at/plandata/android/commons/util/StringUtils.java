package at.plandata.android.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers. A null text counts as empty everywhere.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        return cs == null || cs.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /** True if no argument is empty. */
    public static boolean isNoneEmpty(CharSequence... css) {
        for (CharSequence cs : css) {
            if (isEmpty(cs)) {
                return false;
            }
        }
        return true;
    }

    /** True for a non-empty text made only of letters. */
    public static boolean isAlpha(CharSequence cs) {
        if (isEmpty(cs)) {
            return false;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isLetter(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(CharSequence text, CharSequence search) {
        return text != null && search != null && text.toString().contains(search);
    }

    public static boolean containsIgnoreCase(CharSequence text, CharSequence search) {
        return text != null && search != null
                && text.toString().toLowerCase(Locale.ROOT).contains(search.toString().toLowerCase(Locale.ROOT));
    }

    public static boolean startsWith(CharSequence text, CharSequence prefix) {
        return text != null && prefix != null && text.toString().startsWith(prefix.toString());
    }

    public static boolean startsWithIgnoreCase(CharSequence text, CharSequence prefix) {
        return text != null && prefix != null && text.toString().regionMatches(true, 0, prefix.toString(), 0, prefix.length());
    }

    /** True if the letters and digits of text contain those of search, ignoring case. */
    public static boolean matches(CharSequence text, CharSequence search) {
        return text != null && search != null
                && containsIgnoreCase(normalize(text.toString()), normalize(search.toString()));
    }

    public static String defaultIfEmpty(String s, String defaultString) {
        return isEmpty(s) ? defaultString : s;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Keeps only letters and digits, e.g. "AT 123.456-789" gives "AT123456789". */
    public static String normalize(String s) {
        return replaceAll(s, "[^\\p{L}\\p{N}]", "");
    }

    /** The text as shown in an input field: trimmed, empty for null. */
    public static String format(String s) {
        return nullToEmpty(s).trim();
    }

    /** The text as shown in a list or title: trimmed, "-" when there is none. */
    public static String toDisplayString(String s) {
        return isBlank(s) ? "-" : s.trim();
    }

    /** String.replaceAll that gives an empty text for null. */
    public static String replaceAll(String s, String regex, String replacement) {
        return s == null ? "" : s.replaceAll(regex, replacement);
    }

    /** substring from start to the end; out-of-range positions are clamped, null gives "". */
    public static String substring(String s, int start) {
        return substring(s, start, s == null ? 0 : s.length());
    }

    /** substring with out-of-range positions clamped, so "A" gives "A" for (0, 2); null gives "". */
    public static String substring(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        int from = Math.max(0, Math.min(start, s.length()));
        int to = Math.max(from, Math.min(end, s.length()));
        return s.substring(from, to);
    }

    /** Splits at separator and drops empty parts; null or "" give an empty array. */
    public static String[] split(String s, char separator) {
        List<String> parts = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String join(Iterable<?> items, char separator) {
        return join(items, String.valueOf(separator));
    }

    /** Joins the items with separator; null items are left empty. */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (Object item : items) {
            sb.append(sep).append(item == null ? "" : item);
            sep = separator;
        }
        return sb.toString();
    }
}
