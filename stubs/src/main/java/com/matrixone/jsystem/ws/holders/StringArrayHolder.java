/*
 * Stand-in for the host platform (web-service toolkit): holds one String[] output value.
 */
package com.matrixone.jsystem.ws.holders;

public class StringArrayHolder {

    private String[] value;

    public StringArrayHolder() {
    }

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }
}
