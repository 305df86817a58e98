/*
 * Turns the SCVMM host rows gathered by collectMetrics into a list of host metrics plus VM counts
 * per host, and fills hash tables that other code can read. computeMeasures reads the
 * reportingName + ":Hosts" table from scvmmOutputHash and converts each row of at least 48 fields
 * into numbers. It then calls getVMInfo, which counts that host's VMs from scvmmHostVMsHash and
 * files their detail lists by power state, template flag and orphan flag. Every public table is
 * keyed by the same dynIndexKey that addNewMeasure receives, and the tables keep growing across
 * calls until freeTest replaces them. getDouble and convertStrBToGB return -5 for blank input, so
 * missing fields come through as -5 or as values derived from it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ScvmmHostsTest extends ScvmmTestBase {

	/**
	 * Maps dynIndexKey to the "~!~"-joined host description built in computeMeasures.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps dynIndexKey to the detail lists of every non-empty VM entry on that host, whatever its
	 * state.
	 */
	public Hashtable vmDDHash = new Hashtable();
	/**
	 * Maps a host name to that host's VM detail lists. It is replaced from scvmmHostVMsHash at the
	 * start of each computeMeasures run, which is why freeTest does not reset it.
	 */
	Hashtable hostVmsHash = new Hashtable();
	/**
	 * This table and the next four map dynIndexKey to the VM lists that getVMInfo sorts into
	 * powered-on, powered-off, other-state, template and orphaned buckets. One VM can sit in a
	 * power bucket and in both the template and orphaned buckets at once.
	 */
	public Hashtable poweredOnDDHash = new Hashtable();
	public Hashtable poweredOffDDHash = new Hashtable();
	public Hashtable othersDDHash = new Hashtable();
	public Hashtable templateVMsDDHash = new Hashtable();
	public Hashtable orphanedVMsDDHash = new Hashtable();

	public ScvmmHostsTest(String[] str) {
		super(str);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		// Fresh tables drop the lists from the previous run. getVMInfo only appends, so without
		// this reset each VM would be listed again on every run.
		ddHash = new Hashtable();
		vmDDHash = new Hashtable();
		poweredOnDDHash = new Hashtable();
		poweredOffDDHash = new Hashtable();
		othersDDHash = new Hashtable();
		templateVMsDDHash = new Hashtable();
		orphanedVMsDDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable  currErrorHash) {
		try {
			// collectMetrics is called first; scvmmOutputHash and scvmmHostVMsHash are read only
			// after it returns.
			collectMetrics();
			Hashtable hostsColl = (Hashtable)scvmmOutputHash.get(reportingName + ":Hosts");
			if(hostsColl != null && hostsColl.size() != 0) {
				// VM lists are looked up by host name (field 1), while measures use dynIndexKey. A
				// missing entry becomes an empty table, which makes every host report five -5
				// counts.
				hostVmsHash = (Hashtable)scvmmHostVMsHash.get(reportingName);
				if(hostVmsHash == null) {
					hostVmsHash = new Hashtable();
				}
				ArrayList metricValues = null;
				String key = "";
				Enumeration keys = hostsColl.keys();
				// One try wraps the whole loop, so an exception on one host skips that host and
				// every host after it.
				while(keys.hasMoreElements()) {
					key = (String)keys.nextElement();
					metricValues = (ArrayList)hostsColl.get(key);
					// Rows with fewer than 48 fields are skipped, producing neither a measure nor
					// a ddHash entry.
					if(metricValues != null && metricValues.size() >= 48) {
						String val0 = (String)metricValues.get(0);
						String val1 = (String)metricValues.get(1);
						String val2 = (String)metricValues.get(2);
						String val3 = (String)metricValues.get(3);
						String val4 = (String)metricValues.get(4);
						String val5 = (String)metricValues.get(5);
						String val6 = (String)metricValues.get(6);
						String val7 = (String)metricValues.get(7);
						String val8 = (String)metricValues.get(8);
						String val9 = (String)metricValues.get(9);
						String val10 = (String)metricValues.get(10);
						String val11 = (String)metricValues.get(11);
						String val12 = (String)metricValues.get(12);
						String val13 = (String)metricValues.get(13);
						String val14 = (String)metricValues.get(14);
						String val15 = (String)metricValues.get(15);
						String val16 = (String)metricValues.get(16);
						String val17 = (String)metricValues.get(17);
						String val18 = (String)metricValues.get(18);
						String val19 = (String)metricValues.get(19);
						String val20 = (String)metricValues.get(20);
						String val21 = (String)metricValues.get(21);
						String val22 = (String)metricValues.get(22);
						String val23 = (String)metricValues.get(23);
						String val24 = (String)metricValues.get(24);
						String val25 = (String)metricValues.get(25);
						String val26 = (String)metricValues.get(26);
						String val27 = (String)metricValues.get(27);
						String val28 = (String)metricValues.get(28);
						String val29 = (String)metricValues.get(29);
						String val30 = (String)metricValues.get(30);
						String val31 = (String)metricValues.get(31);
						String val32 = (String)metricValues.get(32);
						String val33 = (String)metricValues.get(33);
						String val34 = (String)metricValues.get(34);
						String val35 = (String)metricValues.get(35);
						String val36 = (String)metricValues.get(36);
						String val37 = (String)metricValues.get(37);
						String val38 = (String)metricValues.get(38);
						String val39 = (String)metricValues.get(39);
						String val40 = (String)metricValues.get(40);
						String val41 = (String)metricValues.get(41);
						String val42 = (String)metricValues.get(42);
						String val43 = (String)metricValues.get(43);
						String val44 = (String)metricValues.get(44);
						String val45 = (String)metricValues.get(45);
						String val46 = (String)metricValues.get(46);
						String val47 = (String)metricValues.get(47);
						// Joins eleven fields with "~!~": fields 0, 6, 7, 3, 4, 5, 12, 12, 14 and
						// 46, plus a trailing "-".
						String ddStr = val0 + "~!~" + val6 + "~!~" + val7 + "~!~" + val3 + "~!~" + val4 + "~!~" + val5
							+ "~!~" +  val12 +  "~!~" +  val12 +  "~!~" + val14 + "~!~" + val46 + "~!~" + "-";
						// The index key joins fields 6, 7 and 2 with ":", so values "a", "b" and
						// "c" give "a:b:c". The same key is used for addNewMeasure and for every
						// table filled for this host.
						String dynIndexKey = val6 + ":" + val7 + ":" + val2;
						ddHash.put(dynIndexKey, ddStr);
						double memTotalGB = getDouble(val28)/(1024);
						double memFreeGB = getDouble(val29)/(1024);
						double memUtilPct = getDouble(val30)/(1024);
						double txMB_Sec = getDouble(val38)/(1024);
						double rxMB_Sec = getDouble(val39);
						// convertStrBToGB takes a byte count. For example, 8589934592 and
						// 2147483648 bytes give 8.0 and 2.0, so used is 6.0 and the percentage is
						// 75.0; anything above 100 is capped.
						double memTotalMBGB = convertStrBToGB(val31);
						double memFreeMBGB = convertStrBToGB(val32);
						double memUtilMBGB = memTotalMBGB - memFreeMBGB;
						double memUtilMBPct = (memUtilMBGB/memTotalMBGB)*100;
						if(memUtilMBPct > 100.0) {
							memUtilMBPct = 100.0;
						}

						double osDiskMBGB = convertStrBToGB(val33);
						double osDiskFreeMBGB = convertStrBToGB(val34);
						double osDiskUtilMBGB = osDiskMBGB - osDiskFreeMBGB;
						double osDiskUtilPct = (osDiskUtilMBGB/osDiskMBGB)*100;
						if(osDiskUtilPct > 100.0) {
							osDiskUtilPct = 100.0;
						}

						// Unlike the two blocks above, the used figure is taken directly from
						// field 37 rather than computed as total minus free.
						double diskTotalMBGB = convertStrBToGB(val35);
						double diskFreeMBGB = convertStrBToGB(val36);
						double diskUtilMBGB = convertStrBToGB(val37);
						double diskUtilMBPct = (diskUtilMBGB/diskTotalMBGB)*100;
						if(diskUtilMBPct > 100.0) {
							diskUtilMBPct = 100.0;
						}
						double availabiltyCode = -1.0;// (Ok / OK(Limited) / Adding / In maintenance mode / NeedsAttention / Pending / Reassociating / Removing / Restarting / Starting / Stopped / Stopping)
						// Matching is by substring, so the test order matters. "ok(limited)" is
						// checked before "ok", and "restarting" before "starting", because the
						// later text is contained in the earlier one. A blank value, or one that
						// matches nothing, keeps -1.
						if(val15 != null && val15.trim().length() > 0) {
							String availability = val15.trim().toLowerCase();
							if(availability.indexOf("ok(limited)") > -1) {
								availabiltyCode = 2d;
							} else if(availability.indexOf("ok") > -1) {
								availabiltyCode = 1d;
							} else if(availability.indexOf("adding") > -1) {
								availabiltyCode = 3d;
							} else if(availability.indexOf("in maintenance mode") > -1) {
								availabiltyCode = 4d;
							} else if(availability.indexOf("needsattention") > -1) {
								availabiltyCode = 5d;
							} else if(availability.indexOf("pending") > -1) {
								availabiltyCode = 6d;
							} else if(availability.indexOf("reassociating") > -1) {
								availabiltyCode = 7d;
							} else if(availability.indexOf("removing") > -1) {
								availabiltyCode = 8d;
							} else if(availability.indexOf("restarting") > -1) {
								availabiltyCode = 9d;
							} else if(availability.indexOf("starting") > -1) {
								availabiltyCode = 10d;
							} else if(availability.indexOf("stopped") > -1) {
								availabiltyCode = 11d;
							} else if(availability.indexOf("stopping") > -1) {
								availabiltyCode = 12d;
							}
						}
						double situationCode = 0d;// 0 → Responding / 1 → Not Responding
						// Only the exact text NotResponding, ignoring case and surrounding spaces,
						// gives 1; anything else stays 0.
						if(val16 != null && val16.trim().length() > 0 && val16.trim().equalsIgnoreCase("NotResponding")) {
							situationCode = 1d;
						}
						double osCount = 0d;// number of comma-separated entries
						// StringTokenizer skips empty tokens, so "a,,b" counts 2 and "," counts 0.
						if(val47 != null && val47.trim().length() > 0) {
							String osStr = val47.trim();
							StringTokenizer st = new StringTokenizer(osStr,",");
							osCount = st.countTokens();
						}
						double vmMigration = booleanValueOfString(val9);
						double clusterStatus = booleanValueOfString(val10);
						double hostAgentStatus = booleanValueOfString(val11);
						double remoteMgmtCapable = booleanValueOfString(val18);
						double clusterPartOfVMMGroup = booleanValueOfString(val19);
						double nicPresent = booleanValueOfString(val41);
						double isInternalVDAttached = booleanValueOfString(val42);

						double removableStoragePresent = booleanValueOfString(val45);
						double localStorageCapacityGB = convertStrBToGB(val25);
						// Field 26 is only divided by 1024, while field 25 goes through the
						// byte-to-GB conversion. For example, 107374182400 bytes gives a capacity
						// of 100.0 and a field 26 of 25600 gives 25.0, so csvUtilPct is 75.0;
						// unlike the other percentages, it is not capped at 100.
						double csvUnallocSpaceGB = getDouble(val26) / (1024);
						double csvUtilPct = 0.0d;
						csvUtilPct = ((localStorageCapacityGB - csvUnallocSpaceGB)/(localStorageCapacityGB))*100.0d;
						double csvAllocSpaceGB = getDouble(val27)/(1024);
						

						// Appends five -5 values when the host has no VMs, or five counts
						// when it has VMs, so the measure list holds 45 entries.
						ArrayList ab15Details = getVMInfo(val1, dynIndexKey);

						// host metrics, followed by the VM counts from getVMInfo
						ArrayList metricCollector = new ArrayList();
						metricCollector.add(new Double(vmMigration)); //0 
						metricCollector.add(new Double(clusterStatus)); //1
						metricCollector.add(new Double(hostAgentStatus)); //2
						metricCollector.add(new Double(remoteMgmtCapable)); //3
						metricCollector.add(new Double(clusterPartOfVMMGroup)); //4
						metricCollector.add(new Double(availabiltyCode)); //5
						metricCollector.add(new Double(situationCode)); //6
						metricCollector.add(new Double(getDouble(val20))); //7
						metricCollector.add(new Double(getDouble(val21))); //8
						metricCollector.add(new Double(getDouble(val22))); //9
						metricCollector.add(new Double(getDouble(val23))); //10
						metricCollector.add(new Double(getDouble(val24))); //11
						metricCollector.add(new Double(localStorageCapacityGB)); //12
						metricCollector.add(new Double(csvUnallocSpaceGB)); //13
						metricCollector.add(new Double(csvUtilPct)); //14
						metricCollector.add(new Double(csvAllocSpaceGB)); //15
						metricCollector.add(new Double(memTotalGB)); //16
						metricCollector.add(new Double(memFreeGB)); //17
						metricCollector.add(new Double(memUtilPct)); //18
						metricCollector.add(new Double(memTotalMBGB)); //19
						metricCollector.add(new Double(memFreeMBGB)); //20
						metricCollector.add(new Double(memUtilMBGB)); //21
						metricCollector.add(new Double(memUtilMBPct)); //22
						metricCollector.add(new Double(osDiskMBGB)); //23
						metricCollector.add(new Double(osDiskFreeMBGB)); //24
						metricCollector.add(new Double(osDiskUtilMBGB)); //25
						metricCollector.add(new Double(osDiskUtilPct)); //26
						metricCollector.add(new Double(diskTotalMBGB)); //27
						metricCollector.add(new Double(diskFreeMBGB)); //28
						metricCollector.add(new Double(diskUtilMBGB)); //29
						metricCollector.add(new Double(diskUtilMBPct)); //30
						metricCollector.add(new Double(txMB_Sec)); //31
						metricCollector.add(new Double(rxMB_Sec)); //32
						metricCollector.add(new Double(getDouble(val40))); //33
						metricCollector.add(new Double(getDouble(val43))); //34
						metricCollector.add(new Double(getDouble(val44))); //35
						metricCollector.add(new Double(nicPresent)); //36
						metricCollector.add(new Double(isInternalVDAttached)); //37
						metricCollector.add(new Double(removableStoragePresent)); //38
						metricCollector.add(new Double(osCount)); //39
						// The VM counts from getVMInfo occupy positions 40 to 44, after the 40
						// host metrics.
						metricCollector.addAll(ab15Details);
						addNewMeasure(dynIndexKey, metricCollector);
					}
				}
				ddHash.put("HostDetails", ddHash);
				System.out.println("[" + entity + "] ddHash " + ddHash);
			}
		}catch(Exception e) {
			e.printStackTrace();
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errStr);
		}
	}	

	/**
	 * Counts the host's VMs into five totals (powered on, powered off, other state, template,
	 * orphaned) and appends each VM's detail list to the matching tables under dynIndexKey. It
	 * returns five -5 values when the host name is null or its VM list is missing or empty. If an
	 * exception occurs, the counts are never added, so an empty list comes back and that host's
	 * measure list is five entries shorter. Example: VMs in states Running, PowerOff and Saved,
	 * one of them flagged as a template, give 1, 1, 1, 1, 0.
	 */
	private ArrayList getVMInfo(String hostName, String dynIndexKey) {
		ArrayList newList = new ArrayList();
		try {
			ArrayList retList = new ArrayList();
			for(int i = 0 ; i < 5; i++ ) {
				retList.add(new Double(-5));
			}
			if(hostName == null || hostVmsHash == null) {
				return retList;
			}
			ArrayList vmsList = (ArrayList)hostVmsHash.get(hostName);
			if(vmsList == null || vmsList.size() == 0) {
				return retList;
			}
			// 0 - Name,1 - Cloud,2 - Host,3 - OperatingSystem,4 - IsTemplateModel,5 - IsHighlyAvailable,
			// 6 - State,7 - VMAddition,8 - VMOwner,9 - NetworkAdapters,10 - CreationDate,11 - IsOrphaned,
			// 12 - LastModifiedDate,13 - LastModifiedBy,14 - SharedVHDParentPath,15 - UseDifferencingVHD,16 - VMDiskVHDPath,
			// 17 -VMDiskVHDType,18 - VMDiskVHDID,19 - VMDiskVHDVolumeType,20 - VMDiskType,21 - VMDiskID,
			// 22 - VMDiskBus,23 - VMDiskLun,24 - VMDiskAttachedVM,25 - CPUCount,26 - LimitCPUFunctionality,
			// 27 - MemoryMB,28 - DynamicMemoryIsEnabled
	
			int poweredONCount = 0;
			int poweredOFFCount = 0;
			int othersCount = 0;
			int templateCount = 0;
			int orphanedCount = 0;
			String state = "";
			ArrayList vmDetails = null;
			int size = vmsList.size();
			for(int i=0; i<size; i++) {
				vmDetails = (ArrayList)vmsList.get(i);
				// Null or empty VM entries are skipped entirely and are not counted anywhere.
				if(vmDetails == null || vmDetails.size() == 0) {
					continue;
				}
				// Indexes 6 and 11 must exist in each entry. A shorter list throws, and the catch
				// below ends the whole count.
				state = (String)vmDetails.get(6);
				
				// A blank state gives 0, which matches no branch below. That VM joins no power
				// bucket but is still checked for template and orphan status and is still added to
				// vmDDHash.
				int stateCode = getVMState(state);

				if(stateCode == 1) {// ON
					poweredONCount++;
					ArrayList list1 = (ArrayList)poweredOnDDHash.get(dynIndexKey);
					if(list1 == null) {
						list1 = new ArrayList();
					}
					list1.add(vmDetails);
					poweredOnDDHash.put(dynIndexKey,list1);

				}else if(stateCode == 2) {// OFF
					poweredOFFCount++;
					ArrayList list1 = (ArrayList)poweredOffDDHash.get(dynIndexKey);
					if(list1 == null) {
						list1 = new ArrayList();
					}
					list1.add(vmDetails);
					poweredOffDDHash.put(dynIndexKey,list1);
				}else if (stateCode > 0) {
						othersCount++;
					ArrayList list1 = (ArrayList)othersDDHash.get(dynIndexKey);
					if(list1 == null) {
						list1 = new ArrayList();
					}
					list1.add(vmDetails);
					othersDDHash.put(dynIndexKey,list1);
				}

				// The template and orphan checks are independent of the power state, so one VM can
				// raise three counters.
				boolean isTemplate = getBooleanValue((String)vmDetails.get(4));
				if(isTemplate) {
					templateCount++;
					ArrayList list1 = (ArrayList)templateVMsDDHash.get(dynIndexKey);
					if(list1 == null) {
						list1 = new ArrayList();
					}
					list1.add(vmDetails);
					templateVMsDDHash.put(dynIndexKey,list1);
				}

				boolean isOrphaned = getBooleanValue((String)vmDetails.get(11));
				if(isOrphaned) {
					orphanedCount++;
					ArrayList list1 = (ArrayList)orphanedVMsDDHash.get(dynIndexKey);
					if(list1 == null) {
						list1 = new ArrayList();
					}
					list1.add(vmDetails);
					orphanedVMsDDHash.put(dynIndexKey,list1);
				}

				// Every non-empty VM entry is added here, regardless of its state or flags.
				ArrayList list = (ArrayList)vmDDHash.get(dynIndexKey);
				if(list == null) {
					list = new ArrayList();
				}
				list.add(vmDetails);
				vmDDHash.put(dynIndexKey,list);
			} 
			newList.add(new Double(poweredONCount));
			newList.add(new Double(poweredOFFCount));
			newList.add(new Double(othersCount));
			newList.add(new Double(templateCount));
			newList.add(new Double(orphanedCount));
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The clone is a shallow copy of the five Double counts, or of the empty list after an
		// exception.
		return (ArrayList)newList.clone();
	}

	/**
	 * Compares the whole trimmed string, ignoring case: "running" gives 1 and "poweroff" gives 2.
	 * Any other non-blank text, such as "Paused", gives 3; null or blank gives 0.
	 */
	private int getVMState(String state) {
		int retStatus = 0;
		try {
			if(state == null || state.trim().length() == 0) {
				return retStatus;
			}
			String str = state.trim();
			if(str.equalsIgnoreCase("running")) {
				retStatus =  1; //POWERED ON
			}else if(str.equalsIgnoreCase("poweroff")) {
				retStatus =  2; //POWERED OFF
			}else {
				retStatus =  3; // Others/UnKnown
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retStatus;
	}

	/**
	 * Only "true" or "yes", ignoring case and surrounding spaces, give true. Values such as "1",
	 * "on" or null give false.
	 */
	private boolean getBooleanValue(String flag) {
		boolean retFlag = false;
		try {
			if(flag == null || flag.trim().length() == 0) {
				return retFlag;
			}
			String str = flag.trim();
			if(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes")) {
				retFlag = true;
			} else {
				retFlag = false;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retFlag;
	}

	/**
	 * Null or blank input returns -5. If EgLangInfo.getDoubleValue throws, the assignment never
	 * happens and -5 is returned as well.
	 */
	private double getDouble(String strValue) {
		double retValue = -5;
		try {
			if(strValue == null || strValue.trim().length() == 0) {
				return -5;
			}
			retValue = EgLangInfo.getDoubleValue(strValue);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Divides by 1073741824 only when the parsed value is positive, so 0 and negative values,
	 * including -5, pass through unchanged. Null or blank input gives -5, and 2147483648 gives
	 * 2.0.
	 */
	private double convertStrBToGB(String bytes) {
		double retValue = -5;
		try {
			if(bytes == null || bytes.trim().length() == 0) {
				return -5;
			}
			retValue = EgLangInfo.getDoubleValue(bytes);
			if(retValue > 0) {
				retValue = retValue/(1024*1024*1024);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

}
