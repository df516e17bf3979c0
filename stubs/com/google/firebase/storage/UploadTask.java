// Stand-in for Firebase Storage (UploadTask) written for this project: copies a local file into the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {

    private final TaskCallbacks<TaskSnapshot> callbacks = new TaskCallbacks<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask() {
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        callbacks.addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        if (!callbacks.isDone()) {
            progressListeners.add(listener);
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        callbacks.addOnFailureListener(listener);
        return this;
    }

    void run(Uri uri, File target) {
        try {
            File source = StorageReference.sourceFile(uri);
            long total = source.length();
            long transferred = 0;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    TaskSnapshot progress = new TaskSnapshot(transferred, total);
                    for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                        listener.onProgress(progress);
                    }
                }
            }
            callbacks.succeed(new TaskSnapshot(transferred, total));
        } catch (IOException e) {
            callbacks.fail(e);
        }
    }

    /**
     * Firebase's snapshot also carries metadata and the reference, while this one holds only the
     * two byte counts.
     */
    public static class TaskSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
