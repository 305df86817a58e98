/*
 * Collects configuration records for servers by running the mcli.exe command-line tool through a
 * run-as wrapper and parsing its "name: value" output lines. The constructor reads the parameters
 * once and builds the runAs prefix. Each computeMeasures call resolves mcli_path through
 * setRealCmd, then either lists all sites and queries the servers of each site, or queries only
 * the local host by name. addMeasure parses one server listing into parallel lists, calls
 * getServerStore for each server's store names and paths, and passes a 25-value record keyed by
 * server name to addNewMeasure. Empty output or an error line sets configError and ends the
 * current step.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSServersTest_cf extends GenericTest {

	/**
	 * Full path to mcli.exe, rebuilt by setRealCmd at the start of every computeMeasures call;
	 * every command string in this class embeds it.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd may strip a trailing separator from it in place, so
	 * later cycles see the shortened value.
	 */
	private String paramCmd = "" ;
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private String serverName = "";
	/**
	 * Chooses between the site-by-site query and the single query for this host's name in
	 * computeMeasures.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Stays true until a host name lookup succeeds, so a failed lookup is retried on the next
	 * cycle.
	 */
	private boolean isFirstTime = true;
	/**
	 * Used only by getMeasures to run the assembled command lines.
	 */
	EgUtilities egu = EgUtilities.createInstance();

	/**
	 * Reads every parameter once at construction; the domain fields and runAs do not change
	 * afterwards, while mcli_path is resolved later on each cycle.
	 */
	public PVSServersTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		
		setConfigInfoTestFlag(true);
		
		paramCmd = getValueForParam("MCLI_path");
		
		
		String tmpStr = getValueForParam("Localhost_only");
		// Only "Yes" or "True" (any case, surrounding spaces ignored) turns on localhost-only
		// mode; null, "No" or any other text leaves it off.
		if ((tmpStr != null) && ((tmpStr.trim().equalsIgnoreCase("Yes")) || (tmpStr.trim().equalsIgnoreCase("True")))) {
			isLocalhostOnly =true;
		} else {
			isLocalhostOnly = false;
		}
		
		tmpStr = getValueForParam("domain_user");
		// A credential parameter is kept only when it is non-empty and not "NONE" or "NULL" in any
		// case; otherwise the field keeps its empty default, e.g. domain_user "none" leaves
		// domainUser as "".
		if ((tmpStr != null) && (tmpStr.length()>0) && (!tmpStr.equalsIgnoreCase("NONE")) && (!tmpStr.equalsIgnoreCase("NULL"))) {
			domainUser = tmpStr;
		}
		
		tmpStr = getValueForParam("domain_password");
		if ((tmpStr != null) && (tmpStr.length()>0) && (!tmpStr.equalsIgnoreCase("NONE")) && (!tmpStr.equalsIgnoreCase("NULL"))) {
			domainPwd = tmpStr;
		}
		
		tmpStr = getValueForParam("domain_name");
		if ((tmpStr != null) && (tmpStr.length()>0) && (!tmpStr.equalsIgnoreCase("NONE")) && (!tmpStr.equalsIgnoreCase("NULL"))) {
			domainName = tmpStr;
		}
	
		// Prefix for every command: the run-as executable, user, the password passed through
		// EgCrypt.oldencrypt, domain and a trailing space. Callers append the mcli invocation in
		// double quotes, so the whole mcli command line is one argument. Empty credentials still
		// leave their separating spaces.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
		
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		
		// Must run before any command is built, since this method, addMeasure and getServerStore
		// all read mcli_path.
		setRealCmd();
		
		String cmd;
		ArrayList data;
		String line;
		
	if (isLocalhostOnly == false) {

		// Asks for only the siteName and siteId fields of every site.
		cmd =  runAs + "\"" +mcli_path + " get site -f siteName siteId\"";
		data = getMeasures(cmd);
		// With no site output, configError is set and no server queries are made this cycle.
		if ((data == null) || (data.size() == 0)) {
			configError = true;
			return;
		}
		
		boolean validFlag = true;
		
		ArrayList siteNames = new ArrayList();
		ArrayList siteIds = new ArrayList();
		
		int size = data.size();
		// The prefix checks for "Executing", "Get succeeded" and "Record" run before trimming, so
		// only unindented lines with those prefixes are skipped.
		for (int i = 0; i < size; i++) {
			line = (String)data.get(i);
			if ((line == null) || (line.length() == 0))
				continue;
			if (line.startsWith("Executing"))
				continue;
			if (line.startsWith("Get succeeded"))
				continue;
			if (line.startsWith("Record"))
				continue;
			
			line = line.trim(); 
			
			// An error line stops parsing and, through validFlag, cancels every server query for
			// this cycle.
			if ((line.startsWith("***Error,")) || (line.indexOf("***Error,") > -1)) {
				validFlag = false;
				break;
			}
			
			// Only lines with a colon after position 0 are fields; the value is the text after the
			// first colon, trimmed, e.g. "siteName: North" gives "North", and "siteName:" gives
			// "-".
			int idx = line.indexOf(":");
			if (idx > 0) {
				if (line.startsWith("siteName:")) {
					String siteName_tmp = line.substring(idx + 1);
					String siteName = null;
					if ((siteName_tmp == null) || (siteName_tmp.length() == 0)) {
						siteName = "-";
					} else {
						siteName = siteName_tmp.trim();
					}
					siteNames.add(siteName);
					continue;
				}
				if (line.startsWith("siteId:")) {
					String siteId_tmp = line.substring(idx + 1);
					// Unlike siteName, an empty siteId has no "-" placeholder and stays empty.
					String siteId = siteId_tmp.trim();
					siteIds.add(siteId);
					continue;
				}
			}
		}

		if (validFlag == false) {
			configError = true;
			return;
		}
		
		String siteName;
		String siteId;
		
		// The i-th siteId is taken as the pair of the i-th siteName, so each site record is
		// expected to yield one of each, in matching order.
		size = siteNames.size();
		for (int i = 0; i < size; i++) {
			siteName = (String)siteNames.get(i);
			siteId = (String)siteIds.get(i);
			// One "get server" command per site, filtered by siteId; addMeasure parses and reports
			// the servers it returns.
			cmd =  runAs + "\"" + mcli_path + " get server -p siteId=" + siteId + "\"";
			addMeasure(cmd);
		}
	} else {
		// localhost only mode
		if (isFirstTime) {
			// The host name is looked up once and kept in serverName; if the lookup throws,
			// serverName stays empty, nothing is queried this cycle, and isFirstTime stays true.
			try {
				serverName = InetAddress.getLocalHost().getHostName();
				isFirstTime = false;
			} catch (Exception ex) {
				
			}
		} 
	
		// In localhost-only mode a single "get server" query filtered by this host's name is made.
		if ((serverName != null) && (serverName.trim().length() > 0)) {
			serverName = serverName.trim();
			cmd =  runAs + "\"" + mcli_path + " get server -p serverName=" + serverName + "\"";
			addMeasure(cmd);
		}
	}
		
		
	}
	
	/**
	 * Parses one "get server" output into one list per field, each gaining an entry when its field
	 * line appears; record i is then built from index i of every list. Description and ip are
	 * stored only when their span is closed by a later field line.
	 */
	private void addMeasure(String cmd) {

		ArrayList data;
		String line ;

		data = getMeasures(cmd);
		if ((data == null) || (data.size() == 0)) {
			configError = true;
			return;
		}
		
		ArrayList serverNames = new ArrayList();
		ArrayList descriptions = new ArrayList();
		ArrayList powerRatings = new ArrayList();
		ArrayList eventLoggingEnabledList = new ArrayList();
		ArrayList managementIps = new ArrayList();
		ArrayList firstPorts = new ArrayList();
		ArrayList lastPorts = new ArrayList();
		ArrayList adMaxPasswordAgeEnabledList = new ArrayList();
		ArrayList adMaxPasswordAges = new ArrayList();
		ArrayList threadsPerPortList = new ArrayList();
		ArrayList buffersPerThreadList = new ArrayList();
		ArrayList serverCacheTimeouts = new ArrayList();
		ArrayList localConcurrentIoLimits = new ArrayList();
		ArrayList remoteConcurrentIoLimits = new ArrayList();
		ArrayList maxTransmissionUnits = new ArrayList();
		ArrayList ioBurstSizes = new ArrayList();
		ArrayList nonBlockingIoEnabledList = new ArrayList();
		ArrayList ipAddresses = new ArrayList();
		ArrayList bootPauseSeconds = new ArrayList();
		ArrayList maxBootSeconds = new ArrayList();
		ArrayList maxBootDevicesAllowed = new ArrayList();
		ArrayList vDiskCreatePacings = new ArrayList();
		ArrayList licenseTimeouts = new ArrayList();

		
		int size = data.size();
		// getDescription and getIp mark an open multi-line value; while set, each following line
		// is appended to descrString or ipString after the field checks.
		boolean getDescription = false;
		boolean getIp = false;
		String descrString = "";
		String ipString = "";
		for (int i = 0; i < size; i++) {
			line = (String)data.get(i);
			if ((line == null) || (line.length() == 0))
				continue;
			if (line.startsWith("Executing"))
				continue;
			if (line.startsWith("Get succeeded"))
				continue;
			if (line.startsWith("Record"))
				continue;
			
			line = line.trim(); 

			// An error line sets the inherited isValid flag false and ends parsing; after the loop
			// this sets configError and no record from this output is reported.
			if ((line.startsWith("***Error,")) || (line.indexOf("***Error,") > -1)) {
				isValid = false;
				break;
				
			}
			
			int idx = line.indexOf(":");
			if (idx > 0) {

				if (line.startsWith("serverName:")) {
					String serverName_tmp = line.substring(idx + 1);
					String serverName = null;
					if ((serverName_tmp == null) || (serverName_tmp.length() == 0)) {
						serverName = "-";
					} else {
						serverName = serverName_tmp.trim();
					}
					serverNames.add(serverName);
				} else {
					// The description line ends with continue so its own text is not appended a
					// second time below.
					if (line.startsWith("description:")) {
						getDescription = true;
						String desc_tmp = line.substring(idx + 1);
						if ((desc_tmp == null) || (desc_tmp.length() == 0)) {
							descrString = "-";
						} else {
							descrString = desc_tmp.trim();
						}
						continue;
					}
					else if (line.startsWith("adMaxPasswordAge:")) {
						getDescription = false;
						descriptions.add(descrString);
						
						String adMaxPasswordAge_tmp = line.substring(idx + 1);
						String adMaxPasswordAge = null;
						if ((adMaxPasswordAge_tmp == null) || (adMaxPasswordAge_tmp.length() == 0)) {
							adMaxPasswordAge = "-";
						} else {
							adMaxPasswordAge = adMaxPasswordAge_tmp.trim();
						}
						adMaxPasswordAges.add(adMaxPasswordAge);
					}
					else if (line.startsWith("powerRating:")) {
						String powerRating_tmp = line.substring(idx + 1);
						String powerRating = null;
						if ((powerRating_tmp == null) || (powerRating_tmp.length() == 0)) {
							powerRating = "-";
						} else {
							powerRating = powerRating_tmp.trim();
						}
						powerRatings.add(powerRating);
					}
					else if (line.startsWith("eventLoggingEnabled:")) {
						String eventLoggingEnabled_tmp = line.substring(idx + 1);
						String eventLoggingEnabled = null;
						if ((eventLoggingEnabled_tmp == null) || (eventLoggingEnabled_tmp.length() == 0)) {
							eventLoggingEnabled = "-";
						} else {
							eventLoggingEnabled = eventLoggingEnabled_tmp.trim();
						}
						eventLoggingEnabledList.add(eventLoggingEnabled);
					}
					else if (line.startsWith("managementIp:")) {
						String managementIp_tmp = line.substring(idx + 1);
						String managementIp = null;
						if ((managementIp_tmp == null) || (managementIp_tmp.length() == 0)) {
							managementIp = "-";
						} else {
							managementIp = managementIp_tmp.trim();
						}
						managementIps.add(managementIp);
					}
					else if (line.startsWith("firstPort:")) {
						String firstPort_tmp = line.substring(idx + 1);
						String firstPort = null;
						if ((firstPort_tmp == null) || (firstPort_tmp.length() == 0)) {
							firstPort = "-";
						} else {
							firstPort = firstPort_tmp.trim();
						}
						firstPorts.add(firstPort);
					} else if (line.startsWith("lastPort:")) {
						String lastPort_tmp = line.substring(idx + 1);
						String lastPort = null;
						if ((lastPort_tmp == null) || (lastPort_tmp.length() == 0)) {
							lastPort = "-";
						} else {
							lastPort = lastPort_tmp.trim();
						}
						lastPorts.add(lastPort);
					} else if (line.startsWith("adMaxPasswordAgeEnabled:")) {
						String adMaxPasswordAge_tmp = line.substring(idx + 1);
						String adMaxPasswordAgeEnabled = null;
						if ((adMaxPasswordAge_tmp == null) || (adMaxPasswordAge_tmp.length() == 0)) {
							adMaxPasswordAgeEnabled = "-";
						} else {
							adMaxPasswordAgeEnabled = adMaxPasswordAge_tmp.trim();
						}
						adMaxPasswordAgeEnabledList.add(adMaxPasswordAgeEnabled);
					} else if (line.startsWith("threadsPerPort:")) {
						String threadsPerPort_tmp = line.substring(idx + 1);
						String threadsPerPort = null;
						if ((threadsPerPort_tmp == null) || (threadsPerPort_tmp.length() == 0)) {
							threadsPerPort = "-";
						} else {
							threadsPerPort = threadsPerPort_tmp.trim();
						}
						threadsPerPortList.add(threadsPerPort);
					} else if (line.startsWith("buffersPerThread:")) {
						String buffersPerThread_tmp = line.substring(idx + 1);
						String buffersPerThread = null;
						if ((buffersPerThread_tmp == null) || (buffersPerThread_tmp.length() == 0)) {
							buffersPerThread = "-";
						} else {
							buffersPerThread = buffersPerThread_tmp.trim();
						}
						buffersPerThreadList.add(buffersPerThread);
					} else if (line.startsWith("serverCacheTimeout:")) {
						String serverCacheTimeout_tmp = line.substring(idx + 1);
						String serverCacheTimeout = null;
						if ((serverCacheTimeout_tmp == null) || (serverCacheTimeout_tmp.length() == 0)) {
							serverCacheTimeout = "-";
						} else {
							serverCacheTimeout = serverCacheTimeout_tmp.trim();
						}
						serverCacheTimeouts.add(serverCacheTimeout);
					} else if (line.startsWith("localConcurrentIoLimit:")) {
						String localConcurrentIoLimit_tmp = line.substring(idx + 1);
						String localConcurrentIoLimit = null;
						if ((localConcurrentIoLimit_tmp == null) || (localConcurrentIoLimit_tmp.length() == 0)) {
							localConcurrentIoLimit = "-";
						} else {
							localConcurrentIoLimit = localConcurrentIoLimit_tmp.trim();
						}
						localConcurrentIoLimits.add(localConcurrentIoLimit);
					} else if (line.startsWith("remoteConcurrentIoLimit:")) {
						String remoteConcurrentIoLimit_tmp = line.substring(idx + 1);
						String remoteConcurrentIoLimit = null;
						if ((remoteConcurrentIoLimit_tmp == null) || (remoteConcurrentIoLimit_tmp.length() == 0)) {
							remoteConcurrentIoLimit = "-";
						} else {
							remoteConcurrentIoLimit = remoteConcurrentIoLimit_tmp.trim();
						}
						remoteConcurrentIoLimits.add(remoteConcurrentIoLimit);
					} else if (line.startsWith("maxTransmissionUnits:")) {
						String maxTransmissionUnits_tmp = line.substring(idx + 1);
						String maxTransmissionUnit = null;
						if ((maxTransmissionUnits_tmp == null) || (maxTransmissionUnits_tmp.length() == 0)) {
							maxTransmissionUnit = "-";
						} else {
							maxTransmissionUnit = maxTransmissionUnits_tmp.trim();
						}
						maxTransmissionUnits.add(maxTransmissionUnit);
					} else if (line.startsWith("ioBurstSize:")) {
						String ioBurstSize_tmp = line.substring(idx + 1);
						String ioBurstSize = null;
						if ((ioBurstSize_tmp == null) || (ioBurstSize_tmp.length() == 0)) {
							ioBurstSize = "-";
						} else {
							ioBurstSize = ioBurstSize_tmp.trim();
						}
						ioBurstSizes.add(ioBurstSize);
					} else if (line.startsWith("nonBlockingIoEnabled:")) {
						String nonBlockingIoEnabled_tmp = line.substring(idx + 1);
						String nonBlockingIoEnabled = null;
						if ((nonBlockingIoEnabled_tmp == null) || (nonBlockingIoEnabled_tmp.length() == 0)) {
							nonBlockingIoEnabled = "-";
						} else {
							nonBlockingIoEnabled = nonBlockingIoEnabled_tmp.trim();
						}
						nonBlockingIoEnabledList.add(nonBlockingIoEnabled);
					}
					else if (line.startsWith("ip:")) {
						getIp = true;
						String ip_tmp = line.substring(idx + 1);
						if ((ip_tmp == null) || (ip_tmp.length() == 0)) {
							ipString = "-";
						} else {
							ipString = ip_tmp.trim();
						}
						continue;
					} 
					else if (line.startsWith("initialQueryConnectionPoolSize")) {
						getIp = false;
						ipAddresses.add(ipString);
					} else if (line.startsWith("bootPauseSeconds:")) {
						String bootPauseSeconds_tmp = line.substring(idx + 1);
						String bootPauseSecond = null;
						if ((bootPauseSeconds_tmp == null) || (bootPauseSeconds_tmp.length() == 0)) {
							bootPauseSecond= "-";
						} else {
							bootPauseSecond = bootPauseSeconds_tmp.trim();
						}
						bootPauseSeconds.add(bootPauseSecond);
					} else if (line.startsWith("maxBootSeconds:")) {
						String maxBootSeconds_tmp = line.substring(idx + 1);
						String maxBootSecond = null;
						if ((maxBootSeconds_tmp == null) || (maxBootSeconds_tmp.length() == 0)) {
							maxBootSecond= "-";
						} else {
							maxBootSecond = maxBootSeconds_tmp.trim();
						}
						maxBootSeconds.add(maxBootSecond);
					} else if (line.startsWith("maxBootDevicesAllowed:")) {
						String maxBootDevicesAllowed_tmp = line.substring(idx + 1);
						String maxBootDevicesAllow = null;
						if ((maxBootDevicesAllowed_tmp == null) || (maxBootDevicesAllowed_tmp.length() == 0)) {
							maxBootDevicesAllow= "-";
						} else {
							maxBootDevicesAllow = maxBootDevicesAllowed_tmp.trim();
						}
						maxBootDevicesAllowed.add(maxBootDevicesAllow);
					} else if (line.startsWith("vDiskCreatePacing:")) {
						String vDiskCreatePacing_tmp = line.substring(idx + 1);
						String vDiskCreatePacing = null;
						if ((vDiskCreatePacing_tmp == null) || (vDiskCreatePacing_tmp.length() == 0)) {
							vDiskCreatePacing= "-";
						} else {
							vDiskCreatePacing = vDiskCreatePacing_tmp.trim();
						}
						vDiskCreatePacings.add(vDiskCreatePacing);
					} else if (line.startsWith("licenseTimeout:")) {
						String licenseTimeout_tmp = line.substring(idx + 1);
						String licenseTimeout = null;
						if ((licenseTimeout_tmp == null) || (licenseTimeout_tmp.length() == 0)) {
							licenseTimeout= "-";
						} else {
							licenseTimeout = licenseTimeout_tmp.trim();
						}
						licenseTimeouts.add(licenseTimeout);
					}
					
					}
				}
			
			// description and ip values may continue on the following lines
			if (getDescription) {
				// Description continuation lines are joined with one space, e.g. "description:
				// Main" then "rack two" gives "Main rack two".
				descrString += " ";
				descrString += line;
			}
			
			if (getIp) {
				ipString += line;
			}

			
		}
		
		if (isValid == false) {
			configError = true;
			return;
		}
		
		// The count of serverName lines drives the loop, and every other list is read at the same
		// index, so each server record must have produced one entry in each list.
		int recCount = serverNames.size();
		String serverName;
		String description;
		String powerRating;
		String eventLoggingEnabled;
		String eventLoggingEnabled2;
		String managementIp;
		String firstPort;
		String lastPort;
		String adMaxPasswordAgeEnabled;
		String adMaxPasswordAgeEnabled2;
		String adMaxPasswordAge;
		String threadsPerPort;
		String buffersPerThread;
		String serverCacheTimeout;
		String localConcurrentIoLimit;
		String remoteConcurrentIoLimit;
		String maxTransmissionUnit;
		String ioBurstSize;
		String nonBlockingIoEnabled;
		String nonBlockingIoEnabled2;
		String ip;
		String bootPauseSecond;
		String maxBootSecond;
		String maxBootDevicesAllow;
		String vDiskCreatePacing;
		String licenseTimeout;
		
		for (int i = 0; i < recCount; i++) {
			serverName = (String)serverNames.get(i);
			description = (String)descriptions.get(i);
			powerRating = (String)powerRatings.get(i);
			eventLoggingEnabled = (String)eventLoggingEnabledList.get(i);
			managementIp = (String)managementIps.get(i);
			firstPort = (String)firstPorts.get(i);
			lastPort = (String)lastPorts.get(i);
			adMaxPasswordAgeEnabled = (String)adMaxPasswordAgeEnabledList.get(i);
			adMaxPasswordAge = (String)adMaxPasswordAges.get(i);
			threadsPerPort = (String)threadsPerPortList.get(i);
			buffersPerThread = (String)buffersPerThreadList.get(i);
			serverCacheTimeout = (String)serverCacheTimeouts.get(i);
			localConcurrentIoLimit = (String)localConcurrentIoLimits.get(i);
			remoteConcurrentIoLimit = (String)remoteConcurrentIoLimits.get(i);
			maxTransmissionUnit = (String)maxTransmissionUnits.get(i);
			ioBurstSize = (String)ioBurstSizes.get(i);
			nonBlockingIoEnabled = (String)nonBlockingIoEnabledList.get(i);
			ip = (String)ipAddresses.get(i);

			bootPauseSecond = (String)bootPauseSeconds.get(i);
			maxBootSecond = (String)maxBootSeconds.get(i);
			maxBootDevicesAllow = (String)maxBootDevicesAllowed.get(i);
			vDiskCreatePacing = (String)vDiskCreatePacings.get(i);
			licenseTimeout = (String)licenseTimeouts.get(i);
			
			
			
			// One extra serverstore command per server; if it fails or does not return exactly
			// three values, the three store columns stay as empty strings rather than "-".
			ArrayList storeData = getServerStore(serverName);
			String storeNames = "";
			String paths = "";
			String cachePaths = "";
			if ((storeData != null) && (storeData.size() == 3)) {
				storeNames = (String)storeData.get(0);
				paths = (String)storeData.get(1);
				cachePaths = (String)storeData.get(2);
			}
			
			eventLoggingEnabled2 = null;
			// Only the exact text "1" maps to "True"; "0", "-" or any other value maps to "False".
			// The same rule applies to the two flags below.
			if (eventLoggingEnabled.equals("1")) {
				eventLoggingEnabled2 = "True";
			} else {
				eventLoggingEnabled2 = "False";
			}
			
			adMaxPasswordAgeEnabled2 = null;
			if (adMaxPasswordAgeEnabled.equals("1")) {
				adMaxPasswordAgeEnabled2 = "True";
			} else {
				adMaxPasswordAgeEnabled2 = "False";
			}
			
			nonBlockingIoEnabled2 = null;
			if (nonBlockingIoEnabled.equals("1")) {
				nonBlockingIoEnabled2 = "True";
			} else {
				nonBlockingIoEnabled2 = "False";
			}
			
			// The order of these adds fixes the column order of the reported record. It differs
			// from parse order: ip comes fourth, and the three store columns follow managementIp.
			ArrayList record = new ArrayList();
			record.add(description);
			
			record.add(powerRating);
			record.add(eventLoggingEnabled2);
			record.add(ip);
			record.add(firstPort);
			record.add(lastPort);
			record.add(managementIp);
			record.add(storeNames);
			record.add(paths);
			record.add(cachePaths);
			record.add(adMaxPasswordAgeEnabled2);
			record.add(adMaxPasswordAge);
			record.add(threadsPerPort);
			record.add(buffersPerThread);
			record.add(serverCacheTimeout);
			record.add(localConcurrentIoLimit);
			record.add(remoteConcurrentIoLimit);
			record.add(maxTransmissionUnit);
			record.add(ioBurstSize);
			record.add(nonBlockingIoEnabled2);	
			record.add(bootPauseSecond);
			record.add(maxBootSecond);
			record.add(maxBootDevicesAllow);
			record.add(vDiskCreatePacing);
			record.add(licenseTimeout);
			
			// The record is reported under the server name.
			addNewMeasure(serverName, record);
			
		}

	}
	
	
	/**
	 * Runs "get serverstore" for one server and returns store names, paths and cache paths, each
	 * comma-joined across records and "-" when absent. It returns null with configError set when
	 * output is empty or holds an error line.
	 */
	private ArrayList getServerStore(String serverName) {
	
		String cmd = runAs + "\"" + mcli_path + " get serverstore -p servername=" + serverName + "\"";
	    ArrayList data = getMeasures(cmd);
	    if ((data == null) || (data.size() == 0)) {
	    	configError = true;
	    	return null;
	    }
	    
	    String line;
		
	    String storeNames = "";
	    String paths = "";
	    String cachePaths = "";
	    
	    boolean validFlag = true;
	    boolean getPath = false;
	    boolean getCachePath = false;
	    
		int size = data.size();
		for (int i = 0; i < size; i++) {
			line = (String)data.get(i);
			// Skipped lines (blank, header, "Record") end a cache path span, so it cannot run into
			// the next record; the path span ends only at a "cachePath:" line.
			if ((line == null) || (line.length() == 0)) {
				getCachePath = false;
				continue;
			}
			if (line.startsWith("Executing")) {
				getCachePath = false;
				continue;
			}
			if (line.startsWith("Get succeeded")) {
				getCachePath = false;
				continue;
			}
			if (line.startsWith("Record")) {
				getCachePath = false;
				continue;
			}
			
			line = line.trim(); 

			if ((line.startsWith("***Error,")) || (line.indexOf("***Error,") > -1)) {
				validFlag = false;
				break;
			}
			
			int idx = line.indexOf(":");
			if (idx > 0) {

				 if (line.startsWith("storeName:")) {
					String storeName_tmp = line.substring(idx + 1);
					String storeName = "";
					if ((storeName_tmp == null) || (storeName_tmp.length() == 0)) {
						storeName = "-";
					} else {
						storeName = storeName_tmp.trim();
					}
					
					// Values from several records are comma-joined, e.g. storeName "A" then "B"
					// gives "A,B"; an empty value adds "-" in its place.
					if ((storeNames == null) || (storeNames.length() == 0)) {
						storeNames = storeName;
					} else {
						storeNames += ("," + storeName);
					}
				} 
				else if (line.startsWith("path:")) {
					getPath = true;
					
					String path_tmp = line.substring(idx + 1);
						
					String path = "";
					if ((path_tmp == null) || (path_tmp.length() == 0)) {
						path = "-";
					} else {
						path = path_tmp.trim();
					}
					
					if ((paths == null) || (paths.length() == 0)) {
						paths = path;
					} else {
						paths += ("," + path);
					}
					continue;
				} 
				else if (line.startsWith("cachePath:")) {
					getPath = false;
					getCachePath = true;
					
					String cachePath_tmp = line.substring(idx + 1);
						
					String cachePath = "";
					if ((cachePath_tmp == null) || (cachePath_tmp.length() == 0)) {
						cachePath = "-";
					} else {
						cachePath = cachePath_tmp.trim();
					}
					
					if ((cachePaths == null) || (cachePaths.length() == 0)) {
						cachePaths = cachePath;
					} else {
						cachePaths += ("," + cachePath);
					}
					continue;
				}
		}
			// path values may continue on the following lines
			if (getPath) {
				// Continuation text joins the end of the combined string, that is, the most recent
				// path.
				paths += line;
			}
			
			if (getCachePath) {
				cachePaths += line;
			}
			
	    }
		    
			if (validFlag == false) {
				configError = true;
				return null;
			}
			
			// Placeholders keep each of the three columns non-empty when the output lacked that
			// field.
			if ((storeNames == null) || (storeNames.length() == 0)) {
				storeNames = "-";
			}
			
			if ((paths == null) || (paths.length() == 0)) {
				paths = "-";
			}
			
			if ((cachePaths == null) || (cachePaths.length() == 0)) {
				cachePaths = "-";
			}
			
			ArrayList storeData = new ArrayList();
			storeData.add(storeNames);
			storeData.add(paths);
			storeData.add(cachePaths);
			
			return storeData;
			
	}
			
	/**
	 * getExecOutputLines must return at least two elements; element 0 is taken as the list of
	 * output lines. A shorter result or an empty line list returns null, which callers treat as a
	 * configuration error.
	 */
	private ArrayList getMeasures(String cmd) {
	
		ArrayList data = egu.getExecOutputLines(cmd);
		if ((data == null) || (data.size() < 2)) {
				return null;
		}
	
		ArrayList outputData = (ArrayList) data.get(0);
		if ((outputData == null) || (outputData.size() <= 0))
			return null;
		
		return outputData;
			
	}
	
	/**
	 * Sets mcli_path for this cycle. A missing, "none", "default" or "null" parameter triggers a
	 * lookup of the install directory in the CitrixHomeHelper.citrixHomeHash map keyed by
	 * reportingName. On a miss, getPathFromRegistry with "PvsMcliPath.vbs" fills the map, so later
	 * cycles reuse the cached directory.
	 */
	private void setRealCmd() {
		
		String tmpStr = "";
		
		if ((paramCmd == null) || (paramCmd.length() <= 0) || (paramCmd.equalsIgnoreCase("none")) || (paramCmd.equalsIgnoreCase("default")) || (paramCmd.equalsIgnoreCase("null"))) {
			// With an agent, reportingName alone is enough for the lookup. Agentless mode is
			// handled only with perfmon and first needs the NetBIOS name from checkNbt.
			if (meAgentless == false) {
				String homePath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (homePath == null) {
					CitrixHomeHelper cHomeHelper = new CitrixHomeHelper(reportingName,meAgentless);
					cHomeHelper.getPathFromRegistry("PvsMcliPath.vbs");
					homePath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (homePath != null) {
						tmpStr = homePath;
					}
				}
				else
					tmpStr = homePath;
			} else if (isPerfmon) {
				checkNbt();
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);				
						// Returning here leaves mcli_path at its previous value, which is empty on
						// the first cycle.
						return;
				}
				String homePath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (homePath == null) {
					CitrixHomeHelper cHomeHelper = new CitrixHomeHelper(nbtName,reportingName,true);
					cHomeHelper.getPathFromRegistry("PvsMcliPath.vbs");
					homePath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (homePath != null) {
						tmpStr = homePath;
					}
				}
				else 
					tmpStr = homePath;
			}
			// If no directory was found, tmpStr is empty and the result is just "\mcli.exe".
			mcli_path = tmpStr + "\\" + "mcli.exe";
		}else {
			// Strips one trailing separator before appending the exe name, e.g. "D:/tools/"
			// becomes "D:/tools" and then "D:/tools\mcli.exe". paramCmd itself is rewritten, so
			// the trim happens only once.
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int idx = paramCmd.lastIndexOf("\\");
				if (idx > 0) {
					paramCmd = paramCmd.substring(0, idx);
				} else {
					idx = paramCmd.lastIndexOf("/");
					if (idx > 0) {
						paramCmd = paramCmd.substring(0, idx);
					}
				}
			}
			mcli_path = paramCmd + "\\" + "mcli.exe";
		}
			
}	
	
	public static void main(String[]args) {
		System.out.println("Hello World!");
	}
	
}
