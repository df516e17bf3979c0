// Stand-in for Firebase Storage (FirebaseStorage) written for this project: objects are files in a local folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    /** System property naming the folder that holds the stored objects. */
    private static final String DIR_PROPERTY = "firebase.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        String dir = System.getProperty(DIR_PROPERTY);
        // Without the property, objects go to a firebase-storage folder in the system temp
        // directory.
        File root = dir != null ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
        return new StorageReference(root, "").child(path);
    }
}
