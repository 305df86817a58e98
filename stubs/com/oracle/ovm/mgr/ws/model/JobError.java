// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; the error of a failed job.
package com.oracle.ovm.mgr.ws.model;

public class JobError {

	protected String message;

	public String getMessage() {
		return message;
	}
}
