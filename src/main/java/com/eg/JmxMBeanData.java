package com.eg;

public class JmxMBeanData {
}
