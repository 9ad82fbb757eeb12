// Stand-in for Play services' Api (a library that no registry here serves): an API that a
// GoogleApiClient is built with, and the options it takes.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
