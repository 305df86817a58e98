/*
 * Collects per-device measures by running mcli.exe commands and parsing their "name: value" output
 * lines. Each computeMeasures call first resolves the executable path with setRealCmd. It then
 * fills diskInfoHash from "get diskinfo" through getDiskInfo, and finally runs "get deviceinfo".
 * For each device it reports a boot value taken from the status field, the growth of a second
 * status number since the previous run and, when three measures are configured, the write cache
 * size of its disk. prevHash carries the second numbers between runs, and ddHash maps each
 * reported device to its collection name for PVSRamCacheTest_DD to read.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSRamCacheTest extends GenericTest{

	/**
	 * Device name to collection name, rebuilt on each run where all parsed lists agree in length;
	 * public so PVSRamCacheTest_DD can read it.
	 */
	public Hashtable ddHash = new Hashtable();
	
	/**
	 * Device name to the previous run's second status number as a Double; replaced by a clone of
	 * currHash at the end of each run that gets past the size check.
	 */
	private Hashtable prevHash = new Hashtable();
	private Hashtable currHash = null;
	/**
	 * Store-qualified disk locator to write cache size text; filled by getDiskInfo and never
	 * cleared, so entries from earlier runs stay.
	 */
	private Hashtable diskInfoHash = new Hashtable();

	/**
	 * Full path of mcli.exe, recomputed by setRealCmd at the start of every computeMeasures.
	 */
	private String mcli_path = "";
	private String paramCmd = "";
	private boolean isLocalhostOnly= false;
	/**
	 * Stays true until the local host name is resolved once; a failed lookup leaves it true, so
	 * the lookup is retried on the next run.
	 */
	private boolean isFirstTime = true;
	private boolean showActiveTargetsOnly = false;
	private String serverName = "";
	private String runAs = "";
	private String domainUser ="";
	private String domainPwd = "";
	private String domainName = "";
	private boolean isUserConfigured = false;

	/**
	 * Flags below accept "Yes" or "True" in any case after trimming; any other value, or a missing
	 * one, means false.
	 */
	public PVSRamCacheTest(String[] baseTestParams) {
	
		super(baseTestParams);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		paramCmd = getValueForParam("MCLI_path");
		
		String isLocalhostSpecified = getValueForParam ("Localhost_only");
		if ((isLocalhostSpecified != null) && ((isLocalhostSpecified.trim().equalsIgnoreCase("Yes")) || (isLocalhostSpecified.trim().equalsIgnoreCase("True")))) {
			isLocalhostOnly = true;
		} else {
			isLocalhostOnly = false;
		}
		
		String showActiveTargetsOnlyStr = getValueForParam ("Show_active_targets_only");
		if ((showActiveTargetsOnlyStr != null) && ((showActiveTargetsOnlyStr.trim().equalsIgnoreCase("Yes")) || (showActiveTargetsOnlyStr.trim().equalsIgnoreCase("True")))) {
			showActiveTargetsOnly = true;
		} else {
			showActiveTargetsOnly = false;
		}
		
		//if domain user is in domain of the target machine /localhost
		String duser = getValueForParam ("domain_user");
		// An empty value or "NONE"/"NULL" in any case counts as not set and leaves the field at
		// "".
		if ((duser != null) && (duser.length () > 0) && (!duser.equalsIgnoreCase ("NONE")) && (!duser.equalsIgnoreCase ("NULL"))) {
			domainUser = duser;
			AgentDiscovery.isToRunDiscovery = true;
		}

		String dpw = getValueForParam ("domain_password");
		if ((dpw != null) && (dpw.length () > 0) && (!dpw.equalsIgnoreCase ("NONE")) && (!dpw.equalsIgnoreCase ("NULL"))) {
			domainPwd = dpw;
		}

		String dom = getValueForParam ("domain_name");
		if ((dom != null) && (dom.length () > 0) && (!dom.equalsIgnoreCase ("NONE")) && (!dom.equalsIgnoreCase ("NULL"))) {
			domainName = dom;
		}

		// runAs is a prefix of runner executable, user, encoded password and domain, separated by
		// spaces; it is only prepended to commands when isUserConfigured is true.
		runAs = EgInstallInfo.getInstallDir () + "/bin/eGRunAS.exe" + " " +
		domainUser + " " + EgCrypt.oldencrypt (domainPwd) + " " + domainName + " ";

		// Only domain_user decides this; password and domain may still be "".
		if ((domainUser != null) && (domainUser.length () > 0)) {
			isUserConfigured = true;
		} else {
			isUserConfigured = false;
		}
	}

	@Override
	public void freeTest() {		
		
		ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable testSpecificTestParamsHash) {		

		// Order matters: setRealCmd must set mcli_path before any command is built, and
		// getDiskInfo must fill diskInfoHash before devices look up their write cache size.
		setRealCmd();
		getDiskInfo();
		currHash = new Hashtable();

		String deviceIdsCmd = "";
		// In the runAs form the whole mcli invocation, arguments included, sits inside one pair of
		// quotes; otherwise only the executable path is quoted.
		if (isUserConfigured) {
			deviceIdsCmd = runAs + "\"" + mcli_path + " get deviceinfo -f collectionName deviceName status diskLocatorName active" + "\"";
		} else {
			deviceIdsCmd = "\"" + mcli_path + "\" get deviceinfo -f collectionName deviceName status diskLocatorName active";	
		}
		
		// getDiskInfo ran earlier in this same call, so on the first run it still saw an empty
		// serverName and queried without the "-p serverName=" filter.
		if (isLocalhostOnly) {
			if (isFirstTime) {
				//get the server name
				try {
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				} catch (Exception e) {
					//ignore
				}
			}
			
			if ((serverName != null) && (serverName.trim().length() > 0)) {
				serverName = serverName.trim();
				
				if (isUserConfigured) {
					deviceIdsCmd = runAs + "\"" + mcli_path + " get deviceinfo" + " -p serverName=" + serverName
							+ " -f collectionName deviceName status diskLocatorName active" + "\"";
				} else {
					deviceIdsCmd = "\"" + mcli_path + "\" get deviceinfo -p serverName=" + serverName
							+ " -f collectionName deviceName status diskLocatorName active";
				}
			}
		}
		
		ArrayList outData = getMeasures (deviceIdsCmd); 
		//[Executing ,  Get succeeded: , Record: , collectionName: , deviceName: , status: , diskLocatorName: , active: , Record: , collectionName: , deviceName: , status: , diskLocatorName: , active: ]
		if ((outData == null) || (outData.size() == 0)) {
			return;
		}
		
		// Any exception ends parsing quietly; measures already added for earlier devices stay, and
		// prevHash is not updated.
		try {
			// Parallel lists, one entry per record for each field; index i in each list is taken
			// to be the same record, which is checked only by comparing their sizes.
			ArrayList collectionName = new ArrayList(); ; 
			ArrayList deviceName = new ArrayList(); ; 
			ArrayList status = new ArrayList(); ; 
			ArrayList diskLocatorName = new ArrayList(); ;
			ArrayList active = new ArrayList(); ;

			int dataSize = outData.size ();
			for (int i = 0; i < dataSize ; i++) {
				String liner = (String) outData.get (i);
				// Header lines and record separators are skipped, so records are told apart only
				// by the order of their field lines.
				if ((liner == null) || (liner.length () == 0) || liner.startsWith ("Executing") || liner.startsWith ("Get succeeded") || liner.startsWith ("Record")) {
					continue;
				}
				liner = liner.trim ();
				int l = liner.indexOf(":");
				if (l < 0) {
					continue;
				}

				if(liner.startsWith("collectionName:")) {
					collectionName.add(liner.substring(l+1).trim());
				} else if (liner.startsWith("deviceName:")) {
					deviceName.add(liner.substring (l+1).trim());
				} else if (liner.startsWith("status:")) {
					// status is split at its last comma into [text after it, text before it]:
					// "3,1" gives ["1", "3"], "a,b,7" gives ["7", "a,b"]. Without a comma the
					// whole text goes second with "-5.0" first; an empty value gives "-5.0" twice.
					ArrayList tmpStatus = new ArrayList();
					String tmpStr = liner.substring(l+1).trim();
					if ((tmpStr != null) && (tmpStr.indexOf(",") > -1)) {
						tmpStr = tmpStr.trim();
						int lt = tmpStr.lastIndexOf(",");
						String y = tmpStr.substring (0, lt);
						tmpStatus.add(tmpStr.substring(lt+1));				
						tmpStatus.add(y);
					} else if ((tmpStr != null) &&  (tmpStr.length() > 0)) {
						tmpStatus.add("-5.0");				
						tmpStatus.add(tmpStr);
					} else {
						tmpStatus.add("-5.0");				
						tmpStatus.add("-5.0");
					}
					status.add(tmpStatus);
				} else if (liner.startsWith("diskLocatorName:")) {
					diskLocatorName.add(liner.substring(l+1).trim());
				} else if (liner.startsWith("active:")) {
					active.add(liner.substring(l+1).trim());
				}
			}

			int cQty = collectionName.size ();
			int dQty = deviceName.size ();
			int sQty = status.size ();
			int dsQty = diskLocatorName.size ();
			int aQty = active.size ();

			// If any field appears a different number of times, the whole run is dropped: no
			// measures, and ddHash and prevHash stay as they were.
			if ((cQty == dQty) && (dQty == sQty) && (sQty == dsQty) && (dsQty == aQty)) {
				ddHash  = new Hashtable ();
				for (int il = 0; il < cQty; il++) {
					//Device ID
					String devId = (String) deviceName.get(il);
					if ((devId == null) || (devId.length() == 0)) {
						continue;
					}
					
					//ignore the non active deives
					if (showActiveTargetsOnly) {
						String v = (String) active.get (il);
						// Only an exact "0" excludes the device; any other value, including empty,
						// keeps it.
						if ((v != null) && (v.equalsIgnoreCase ("0"))) {
							System.out.println("[PVSRamCacheTest] This device is not active state " +devId);
							continue;
						}
					}					

					//Collection name
					String cltName = (String) collectionName.get(il);
					if ((cltName == null) || (cltName.length() == 0)) {
						cltName = "-";
					}

					//Status
					ArrayList s = (ArrayList) status.get(il);
					if ((s == null) || (s.size() < 2)) {
						continue;
					}

					String bootTxt = (String) s.get(0);
					String vhdTxt = (String) s.get(1);

					//boot related
					double boot;
					// If parsing throws, the value falls back to -5.0.
					try {
						boot = EgLangInfo.getDoubleValue (bootTxt);
					} catch (Exception ee) {
						boot = -5.0;
					}

					//vhl type
					double vhd;
					try {
						vhd = EgLangInfo.getDoubleValue (vhdTxt);
					} catch (Exception ee) {
						vhd = -5.0;
					}

					ddHash.put (devId, cltName);
					
					//calculate the diff value
					double prevVal = -5.0;
					double diffVal = -5.0;
					// prevVal stays -5.0 for a device not seen last run, which forces diffVal to
					// -5.0.
					if (prevHash != null && prevHash.size () > 0) {
						Double dprv = (Double) prevHash.get (devId);
						if (dprv != null) {
							prevVal = dprv.doubleValue ();
						} 
					}

					double presentVal = vhd;
					// Stored even when no diff is reported, so the next run has a baseline for
					// this device.
					currHash.put (devId, new Double (presentVal));
					
					// Example: previous 4 and present 10 give 6; previous 10 and present 4 give
					// -5.0; a negative value on either side also gives -5.0.
					if (timeSinceLastTest > 0) {
						
						if (prevVal >=0 && presentVal >=0) {
							if (presentVal >= prevVal) {
								diffVal = presentVal - prevVal;
							} else {
								diffVal = -5.0;
							}							
						} else {
							diffVal = -5.0;
						}

					}
					
					////disk diskLocatorName
					String dsKey = (String) diskLocatorName.get(il);
					double totalRaChByte = -5.0;
					// diskInfoHash keys look like "storeA_1\VDiskA_3", the locator with its store
					// prefix, so this lookup matches only if diskLocatorName is printed in that
					// same form.
					if ((dsKey != null) && (dsKey.trim().length() > 0)) {
						dsKey = dsKey.trim();
						if (diskInfoHash.containsKey(dsKey)) {
							String maxRamCSize = (String) diskInfoHash.get(dsKey);
							try {
								totalRaChByte = Double.parseDouble (maxRamCSize);
							} catch (Exception e) {}
							
							// A zero or negative size, or one that failed to parse, is reported as
							// -5.0.
							if (totalRaChByte <=0) {
								totalRaChByte = -5.0;
							}

						}
					}
					
					//add to the measure
					ArrayList newMeasure = new ArrayList ();
					newMeasure.add (  new Double (boot));
					newMeasure.add (  new Double (diffVal)); 
					// Measures go in the order boot, diff, size; the size is only added when
					// measureCount is at least 3.
					if (measureCount >=3) {
						newMeasure.add (  new Double (totalRaChByte));
					}
					addNewMeasure (devId, newMeasure);

				}
				// Devices missing from this run drop out of prevHash, so on their return their
				// first diff is -5.0.
				prevHash = (Hashtable) currHash.clone();
			} 
		} catch (Exception e2) {
			//ignore
		}
	}
	
	/**
	 * get the output in the name value pair of String
	 * */
	private ArrayList getMeasures(String myCMD) {
		EgUtilities util = EgUtilities.createInstance ();
		ArrayList outData = util.getExecOutputLines (myCMD);

		// The exec result must hold at least two entries, and its first entry is used as the list
		// of output lines; a shorter result or an empty first list yields null.
		if ((outData == null) || (outData.size () < 2)) {
			return null;
		}

		outData = (ArrayList) outData.get (0);
		System.out.println ("PVSRamCacheTest  outData : " + outData);
		if ((outData == null) || (outData.size () <= 0)) {
			return null;
		}
		return outData;		
	}
	
	private void setRealCmd() {	
		String xP = "";
		// With no usable MCLI_path the folder comes from CitrixHomeHelper.citrixHomeHash keyed by
		// reportingName; on a miss the helper's registry lookup is run and the hash is read again.
		if ((paramCmd == null) || (paramCmd.length() == 0) || paramCmd.equalsIgnoreCase("none")
				|| paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null")) {
			// Agentless without isPerfmon leaves xP as "", giving "\mcli.exe".
			if (!meAgentless) {
				xP = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName); //Get from test
		        if(xP == null) {
		        	new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs"); //Put it into test during cmd run.
		        	String x = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName); //Read the same.
		        	if(x != null)
		          		xP = x;
		        	else
		        		xP = "";
				}				
			} else if (isPerfmon) {
				checkNbt ();
		        if (nbtName == null) {
		        	// Without a NetBIOS name an error is set and mcli_path keeps its previous
		        	// value.
		        	errorMsg = "Failed to get the NETBios name for  " + reportingName;
		        	setErrorMessage(errorMsg);
		        	return;
		        }
		        xP = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName); //Get from test	
		        if (xP == null) {
		           	new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
		        	String x = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName); //Read the same.
		        	if (x != null)	xP = x;
		        	else xP = "";
		        }
			}		
			mcli_path = xP + "\\" +"mcli.exe";
		} else {
			xP = paramCmd;
			// One trailing separator is removed before "\mcli.exe" is appended: "C:\Tools\"
			// becomes "C:\Tools\mcli.exe".
			if ((xP.endsWith("\\") || xP.endsWith("/")) ) {
				int ll = xP.lastIndexOf("\\");
				if(ll > 0) {
					xP = xP.substring (0, ll);
				} else {
					ll = xP.lastIndexOf("/");
					if (ll > 0) {
						xP = xP.substring(0, ll);
					}
				}
			}
			mcli_path = xP + "\\mcli.exe";
		}
	}
	
	/**
	 * get the disk information
	 * */
	private void getDiskInfo () {
		String deviceIdsCmd = "";
		if (isUserConfigured) {
			deviceIdsCmd = runAs + "\"" + mcli_path + " get diskinfo -f storeName diskLocatorName writeCacheSize" + "\"";
		} else {
			deviceIdsCmd = "\"" + mcli_path + "\" get diskinfo -f storeName diskLocatorName writeCacheSize";	
		}
		
		// serverName here is whatever computeMeasures resolved on an earlier run.
		if (isLocalhostOnly) {
			if ((serverName != null) && (serverName.trim().length() > 0)) {
				serverName = serverName.trim();
				if (isUserConfigured) {
					deviceIdsCmd = runAs + "\"" + mcli_path + " get diskinfo" + " -p serverName=" + serverName + " -f storeName diskLocatorName writeCacheSize" + "\"";
				} else {
					deviceIdsCmd = "\"" + mcli_path + "\" get diskinfo -p serverName=" + serverName + " -f storeName diskLocatorName writeCacheSize";
				}
			}
		}
		
		ArrayList outData = getMeasures(deviceIdsCmd); 
		//Executing :  Get succeeded: , Record: , storeName: storeA_1, diskLocatorName: storeA_1\VDiskA_3, writeCacheSize: 8609603584
		if ((outData == null) || (outData.size() == 0)) {
			return;
		}

		try {
			ArrayList storeName = new ArrayList();
			ArrayList diskLocatorName = new ArrayList();
			ArrayList writeCacheSize = new ArrayList();
			
			int dataSize = outData.size ();
			for (int i = 0; i < dataSize ; i++) {
				String liner = (String) outData.get (i);
				if ((liner == null) || (liner.length () == 0) || liner.startsWith ("Executing") || liner.startsWith ("Get succeeded") || liner.startsWith ("Record")) {
					continue;
				}
				liner = liner.trim ();
				int l = liner.indexOf(":");
				if (l < 0) {
					continue;
				}

				if(liner.startsWith("storeName:")) {
					storeName.add(liner.substring(l+1).trim());
				} else if (liner.startsWith("diskLocatorName:")) {
					diskLocatorName.add(liner.substring(l+1).trim());
				} else if (liner.startsWith("writeCacheSize:")) {
					writeCacheSize.add(liner.substring(l+1).trim());
				}
			}

			int cQty = storeName.size ();
			// The loop is bounded by storeName's size; the other two lists are indexed in step,
			// and a shorter one throws into the catch, keeping the entries already stored.
			for( int i=0; i < cQty; i++ ) {
				String storeNameStr = (String) storeName.get(i);
				storeNameStr = storeNameStr.trim();
				String diskLocatorNameStr = (String) diskLocatorName.get(i);
				diskLocatorNameStr = diskLocatorNameStr.trim();
				String writeCacheSizeStr = (String) writeCacheSize.get(i);
				writeCacheSizeStr = writeCacheSizeStr.trim();
				// Store "storeA_1" with locator "VDiskA_3" gives key "storeA_1\VDiskA_3"; a
				// locator already printed as "storeA_1\VDiskA_3" is used as is.
				String key = diskLocatorNameStr.startsWith(storeNameStr + "\\") ? diskLocatorNameStr : storeNameStr + "\\" + diskLocatorNameStr;
				diskInfoHash.put(key, writeCacheSizeStr);
			}

		}catch (Exception e2) {
			//ignore
		}
	}
	
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
