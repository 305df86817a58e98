package com.eg;

public class EgTestInfo {
}
