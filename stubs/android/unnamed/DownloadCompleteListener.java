/*
 * Stand-in for the file-downloader library, which is not served here: it downloads a URL into a
 * folder on a background thread and reports start, progress, completion or error on the main
 * thread.
 */
package unnamed;

public interface DownloadCompleteListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
