package com.eg;

public class EgThresholdInfo {
}
