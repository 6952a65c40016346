// Stand-in for the drone SDK's ARSAL exception (the SDK is native and not available here).
package com.renrinix.arsdk.arsal;

public class ARSALException extends Exception {
    public ARSALException() {
        super();
    }

    public ARSALException(String message) {
        super(message);
    }
}
