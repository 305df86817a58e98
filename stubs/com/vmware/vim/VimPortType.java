// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; the port of the VI API; every operation needs an ESX/vCenter host.
package com.vmware.vim;

import java.rmi.RemoteException;

public interface VimPortType {
	ServiceContent retrieveServiceContent(ManagedObjectReference _this) throws RemoteException;

	UserSession login(ManagedObjectReference _this, String userName, String password, String locale) throws RemoteException;

	void logout(ManagedObjectReference _this) throws RemoteException;

	void terminateSession(ManagedObjectReference _this, String[] sessionId) throws RemoteException;

	ObjectContent[] retrieveProperties(ManagedObjectReference _this, PropertyFilterSpec[] specSet) throws RemoteException;
}
