/*
 * Runs PowerShell scripts under a domain account through a run-as helper, collects per-farm server
 * and service status, and reports one measure row per farm. The constructor reads the credentials
 * and the fetch_farm_measures setting. computeMeasures runs the central-admin check once, then
 * calls getMeasure, which parses the farm script's tagged output lines into the per-farm HashMap
 * fields, counts them, and passes each farm's numbers to addNewMeasure. checkCentralAdmin must run
 * before getMeasure because it builds the runAs command prefix that getMeasure reuses. getMeasure
 * and freeTest rebuild the maps, but FARMNAME keeps every farm name seen in earlier runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class SPFarmTest extends GenericTest {

	/**
	 * Farm names from FARM_DETAILS lines. No shown method clears this set, so a farm seen in an
	 * earlier run still gets a row later, with zero counts.
	 */
	HashSet FARMNAME = new HashSet();

	/**
	 * Maps a farm name to the values taken from its FARM_DETAILS line: online flag, upgrade flag
	 * and total. getMeasure appends ten counts to the same list to form that farm's measure row.
	 */
	HashMap farmMeasure = new HashMap();

	HashMap farmInstanceCount = new HashMap();

	/**
	 * Per farm, one "~!~"-joined record for each SERVERS_STATUS line, with the status kept in the
	 * third slot.
	 */
	HashMap farmTotalSerers_DD = new HashMap();

	/**
	 * Filled after parsing by joining the farm's online, disabled and offline service records, in
	 * that order.
	 */
	HashMap farmTotalService_DD = new HashMap();

	/**
	 * onlineServers_DD and offlineServers_DD split the SERVERS_STATUS records by status, so each
	 * server record lands in exactly one of the two.
	 */
	HashMap onlineServers_DD = new HashMap();

	HashMap offlineServers_DD = new HashMap();

	/**
	 * Servers whose upgrade column equals "True", ignoring case.
	 */
	HashMap isUpgardeRequired_DD = new HashMap();

	/**
	 * frontendServers_DD, AppServers_DD and DBServers_DD hold records from WFESERVERS, APPSERVERS
	 * and DBSERVERS lines.
	 */
	HashMap frontendServers_DD = new HashMap();

	HashMap AppServers_DD = new HashMap();

	HashMap DBServers_DD = new HashMap();

	/**
	 * Service records are sorted by status: exactly "Online", exactly "Disabled", or anything
	 * else, which goes to offlineService_DD.
	 */
	HashMap onlineService_DD = new HashMap();

	HashMap disabledService_DD = new HashMap();

	HashMap offlineService_DD = new HashMap();

	EgUtilities egUtil = EgUtilities.createInstance();

	/**
	 * Stays empty until checkCentralAdmin builds the helper command; getMeasure puts it in front
	 * of its own script path.
	 */
	String runAs = "";

	String domain_user = "";

	String domain_password = "";

	String domain_name = "";

	/**
	 * isRunCA limits the central-admin check to one run per instance, and the isCentralAdmin
	 * result is kept for later cycles.
	 */
	private boolean isRunCA = false;

	private boolean isCentralAdmin = false;

	/**
	 * "false" turns collection off, "ifCentralAdmin" collects only on a central-admin host, and
	 * any other value, null included, collects.
	 */
	String fetch_farm_measure = null;

	public SPFarmTest(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;

		// An empty input is only logged. The field keeps "", so the command is still built, with
		// an empty argument in that position.
		String ip_domain_user = getValueForParam("domain_user");
		if (ip_domain_user != null && ip_domain_user.trim().length() > 0) {
			domain_user = ip_domain_user;
		} else {
			logToErrorFile("ERROR", entity, "Domain user input is empty");
		}
		String ip_domain_password = getValueForParam("domain_password");
		if (ip_domain_password != null && ip_domain_password.trim().length() > 0) {
			domain_password = ip_domain_password;
		} else {
			logToErrorFile("ERROR", entity, "Domain password input is empty");
		}
		String ip_domain_name = getValueForParam("domain_name");
		if (ip_domain_name != null && ip_domain_name.trim().length() > 0) {
			domain_name = ip_domain_name;
		} else {
			logToErrorFile("ERROR", entity, "Domain name input is empty");
		}
		// Taken without checks, so a missing parameter leaves null, which computeMeasures treats
		// as "collect".
		String ip_fetch_farm_measure = getValueForParam("fetch_farm_measures");
		fetch_farm_measure = ip_fetch_farm_measure;
	}

	private void checkCentralAdmin() {
		// The command is made of the helper executable, the user, the password passed through
		// EgCrypt.oldencrypt, the domain and the word powershell.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domain_user + " " + EgCrypt.oldencrypt(domain_password) + " " + domain_name + " powershell";
		String scriptFile = EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
		// With signed scripts enabled, the signed copy of the same script is run instead.
		if (EgMainAgent.isPSSignedScriptEnabled) {
			scriptFile = EgInstallInfo
			    .getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
		}
		// The script path is wrapped in quotes together with "-file" so the helper receives both
		// as one argument.
		String runCA = runAs + " " + "\"" + "-file " + scriptFile + "\"";
		// On success the result is expected to be two lists: output lines at index 0 and error
		// lines at index 1.
		ArrayList runCaOutArrayList = egUtil.getExecOutputLinesFromeGRunas(runCA);
		// control goes inside only after successful run of the central admin check script.
		if (runCaOutArrayList != null && runCaOutArrayList.size() == 2) {
			ArrayList errorList = (ArrayList) runCaOutArrayList.get(1);
			if (errorList != null && errorList.size() > 0) {
				// Unlike getMeasure, error lines here are only logged, and the output is still
				// searched.
				logToErrorFile("Error: while checking is Central Admin", entity, errorList.toString());
			}
			String hostName = System.getenv("COMPUTERNAME");
			// ArrayList.contains compares with equals, so an output line must match COMPUTERNAME
			// exactly, in case and spacing, to mark this host as central admin.
			if (((ArrayList) runCaOutArrayList.get(0)).contains(hostName)) {
				isCentralAdmin = true;
			}

		}
	}

	/**
	 * Splits on the literal delimiter, since Pattern.quote disables regex meaning. Limit -1 keeps
	 * trailing empty fields, and each field is trimmed. Null or empty data or delimiter returns
	 * null. Example: "F1~ ~True~" gives ["F1","-5","True","-5"].
	 */
	public String[] myTokens(String data, String delimeter) {
		String[] token = null;
		if (data != null && data.length() > 0 && delimeter != null && delimeter.length() > 0) {
			String[] fields = data.split(java.util.regex.Pattern.quote(delimeter), -1);
			int tokens = fields.length;
			token = new String[tokens];
			for (int i = 0; i < tokens; i++) {
				token[i] = fields[i].trim();
				// blank tokens are replaced with the placeholder "-5"
				if (token[i].equals("") || token[i] == null || token[i].trim().length() == 0) {
					token[i] = "-5";
				}
			}
		}
		return token;
	}

	public Hashtable getMeasure() {
		// Fresh maps make each call reflect only this run's output, apart from FARMNAME.
		farmMeasure = new HashMap();
		farmInstanceCount = new HashMap();
		farmTotalSerers_DD = new HashMap();
		farmTotalService_DD = new HashMap();
		onlineServers_DD = new HashMap();
		offlineServers_DD = new HashMap();
		isUpgardeRequired_DD = new HashMap();
		frontendServers_DD = new HashMap();
		AppServers_DD = new HashMap();
		DBServers_DD = new HashMap();
		onlineService_DD = new HashMap();
		disabledService_DD = new HashMap();
		offlineService_DD = new HashMap();
		Hashtable measures = new Hashtable();
		String scriptFile = EgInstallInfo.getInstallDir() + "/lib/SPFarmDetails.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			scriptFile = EgInstallInfo
			    .getInstallDir() + "/bin/PSSignedScripts/lib/SPFarmDetails.ps1";
		}
		String runFarm = runAs + " " + "\"" + "-file " + scriptFile + "\"";
		ArrayList returnList = egUtil.getExecOutputLinesFromeGRunas(runFarm);
		// control goes inside only after successful run of spfarm script.
		if (returnList != null && returnList.size() == 2) {
			ArrayList errorList = (ArrayList) returnList.get(1);
			if (errorList != null && errorList.size() > 0) {
				logToErrorFile("Error:", entity, errorList.toString());
				// Any error line discards the whole run. computeMeasures treats the null result as
				// nothing to report.
				return null;
			}
			String s = null;
			double online = 0, offline = 0, total = 0;
			ArrayList contentList = (ArrayList) returnList.get(0);
			for (int wrap = 0; contentList != null && contentList.size() > wrap; wrap++) {
				String finalResult = contentList.get(wrap).toString();
				// The content is the text after the first '='. With no '=', indexOf gives -1 and
				// substring starts at 0, so the whole line is used. The tag is still matched
				// against the full line.
				String content = finalResult.substring(finalResult.indexOf("=") + 1);
				// Each branch indexes fixed positions. A line with too few fields throws, and the
				// catch in computeMeasures then drops the whole cycle.
				String[] token = myTokens(content, "~");

				if (finalResult.startsWith("FARM_DETAILS")) {
					FARMNAME.add(token[0]);
					String[] dataToken = myTokens(content, "~");
					String farmName = dataToken[0];
					// Layout is name~status~upgrade~total, with both words matched
					// case-sensitively. Example: "FARM_DETAILS=F1~Online~False~4" gives [1.0, 0.0,
					// 4.0]. A blank total becomes "-5" and parses as -5.
					double ourOnlineInstanceCount = dataToken[1].equals("Online") ? 1 : 0;
					double ourUpgradeInstanceCount = dataToken[2].equals("True") ? 1 : 0;
					double ourTotalCount = Double.parseDouble(dataToken[3].toString());
					ArrayList tempList = (ArrayList) farmMeasure.get(farmName);
					// A second FARM_DETAILS line for the same farm appends three more values,
					// which lengthens that farm's row.
					if (tempList != null && tempList.size() > 0) {
						tempList.add(new Double(ourOnlineInstanceCount));
						tempList.add(new Double(ourUpgradeInstanceCount));
						tempList.add(new Double(ourTotalCount));
					} else {
						tempList = new ArrayList();
						tempList.add(new Double(ourOnlineInstanceCount));
						tempList.add(new Double(ourUpgradeInstanceCount));
						tempList.add(new Double(ourTotalCount));
						farmMeasure.put(farmName, tempList);
					}
				}
				else if (finalResult.startsWith("SERVERS_STATUS")) {
					// Layout is farm~server~farm~name~status~code~upgrade. Status must be exactly
					// "Online", while upgrade is compared to "True" ignoring case.
					String[] dataToken = myTokens(content, "~");
					String farmName = dataToken[0];
					String serverName = dataToken[1];
					String ourFarmName = dataToken[2];
					String ourName = dataToken[3];
					String ourOnlineCount_DD = dataToken[4];
					double ourOnlineCount = 0.0;
					if (ourOnlineCount_DD.equals("Online")) {
						ourOnlineCount = 1;
					}
					String ourUniqueCode = dataToken[5];
					String ourNeedsUpgrade_DD = dataToken[6];
					double ourNeedsUpgradeCount = 0.0;
					if (ourNeedsUpgrade_DD.equalsIgnoreCase("True")) {
						ourNeedsUpgradeCount = 1;
					}
					String buffer = serverName + "~!~" + ourFarmName + "~!~" + ourOnlineCount_DD + "~!~" + ourName + "~!~" + ourUniqueCode + "~!~" + ourNeedsUpgrade_DD;

					ArrayList tempList = (ArrayList) farmTotalSerers_DD.get(farmName);
					if (tempList != null && tempList.size() > 0) {
						tempList.add(buffer);
					} else {
						tempList = new ArrayList();
						tempList.add(buffer);
						farmTotalSerers_DD.put(farmName, tempList);
					}
					// This seven-slot record blanks the status and adds an empty last slot, unlike
					// the six-slot buffer above.
					String buff = serverName + "~!~" + ourFarmName + "~!~" + "" + "~!~" + ourName + "~!~" + ourUniqueCode + "~!~" + ourNeedsUpgrade_DD + "~!~" + "";
					// List of server which needs upgrade
					if (ourNeedsUpgradeCount != 0) {
						tempList = (ArrayList) isUpgardeRequired_DD.get(farmName);
						if (tempList != null && tempList.size() > 0) {
							tempList.add(buff);
						} else {
							tempList = new ArrayList();
							tempList.add(buff);
							isUpgardeRequired_DD.put(farmName, tempList);
						}
					}
					if (ourOnlineCount != 0) {
						tempList = (ArrayList) onlineServers_DD.get(farmName);
						if (tempList != null && tempList.size() > 0) {
							tempList.add(buff);
						} else {
							tempList = new ArrayList();
							tempList.add(buff);
							onlineServers_DD.put(farmName, tempList);
						}
					} else {
						tempList = (ArrayList) offlineServers_DD.get(farmName);
						if (tempList != null && tempList.size() > 0) {
							tempList.add(buff);
						} else {
							tempList = new ArrayList();
							tempList.add(buff);
							offlineServers_DD.put(farmName, tempList);
						}
					}
				} else if (finalResult.startsWith("WFESERVERS")) {
					String[] dataToken = myTokens(content, "~");
					String farmName = dataToken[0];
					String serverName = dataToken[1];
					String ourFarmName = dataToken[2];
					String ourName = dataToken[3];
					String ourOnlineCount_DD = dataToken[4];
					String ourUniqueCode = dataToken[5];
					// Here the status sits in the fifth slot, not the third as in SERVERS_STATUS
					// records.
					String buffer = serverName + "~!~" + ourFarmName + "~!~" + "" + "~!~" + ourName + "~!~" + ourOnlineCount_DD + "~!~" + ourUniqueCode + "~!~" + "";

					ArrayList tempList = (ArrayList) frontendServers_DD.get(farmName);
					if (tempList != null && tempList.size() > 0) {
						tempList.add(buffer);
					} else {
						tempList = new ArrayList();
						tempList.add(buffer);
						frontendServers_DD.put(farmName, tempList);
					}
				} else if (finalResult.startsWith("APPSERVERS")) {
					String[] dataToken = myTokens(content, "~");
					String farmName = dataToken[0];
					String serverName = dataToken[1];
					String ourFarmName = dataToken[2];
					String ourName = dataToken[3];
					String ourOnlineCount_DD = dataToken[4];
					String ourUniqueCode = dataToken[5];
					String buffer = serverName + "~!~" + ourFarmName + "~!~" + "" + "~!~" + ourName + "~!~" + ourOnlineCount_DD + "~!~" + ourUniqueCode + "~!~" + "";

					ArrayList tempList = (ArrayList) AppServers_DD.get(farmName);
					if (tempList != null && tempList.size() > 0) {
						tempList.add(buffer);
					} else {
						tempList = new ArrayList();
						tempList.add(buffer);
						AppServers_DD.put(farmName, tempList);
					}
				} else if (finalResult.startsWith("DBSERVERS")) {
					String[] dataToken = myTokens(content, "~");
					String farmName = dataToken[0];
					// Database records carry only the server name, followed by six empty slots.
					String buffer = dataToken[1] + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "";
					ArrayList tempList = (ArrayList) DBServers_DD.get(farmName);
					if (tempList != null && tempList.size() > 0) {
						tempList.add(buffer);
					} else {
						tempList = new ArrayList();
						tempList.add(buffer);
						DBServers_DD.put(farmName, tempList);
					}
				}
				// for services list
				else if (finalResult.startsWith("SERVICE_INSTANCE_STATUS")) {
					String[] dataToken = myTokens(content, "~");
					String farmName = dataToken[0];
					String serviceName = dataToken[1];
					String ourServiceType = dataToken[2];
					String status_DD = dataToken[3];
					// Service records put the name first and the service type in the seventh slot.
					String buffer = serviceName + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + "" + "~!~" + ourServiceType;
					if (status_DD.equals("Online")) {
						ArrayList tempList = (ArrayList) onlineService_DD.get(farmName);
						if (tempList != null && tempList.size() > 0) {
							tempList.add(buffer);
						} else {
							tempList = new ArrayList();
							tempList.add(buffer);
							onlineService_DD.put(farmName, tempList);
						}

					} else if (status_DD.equals("Disabled")) {
						ArrayList tempList = (ArrayList) disabledService_DD.get(farmName);
						if (tempList != null && tempList.size() > 0) {
							tempList.add(buffer);
						} else {
							tempList = new ArrayList();
							tempList.add(buffer);
							disabledService_DD.put(farmName, tempList);
						}

					} else {
						ArrayList tempList = (ArrayList) offlineService_DD.get(farmName);
						if (tempList != null && tempList.size() > 0) {
							tempList.add(buffer);
						} else {
							tempList = new ArrayList();
							tempList.add(buffer);
							offlineService_DD.put(farmName, tempList);
						}
					}
				}
			}
		}

		double temp = 0.0;
		double onlineFarmMeasure = 0.0;
		double offlineFarmMeasure = 0.0;
		double needUpgradeFarmMeasure = 0.0;
		double farmforntendServesrMeasure = 0.0;
		double farmAppServesrMeasure = 0.0;
		double farmDBServesrMeasure = 0.0;
		double serviceOnlineCount = 0.0;
		double serviceOfflineCount = 0.0;
		double serviceDisabledCount = 0.0;
		String farmName = "";
		// Counters are reset for each farm so one farm's counts do not carry over to the next.
		for (Iterator iterator = FARMNAME.iterator(); iterator.hasNext();) {
			temp = 0.0;
			onlineFarmMeasure = 0.0;
			offlineFarmMeasure = 0.0;
			needUpgradeFarmMeasure = 0.0;
			farmforntendServesrMeasure = 0.0;
			farmAppServesrMeasure = 0.0;
			farmDBServesrMeasure = 0.0;
			serviceOnlineCount = 0.0;
			serviceOfflineCount = 0.0;
			serviceDisabledCount = 0.0;
			farmName = iterator.next().toString();
			ArrayList tempList = new ArrayList();
			ArrayList onlineService = (ArrayList) onlineService_DD.get(farmName);
			ArrayList disabledService = (ArrayList) disabledService_DD.get(farmName);
			ArrayList offlineService = (ArrayList) offlineService_DD.get(farmName);
			if (onlineService != null && onlineService.size() > 0)
				tempList.addAll(onlineService);
			if (disabledService != null && disabledService.size() > 0)
				tempList.addAll(disabledService);
			if (offlineService != null && offlineService.size() > 0)
				tempList.addAll(offlineService);
			// Total services equals online plus disabled plus offline, because tempList joins all
			// three lists.
			temp = tempList.size();
			farmTotalService_DD.put(farmName, tempList);
			ArrayList buffer = (ArrayList) farmMeasure.get(farmName);
			// A farm without a FARM_DETAILS line gets three zero placeholders, so the counts start
			// at the same column as for other farms.
			if (buffer == null || buffer.size() <= 0) {
				buffer = new ArrayList();
				buffer.add(new Double(0));
				buffer.add(new Double(0));
				buffer.add(new Double(0));
			}

			tempList = (ArrayList) onlineServers_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				onlineFarmMeasure = tempList.size();
			}
			tempList = (ArrayList) offlineServers_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				offlineFarmMeasure = tempList.size();
			}
			tempList = (ArrayList) isUpgardeRequired_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				needUpgradeFarmMeasure = tempList.size();
			}
			tempList = (ArrayList) frontendServers_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				farmforntendServesrMeasure = tempList.size();
			}
			tempList = (ArrayList) AppServers_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				farmAppServesrMeasure = tempList.size();
			}
			tempList = (ArrayList) DBServers_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				farmDBServesrMeasure = tempList.size();
			}
			tempList = (ArrayList) onlineService_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				serviceOnlineCount = tempList.size();
			}
			tempList = (ArrayList) offlineService_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				serviceOfflineCount = tempList.size();
			}
			tempList = (ArrayList) disabledService_DD.get(farmName);
			if (tempList != null && tempList.size() > 0) {
				serviceDisabledCount = tempList.size();
			}
			// Example row: details [1,0,4], 3 online and 1 offline servers, none needing upgrade,
			// 2 front-end, 1 app and 1 DB server, 5 online, 1 offline and 0 disabled services give
			// [1,0,4,6,3,1,0,2,1,1,5,1,0].
			ArrayList tempMeasure = new ArrayList();
			tempMeasure.add(new Double(temp));
			tempMeasure.add(new Double(onlineFarmMeasure));
			tempMeasure.add(new Double(offlineFarmMeasure));
			tempMeasure.add(new Double(needUpgradeFarmMeasure));
			tempMeasure.add(new Double(farmforntendServesrMeasure));
			tempMeasure.add(new Double(farmAppServesrMeasure));
			tempMeasure.add(new Double(farmDBServesrMeasure));
			tempMeasure.add(new Double(serviceOnlineCount));
			tempMeasure.add(new Double(serviceOfflineCount));
			tempMeasure.add(new Double(serviceDisabledCount));
			// buffer is the same list object held in farmMeasure when one exists, so the counts
			// are appended to that map entry as well.
			buffer.addAll(tempMeasure);
			measures.put(farmName, buffer);
		}

		return measures;
	}

	@Override
	public void computeMeasures(Hashtable htParams) {
		// Nothing is collected in agentless mode.
		if (meAgentless)
			return;
		if ("false".equalsIgnoreCase(this.fetch_farm_measure))
			return;
		// The check is marked done even if the script fails, so a failed check leaves
		// isCentralAdmin false for the rest of this instance.
		if (!isRunCA) {
			checkCentralAdmin();
			isRunCA = true;
		}
		if (!isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(this.fetch_farm_measure))
			return;
		try {
			Hashtable measures = null;
			measures = getMeasure();
			if (measures != null && measures.size() > 0) {
				for (Object measureName : measures.keySet()) {
					String name = measureName.toString();
					// Each farm name becomes a measure key, with its list of values as the row.
					addNewMeasure(name, (ArrayList) measures.get(name));
				}
			}
		} catch (Exception e) {
			// Any exception during collection is printed and logged, and nothing is reported for
			// this cycle.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPFarmTest");
		}
	}

	@Override
	public void freeTest() {
		// Only the maps are reset. FARMNAME, runAs and the central-admin flags are kept.
		farmMeasure = new HashMap();
		farmInstanceCount = new HashMap();
		farmTotalSerers_DD = new HashMap();
		farmTotalService_DD = new HashMap();
		onlineServers_DD = new HashMap();
		offlineServers_DD = new HashMap();
		isUpgardeRequired_DD = new HashMap();
		frontendServers_DD = new HashMap();
		AppServers_DD = new HashMap();
		DBServers_DD = new HashMap();
		onlineService_DD = new HashMap();
		disabledService_DD = new HashMap();
		offlineService_DD = new HashMap();
	}
}
