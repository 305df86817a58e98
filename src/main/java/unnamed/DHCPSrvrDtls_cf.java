/*
 * Collects DHCP server configuration from the text output of a PowerShell script and reports it as
 * one row of string values per server. computeMeasures runs the script through a helper.
 * splitDataForEachDHCPSrvr cuts the output into one line list per server, and
 * getDataSgmntsForSngleDHCPSrvr cuts each list into server, IPv4 and IPv6 text segments. Three
 * extract methods then turn each segment into a key/value map. The segment keys and value keys are
 * shared static constants, so the method that writes a map and the method that reads it must use
 * the same constant. All parsing matches line prefixes on lower-cased, trimmed text, and each
 * stage catches its own exceptions and returns whatever it had built so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DHCPSrvrDtls_cf extends GenericTest
{
	/**
	 * for debugging
	 */
	static boolean isDebug = false;
	
	/**
	 * for debugging
	 */
	static boolean isDebug_methodEntryExit = false;

	/**
	 * Prefix of every log source string, which takes the form "DHCPSrvrDtls_cf.methodName".
	 */
	static final String className = "DHCPSrvrDtls_cf";

	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_DEBUG = "DEBUG";
	/**
	 * Separates the message from the stack text in exception logs. It is also the StringTokenizer
	 * delimiter the extract methods split segments on, so segments must be built with "\n" after
	 * each line, as getDataSgmntsForSngleDHCPSrvr does.
	 */
	static final String delimiter = "\n";

	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "dhcpServerInfo.ps1";
	/**
	 * Signed copy of the script. computeMeasures uses it in place of the plain copy when signed
	 * scripts are enabled. Both paths are fixed when the class loads, from the install directory.
	 */
	static final String CONST_SIGNED_PS_SCRIPT_LOCATION	= EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Keys of the map that getDataSgmntsForSngleDHCPSrvr builds and computeMeasures reads back. A
	 * mismatch would make the lookup return null, which the extract methods treat as an empty
	 * segment.
	 */
	static final String CONST_SERVERINFO_SEGMNT_KEY = "serverInfo";
	static final String CONST_IPV4INFO_SEGMNT_KEY = "IPV4Info";
	static final String CONST_IPV6INFO_SEGMNT_KEY = "IPV6Info";

	/**
	 * Keys that the extract methods write and computeMeasures reads. A spelling difference between
	 * the two sides produces "-" for that value rather than an error.
	 */
	static final String CONST_MSRNM_SERVERNAME = "serverName";
	static final String CONST_MSRNM_DATABASEPATH = "databasePath";
	static final String CONST_MSRNM_BACKUPPATH = "backupPath";
	static final String CONST_MSRNM_ISAUTHERIZED = "isAutherized";

	static final String CONST_MSRNM_IPV4PROTOCOLVERSION = "ipv4protocolVersion";
	static final String CONST_MSRNM_IPV4AUDITLOGGING = "ipv4AuditLoging";
	static final String CONST_MSRNM_IPV4DYNAMICUPDATES = "IPV4dynamicUpdates";
	static final String CONST_MSRNM_IPV4DNSDYNAMICUPDATESACCORDINGTO = "ipv4dnsDynamicUpdatesAccordingTo";
	static final String CONST_MSRNM_IPV4LEASEDELETED = "IPV4leaseDeleted";
	static final String CONST_MSRNM_IPV4NAMEPROTECTION = "ipv4nameProtection";
	static final String CONST_MSRNM_NETWORKACCESSPROTECTION = "networkAccessProtection";
	static final String CONST_MSRNM_SERVERBEHAVIOR = "serverBehavior";
	static final String CONST_MSRNM_FILTERALLOWTYPE = "filterAllowType";
	static final String CONST_MSRNM_FILTERDENYTYPE = "filterDenyType";
	static final String CONST_MSRNM_DETECTIONATTEMPTS = "detectionAttempts";
	static final String CONST_MSRNM_IPV4AUDITLOGFILEPATH = "IPV4auditLogFilePath";
	static final String CONST_MSRNM_IPV4REGCREDENTIALSUSERNAME = "IPv4regCredentialsUserName";
	static final String CONST_MSRNM_IPV4REGCREDENTIALSDOMAIN = "IPV4regCredentialsDomain";
	static final String CONST_MSRNM_IPV4TOTALADDRESS = "ipv4TotalAddress";

	static final String CONST_MSRNM_IPV6PROTOCOLVERSION = "ipv6protocolVersion";
	static final String CONST_MSRNM_IPV6AUDITLOGGING = "ipv6auditLogging";
	static final String CONST_MSRNM_IPV6DYNAMICUPDATES = "IPV6dynamicUpdates";
	static final String CONST_MSRNM_IPV6DNSDYNAMICUPDATESACCORDINGTO = "IPV6dnsDynamicUpdatesAccordingTo";
	static final String CONST_MSRNM_IPV6LEASEDELETED = "IPV6leaseDeleted";
	static final String CONST_MSRNM_IPV6NAMEPROTECTION = "ipv6nameProtection";
	static final String CONST_MSRNM_IPV6AUDITLOGFILEPATH = "IPV6auditLogFilePath";
	static final String CONST_MSRNM_IPV6REGCREDENTIALSUSERNAME = "ipv6regCredentialsUserName";
	static final String CONST_MSRNM_IPV6REGCREDENTIALSDOMAIN = "ipv6regCredentialsDomain";
	static final String CONST_MSRNM_IPV6TOTALADDRESSES = "ipv6TotalAddresses";

	/**
	 * Hands args to the base class, then sets the measure count and the config-info flag on it
	 * before any measures are computed.
	 */
	public DHCPSrvrDtls_cf(String[] args) {
		super(args);
		setMeasureCount(27);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Runs the script once and adds one row per server block, using the server name as the
	 * descriptor. The configInfo argument is never read here. An exception stops the remaining
	 * servers and sets configError, but rows added before it stay.
	 */
	@Override
	public void computeMeasures(Hashtable configInfo) {
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Entered");
		}
		try {
			String command = null;
			List executionResultList = null;
			DHCPConfigTstHelper dhcpCnfgTstHelperObj = new DHCPConfigTstHelper();
			// When the helper's OS check fails, nothing runs: no rows are added and configError
			// stays unset.
			if (dhcpCnfgTstHelperObj.checkOSRequrmnt(reportingName, meAgentless, this)) {
				// The path is wrapped in quotes so that an install directory containing spaces
				// reaches powershell.exe as a single argument.
				command = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
				// The signed script path replaces the plain one instead of being added to it.
				if(EgMainAgent.isPSSignedScriptEnabled){
					command = CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				}
				executionResultList = dhcpCnfgTstHelperObj.executePwrShlScript(command, this);
				
				// Each element is an ArrayList of raw script lines for one server, which the loop
				// casts back.
				List splittedAllDHCPSrvrData = splitDataForEachDHCPSrvr(executionResultList);
				Map dataSegmentsMap = null;
				Map serverInfoMap = null;
				Map ipv4InfoMap = null;
				Map ipv6InfoMap = null;
				List singleDHCPSrvrData = null;
				String descriptor = null;
				List measureList = null;
				for (int i = 0; i < splittedAllDHCPSrvrData.size(); i++) {
					singleDHCPSrvrData = (ArrayList) splittedAllDHCPSrvrData.get(i);
					// If segmenting throws, the returned map lacks keys. Each get then yields
					// null, the extract methods return empty maps for null, and every value in the
					// row becomes "-".
					dataSegmentsMap = getDataSgmntsForSngleDHCPSrvr(singleDHCPSrvrData);
					serverInfoMap = extractDHCPServerInformation((String) dataSegmentsMap.get(CONST_SERVERINFO_SEGMNT_KEY));
					ipv4InfoMap = extractIPV4ProtocolInfo((String) dataSegmentsMap.get(CONST_IPV4INFO_SEGMNT_KEY));
					ipv6InfoMap = extractIPV6ProtocolInfo((String) dataSegmentsMap.get(CONST_IPV6INFO_SEGMNT_KEY));
					measureList = new ArrayList();
					
					// The descriptor is null when the block has no "Server Name" line.
					descriptor = (String) serverInfoMap.get(CONST_MSRNM_SERVERNAME);
					String databasePath = (String) serverInfoMap.get(CONST_MSRNM_DATABASEPATH);
					String backupPath = (String) serverInfoMap.get(CONST_MSRNM_BACKUPPATH);
					String isAutherized = (String) serverInfoMap.get(CONST_MSRNM_ISAUTHERIZED);
					
					String ipv4protocolVersion = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4PROTOCOLVERSION);
					String ipv4AuditLoging = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4AUDITLOGGING);
					String ipv4dynamicUpdates = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4DYNAMICUPDATES);
					String ipv4dnsDynamicUpdatesAccordingTo = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4DNSDYNAMICUPDATESACCORDINGTO);
					String ipv4leaseDeleted = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4LEASEDELETED);
					String ipv4nameProtection = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4NAMEPROTECTION);
					String networkAccessProtection = (String) ipv4InfoMap.get(CONST_MSRNM_NETWORKACCESSPROTECTION);
					String serverBehavior = (String) ipv4InfoMap.get(CONST_MSRNM_SERVERBEHAVIOR);
					String filterAllowType = (String) ipv4InfoMap.get(CONST_MSRNM_FILTERALLOWTYPE);
					String filterDenyType = (String) ipv4InfoMap.get(CONST_MSRNM_FILTERDENYTYPE);
					String detectionAttempts = (String) ipv4InfoMap.get(CONST_MSRNM_DETECTIONATTEMPTS);
					String IPV4auditLogFilePath = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4AUDITLOGFILEPATH);
					String IPv4regCredentialsUserName = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4REGCREDENTIALSUSERNAME);
					String IPV4regCredentialsDomain = (String) ipv4InfoMap.get(CONST_MSRNM_IPV4REGCREDENTIALSDOMAIN);
					
					String ipv6protocolVersion = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6PROTOCOLVERSION);
					String ipv6auditLogging = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6AUDITLOGGING);
					String IPV6dynamicUpdates = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6DYNAMICUPDATES);
					String IPV6dnsDynamicUpdatesAccordingTo = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6DNSDYNAMICUPDATESACCORDINGTO);
					String IPV6leaseDeleted = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6LEASEDELETED);
					String ipv6nameProtection = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6NAMEPROTECTION);
					String IPV6auditLogFilePath = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6AUDITLOGFILEPATH);
					String ipv6regCredentialsUserName = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6REGCREDENTIALSUSERNAME);
					String ipv6regCredentialsDomain = (String) ipv6InfoMap.get(CONST_MSRNM_IPV6REGCREDENTIALSDOMAIN);
					
					// Values carry no names, only positions, so inserting, removing or reordering
					// an add shifts every later value into a different measure. A missing value is
					// replaced with "-" so that each position is always filled.
					measureList.add(databasePath != null ? databasePath : "-");
					measureList.add(backupPath != null ? backupPath : "-");
					measureList.add(isAutherized != null ? isAutherized : "-");
					
					measureList.add(ipv4protocolVersion != null ? ipv4protocolVersion : "-");
					measureList.add(ipv4AuditLoging != null ? ipv4AuditLoging : "-");
					measureList.add(ipv4dynamicUpdates != null ? ipv4dynamicUpdates : "-");
					measureList.add(ipv4dnsDynamicUpdatesAccordingTo != null ? ipv4dnsDynamicUpdatesAccordingTo : "-");
					measureList.add(ipv4leaseDeleted != null ? ipv4leaseDeleted : "-");
					measureList.add(ipv4nameProtection != null ? ipv4nameProtection : "-");
					measureList.add(networkAccessProtection != null ? networkAccessProtection : "-");
					measureList.add(serverBehavior != null ? serverBehavior : "-");
					measureList.add(filterAllowType != null ? filterAllowType : "-");
					measureList.add(filterDenyType != null ? filterDenyType : "-");
					measureList.add(detectionAttempts != null ? detectionAttempts : "-");
					measureList.add(IPV4auditLogFilePath != null ? IPV4auditLogFilePath : "-");
					measureList.add(IPv4regCredentialsUserName != null ? IPv4regCredentialsUserName : "-");
					measureList.add(IPV4regCredentialsDomain != null ? IPV4regCredentialsDomain : "-");
					
					// The IPv6 map has no entries for network access protection, server behavior,
					// filters or conflict detection, so this block takes fewer values than the
					// IPv4 block.
					measureList.add(ipv6protocolVersion != null ? ipv6protocolVersion : "-");
					measureList.add(ipv6auditLogging != null ? ipv6auditLogging : "-");
					measureList.add(IPV6dynamicUpdates != null ? IPV6dynamicUpdates : "-");
					measureList.add(IPV6dnsDynamicUpdatesAccordingTo != null ? IPV6dnsDynamicUpdatesAccordingTo : "-");
					measureList.add(IPV6leaseDeleted != null ? IPV6leaseDeleted : "-");
					measureList.add(ipv6nameProtection != null ? ipv6nameProtection : "-");
					measureList.add(IPV6auditLogFilePath != null ? IPV6auditLogFilePath : "-");
					measureList.add(ipv6regCredentialsUserName != null ? ipv6regCredentialsUserName : "-");
					measureList.add(ipv6regCredentialsDomain != null ? ipv6regCredentialsDomain : "-");
					
					
					if (isDebug) {
						logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Descriptor: " + descriptor);
						logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "measureList: " + measureList);
					}
					// One row is added per server block. Two blocks carrying the same server name
					// each add their own row.
					addNewMeasure(descriptor, measureList);
				}
			}
		} catch (Exception e) {
			// Marks the run as failed. This is the only place in the class that sets configError.
			configError = true;
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".computeMeasures", e.getMessage() + delimiter + e.getStackTrace().toString());
			} else {
				e.printStackTrace();
			}
		}
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Exited");
		}
	}

	/**
	 * Groups raw script lines into one list per server. A block starts at each line whose
	 * lower-cased, trimmed text begins with "dhcp server information:" and runs until the next
	 * such line. Lines before the first marker are dropped, and with no marker at all an empty
	 * list is returned. Example: [x, "DHCP Server Information: ", a, b, "DHCP Server Information:
	 * ", c] becomes [[marker, a, b], [marker, c]], with lines kept in their original case.
	 */
	private List splitDataForEachDHCPSrvr(List scriptOutput) {
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".splitDataForEachDHCPSrvr", "Entered");
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".splitDataForEachDHCPSrvr", "Given argument:- scriptOutput: " + scriptOutput);
		}

		List splittedAllDHCPSrvrData = new ArrayList();

		try {
			List singleDHCPSrvrData = null;

			// trim removes the trailing space, so the marker is "dhcp server information:" and it
			// matches lines with or without trailing blanks.
			String dataMarker = "DHCP Server Information: ".toLowerCase().trim();
			// The end marker equals the start marker, so each new start line also closes the block
			// before it.
			String endDataMarker = dataMarker;
			boolean isEncounteredStartData = false;

			String currentLine = null;
			for (int i = 0; i < scriptOutput.size(); i++) {
				currentLine = (String) scriptOutput.get(i);
				// A null element throws here. The catch then returns only the blocks already
				// closed, and the open block is lost because the final flush is skipped.
				currentLine = currentLine.toLowerCase().trim();
				if (isEncounteredStartData) {
					if (currentLine.startsWith(endDataMarker)) {
						splittedAllDHCPSrvrData.add(singleDHCPSrvrData);
						singleDHCPSrvrData = new ArrayList();
						// The marker line opens the new block, and getDataSgmntsForSngleDHCPSrvr
						// later treats it as the start of that server's information segment.
						singleDHCPSrvrData.add((String) scriptOutput.get(i));
					} else {
						singleDHCPSrvrData.add((String) scriptOutput.get(i));
					}
				} else {
					if (currentLine.startsWith(dataMarker)) {
						isEncounteredStartData = true;
						singleDHCPSrvrData = new ArrayList();
						singleDHCPSrvrData.add((String) scriptOutput.get(i));
					}
				}
			}
			// The last block has no following marker to close it, so it is added here.
			if (isEncounteredStartData) {
				splittedAllDHCPSrvrData.add(singleDHCPSrvrData);
			}

		} catch (Exception e) {
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".splitDataForEachDHCPSrvr", e.getMessage() + delimiter + e.getStackTrace().toString());
			} else {
				e.printStackTrace();
			}
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".splitDataForEachDHCPSrvr", "splittedAllDHCPSrvrData: " + splittedAllDHCPSrvrData);
		}
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".splitDataForEachDHCPSrvr", "Exited");
		}
		return splittedAllDHCPSrvrData;
	}

	/**
	 * Splits one server's lines into three text segments with a small state machine that keeps one
	 * segment open at a time. The server segment starts at a line beginning "dhcp server
	 * information" and stops before a line exactly equal to "connections and server bindings",
	 * which is left out. The IPv4 and IPv6 segments start at a line that is exactly "ipv4" or
	 * "ipv6" and run through the first line beginning "available:", which is kept. Lines outside
	 * any segment are ignored. While a segment is open, start markers are not checked, so an
	 * "IPv6" line inside an open IPv4 segment goes into IPv4. A segment that appears twice is
	 * concatenated.
	 */
	private Map getDataSgmntsForSngleDHCPSrvr(List singleDHCPSrvrData) {
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".getDataSgmntsForSngleDHCPSrvr", "Entered");
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".getDataSgmntsForSngleDHCPSrvr", "Given argument:- singleDHCPSrvrData: " + singleDHCPSrvrData);
		}

		Map dataSegments = new HashMap();

		try {
			String currentLineData = null;

			StringBuffer serverInfo = new StringBuffer();
			StringBuffer ipv4Info = new StringBuffer();
			StringBuffer ipv6Info = new StringBuffer();

			String marker_SERVERINFO_SEGMNT = CONST_SERVERINFO_SEGMNT_KEY;
			String startMarker_serverInfo = "DHCP Server Information".toLowerCase().trim();
			// The end test uses equality, not a prefix test, so that line must hold nothing else.
			// Otherwise the server segment runs to the end of the block.
			String endMarker_serverInfo = "Connections and server bindings".toLowerCase().trim();

			String marker_IPV4INFO_SEGMNT = CONST_IPV4INFO_SEGMNT_KEY;
			String startMarker_ipv4Info = "IPv4".toLowerCase().trim();
			// IPv4 and IPv6 share the same end marker, so each segment closes at its own first
			// "Available:" line.
			String endMarker_ipv4Info = "Available:".toLowerCase().trim();

			String marker_IPV6INFO_SEGMNT = CONST_IPV6INFO_SEGMNT_KEY;
			String startMarker_ipv6Info = "IPv6".toLowerCase().trim();
			String endMarker_ipv6Info = "Available:".toLowerCase().trim();

			boolean isEncounteredSgmntStartData = false;
			// An empty string means no segment is open. It never equals any of the three keys.
			String currentSgmntMarker = "";

			for (int i = 0; i < singleDHCPSrvrData.size(); i++) {
				currentLineData = (String) singleDHCPSrvrData.get(i);
				if (isDebug) {
					logToErrorFile(CONST_DEBUG, className + ".getDataSgmntsForSngleDHCPSrvr", "currentLineData: " + currentLineData);
				}
				// markers are matched case-insensitively, the original line is kept in the segment
				String lowerLineData = currentLineData.toLowerCase().trim();
				if (isEncounteredSgmntStartData) {
					if (marker_SERVERINFO_SEGMNT.equals(currentSgmntMarker)) {
						if (endMarker_serverInfo.equals(lowerLineData)) {
							isEncounteredSgmntStartData = false;
							currentSgmntMarker = "";
						} else {
							serverInfo.append(currentLineData + "\n");
						}
					} else if (marker_IPV4INFO_SEGMNT.equals(currentSgmntMarker)) {
						// The closing line is appended before the segment is reset, so the
						// "Available:" line stays part of the segment.
						if (lowerLineData.startsWith(endMarker_ipv4Info)) {
							ipv4Info.append(currentLineData + "\n");
							isEncounteredSgmntStartData = false;
							currentSgmntMarker = "";
						} else {
							ipv4Info.append(currentLineData + "\n");
						}
					} else if (marker_IPV6INFO_SEGMNT.equals(currentSgmntMarker)) {
						if (lowerLineData.startsWith(endMarker_ipv6Info)) {
							ipv6Info.append(currentLineData + "\n");
							isEncounteredSgmntStartData = false;
							currentSgmntMarker = "";
						} else {
							ipv6Info.append(currentLineData + "\n");
						}
					}
				} else {
					if (lowerLineData.startsWith(startMarker_serverInfo)) {
						isEncounteredSgmntStartData = true;
						currentSgmntMarker = marker_SERVERINFO_SEGMNT;
						serverInfo.append(currentLineData + "\n");
					} else if (startMarker_ipv4Info.equalsIgnoreCase(lowerLineData)) {
						isEncounteredSgmntStartData = true;
						currentSgmntMarker = marker_IPV4INFO_SEGMNT;
						ipv4Info.append(currentLineData + "\n");
					} else if (startMarker_ipv6Info.equalsIgnoreCase(lowerLineData)) {
						isEncounteredSgmntStartData = true;
						currentSgmntMarker = marker_IPV6INFO_SEGMNT;
						ipv6Info.append(currentLineData + "\n");
					}
				}
			}
			// All three keys are always stored, with "" for a segment that never appeared. The
			// extract methods return an empty map for "".
			dataSegments.put(CONST_SERVERINFO_SEGMNT_KEY, serverInfo.toString());
			dataSegments.put(CONST_IPV4INFO_SEGMNT_KEY, ipv4Info.toString());
			dataSegments.put(CONST_IPV6INFO_SEGMNT_KEY, ipv6Info.toString());

		} catch (Exception e) {
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".getDataSgmntsForSngleDHCPSrvr", e.getMessage() + delimiter + e.getStackTrace().toString());
			} else {
				e.printStackTrace();
			}
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".getDataSgmntsForSngleDHCPSrvr", "dataSegments: " + dataSegments);
		}
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".getDataSgmntsForSngleDHCPSrvr", "Exited");
		}
		return dataSegments;
	}

	/**
	 * Reads four server values by line prefix. Most values are the text after the first colon,
	 * trimmed, so "Database Path : C:\dhcp" gives "C:\dhcp": the colon inside the path survives
	 * because only the first colon splits. A line without a colon yields the whole line trimmed,
	 * because indexOf returns -1 and -1 + 1 is 0. A repeated prefix overwrites the earlier value.
	 * A null or empty segment gives an empty map.
	 */
	private Map extractDHCPServerInformation(String serverInfoSegmentData) {
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".extractDHCPServerInformation", "Entered");
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".extractDHCPServerInformation", "Given arguments:- serverInfoSegmentData: " + serverInfoSegmentData);
		}

		Map serverInfo = new HashMap();

		try {
			if (serverInfoSegmentData != null && !"".equals(serverInfoSegmentData)) {
				String currentLine = "";
				// StringTokenizer skips empty tokens, so blank lines never reach the prefix
				// checks.
				StringTokenizer tokenizer = new StringTokenizer(serverInfoSegmentData, delimiter);
				while (tokenizer.hasMoreTokens()) {
					currentLine = tokenizer.nextToken();
					String lowerLine = currentLine.toLowerCase().trim();
					if (lowerLine.startsWith("server name")) {
						serverInfo.put(CONST_MSRNM_SERVERNAME, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("database path")) {
						serverInfo.put(CONST_MSRNM_DATABASEPATH, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("backup path")) {
						serverInfo.put(CONST_MSRNM_BACKUPPATH, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("dhcp server is")) {
						// The value is taken by position, skipping the phrase plus one separating
						// character. "DHCP Server is authorized" gives "authorized", provided the
						// line has no leading whitespace.
						serverInfo.put(CONST_MSRNM_ISAUTHERIZED, currentLine.substring("dhcp server is".length() + 1).trim());
					}
				}
			}
		} catch (Exception e) {
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".extractDHCPServerInformation", e.getMessage() + delimiter + e.getStackTrace().toString());

			} else {
				e.printStackTrace();
			}
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".extractDHCPServerInformation", "serverInfo: " + serverInfo);
		}
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".extractDHCPServerInformation", "Exited");
		}
		return serverInfo;
	}

	/**
	 * Uses the same prefix matching as the server segment, but some header lines pull the lines
	 * after them by position with nextToken. The dynamic-updates line takes the next three lines,
	 * network access protection takes the next one, and the credentials header takes the next two.
	 * A pulled line is stored only if it has the expected prefix. Otherwise it is discarded and
	 * never checked by the outer loop. Running out of lines throws NoSuchElementException, which
	 * is caught, and the keys parsed so far are kept.
	 */
	private Map extractIPV4ProtocolInfo(String ipv4InfoSegmentData) {
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV4ProtocolInfo", "Entered");
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV4ProtocolInfo", "Given arguments:- ipv4InfoSegmentData: " + ipv4InfoSegmentData);
		}

		Map ipv4Info = new HashMap();

		try {
			if (ipv4InfoSegmentData != null && !"".equals(ipv4InfoSegmentData)) {
				String currentLine = "";
				StringTokenizer tokenizer = new StringTokenizer(ipv4InfoSegmentData, delimiter);
				while (tokenizer.hasMoreTokens()) {
					currentLine = tokenizer.nextToken();
					String lowerLine = currentLine.toLowerCase().trim();
					// The segment's own opening "IPv4" line becomes the protocol-version value, so
					// this value is present whenever the segment exists.
					if ("IPv4".equalsIgnoreCase(lowerLine)) {
						ipv4Info.put(CONST_MSRNM_IPV4PROTOCOLVERSION, currentLine.trim());
					} else if (lowerLine.startsWith("dhcp audit logging is")) {
						// The line is trimmed before the phrase length plus one space is skipped,
						// so "  DHCP audit logging is Enabled" gives "Enabled".
						ipv4Info.put(CONST_MSRNM_IPV4AUDITLOGGING, currentLine.trim().substring("dhcp audit logging is".length() + 1));
					} else if (lowerLine.startsWith("enable dns dynamic updates")) {
						ipv4Info.put(CONST_MSRNM_IPV4DYNAMICUPDATES, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						// These three lines must directly follow, in this order: "Dynamically
						// update...", a line containing "lease deleted", then "Name protection".
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("dynamically update")) {
							// The whole trimmed line is stored here, not the text after a colon.
							ipv4Info.put(CONST_MSRNM_IPV4DNSDYNAMICUPDATESACCORDINGTO, currentLine.trim());
						}
						currentLine = tokenizer.nextToken();
						// This check uses contains rather than startsWith, so the phrase may
						// appear anywhere in the line.
						if (currentLine.toLowerCase().trim().contains("lease deleted")) {
							ipv4Info.put(CONST_MSRNM_IPV4LEASEDELETED, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("name protection")) {
							ipv4Info.put(CONST_MSRNM_IPV4NAMEPROTECTION, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
					} else if (lowerLine.startsWith("network access protection is")) {
						// The value comes from lowerLine, so it is stored in lower case. "Network
						// Access Protection is Disabled" gives "disabled".
						ipv4Info.put(CONST_MSRNM_NETWORKACCESSPROTECTION, lowerLine.substring("network access protection is".length() + 1));
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("dhcp server behavior")) {
							ipv4Info.put(CONST_MSRNM_SERVERBEHAVIOR, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}

					} else if (lowerLine.startsWith("enable allow list")) {
						ipv4Info.put(CONST_MSRNM_FILTERALLOWTYPE, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("enable deny list")) {
						ipv4Info.put(CONST_MSRNM_FILTERDENYTYPE, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("conflict detection attempts")) {
						ipv4Info.put(CONST_MSRNM_DETECTIONATTEMPTS, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("audit log file path")) {
						ipv4Info.put(CONST_MSRNM_IPV4AUDITLOGFILEPATH, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					} else if (lowerLine.startsWith("dns dynamic update registration credentials")) {
						// The header line carries no value. The user name and domain come from the
						// two lines after it.
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("user name")) {
							ipv4Info.put(CONST_MSRNM_IPV4REGCREDENTIALSUSERNAME, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("domain")) {
							ipv4Info.put(CONST_MSRNM_IPV4REGCREDENTIALSDOMAIN, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
					} else if (lowerLine.startsWith("total addresses")) {
						ipv4Info.put(CONST_MSRNM_IPV4TOTALADDRESS, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					}
				}
			}
		} catch (Exception e) {
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".extractIPV4ProtocolInfo", e.getMessage() + delimiter + e.getStackTrace().toString());

			} else {
				e.printStackTrace();
			}
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV4ProtocolInfo", "ipv4Info: " + ipv4Info);
		}
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV4ProtocolInfo", "Exited");
		}
		return ipv4Info;
	}

	/**
	 * Parses the IPv6 segment the same way as extractIPV4ProtocolInfo, with the same positional
	 * pulls after the dynamic-updates and credentials headers. There are fewer fields. Audit
	 * logging and the audit log file path are read from the lower-cased line, so those values are
	 * stored in lower case. Running out of lines is caught, and the partial map is returned.
	 */
	private Map extractIPV6ProtocolInfo(String ipv6InfoSegmentData) {
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV6ProtocolInfo", "Entered");
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV6ProtocolInfo", "Given arguments:- ipv6InfoSegmentData: " + ipv6InfoSegmentData);
		}

		Map ipv6Info = new HashMap();

		try {
			if (ipv6InfoSegmentData != null && !"".equals(ipv6InfoSegmentData)) {
				String currentLine = "";
				StringTokenizer tokenizer = new StringTokenizer(ipv6InfoSegmentData, delimiter);
				while (tokenizer.hasMoreTokens()) {
					currentLine = tokenizer.nextToken();
					String lowerLine = currentLine.toLowerCase().trim();
					if ("IPv6".equalsIgnoreCase(lowerLine)) {
						ipv6Info.put(CONST_MSRNM_IPV6PROTOCOLVERSION, currentLine.trim());
					} else if (lowerLine.startsWith("dhcp audit logging is")) {
						// "DHCP audit logging is Enabled" gives "enabled", because the value is
						// cut from the lower-cased, trimmed line.
						ipv6Info.put(CONST_MSRNM_IPV6AUDITLOGGING, lowerLine.substring("dhcp audit logging is".length() + 1));
					} else if (lowerLine.startsWith("enable dns dynamic updates")) {
						ipv6Info.put(CONST_MSRNM_IPV6DYNAMICUPDATES, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("dynamically update")) {
							ipv6Info.put(CONST_MSRNM_IPV6DNSDYNAMICUPDATESACCORDINGTO, currentLine.trim());
						}
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().contains("lease deleted")) {
							ipv6Info.put(CONST_MSRNM_IPV6LEASEDELETED, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("name protection")) {
							ipv6Info.put(CONST_MSRNM_IPV6NAMEPROTECTION, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
					} else if (lowerLine.startsWith("audit log file path")) {
						ipv6Info.put(CONST_MSRNM_IPV6AUDITLOGFILEPATH, lowerLine.substring("audit log file path".length()).trim());
					} else if (lowerLine.startsWith("dns dynamic update registration credentials")) {
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("user name")) {
							ipv6Info.put(CONST_MSRNM_IPV6REGCREDENTIALSUSERNAME, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
						currentLine = tokenizer.nextToken();
						if (currentLine.toLowerCase().trim().startsWith("domain")) {
							ipv6Info.put(CONST_MSRNM_IPV6REGCREDENTIALSDOMAIN, currentLine.substring(currentLine.indexOf(':') + 1).trim());
						}
					} else if (lowerLine.startsWith("total addresses")) {
						ipv6Info.put(CONST_MSRNM_IPV6TOTALADDRESSES, currentLine.substring(currentLine.indexOf(':') + 1).trim());
					}
				}
			}
		} catch (Exception e) {
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".extractIPV6ProtocolInfo", e.getMessage() + delimiter + e.getStackTrace().toString());

			} else {
				e.printStackTrace();
			}
		}
		if (isDebug) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV6ProtocolInfo", "ipv4Info: " + ipv6Info);
		}
		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".extractIPV6ProtocolInfo", "Exited");
		}
		return ipv6Info;
	}

	/**
	 * Standalone entry point: builds the test and, when at least two arguments are given, reads
	 * the two debug flags and copies them to the helper class. It then runs once with an empty
	 * table. Boolean.valueOf yields true only for "true" in any case, so any other text turns a
	 * flag off. The flags are static, so setting them after construction still affects this run.
	 */
	public static void main(String[] args) {
		DHCPSrvrDtls_cf metric = new DHCPSrvrDtls_cf(args);
		if (args != null && args.length >= 2) {
			isDebug = Boolean.valueOf(args[0]);
			DHCPConfigTstHelper.isDebug = isDebug;
			isDebug_methodEntryExit = Boolean.valueOf(args[1]);
			DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
		}
		Hashtable configInfo = new Hashtable();
		metric.computeMeasures(configInfo);
	}

}
