package com.eg;

public class EgCompositeInfo {
}
