/*
 * Stand-in for the host platform (traces): the monitor handed to the toolkit's readers. It
 * records nothing.
 */
package com.matrixone.jsystem.traces;

public class CATMonitorManager {

    private static final CATMonitorManager NONE = new CATMonitorManager();

    public static CATMonitorManager get(String name) {
        return NONE;
    }
}
