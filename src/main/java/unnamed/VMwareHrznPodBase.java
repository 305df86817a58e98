/*
 * Runs a PowerShell script against one of several configured connection servers, cuts its output
 * into named sections and publishes them in static hashtables keyed by reportingName, where other
 * code can read them. The constructor turns the comma-separated server, user and domain lists and
 * the "#~#"-separated password list into parallel arrays indexed by server position. computeValues
 * holds a lock shared by all instances and throttles on a per-reportingName timestamp before
 * calling executePSScript, which reuses the server cached in finalConnSrvHash or searches for a
 * reachable one. After the sections are stored, GetDisconnectedSessions rebuilds a local file of
 * session-id=protocol lines from the pool usage rows. Disconnected sessions can then report the
 * protocol seen in an earlier run, or in an earlier process through that file. The public get*
 * helpers group '#'-delimited rows by pool name for callers.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The class works with raw Hashtable and ArrayList throughout, so every get needs a cast.
 */
@SuppressWarnings("unchecked")
public class VMwareHrznPodBase extends GenericTest {

	/**
	 * This lock is shared by every instance in the JVM, so script runs never overlap. It is built
	 * with new String, so it is a distinct object and not the interned literal that other code
	 * with the same text would share.
	 */
	private static String mySync = new String("hrznLocal");

	/**
	 * Maps reportingName to the Long time in milliseconds of the last script run. Because it is
	 * static, instances with the same reportingName share one throttle.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	public static Hashtable syncHash = new Hashtable();
	/**
	 * This is reloaded from ht_lastTime on each computeValues call, so the stored value in the
	 * shared table is the one that counts.
	 */
	private long lastUpdatedTime = 0;
	private String user_name = "";
	private String pass_word = "";
	private String domain_name = "";
	private String conn_srv_name = "";
	/**
	 * Keys are a section name, a colon and reportingName. Each value is an ArrayList of raw script
	 * lines, except under "DateFormat:", which holds a String.
	 */
	public static Hashtable measureHash = new Hashtable();
	/**
	 * These are parallel arrays: user_array[i], pass_array[i] and domain_array[i] belong to
	 * conn_server_array[i]. All are sized by the server count, so extra user, password or domain
	 * entries are dropped and missing ones stay null.
	 */
	private String[] conn_server_array = null;
	private String[] user_array = null;
	private String[] pass_array = null;
	private String[] domain_array = null;
	/**
	 * Maps reportingName to [server, user, password, domain] for the last server that answered. An
	 * empty list means the next run must search again.
	 */
	public static Hashtable finalConnSrvHash = new Hashtable();
	/**
	 * Despite its name, this is a full file path, one file per reportingName. Field initializers
	 * run after super(args), so it picks up the reportingName the superclass constructor left.
	 */
	private String installdir = EgInstallInfo.getInstallDir()
			+ "/agent/logs/HrznDisconnectSessions_" + reportingName + ".log";

	private File DisconnFileLoc = null;
	/**
	 * Maps "PreviousSessions:" plus reportingName to a Hashtable of session id to protocol, built
	 * by the previous run of GetPoolUsageForSessions.
	 */
	public static Hashtable previousHash = new Hashtable();
	/**
	 * When true, section contents and the measureHash table are also printed to the console on
	 * each run.
	 */
	public boolean isDebugOn = true;
	/**
	 * Cleared on the first GetDisconnectedSessions call, so the file from an earlier process is
	 * read only once per instance.
	 */
	private boolean firstTime = true;

