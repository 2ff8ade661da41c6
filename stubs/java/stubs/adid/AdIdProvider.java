/*
 * Stand-in for the device's ad-id providers (the OAID service and Google's advertising id): no
 * such service is here, so both answer no id (null).
 */
package stubs.adid;

public final class AdIdProvider {
    public static String getOaid() {
        return null;
    }

    public static String getGaid() {
        return null;
    }
}
