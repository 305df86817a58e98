package com.eg.apm;

public class NodeBTM {
}
