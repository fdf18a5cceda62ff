// Stand-in for the native string-cipher library (not served): it would hand out the app's hidden config address; this one holds no secret.
package net.idik.lib.cipher.so;

public class CipherClient {
    /** No secret is kept here, so there is no address to hand out. */
    public static String adtype() {
        return "";
    }
}
