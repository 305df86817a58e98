// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.client): not served by any registry; no Oracle VM Manager is rebuilt, so every call that needs the Manager fails with WebServiceException as when it can't be reached.
package com.oracle.ovm.mgr.ws.client;

import java.util.List;
import java.util.Locale;

import javax.xml.ws.WebServiceException;

import com.oracle.ovm.mgr.ws.model.Event;
import com.oracle.ovm.mgr.ws.model.FileServer;
import com.oracle.ovm.mgr.ws.model.Id;
import com.oracle.ovm.mgr.ws.model.Manager;
import com.oracle.ovm.mgr.ws.model.Server;
import com.oracle.ovm.mgr.ws.model.Statistic;
import com.oracle.ovm.mgr.ws.model.VirtualDisk;
import com.oracle.ovm.mgr.ws.model.WsException;

public class OvmWsClient {

	private String protocol = null;
	private String dialect = null;
	private String host = null;
	private String port = null;
	private boolean ssl = false;

	OvmWsClient(String protocol) {
		this.protocol = protocol;
	}

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	public void initialize(String host, String port, boolean ssl) {
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		throw unreachable();
	}

	private WebServiceException unreachable() {
		return new WebServiceException("Cannot reach Oracle VM Manager at " + host + ":" + port + " over " + protocol + (ssl ? " (SSL)" : ""));
	}

	public void login(String user, String password, Locale locale) throws WsException {
		throw unreachable();
	}

	// Never logged in, so there is no session to end.
	public void logout() throws WsException {
	}

	public List serverPoolGetAll() throws WsException {
		throw unreachable();
	}

	public List serverGetAll() throws WsException {
		throw unreachable();
	}

	public Server serverGetById(Id id) throws WsException {
		throw unreachable();
	}

	public List serverGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public List vmGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public List virtualNicGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public List vmDiskMappingGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public VirtualDisk virtualDiskGetById(Id id) throws WsException {
		throw unreachable();
	}

	public List controlDomainGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public FileServer fileServerGetById(Id id) throws WsException {
		throw unreachable();
	}

	public List fileSystemGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public List fileSystemGetAll() throws WsException {
		throw unreachable();
	}

	public List storageArrayPluginGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public List storageArrayGetListById(List ids) throws WsException {
		throw unreachable();
	}

	public List storageArrayGetAll() throws WsException {
		throw unreachable();
	}

	public Statistic statisticGetLatestForObject(Id id, Statistic.StatisticType type) throws WsException {
		throw unreachable();
	}

	public Manager managerGet() throws WsException {
		throw unreachable();
	}

	// The arguments are passed as the callers give them; none of them is read here.
	public List eventGetAll(Id objectId, String eventType, Event.EventSeverity severity, boolean flag1, long startTime, long endTime, boolean flag2, int maxCount) throws WsException {
		throw unreachable();
	}

	public List jobGetAll(long startTime, long endTime, int maxCount) throws WsException {
		throw unreachable();
	}
}
