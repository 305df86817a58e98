// Stand-in for SAP Java Connector 2 (com.sap.mw.jco): not served by any registry; the metadata of one function module, from which a function is made.
package com.sap.mw.jco;

public interface IFunctionTemplate {

	public JCO.Function getFunction();
}
