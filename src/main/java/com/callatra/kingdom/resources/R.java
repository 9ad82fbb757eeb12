package com.callatra.kingdom.resources;

/**
 * Wrapper class for the resources of a library project.
 * <p>
 * This is used instead of the project's R class when compiling a library.
 */
public final class R {

    private R() {} // Hide the constructor.
}
