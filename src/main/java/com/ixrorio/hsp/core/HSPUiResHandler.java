package com.ixrorio.hsp.core;

/**
 * An HSPResHandler that HandlerDelegator runs on the UI thread.
 */
public interface HSPUiResHandler extends HSPResHandler {
}
