package com.eg.apm;

public class NodeBlockedAt {
}
