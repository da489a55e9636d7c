/*
 * Stand-in for the host platform (web-service toolkit): holds one byte[] output value.
 */
package com.matrixone.jsystem.ws.holders;

public class ByteArrayHolder {

    private byte[] value;

    public ByteArrayHolder() {
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
