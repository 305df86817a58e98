// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticManagerLogHeader {
	private int lineEnd;
	private List<String> lineText;

	public int getLineEnd() {
		return lineEnd;
	}

	public List<String> getLineText() {
		if (lineText == null) {
			lineText = new ArrayList<String>();
		}
		return lineText;
	}
}
