// Stand-in for the drone SDK's description of a device found on the (Wi-Fi) network.
package com.renrinix.arsdk.ardiscovery;

public class ARDiscoveryDeviceNetService {
    private String name;
    private String type;
    private String ip;
    private int port;
    private String txtRecord;

    public ARDiscoveryDeviceNetService() {
    }

    public ARDiscoveryDeviceNetService(String name, String type, String ip, int port, String txtRecord) {
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.txtRecord = txtRecord;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getTxtRecord() {
        return txtRecord;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ARDiscoveryDeviceNetService)) return false;
        ARDiscoveryDeviceNetService service = (ARDiscoveryDeviceNetService) other;
        return port == service.port && eq(name, service.name) && eq(ip, service.ip);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + port;
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
