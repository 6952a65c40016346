package com.calterex.uenergy.ota.model;

/**
 * Callbacks of an over-the-air update: values read from the device, state changes of the link and
 * of the update, progress and errors.
 */
public interface IOtaMessageListener {

    /**
     * Each read value arrives through the callback named for it. The strings are handed on as
     * read.
     */
    void onBtAddressUpdate(String address);

    void onCrystalTrimUpdate(int value);

    void onIdentityRootUpdate(String value);

    void onEncryptionRootUpdate(String value);

    void onBootloaderVersionUpdate(String version);

    void onCsrOtaVersionUpdate(String version);

    void onSoftwareVersionUpdate(String version);

    void onApplicationVersionUpdate(String version);

    /**
     * An error code: 1 to 4 a CS key read, 5 the challenge, 6 the OTA mode, 7 a rejected packet, 8
     * the transfer control notification, 9 and 10 a GATT failure, 11 and 12 the application slot.
     */
    void onOtaMessageUpdate(int errorMessageId);

    /**
     * 2 connected, 3 disconnected, -1 a device with no update service.
     */
    void onConnectionStateUpdate(int state);

    /**
     * 16 bonding, 17 bonded, 18 not bonded.
     */
    void onBondStateUpdate(int state);

    /**
     * Percentage sent, image size in bytes and number of bytes sent.
     */
    void onOtaProgressUpdate(int progress, int size, int sentNumber);

    /**
     * The state is also kept in State, which connect(device, listener) resets to idle.
     */
    void onOtaStateUpdate(State.OtaState state);

    /**
     * 0 the transfer is initialised, 1 the bootloader is ready to receive.
     */
    void onOtaTransferControlStatus(short state);

    void onCsBlockData(byte[] data);

    void onOtauEnabled(boolean enabled);

    void onOtauStarted();

    /**
     * The id of the slot in use, from the application or the bootloader service.
     */
    void onApplicationOnChipUpdate(String id);
}
