/*
 * Runs a PowerShell script that reports DHCP IPv6 scope and lease details and adds one measure row
 * for every line of its output. computeMeasures chooses the script path and gets the lines through
 * DHCPConfigTstHelper. It splits each line into "key: value" fields, copies twenty of them into a
 * list in a fixed order, and calls addNewMeasure under a "server : scope" descriptor. There is no
 * filtering: every line up to an error line becomes a row. main can turn on debug logging before
 * it runs the test once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DHCP_V6_ScpInfo_cf extends GenericTest {

	/**
	 * Static, so main's setting reaches every instance; main copies it into DHCPConfigTstHelper as
	 * well.
	 */
	static boolean isDebug = false;// for debugging purpose

	static boolean isDebug_methodEntryExit = false;// for debugging purpose

	final static String className = "DHCP_V6_ScpInfo_cf";

	final static String CONST_EXCEPTION = "EXCEPTION";

	final static String CONST_DEBUG = "DEBUG";

	final static String CONST_COMMAND = "powershell.exe";

	final static String CONST_PS_FILENAME = "DHCP_V6_ScpInfo.ps1";

	/**
	 * Resolved once at class load with Windows separators. It is chosen over
	 * CONST_PS_SCRIPT_LOCATION only when EgMainAgent.isPSSignedScriptEnabled is set.
	 */
	final static String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\"
			+ CONST_PS_FILENAME;

	final static String CONST_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Constructor
	 */
	public DHCP_V6_ScpInfo_cf(String[] args) {
		super(args);
		// Twenty-one measures are declared, while each row list below carries twenty values; the
		// descriptor travels separately.
		setMeasureCount(21);
		setConfigInfoTestFlag(true);

	}

	/**
	 * The Hashtable parameter is not read; output goes through addNewMeasure, and failures go
	 * through configError.
	 */
	public void computeMeasures(Hashtable hashtable) {

		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".computeMeasures",
					"Entered");
		}

		try {

			DHCPConfigTstHelper dhcpTstHlpr = new DHCPConfigTstHelper();

			// check the platform and agentless status
			boolean performCalc = dhcpTstHlpr
					.checkOSRequrmnt(reportingName, meAgentless, this);

			// If the helper rejects the platform or agentless mode, no rows are added and
			// configError stays unchanged.
			if (performCalc) {

				// The quotes keep a script path that contains spaces as a single argument to
				// powershell.exe.
				String executionStr = CONST_COMMAND + " " + "\""
						+ CONST_PS_SCRIPT_LOCATION + "\"";

				if (EgMainAgent.isPSSignedScriptEnabled)
					executionStr = CONST_COMMAND + " " + "\""
							+ CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";

				// A null result or an entry that is not a String throws inside the try, which sets
				// configError.
				List psScriptResult = dhcpTstHlpr.executePwrShlScript(
						executionStr, this);

				for (int scriptrsltCtr = 0; scriptrsltCtr < psScriptResult
						.size(); scriptrsltCtr++) {

					List scopesList = new ArrayList();

					// Defaults of "-" make a key missing from a line show as a placeholder, not as
					// an empty or stale value. Each line gets fresh variables.
					String serverName = "-";
					String scopeName = "-";
					String protocolVersion = "-";
					String prefix = "-";
					String preference = "-";
					String availableStartRange = "-";
					String availableEndRange = "-";
					String description = "-";
					String preferredLifetime = "-";
					String validLifetime = "-";
					String clientIpv6Address = "-";
					String leaseHostName = "-";
					String leaseExpiration = "-";
					String iaid = "-";
					String leaseAddressType = "-";
					String uniqueId = "-";
					String leaseDescription = "-";
					String exeStartEndIpAddress = "-";
					String enableDnsDynamicUpdates = "-";
					String accordingTo = "-";
					String dnsAPtrRecords = "-";
					String nameProtection = "-";

					String tempMeasure = (String) psScriptResult
							.get(scriptrsltCtr);

					// Case-insensitive and untrimmed. break skips every later line, while rows
					// added from earlier lines remain.
					if (tempMeasure.toLowerCase().startsWith("error")) {

						if (isDebug) {
							logToErrorFile(CONST_EXCEPTION, className
									+ ".computeMeasures", "Issue while "
									+ "executing the power shell script : '"
									+ CONST_PS_SCRIPT_LOCATION);
						}
						break;
					}

					// Each '@' is a separate delimiter for StringTokenizer, so "@@@" behaves like
					// any run of '@' characters, and a value that holds '@' would be split into
					// extra tokens.
					StringTokenizer st = new StringTokenizer(tempMeasure, "@@@");
					String indvElement = "";

					while (st.hasMoreTokens()) {
						indvElement = st.nextToken();

						// Matching uses the lowercased, trimmed key prefix. The similar keys here
						// do not shadow each other: "prefix", "preference" and "preferredlifetime"
						// differ by their fifth letter, and "leasedescription" does not start with
						// "description".
						if ((indvElement.toLowerCase().trim())
								.startsWith("server name")) {
							serverName = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("scopename")) {
							scopeName = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("protocolversion")) {
							protocolVersion = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("prefix")) {
							prefix = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("preference")) {
							preference = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("availablestartrange")) {
							availableStartRange = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("availableendrange")) {
							availableEndRange = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("description")) {
							description = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("preferredlifetime")) {
							preferredLifetime = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("validlifetime")) {
							validLifetime = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("clientipv6address")) {
							// Only the first colon is cut, so later colons survive.
							// "clientipv6address: fe80::1" yields "fe80::1", and "leaseexpiration:
							// 10:30:00" yields "10:30:00".
							clientIpv6Address = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("leasehostname")) {
							leaseHostName = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("leaseexpiration")) {
							leaseExpiration = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("iaid")) {
							iaid = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("leaseaddresstype")) {
							leaseAddressType = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("uniqueid")) {
							uniqueId = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("leasedescription")) {
							leaseDescription = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("exestart_endipaddress")) {
							exeStartEndIpAddress = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("enablednsdynamicupdates")) {
							enableDnsDynamicUpdates = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("accordingto")) {
							accordingTo = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("dnsaptrrecords")) {
							dnsAPtrRecords = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("nameprotection")) {
							nameProtection = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

					} // END OF WHILE

					// Position in this list is the measure position. serverName and scopeName are
					// left out because they form the descriptor.
					scopesList.add(protocolVersion);
					scopesList.add(prefix);
					scopesList.add(preference);
					scopesList.add(availableStartRange);
					scopesList.add(availableEndRange);
					scopesList.add(description);
					scopesList.add(preferredLifetime);
					scopesList.add(validLifetime);
					scopesList.add(clientIpv6Address);
					scopesList.add(leaseHostName);
					scopesList.add(leaseExpiration);
					scopesList.add(iaid);
					scopesList.add(leaseAddressType);
					scopesList.add(uniqueId);
					scopesList.add(leaseDescription);
					scopesList.add(exeStartEndIpAddress);
					scopesList.add(enableDnsDynamicUpdates);
					scopesList.add(accordingTo);
					scopesList.add(dnsAPtrRecords);
					scopesList.add(nameProtection);

					if (isDebug) {

						logToErrorFile(CONST_DEBUG, className
								+ ".computeMeasures",
								"DHCP IP6  Scope Details Descripter Name: "
										+ serverName + " : " + scopeName);
						logToErrorFile(CONST_DEBUG, className
								+ ".computeMeasures", "measureList: "
								+ scopesList);
					}
					// Every parsed line reaches this call. Two lines with the same server and
					// scope produce the same descriptor string.
					addNewMeasure(serverName + " : " + scopeName, scopesList);

				} // end of for scriptrsltCtr -> psScriptResult.size() loop

			}

		} catch (Exception e) {
			// Any exception sets configError. Rows added before the failure are not removed here.
			configError = true;
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION,
						className + ".computeMeasures", e.getMessage() + "\n"
								+ e.getStackTrace());
				e.printStackTrace();

			} else {
				e.printStackTrace();
			}

		}

		if (isDebug_methodEntryExit) {
			logToErrorFile(CONST_DEBUG, className + ".computeMeasures",
					"Exited");
		}

	} // end of method

	public static void main(String[] args) {

		DHCP_V6_ScpInfo_cf dhcpScpPrptes = new DHCP_V6_ScpInfo_cf(args);
		Hashtable htResults = new Hashtable();
		if ((args != null) && (args.length >= 2)) {

			// Boolean.valueOf returns true only for "true", ignoring case; anything else clears
			// the flag.
			isDebug = (Boolean.valueOf(args[0])).booleanValue();
			// DHCPConfigTstHelper has separate static flags, which are copied so its logging
			// matches this class.
			DHCPConfigTstHelper.isDebug = isDebug;

			isDebug_methodEntryExit = (Boolean.valueOf(args[1])).booleanValue();
			DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;

		}

		// A single run, made after both flags are set; the constructor has already used the same
		// args.
		dhcpScpPrptes.computeMeasures(htResults);

	} // end of main
} // end of DHCP_V6_ScpInfo_cf class
