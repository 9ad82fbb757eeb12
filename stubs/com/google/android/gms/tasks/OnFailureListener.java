// Stand-in for Play services' OnFailureListener (a library that no registry here serves).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
