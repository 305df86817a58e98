package com.eg;

public class SSLWebServerDiscovery {
}
