// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; the exception the SDK throws when a call fails, here when no vCloud Director can be reached.
package com.vmware.vcloud.sdk;

import com.vmware.vcloud.api.rest.schema.ReferenceType;
import java.net.ConnectException;

public class VCloudException extends Exception {
	public VCloudException(String message, Throwable cause) {
		super(message, cause);
	}

	// A call that needs the vCloud Director behind the client: the stand-in has none, so it fails
	// as the real client does when the server cannot be reached.
	public static VCloudException unreachable(String where) {
		String msg = "Connect to " + where + " failed: no vCloud Director can be reached (vCloud SDK stand-in)";
		return new VCloudException(msg, new ConnectException(msg));
	}

	public static VCloudException unreachable(ReferenceType ref) {
		return unreachable(ref == null ? "vCloud Director" : ref.getHref());
	}
}