	public VMwareHrznPodBase(String[] args) {
		super(args);
		needAgentlessDD = true;
		int conn_server_size = 0;

		conn_srv_name = getValueForParam("Connection_server_name");
		user_name = getValueForParam("User_name");
		pass_word = getValueForParam("Password");
		domain_name = getValueForParam("Domain_name");

		// If any parameter is blank, the arrays stay null and DisconnFileLoc stays unset. Later
		// runs then reach executePSScript with conn_server_array null, and it only blanks the
		// measureHash sections.
		if ((user_name == null) || (user_name.trim().length() == 0)
				|| (pass_word == null) || (pass_word.trim().length() == 0)
				|| (domain_name == null) || (domain_name.trim().length() == 0)
				|| (conn_srv_name == null) || (conn_srv_name.trim().length() == 0)) {
			String msg = "[VMwareHrznPodBase:" + reportingName
					+ "] Parameter values are null. so it will return";
			logToErrorFile(entity, "Error", msg);
			return;
		}

		if ((conn_srv_name != null) && (conn_srv_name.trim().length() > 0)) {
			// For example, "csA,csB" gives conn_server_size 2. That count fixes the length of all
			// four arrays below.
			conn_srv_name = conn_srv_name.trim();
			StringTokenizer token = new StringTokenizer(conn_srv_name, ",");
			conn_server_size = token.countTokens();
			conn_server_array = new String[conn_server_size];
			for (int i = 0; i < conn_server_size; i++) {
				conn_server_array[i] = token.nextToken();
			}
		}
		if ((user_name != null) && (user_name.trim().length() > 0)) {
			user_name = user_name.trim();
			StringTokenizer token = new StringTokenizer(user_name, ",");
			// With servers "csA,csB" and users "u1", user_array becomes ["u1", null], and
			// getSuccConnectionServer then skips csB.
			user_array = new String[conn_server_size];
			for (int i = 0; i < conn_server_size && token.hasMoreTokens(); i++) {
				user_array[i] = token.nextToken();
			}
		}
		if ((pass_word != null) && (pass_word.trim().length() > 0)) {
			pass_word = pass_word.trim();
			// Passwords are split on "#~#" instead of a comma, so a password may contain commas.
			// myTokenizer keeps empty pieces, so positions still line up with servers. Each piece
			// goes through EgCrypt.oldencrypt, and that result is what goes on the script command
			// line.
			ArrayList pass_list = myTokenizer(pass_word, "#~#");
			pass_array = new String[conn_server_size];

			for (int i = 0; i < conn_server_size && i < pass_list.size(); i++) {
				String getpasword = (String) pass_list.get(i);
				pass_array[i] = com.eg.EgCrypt.oldencrypt(getpasword);
			}
		}
		if ((domain_name != null) && (domain_name.trim().length() > 0)) {
			domain_name = domain_name.trim();
			StringTokenizer token = new StringTokenizer(domain_name, ",");
			domain_array = new String[conn_server_size];
			for (int i = 0; i < conn_server_size && token.hasMoreTokens(); i++) {
				domain_array[i] = token.nextToken();
			}
		}
		// Seeding 0 makes the first computeValues call see a gap far larger than the measure
		// period, so the script runs at once.
		ht_lastTime.put(reportingName, new Long(0));
		try {
			// Creating a File object does not touch the disk. The file itself is created in
			// GetDisconnectedSessions.
			DisconnFileLoc = new File(installdir);
		} catch (Exception e) {
		}
	}

