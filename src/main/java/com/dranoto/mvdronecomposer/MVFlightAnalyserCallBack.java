package com.dranoto.mvdronecomposer;

/**
 * Results of flight analysis: onComplete carries a result code and a WARNING_ code, onError an
 * ERROR_ code.
 */
public interface MVFlightAnalyserCallBack {
    void onStart();
    void onComplete(int resultCode, int warningCode);
    void onError(int error);
}
