// Stand-in for Play services' OnCompleteListener (a library that no registry here serves).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
