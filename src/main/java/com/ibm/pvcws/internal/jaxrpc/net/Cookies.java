package com.ibm.pvcws.internal.jaxrpc.net;

import java.net.HttpCookie;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The session cookies that endpoints have set, kept for each endpoint address.
 */
public class Cookies {

    /**
     * Endpoint address to a Hashtable of cookie name to HttpCookie.
     */
    private static Hashtable store = new Hashtable();

    /**
     * Keeps the cookies of a reply's Set-Cookie header for the endpoint; a null header keeps
     * nothing.
     */
    public static synchronized void put(URL url, String setCookie) {
        if (setCookie == null) {
            return;
        }
        Hashtable cookies = (Hashtable) store.get(url.toString());
        if (cookies == null) {
            cookies = new Hashtable();
            store.put(url.toString(), cookies);
        }
        List parsed = HttpCookie.parse(setCookie);
        for (int i = 0; i < parsed.size(); i++) {
            HttpCookie cookie = (HttpCookie) parsed.get(i);
            cookies.put(cookie.getName(), cookie);
        }
    }

    /**
     * @return the Cookie header value for the endpoint, or null when none is kept
     */
    public static synchronized String get(URL url) {
        Hashtable cookies = (Hashtable) store.get(url.toString());
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = cookies.elements(); e.hasMoreElements();) {
            HttpCookie cookie = (HttpCookie) e.nextElement();
            sb.append(sb.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    /**
     * Drops the cookies that have expired.
     */
    public static synchronized void purge() {
        for (Enumeration e = store.elements(); e.hasMoreElements();) {
            Hashtable cookies = (Hashtable) e.nextElement();
            for (Enumeration names = cookies.keys(); names.hasMoreElements();) {
                Object name = names.nextElement();
                if (((HttpCookie) cookies.get(name)).hasExpired()) {
                    cookies.remove(name);
                }
            }
        }
    }
}
