/*
 * Abstract base for a recorder: subclasses implement startRecording and stopRecording and report
 * progress through the protected setters. setState stores the new state and then tells the
 * delegate, while setReason only stores the error without notifying anyone, so the reason is read
 * through getReason.
 */
package com.renrinix.freeflight3.generic;

public abstract class ARMediaRecordController {

    public interface ARMediaRecordControllerDelegate {

        void onARMediaRecordControllerStateChange(ARMediaRecordController controller, eARMEDIARECORDCONTROLLER_STATE state);
        void onARMediaRecordControllerFailed(ARMediaRecordController controller, eARMEDIACONTROLLER_ERROR reason);
    }

    public enum eARMEDIACONTROLLER_ERROR {
        ARMEDIARECORDCONTROLLER_ERROR_OK,
        ARMEDIARECORDCONTROLLER_ERROR_UNKNOWN,
        ARMEDIARECORDCONTROLLER_ERROR_NOTREADY,
        ARMEDIARECORDCONTROLLER_ERROR_INPROGRESS,
        ARMEDIARECORDCONTROLLER_ERROR_STORAGEMEDIAFULL,
        ARMEDIARECORDCONTROLLER_ERROR_NOSTORAGEMEDIA,
        ARMEDIARECORDCONTROLLER_ERROR_LOWBATTERY,
        ARMEDIARECORDCONTROLLER_ERROR_LOCKED;
    }

    public enum eARMEDIARECORDCONTROLLER_STATE {
        ARMEDIARECORDCONTROLLER_STATE_BUSY,
        ARMEDIARECORDCONTROLLER_STATE_AVAILABLE,
        ARMEDIARECORDCONTROLLER_STATE_UNAVAILABLE,
        ARMEDIARECORDCONTROLLER_STATE_RECORDING;
    }

    /**
     * Both start as null until a subclass sets them.
     */
    private eARMEDIARECORDCONTROLLER_STATE state;
    private eARMEDIACONTROLLER_ERROR reason;

    private ARMediaRecordControllerDelegate delegate;

    public abstract void startRecording();
    public abstract void stopRecording();

    public eARMEDIARECORDCONTROLLER_STATE getState() {
        return state;
    }

    protected void setState(eARMEDIARECORDCONTROLLER_STATE state) {
        this.state = state;
        // The delegate is called synchronously after the field is updated, so getState inside the
        // callback already returns the new state; with no delegate set, the change is only stored.
        if (delegate != null)
            delegate.onARMediaRecordControllerStateChange(this, state);
    }

    public eARMEDIACONTROLLER_ERROR getReason() {
        return reason;
    }

    protected void setReason(eARMEDIACONTROLLER_ERROR reason) {
        this.reason = reason;
    }

    public ARMediaRecordControllerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ARMediaRecordControllerDelegate delegate) {
        this.delegate = delegate;
    }
}
