// Stand-in for the drone SDK's discovered-device record: a name, a product id and the network
// description (ARDiscoveryDeviceNetService, ...BLEService or ...UsbService); it can be parcelled.
package com.renrinix.arsdk.ardiscovery;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class ARDiscoveryDeviceService implements Parcelable {
    public static final Parcelable.Creator<ARDiscoveryDeviceService> CREATOR = new Parcelable.Creator<ARDiscoveryDeviceService>() {
        @Override
        public ARDiscoveryDeviceService createFromParcel(Parcel in) {
            return new ARDiscoveryDeviceService(in);
        }

        @Override
        public ARDiscoveryDeviceService[] newArray(int size) {
            return new ARDiscoveryDeviceService[size];
        }
    };

    private String name;
    private Object device;
    private int productID;
    private ARDISCOVERY_NETWORK_TYPE_ENUM networkType = ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET;

    public ARDiscoveryDeviceService() {
    }

    public ARDiscoveryDeviceService(String name, Object device, int productID) {
        this.name = name;
        this.productID = productID;
        setDevice(device);
    }

    public ARDiscoveryDeviceService(Parcel in) {
        name = in.readString();
        productID = in.readInt();
        networkType = ARDISCOVERY_NETWORK_TYPE_ENUM.getFromValue(in.readInt());
        switch (networkType) {
            case ARDISCOVERY_NETWORK_TYPE_NET:
                device = new ARDiscoveryDeviceNetService(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
                break;
            case ARDISCOVERY_NETWORK_TYPE_BLE:
                device = new ARDiscoveryDeviceBLEService((BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader()));
                break;
            case ARDISCOVERY_NETWORK_TYPE_USBMUX:
                device = new ARDiscoveryDeviceUsbService(in.readString());
                break;
            default:
                break;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getDevice() {
        return device;
    }

    /** Sets the network description; the network type follows its kind. */
    public void setDevice(Object device) {
        this.device = device;
        if (device instanceof ARDiscoveryDeviceNetService) networkType = ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET;
        else if (device instanceof ARDiscoveryDeviceBLEService) networkType = ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE;
        else if (device instanceof ARDiscoveryDeviceUsbService) networkType = ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX;
    }

    public int getProductID() {
        return productID;
    }

    /** Sets the product; without a network description yet, the network type is the product's usual one. */
    public void setProductID(int productID) {
        this.productID = productID;
        if (device == null) {
            boolean ble = ARDiscoveryService.getProductFamily(ARDiscoveryService.getProductFromProductID(productID))
                          == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE;
            networkType = ble ? ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE : ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET;
        }
    }

    public ARDISCOVERY_NETWORK_TYPE_ENUM getNetworkType() {
        return networkType;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ARDiscoveryDeviceService)) return false;
        ARDiscoveryDeviceService service = (ARDiscoveryDeviceService) other;
        return productID == service.productID && networkType == service.networkType
               && ARDiscoveryDeviceNetService.eq(name, service.name) && ARDiscoveryDeviceNetService.eq(device, service.device);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + productID;
    }

    @Override
    public String toString() {
        return "ARDiscoveryDeviceService{name=" + name + ", productID=" + productID + ", networkType=" + networkType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(productID);
        dest.writeInt(networkType.getValue());
        if (networkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET) {
            ARDiscoveryDeviceNetService net = device instanceof ARDiscoveryDeviceNetService ? (ARDiscoveryDeviceNetService) device : new ARDiscoveryDeviceNetService();
            dest.writeString(net.getName());
            dest.writeString(net.getType());
            dest.writeString(net.getIp());
            dest.writeInt(net.getPort());
            dest.writeString(net.getTxtRecord());
        } else if (networkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_BLE) {
            dest.writeParcelable(device instanceof ARDiscoveryDeviceBLEService ? ((ARDiscoveryDeviceBLEService) device).getBluetoothDevice() : null, flags);
        } else if (networkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX) {
            dest.writeString(device instanceof ARDiscoveryDeviceUsbService ? ((ARDiscoveryDeviceUsbService) device).getSerial() : null);
        }
    }
}
