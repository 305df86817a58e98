package com.eg;

public class snmpgetsubtree {
}
