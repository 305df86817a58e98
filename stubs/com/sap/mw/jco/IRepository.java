// Stand-in for SAP Java Connector 2 (com.sap.mw.jco): not served by any registry; a function metadata repository read through a client pool.
package com.sap.mw.jco;

public interface IRepository {

	public String getName();

	public IFunctionTemplate getFunctionTemplate(String functionName);
}
