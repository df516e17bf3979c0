/*
 * Pairs a Google sign-in account with the Status of the attempt, exposing the status through the
 * Result interface and the account through getAccount; the constructor is the only place either is
 * set.
 */
package app.auth.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class SignInResultImpl implements Result {
    private GoogleSignInAccount account;
    private Status status;

    public SignInResultImpl( GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

}
