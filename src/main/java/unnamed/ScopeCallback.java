/*
 * Callback contract: one method receives an AuthResult with a set of Scopes, the other a
 * ConnectionError.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface ScopeCallback {
    void onAuthResult(AuthResult authResult, Set<Scope> scopes);

    void onConnectionError(ConnectionError connectionError);
}
