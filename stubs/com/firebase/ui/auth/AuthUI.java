// Stand-in for FirebaseUI Auth (AuthUI) written for this project: sign-in is a local name prompt.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        // This signs out at once and returns a completed task, whereas FirebaseUI's signOut also
        // signs out of the sign-in providers and completes asynchronously.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider; the stand-in knows only e-mail, which it asks as a name. */
    public static class IdpConfig {

        private IdpConfig() {
        }

        public static class EmailBuilder {

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder {

        private int logo;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            // The providers are ignored here, whereas FirebaseUI offers a sign-in choice for each
            // provider given.
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /** An intent for {@link SignInStandInActivity} in the running application. */
        public Intent build() {
            return new Intent(applicationContext(), SignInStandInActivity.class)
                    .putExtra(SignInStandInActivity.EXTRA_LOGO, logo);
        }
    }

    // AuthUI is reached without a Context; the running application is the one that starts the intent.
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
