// SKELETON
package com.sun.net.ssl;

public class SSLContext {
}
