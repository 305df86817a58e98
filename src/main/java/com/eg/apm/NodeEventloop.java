package com.eg.apm;

public class NodeEventloop {
}
