package com.eg.jtm;

public class OracleKeyValue {
}
