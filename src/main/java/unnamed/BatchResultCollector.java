package unnamed;

import java.util.Map;
import java.util.Set;

// Collects one result per key; once all are in, completes the callback with the
// messages, or fails it if any result was unsuccessful.
public final class BatchResultCollector {
    public CompactMap<ServiceKey<?>, ResultStatus> results;
    public CompactMap<ServiceKey<?>, String> messages;
    public TaskSource<Map<ServiceKey<?>, String>> callback;
    public int pendingCount;
    public boolean hasFailure;

    public final Set<ServiceKey<?>> getKeys() {
        return this.results.keySet();
    }

    public final void recordResult(ServiceKey<?> key, ResultStatus status, String message) {
        this.results.put(key, status);
        this.messages.put(key, message);
        // pendingCount must start equal to the number of expected results. A repeated key
        // overwrites its result and still decrements, so the callback can fire before every key
        // has reported.
        this.pendingCount--;
        if (!status.isSuccess()) {
            this.hasFailure = true;
        }
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                // The exception receives the whole result map, successful entries included. A
                // single failure fails the entire batch.
                this.callback.setException(new ResultsException(this.results));
            } else {
                this.callback.setResult(this.messages);
            }
        }
    }
}
