/*
 * Stand-in for the host platform (XML toolkit): reads the text of a subtree taken from an
 * IReader, so that a nested deserializer can parse it.
 */
package com.matrixone.jsystem.xml;

import com.matrixone.jsystem.traces.CATMonitorManager;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class StreamReader extends Reader {

    private final StringReader in;

    public StreamReader(String subtree, CATMonitorManager monitor) {
        in = new StringReader(subtree);
    }

    public int read(char[] buf, int off, int len) throws IOException {
        return in.read(buf, off, len);
    }

    public void close() {
        in.close();
    }
}
