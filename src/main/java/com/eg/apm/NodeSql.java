package com.eg.apm;

public class NodeSql {
}
