// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; hands out the VI API port, whose operations fail as the real client does when the host cannot be reached.
package com.vmware.vim;

import java.net.ConnectException;
import java.net.URL;
import java.rmi.RemoteException;

public class VimServiceLocator {
	private boolean maintainSession;

	public VimPortType getVimPort(URL url) {
		return new UnreachablePort(url);
	}

	// The port: it has no SOAP engine and no host behind it, so every call fails as Axis does when
	// the connection to the endpoint is refused.
	private static class UnreachablePort implements VimPortType {
		private URL url;

		UnreachablePort(URL url) {
			this.url = url;
		}

		private RemoteException unreachable() {
			ConnectException ce = new ConnectException(url + " cannot be reached (no ESX/vCenter host behind the VI SDK stand-in)");
			return new RemoteException(ce.toString(), ce);
		}

		public ServiceContent retrieveServiceContent(ManagedObjectReference _this) throws RemoteException {
			throw unreachable();
		}

		public UserSession login(ManagedObjectReference _this, String userName, String password, String locale) throws RemoteException {
			throw unreachable();
		}

		public void logout(ManagedObjectReference _this) throws RemoteException {
			throw unreachable();
		}

		public void terminateSession(ManagedObjectReference _this, String[] sessionId) throws RemoteException {
			throw unreachable();
		}

		public ObjectContent[] retrieveProperties(ManagedObjectReference _this, PropertyFilterSpec[] specSet) throws RemoteException {
			throw unreachable();
		}
	}

	public void setMaintainSession(boolean value) {
		this.maintainSession = value;
	}
}
