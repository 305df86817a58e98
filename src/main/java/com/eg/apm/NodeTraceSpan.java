package com.eg.apm;

public class NodeTraceSpan {
}
