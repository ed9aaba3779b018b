/*
 * Stand-in for the file-downloader library, which is not served here: it downloads a URL into a
 * folder on a background thread and reports start, progress, completion or error on the main
 * thread.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    public final DownloadManager.Request request;
    public DownloadStartListener startListener;
    public DownloadProgressListener progressListener;

    public DownloadTask(DownloadManager.Request request) {
        this.request = request;
    }

    public DownloadTask setOnStartListener(DownloadStartListener listener) {
        startListener = listener;
        return this;
    }

    /** Nothing pauses a download here, so the listener is never called. */
    public DownloadTask setOnPauseListener(DownloadPauseListener listener) {
        return this;
    }

    /** Nothing cancels a download here, so the listener is never called. */
    public DownloadTask setOnCancelListener(DownloadCancelListener listener) {
        return this;
    }

    public DownloadTask setOnProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download; the listener hears of its end. */
    public void start(final DownloadCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (startListener != null) {
                            startListener.onDownloadStarted();
                        }
                    }
                });
                try {
                    download();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final Exception e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new DownloadError(String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        }).start();
    }

    public void download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        long total = connection.getContentLengthLong();
        File dir = new File(request.dirPath);
        dir.mkdirs();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(new File(dir, request.fileName))) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final DownloadProgress progress = new DownloadProgress(done, total);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    }
                });
            }
        }
    }

    public static void deliver(Runnable runnable) {
        DownloadManager.mainThread.post(runnable);
    }
}
