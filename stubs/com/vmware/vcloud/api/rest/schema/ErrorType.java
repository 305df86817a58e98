// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class ErrorType {
	private int majorErrorCode;
	private String minorErrorCode;
	private String message;
	private String stackTrace;

	public int getMajorErrorCode() {
		return majorErrorCode;
	}

	public String getMinorErrorCode() {
		return minorErrorCode;
	}

	public String getMessage() {
		return message;
	}

	public String getStackTrace() {
		return stackTrace;
	}
}
