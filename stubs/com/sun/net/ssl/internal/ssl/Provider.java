// SKELETON
package com.sun.net.ssl.internal.ssl;

public class Provider {
}
