/*
 * Builds one string from a sequence's elements. Each argument whose bit is set in mask takes its
 * default instead of the passed value: bit 1 is the separator, 2 the prefix, 4 the postfix, 8 the
 * limit and 16 the truncation marker.
 */
package na;

import java.util.Iterator;

public final class d_2 extends e_2 {
    public static String joinToString$default(c_2 sequence, CharSequence separatorArg, CharSequence prefixArg, CharSequence postfixArg, int limitArg, CharSequence truncatedArg, ja.b_2 transform, int mask) {
        CharSequence nl = (mask & 1) != 0 ? ", " : separatorArg;
        // Prefix, postfix and truncation marker only take their default values; otherwise they are null
        String prefix = (mask & 2) != 0 ? "" : null;
        String postfix = (mask & 4) != 0 ? "" : null;
        // A negative limit means no cap, and -1 is the default.
        int limit = (mask & 8) != 0 ? -1 : limitArg;
        String trunc = (mask & 16) != 0 ? "..." : null;
        r4.e_2.g(sequence, "$this$joinToString");
        r4.e_2.g(nl, "separator");
        r4.e_2.g(prefix, "prefix");
        r4.e_2.g(postfix, "postfix");
        r4.e_2.g(trunc, "truncated");
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        int length = 0;
        for (Iterator iterator = sequence.iterator(); iterator.hasNext(); ) {
            Object element = iterator.next();
            length++;
            if (length > 1) {
                // The separator is added before the limit check, so a cut list ends in a separator
                // followed by the marker: with defaults and limit 2, the elements a, b, c give "a,
                // b, ...".
                sb.append(nl);
            }
            if (limit >= 0 && length > limit) {
                break;
            }
            y9.a_2.b(sb, element, null);
        }
        if (limit >= 0 && length > limit) {
            sb.append(trunc);
        }
        sb.append(postfix);
        String result = sb.toString();
        r4.e_2.f(result, "joinTo(StringBuilder(), …ed, transform).toString()");
        return result;
    }
}
