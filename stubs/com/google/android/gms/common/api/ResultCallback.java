// Stand-in for Play services' ResultCallback (a library that no registry here serves).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
