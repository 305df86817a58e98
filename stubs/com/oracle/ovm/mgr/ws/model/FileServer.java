// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a file server record.
package com.oracle.ovm.mgr.ws.model;

import java.util.List;

public class FileServer {

	protected String name;
	protected List fileSystemIds;

	public String getName() {
		return name;
	}

	public List getFileSystemIds() {
		return fileSystemIds;
	}
}
