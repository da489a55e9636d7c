/*
 * Stand-in for the host platform (system utilities): reads a setting from the environment, else
 * from the Java system properties.
 */
package com.matrixone.jsystem.util;

public class Sys {

    public static String getEnvEx(String name) {
        String value = System.getenv(name);
        return value != null ? value : System.getProperty(name);
    }
}
