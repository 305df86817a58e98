package unnamed;

import com.eg.HelperThread;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import com.vmware.vim25.DVPortConfigInfo;
import com.vmware.vim25.DVPortState;
import com.vmware.vim25.DVPortStatus;
import com.vmware.vim25.DVPortgroupConfigInfo;
import com.vmware.vim25.DistributedVirtualPort;
import com.vmware.vim25.DistributedVirtualSwitchPortConnectee;
import com.vmware.vim25.DistributedVirtualSwitchPortStatistics;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NumericRange;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class VCTestBase extends GenericTest {

	VCHelper vcHelper = null;
	protected Hashtable htPortInfo = new Hashtable();
	protected Hashtable htAvailablePortInfo = new Hashtable();

	public static Hashtable prevVCdetails = new Hashtable();
	HelperThread ph;
	public static int timeOut = 250;

    /**
     * Builds one info table per distributed port, keyed "switchName:portGroupName:portKey", from a
     * map of switch name to switch UUID. Returns an empty table for null or empty input and null
     * if anything outside the inner try blocks throws. As a side effect it records, per switch,
     * the port keys in htPortInfo and the connectee names in htAvailablePortInfo.
     */
    private Hashtable getDvSwitchPortInfo(Hashtable dvswitches) {
		Hashtable htVcDvsPortInfo = new Hashtable();
		try {
			if (dvswitches != null && dvswitches.size() > 0) {
				ManagedObjectReference dvsMgr = null;

				// Serialize access to the shared VC connection
				vcHelper.lock(reportingName + " : " + "VCTestBase ");
				try {
                    if (vcHelper != null) {

                        if (vcHelper.getServiceContent() != null) {
                            dvsMgr = vcHelper.getServiceContent().getDvSwitchManager();
                        }
                    }
                } catch (Exception e) {
                }
                vcHelper.unlock(reportingName + " : " + "VCTestBase ");

                for (Enumeration liter = dvswitches.keys(); liter.hasMoreElements();) {
                    String dvsname = (String) liter.nextElement();
                    String switchuuid = (String) dvswitches.get(dvsname);

                    ManagedObjectReference managedObjRef = null;
                    // Without the switch manager or a UUID there is nothing to query, so the
                    // switch is skipped.
                    if (dvsMgr != null && switchuuid != null) {
                        if (vcHelper != null && vcHelper.getService() != null) {
                            vcHelper.lock(reportingName + " : " + "VCTestBase ");
                            try {
                                managedObjRef = vcHelper.getService().queryDvsByUuid(dvsMgr, switchuuid);
                            } catch (Exception e) {
                            }
                            vcHelper.unlock(reportingName + " : " + "VCTestBase ");
                        }
                    }

                    if (managedObjRef != null) {
                        List portgrpList = null;
						// Maps port group key to port group name, so each port's group key can be
						// shown as a readable name in its id.
						Hashtable htPortGroupNames = new Hashtable();
						if (vcHelper != null) {
							portgrpList = (List) vcHelper.getDynamicProperty(managedObjRef, "portgroup");
						}
						if (portgrpList != null) {
							for (int jj = 0; jj < portgrpList.size(); jj++) {
								ManagedObjectReference portgrpManagedObjRef = (ManagedObjectReference) portgrpList.get(jj);
								if (portgrpManagedObjRef == null) {
									System.out.println(reportingName + " VCTestBase managed port grp null so continue..");
									continue;
								}
								DVPortgroupConfigInfo dvPortGrpConfigInfo = null;
								if (vcHelper != null) {
									dvPortGrpConfigInfo = (DVPortgroupConfigInfo) (vcHelper.getDynamicProperty(portgrpManagedObjRef, "config"));
								}
								if (dvPortGrpConfigInfo != null) {
									String portGrpName = dvPortGrpConfigInfo.getName();
									String portgrpKey = dvPortGrpConfigInfo.getKey();
									if (portGrpName != null && portgrpKey != null) {
										htPortGroupNames.put(portgrpKey, portGrpName);
									}
								}
							}
						}

						List ports = null;
						if (vcHelper != null && vcHelper.getService() != null && managedObjRef != null) {
							vcHelper.lock(reportingName + " : " + "VCTestBase ");
							try {
								ports = vcHelper.getService().fetchDVPorts(managedObjRef, null);
							} catch (Exception e) {
							}
							vcHelper.unlock(reportingName + " : " + "VCTestBase ");
						}
						ArrayList alPortKeys = new ArrayList();
						// A switch whose port fetch failed or returned no ports gets no entries in
						// htPortInfo or htAvailablePortInfo.
						if (ports == null || ports.size() <= 0) {
							continue;
						}
						int size = ports.size();
						ArrayList alAvailablePortNames = new ArrayList();
						for (int i = 0; i < size; i++) {
							Hashtable htDvPortInfo = new Hashtable();
							DistributedVirtualPort port = (DistributedVirtualPort) ports.get(i);

							if (port != null) {
								String porgrpKey = port.getPortgroupKey();
								DVPortConfigInfo config = port.getConfig();

								// Stays empty when the port has no config.
								String portConfigName = "";
								if (config != null) {
									portConfigName = config.getName();

								}
								DistributedVirtualSwitchPortConnectee portConnectee = port.getConnectee();
								if (portConnectee != null) {
									// The connectee's name is looked up through its connected
									// entity reference and is also listed as an available name for
									// this switch.
									String hostName = "";
									String nicKey = portConnectee.getNicKey();
									String porttype = portConnectee.getType();
									ManagedObjectReference hostMOR = portConnectee.getConnectedEntity();
									if (vcHelper != null) {
										hostName = (String) vcHelper.getDynamicProperty(hostMOR, "name");
									}


									if (hostName != null) {
										htDvPortInfo.put("ConnecteeName", hostName);
										alAvailablePortNames.add(hostName);
									}

								}

								String portKey = port.getKey();
								// The id is never null. If the group key is unknown the name is
								// empty, e.g. switch "dvs1", port "42" gives "dvs1::42".
								String portId = "";
								alPortKeys.add(portKey);
								String portGrpName = "";
								if (porgrpKey != null && htPortGroupNames != null && htPortGroupNames.containsKey(porgrpKey)) {
									portGrpName = (String) htPortGroupNames.get(porgrpKey);
								}
								if (dvsname != null && portGrpName != null) {
									portId = dvsname + ":" + portGrpName + ":" + portKey;
								}

								DVPortState portState = port.getState();
								String directPathIO = "";
								if (portState != null) {
									DVPortStatus runtimeInfo = portState.getRuntimeInfo();
									if (runtimeInfo != null) {

										String linkPeerName = runtimeInfo.getLinkPeer();
										boolean isBlocked = runtimeInfo.isBlocked();
										boolean islinkUp = runtimeInfo.isLinkUp();
										Boolean directPathGen2 = runtimeInfo.isVmDirectPathGen2Active();
										String macAddress = runtimeInfo.getMacAddress();
										List vlanList = runtimeInfo.getVlanIds();
										String vLanRange = "";
										// Each range is written as "start-end". Only the last
										// non-null range in the list is kept, so ranges 10-10 and
										// 20-30 give "20-30".
										if (vlanList != null) {
											for (int k = 0; k < vlanList.size(); k++) {
												NumericRange numRange = (NumericRange) vlanList.get(k);
												if (numRange != null) {
													String start = String.valueOf(numRange.getStart());
													String end = String.valueOf(numRange.getEnd());
													vLanRange = start + "-" + end;
												}
											}
										}
										// Blocked and link-up flags are stored only when runtime
										// info exists. A port with no state and no connectee ends
										// with an empty table and is left out below.
										htDvPortInfo.put("isBlocked", new Boolean(isBlocked));
										htDvPortInfo.put("islinkUp", new Boolean(islinkUp));
										if (directPathGen2 != null) {
											htDvPortInfo.put("DirectPathIO", directPathGen2);
										}
										if (macAddress != null) {
											htDvPortInfo.put("macAddress", macAddress);
										}
										if (vLanRange != null) {
											htDvPortInfo.put("VLanID", vLanRange);
										}

										DistributedVirtualSwitchPortStatistics stats = portState.getStats();
										if (stats != null) {
											double bytesInBroadcast = stats.getBytesInBroadcast();
											double bytesInMulticast = stats.getBytesInMulticast();
											double bytesInUnicast = stats.getBytesInUnicast();
											double bytesOutBroadcast = stats.getBytesOutBroadcast();
											double bytesOutMulticast = stats.getBytesOutMulticast();
											double bytesOutUnicast = stats.getBytesOutUnicast();
											double packetsInBroadcast = stats.getPacketsInBroadcast();
											double packetsInDropped = stats.getPacketsInDropped();
											double packetsInException = stats.getPacketsInException();
											double packetsInMulticast = stats.getPacketsInMulticast();
											double packetsInUnicast = stats.getPacketsInUnicast();
											double packetsOutBroadcast = stats.getPacketsOutBroadcast();
											double packetsOutDropped = stats.getPacketsOutDropped();
											double packetsOutException = stats.getPacketsOutException();
											double packetsOutMulticast = stats.getPacketsOutMulticast();
											double packetsOutUnicast = stats.getPacketsOutUnicast();
											// Byte counters are turned into KB, so 2048 bytes is
											// stored as 2.0. Negative values are kept unchanged.
											// Packet counters are never scaled.
											if (bytesInBroadcast >= 0) {
												bytesInBroadcast = bytesInBroadcast / 1024;
											}
											if (bytesInMulticast >= 0) {
												bytesInMulticast = bytesInMulticast / 1024;
											}
											if (bytesInUnicast >= 0) {
												bytesInUnicast = bytesInUnicast / 1024;
											}
											if (bytesOutBroadcast >= 0) {
												bytesOutBroadcast = bytesOutBroadcast / 1024;
											}
											if (bytesOutMulticast >= 0) {
												bytesOutMulticast = bytesOutMulticast / 1024;
											}
											if (bytesOutUnicast >= 0) {
												bytesOutUnicast = bytesOutUnicast / 1024;
											}
											htDvPortInfo.put("bytesInBroadcast", new Double(bytesInBroadcast));
											htDvPortInfo.put("bytesInMulticast", new Double(bytesInMulticast));
											htDvPortInfo.put("bytesInUnicast", new Double(bytesInUnicast));
											htDvPortInfo.put("bytesOutBroadcast", new Double(bytesOutBroadcast));
											htDvPortInfo.put("bytesOutMulticast", new Double(bytesOutMulticast));
											htDvPortInfo.put("bytesOutUnicast", new Double(bytesOutUnicast));
											htDvPortInfo.put("packetsInBroadcast", new Double(packetsInBroadcast));
											htDvPortInfo.put("packetsInDropped", new Double(packetsInDropped));
											htDvPortInfo.put("packetsInException", new Double(packetsInException));
											htDvPortInfo.put("packetsInMulticast", new Double(packetsInMulticast));
											htDvPortInfo.put("packetsInUnicast", new Double(packetsInUnicast));
											htDvPortInfo.put("packetsOutBroadcast", new Double(packetsOutBroadcast));
											htDvPortInfo.put("packetsOutDropped", new Double(packetsOutDropped));
											htDvPortInfo.put("packetsOutException", new Double(packetsOutException));
											htDvPortInfo.put("packetsOutMulticast", new Double(packetsOutMulticast));
											htDvPortInfo.put("packetsOutUnicast", new Double(packetsOutUnicast));

										}

									}
								}
								// Only ports that gathered at least one value are published.
								if (portId != null && htDvPortInfo != null && htDvPortInfo.size() > 0) {
									htVcDvsPortInfo.put(portId, htDvPortInfo);
								}
							}
						}
						htPortInfo.put(dvsname, alPortKeys);
						htAvailablePortInfo.put(dvsname, alAvailablePortNames);

					}

				}

			}
			return htVcDvsPortInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Records the reachable hosts reported by the VC in eg_vcentermapping.ini under targetHost.
	 * Entries already in that file for hosts this VC no longer reports are moved to
	 * eg_agentAutoDelete.ini. prevVCdetails keeps, per reportingName, the DNS name to IP of hosts
	 * already written, so they are not added again.
	 */
	public void setDiscoveryInfo(Hashtable hmServerInfo) {
        // this method write the esx/vdi discovery info in eg_vcentermapping.ini
        String conatinerId = null;
        Hashtable vhPrevDetails = null;
        if ((prevVCdetails != null) && (prevVCdetails.containsKey(reportingName))) {
            vhPrevDetails = (Hashtable) prevVCdetails.get(reportingName);
        }
        // With no server info nothing is written and no stale entries are removed.
        if (hmServerInfo==null || hmServerInfo.size()<=0) return;
        
        Hashtable vhDiscoveredServers = new Hashtable();
        Iterator iter = hmServerInfo.keySet().iterator();
        boolean newHostParam = false;
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_vcentermapping.ini", true);
        ArrayList alAlreadyExistServers = new ArrayList() ;
			// Snapshot of the current entries. Every entry still matched by a reported host is
			// dropped from this list, and whatever remains afterwards is treated as stale.
			String vhostParams[] = iniFile.getVariables(targetHost);
			if (vhostParams != null && vhostParams.length>0){
				for( int i=0;i<vhostParams.length;i++){
					String hostParam = vhostParams[i];
					if (hostParam != null){
						if (hostParam.length() > 0){
							String existingServer = iniFile.getValue(targetHost, hostParam);
							alAlreadyExistServers.add(existingServer);
						}
					}
				}
			}

        String hostIp = "";// Default
        boolean createFile = true;

        Hashtable htAvailableHost = new Hashtable();
        
        while (iter.hasNext()) {
            Hashtable hmHostVm = (Hashtable) hmServerInfo.get((String) iter
                    .next());
            String ipAddress = "";
            String dnsName = "";
            String hostConfigUsers = "";

            if (hmHostVm != null && hmHostVm.size()>0) {

                String hostIPAddrStr = ((String) hmHostVm.get("hostip"));
                String hostDNSName = ((String) hmHostVm.get("hostdnsname"));
                Boolean esxHostFlag = ((Boolean) hmHostVm.get("isEsxServer"));
                String hostStatus = ((String) hmHostVm.get("hoststatus"));
                 // A host whose status is anything other than "connected" is skipped before the
                 // stale-entry check. Its existing ini entry therefore stays in the list and gets
                 // auto-deleted.
                 if(hostStatus !=null && !hostStatus.equalsIgnoreCase("connected")){
                    System.out.println(" [VCTestBase] vsphere host " + hostIPAddrStr + " is not connected with vc it will not discover ");
                    continue;
                }
                
                hostIp = "";
                boolean vdiHostFlag = false;
                dnsName = hostDNSName;
                
                if (hostIPAddrStr != null && hostIPAddrStr.length()>0) {
                        // With a comma-separated list, only the first address that answers on port
                        // 902 is used. If none answers, hostIp stays empty.
                        if (hostIPAddrStr.indexOf(",") >= 0) {
                            // use the first address that answers on port 902
                            StringTokenizer stHostNames = new StringTokenizer(
                                    hostIPAddrStr, ",");
                            while (stHostNames.hasMoreTokens()) {
                                PortDiscovery objPortInventory = new PortDiscovery();
                                String ipAddrStr = (String) stHostNames
                                        .nextToken();

                                if ((ipAddrStr != null)
                                        && (objPortInventory.doesSocketExist(
                                                ipAddrStr, 902))) {
                                    // A host already known under its DNS name is flagged so it is
                                    // not discovered again. Only new hosts are recorded with their
                                    // ESX flag for choosing the entry type later.
                                    if ((vhPrevDetails == null)
                                            || (!vhPrevDetails
                                                    .containsKey(hostDNSName
                                                            .trim()))) {
                                        hostIp = ipAddrStr.trim();
                                        htAvailableHost.put(hostIp, esxHostFlag);
                                    } else {
                                        vdiHostFlag = true;
                                    }
                                    break;
                                }
                            }

                        } else {
                            if ((vhPrevDetails != null)
                                    && (vhPrevDetails.containsKey(hostDNSName
                                            .trim()))) {
                                vdiHostFlag = true;
                                hostIp = hostIPAddrStr.trim();
                            }

                            else {
                                hostIp = hostIPAddrStr.trim();
                                htAvailableHost.put(hostIp.trim(), esxHostFlag);

                            }

                        }
                    if (hostDNSName!=null && hostDNSName.length()>0){
                    	dnsName=hostDNSName;
                    }else{
                    	dnsName=hostIp;
                    }

                }
                boolean esxSocket=false ;
                // Known hosts are skipped. A new host is added only if port 902 answers through
                // the timed check below.
                if (vdiHostFlag==false){

                	esxSocket = doesSocketExist(hostIp, 902);
                	if(esxSocket){

                		vhDiscoveredServers.put(dnsName.trim(), hostIp);
                		newHostParam = true;
                		int i =1;
                	}
                }
                
				// servers still reported by the VC are not auto-deleted
				if (alAlreadyExistServers != null && alAlreadyExistServers.size()>0){
					String vhostType = "VmEsx_i_server";
					// Entry type follows the ESX flag, so an entry of the other type for the same
					// host is not matched and stays stale.
					if (!esxHostFlag.booleanValue()){
						vhostType = "VmVdi_i_server";
					}
					Iterator iter2= alAlreadyExistServers.iterator();
					while (iter2.hasNext()){
						String exstingServerNameNew = (String)iter2.next();
						if ((exstingServerNameNew.toLowerCase()).indexOf((vhostType.toLowerCase())) >= 0){
							if ((((exstingServerNameNew.toLowerCase()).indexOf(","+hostIp.toLowerCase()+",")>0)) || (((exstingServerNameNew.toLowerCase()).indexOf(","+dnsName.toLowerCase()+",")>0))){
								iter2.remove();
							}
						}
					}
				}
                              
            }

        }
        if (alAlreadyExistServers != null && alAlreadyExistServers.size()>0){

			IniFile autoDeletefile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini", true);

			for (int i = 0; i<alAlreadyExistServers.size();i++) {

				String serverLine = (String)alAlreadyExistServers.get(i);
				StringTokenizer st = new StringTokenizer(serverLine,",");
				String hrvmid = "" ;
				String hrvmName = "";
				String srcSiteHostName = "";
				String hrState = "";
				// Only entries with the five-field layout are removed. The deletion key
				// "type:ip:NULL" rebuilds the key that was used when the entry was written.
				if(st.countTokens()==5){
					String type = st.nextToken();
					String host = st.nextToken();
					String appHostName = st.nextToken();
					String hostName = st.nextToken();
					String entry = type+":"+host+":"+hostName;

					autoDeletefile.setValue("Removed_Servers", entry,serverLine);
					iniFile.deleteValue(targetHost,entry);
					iniFile.saveFile();

					// The third field is the DNS name used as the key in prevVCdetails, so
					// removing it lets the host be discovered again later.
					if (vhPrevDetails != null && vhPrevDetails.containsKey(appHostName.trim())){
						vhPrevDetails.remove(appHostName.trim());
						prevVCdetails.put(reportingName, vhPrevDetails); 
					}

				}
			}
			autoDeletefile.saveFile();
		}

        // Stale entries are removed even when no new host was found.
        if (!newHostParam) {
            return;
        } else {
            if (vhDiscoveredServers != null && vhDiscoveredServers.size() > 0) {
                Iterator vhKeys = vhDiscoveredServers.keySet().iterator();
                if (vhPrevDetails == null) {
                    vhPrevDetails = new Hashtable();
                }
                // Remember new hosts before writing, so later calls treat them as known.
                vhPrevDetails.putAll(vhDiscoveredServers);
                prevVCdetails.put(reportingName, vhPrevDetails);
                Vector keys = new Vector();
                Vector values = new Vector();

                Set set = vhDiscoveredServers.keySet();
                Iterator iters = set.iterator();

                while (iters.hasNext()) {
                    String serverDnsName = (String) iters.next();
                    String serverIp = (String) vhDiscoveredServers
                            .get(serverDnsName);
                    // Hosts that reached this point through the multi-address path without a
                    // recorded flag default to the VDI type.
                    boolean esxFlag = false;
                    if (htAvailableHost != null
                            && htAvailableHost.containsKey(serverIp)) {
                        esxFlag = ((Boolean) htAvailableHost.get(serverIp))
                                .booleanValue();
                    }
                    if (serverIp != null && serverDnsName != null) {
                        if (esxFlag) {
                            String key = "VmEsx_i_server:" + serverIp + ":"
                                    + "NULL";
                            String value = "VmEsx_i_server," + serverIp + ","
                                    + serverDnsName + "," + "NULL" + ","
                                    + "false";
                            keys.add(key);
                            values.add(value);
                        } else {
                            String key = "VmVdi_i_server:" + serverIp + ":"
                                    + "NULL";
                            String value = "VmVdi_i_server," + serverIp + ","
                                    + serverDnsName + "," + "NULL" + ","
                                    + "false";
                            keys.add(key);
                            values.add(value);
                        }
                    }
                }

                iniFile.setValues(targetHost, keys, values, false);
                iniFile.saveFile();

            }
        }

    }
    
    /**
     * Checks whether ip:port accepts a connection through a HelperThread, waiting at most timeOut
     * ms. Returns false on timeout. The wait doubles from 5 ms and the last step is capped at the
     * time left. With timeOut 250 the waits are 5, 10, 20, 40, 80 and then 95 instead of 160, for
     * a total of 250, and then the method gives up.
     */
    public boolean doesSocketExist(String ip, int port) {
    	boolean ret = false;

    	ph = new HelperThread(ip, port,timeOut);

    	long sleep_period = 5; //open with value 5

    	long total_sleep = 0;

    	// poll in a do/while loop to get a quicker response
    	do {
    		suspendForPeriod(sleep_period);
    		// Checked after every sleep, so a fast answer returns after as little as 5 ms.
    		if (ph.done) {
    			ret =  ph.status;
    			return ret;
    		}

    		// try to start with a smaller delays and build proportionaly up to timeout 

    		total_sleep += sleep_period;
    		if (total_sleep >= timeOut) {

    			// Stop the thread
    			ph.interrupt();
    			// Give the thread a chance to stop
    			Thread.currentThread().yield();
    			// then set to null for GC
    			ph = null;

    			return false;
    		}

    		// Gradually allow message delays for up to the timeout value
    		// with doubling period
    		sleep_period *= 2;
    		// But never exceed timeout limit
    		if ((timeOut - total_sleep) < sleep_period) 
    			sleep_period = timeOut - total_sleep;
    	} while (sleep_period > 0);

    	// Reached only if the loop ends with no time left and no earlier return. The helper is
    	// stopped the same way as on timeout.
    	ph.interrupt();
    	Thread.currentThread().yield();
    	ph = null;

    	return false; //If polling reached end

    }



}
