package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class LogTag {
    private static final int MAX_TAG_LENGTH = 23;

    public LogTag(String str) {
        this(str, null);
    }

    public LogTag(String str, String str2) {
        Preconditions.checkNotNull((Object) str, "log tag cannot be null");
        // A 23-character tag passes. At 24 characters it is rejected and the message names the
        // tag.
        Preconditions.checkArgument(str.length() <= MAX_TAG_LENGTH, "tag \"%s\" is longer than the %d character maximum", str, MAX_TAG_LENGTH);
        if (str2 != null) {
            str2.length();
        }
    }
}
