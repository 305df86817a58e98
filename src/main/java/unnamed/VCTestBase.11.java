package unnamed;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSummary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Base for tests that read virtual machine details; esx and vcHelper must be set before
 * getAllVmDetails is called.
 */
public class VCTestBase extends GenericTest {

	/**
	 * Refreshed inside every loop step so a watcher can tell the collection is still making
	 * progress; set to -1 while the VCVmGetInfoReal query is in flight.
	 */
	public long lastRunTime = System.currentTimeMillis();

	
	VCHelper vcHelper = null;
	ESX3iInfo esx = null;

	
	/**
	 * Returns a three-element Vector, in order: a Hashtable of per-VM detail tables keyed by MOR
	 * value, a Vector of VM references, and a Hashtable mapping each reference to its display
	 * name. Returns null on any exception or when the fallback path finds no VMs.
	 */
	public Vector getAllVmDetails() {
		try {
			Hashtable finalVmDetails = new Hashtable();
			Vector allVmRefs = new Vector();
			Hashtable allVmNames = new Hashtable();
			
			// Stays -1 until getAllVmRefs returns, so a hang in that call shows as -1 rather than
			// as a recent timestamp.
			lastRunTime = -1;
			VCVmGetInfoReal vmGetInfo = new VCVmGetInfoReal(esx.getVirtualCenterHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(),esx.getWebPort());
			Hashtable vms = vmGetInfo.getAllVmRefs();
			lastRunTime = System.currentTimeMillis();
			// The first path uses the per-VM tables from VCVmGetInfoReal; only when that yields
			// nothing does the else branch query through vcHelper.
			if (vms != null && vms.size() > 0) {
				Enumeration vmsEnum = vms.keys();
				while (vmsEnum.hasMoreElements()) {
					String vmName = (String) vmsEnum.nextElement();
					ManagedObjectReference vmMOR = null;
					
					Hashtable vmDetails = (Hashtable) vms.get(vmName);
					String vmname = null;
					String vmos = null;
					String state = null;
					String hostRef = null;
					Integer memoryusage = null;
					Double cpuReserved = null;
					Double memReserved = null;
					Double configuredMemory = null;
					Double numCpu = null;
					Double hardDiskSize = null;
					boolean templateVm = false;
					boolean orphanedVm = false;
					boolean connectedVm = false;
					boolean inaccessibleVm = false;
					boolean invalidVm = false;
					boolean disconnectedVm = false;
					String rpName = null;
					String datastoreName = null;
					
					Hashtable vmDetail = new Hashtable();
					lastRunTime = System.currentTimeMillis();
					if (vmDetails != null) {
						if(vmDetails.containsKey("vmname")) {
							vmname = (String)vmDetails.get("vmname");
						}
						if(vmDetails.containsKey("vmos")) {
							vmos = (String)vmDetails.get("vmos");
						}
						if(vmDetails.containsKey("state")) {
							// Execution states are mapped to the power-state names used in the
							// else branch, so both paths produce the same "state" values; a null
							// or unknown state counts as poweredOff.
							String tempstate = (String)vmDetails.get("state");
							if(tempstate != null) {
								if(tempstate.equalsIgnoreCase("VM_EXECUTION_STATE_OFF")) {
									state = "poweredOff";
								} else if(tempstate.equalsIgnoreCase("VM_EXECUTION_STATE_ON")) {
									state = "poweredOn";
								} else if(tempstate.equalsIgnoreCase("VM_EXECUTION_STATE_SUSPENDED")) {
									state = "suspended";
								} else {
									state = "poweredOff";
								}
							} else {
								state = "poweredOff";
							}
						}
						if(vmDetails.containsKey("host")) {
							hostRef = (String)vmDetails.get("host");
						}
						if(vmDetails.containsKey("memoryusage")) {
							memoryusage = (Integer)vmDetails.get("memoryusage");
						}
						if(vmDetails.containsKey("VmCpuReserved")) {
							Integer tempcpuReserved = (Integer)vmDetails.get("VmCpuReserved");
							if(tempcpuReserved != null) {
								// Reservations are stored as Double so both paths give the same
								// value type for CpuReserved and MemReserved.
								cpuReserved = new Double(tempcpuReserved.intValue());
							}
						}
						if(vmDetails.containsKey("VmMemReserved")) {
							Integer tempMemReserved = (Integer)vmDetails.get("VmMemReserved");
							if(tempMemReserved != null) {
								memReserved = new Double(tempMemReserved.intValue());
							}
						}
						if(vmDetails.containsKey("TemplateVm")) {
							Boolean temptemplateVm = (Boolean)vmDetails.get("TemplateVm");
							if(temptemplateVm != null) {
								templateVm = temptemplateVm.booleanValue();
							}
						}
						if(vmDetails.containsKey("OrphanedVm")) {
							Boolean tempOrphanedVm = (Boolean)vmDetails.get("OrphanedVm");
							if(tempOrphanedVm != null) {
								orphanedVm = tempOrphanedVm.booleanValue();
							}
						}
						if(vmDetails.containsKey("VmConnectionState")) {
							String tempVmConnectionState = (String)vmDetails.get("VmConnectionState");
							if(tempVmConnectionState != null) {
								// Unlike the fallback path, connectedVm defaults to false here, so
								// an unrecognised or missing connection state leaves every
								// connection flag false.
								if(tempVmConnectionState.equalsIgnoreCase("connected")) {
									connectedVm = true;
								} else if(tempVmConnectionState.equalsIgnoreCase("inaccessible")) {
									inaccessibleVm = true;
								} else if(tempVmConnectionState.equalsIgnoreCase("invalid")) {
									invalidVm = true;
								} else if(tempVmConnectionState.equalsIgnoreCase("disconnected")) {
									disconnectedVm = true;
								}
							}
						}
						if(vmDetails.containsKey("VMMOB")) {
							vmMOR = (ManagedObjectReference)vmDetails.get("VMMOB");
						}
						if(vmDetails.containsKey("ConfiguredMemory")) {
							configuredMemory = (Double)vmDetails.get("ConfiguredMemory");
						}
						if(vmDetails.containsKey("NumCpu")) {
							numCpu = (Double)vmDetails.get("NumCpu");
						}
						if(vmDetails.containsKey("HardDiskSize")) {
							hardDiskSize = (Double)vmDetails.get("HardDiskSize");
						}
						if(vmDetails.containsKey("DatastoreName")) {
							datastoreName = (String)vmDetails.get("DatastoreName");
						}
						if(vmDetails.containsKey("RPName")) {
							rpName = (String)vmDetails.get("RPName");
						}
					} 

					// Empty strings are left out, so callers must treat a missing key and an empty
					// value the same way.
					if (datastoreName != null && datastoreName.length() > 0) {
						vmDetail.put("DatastoreName", datastoreName);
					}
					if (rpName != null && rpName.length() > 0) {
						vmDetail.put("RPName", rpName);
					}
					if(vmname != null && vmname.length() > 0) {
						vmDetail.put("name", vmname);
	
					}
					if(vmos != null && vmos.length() > 0) {
						vmDetail.put("os", vmos);
					}
					if(state != null && state.length() > 0) {
						vmDetail.put("state", state);
					}
					if(memoryusage != null) {
						vmDetail.put("memoryusage", memoryusage);
					}
					if(cpuReserved != null) {
						vmDetail.put("CpuReserved", cpuReserved);
					}
					if(memReserved != null) {
						vmDetail.put("MemReserved", memReserved);
					}
					if(hostRef != null) {
						vmDetail.put("hostref", hostRef);
					}
					if(configuredMemory != null) {
						vmDetail.put("ConfiguredMemory", configuredMemory);
					}
					if(numCpu != null) {
						vmDetail.put("NumCpu", numCpu);
					}
					if(hardDiskSize != null) {
						vmDetail.put("HardDiskSize", hardDiskSize);
					}
					
					// The six flags are always written, even when vmDetails was null, so they
					// never come back missing.
					vmDetail.put("TemplateVm", new Boolean(templateVm));
					vmDetail.put("OrphanedVm", new Boolean(orphanedVm));
					vmDetail.put("ConnectedVm", new Boolean(connectedVm));
					vmDetail.put("InaccessibleVm", new Boolean(inaccessibleVm));
					vmDetail.put("InvalidVm", new Boolean(invalidVm));
					vmDetail.put("DisconnectedVm", new Boolean(disconnectedVm));
					// Here the key and VMMOR value are the key from the vms table, not a MOR value
					// read from a reference.
					vmDetail.put("VMMOR",vmName);
					finalVmDetails.put(vmName, vmDetail);
					
					// Entries without a VMMOB reference still appear in finalVmDetails but are
					// left out of allVmRefs and allVmNames.
					if(vmMOR != null) {
						allVmRefs.add(vmMOR);
						allVmNames.put(vmMOR,vmname);
					}
				}
			} else {
				Hashtable vmNames = new Hashtable();
				lastRunTime = System.currentTimeMillis();
				// The property names decide which branch of the instanceof and name checks below
				// handles each value.
				String properties[] = { "name", "runtime", "summary", "config", "datastore","resourcePool" };
				String type = "VirtualMachine";
				VirtualMachineRuntimeInfo vmRuntimeInfo = null;
				VirtualMachineSummary vmSummary = null;
				VirtualMachineConfigInfo vmConfigInfo = null;
				ObjectContent ocs[] = null;
				if(vcHelper != null) {
					ocs = vcHelper.getObjectContent(type, properties);
				}
				
				// Returns null, not an empty result, so callers must check for null.
				if (ocs == null || ocs.length == 0) {
					System.out.println(reportingName +"  VCTestBase in else going to collect vm details ObjectContent is null so return ");
					return null;
				}
				
				DynamicProperty prop[] = null;
				ObjectContent oc = null;
				Hashtable resPoolNamesTable = new Hashtable();
				Hashtable dataStoreNamesTable = new Hashtable();
				for (int vmsCount = 0; vmsCount < ocs.length; vmsCount++) {
					lastRunTime = System.currentTimeMillis();
					List propSets = ocs[vmsCount].getPropSet();
					prop = null;
					if (propSets != null) {
						prop = (DynamicProperty[]) propSets.toArray(new DynamicProperty[propSets.size()]);
					}
					
	
					ManagedObjectReference vmRef = (ManagedObjectReference) ocs[vmsCount].getObj();
					String vmValue = vmRef.getValue();
					String name = "";
					// This throws if propSets was null; the outer catch then turns the whole
					// collection into null.
					int propsLen = prop.length;
					String vmname = "";
					String vmos = "";
					String state = "";
					boolean templateVm = false;
					boolean orphanedVm = false;
					// Starts true so a VM with no runtime property counts as connected; only an
					// unrecognised state sets it false.
					boolean connectedVm = true;
					boolean inaccessibleVm = false;
					boolean invalidVm = false;
					boolean disconnectedVm = false;
					Integer memoryusage = null;
					Double cpuReserved = null;
					Double memReserved = null;
					Double configuredMemory = null;
					Double numCpu = null;
					Double hardDiskSize = null;
					
					Hashtable vmDetail = new Hashtable();
					ManagedObjectReference hostRef = null;
					String rpName = "";
					String datastoreName = "";
					String datastores = null;
					String rpNameFromTable = null;
					VirtualMachineFileInfo vmFileInfo = null;
					for (int i = 0; i < propsLen; i++) {
						lastRunTime = System.currentTimeMillis();
						if (prop[i].getVal() instanceof VirtualMachineRuntimeInfo) {
							vmRuntimeInfo = (VirtualMachineRuntimeInfo) prop[i].getVal();
							vmSummary = null;
							if (vmRuntimeInfo != null) {
								hostRef = vmRuntimeInfo.getHost();
								
								
								VirtualMachinePowerState poweredState = vmRuntimeInfo.getPowerState();
								if (poweredState != null) {
									// Power state is taken from the enum's string form, giving
									// values such as "poweredOn".
									state = "" + poweredState;
								}
								VirtualMachineConnectionState connectionState = vmRuntimeInfo.getConnectionState();
								if (connectionState != null) {
									String tempConnectionState = ("" + connectionState).toLowerCase().trim();
									
									if (tempConnectionState.equalsIgnoreCase("orphaned")) {
										orphanedVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("inaccessible")) {
										inaccessibleVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("invalid")) {
										invalidVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("disconnected")) {
										disconnectedVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("connected")) {
										connectedVm = true;
									} else {
										connectedVm = false;
									}
								}
							} 
						} else if (prop[i].getVal() instanceof VirtualMachineSummary) {
							lastRunTime = System.currentTimeMillis();
							vmSummary = (VirtualMachineSummary) prop[i].getVal();
							vmRuntimeInfo = null;
							if (vmSummary != null) {
								VirtualMachineQuickStats stats = vmSummary.getQuickStats();
								if (stats != null) {
									memoryusage = stats.getHostMemoryUsage();
								}
								VirtualMachineConfigSummary configSummary = vmSummary.getConfig();
								if(configSummary != null) {
									Integer temp_configuredMemory = configSummary.getMemorySizeMB();
									if(temp_configuredMemory != null) {
										configuredMemory = new Double(temp_configuredMemory.intValue());
									}
									Integer temp_numCpu = configSummary.getNumCpu();
									if(temp_numCpu != null) {
										numCpu = new Double(temp_numCpu.intValue());
									}
								}
							} 
						} else if (prop[i].getVal() instanceof VirtualMachineConfigInfo) {
							vmConfigInfo = (VirtualMachineConfigInfo) prop[i].getVal();
							if(vmConfigInfo != null) {
								vmos = vmConfigInfo.getGuestFullName();
								templateVm = vmConfigInfo.isTemplate();
								vmFileInfo = vmConfigInfo.getFiles();
								ResourceAllocationInfo cpuInfo = vmConfigInfo.getCpuAllocation();
								if(cpuInfo != null) {
									// getReservation() is unboxed without a null check; a null
									// reservation ends the whole call through the outer catch.
									cpuReserved = new Double(cpuInfo.getReservation().longValue());
								}
								ResourceAllocationInfo memInfo = vmConfigInfo.getMemoryAllocation();
								if(memInfo != null) {
									memReserved = new Double(memInfo.getReservation().longValue());
								}
								VirtualHardware hardware = vmConfigInfo.getHardware();
								// sum of the hard disk sizes parsed from the device summaries (KB), converted to MB; stays -5 if none found
								double hdSizeHw = 0 - 5;
								if(hardware != null) {
									List hardwareDevice = hardware.getDevice();
									if(hardwareDevice != null) {
										int lenRef = hardwareDevice.size();
										for(int hw=0; hw < lenRef; hw++) {
											if(hardwareDevice.get(hw) != null) {
												lastRunTime = System.currentTimeMillis();
												Description desp = ((VirtualDevice)hardwareDevice.get(hw)).getDeviceInfo();
												if(desp.getLabel().toLowerCase().indexOf("hard disk") >= 0) {
													String summary = desp.getSummary().trim();
													// Everything from "KB" on is dropped, and then only
													// digits are kept, so thousands separators and other
													// characters are removed before parsing.
													if(summary.indexOf("KB") > 0) {
														summary = summary.substring(0, summary.indexOf("KB"));
													}
													summary = summary.trim();
													String filteredSummary = "";
													if(summary != null && summary.length() > 0) {
														for(int l=0;l<summary.length();l++) {
															lastRunTime = System.currentTimeMillis();
															if(Character.isDigit(summary.charAt(l))) {
																filteredSummary = filteredSummary + summary.charAt(l);
															}
														}
														summary = filteredSummary;
														double hdSize = 0;
														// A summary with no digits parses as 0, so the disk
														// adds nothing.
														try {
															hdSize = Double.parseDouble(summary);
														} catch (Exception Ex) {
															hdSize = 0;
														}
														if(hdSizeHw >= 0) {
															hdSizeHw = hdSizeHw + hdSize;
														} else {
															hdSizeHw = hdSize; 
														}
													}
												}
											}
										}
										if(hdSizeHw >= 0) {
											hdSizeHw = hdSizeHw/1024;
										}
										hardDiskSize = new Double(hdSizeHw);
									}
								}
								
							} 
						} else if(prop[i].getName().equals("datastore")) {
							ArrayOfManagedObjectReference arrayDataStoreRef  = (ArrayOfManagedObjectReference) prop[i].getVal() ; 
							if(arrayDataStoreRef != null) {
								List dataStoreRefList = arrayDataStoreRef.getManagedObjectReference();
								if(dataStoreRefList != null) {
									int dsrefCount = 0;
									for(dsrefCount=0;dsrefCount<dataStoreRefList.size();dsrefCount++) {
										if(dataStoreRefList.get(dsrefCount) != null) {
											name = null;
											ManagedObjectReference dsref = (ManagedObjectReference)(dataStoreRefList.get(dsrefCount));
											// Datastore and resource pool names are cached per
											// call, keyed by reference, so a store shared by many
											// VMs is looked up only once. Failed lookups are not
											// cached and are tried again for the next VM.
											if(!dataStoreNamesTable.containsKey(dsref)) {
												try {
														DatastoreSummary dsSummary = null;
														if(vcHelper != null) {
															dsSummary = (DatastoreSummary)vcHelper.getDynamicProperty(dsref, "summary");
														}
														if(dsSummary != null) {
															name = dsSummary.getName();
														}
														
														if(name != null) {
															dataStoreNamesTable.put(dsref, name);
														}
													} catch (Exception ex) {
														
												}
											} else {
												name = (String)dataStoreNamesTable.get(dsref);
											}
											if(name != null) {
												if(datastores == null) {
													datastores = name;
												} else {
													// Several datastores are joined into one
													// comma-separated string in the order they were
													// returned.
													datastores = datastores + "," + name;
												}
											}
										}
									}
								}
							}
						} else if(prop[i].getName().equals("resourcePool")) {
							ManagedObjectReference rpRef = (ManagedObjectReference)prop[i].getVal();
							if(rpRef != null) {
								if(!resPoolNamesTable.containsKey(rpRef)) {
									rpNameFromTable = null;
									if(vcHelper != null) {
										rpNameFromTable = (String)vcHelper.getDynamicProperty(rpRef, "name");
									}
									if(rpNameFromTable != null) {
										resPoolNamesTable.put(rpRef, rpNameFromTable);
									}
								} else {
									rpNameFromTable = (String)resPoolNamesTable.get(rpRef);
								}
							}
						} else if (prop[i].getName().equals("name")) {
							// getVmName is applied both to the server-reported name and to the
							// path-derived name below.
							vmname = getVmName((String) prop[i].getVal());
						}
					}
					if(vmFileInfo != null) {
						String vmPathName = vmFileInfo.getVmPathName();
						// For non-template VMs whose .vmx path holds "<vmname>_", the
						// datastore-stripped path part before the first "/" replaces vmname. For
						// example, "[ds1] web_01/web_01.vmx" yields "web_01" passed through
						// getVmName. datastoreName here is used only for naming; the stored
						// DatastoreName comes from the datastore property.
						if(!templateVm) {
							if(vmPathName != null) {
								if(vmPathName.indexOf(vmname + "_")>=0) {
									if(vmPathName.indexOf("/")>0) {
										datastoreName = vmPathName.substring(0,vmPathName.indexOf("/"));
										datastoreName = datastoreName.trim();
										if(datastoreName != null) {
											if(datastoreName.indexOf("[") >= 0) {
												if(datastoreName.indexOf("]")>0) {
													int starIndex = datastoreName.indexOf("]");
													int endIndex = datastoreName.length();
													// This is always true, since "]" was found inside
													// the string.
													if(endIndex + 1 > starIndex) {
														datastoreName = datastoreName.substring(starIndex + 1,endIndex);
														datastoreName = datastoreName.trim();
													}
													datastoreName = getVmName(datastoreName);
													vmname = datastoreName;
												}
											}
										}
									}
								}
							}
						}
					}
					
					
					// a name already taken by another VM gets the path-derived name or the MOR value appended
					boolean addVm = true;
					// Names are compared without regard to case. A match with a different MOR
					// value is renamed to the path-derived name, or, if none was found, gets
					// "[<MOR value>]" appended, for example "web[vm-42]".
					if(vmNames != null && vmNames.size() > 0) {
						Enumeration enum1 = vmNames.keys();
						while(enum1.hasMoreElements()) {
							String name1 = (String)enum1.nextElement();
							if(name1.equalsIgnoreCase(vmname)) {
								addVm = false;
								ManagedObjectReference mor1 = (ManagedObjectReference)vmNames.get(name1);
								String mor1Value = null;
								if(mor1 != null) {
									mor1Value = mor1.getValue();
								}
								if(mor1Value != null) {
									if(!vmValue.equalsIgnoreCase(mor1Value)) {
										
										if(datastoreName != null && datastoreName.length() > 0) {
											if(!datastoreName.equalsIgnoreCase(vmname)) {
												vmname = datastoreName;
											}
										} else {
											vmname = vmname + "[" + vmValue + "]";
										}
									}
								}
								// The entry is stored under the new name, but a second clash with
								// that name is not checked again, so the names are not guaranteed
								// to be unique.
								vmNames.put(vmname, vmRef);
								break;
							}
						}
					}
					if(addVm) {
						vmNames.put(vmname, vmRef);
					}
					
					if(vmname != null && vmname.length() > 0) {
						vmDetail.put("name", vmname);
	
					}
					if(vmos != null && vmos.length() > 0) {
						vmDetail.put("os", vmos);
					}
					if(state != null && state.length() > 0) {
						vmDetail.put("state", state);
					}
					if(memoryusage != null) {
						vmDetail.put("memoryusage", memoryusage);
					}
					if(cpuReserved != null) {
						vmDetail.put("CpuReserved", cpuReserved);
					}
					if(memReserved != null) {
						vmDetail.put("MemReserved", memReserved);
					}
					// Only the reference's value string is stored, matching the String hostref
					// from the first path.
					if(hostRef != null) {
						vmDetail.put("hostref", hostRef.getValue());
					}
					if(configuredMemory != null) {
						vmDetail.put("ConfiguredMemory", configuredMemory);
					}
					if(numCpu != null) {
						vmDetail.put("NumCpu", numCpu);
					}
					if(hardDiskSize != null) {
						vmDetail.put("HardDiskSize", hardDiskSize);
					}
					if(datastores != null && datastores.length() > 0) {
						vmDetail.put("DatastoreName", datastores);
					}
					if(rpNameFromTable != null && rpNameFromTable.length() > 0) {
						vmDetail.put("RPName", rpNameFromTable);
					}
					
					vmDetail.put("TemplateVm", new Boolean(templateVm));
					vmDetail.put("OrphanedVm", new Boolean(orphanedVm));
					vmDetail.put("ConnectedVm", new Boolean(connectedVm));
					vmDetail.put("InaccessibleVm", new Boolean(inaccessibleVm));
					vmDetail.put("InvalidVm", new Boolean(invalidVm));
					vmDetail.put("DisconnectedVm", new Boolean(disconnectedVm));
					vmDetail.put("VMMOR", vmRef.getValue());
					// The key is the MOR value, so a VM is never dropped when display names
					// collide; name handling only affects "name" and allVmNames.
					finalVmDetails.put(vmRef.getValue(), vmDetail);
					allVmRefs.add(vmRef);
					allVmNames.put(vmRef, vmname);
				}
			}
			Vector finalList = new Vector();
			finalList.add(finalVmDetails);
			finalList.add(allVmRefs);
			finalList.add(allVmNames);
			return finalList;
		} catch (Exception Ex) {
			System.out.println("Exception occured at VCTestBase while collecting vm details");
			Ex.printStackTrace();
		}
		return null;
	}
}
