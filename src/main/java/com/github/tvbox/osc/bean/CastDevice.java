package com.github.tvbox.osc.bean;

/**
 * A renderer found on the network for casting: its UDN, name, ip and the device object found.
 */
public class CastDevice {

    private final String id;
    private final String name;
    private final String ip;
    private final boolean online;
    private final Object raw;

    public CastDevice(String id, String name, String ip, boolean online, Object raw) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.online = online;
        this.raw = raw;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public boolean isOnline() {
        return online;
    }

    public Object getRaw() {
        return raw;
    }
}
