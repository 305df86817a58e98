// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a pNode of an LPAN.
package com.egenera.management.web.service;

public class LpanNodeInfo {

	protected String nodeName;

	public String getNodeName() {
		return nodeName;
	}
}
