/*
 * Counts terminal sessions by state from the lines printed by the "query session *" command and
 * reports nine counts as one measure row. The constructor reads the parameters that control
 * reporting and the list of down-session ids to ignore. Each computeMeasures call gets the lines
 * in one of two ways: remotely through an XCmdGeneric bound to the target's NetBIOS name, or
 * locally through EgCtxSessions. It can first map sessions to users with a helper executable, then
 * sorts each line into a state bucket. After counting, it gathers client details from a script
 * into a per-account table; freeTest swaps in fresh collections between runs.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTSessionTest extends GenericTest {
	public EgUtilities egutil = null;
	/**
	 * Shared by all instances; it is run as the session listing and also passed to EgLangInfo as
	 * the key for looking up the header and state words.
	 */
	private static String ctxCmd = "query session *";
	/**
	 * The nine counters are zeroed at the start of every computeMeasures call and afterwards hold
	 * that run's totals.
	 */
	public int active_Sessions = 0;
	public int idle_Sessions = 0;
	public int listen_Sessions = 0;
	public int connq_Sessions = 0;
	public int conn_Sessions = 0;
	public int disc_Sessions = 0;
	public int shadow_Sessions = 0;
	public int down_Sessions = 0;
	public int init_Sessions = 0;

	XCmdGeneric xcmdG = null;
	public boolean showMgrTime = false;
	public Hashtable showMgrTimeHash = new Hashtable();
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	public Hashtable sessionWithUserHash = new Hashtable();
	public Hashtable sessionNameHash = new Hashtable();

	public boolean isReportByDomainName = false;

	/**
	 * Counts agentless user-name lookups since the remote executable was last checked; it returns
	 * to 0 once it reaches a threshold drawn around maxTsClientCheckCt.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	
	/**
	 * Holds the lowercased line of each counted down session; computeMeasures never clears it, so
	 * entries pile up across runs until freeTest replaces it.
	 */
	public ArrayList downSessionsDDList = new ArrayList();

	private ArrayList ignoreSessionIDList = new ArrayList();
	
	/**
	 * Maps an account string to its client version; rebuilt at the start of every computeMeasures
	 * call.
	 */
	public Hashtable horizonDetDDHash = new Hashtable();

	/**
	 * The counters, prevList and the ignore list are left untouched here.
	 */
	public void freeTest() {
		currList = new ArrayList();
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		downSessionsDDList = new ArrayList();
		horizonDetDDHash = new Hashtable();
	}

	public VTSessionTest(String[] inputArgs) {
		super(inputArgs);
		if (!meAgentless) {
			egutil = egutil.createInstance();
		}
		setMeasureCount(measureCount);

		// The flag changes only when the parameter is present; without it showMgrTime keeps its
		// default of false.
		String temp = getValueForParam("Report_Using_ManagerTime");
		if (temp != null) {
			temp = temp.trim();
			if (temp.length() > 0 && (temp.equalsIgnoreCase("yes") || 
					temp.equalsIgnoreCase("true"))) {
				showMgrTime = true;
			}
			else {
				showMgrTime = false;
			}
		}

		// Unlike the previous parameter, this value is not trimmed, so " yes" leaves the flag
		// false.
		temp = getValueForParam("Report_by_domain_name");
		if (temp != null && 
				(temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		}
		else {
			isReportByDomainName = false;
		}
		String ignoreSessions = getValueForParam("Ignore_down_session_ids");
		if (ignoreSessions != null && 
				!ignoreSessions.equalsIgnoreCase("none") &&
				!ignoreSessions.equalsIgnoreCase("null")) {
			// Tokens are kept exactly as given, without trimming. An entry like "1, 2" stores "
			// 2"; the space is dropped when the id is compared.
			StringTokenizer st = new StringTokenizer(ignoreSessions, ",");
			int ct = st.countTokens();
			for (int i = 0; i < ct; i++) {
				ignoreSessionIDList.add(st.nextToken());
			}
		}
	}

	public static void main(String[] args) {
		VTSessionTest vt = new VTSessionTest(args);
		Hashtable rH = new Hashtable();
		vt.computeMeasures(rH);
		return;
	}//.... end of Main ...

	public void computeMeasures(Hashtable vH) {
		ArrayList measures = new ArrayList();

		active_Sessions = 0;
		idle_Sessions = 0;
		listen_Sessions = 0;
		connq_Sessions = 0;
		conn_Sessions = 0;
		disc_Sessions = 0;
		shadow_Sessions = 0;
		down_Sessions = 0;
		init_Sessions = 0;
		horizonDetDDHash = new Hashtable();

		EgCtxSessions ctxSessions = null;
		ArrayList csLines = null;
		// An agentless test outside perfmon mode fills neither source, leaves csLines null and so
		// reports only placeholders.
		if (isPerfmon) {
			checkNbt(); /* Check for the NetBios Name */
			if (nbtName == null) {
				errorMsg = new String("Failed to get the NETBios name for  " +
						targetHost);
				setErrorMessage(errorMsg);
				// Dropping the cached runner makes the next run build a new one with whatever name
				// checkNbt then finds.
				xcmdG = null;
				return;
			}
			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);
			}

			ArrayList linesList = xcmdG.executeRemoteCommand(ctxCmd);
			// The first element of the result is taken as the list of output lines; a result with
			// fewer than two elements counts as a failed run and adds no measures.
			if (linesList == null || linesList.size() < 2) {
				System.out.println("Failed to run" + ctxCmd);
				setErrorMessage("VTSessionTest: Failed to run " + ctxCmd);
				return;
			}
			csLines = (ArrayList) linesList.get(0);
		}
		else if (!meAgentless) {
			ctxSessions = new EgCtxSessions();
			//.... Execute everything ....

			ctxSessions.execute();
			csLines = ctxSessions.getLines();
		}

		if (isReportByDomainName) {
			setClientNameWithUserName();
		}

		try {
			// Without command output, nine -5.0 placeholders are reported.
			if (csLines == null) {
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				measures.add(new Double(-5.0));
				addNewMeasure(measures);
				return;
			}
			// A non-null but empty list adds no measure row, yet the client details step below
			// still runs.
			if (csLines != null && csLines.size() > 0) {
				int ct = csLines.size();
				String langSessionName = EgLangInfo.getAgentCommandSearch(ctxCmd,
					"SESSIONNAME");

				String str1_active = EgLangInfo.getAgentCommandSearch(ctxCmd, "active");
				String active = str1_active.toLowerCase();

				String str1_idle = EgLangInfo.getAgentCommandSearch(ctxCmd, "idle");
				String idle = str1_idle.toLowerCase();

				String str1_conn = EgLangInfo.getAgentCommandSearch(ctxCmd, "conn");
				String conn = str1_conn.toLowerCase();

				String str1_connq = EgLangInfo.getAgentCommandSearch(ctxCmd, "connq");
				String connq = str1_connq.toLowerCase();

				String str1_disc = EgLangInfo.getAgentCommandSearch(ctxCmd, "disc");
				String disc = str1_disc.toLowerCase();

				String str1_listen = EgLangInfo.getAgentCommandSearch(ctxCmd,
					"listen");
				String listen = str1_listen.toLowerCase();

				String str1_console = EgLangInfo.getAgentCommandSearch(ctxCmd,
					"console");
				String console = str1_console.toLowerCase();

				String str1_shadow = EgLangInfo.getAgentCommandSearch(ctxCmd,
					"shadow");
				String shadow = str1_shadow.toLowerCase();

				String str1_down = EgLangInfo.getAgentCommandSearch(ctxCmd, "down");
				String down = str1_down.toLowerCase();

				String str1_init = EgLangInfo.getAgentCommandSearch(ctxCmd, "init");
				String init = str1_init.toLowerCase();

				String str1_serv = EgLangInfo.getAgentCommandSearch(ctxCmd,
					"services");
				String service = str1_serv.toLowerCase();

				String str = null;
				String lowerStr = null;

				int ignoreCt = ignoreSessionIDList.size();
				for (int i = 0; i < ct; i++) {
					str = (String) csLines.get(i);
					if (str == null || str.length() == 0) {
						continue;
					}
					str = str.trim();
					// A leading ">" is removed so the header and prefix checks below see the
					// session name itself.
					if (str.startsWith(">")) {
						str = str.substring(1);
					}
					if (str.startsWith(langSessionName)) {
						continue;
					}
					lowerStr = str.toLowerCase();

					// Rows whose name starts with these prefixes, or with the looked-up console or
					// services word, are skipped before any state test.
					if (lowerStr.startsWith("rdp-") ||
						lowerStr.startsWith("ica-") ||
						lowerStr.startsWith(console) ||
						lowerStr.startsWith(service)) {
						continue;
					}
					// Each test needs the word past position 0, and the first matching test wins.
					// Order matters: when the words are the state names themselves, "user1 3
					// connq" also contains "conn", so testing conn first would miscount it.
					if (lowerStr.indexOf(active) > 0) {
						active_Sessions++;
					}
					else if (lowerStr.indexOf(idle) > 0) {
						idle_Sessions++;
					}
					else if (lowerStr.indexOf(connq) > 0) {
						connq_Sessions++;
					}
					else if (lowerStr.indexOf(conn) > 0) {
						conn_Sessions++;
					}
					else if (lowerStr.indexOf(disc) > 0) {
						disc_Sessions++;
					}
					else if (lowerStr.indexOf(listen) > 0) { //... Listen before init

						listen_Sessions++;

					}
					else if (lowerStr.indexOf(shadow) > 0) {//... Shadow before Init

						shadow_Sessions++;

					}
					else if (lowerStr.indexOf(down) > 0) {//... Down Session before Init

						boolean ignoreSessionDD = false;
						// Worked case: ignore list "1, 4" and line "4 down" give cols
						// ["4","down"]; the stored " 4" trims to "4", which sits just before
						// "down", so the line is neither counted nor listed.
						String[] cols = lowerStr.split("\\s+");
						for (int j = 0; j < ignoreCt; j++) {
							String ignoreID = (String) ignoreSessionIDList.get(j);
							// An ignored ID matches only the id column, the value just before the
							// down state, so ignoring "2" does not hide session "22".
							for (int c = 1; c < cols.length; c++) {
								if (cols[c].equals(down) && cols[c-1].equals(ignoreID.trim())) {
									ignoreSessionDD = true;
								}
							}
							if (ignoreSessionDD) {
								break;
							}
						}
						if (ignoreSessionDD) {
							continue;
						}

						down_Sessions++;
						downSessionsDDList.add(lowerStr);

					}
					else if (lowerStr.indexOf(init) > 0) {

						init_Sessions++;
					}
				}//..End of For Loop ....
				// This output order, with conn ahead of connq, differs from the test order above;
				// the placeholder row fills the same nine slots.
				measures.add(new Double(active_Sessions));
				measures.add(new Double(idle_Sessions));
				measures.add(new Double(conn_Sessions));
				measures.add(new Double(connq_Sessions));
				measures.add(new Double(disc_Sessions));
				measures.add(new Double(listen_Sessions));
				measures.add(new Double(shadow_Sessions));
				measures.add(new Double(down_Sessions));
				measures.add(new Double(init_Sessions));

				addNewMeasure(measures);

			}

			// Reached whenever csLines was not null, including when it was empty.
			getHorizonClientDetailsDDValues();

			return;
		} //.... end of try...
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
	} //end of compute measures

	private void setClientNameWithUserName() {
		setClientNameWithUserName(false);
	}

	/**
	 * Refills both session/user tables from the output lines of the user-name helper executable.
	 */
	public void setClientNameWithUserName(boolean adddHorizonDDInfo) {
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();

		ArrayList clientLines = new ArrayList();
		if (!meAgentless) {
			String cmd = EgInstallInfo.getInstallDir() +
					"/lib/TSClientUserNames.exe localhost";
			Process proc = null;
			EgCtxClient client = null;
			// The flag only selects which EgCtxClient constructor is used.
			if (adddHorizonDDInfo) {
				client = new EgCtxClient(cmd, true);
			}
			else {
				client = new EgCtxClient(cmd);
			}
			client.execute();
			clientLines = client.getLines();
		}
		else {
			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);
			}
			// copy TSClientUserNames.exe to Agent machine first time and very
			// occationaly.
			// if exe already exists, we should still copy the exe to Agent
			// machine very occationally
			if (tsClientCheckCt == 0) {
				if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() +
							"/lib/TSClientUserNames.exe", true);
				}
			}

			tsClientCheckCt++;
			//copy the exe again within 50% more or less of this number
			if (tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
				tsClientCheckCt = 0;
			}

			String xCmdStr = EgInstallInfo.getXCmdRemoteDirectory() +
					"TSClientUserNames.exe localhost";
			ArrayList linesList = xcmdG.executeRemoteCommand(xCmdStr);
			// The same failure rule as the session listing applies; both tables stay empty.
			if (linesList == null || linesList.size() < 2) {
				return;
			}
			clientLines = (ArrayList) linesList.get(0);
		}

		if (clientLines == null || clientLines.size() == 0) {
			return;
		}

		int ct = clientLines.size();
		String str = null;
		for (int i = 0; i < ct; i++) {
			str = (String) clientLines.get(i);
			if (str == null || str.trim().length() == 0) {
				continue;
			}
			str = str.trim().toLowerCase();

			// StringTokenizer drops empty fields, so "dom;;user1" yields two tokens and is
			// skipped; tokens after the third are ignored.
			StringTokenizer stk = new StringTokenizer(str, ";");
			if (stk.countTokens() < 3) {
				continue;
			}

			//... Ok, we can take out the domain name.. but no usage now...
			String domainName = stk.nextToken();
			String sName = stk.nextToken();
			String uName = stk.nextToken();

			if (sName.equals("-")) {
				continue;
			}
			if (uName.equals("-")) {
				continue;
			}

			// For "dom;rdp-tcp#1;user1", rdp-tcp#1 maps to user1 and user1's list gains rdp-tcp#1.
			// A repeated session name overwrites the first table's entry but is appended to the
			// list again.
			sessionNameHash.put(sName, uName);
			ArrayList sNamesList = (ArrayList) sessionWithUserHash.get(uName);
			if (sNamesList == null) {
				sNamesList = new ArrayList();
			}
			sNamesList.add(sName);
			sessionWithUserHash.put(uName, sNamesList);
		}
		return;
	}

	/**
	 * Scales EgMainAgent.getRandom() into the span from half to one and a half times maxNumber.
	 * For 12 it returns 6 plus the random value times 12, truncated toward zero.
	 */
	public long getRandom(int maxNumber) {

		double maxRange = 1.5 * maxNumber;
		double minRange = .5 * maxNumber;
		double range = maxRange - minRange;
		long rand = (long) (minRange + EgMainAgent.getRandom() * range);
		return rand;
	}

	private void getHorizonClientDetailsDDValues() {
		try {
			HorizonClientHelper hcHelper = new HorizonClientHelper(reportingName, measurePeriod);
			hcHelper.executeVBScript();
			// The table is read from a static field of HorizonClientHelper after the script has
			// run, not from the instance just created.
			Hashtable hcDetailsHT = HorizonClientHelper.measureHashTable;
			System.out.println("[VTSessionTest] reportingName =>" + reportingName + " HorizonClientDetails script output ==>" + hcDetailsHT);
			if (hcDetailsHT == null || hcDetailsHT.size() == 0) {
				return;
			}
			ArrayList hcDetails = (ArrayList) hcDetailsHT.get("HorizonClientDetails");
			if (hcDetails == null || hcDetails.size() == 0) {
				return;
			}

			int ct = hcDetails.size();
			String str = null;
			for (int i = 0; i < ct; i++) {
				str = (String) hcDetails.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				/*sample data
                Session Info:<domain>\<user>=<client version>
                 */

				if (str.startsWith("Session Info:") && str.indexOf("=") > 0) {
					// The split is at the first "=", so a version string may itself contain "=".
					int indexOfTilda = str.indexOf("=");
					String keyPart = str.substring(0, indexOfTilda);
					String valuePart = str.substring(indexOfTilda + 1);

					if (keyPart == null || keyPart.trim().length() == 0) {
						continue;
					}
					if (valuePart == null || valuePart.trim().length() == 0) {
						continue;
					}

					keyPart = keyPart.trim();
					valuePart = valuePart.trim();

					if (keyPart.indexOf(":") < 0) {
						continue;
					}

					String sAccount = keyPart.substring(keyPart.indexOf(":") + 1);
					if (sAccount == null || sAccount.trim().length() == 0) {
						continue;
					}

					sAccount = sAccount.trim();
					horizonDetDDHash.put(sAccount, valuePart);
				}
			}
		}
		catch (Exception e) {
			// Entries parsed before the failure stay in horizonDetDDHash.
			e.printStackTrace();
		}

	}
} //... End of VTSessionTest....
