package com.ixrorio.hsp.core;

/**
 * An HSPHttpResHandler that HandlerDelegator runs on the UI thread.
 */
public interface HSPUiHttpResHandler extends HSPHttpResHandler {
}
