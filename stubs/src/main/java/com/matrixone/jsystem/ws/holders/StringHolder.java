/*
 * Stand-in for the host platform (web-service toolkit): holds one String output value.
 */
package com.matrixone.jsystem.ws.holders;

public class StringHolder {

    private String value;

    public StringHolder() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
