package com.eg.apm;

public class NodeCPU {
}
