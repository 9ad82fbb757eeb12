// Stand-in for Play services' OnSuccessListener (a library that no registry here serves).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
