/*
 * Helpers for authentication: a bearer-token header map and a hex MD5 digest of a string.
 */
package at.plandata.rdv4m_mobile.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AuthUtils {

    /**
     * Returns a new one-entry map, or null when token is null, so callers must handle a missing
     * header map.
     */
    public static Map<String, String> bearerHeaders(String token) {
        if (token != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            return headers;
        } else return null;
    }

    /**
     * Each digest byte becomes two lowercase hex digits, for example 0x0A gives "a", padded to
     * "0a", so the result has 32 characters. The bytes come from the platform default charset.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                String hex = Integer.toHexString(0xFF & aDigest);
                while (hex.length() < 2) hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
