/*
 * Names two Oracle driver kinds as constants: THIN and OCI.
 */
package com.eg.jtm;

public enum OracleDriverType {
	THIN,
	OCI;
}
