// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; the latest value of one statistic of an object.
package com.oracle.ovm.mgr.ws.model;

public class Statistic {

	protected Double value;

	public Double getValue() {
		return value;
	}

	public enum StatisticType {
		CPU_UTILIZATION,
		MEMORY_USED
	}
}
