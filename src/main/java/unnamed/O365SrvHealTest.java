/*
 * Runs a service-health PowerShell script for an account each measurement period, parses its
 * output into per-service incident and maintenance records, and reports three values per service.
 * The constructor reads credentials, proxy and domain parameters and prepares a run-as prefix.
 * computeMeasures builds the command, may first apply IE proxy settings, parses the returned lines
 * and calls addNewMeasure for each service. The parsed records are kept in servicInfoInc and
 * servicInfoMnc, keyed by service name, where the detail-diagnosis class reads them after the run;
 * freeTest empties both.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class O365SrvHealTest extends GenericTest {

	String O365_user = "";
	String password = "";
	/**
	 * Proxy settings default to "none" and domain settings to empty; the constructor overwrites
	 * each one only with a non-blank parameter, and later checks test for both defaults.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	/**
	 * Static, so all instances share it. It is filled from the agent tester info on the first
	 * construction and separates the columns of every detail row.
	 */
	public static String fieldSep = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Per-service lists of "ID#row" strings for incidents and for maintenance events; they are
	 * rebuilt on each parsed run and read by the detail-diagnosis class.
	 */
	Hashtable servicInfoInc = new Hashtable();
	Hashtable servicInfoMnc = new Hashtable();

	public O365SrvHealTest(String par[]) {
		super(par);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if (fieldSep.length() == 0) {
			EgTesterInfo testerInfo = new EgTesterInfo("agent");
			fieldSep = testerInfo.getDDSeparator1();
		}

		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUsrName = getValueForParam("Proxy_User_Name");
		if ((proxyUsrName != null) && (proxyUsrName.trim().length() > 0)) {
			proxyUsr = proxyUsrName;
		}
		String proxyPasswd = getValueForParam("Proxy_Password");
		if ((proxyPasswd != null) && (proxyPasswd.trim().length() > 0)) {
			proxyPass = proxyPasswd;
		}
		String dmnUser = getValueForParam("Domain_User_Name");
		if ((dmnUser != null) && (dmnUser.trim().length() > 0)) {
			domainUser = dmnUser;
		}
		String dmnPwd = getValueForParam("Domain_Password");
		if ((dmnPwd != null) && (dmnPwd.trim().length() > 0)) {
			domainPwd = dmnPwd;
		}
		String dmnName = getValueForParam("Domain_Name");
		if ((dmnName != null) && (dmnName.trim().length() > 0)) {
			domainName = dmnName;
		}
		String proHost = getValueForParam("Proxy_Host");
		if ((proHost != null) && (proHost.trim().length() > 0)) {
			proxyHst = proHost;
		}
		String proPort = getValueForParam("Proxy_Port");
		if ((proPort != null) && (proPort.trim().length() > 0)) {
			proxyPrt = proPort;
		}

		// Prefix that launches powershell under the domain account through the install's run-as
		// executable, with the password passed through EgCrypt.oldencrypt. It is built even when
		// the domain settings are blank, but it is used only when all three are set.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName
				+ " powershell";
	}

	@Override
	public void computeMeasures(Hashtable ip) {
		int interval = 1;
		// measurePeriod is in milliseconds, so a period of 300000 gives 300000/1000/60 = 5 and an
		// interval of 5, which is passed to the script before the "#".
		int freq = (int) measurePeriod / 1000 / 60;

		interval = interval * freq;
		try {
			// The IE proxy script runs only when both proxy host and port are set and the shared
			// O365Util.isFrstRunIE flag is true. Clearing the flag afterwards stops later runs
			// unless other code sets it again.
			if ((!proxyHst.equalsIgnoreCase("none")) && (!proxyPrt.equalsIgnoreCase("none")) && (O365Util.isFrstRunIE)) {
				String ieProxyscript = EgInstallInfo.getInstallDir() + "/lib/" + "UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
				String psCommand = "powershell.exe \"" + ieProxyscript;
				// The run-as wrapper is used only when domain user, password and name are all
				// non-empty and none of them is "none"; otherwise plain powershell.exe runs the
				// script.
				if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none"))
						&& (!domainName.equalsIgnoreCase("none")))
					psCommand = runAs + " \"" + "-file " + ieProxyscript + "\"";
				egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
				O365Util.isFrstRunIE = false;
			}

			// Script arguments are the user, the encrypted password, the proxy user and the
			// encrypted proxy password, followed by the interval and proxy host:port joined by
			// "#". With no proxy set, this ends in "5#none:none".
			String params = EgInstallInfo.getInstallDir() + "\\lib\\" + "O365servHeal.ps1\" " + O365_user + " "
					+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + interval + "#"
					+ proxyHst + ":" + proxyPrt;

			// When signed scripts are enabled, the same arguments go to the copy of the script
			// under bin/PSSignedScripts/lib.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				params = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "O365servHeal.ps1 " + O365_user + " "
						+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + interval + "#"
						+ proxyHst + ":" + proxyPrt;
			}

			String psCommand = "powershell.exe \"" + params;

			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none"))
					&& (!domainName.equalsIgnoreCase("none")))
				psCommand = runAs + " \"" + "-file " + params + "\"";
			ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			String line = "";
			ArrayList<String> nonHealth = new ArrayList<String>();
			// Output is handled only when it is a pair of lists: the second list is logged as
			// script errors and the first is parsed as status lines. Any other shape adds no
			// measures for this run.
			if (lines != null && lines.size() == 2) {
				ArrayList errLst = (ArrayList) lines.get(1);

				if ((errLst != null) && (errLst.size() > 0)) {
					logToErrorFile("ERROR", entity, "[O365SrvHealTest]: " + "Error occured in powershell script" + errLst);
				}
				ArrayList StatusLst = (ArrayList) lines.get(0);
				if ((StatusLst == null) || (StatusLst.size() == 0)) {
					logToErrorFile("ERROR", entity, "[O365SrvHealTest]: " + "No servicehealth details found");
				}
				// New tables on each parsed run, so records from earlier runs are dropped.
				servicInfoInc = new Hashtable();
				servicInfoMnc = new Hashtable();

				// msgBuf collects lines until a line ending with ##msage## completes the record in RCA
				String msgBuf = "";
				String RCA = "";
				String svcNamesLine = "";
				int startMsg = 0;

				// Skips leading output up to the first line that opens a record or names a
				// service; if no line matches, parsing starts at index 0.
				for (int k = 0; k < StatusLst.size(); k++) {
					line = StatusLst.get(k).toString().trim();

					if (line.startsWith("Incident") || line.startsWith("Maintenance") || line.startsWith("##service")) {
						startMsg = k;
						break;
					}
				}
				if (startMsg == StatusLst.size()) {
					startMsg = 0;
				}
				for (int k = startMsg; k < StatusLst.size(); k++) {
					line = StatusLst.get(k).toString().trim();

					// A "##service" line only adds its service name to nonHealth. Blanking the
					// line keeps the name out of the record buffer below.
					if (line.startsWith("##service")) {
						svcNamesLine = line.substring("##service".length()).trim();
						nonHealth.add(svcNamesLine);
						line = "";
					}

					// Records may span several lines. Lines are joined without separators in
					// msgBuf until one ends with "##msage##"; the marker is then removed and the
					// whole record goes to RCA. For example, "Incident~!~A1~!~..." followed by
					// "...~!~text##msage##" yields one record.
					if (line.endsWith("##msage##")) {
						RCA = msgBuf + line.replace("##msage##", "");
					} else {
						msgBuf = msgBuf + line;
					}
					if (RCA != "" && RCA.startsWith("Incident")) {
						// Fields are split on "~!~", and the -1 limit keeps trailing empty fields.
						// Field 1 is the ID; fields 3 to 5 are start, end and last-updated time; 6
						// is the service, 7 the duration, 8 the status, 9 the region, 10 the
						// connectivity and 11 the message body. Blank fields become "-".
						String[] msges = RCA.split("~!~", -1);
						String incidentType = msges[0].trim();
						String ID = msges[1].trim();
						String feature = msges[2].trim().isEmpty() ? "-" : msges[2].trim();
						String startTime = msges[3].trim().isEmpty() ? "-" : msges[3].trim();
						String endTime = msges[4].trim().isEmpty() ? "-" : msges[4].trim();
						String lastUpdated = msges[5].trim().isEmpty() ? "-" : msges[5].trim();
						String connectivity = msges[10].trim().isEmpty() ? "-" : msges[10].trim();
						String service = msges[6].trim().isEmpty() ? "-" : msges[6].trim();
						String duration = msges[7].trim().isEmpty() ? "-" : msges[7].trim();
						String status = msges[8].trim().isEmpty() ? "-" : msges[8].trim();
						String regionLocation = msges[9].trim().isEmpty() ? "-" : msges[9].trim();
						String messageBody = msges[11].trim().isEmpty() ? "-" : msges[11].trim();
						// The body is lower-cased so the label searches below match whatever the
						// case, which makes the built message lower-case too.
						messageBody = messageBody.toLowerCase();

						String message = "";

						String selectedMessage = "";
						// From the last "title:" onward, the message is built from the title plus
						// ". ", the user-impact text up to "more info:" or else up to "current
						// status:", the estimated-time-to-resolve text when a preliminary root
						// cause follows it, and the "next update by:" tail. For "title: x user
						// impact: y more info: z next update by: 9" this gives "title: x. user
						// impact: y next update by: 9".
						if ((messageBody.contains("title:"))) {
							try {
								selectedMessage = messageBody.substring(messageBody.lastIndexOf("title:"));
								String title = "";
								String impact = "";
								int impactStartIndx = 0;

								// Without "user impact:", the title stays empty and the impact
								// slice starts at index 0, so it also holds the title text.
								if (selectedMessage.contains("user impact:")) {
									impactStartIndx = selectedMessage.indexOf("user impact:");
									title = selectedMessage.substring(0, impactStartIndx).trim();

								}
								message = message + title + ". ";
								if (selectedMessage.contains("more info:")) {
									impact = selectedMessage.substring(impactStartIndx, selectedMessage.indexOf("more info:")).trim();
								} else if (selectedMessage.contains("current status:")) {
									impact = selectedMessage.substring(impactStartIndx, selectedMessage.indexOf("current status:"))
											.trim();
								}
								message = message + impact + " ";

								if ((selectedMessage.contains("estimated time to resolve:"))
										&& (selectedMessage.contains("preliminary root cause:"))) {
									impact = selectedMessage.substring(selectedMessage.indexOf("estimated time to resolve:"),
											selectedMessage.indexOf("preliminary root cause:")).trim();
									message = message + impact + " ";
								}
								if (selectedMessage.contains("next update by:")) {
									impact = selectedMessage.substring(selectedMessage.indexOf("next update by:")).trim();
									message = message + impact;
								}
							} catch (Exception e) {
								// A slice whose end label comes before its start throws, and the
								// message then falls back to the whole text from "title:".
								e.printStackTrace();
								logToErrorFile("ERROR", entity, "Error Occured in O365SrvcHlhTest " + e.getMessage());
								message = selectedMessage;
							}
						}

						// Nine columns joined by fieldSep: start, end, last updated, service,
						// duration, status, region, message and connectivity. The row is stored as
						// ID#row in the list for its service.
						String hdrMsg = startTime + fieldSep + endTime + fieldSep + lastUpdated + fieldSep + service + fieldSep + duration
								+ fieldSep + status + fieldSep + regionLocation + fieldSep + message + fieldSep + connectivity;
						if (servicInfoInc.containsKey(service)) {
							ArrayList tmpLst = (ArrayList) servicInfoInc.get(service);
							tmpLst.add(ID + "#" + hdrMsg);

						} else {
							ArrayList tmpLst = new ArrayList();

							tmpLst.add(ID + "#" + hdrMsg);

							servicInfoInc.put(service, tmpLst);
						}
						// Reset so the next record starts from an empty buffer.
						RCA = "";
						msgBuf = "";
					}

					// Maintenance records use the same field layout and message rules as incidents
					// but go to servicInfoMnc.
					if (RCA != "" && RCA.startsWith("Maintenance")) {
						String[] msges = RCA.split("~!~", -1);
						String incidentType = msges[0].trim();
						String ID = msges[1].trim();
						String feature = msges[2].trim().isEmpty() ? "-" : msges[2].trim();
						String startTime = msges[3].trim().isEmpty() ? "-" : msges[3].trim();
						String endTime = msges[4].trim().isEmpty() ? "-" : msges[4].trim();
						String lastUpdated = msges[5].trim().isEmpty() ? "-" : msges[5].trim();
						String connectivity = msges[10].trim().isEmpty() ? "-" : msges[10].trim();
						String service = msges[6].trim().isEmpty() ? "-" : msges[6].trim();
						String duration = msges[7].trim().isEmpty() ? "-" : msges[7].trim();
						String status = msges[8].trim().isEmpty() ? "-" : msges[8].trim();
						String regionLocation = msges[9].trim().isEmpty() ? "-" : msges[9].trim();
						String messageBody = msges[11].trim().isEmpty() ? "-" : msges[11].trim();
						messageBody = messageBody.toLowerCase();

						String message = "";

						String selectedMessage = "";
						if ((messageBody.contains("title:"))) {
							try {
								selectedMessage = messageBody.substring(messageBody.lastIndexOf("title:"));

								String title = "";
								String impact = "";
								int impactStartIndx = 0;

								if (selectedMessage.contains("user impact:")) {
									impactStartIndx = selectedMessage.indexOf("user impact:");
									title = selectedMessage.substring(0, impactStartIndx).trim();

								}
								message = message + title + ". ";
								if (selectedMessage.contains("more info:")) {
									impact = selectedMessage.substring(impactStartIndx, selectedMessage.indexOf("more info:")).trim();
								} else if (selectedMessage.contains("current status:")) {
									impact = selectedMessage.substring(impactStartIndx, selectedMessage.indexOf("current status:"))
											.trim();
								}
								message = message + impact + " ";

								if ((selectedMessage.contains("estimated time to resolve:"))
										&& (selectedMessage.contains("preliminary root cause:"))) {
									impact = selectedMessage.substring(selectedMessage.indexOf("estimated time to resolve:"),
											selectedMessage.indexOf("preliminary root cause:")).trim();
									message = message + impact + " ";
								}
								if (selectedMessage.contains("next update by:")) {
									impact = selectedMessage.substring(selectedMessage.indexOf("next update by:")).trim();
									message = message + impact;
								}
							} catch (Exception e) {
								e.printStackTrace();
								logToErrorFile("ERROR", entity, "Error Occured in O365SrvcHlhTest " + e.getMessage());
								message = selectedMessage;
							}
						}

						String hdrMsg = startTime + fieldSep + endTime + fieldSep + lastUpdated + fieldSep + service + fieldSep + duration
								+ fieldSep + status + fieldSep + regionLocation + fieldSep + message + fieldSep + connectivity;

						if (servicInfoMnc.containsKey(service)) {
							ArrayList tmpLst = (ArrayList) servicInfoMnc.get(service);
							tmpLst.add(ID + "#" + hdrMsg);

						} else {
							ArrayList tmpLst = new ArrayList();
							tmpLst.add(ID + "#" + hdrMsg);
							servicInfoMnc.put(service, tmpLst);
						}

						RCA = "";
						msgBuf = "";
					}

				}

				// Each service with incidents gets three values: its incident count, its
				// maintenance count or 0, and a flag that is 0 if any of its incident IDs contains
				// "NOTOKSERVICE" and 1 otherwise. For example, two incidents, one maintenance
				// event and no such ID give [2, 1, 1].
				String mesID = "";
				ArrayList countLst;
				for (Iterator it = servicInfoInc.entrySet().iterator(); it.hasNext();) {
					countLst = new ArrayList();
					Map.Entry e = (Map.Entry) it.next();
					String svcName = (String) e.getKey();

					ArrayList tmpLst = (ArrayList) e.getValue();
					for (int i = 0; i < tmpLst.size(); i++) {
						String data = ((String) tmpLst.get(i)).trim();
						// Only the part before the first "#", the ID, is kept; the IDs are joined
						// in mesID just for the substring test below.
						String[] tdata = data.split("#");
						mesID = mesID + tdata[0];
					}

					double incCount = tmpLst.size();
					countLst.add(new Double(incCount));

					if (servicInfoMnc.containsKey(svcName)) {
						tmpLst = (ArrayList) servicInfoMnc.get(svcName);
						double mainCount = tmpLst.size();
						countLst.add(new Double(mainCount));
					} else {
						countLst.add(new Double(0.0));
					}
					if (mesID.contains("NOTOKSERVICE")) {
						countLst.add(new Double(0.0));
					} else {
						countLst.add(new Double(1.0));
					}
					// Cleared so one service's IDs do not affect the next service's flag.
					mesID = "";
					addNewMeasure(svcName, countLst);
				}

				// Services named on "##service" lines that have no incident or maintenance record
				// are reported as [0, 0, 1].
				Set msgLst1 = servicInfoMnc.keySet();
				Set msgLst2 = servicInfoInc.keySet();
				ArrayList finlist = new ArrayList(msgLst1);
				finlist.addAll(msgLst2);
				for (int n = 0; n < nonHealth.size(); n++) {
					String svName = nonHealth.get(n).trim();

					if (!finlist.contains(svName)) {
						countLst = new ArrayList();
						countLst.add(new Double(0.0));
						countLst.add(new Double(0.0));
						countLst.add(new Double(1.0));
						addNewMeasure(svName, countLst);
					}

				}
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();

			// Any exception ends the run and is logged without being rethrown.
			logToErrorFile("ERROR", entity, "Error Occured in O365SrvHealTest ");
		}

	}

	/**
	 * Replaces both tables with empty ones, so detail lookups find no rows until the next run
	 * fills them.
	 */
	@Override
	public void freeTest() //Dereferencing the Memory
	{
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();
	}
}
