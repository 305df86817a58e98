// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a WWN range of an LPAN.
package com.egenera.management.web.service;

public class LpanWwnRangeInfo {

	protected int count;

	public int getCount() {
		return count;
	}
}
