// Stand-in for Firebase Storage (FileDownloadTask) written for this project: copies a stored object to a local file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask {

    private final TaskCallbacks<TaskSnapshot> callbacks = new TaskCallbacks<>();

    FileDownloadTask() {
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        callbacks.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        callbacks.addOnFailureListener(listener);
        return this;
    }

    void run(File stored, File destination) {
        try {
            if (!stored.isFile()) {
                throw new FileNotFoundException("No object at " + stored);
            }
            try (InputStream in = new FileInputStream(stored); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            callbacks.succeed(new TaskSnapshot());
        } catch (IOException e) {
            callbacks.fail(e);
        }
    }

    /**
     * Firebase's download snapshot offers getBytesTransferred and getTotalByteCount, but this one
     * has no members and the download reports no progress.
     */
    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
