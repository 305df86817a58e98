package com.eg;

public class AgentDiscoveryHelper {
}
