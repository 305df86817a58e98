// Stand-in for the SilverStream application server client API (com.sssw.rts.adminapi): not served by any registry; the load, thread, request and memory figures a server reports.
package com.sssw.rts.adminapi;

public interface AgiAdmStatistics {

	public int getServerLoad();

	public long getFreeThreadCount();

	public long getIdleThreadCount();

	public long getTotalThreadCount();

	public long getHitCount();

	public long getEmittedBytes();

	public long getMeanRequestTime();

	public long getMaxRequestTime();

	public long getFreeMemory();

	public long getTotalMemory();
}
