package com.eg;

public class EgDebugInfo {
}
