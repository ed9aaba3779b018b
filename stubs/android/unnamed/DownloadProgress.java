/*
 * Stand-in for the file-downloader library, which is not served here: it downloads a URL into a
 * folder on a background thread and reports start, progress, completion or error on the main
 * thread.
 */
package unnamed;

public class DownloadProgress {
    /** Bytes downloaded so far. */
    public final long currentBytes;
    /** Bytes in all, or -1 when the server does not say. */
    public final long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return currentBytes + " of " + totalBytes + " bytes";
    }
}
