/*
 * Stand-in for the host platform (XML toolkit): creates readers and writers; createInstance loads
 * the named implementation.
 */
package com.matrixone.jsystem.xml;

import java.util.Map;

import org.xml.sax.InputSource;

public abstract class Factory {

    public static Factory createInstance(String implClassName) {
        try {
            return (Factory) Class.forName(implClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(implClassName, e);
        }
    }

    public abstract IReader createReader(InputSource in, Map prefixMap) throws ReaderException;

    public abstract IWriter createWriter(IOutputSource out, Map properties);
}
