package com.beldetor.library.net.diagnostics.service;

/**
 * Receives the log of an LDNetDiagnoService run. Both methods are called on the main thread.
 */
public interface LDNetDiagnoListener {

    /**
     * The run has ended; log is the whole text of the run.
     */
    void OnNetDiagnoFinished(String log);

    /**
     * A new piece of the log, to be appended to what came before.
     */
    void OnNetDiagnoUpdated(String log);
}
