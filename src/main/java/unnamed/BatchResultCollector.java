/*
 * Counts down pendingCount as each key reports. On the call that brings it to exactly zero, it
 * completes callback once: with an AvailabilityException over every result if any result failed,
 * otherwise with the message map. The creator fills the public fields, so pendingCount must start
 * at the number of reports to come.
 */
package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.Set;

// Collects one result per key; once all are in, completes the callback with the
// messages, or fails it if any result was unsuccessful.
public final class BatchResultCollector {
    public ArrayMap<ApiKey<?>, ConnectionResult> results;
    public ArrayMap<ApiKey<?>, String> messages;
    public TaskCompletionSource<Map<ApiKey<?>, String>> callback;
    public int pendingCount;
    public boolean hasFailure;

    public final Set<ApiKey<?>> getKeys() {
        return this.results.keySet();
    }

    public final void recordResult(ApiKey<?> key, ConnectionResult status, String message) {
        this.results.put(key, status);
        this.messages.put(key, message);
        // A repeated key overwrites its entry but still counts down, so it uses up two of the
        // expected reports.
        this.pendingCount--;
        if (!status.isSuccess()) {
            this.hasFailure = true;
        }
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                this.callback.setException(new AvailabilityException(this.results));
            } else {
                this.callback.setResult(this.messages);
            }
        }
    }
}
