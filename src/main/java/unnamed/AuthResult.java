package unnamed;

import android.accounts.Account;

/**
 * The account a sign-in granted.
 */
public final class AuthResult {
    /**
     * Final, so the account is fixed once the result is made.
     */
    public final Account account;

    public AuthResult(Account account) {
        this.account = account;
    }
}
