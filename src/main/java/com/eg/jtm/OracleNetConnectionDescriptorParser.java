package com.eg.jtm;

public class OracleNetConnectionDescriptorParser {
}
