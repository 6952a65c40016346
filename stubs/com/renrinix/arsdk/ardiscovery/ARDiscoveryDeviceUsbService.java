// Stand-in for the drone SDK's description of a device found on the USB accessory link.
package com.renrinix.arsdk.ardiscovery;

public class ARDiscoveryDeviceUsbService {
    private final String serial;

    public ARDiscoveryDeviceUsbService(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ARDiscoveryDeviceUsbService
               && ARDiscoveryDeviceNetService.eq(serial, ((ARDiscoveryDeviceUsbService) other).serial);
    }

    @Override
    public int hashCode() {
        return serial == null ? 0 : serial.hashCode();
    }
}
