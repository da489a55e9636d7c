package com.lanvebex.VPLMJWebServices;

import com.matrixone.jsystem.ws.Runner;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

/** Runs requests through the runner, as the host's engine would, and gives the responses. */
public class Requests {

    public static String run(File requests) throws Exception {
        StringWriter out = new StringWriter();
        Runner.run(requests, out);
        return out.toString();
    }

    /** Runs the calls given as the body of a calls element with the usual namespaces. */
    public static String run(String calls) throws Exception {
        File file = File.createTempFile("requests", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<calls xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:plm=\"http://www.3ds.com/xsd/3DXML/PLM\">"
                + calls + "</calls>");
        return run(file);
    }

    /** The responses, one a call. */
    public static String[] responses(String output) {
        return output.substring(output.indexOf("<response "), output.lastIndexOf("\n</responses>")).split("\n(?=<response )");
    }
}
