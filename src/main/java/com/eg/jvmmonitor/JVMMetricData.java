/*
 * A serializable holder for one raw Map of metric properties, stored and returned as given without
 * copying.
 */
package com.eg.jvmmonitor;

import java.io.Serializable;
import java.util.Map;

public final class JVMMetricData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map properties = null;
	
	public void setProperties(Map properties) {
		this.properties = properties;
	}
	
	public Map getProperties() {
		return this.properties ;
	}
}
