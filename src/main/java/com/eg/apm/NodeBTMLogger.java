package com.eg.apm;

public class NodeBTMLogger {
}
