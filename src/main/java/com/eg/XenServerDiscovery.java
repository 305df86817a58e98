package com.eg;

public class XenServerDiscovery {
}
