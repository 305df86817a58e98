package unnamed;

import com.egenera.management.web.service.Lpan;
import com.egenera.management.web.service.MonitorInfo;
import com.egenera.management.web.service.PWS;
import com.egenera.management.web.service.PWSService;
import com.egenera.management.web.service.PanFaultException;
import com.egenera.management.web.service.Panmgr;
import com.egenera.management.web.service.Pserver;
import com.egenera.management.web.service.PserverVHbaInfo;
import com.egenera.management.web.service.PserverVNicInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

/**
 * Base for PAN manager tests. It logs in to the PWS web service on targetHost, and caches every
 * result in the static measureHashTable under keys of the form "<Kind>:" + reportingName.
 * Subclasses read those keys after calling collectMeasures.
 */
public class PANMgrTestBase extends GenericTest {
	
	private String panMgrUname = "";
	private String panMgrPwd = "";
	private long panMgrPort = 80;
	private boolean isSSL = false;
	private String panMgrUrlStr = "";
	private static String globalSync = new String("PANMgerGlobalSync");
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("PANManager");
	// to store last measure claculation time of  each pan manager
	private static Hashtable lastTimeHash = new Hashtable();
	// to store pwsService for each pan manager
	private static Hashtable pwsServiceHash = new Hashtable();
	private static boolean firstTime = true;
	// to store final PAN manager details
	public static Hashtable measureHashTable = new Hashtable();
	
	public PANMgrTestBase(String[] argv) {
		super(argv);
		needAgentlessDD = true;
		// Maps each reportingName to one shared String lock. All instances reporting the same host
		// then serialise construction and collection on the same object, while different hosts run
		// in parallel.
		synchronized(globalSync) {
			if (((String)syncHash.get(reportingName)) == null) {
				String syncName = new String(reportingName);
				syncHash.put(reportingName, syncName);
			}
			// Always reads the lock back from syncHash, so a second instance for the same
			// reportingName gets the String object that is already stored and not its own copy.
			sync = (String)syncHash.get(reportingName);
		}
		// Parameters are read under the per-host lock, so they are never parsed while another test
		// for the same host is collecting.
		synchronized(sync) {
			// get parameters
			// pan manager user name
			String panMgrUserName = getValueForParam("pan_manager_user");
			if (panMgrUserName != null && panMgrUserName.trim().length() > 0) {
				panMgrUname = panMgrUserName.trim();
			}
			// pan manager password
			String panMgrPassword = getValueForParam("pan_manager_password");
			if (panMgrPassword != null && panMgrPassword.trim().length() > 0) {
				panMgrPwd = panMgrPassword.trim();
			}
			// SSL is enabled or not 
			String sslEnabled = getValueForParam("ssl");
			// Only "true" or "yes" (any case, surrounding spaces ignored) turn SSL on. Anything
			// else, including a missing value, means plain http.
			if (sslEnabled != null && sslEnabled.trim().length() > 0 && 
					(sslEnabled.trim().equalsIgnoreCase("true") || sslEnabled.trim().equalsIgnoreCase("yes"))) {
				isSSL = true;
			} else {
				isSSL = false;
			}
			// pan manager web port
			String panMgrWebPort = getValueForParam("pan_manager_webport");
			if (panMgrWebPort != null && panMgrWebPort.trim().length() > 0) {
				// "default" picks the scheme's standard port: 443 with SSL, 80 without. An empty
				// or missing value leaves the field at 80 even when SSL is on.
				if (panMgrWebPort.trim().equalsIgnoreCase("default")) {
					if (isSSL) {
						panMgrPort = 443;
					} else {
						panMgrPort = 80;
					}
				} else {
					try {
						// The raw, untrimmed string is parsed, so " 8080" fails here and falls
						// back to port 80.
						panMgrPort = Long.parseLong(panMgrWebPort);
					} catch (Exception e) {
						logToErrorFile("ERROR", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(e));
						panMgrPort = 80;
					}
				}
			}
			// create basic Url string
			if (isSSL) {
				panMgrUrlStr = new StringBuffer().append("https://").append(targetHost).append(":").append(panMgrPort).append("/egenapi/pws?wsdl").toString();	
			} else {
				panMgrUrlStr = new StringBuffer().append("http://").append(targetHost).append(":").append(panMgrPort).append("/egenapi/pws?wsdl").toString();
			}
		}
	}
	
