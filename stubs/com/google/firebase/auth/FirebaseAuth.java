// Stand-in for Firebase Auth (FirebaseAuth) written for this project: the signed-in user is kept in memory.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs a local user in; the same name always gets the same uid. A null name is an account without one. */
    public FirebaseUser signIn(String displayName) {
        String uid = UUID.nameUUIDFromBytes(String.valueOf(displayName).getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid, displayName);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
