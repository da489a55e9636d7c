/*
 * Stand-in for the host platform (XML toolkit): the byte sink an IWriter writes to.
 */
package com.matrixone.jsystem.xml;

import java.io.IOException;

public interface IOutputSource {

    void write(byte[] b, int off, int len) throws IOException;
}
