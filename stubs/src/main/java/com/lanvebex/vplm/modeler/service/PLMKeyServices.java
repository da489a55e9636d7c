/*
 * Stand-in for the host platform (PLM platform): issues the secured key from which a context is
 * built. No sign-in service stands behind it: the key is the Base64 text of the given context,
 * customer exposure, application, role, expiry time (now plus the duration, in milliseconds since
 * the epoch; empty without a duration) and a random part.
 */
package com.lanvebex.vplm.modeler.service;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class PLMKeyServices {

    public static String getPLMKeyAccess(String context, String userDBKey, String userName, String roleName,
            Integer expirationSeconds) {
        String expiresAt = expirationSeconds == null ? ""
                : String.valueOf(System.currentTimeMillis() + expirationSeconds.longValue() * 1000L);
        String key = String.join("|", String.valueOf(context), String.valueOf(userDBKey), String.valueOf(userName),
                String.valueOf(roleName), expiresAt, UUID.randomUUID().toString());
        return Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
    }
}
