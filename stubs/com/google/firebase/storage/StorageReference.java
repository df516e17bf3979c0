// Stand-in for Firebase Storage (StorageReference) written for this project: a path under the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /** A reference below this one; the child may hold several '/'-separated segments. */
    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(root, joined.toString());
    }

    File file() {
        return new File(root, path);
    }

    /** Copies the file at the (file:) uri to this reference's place. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        new Handler(Looper.getMainLooper()).post(() -> task.run(uri, file()));
        return task;
    }

    /** A file uri of the stored object; fails when there is none. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            File stored = file();
            if (stored.isFile()) {
                source.setResult(Uri.fromFile(stored));
            } else {
                source.setException(new FileNotFoundException("No object at " + path));
            }
        });
        return source.getTask();
    }

    /** Copies the stored object to the given file. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        new Handler(Looper.getMainLooper()).post(() -> task.run(file(), destination));
        return task;
    }

    static File sourceFile(Uri uri) throws IOException {
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            throw new IOException("Not a file uri: " + uri);
        }
        return new File(uri.getPath());
    }
}
