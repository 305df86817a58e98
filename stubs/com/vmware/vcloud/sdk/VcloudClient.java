// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; the client, whose calls need a vCloud Director and fail as the real client does when none can be reached.
package com.vmware.vcloud.sdk;

import com.vmware.vcloud.sdk.admin.VcloudAdmin;
import com.vmware.vcloud.sdk.admin.extensions.VcloudAdminExtension;
import com.vmware.vcloud.sdk.constants.Version;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeSocketFactory;

public class VcloudClient {
	private String url;
	private Version version;

	private HashMap<String, Scheme> schemes = new HashMap<String, Scheme>();

	public VcloudClient(String url, Version version) {
		this.url = url;
		this.version = version;
	}

	public static void setLogLevel(Level level) {
		Logger.getLogger("com.vmware.vcloud.sdk").setLevel(level);
	}

	public void registerScheme(String scheme, int port, SchemeSocketFactory factory) {
		schemes.put(scheme, new Scheme(scheme, port, factory));
	}

	public void login(String user, String password) throws VCloudException {
		throw VCloudException.unreachable(url + " (API " + version.value() + ")");
	}

	public void logout() throws VCloudException {
		throw VCloudException.unreachable(url);
	}

	public VcloudAdmin getVcloudAdmin() throws VCloudException {
		throw VCloudException.unreachable(url);
	}

	public VcloudAdminExtension getVcloudAdminExtension() throws VCloudException {
		throw VCloudException.unreachable(url);
	}
}
