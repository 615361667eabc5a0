package com.obnobex.mobilepatrol.utility;

public class Config {
    /**
     * Text appended to the provider info of the Authorization header; unset unless configured.
     */
    public static String mContext;

    /**
     * System property naming the base URL of the server to use instead of the hosts in the code,
     * e.g. "http://127.0.0.1:8765/".
     */
    public static final String SERVER_PROPERTY = "mobilepatrol.server";

    /**
     * Replaces the scheme and host (and port) of an absolute URL with the SERVER_PROPERTY base when
     * that property is set, e.g. "https://api.example/mobilepatrolws/mobile/register" becomes
     * "http://127.0.0.1:8765/mobilepatrolws/mobile/register". Otherwise returns url unchanged.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty() || url == null || !url.contains("://")) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
        return (base.endsWith("/") ? base : base + "/") + path;
    }
}