	/**
	 * This method use to collect all PAN manager details from pan manager 
	 * 
	 */
	public void collectMeasures() {
		long lastTime = 0;
		synchronized(sync) {
			try {
				// Avoid this process for every collector run
				Long lt = (Long)lastTimeHash.get(reportingName);
				if (lt != null) {
					lastTime = lt.longValue();
				}
				// Re-polls the PAN manager only when at least 90% of measurePeriod has passed
				// since the last successful poll for this reportingName. Example: with
				// measurePeriod 300000 ms, a run 250000 ms after the last poll is skipped (250000
				// < 270000), so every test sharing the host reads the cached measureHashTable. On
				// the first run lastTime is 0, so the poll always happens.
				if (System.currentTimeMillis()-lastTime >= 0.9*measurePeriod) {
					connectWithPanMgr();
					long currentTime = System.currentTimeMillis();
					// The timestamp is written only when connectWithPanMgr returns. It swallows
					// its own errors, though, so a failed login or fault still counts as a poll
					// and delays the next attempt by a whole period.
					lastTimeHash.put(reportingName, new Long(currentTime));
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(e));
			}
		}
	}
	
	/**
	 * This method use to connect with pan manager and collect all measures.
	 * 
	 */
	private void connectWithPanMgr() {
		PWSService service = null;
		try {
			// create the pws service object
			URL u = new URL(panMgrUrlStr);
			QName qn = new QName("http://service.web.management.egenera.com/", "PWSService");
			// A new service and port are built on every poll, and the session property keeps the
			// login cookie for the calls that follow.
			service = new PWSService(u, qn);
			PWS pwsService = service.getPWSPort();
			((BindingProvider)pwsService).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, new Boolean(true));
			// to connect the pws service layer with PAN manager
			pwsService.login(panMgrUname, panMgrPwd);
			// to check the login operation is success or not
			boolean loginStatus = pwsService.isLoggedIn();
			// Measures are gathered only after isLoggedIn confirms the login. Otherwise the cache
			// keeps its earlier entries.
			if (loginStatus) {
				collectAllMeasures(pwsService);
			} else {
				System.out.println("[PANMgrTestBase] Not able to connect with PAN manager");
			}	
		} catch (PanFaultException pex) {
			System.out.println(new StringBuffer().append("ERROR: ").append(pex.getMessage()).toString());
			logToErrorFile("ERROR", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(pex));
		} catch (Exception e) {
			logToErrorFile("ERROR", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * This method use to collect all measures from PAN mananger 
	 * 
	 * @param pws
	 */
	private void collectAllMeasures(PWS pws) {
		try {
			if (pws != null) {
				// get all Pan Manager details
				Panmgr panName = pws.panmgrGet();
				if (panName != null) {
					measureHashTable.put(new StringBuffer().append("PANManagerDetails:").append(reportingName).toString(), panName);
				}
				// get all domain details
				List allDomains = pws.domainGetAll();
				if (allDomains != null && allDomains.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANDomainDetails:").append(reportingName).toString(), allDomains);
				}
				// get all license details 
				List allLicenses = pws.licenseGetAllData();
				if (allLicenses != null && allLicenses.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANLicenseDetails:").append(reportingName).toString(), allLicenses);
				}
				// get all license usage details
				List allLicenseUsages = pws.licenseGetUsageData();
				if (allLicenseUsages != null && allLicenseUsages.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANLicenseUsageDetails:").append(reportingName).toString(), allLicenseUsages);
				}
				// get all virtual switch details
				List virtualSwitches = pws.vswitchGetAll();
				if (virtualSwitches != null && virtualSwitches.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANVSwitchDetails:").append(reportingName).toString(), virtualSwitches);
				}
				// get all pNode details 
				List pNodes = pws.pnodeGetAll();
				if (pNodes != null && pNodes.size() > 0) {
					measureHashTable.put(new StringBuffer().append("pNodeDetails:").append(reportingName).toString(), pNodes);
				}
				// Get all lPAN details
				List allLpans = pws.lpanGetAll();
				// Monitor and pServer overview tables are built only when at least one LPAN
				// exists. With no LPANs, the old derived entries stay in place.
				if (allLpans != null && allLpans.size() > 0) {
					// store lpan details
					measureHashTable.put(new StringBuffer().append("LpanDetails:").append(reportingName).toString(), allLpans);
					// to get all monitor details of pserver pnode and lpan
					findAllMonitorDetails(allLpans,pws);
					// to get all overview details of pserver
					findPserverOverviewDetails(allLpans);
				}
				// get all pool details
				List allPools = pws.poolGetAll();
				if (allPools != null && allPools.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANPoolDetails:").append(reportingName).toString(), allPools);
				}
				// get all uplink details
				List allUplinks = pws.uplinkGetAll();
				if (allUplinks != null && allUplinks.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANUplinkDetails:").append(reportingName).toString(), allUplinks);
				}
				// get all media Image details
				List allMediaImages = pws.panGetMediaImages();
				if (allMediaImages != null && allMediaImages.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANMediaImageDetails:").append(reportingName).toString(), allMediaImages);
				}
				// get all WWN ranges details
				List allWWNs = pws.panGetAllWwnRanges();
				if (allWWNs != null && allWWNs.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANWWWNsDetails:").append(reportingName).toString(), allWWNs);
				}
				// get all MAC address ranges details
				List allMACs = pws.panGetAllMacAddressRanges();
				if (allMACs != null && allMACs.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANMACsDetails:").append(reportingName).toString(), allMACs);
				}
				// get all VLAN ranges details
				List allVLANs = pws.panGetAllVlanRanges();
				if (allVLANs != null && allVLANs.size() > 0) {
					measureHashTable.put(new StringBuffer().append("PANVLANsDetails:").append(reportingName).toString(), allVLANs);
				}
			}	
		} catch (Exception e) {
			logToErrorFile("Error", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(e));
		}
		
	}
	
	/**
	 * This method use to store pserver overview details.
	 * 
	 * @param allLpans
	 */
	private void findPserverOverviewDetails(List allLpans) {
		// series name and measure value
		double bootStatus = -5; // Booted / Shutdown
		double agentStatus = -5; // agent is available or not
		double meshMode = -5; // Enhanced / Unknown / Basic mode / Unavailalable / Unmanaged
		double upTime = -5; // pserver uptime
		double numOfVirtualNics = -5;
		double numOfVirtualHba = -5;
		double numOfFailoPserver = -5;
		double numOfPrimPserver = -5;
		// virtual hba and nics
		ArrayList vnicList = null;
		ArrayList vhbaList = null; 
		try {
			// get the number of lpan from allLpans list
			int count = allLpans.size();
			// series name and measure value
			Hashtable pserverMeasureHashTable = new Hashtable();
			for (int i=0; i<count; ++i) {
				// get the lpan details from allLpans
				Lpan lpan = (Lpan)allLpans.get(i);
				// get the lpan name
				if (lpan != null) {
					String lpanName = lpan.getName();
					if (lpanName != null && lpanName.trim().length() != 0) {
						// set the lpan name
						lpanName = lpanName.trim();
						// get the pServer details from lapn object
						List pServerList = lpan.getPServers();
						if (pServerList != null && pServerList.size() != 0) {
							// get the pServer count
							int pServerCount = pServerList.size();
							for (int j=0; j<pServerCount; ++j) {
								// series name and measure value
								bootStatus = -5; 
								agentStatus = -5;
								meshMode = -5; 
								upTime = -5;
								numOfVirtualNics = -5;
								numOfVirtualHba = -5;
								numOfFailoPserver = -5;
								numOfPrimPserver = -5;
								// get the pServer object
								Pserver pserver = (Pserver)pServerList.get(j);
								if (pserver != null) {
									// get the pServer name
									String pServerName = pserver.getName();
									if (pServerName != null && pServerName.trim().length() != 0) {
										// set the pServer name
										pServerName = pServerName.trim();
										// get the pServer boot status
										String boot_status = pserver.getBootStatus();
										if (boot_status != null) {
											// set boot status
											boot_status = boot_status.trim();
											// Booted maps to 1 and Shutdown to 0. Any other status
											// stays at -5.
											if (boot_status.equalsIgnoreCase("Booted")) {
												bootStatus = 1;
											} else if (boot_status.equalsIgnoreCase("Shutdown")) {
												bootStatus = 0;
											}
										}
										// get the agent status, if available return true if not false
										boolean agent_status = pserver.isAgentAvailable();
										if (agent_status) {
											agentStatus = 1;
										} else {
											agentStatus = 0;
										}
										// get the managed status 
										String managed_status = pserver.getManagedMode();
										if (managed_status != null) {
											// get pserver managed mode string and set corresponding value like enhanced, unknown...
											managed_status = managed_status.trim();
											// Mesh mode codes: Unknown 0, Enhanced 1, Basic mode
											// 2, Unavailable 3, Unmanaged 4. Any other text stays
											// at -5.
											if (managed_status.equalsIgnoreCase("Enhanced")) {
												meshMode = 1;
											} else if (managed_status.equalsIgnoreCase("Unknown")) {
												meshMode = 0;
											} else if (managed_status.equalsIgnoreCase("Basic mode")) {
												meshMode = 2;
											} else if (managed_status.equalsIgnoreCase("Unavailable")) {
												meshMode = 3;
											} else if (managed_status.equalsIgnoreCase("Unmanaged")) {
												meshMode = 4;
											}
										}
										// get the uptime of pServer
										long uptime = pserver.getUptime();
										// An uptime of 0 or less is reported as -5, not 0.
										if (uptime > 0) {
											upTime = uptime;
										}
										// get number of primary pblade count
										int pBladeCountPrim = pserver.getNumPrimaryPblades();
										if (pBladeCountPrim >= 0) {
											numOfPrimPserver = pBladeCountPrim;
										}
										// get number of failover pblade count
										int pBladeCountFailo = pserver.getNumFailoverPblades();
										if (pBladeCountFailo >= 0) {
											numOfFailoPserver = pBladeCountFailo;
										}
										// get all vNic list
										List vNics = pserver.getVNics();
										if (vNics != null) {
											// get the vNics count
											int vNicCount = vNics.size();
											// size() is never negative, so any non-null list sets
											// the count, including 0.
											if (vNicCount >= 0) {
												numOfVirtualNics = vNicCount;
												vnicList = new ArrayList();
												for (int x=0; x<vNicCount; ++x) {
													// get the PserverVNicInfo object
													PserverVNicInfo pServerVNicObj = (PserverVNicInfo)vNics.get(x);
													if (pServerVNicObj != null) {
														// get the vNic name
														String vNicName = pServerVNicObj.getVNicName();
														if (vNicName != null && vNicName.trim().length() > 0) {
															vnicList.add(vNicName.trim());
														}
													}
												}
											}
										}
										// get all vHbas list
										List vHbas = pserver.getVHbas();
										if (vHbas != null) {
											// get the vHbas count
											int vHbaCount = vHbas.size();
											if (vHbaCount >= 0) {
												numOfVirtualHba = vHbaCount;
												vhbaList = new ArrayList();
												for (int y=0; y<vHbaCount; ++y) {
													// get the PserverVHbaInfo object
													PserverVHbaInfo pServerVHbaObj = (PserverVHbaInfo)vHbas.get(y);
													if (pServerVHbaObj != null) {
														// get the vHba name
														String vHbaName = pServerVHbaObj.getVHbaName();
														if (vHbaName != null && vHbaName.trim().length() > 0) {
															vhbaList.add(vHbaName.trim());
														}
													}
												}
											}
										}
										ArrayList tempList = new ArrayList();
										tempList.add(new Double(bootStatus));
										tempList.add(new Double(agentStatus));
										tempList.add(new Double(meshMode));
										tempList.add(new Double(upTime));
										tempList.add(new Double(numOfPrimPserver));
										tempList.add(new Double(numOfFailoPserver));
										tempList.add(new Double(numOfVirtualNics));
										tempList.add(new Double(numOfVirtualHba));
										// A pServer name that repeats across LPANs overwrites the
										// earlier entry.
										pserverMeasureHashTable.put(pServerName, tempList);
										// The name lists are declared outside the loop. A pServer
										// whose vNIC or vHBA list is null skips these blocks,
										// because its count stays at -5.
										if (numOfVirtualNics > 0) {
											if (vnicList != null && vnicList.size() > 0) {
												pserverMeasureHashTable.put(new StringBuffer().append(pServerName).append(":vNIC").toString(), vnicList);
											}
										}
										if (numOfVirtualHba > 0) {
											if (vhbaList != null && vhbaList.size() > 0) {
												pserverMeasureHashTable.put(new StringBuffer().append(pServerName).append(":vHBA").toString(), vhbaList);
											}
										}
									}
								} 
							}
						} 
					}
				}
			}
			// store pServer overview details
			measureHashTable.put(new StringBuffer().append("pServerOverviewDetails:").append(reportingName).toString(), pserverMeasureHashTable);
		} catch (Exception e) {
			logToErrorFile("Error", "PANMgrTestBase", EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * This method use to find pserver, pnode and lpan monitor details.
	 * 
	 * @param allLpans
	 * @param pws
	 */
	private void findAllMonitorDetails(List allLpans , PWS pws) {
		// to store pServer details
		Hashtable pserverMonitorHashTable = new Hashtable();
		// to store pnode details
		Hashtable pnodeMonitorHashTable = new Hashtable();
		// to store lapn details
		Hashtable lpanMonitorHashTable = new Hashtable();
		try {
			// get the number of lapn from allLpans list
			int count = allLpans.size();
			for (int i=0; i<count; ++i) {
				// get the lpan details from allLpans
				Lpan lpan = (Lpan)allLpans.get(i);
				// get the lpan name
				if (lpan != null) {
					String lpanName = lpan.getName();
					if (lpanName != null && lpanName.trim().length() != 0) {
						lpanName = lpanName.trim();
						List allMonitors = pws.monGetLpanMonitors(lpanName);
						if (allMonitors != null && allMonitors.size() != 0) {
							int monitorCount = allMonitors.size();
							ArrayList measureList = new ArrayList();
							for (int j=0; j<monitorCount; ++j) {
								MonitorInfo monitorInfoObj = (MonitorInfo)allMonitors.get(j);
								if (monitorInfoObj != null) {
									/*
									 * pServer FCPortTxBufferCreditAlert pServer1-pb-active
									 * LPAN Average Cpu Utilization Monitor-Average Cpu Utilization
									 * pServer CPU Utilization %(#197577197) pserver1-pb-active
									 */
									String monitorRawName = monitorInfoObj.getName();
									if (monitorRawName != null && monitorRawName.trim().length() != 0) {
										monitorRawName = monitorRawName.trim();
										String monitorName = "";
										String monitorType = monitorInfoObj.getType();
										if (monitorType != null) {
											monitorType = monitorType.trim();
										}
										String monitorValue = "";
										// get the monitor value
										monitorValue = monitorInfoObj.getValueStr();
										if (monitorValue != null) {
											monitorValue = monitorValue.trim();
										}
										if (monitorRawName.startsWith("pServer") || monitorRawName.startsWith("pNode") || monitorRawName.startsWith("LPAN")) {
											int indxFirst = monitorRawName.indexOf(" ");
											if (indxFirst > -1) {
												String firstPart = monitorRawName.substring(0, indxFirst);
												String secondPart = monitorRawName.substring(indxFirst+1 , monitorRawName.length());
												String metricType = "";
												String pseverPnodeLparName = "";
												if (secondPart != null && secondPart.trim().length() > 0) {
													secondPart = secondPart.trim();
													int indxSecondPart = firstPart.equalsIgnoreCase("LPAN") ? secondPart.indexOf("-") : secondPart.indexOf(" ");
													// A name with fewer than three space-separated parts
													// (for LPAN, no hyphen after the first word)
													// leaves the target empty and is then skipped.
													if (indxSecondPart > -1) {
														String secondPartFirst = secondPart.substring(0, indxSecondPart);
														String secondPartSecond = secondPart.substring(indxSecondPart+1);
														metricType = secondPartFirst;
														pseverPnodeLparName = secondPartSecond;
													}
												}
												if (pseverPnodeLparName != null && pseverPnodeLparName.trim().length() > 0 && 
														firstPart != null && firstPart.trim().length() > 0 && 
														metricType != null && metricType.trim().length() > 0) {
													firstPart = firstPart.trim();
													metricType = metricType.trim();
													pseverPnodeLparName = pseverPnodeLparName.trim();
													// create name string
													StringBuffer  nameSb = new StringBuffer();
													nameSb = nameSb.append(pseverPnodeLparName).append("*$").append(monitorType).append("*$").append(monitorValue);
													if (firstPart.equalsIgnoreCase("pServer")) {
														if (pserverMonitorHashTable.containsKey(metricType)) {
															ArrayList tempList = (ArrayList)pserverMonitorHashTable.get(metricType);
															tempList.add(nameSb.toString());
															pserverMonitorHashTable.put(metricType, tempList);
														} else {
															ArrayList tempList = new ArrayList();
															tempList.add(nameSb.toString());
															pserverMonitorHashTable.put(metricType, tempList);
														}
													} else if (firstPart.equalsIgnoreCase("pNode")) {
														if (pnodeMonitorHashTable.containsKey(metricType)) {
															ArrayList tempList = (ArrayList)pnodeMonitorHashTable.get(metricType);
															tempList.add(nameSb.toString());
															pnodeMonitorHashTable.put(metricType, tempList);
														} else {
															ArrayList tempList = new ArrayList();
															tempList.add(nameSb.toString());
															pnodeMonitorHashTable.put(metricType, tempList);
														}
													} else if (firstPart.equalsIgnoreCase("LPAN")) {
														// For LPAN monitors only the "Average Cpu
														// Utilization Monitor" value is kept, keyed by
														// the LPAN name that PANLpanInfoTest looks up.
														if (metricType.equalsIgnoreCase("Average Cpu Utilization Monitor") && monitorValue != null) {
															lpanMonitorHashTable.put(lpanName, monitorValue);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// store pServer measure in the result hash table
			if (pserverMonitorHashTable != null && pserverMonitorHashTable.size() > 0) {
				measureHashTable.put(new StringBuffer().append("pServerMonitorDetails:").append(reportingName).toString(), pserverMonitorHashTable);
			}
			// store pnode measure in the result hash table
			if (pnodeMonitorHashTable != null && pnodeMonitorHashTable.size() > 0) {
				measureHashTable.put(new StringBuffer().append("pNodeMonitorDetails:").append(reportingName).toString(), pnodeMonitorHashTable);
			}
			// store lpan measure in the result hash table
			if (lpanMonitorHashTable != null && lpanMonitorHashTable.size() > 0) {
				measureHashTable.put(new StringBuffer().append("LpanMonitorDetails:").append(reportingName).toString(), lpanMonitorHashTable);
			}
		} catch (Exception e) {
			logToErrorFile("Error", "[PANMgrTestBase][findAllMonitorDetails]", EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * This method use to get the name from monitor details.
	 * 
	 * @param srcStr
	 * @param nameType
	 * @return
	 */
	public String getNameValue(String srcStr, String nameType) {
		String resName = "";
		try {
			srcStr = srcStr.trim();
			// check the src string starting with prefix
			if (srcStr.startsWith(nameType)) {
				// get the post fix string for src string
				String postFix = srcStr.substring(nameType.length(), srcStr.length());
				if (postFix != null && postFix.trim().length() > 0) {
					postFix = postFix.trim();
					// get the first space index
					int firstSpaceIndx = postFix.indexOf(" ");
					// get the rest of postfix after the first space
					if (firstSpaceIndx > -1) {
						resName = postFix.substring(firstSpaceIndx + 1);
					}
				}
			}
		} catch (Exception e) {
			resName = "";
		}
		return resName;
	}
	
	/**
	 * This method use to get the measure value from monitor value.
	 * 
	 * @param srcStr
	 * @param postfix
	 * @return
	 */
	public double getMeasure(String srcStr, String postfix) {
		double measure = -5;
		try {
			if (srcStr != null && srcStr.trim().length() > 0) {
				srcStr = srcStr.trim();
				if (srcStr.indexOf(postfix) > -1) {
					String measureStr = srcStr.substring(0, srcStr.indexOf(postfix));
					try {
						if (measureStr != null && measureStr.trim().length() > 0) {
							measure = Double.parseDouble(measureStr.trim());
							// The postfix compared here is the argument, not the text that was
							// found. A search for "Hz" also matches inside "MHz", so "3000 MHz"
							// with "Hz" parses "3000 M", which fails and gives -5.
							if (measure > 0 && postfix.equalsIgnoreCase("bytes")) {
								measure = measure / (1024 * 1024);
							} else if (measure > 0 && postfix.equalsIgnoreCase("MHz")) {
								measure = measure / 1000;
							} else if (measure > 0 && postfix.equalsIgnoreCase("Hz")) {
								measure = measure / (1000 * 1000);
							} else if (measure > 0 && postfix.equalsIgnoreCase("MB")) {
								measure = measure / (1024);
							} else if (measure > 0 && postfix.equalsIgnoreCase("KB")) {
								measure = measure / (1024 * 1024);
							} 
						}
					} catch (Exception e) {
						measure = -5;
					}
				}
			}
		} catch (Exception e) {
			measure = -5;
		}
		return measure;
	}
	
	// main method
	public static void main(String args[]) {
		PANMgrTestBase buf = new PANMgrTestBase(args);
		buf.collectMeasures();
	}
}
