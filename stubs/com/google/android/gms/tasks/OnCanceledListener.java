// Stand-in for Play services' OnCanceledListener (a library that no registry here serves).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
