/*
 * Checks generatePLMKeyAccess: the key decodes to the inputs of example/connectivity.xml followed
 * by an expiry one hour ahead, and two runs give different keys.
 */
package com.lanvebex.VPLMJWebServices.stubs;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.jsystem.ws.Runner;

import java.io.File;
import java.io.StringWriter;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PlmConnectivityServiceTest {

    /**
     * Runs the connectivity example and returns the first out text, the Base64 key.
     */
    private static String generatedKey() throws Exception {
        StringWriter out = new StringWriter();
        Runner.run(new File("example/connectivity.xml"), out);
        Matcher m = Pattern.compile("<out>([^<]+)</out>").matcher(out.toString());
        assertTrue(m.find(), out.toString());
        return m.group(1);
    }

    @Test
    void generatePLMKeyAccessMakesAFreshKeyFromTheInputs() throws Exception {
        long before = System.currentTimeMillis();
        String key = generatedKey();
        // The decoded fields are pipe-separated; the fifth is the expiry in epoch milliseconds and
        // must lie between before plus 3600_000 and the time after the call plus 3600_000.
        String[] fields = new String(Base64.getDecoder().decode(key)).split("\\|");
        assertTrue(fields[0].equals("VPLMDesigner") && fields[1].equals("CustomerA")
                && fields[2].equals("Viewer") && fields[3].equals("Reviewer"), String.join("|", fields));
        long expiresAt = Long.parseLong(fields[4]);
        assertTrue(expiresAt >= before + 3600_000L && expiresAt <= System.currentTimeMillis() + 3600_000L);
        assertNotEquals(key, generatedKey());
    }
}
