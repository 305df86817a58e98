package com.eg;

public class EgVmInfo {
}
