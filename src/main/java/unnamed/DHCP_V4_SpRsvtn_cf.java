/*
 * Runs a PowerShell script that reports DHCP IPv4 scope reservations and turns each line of its
 * output into one configuration measure row. computeMeasures chooses the script path and gets the
 * output lines from DHCPConfigTstHelper. It splits each line into "key: value" fields and passes
 * the chosen values to addNewMeasure under a "server : scope : reservation" descriptor. One set,
 * shared across the whole loop, records server/scope pairs that have child rows, so a plain scope
 * row that comes after them is dropped. main runs the test once and can switch on debug logging
 * first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DHCP_V4_SpRsvtn_cf extends GenericTest {

	/**
	 * Static, so the value main sets applies to every instance; main also copies it into
	 * DHCPConfigTstHelper.
	 */
	static boolean isDebug = false;// for debugging purpose

	static boolean isDebug_methodEntryExit = false;// for debugging purpose

	final static String className = "DHCP_V4_SpRsvtn_cf";

	final static String CONST_EXCEPTION = "EXCEPTION";

	final static String CONST_DEBUG = "DEBUG";

	final static String CONST_COMMAND = "powershell.exe";

	final static String CONST_PS_FILENAME = "DHCP_V4_ScpRsvrtns.ps1";

	/**
	 * Built once at class load from the install directory, using Windows separators. It is used in
	 * place of CONST_PS_SCRIPT_LOCATION only when EgMainAgent.isPSSignedScriptEnabled is set.
	 */
	final static String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\"
			+ CONST_PS_FILENAME;

	final static String CONST_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Constructor
	 */
	public DHCP_V4_SpRsvtn_cf(String[] args) {
		super(args);
		// Twelve measures are declared, while each row list built below holds eleven values; the
		// descriptor is passed to addNewMeasure separately.
		setMeasureCount(12);
		setConfigInfoTestFlag(true);

	}

	/**
	 * The Hashtable argument is never read; results leave only through addNewMeasure and the
	 * configError flag.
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

			// When the helper rejects the platform or agentless mode, the method ends with no rows
			// and without setting configError.
			if (performCalc) {

				// The quotes keep an install directory that contains spaces as one command
				// argument.
				String executionStr = CONST_COMMAND + " " + "\""
						+ CONST_PS_SCRIPT_LOCATION + "\"";

				if (EgMainAgent.isPSSignedScriptEnabled)
					executionStr = CONST_COMMAND + " " + "\""
							+ CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";

				List psScriptResult = dhcpTstHlpr.executePwrShlScript(
						executionStr, this);
				// Kept across all output lines, so the skip test below depends on line order: a
				// child row has to come before its scope row to suppress it.
				Set unmanagedIpScope = new HashSet();

				for (int scriptrsltCtr = 0; scriptrsltCtr < psScriptResult
						.size(); scriptrsltCtr++) {

					List scopesList = new ArrayList();

					// Each field starts as "-", so a key that is absent from the line still leaves
					// a placeholder in the row.
					String serverName = "-";
					String PROTOCOLVERSION = "-";
					String SCOPETYPE = "-";
					String PARENTSCOPETYPE_NAME = "-";
					String SCOPEIPSCOPENAME = "-";
					String RESERVATIONNAME = "-";
					String IPADDRESS = "-";
					String MACADDRESS = "-";
					String SUPPORTEDTYPES = "-";

					String DESCRIPTION = "-";
					String ENABLEDNSDYNAMICUPDATES = "-";
					String ACCORDINGTO = "-";
					String DNSAPTRRECORDS = "-";
					String NAMEPROTECTION = "-";

					String tempMeasure = (String) psScriptResult
							.get(scriptrsltCtr);

					// A case-insensitive prefix test with no trim. break drops the remaining
					// lines, but rows already passed to addNewMeasure stay.
					if (tempMeasure.toLowerCase().startsWith("error")) {

						if (isDebug) {
							logToErrorFile(CONST_EXCEPTION, className
									+ ".computeMeasures", "Issue while "
									+ "executing the power shell script : '"
									+ CONST_PS_SCRIPT_LOCATION);
						}
						break;
					}

					// StringTokenizer treats each '@' as a delimiter on its own, so "@@@" and any
					// run of '@' collapse into one separator, and a value that contains '@' would
					// be split.
					StringTokenizer st = new StringTokenizer(tempMeasure, "@@@");
					String indvElement = "";

					while (st.hasMoreTokens()) {

						indvElement = st.nextToken();

						if ((indvElement.toLowerCase().trim())
								.startsWith("server name")) {
							serverName = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("protocolversion")) {
							PROTOCOLVERSION = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("scopetype")) {
							SCOPETYPE = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("parentscopetype/name")) {
							PARENTSCOPETYPE_NAME = indvElement
									.substring(indvElement.indexOf(":") + 1)
									.trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("scopeipscopename")) {
							SCOPEIPSCOPENAME = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("reservationname")) {
							RESERVATIONNAME = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("ipaddress")) {
							IPADDRESS = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("macaddress")) {
							MACADDRESS = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("supportedtypes")) {
							SUPPORTEDTYPES = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("description")) {
							DESCRIPTION = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("enablednsdynamicupdates")) {
							ENABLEDNSDYNAMICUPDATES = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("accordingto")) {
							ACCORDINGTO = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("dnsaptrrecords")) {
							DNSAPTRRECORDS = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("nameprotection")) {
							NAMEPROTECTION = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

					} // END OF WHILE

					// Any row whose parent is not "N/A" marks its server:scope pair as having
					// children. This includes a row where the field was missing and is still "-".
					if (!"N/A".equalsIgnoreCase(PARENTSCOPETYPE_NAME.trim())) {
						unmanagedIpScope.add(serverName + ":" + SCOPEIPSCOPENAME);
					}

					if (!("Scope".equalsIgnoreCase(SCOPETYPE)
							&& "N/A".equalsIgnoreCase(PARENTSCOPETYPE_NAME
									.trim()) && unmanagedIpScope
							.contains(serverName + ":" + SCOPEIPSCOPENAME))) {

						// The order of adds is the measure order. Server, scope name and
						// reservation name stay out of the list and go only into the descriptor.
						scopesList.add(PROTOCOLVERSION);
						scopesList.add(PARENTSCOPETYPE_NAME);
						scopesList.add(SCOPETYPE);
						scopesList.add(IPADDRESS);
						scopesList.add(MACADDRESS);
						scopesList.add(DESCRIPTION);
						scopesList.add(SUPPORTEDTYPES);
						scopesList.add(ENABLEDNSDYNAMICUPDATES);
						scopesList.add(ACCORDINGTO);
						scopesList.add(DNSAPTRRECORDS);
						scopesList.add(NAMEPROTECTION);

						if (isDebug) {

							logToErrorFile(
									CONST_DEBUG,
									className + ".computeMeasures",
									"Reservation Details Descripter Name : "
											+ serverName + " : "
											+ SCOPEIPSCOPENAME + " : "
											+ RESERVATIONNAME);
							logToErrorFile(CONST_DEBUG, className
									+ ".computeMeasures", "measureList: "
									+ scopesList);
						}
						// The descriptor uses " : " with spaces, unlike the key stored in
						// unmanagedIpScope.
						addNewMeasure(serverName + " : " + SCOPEIPSCOPENAME + " : " + RESERVATIONNAME , scopesList);
					}

				} // end of for scriptrsltCtr -> psScriptResult.size() loop

			}

		} catch (Exception e) {
			// Any exception sets configError, including a ClassCastException from an output entry
			// that is not a String. This method does not withdraw rows added before the exception.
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

		DHCP_V4_SpRsvtn_cf dhcpScpPrptes = new DHCP_V4_SpRsvtn_cf(args);
		Hashtable htResults = new Hashtable();
		if ((args != null) && (args.length >= 2)) {

			// Boolean.valueOf gives true only for "true" in any case; any other text turns the
			// flag off.
			isDebug = (Boolean.valueOf(args[0])).booleanValue();
			// The helper keeps its own static flags, so they are copied to keep its logging in
			// step.
			DHCPConfigTstHelper.isDebug = isDebug;

			isDebug_methodEntryExit = (Boolean.valueOf(args[1])).booleanValue();
			DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;

		}

		// Runs the test once after the flags are set; the constructor has already run with the
		// same args.
		dhcpScpPrptes.computeMeasures(htResults);

	} // end of main

} // end of DHCP_V4_SpRsvtn_cf class
