package com.eg;

public class NoDiscovery {
}
