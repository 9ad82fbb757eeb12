// Stand-in for Play services' Result (a library that no registry here serves): what a call answers.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
