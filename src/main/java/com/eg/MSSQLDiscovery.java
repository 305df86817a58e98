package com.eg;

public class MSSQLDiscovery {
}
