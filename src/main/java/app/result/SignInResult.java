package app.result;

import com.google.android.gms.common.api.Result;

/**
 * The result of a sign-in; getStatus() comes from Result.
 */
public interface SignInResult extends Result {
}
