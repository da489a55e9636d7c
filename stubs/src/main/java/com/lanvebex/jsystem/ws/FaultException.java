/*
 * Stand-in for the host platform (web-service toolkit): the fault a generated service interface
 * declares.
 */
package com.lanvebex.jsystem.ws;

public class FaultException extends Exception {
}
