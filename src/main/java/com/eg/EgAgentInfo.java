package com.eg;

public class EgAgentInfo {
}
