/*
 * Runs two PowerShell scripts, one for CAS OWA mailbox policy and one for CAS server information.
 * Their parsed output goes into the static XchgClientAccessConfigBaseHash, keyed by reporting name
 * plus a script suffix, for other code to read. collectMetrics throttles the runs per reporting
 * name through the shared lastTimeHash. It does so under a lock object that every instance with
 * the same reporting name shares through syncHash. executePSScript runs each script, and
 * getParsedOutput groups its output lines under the section header that precedes them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgClientAccessConfigBase extends GenericTest {

	/**
	 * Keys are reportingName + ":CASOWAMailboxPolicy" or ":CASServerInformation"; values map
	 * section names to lists of lines, or are empty when a script printed nothing.
	 */
	public static Hashtable XchgClientAccessConfigBaseHash = new Hashtable();

	private static String globalSync = new String("XchgCAServer");

	/**
	 * Maps each reporting name to the one String object used as its lock; entries are added under
	 * globalSync and never removed.
	 */
	public static Hashtable syncHash = new Hashtable();

	private String sync = new String("CAServer");

	/**
	 * Holds, per reporting name, the time in milliseconds when the scripts last finished, shared
	 * by all instances.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	public XchgClientAccessConfigBase(String[] args) {
		super(args);
		// Creating the lock under globalSync ensures two instances with the same reporting name
		// cannot each install a different lock object.
		synchronized (globalSync) {
			if (((String) syncHash.get(reportingName)) == null) {
				String tempSync = new String(reportingName);
				syncHash.put(reportingName, tempSync);
			}
			sync = (String) syncHash.get(reportingName);
		}
	}

	public void collectMetrics() {
		long lastTime = 0;
		synchronized (sync) {
			try {

				// The scripts are re-run at most once per measure period
				// for each reporting name

				Long lastTimeLong = (Long) lastTimeHash.get(reportingName);
				if (lastTimeLong != null) {
					lastTime = lastTimeLong.longValue();
				}

				// Runs only if at least 90% of measurePeriod has passed; with a period of 300000
				// ms the scripts rerun after 270000 ms. A missing entry leaves lastTime at 0, so
				// the first call always runs.
				if ((double) (System.currentTimeMillis() - lastTime) >= (0.9 * measurePeriod)) {
					executePSScript();
					// executePSScript catches its own exceptions, so the time is recorded even
					// when a script fails, which holds off another run until the next period.
					long current = System.currentTimeMillis();
					lastTimeHash.put(reportingName, new Long(current));
				}
			} catch (Exception ex) {
				logToErrorFile("ERROR", "XchgHubTransConfigBase",
						EgInstallInfo.getStackTraceAsString(ex));
			}
			return;
		}
	}

	private void executePSScript() {
		try {
			EgUtilities egu = EgUtilities.createInstance();

			// Get CAS OWA Mailbox Policy Config
			String strCommand = EgInstallInfo.getInstallDir()
					+ "/lib/CASOWAMailboxPolicy.ps1";
			// check if signedscripts is to be used and override with
			// signedscripts
			if (EgMainAgent.isPSSignedScriptEnabled) {
				strCommand = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/CASOWAMailboxPolicy.ps1";
			}
			// Element 0 of the result holds the output lines and element 1 the error lines; a null
			// or shorter result leaves the previous entry in place and moves on to the second
			// script.
			ArrayList ALTmp = egu.getExecOutputLinesForPSCommand(strCommand);

			if (ALTmp != null && ALTmp.size() >= 2) {
				ArrayList ALResult = (ArrayList) ALTmp.get(0);
				ArrayList ALErr = (ArrayList) ALTmp.get(1);
				if (ALErr != null && ALErr.size() > 0) {
					String st_error = ALErr.toString();
					logToErrorFile("ERROR", "XchgClientAccessConfigBaseHash",
							st_error);
				}

				// An empty result still lets the server-information script run.
				if (ALResult == null || ALResult.size() == 0) {
					// Simply put an empty Hashtable into the map
					XchgClientAccessConfigBaseHash.put(reportingName
							+ ":CASOWAMailboxPolicy", new Hashtable());
				} else {
					Hashtable tempTable = getParsedOutput(ALResult);
					XchgClientAccessConfigBaseHash.put(reportingName
							+ ":CASOWAMailboxPolicy", tempTable);
				}
			}

			// Get CASServerInformation Config
			strCommand = EgInstallInfo.getInstallDir()
					+ "/lib/CASServerInformation.ps1";
			// check if signedscripts is to be used and override with
			// signedscripts
			if (EgMainAgent.isPSSignedScriptEnabled) {
				strCommand = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/CASServerInformation.ps1";
			}
			ArrayList ALTmp2 = egu.getExecOutputLinesForPSCommand(strCommand);

			// Here a failed run ends the method, leaving the previous CASServerInformation entry
			// untouched.
			if (ALTmp2 == null || ALTmp2.size() < 2) {
				return;
			}

			ArrayList ALResult2 = (ArrayList) ALTmp2.get(0);
			ArrayList ALErr2 = (ArrayList) ALTmp2.get(1);
			if (ALErr2 != null && ALErr2.size() > 0) {
				String st_error = ALErr2.toString();
				logToErrorFile("ERROR", "XchgClientAccessConfigBaseHash",
						st_error);
			}

			if (ALResult2 == null || ALResult2.size() == 0) {
				// Simply put an empty Hashtable into the map and return
				XchgClientAccessConfigBaseHash.put(reportingName
						+ ":CASServerInformation", new Hashtable());
				return;
			}

			Hashtable tempTable2 = getParsedOutput(ALResult2);
			XchgClientAccessConfigBaseHash.put(reportingName
					+ ":CASServerInformation", tempTable2);

		} catch (Exception ex) {
			logToErrorFile("ERROR", "XchgClientAccessConfigBase",
					EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Lines before any recognised header are dropped because mapKey is still empty. A header adds
	 * its key only once a data line follows, so "POP3 settings" followed by "Port : 110" yields
	 * {"CAS - POP3 settings": ["Port : 110"]}, while a header with no lines adds nothing.
	 */
	private Hashtable getParsedOutput(ArrayList AL_client_OWA_info) {
		Hashtable ht_client_info = new Hashtable();
		try {
			String mapKey = "";
			int intSize = AL_client_OWA_info.size();
			int i;
			// Group the lines under the section header that precedes them
			for (i = 0; i < intSize; i++) {
				String tempVal = (String) AL_client_OWA_info.get(i);
				// Blank lines and lines beginning with seven dashes are skipped and never stored.
				if (tempVal == null || tempVal.length() == 0
						|| tempVal.startsWith("-------")) {
					continue;
				}
				tempVal = tempVal.trim();

				// Headers match case-insensitively after trimming and only switch mapKey; a header
				// line itself is never stored.
				if (tempVal.equalsIgnoreCase("Client Access Server - OWA Mailbox Policy")) {
					mapKey = "CAS - OWA Mailbox Policy";
				}

				else if (tempVal.equalsIgnoreCase("Client Access Server - ActiveSync Mailbox Policy")) {
					mapKey = "CAS - ActiveSync Mailbox Policy";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server Rollup Details")) {
					mapKey = "CAS - Server Rollup Details";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - Autodiscover")) {
					mapKey = "CAS - Autodiscover";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - Autodiscover Virtual Directory")) {
					mapKey = "CAS - Autodiscover Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - ActiveSync Virtual Directory")) {
					mapKey = "CAS - ActiveSync Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - ECP Virtual Directory")) {
					mapKey = "CAS - ECP Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - OAB Virtual Directory")) {
					mapKey = "CAS - OAB Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - OWA Virtual Directory")) {
					mapKey = "CAS - OWA Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - WebServices Virtual Directory")) {
					mapKey = "CAS - WebServices Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - Powershell Virtual Directory")) {
					mapKey = "CAS - Powershell Virtual Directory";
				}

				else if (tempVal
						.equalsIgnoreCase("RPCClientAccess Information")) {
					mapKey = "CAS - RPCClientAccess Information";
				}

				else if (tempVal.equalsIgnoreCase("POP3 settings")) {
					mapKey = "CAS - POP3 settings";
				}

				else if (tempVal.equalsIgnoreCase("IMAP settings")) {
					mapKey = "CAS - IMAP settings";
				}

				else if (tempVal
						.equalsIgnoreCase("Client Access Server - Exchange Certificates")) {
					mapKey = "CAS - Exchange Certificates";
				}

				else if (mapKey != null && mapKey.length() > 0) {
					// Lines under a header already seen, even one repeated later in the output,
					// are appended to the same list in output order.
					if (ht_client_info.containsKey(mapKey)) {
						ArrayList tArray = (ArrayList) ht_client_info
								.get(mapKey);
						if (tArray == null || tArray.size() == 0) {
							tArray = new ArrayList();
						}
						tArray.add(tempVal);
						ht_client_info.put(mapKey, tArray);
					} else {
						ArrayList tempAL = new ArrayList();
						tempAL.add(tempVal);
						ht_client_info.put(mapKey, tempAL);
					}
				}
			}
			if (ht_client_info == null) {
				ht_client_info = new Hashtable();
			}
		} catch (Exception ex) {
			logToErrorFile("ERROR", "XchgClientAccessConfigBase",
					EgInstallInfo.getStackTraceAsString(ex));
		}
		return ht_client_info;
	}

	/**
	 * Runs one collection pass for the given arguments.
	 */
	public static void main(String[] args) {
		XchgClientAccessConfigBase xchgConfig = new XchgClientAccessConfigBase(
				args);
		xchgConfig.collectMetrics();
	}
}
