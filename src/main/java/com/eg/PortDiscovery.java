package com.eg;

public class PortDiscovery {
}
