// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public class VsanClusterHclInfo {
	private XMLGregorianCalendar hclDbLastUpdate;
	private String hclDbAgeHealth;
	private List<VsanHostHclInfo> hostResults;

	public XMLGregorianCalendar getHclDbLastUpdate() {
		return hclDbLastUpdate;
	}

	public String getHclDbAgeHealth() {
		return hclDbAgeHealth;
	}

	public List<VsanHostHclInfo> getHostResults() {
		if (hostResults == null) {
			hostResults = new ArrayList<VsanHostHclInfo>();
		}
		return hostResults;
	}
}
