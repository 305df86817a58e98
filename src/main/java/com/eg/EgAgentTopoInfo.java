package com.eg;

public class EgAgentTopoInfo {
}
