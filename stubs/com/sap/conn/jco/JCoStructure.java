// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; a structure of named values.
package com.sap.conn.jco;

public class JCoStructure extends JCoRecord {

	JCoStructure() {
	}
}
