// SKELETON
package com.sap.conn.jco;

public class JCoStructure {
}
