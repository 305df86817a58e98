package com.eg.jtm;

public class BTMDiscovery {
}
