// SKELETON
package com.sun.net.ssl;

public class HttpsURLConnection {
}
