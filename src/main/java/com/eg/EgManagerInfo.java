package com.eg;

public class EgManagerInfo {
}
