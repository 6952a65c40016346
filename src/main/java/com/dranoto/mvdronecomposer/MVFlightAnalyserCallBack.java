package com.dranoto.mvdronecomposer;

/**
 * Results of flight analysis: onComplete carries a result code and highlight count, onError an
 * ERROR_ code.
 */
public interface MVFlightAnalyserCallBack {
    void onStart();
    void onComplete(int resultCode, int totalHighlights);
    void onError(int error);
}
