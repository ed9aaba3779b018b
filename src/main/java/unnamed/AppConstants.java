package unnamed;

import android.os.Environment;

/**
 * Fixed paths of the app.
 */
public class AppConstants {

    /** Where the preview writes the watermarked video: a file in the app's public storage folder. */
    public static final String outputVideoPath = Environment.getExternalStorageDirectory() + "/FlipClip/output_video.mp4";
}
