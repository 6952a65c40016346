// Stand-in for the drone SDK's USB multiplexer handle (native and not available here). Nothing
// creates one, as no USB accessory is ever attached (UsbAccessoryMux.getMux() is null).
package com.renrinix.mux;

public class Mux {
    private long nextRef = 1;

    /** A counted reference to this mux, for the native users that take one. */
    public class Ref {
        private final long cPtr;
        private boolean released;

        Ref(long cPtr) {
            this.cPtr = cPtr;
        }

        public long getCPtr() {
            return released ? 0 : cPtr;
        }

        public void release() {
            released = true;
        }
    }

    public synchronized Ref newMuxRef() {
        return new Ref(nextRef++);
    }
}
