// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a pNode pool.
package com.egenera.management.web.service;

public class Pool {

	protected boolean global;
	protected String name;
	protected int numPnodesAvailable;

	public boolean isGlobal() {
		return global;
	}

	public String getName() {
		return name;
	}

	public int getNumPnodesAvailable() {
		return numPnodesAvailable;
	}
}
