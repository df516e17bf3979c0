// Stand-in for Firebase Auth (FirebaseUser) written for this project: a local user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUid() {
        return uid;
    }

    /** Removes the local account, which signs it out. */
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
        return Tasks.forResult(null);
    }
}
