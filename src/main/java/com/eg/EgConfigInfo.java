package com.eg;

public class EgConfigInfo {
}
