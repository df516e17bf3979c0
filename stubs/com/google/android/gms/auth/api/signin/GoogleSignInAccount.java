// Stand-in for Google Sign-In's GoogleSignInAccount (not served here): a plain account type, no members are called.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
