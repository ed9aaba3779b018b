/*
 * Checks a log tag when constructed: a null tag throws NullPointerException and one over 23
 * characters throws IllegalArgumentException; nothing is stored.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class LogTag {
    private static final int MAX_TAG_LENGTH = 23;

    public LogTag(String logTag) {
        this(logTag, null);
    }

    public LogTag(String logTag, String messagePrefix) {
        Preconditions.checkNotNull(logTag, "log tag cannot be null");
        // For example, a 23-character tag passes and a 24-character one fails.
        Preconditions.checkArgument(logTag.length() <= MAX_TAG_LENGTH, "tag \"%s\" is longer than the %d character maximum", logTag, MAX_TAG_LENGTH);
        if (messagePrefix != null) {
            messagePrefix.length();
        }
    }
}
