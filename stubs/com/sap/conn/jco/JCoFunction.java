// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; a function module with its import, export and table parameters; executing it needs the SAP system, which is never reachable here.
package com.sap.conn.jco;

public class JCoFunction {

	private String name = null;
	private JCoParameterList importParameterList = new JCoParameterList();
	private JCoParameterList exportParameterList = new JCoParameterList();
	private JCoParameterList tableParameterList = new JCoParameterList();

	JCoFunction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public JCoParameterList getImportParameterList() {
		return importParameterList;
	}

	public JCoParameterList getExportParameterList() {
		return exportParameterList;
	}

	public JCoParameterList getTableParameterList() {
		return tableParameterList;
	}

	public void execute(JCoDestination destination) throws JCoException {
		destination.getRepository();
		throw new JCoException("JCO_ERROR_COMMUNICATION", "Connect to SAP gateway failed: " + name + " cannot be called");
	}
}
