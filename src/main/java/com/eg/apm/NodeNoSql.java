package com.eg.apm;

public class NodeNoSql {
}
