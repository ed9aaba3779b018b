/*
 * Static helpers shared by the screens: one progress dialog held in a static field, checks for
 * network and text, short toasts, and a static string map. show and hide work as a pair around a
 * single dialog at a time.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one progress dialog, and the small checks and messages the screens share.
 */
public class ProgressHelper {

    public static ProgressDialog progressDialog;
    public static final Map<String, String> values = new HashMap<>();

    public static void show(Context context) {
        // A second show while one dialog is visible is ignored, so nested callers still get only
        // one dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next show always builds a fresh dialog for
        // its own context.
        progressDialog = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean hasText(EditText editText) {
        // Whitespace-only input counts as empty: "  " trims to "" and gives false.
        return !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static void putValue(String key, String value) {
        values.put(key, value);
    }
}
