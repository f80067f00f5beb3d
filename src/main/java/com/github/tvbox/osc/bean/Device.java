/*
 * Plain holder for a discovered device: an id, uuid, name, ip and an int kind, each read and
 * written only through its getter and setter.
 */
package com.github.tvbox.osc.bean;

/**
 * A device found on the network (Device table): its uuid, name, ip and kind.
 */
public class Device {

    /**
     * Boxed Integer, so unlike the int type field it can be null until set.
     */
    private Integer id;
    private String uuid;
    private String name;
    private String ip;
    private int type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
