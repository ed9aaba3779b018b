/*
 * Stand-in for the file-downloader library, which is not served here: it downloads a URL into a
 * folder on a background thread and reports start, progress, completion or error on the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DownloadManager {

    public static Handler mainThread;

    /** Starts the downloader: its answers are delivered on the main thread. */
    public static void initialize(Context context) {
        if (mainThread == null) {
            mainThread = new Handler(Looper.getMainLooper());
        }
    }

    /** A download of the URL into the folder, under the file name. */
    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    public static class Request {
        public final String url;
        public final String dirPath;
        public final String fileName;

        public Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
