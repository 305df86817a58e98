// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one logical PAN record.
package com.egenera.management.web.service;

import java.util.List;

public class Lpan {

	protected String name;
	protected List pServers;
	protected boolean active;
	protected LpanBootStatus bootStatus;
	protected List linkedGlobalPools;
	protected List localPools;
	protected List pnodeInfo;
	protected List vswitchInfo;
	protected List mediaImageInfo;
	protected List wwnRangeInfo;
	protected List macRangeInfo;

	public String getName() {
		return name;
	}

	public List getPServers() {
		return pServers;
	}

	public boolean isActive() {
		return active;
	}

	public LpanBootStatus getBootStatus() {
		return bootStatus;
	}

	public List getLinkedGlobalPools() {
		return linkedGlobalPools;
	}

	public List getLocalPools() {
		return localPools;
	}

	public List getPnodeInfo() {
		return pnodeInfo;
	}

	public List getVswitchInfo() {
		return vswitchInfo;
	}

	public List getMediaImageInfo() {
		return mediaImageInfo;
	}

	public List getWwnRangeInfo() {
		return wwnRangeInfo;
	}

	public List getMacRangeInfo() {
		return macRangeInfo;
	}
}
