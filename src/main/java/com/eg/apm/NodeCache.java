package com.eg.apm;

public class NodeCache {
}