	/**
	 * Tries the servers in array order. The first one whose script output does not start with the
	 * connect-failure message is cached in finalConnSrvHash, and its line list is returned. If no
	 * server qualifies, it returns an empty list. An exception returns whatever outList held at
	 * that point.
	 */
	private ArrayList getSuccConnectionServer() {
		ArrayList outList = new ArrayList();
		try {

			int conn_sever_size_1 = conn_server_array.length;
			for (int bb = 0; bb < conn_sever_size_1; bb++) {

				String conn_serv_name_1 = conn_server_array[bb];
				// The caller checked that conn_server_array is non-null. The other arrays have the
				// same length, so indexing them by bb stays in range.
				if ((conn_serv_name_1 == null) || (conn_serv_name_1.trim().length() == 0)) {
					continue;
				}
				conn_serv_name_1 = conn_serv_name_1.trim();
				String user_name_1 = user_array[bb];
				String pass_word_1 = pass_array[bb];
				String domain_name_1 = domain_array[bb];
				if ((user_name_1 == null) || (user_name_1.trim().length() == 0)
						|| (pass_word_1 == null) || (pass_word_1.trim().length() == 0)
						|| (domain_name_1 == null) || (domain_name_1.trim().length() == 0)
						|| (conn_serv_name_1 == null) || (conn_serv_name_1.trim().length() == 0)) {
					continue;
				}
				EgUtilities utils = EgUtilities.createInstance();
				// The script gets the lib directory, user, password, domain and server as
				// space-separated positional arguments, in that order.
				String strCmdLine = (EgInstallInfo.getInstallDir() + "/lib/VMwareHrznPOD.ps1"
						+ " " + EgInstallInfo.getInstallDir() + "/lib" + " "
						+ user_name_1 + " " + pass_word_1 + " " + domain_name_1
						+ " " + conn_serv_name_1);

				// The signed-script variant changes only the script path. The arguments are the
				// same.
				if (EgMainAgent.isPSSignedScriptEnabled) {
					strCmdLine = (EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/VMwareHrznPOD.ps1"
							+ " " + EgInstallInfo.getInstallDir() + "/lib" + " "
							+ user_name_1 + " " + pass_word_1 + " " + domain_name_1
							+ " " + conn_serv_name_1);
				}
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] script start time during finding server  ==>"
						+ new Date());
				ArrayList execOutList = utils.getExecOutputLinesForPSCommand(strCmdLine);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] script end time during finding server  ==>"
						+ new Date() + " with output =>" + execOutList);
				// A result with fewer than two elements counts as no answer from this server, and
				// the loop moves to the next one.
				if ((execOutList == null) || (execOutList.size() < 2)) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] Script output is empty so it will continue and try to another connection server !!! ");
					continue;
				}
				// Element 0 of the exec result is taken as the list of output lines. The section
				// parsing in executePSScript works on it.
				outList = (ArrayList) execOutList.get(0);
				if (isDebugOn) {
					System.out.println("[VMwareHrznPodBase:" + reportingName
							+ "]out_List --> " + outList);
				}
				if ((outList == null) || (outList.size() == 0)) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] Outlist is empty so it will continue and try to another connection server !!! ");
					continue;
				}
				// Only the first output line is checked for the failure message.
				String line = (String) outList.get(0);
				boolean isFlag = false;
				if ((line != null) && (line.trim().length() > 0)
						&& (line.trim().indexOf("Not able to connect to the server") > -1)) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] The connection server "
									+ conn_serv_name_1
									+ " is not connected. so try to another connection server name!!! : ");
					isFlag = true;
				}
				// On success the credentials are cached and the loop stops, so outList still holds
				// this server's lines for the caller.
				if (!isFlag) {
					ArrayList conn_list = new ArrayList();
					conn_list.add(conn_serv_name_1);
					conn_list.add(user_name_1);
					conn_list.add(pass_word_1);
					conn_list.add(domain_name_1);
					finalConnSrvHash.put(reportingName, conn_list);
					break;
				}
				// On a failing server, the lines are discarded and every section is blanked. If
				// this is the last server tried, readers see empty data instead of an earlier
				// run's data.
				outList = new ArrayList();
				measureHash.put("PODBroker:" + reportingName, new ArrayList());
				measureHash.put("PODPools:" + reportingName, new ArrayList());
				measureHash.put("PODPoolEnt:" + reportingName, new ArrayList());
				measureHash.put("PODDesktop:" + reportingName, new ArrayList());
				measureHash.put("PODPoolUsage:" + reportingName,
						new ArrayList());
				measureHash.put("PODrdsApps:" + reportingName, new ArrayList());
				measureHash.put("PODrdsFarms:" + reportingName, new ArrayList());
				measureHash.put("DateFormat:" + reportingName, new String());
				previousHash.put("PreviousSessions:" + reportingName,
						new Hashtable());
			}

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);

		}
		return outList;
	}

	/**
	 * Gets the script output, from the cached server when possible, then slices it into sections
	 * and stores each non-empty one in measureHash before handling sessions.
	 */
	private void executePSScript() {
		ArrayList poolList = new ArrayList();
		ArrayList poolEntList = new ArrayList();
		ArrayList desktopList = new ArrayList();
		ArrayList poolUsageList = new ArrayList();
		ArrayList rdsAppsList = new ArrayList();
		ArrayList rdsFarmsList = new ArrayList();
		ArrayList brokerList = new ArrayList();
		ArrayList outList = null;
		String dateformatValue = null;

		try {
			EgUtilities utils = EgUtilities.createInstance();
			if ((conn_server_array != null) && (conn_server_array.length > 0)) {

				// Searches when nothing is cached for this reportingName, such as on the first
				// run.
				if ((finalConnSrvHash == null)
						|| (finalConnSrvHash.size() == 0)
						|| (finalConnSrvHash.containsKey(reportingName) == false)) {
					outList = getSuccConnectionServer();
				} else {
					ArrayList list = (ArrayList) finalConnSrvHash
							.get(reportingName);
					// A failed run stores an empty list, which lands here and forces a fresh
					// search.
					if ((list == null) || (list.size() < 4)) {
						// no working server is stored yet, so search again
						outList = getSuccConnectionServer();
					} else {
						String fin_conn_srv = (String) list.get(0);
						String user_name = (String) list.get(1);
						String passWord = (String) list.get(2);
						String domain_name = (String) list.get(3);
						String strCmdLine = (EgInstallInfo.getInstallDir()
								+ "/lib/VMwareHrznPOD.ps1" + " "
								+ EgInstallInfo.getInstallDir() + "/lib" + " "
								+ user_name + " " + passWord + " " + domain_name
								+ " " + fin_conn_srv);
						if (EgMainAgent.isPSSignedScriptEnabled) {
							strCmdLine = (EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/VMwareHrznPOD.ps1"
									+ " " + EgInstallInfo.getInstallDir() + "/lib" + " "
									+ user_name + " " + passWord + " " + domain_name
									+ " " + fin_conn_srv);
						}
						System.out.println("[VMwareHrznPodBase:" + reportingName
								+ "] script start time after finding server  ==>"
								+ new Date());
						ArrayList execOutList = utils.getExecOutputLinesForPSCommand(strCmdLine);
						System.out.println("[VMwareHrznPodBase:" + reportingName
								+ "] script end time after finding server  ==>"
								+ new Date() + " with output =>" + execOutList);
						// Whenever the cached server fails, the cache is cleared and all servers
						// are searched again from the first, including the one that just failed.
						if ((execOutList == null) || (execOutList.size() < 2)) {
							finalConnSrvHash.put(reportingName, new ArrayList());
							outList = getSuccConnectionServer();
						} else {
							outList = (ArrayList) execOutList.get(0);
							if ((outList == null) || (outList.size() == 0)) {
								finalConnSrvHash.put(reportingName, new ArrayList());
								outList = getSuccConnectionServer();
							} else {
								String out_put = (String) outList.get(0);
								if ((out_put != null)
										&& (out_put.trim().length() > 0)
										&& (out_put
												.trim()
												.indexOf(
														"Not able to connect to the server") > -1)) {
									System.out
											.println("[VMwareHrznPodBase:"
													+ reportingName
													+ "] the connection server is not connected =>"
													+ fin_conn_srv
													+ "  so you try to another connection server !!! : ");
									finalConnSrvHash.put(reportingName,
											new ArrayList());
									outList = getSuccConnectionServer();
								}
							}
						}
					}
				}
			}
			// Nothing usable came back, so every section is blanked and the session bookkeeping is
			// skipped.
			if ((outList == null) || (outList.size() == 0)) {
				System.out
						.println("[VMwareHrznPodBase:"
								+ reportingName
								+ "] OutList is empty so it will return !!!");
				measureHash.put("PODBroker:" + reportingName, new ArrayList());
				measureHash.put("PODPools:" + reportingName, new ArrayList());
				measureHash.put("PODPoolEnt:" + reportingName, new ArrayList());
				measureHash.put("PODDesktop:" + reportingName, new ArrayList());
				measureHash
						.put("PODPoolUsage:" + reportingName, new ArrayList());
				measureHash.put("PODrdsApps:" + reportingName, new ArrayList());
				measureHash.put("PODrdsFarms:" + reportingName, new ArrayList());
				measureHash.put("DateFormat:" + reportingName, new String());
				previousHash.put("PreviousSessions:" + reportingName,
						new Hashtable());
				return;
			}

			// Each section's data starts two lines after its marker, skipping the marker and one
			// more line, and ends just before the next marker. For example,
			// ["POD","hdr","b1","b2","Pools",...] gives pod_beg 0 and pool_beg 4, so brokerList
			// gets indices 2 and 3, that is b1 and b2. indexOf needs an exact, whole-line match.
			int ListSize = outList.size();
			int pod_beg = outList.indexOf("POD");
			int pool_beg = outList.indexOf("Pools");
			int poolent_beg = outList.indexOf("poolentitlement starts");
			int desktop_beg = outList.indexOf("Desktops starts");
			int poolsUsage_beg = outList.indexOf("PoolsUsage");
			int rdsApps_beg = outList.indexOf("RDS Applications");
			int rdsFarms_beg = outList.indexOf("RDS Farms");
			int dateFormat_beg = outList.indexOf("Date Format");

			// A missing marker gives -1. Its section is skipped, and so is the section before it,
			// since that one uses it as an end bound.
			if ((pod_beg >= 0) && (pool_beg > 0)) {
				for (int i = pod_beg + 2; i < pool_beg; i++) {
					brokerList.add(outList.get(i));
				}
			}
			if ((pool_beg >= 0) && (poolent_beg > 0)) {
				for (int k = pool_beg + 2; k < poolent_beg; k++) {
					poolList.add(outList.get(k));
				}
			}
			if ((poolent_beg >= 0) && (desktop_beg > 0)) {
				for (int p = poolent_beg + 2; p < desktop_beg; p++) {
					poolEntList.add(outList.get(p));
				}
			}
			if ((desktop_beg >= 0) && (poolsUsage_beg > 0)) {
				for (int d = desktop_beg + 2; d < poolsUsage_beg; d++) {
					desktopList.add(outList.get(d));
				}
			}
			if ((poolsUsage_beg >= 0) && (rdsApps_beg > 0)) {
				for (int m = poolsUsage_beg + 2; m < rdsApps_beg; m++) {
					poolUsageList.add(outList.get(m));
				}
			}
			if ((rdsApps_beg >= 0) && (rdsFarms_beg > 0)) {
				for (int n = rdsApps_beg + 2; n < rdsFarms_beg; n++) {
					rdsAppsList.add(outList.get(n));
				}
			}
			if ((rdsFarms_beg >= 0) && (dateFormat_beg > 0)) {
				for (int o = rdsFarms_beg + 2; o < dateFormat_beg; o++) {
					rdsFarmsList.add(outList.get(o));
				}
			}
			// The loop starts at the marker and runs to the end, so the value kept is the last
			// line of the output. For ["Date Format","dd/MM/yyyy"] that is "dd/MM/yyyy". A blank
			// last line leaves a blank value, which is not stored below.
			if ((dateFormat_beg > 0) && (ListSize > 0)) {
				for (int q = dateFormat_beg; q < ListSize; q++) {
					dateformatValue = (String) outList.get(q);
					if ((dateformatValue != null)
							&& (dateformatValue.trim().length() != 0)) {
						dateformatValue = dateformatValue.trim();
					}
				}

			}
			if (isDebugOn) {
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] pools : " + poolList);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] poolentiled : " + poolEntList);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] desktopList : " + desktopList);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] poolsUsageList : " + poolUsageList);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] rdsApps : " + rdsAppsList);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] rdsFarms : " + rdsFarmsList);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] dateFormat : " + dateformatValue);
			}

			// Only non-empty sections overwrite measureHash, so a section that comes back empty
			// keeps the list from the previous run.
			if ((brokerList != null) && (brokerList.size() > 0)) {
				measureHash.put("PODBroker:" + reportingName, brokerList);
			}

			if ((poolList != null) && (poolList.size() > 0)) {
				measureHash.put("PODPools:" + reportingName, poolList);
			}
			if ((poolEntList != null) && (poolEntList.size() > 0)) {
				measureHash.put("PODPoolEnt:" + reportingName, poolEntList);
			}
			if ((desktopList != null) && (desktopList.size() > 0)) {
				measureHash.put("PODDesktop:" + reportingName, desktopList);
			}
			if ((poolUsageList != null) && (poolUsageList.size() > 0)) {
				measureHash.put("PODPoolUsage:" + reportingName, poolUsageList);
			}
			if ((rdsAppsList != null) && (rdsAppsList.size() > 0)) {
				measureHash.put("PODrdsApps:" + reportingName, rdsAppsList);
			}
			if ((rdsFarmsList != null) && (rdsFarmsList.size() > 0)) {
				measureHash.put("PODrdsFarms:" + reportingName, rdsFarmsList);
			}
			if ((dateformatValue != null) && (dateformatValue.trim().length() > 0)) {
				dateformatValue = dateformatValue.trim();
				measureHash.put("DateFormat:" + reportingName, dateformatValue);
			}
			if (isDebugOn) {
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] measureHash : " + measureHash);
			}
			// This has to come after the stores above, because it reads the "PODPoolUsage:" entry
			// from measureHash.
			GetDisconnectedSessions();

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);

		}

	}

	/**
	 * On the first call, the file from an earlier process is read into a map, then the file is
	 * recreated empty. Later calls only recreate it. Either way, the file ends up holding just
	 * this run's disconnected sessions. If delete fails, the old lines stay and new ones are
	 * appended.
	 */
	private void GetDisconnectedSessions() {
		Hashtable readedValuesFromFile = new Hashtable();
		try {
			if (firstTime) {
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] who is comming " + entity
						+ " to read the file or create a new file at time =>"
						+ new Date());

				firstTime = false;
				// This is only reached when the constructor finished, since otherwise
				// executePSScript returns before calling here. So DisconnFileLoc is set.
				if (!DisconnFileLoc.exists()) {
					DisconnFileLoc.createNewFile();
				} else {
					readedValuesFromFile = readSessionsFromFile();
					System.out.println("[VMwareHrznPodBase:" + reportingName
							+ "] who is comming " + entity
							+ " to read the file at time =>" + new Date()
							+ "  and date is readedValuesFromFile =>"
							+ readedValuesFromFile);
					if (DisconnFileLoc.exists()) {
						if (DisconnFileLoc.delete()) {
							DisconnFileLoc.createNewFile();
						}
					}
				}
			} else {
				if (DisconnFileLoc.exists()) {
					if (DisconnFileLoc.delete()) {
						DisconnFileLoc.createNewFile();
					}
				}
			}

			if (measureHash.containsKey("PODPoolUsage:" + reportingName)) {
				ArrayList poolUsageList = (ArrayList) measureHash
						.get("PODPoolUsage:" + reportingName);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] readedValuesFromFile =>" + readedValuesFromFile
						+ " previousHash =>" + previousHash);
				if ((poolUsageList != null) && (poolUsageList.size() > 0)) {
					Hashtable returnDisconnSessionsHash = GetPoolUsageForSessions(
							poolUsageList, readedValuesFromFile);
					// previousHash is replaced only by a non-empty result, so a run with no
					// sessions keeps the earlier map.
					if ((returnDisconnSessionsHash != null)
							&& (returnDisconnSessionsHash.size() > 0)) {
						previousHash.put("PreviousSessions:" + reportingName,
								returnDisconnSessionsHash);
					}
				}

			}
		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);

		}
	}

	/**
	 * Reads "sid=protocol" lines into a map. StringTokenizer skips empty tokens, so a line like
	 * "=x" gives one token and is skipped, and tokens past the second are ignored. For a repeated
	 * sid, the last line wins. Errors are swallowed, and whatever was read so far is returned.
	 */
	private Hashtable readSessionsFromFile() {
		Hashtable session_map = new Hashtable();
		BufferedReader buffreader = null;
		try {
			LogFileReader logReader = new LogFileReader(this.DisconnFileLoc, 0L);
			ArrayList readedArrList = logReader.readAllLines();
			System.out.println("[VMwareHrznPodBase:" + reportingName
					+ "] readed line =>" + readedArrList);
			if ((readedArrList != null) && (readedArrList.size() > 0)) {
				int size = readedArrList.size();
				for (int i = 0; i < size; i++) {
					String readedStr = (String) readedArrList.get(i);
					if ((readedStr == null) || (readedStr.trim().length() == 0)) {
						continue;
					}
					readedStr = readedStr.trim();
					StringTokenizer sessionTokenizer = new StringTokenizer(readedStr, "=");
					int token_count = sessionTokenizer.countTokens();
					if (token_count < 2) {
						continue;
					}
					String sid_value = sessionTokenizer.nextToken();
					String protocol_value = sessionTokenizer.nextToken();
					session_map.put(sid_value, protocol_value);
				}
			}
		} catch (Exception e) {
			/* Error ignored */
		} finally {
			try {
				buffreader.close();
			} catch (Exception e) {
				/* Error ignored */
			}
		}
		return session_map;
	}

	/**
	 * Rows need at least ten '#' fields. Field 7 is the status, 8 the protocol, 9 the user and 10
	 * the session path. StringTokenizer skips empty fields, so an empty column shifts every later
	 * field left. Connected rows map session id to their own protocol. Disconnected rows take the
	 * protocol from the previous run's map, else from the file map, else "unknown", and each one
	 * is also appended to the file. Rows with any other status are ignored.
	 */
	public Hashtable GetPoolUsageForSessions(ArrayList poolUsage_List,
			Hashtable readedValuesFromFile) {

		Hashtable connected_desk = new Hashtable();
		Hashtable disconnPrevHash = new Hashtable();
		try {
			if ((previousHash != null) && (previousHash.size() > 0)
					&& (previousHash.containsKey("PreviousSessions:" + reportingName))) {
				disconnPrevHash = (Hashtable) previousHash
						.get("PreviousSessions:" + reportingName);
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] disconnPrevHash ->" + disconnPrevHash);
			}
			int pUsageList_size = poolUsage_List.size();

			for (int j = 0; j < pUsageList_size; j++) {
				String usageDtls = (String) poolUsage_List.get(j);
				if ((usageDtls == null) || (usageDtls.trim().length() == 0)) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(usageDtls, "#");
				int st_count = st.countTokens();
				if (st_count < 10) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] [getPoolUsageDetails] token count is less than 10. so it will continue for the line =>"
									+ usageDtls);
					continue;
				}
				String sessionStartdate = st.nextToken();
				String sessionEnddate = st.nextToken();
				String expectedDisconnectDate = st.nextToken();
				String timetakenForLoggOn = st.nextToken();
				String sessionDuration = st.nextToken();
				String clientIp = st.nextToken();
				String sessionStatus = st.nextToken();
				String protocol = st.nextToken();
				String userName = st.nextToken();

				String server_father_sid = st.nextToken();
				String server_session_id = "unknown";
				if ((server_father_sid != null)
						&& (server_father_sid.trim().length() > 0)) {
					server_father_sid = server_father_sid.trim();
					// The id is the text after the first '/'. For example, "Session/17" gives
					// "17". A path without "Session/" keeps "unknown", so such rows share one key
					// and the later row overwrites the earlier one.
					if (server_father_sid.indexOf("Session/") > -1) {
						server_session_id = server_father_sid
								.substring(server_father_sid.indexOf("/") + 1);
					}
				}

				// The id is worked out before these checks, but a row with a blank status or user
				// is dropped before anything is stored.
				if ((sessionStatus == null)
						|| (sessionStatus.trim().length() <= 0)) {
					continue;
				}
				if ((userName == null) || (userName.trim().length() <= 0)) {
					continue;
				}
				sessionStatus = sessionStatus.trim();

				if (sessionStatus.equalsIgnoreCase("connected")) {
					connected_desk.put(server_session_id, protocol);
				} else if (sessionStatus.equalsIgnoreCase("disconnected")) {
					String final_str = "unknown";
					// The previous run's map is checked before the file, so within one process the
					// file only matters on the first run or when the previous run missed the id.
					if ((disconnPrevHash != null)
							&& (disconnPrevHash.containsKey(server_session_id))) {
						String protocol_value = (String) disconnPrevHash
								.get(server_session_id);
						System.out.println("[VMwareHrznPodBase:"
								+ reportingName + "] enter with protocol=>"
								+ protocol_value);
						final_str = protocol_value;
					} else if ((readedValuesFromFile != null)
							&& (readedValuesFromFile.containsKey(server_session_id))) {
						String protocol_value = (String) readedValuesFromFile
								.get(server_session_id);
						System.out.println("[VMwareHrznPodBase:"
								+ reportingName + "] enter 222 with protocol=>"
								+ protocol_value);
						final_str = protocol_value;
					}
					System.out.println("[VMwareHrznPodBase:" + reportingName
							+ "] sid ==>" + server_session_id + "="
							+ final_str);
					WriteToFile(server_session_id + "=" + final_str);
					connected_desk.put(server_session_id, final_str);

				}

			}// for loop
		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);
		}
		System.out.println("[VMwareHrznPodBase:" + reportingName
				+ "]  connected_desk =>" + connected_desk);
		return connected_desk;
	}

	/**
	 * Opens the file in append mode, writes one trimmed line and closes the file on each call.
	 * Null or empty content writes nothing, and I/O errors are ignored.
	 */
	public void WriteToFile(String content_Str) {
		BufferedWriter buffWritter = null;
		System.out.println("[VMwareHrznPodBase:" + reportingName
				+ "] who is comming " + entity
				+ " to write the file content");
		try {
			buffWritter = new BufferedWriter(new FileWriter(
					this.DisconnFileLoc, true));
			if ((content_Str != null) && (content_Str.length() > 0)) {
				buffWritter.write(content_Str.trim());
				buffWritter.newLine();
			}
		} catch (IOException e) {
		} finally {
			try {
				if (buffWritter != null) {
					buffWritter.close();
				}
			} catch (IOException iOException) {
			}
		}
	}

	protected void computeValues() {
		System.out.println("[VMwareHrznPodBase:" + reportingName
				+ "] who is comming here1 " + entity);
		// The lock is held through the whole script run, so instances that call in at the same
		// time wait their turn instead of skipping.
		synchronized (mySync) {

			long start = System.currentTimeMillis();

			Long tempLong = null;
			try {
				tempLong = (Long) ht_lastTime
						.get(reportingName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (tempLong != null) {
				lastUpdatedTime = tempLong.longValue();
			}
			long temp_value = start - lastUpdatedTime;
			System.out.println("[VMwareHrznPodBase:" + reportingName
					+ "] diff -->" + temp_value + " measureperiod --> "
					+ 0.9 * measurePeriod);
			// The gap is compared directly with 0.9 times measurePeriod. For example, with
			// measurePeriod 300000 the threshold is 270000, so a gap of 200000 returns without
			// running the script.
			if (temp_value < 0.9 * measurePeriod) {
				return;
			} else {
				System.out.println("[VMwareHrznPodBase:" + reportingName
						+ "] who is comming here " + entity
						+ " with date =>" + new Date());
				// The timestamp is stored before the script runs, so a slow or failing run still
				// counts and is not retried until the next period.
				lastUpdatedTime = start;
				ht_lastTime.put(reportingName, new Long(lastUpdatedTime));
				executePSScript();

			}

		}

	}

	/**
	 * Turns "pool#user#..." rows into a map from trimmed pool name to a list of trimmed user
	 * names. Rows with fewer than two fields are skipped, duplicate users are kept, and fields
	 * after the second are ignored.
	 */
	public Hashtable getEntitledUsers(ArrayList list) {
		Hashtable entitledUsers = new Hashtable();
		try {
			int listsize = list.size();
			for (int i = 0; i < listsize; i++) {
				String poolentitled = (String) list.get(i);
				if ((poolentitled == null)
						|| (poolentitled.trim().length() == 0)) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(poolentitled, "#");
				int st_count = st.countTokens();
				if (st_count < 2) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] [getEntitledUsers] token count is less than 2. so it will continue for the pool =>"
									+ poolentitled);
					continue;
				}
				String poolName = st.nextToken();
				if ((poolName == null) || (poolName.trim().length() == 0)) {
					continue;
				}
				poolName = poolName.trim();
				String userNameEntitled = st.nextToken();
				if ((userNameEntitled == null)
						|| (userNameEntitled.trim().length() == 0)) {
					continue;
				}
				userNameEntitled = userNameEntitled.trim();
				if ((entitledUsers == null)
						|| (!entitledUsers.containsKey(poolName))) {
					ArrayList tempArrayList = new ArrayList();
					tempArrayList.add(userNameEntitled);
					entitledUsers.put(poolName, tempArrayList);
					continue;
				}
				ArrayList entitledUsersList = (ArrayList) entitledUsers
						.get(poolName);
				if (entitledUsersList == null) {
					entitledUsersList = new ArrayList();
				}
				entitledUsersList.add(userNameEntitled);
				entitledUsers.put(poolName, entitledUsersList);

			}

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);

		}
		return entitledUsers;
	}

	/**
	 * Groups rows with at least ten '#' fields by their trimmed first field. Each list keeps the
	 * whole row as it came in, untrimmed.
	 */
	public Hashtable getDesktopDetails(ArrayList list) {
		Hashtable desktopDetails = new Hashtable();
		try {
			int listsize = list.size();
			for (int i = 0; i < listsize; i++) {
				String desktopDtls = (String) list.get(i);
				if ((desktopDtls == null) || (desktopDtls.trim().length() == 0)) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(desktopDtls, "#");
				int st_count = st.countTokens();
				if (st_count < 10) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] [getDesktopDetails] token count is less than 10 so it will continue for the desktop =>"
									+ desktopDtls);
					continue;
				}
				String poolName = st.nextToken();
				if ((poolName == null) || (poolName.trim().length() == 0)) {
					continue;
				}
				poolName = poolName.trim();
				if ((desktopDetails == null)
						|| (!desktopDetails.containsKey(poolName))) {
					ArrayList tempArrayList = new ArrayList();
					tempArrayList.add(desktopDtls);
					desktopDetails.put(poolName, tempArrayList);

				} else {
					ArrayList tempArrayList = (ArrayList) desktopDetails
							.get(poolName);
					if (tempArrayList == null) {
						tempArrayList = new ArrayList();
					}
					tempArrayList.add(desktopDtls);
					desktopDetails.put(poolName, tempArrayList);
				}

			}
		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);

		}
		return desktopDetails;
	}

	/**
	 * Groups rows with at least ten '#' fields by their sixth field, the pool name. Rows whose
	 * pool is "-" are left out. The lists hold the whole untrimmed rows.
	 */
	public Hashtable getPoolUsageDetails(ArrayList list) {
		Hashtable poolUsageDetails = new Hashtable();
		try {
			int listsize = list.size();
			for (int i = 0; i < listsize; i++) {
				String usageDtls = (String) list.get(i);
				if ((usageDtls == null) || (usageDtls.trim().length() == 0)) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(usageDtls, "#");
				int st_count = st.countTokens();
				if (st_count < 10) {
					System.out
							.println("[VMwareHrznPodBase:"
									+ reportingName
									+ "] [getPoolUsageDetails] token count is less than 10. so it will continue for the line =>"
									+ usageDtls);
					continue;
				}
				String sessionStartdate = st.nextToken();
				String sessionEnddate = st.nextToken();
				String expectedDisconnectDate = st.nextToken();
				String timetakenForLoggOn = st.nextToken();
				String sessionDuration = st.nextToken();
				String poolName = st.nextToken();
				if ((poolName == null) || (poolName.trim().length() == 0)) {
					continue;
				}
				poolName = poolName.trim();
				if (poolName.equalsIgnoreCase("-")) {
					continue;
				}
				if ((poolUsageDetails == null)
						|| (!poolUsageDetails.containsKey(poolName))) {
					ArrayList tempArrayList = new ArrayList();
					tempArrayList.add(usageDtls);
					poolUsageDetails.put(poolName, tempArrayList);
					continue;
				}
				ArrayList tempArrayList = (ArrayList) poolUsageDetails
						.get(poolName);
				if (tempArrayList == null) {
					tempArrayList = new ArrayList();
				}
				tempArrayList.add(usageDtls);
				poolUsageDetails.put(poolName, tempArrayList);

			}

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", msg);

		}
		return poolUsageDetails;
	}

	/**
	 * Splits on the literal delimiter and keeps empty pieces. For example, "a#~##~#b" gives
	 * ["a","","b"], and text with no delimiter gives one piece. A null or empty str gives null,
	 * not an empty list.
	 */
	public ArrayList myTokenizer(String str, String del) {
		if ((str == null) || (str.length() == 0)) {
			return null;
		}
		ArrayList retList = new ArrayList();
		int index = 0;
		int start = 0;
		index = str.indexOf(del);
		int del_len = del.length();
		while (index >= 0) {
			retList.add(str.substring(start, index));
			start = index + del_len;

			index = str.indexOf(del, start);
		}
		retList.add(str.substring(start));
		return retList;
	}

	/**
	 * Builds the test from the command-line arguments and runs a single computeValues pass.
	 */
	public static void main(String[] args) {
		VMwareHrznPodBase obj = new VMwareHrznPodBase(args);
		obj.computeValues();
	}
}
