// Stand-in for the drone SDK's discovery service. Wi-Fi discovery finds the stand-in devices
// configured on this machine (see com.renrinix.arsdk.device.StandInDevice); Bluetooth LE and USB
// discovery find nothing. The product helpers use the stand-in's own product ids and names.
package com.renrinix.arsdk.ardiscovery;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renrinix.arsdk.device.StandInDevice;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ARDiscoveryService extends Service {
    public static final String kARDiscoveryServiceNotificationServicesDevicesListUpdated = "kARDiscoveryServiceNotificationServicesDevicesListUpdated";

    /** Product ids are this offset plus the product's value. */
    private static final int PRODUCT_ID_BASE = 0x0901;

    private static volatile Set<ARDISCOVERY_PRODUCT_ENUM> supportedProducts = null;

    public class LocalBinder extends Binder {
        public ARDiscoveryService getService() {
            return ARDiscoveryService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final List<ARDiscoveryDeviceService> wifiDevices = new ArrayList<>();
    private boolean wifiAvailable = true;
    private boolean wifiDiscovering;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopWifiDiscovering();
        super.onDestroy();
    }

    /** Limits discovery to these products (all products when never called). */
    public static void setSupportedProducts(EnumSet<ARDISCOVERY_PRODUCT_ENUM> products) {
        supportedProducts = products == null ? null : EnumSet.copyOf(products);
    }

    public synchronized List<ARDiscoveryDeviceService> getDeviceServicesArray() {
        return new ArrayList<>(wifiDevices);
    }

    public void wifiAvailable(boolean available) {
        wifiAvailable = available;
        if (wifiDiscovering) startWifiDiscovering();
    }

    public void startWifiDiscovering() {
        wifiDiscovering = true;
        List<ARDiscoveryDeviceService> found = new ArrayList<>();
        if (wifiAvailable) {
            for (StandInDevice device : StandInDevice.configured()) {
                Set<ARDISCOVERY_PRODUCT_ENUM> supported = supportedProducts;
                if (supported == null || supported.contains(device.getProduct())) found.add(device.getDiscoveryService());
            }
        }
        updateList(found);
    }

    public void stopWifiDiscovering() {
        wifiDiscovering = false;
        updateList(new ArrayList<ARDiscoveryDeviceService>());
    }

    public void startBLEDiscovering() {
    }

    public void stopBLEDiscovering() {
    }

    public void startUsbDiscovering() {
    }

    public void stopUsbDiscovering() {
    }

    private void updateList(List<ARDiscoveryDeviceService> found) {
        synchronized (this) {
            if (found.equals(wifiDevices)) return;
            wifiDevices.clear();
            wifiDevices.addAll(found);
        }
        LocalBroadcastManager.getInstance(getApplicationContext())
                             .sendBroadcast(new Intent(kARDiscoveryServiceNotificationServicesDevicesListUpdated));
    }

    public static int getProductID(ARDISCOVERY_PRODUCT_ENUM product) {
        if (product == null || product.getValue() < 0 || product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX) return 0;
        return PRODUCT_ID_BASE + product.getValue();
    }

    /** The product of a product id; ARDISCOVERY_PRODUCT_MAX for an unknown id. */
    public static ARDISCOVERY_PRODUCT_ENUM getProductFromProductID(int productID) {
        ARDISCOVERY_PRODUCT_ENUM product = ARDISCOVERY_PRODUCT_ENUM.getFromValue(productID - PRODUCT_ID_BASE);
        return product == ARDISCOVERY_PRODUCT_ENUM.eARDISCOVERY_PRODUCT_UNKNOWN_ENUM_VALUE ? ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX : product;
    }

    /** A readable name made from the product's constant, e.g. "Skycontroller 2p". */
    public static String getProductName(ARDISCOVERY_PRODUCT_ENUM product) {
        if (product == null || product == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX || product.getValue() < 0) return "";
        String[] words = product.name().substring("ARDISCOVERY_PRODUCT_".length()).toLowerCase(Locale.ROOT).split("_");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** The product whose getProductName is name; ARDISCOVERY_PRODUCT_MAX when none. */
    public static ARDISCOVERY_PRODUCT_ENUM getProductFromName(String name) {
        for (ARDISCOVERY_PRODUCT_ENUM product : ARDISCOVERY_PRODUCT_ENUM.values()) {
            if (!getProductName(product).isEmpty() && getProductName(product).equals(name)) return product;
        }
        return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
    }

    public static ARDISCOVERY_PRODUCT_FAMILY_ENUM getProductFamily(ARDISCOVERY_PRODUCT_ENUM product) {
        if (product == null) return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_MAX;
        switch (product) {
            case ARDISCOVERY_PRODUCT_ARDRONE:
            case ARDISCOVERY_PRODUCT_BEBOP_2:
            case ARDISCOVERY_PRODUCT_CHIMERA:
            case ARDISCOVERY_PRODUCT_ANAFI4K:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_ARDRONE;
            case ARDISCOVERY_PRODUCT_EVINRUDE:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING;
            case ARDISCOVERY_PRODUCT_JS:
            case ARDISCOVERY_PRODUCT_JS_EVO_LIGHT:
            case ARDISCOVERY_PRODUCT_JS_EVO_RACE:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_JS;
            case ARDISCOVERY_PRODUCT_MINIDRONE:
            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_LIGHT:
            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_BRICK:
            case ARDISCOVERY_PRODUCT_MINIDRONE_EVO_HYDROFOIL:
            case ARDISCOVERY_PRODUCT_MINIDRONE_DELOS3:
            case ARDISCOVERY_PRODUCT_MINIDRONE_WINGX:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE;
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
            case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER;
            case ARDISCOVERY_PRODUCT_TINOS:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_GAMEPAD;
            default:
                return ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_MAX;
        }
    }
}
