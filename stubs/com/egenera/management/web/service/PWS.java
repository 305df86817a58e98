// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; the operations of the PAN Manager service port.
package com.egenera.management.web.service;

import java.util.List;

public interface PWS {

	public void login(String user, String password) throws PanFaultException;

	public boolean isLoggedIn() throws PanFaultException;

	public Panmgr panmgrGet() throws PanFaultException;

	public List domainGetAll() throws PanFaultException;

	public List licenseGetAllData() throws PanFaultException;

	public List licenseGetUsageData() throws PanFaultException;

	public List vswitchGetAll() throws PanFaultException;

	public List pnodeGetAll() throws PanFaultException;

	public List lpanGetAll() throws PanFaultException;

	public List poolGetAll() throws PanFaultException;

	public List uplinkGetAll() throws PanFaultException;

	public List panGetMediaImages() throws PanFaultException;

	public List panGetAllWwnRanges() throws PanFaultException;

	public List panGetAllMacAddressRanges() throws PanFaultException;

	public List panGetAllVlanRanges() throws PanFaultException;

	public List monGetLpanMonitors(String lpanName) throws PanFaultException;
}
