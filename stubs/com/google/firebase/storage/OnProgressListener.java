// Stand-in for Firebase Storage (OnProgressListener) written for this project.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
