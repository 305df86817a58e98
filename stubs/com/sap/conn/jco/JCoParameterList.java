// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; the named import, export or table parameters of a function.
package com.sap.conn.jco;

public class JCoParameterList extends JCoRecord {

	JCoParameterList() {
	}
}
