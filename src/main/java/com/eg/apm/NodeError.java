package com.eg.apm;

public class NodeError {
}
