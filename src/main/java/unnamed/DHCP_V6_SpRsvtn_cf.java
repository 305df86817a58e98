/*
 * Runs a PowerShell script that reports DHCP IPv6 reservations and adds one measure row for each
 * output line. computeMeasures picks the plain or signed script path and gets the lines from
 * DHCPConfigTstHelper. It splits each line into "key: value" fields, copies eight of them into a
 * list, and calls addNewMeasure under a "server : scope : reservation" descriptor. main can enable
 * debug logging and then runs the test once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DHCP_V6_SpRsvtn_cf extends GenericTest {

	static boolean isDebug = false;// for debugging purpose

	static boolean isDebug_methodEntryExit = false;// for debugging purpose

	final static String className = "DHCP_V6_SpRsvtn_cf";

	final static String CONST_EXCEPTION = "EXCEPTION";

	final static String CONST_DEBUG = "DEBUG";

	final static String CONST_COMMAND = "powershell.exe";

	final static String CONST_PS_FILENAME = "DHCP_V6_ScpRsvrtns.ps1";

	/**
	 * Computed once at class load. It is used only when EgMainAgent.isPSSignedScriptEnabled is
	 * set; otherwise CONST_PS_SCRIPT_LOCATION applies.
	 */
	final static String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\"
			+ CONST_PS_FILENAME;

	final static String CONST_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Constructor
	 */
	public DHCP_V6_SpRsvtn_cf(String[] args) {
		super(args);
		// Nine measures are declared, while each row list carries eight values; the descriptor is
		// passed separately.
		setMeasureCount(9);
		setConfigInfoTestFlag(true);

	}

	/**
	 * The Hashtable argument is unused; rows leave through addNewMeasure, and failures set
	 * configError.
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

			// When the helper rejects the platform or agentless mode, nothing is added and
			// configError is not set.
			if (performCalc) {

				String executionStr = CONST_COMMAND + " " + "\""
						+ CONST_PS_SCRIPT_LOCATION + "\"";

				if (EgMainAgent.isPSSignedScriptEnabled)
					executionStr = CONST_COMMAND + " " + "\""
							+ CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";

				List psScriptResult = dhcpTstHlpr.executePwrShlScript(
						executionStr, this);

				for (int scriptrsltCtr = 0; scriptrsltCtr < psScriptResult
						.size(); scriptrsltCtr++) {

					List scopesList = new ArrayList();

					// Fresh "-" defaults for each line, so a key missing from the output shows as
					// "-" in the row.
					String serverName = "-";
					String PROTOCOLVERSION = "-";
					String SCOPEIPSCOPENAME = "-";
					String RESERVATIONNAME = "-";
					String IPV6ADDRESS = "-";
					String DUID = "-";
					String IAID = "-";
					String ENABLEDNSDYNAMICUPDATES = "-";
					String ACCORDINGTO = "-";
					String DNSARECORDS = "-";
					String NAMEPROTECTION = "-";

					String tempMeasure = (String) psScriptResult
							.get(scriptrsltCtr);

					// Case-insensitive prefix test with no trim. break ends processing, but rows
					// from earlier lines stay added.
					if (tempMeasure.toLowerCase().startsWith("error")) {

						if (isDebug) {
							logToErrorFile(CONST_EXCEPTION, className
									+ ".computeMeasures", "Issue while "
									+ "executing the power shell script : '"
									+ CONST_PS_SCRIPT_LOCATION);
						}
						break;
					}

					// Every '@' counts as a delimiter, so runs of '@' collapse into one separator,
					// and a value that contains '@' would be split.
					StringTokenizer st = new StringTokenizer(tempMeasure, "@@@");
					String indvElement = "";

					while (st.hasMoreTokens()) {
						indvElement = st.nextToken();

						// Keys match on the lowercased, trimmed prefix, and the value is
						// everything after the first colon. For example, "ipv6address:
						// 2001:db8::5" gives "2001:db8::5". A token with no colon keeps its whole
						// text, because indexOf returns -1.
						if ((indvElement.toLowerCase().trim())
								.startsWith("server name")) {
							serverName = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("protocolversion")) {
							PROTOCOLVERSION = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("scopeipscopename")) {
							SCOPEIPSCOPENAME = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("reservationname")) {
							RESERVATIONNAME = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("ipv6address")) {
							IPV6ADDRESS = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						}

						else if ((indvElement.toLowerCase().trim())
								.startsWith("duid")) {
							DUID = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("iaid")) {
							IAID = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("enablednsdynamicupdates")) {
							ENABLEDNSDYNAMICUPDATES = indvElement.substring(
									indvElement.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("accordingto")) {
							ACCORDINGTO = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("dnsarecords")) {
							DNSARECORDS = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						} else if ((indvElement.toLowerCase().trim())
								.startsWith("nameprotection")) {
							NAMEPROTECTION = indvElement.substring(indvElement
									.indexOf(":") + 1).trim();
						}

					} // END OF WHILE

					// List order is measure order. Server, scope name and reservation name appear
					// only in the descriptor.
					scopesList.add(PROTOCOLVERSION);
					scopesList.add(IPV6ADDRESS);
					scopesList.add(DUID);
					scopesList.add(IAID);
					scopesList.add(ENABLEDNSDYNAMICUPDATES);
					scopesList.add(ACCORDINGTO);
					scopesList.add(DNSARECORDS);
					scopesList.add(NAMEPROTECTION);

					if (isDebug) {

						logToErrorFile(CONST_DEBUG, className
								+ ".computeMeasures",
								"Reservations Details Descripter Name: "
										+ serverName + " : " + SCOPEIPSCOPENAME
										+ " : " + RESERVATIONNAME);
						logToErrorFile(CONST_DEBUG, className
								+ ".computeMeasures", "measureList: "
								+ scopesList);
					}
					addNewMeasure(serverName + " : " + SCOPEIPSCOPENAME + " : " + RESERVATIONNAME, scopesList);

				} // end of for scriptrsltCtr -> psScriptResult.size() loop

			}

		} catch (Exception e) {
			// Any exception sets configError, including one from a null result or an entry that is
			// not a String. Rows already added are left in place.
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

		DHCP_V6_SpRsvtn_cf dhcpScpPrptes = new DHCP_V6_SpRsvtn_cf(args);
		Hashtable htResults = new Hashtable();
		if ((args != null) && (args.length >= 2)) {

			// Only "true", in any case, enables the flag; any other value turns it off.
			isDebug = (Boolean.valueOf(args[0])).booleanValue();
			// The helper's static flags are copied so its logging follows the same settings.
			DHCPConfigTstHelper.isDebug = isDebug;

			isDebug_methodEntryExit = (Boolean.valueOf(args[1])).booleanValue();
			DHCPConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;

		}

		// Runs once after the flags are set; the constructor has already taken the same args.
		dhcpScpPrptes.computeMeasures(htResults);

	} // end of main
} // end of DHCP_V6_SpRsvtn_cf class
