// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; marks the destinations whose calls on this thread form one stateful session.
package com.sap.conn.jco;

import java.util.HashSet;

public class JCoContext {

	private static ThreadLocal stateful = new ThreadLocal() {
		protected Object initialValue() {
			return new HashSet();
		}
	};

	private JCoContext() {
	}

	public static void begin(JCoDestination destination) {
		((HashSet) stateful.get()).add(destination);
	}

	public static void end(JCoDestination destination) {
		((HashSet) stateful.get()).remove(destination);
	}
}
