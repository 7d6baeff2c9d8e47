/*
 * Holds one event, keeping only the low eight bits of value.
 */
package com.guaie.wawa.controller;

/**
 * Stand-in for the claw machine controller SDK, which can't be had here: one event or action
 * reply of the machine (type, code, value) and the room's online count.
 */
public class ClientEvent {
    public int type;
    public int code;
    public byte value;
    public int onlineCount;

    public ClientEvent(int type, int code, int value) {
        this.type = type;
        this.code = code;
        this.value = (byte) value;
    }
}
