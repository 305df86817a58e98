package com.eg.apm;

public class NodeHttp {
}
