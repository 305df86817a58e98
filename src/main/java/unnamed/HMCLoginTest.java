/*
 * Samples the remote login sessions over ssh or rexec and turns them into four measures: current
 * sessions, new logins since the previous sample, login rate and logouts. Each computeMeasures
 * call runs one listing command, keys each session line by its tty_id value, and compares that map
 * with the one kept from the previous call. Lines of current sessions go to cuList_DD and lines of
 * ended sessions go to logOuts_DD, which HMCLoginTest_DD reads to upload detail rows; freeTest
 * replaces both lists with empty ones. The first sample only records the session count, since
 * there is nothing to compare against yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMCLoginTest extends GenericTest {

	/**
	 * Sessions from the latest sample, keyed by the text after '=' in the tty_id field, each
	 * mapped to its full output line.
	 */
	private Hashtable cuSession = null;
	/**
	 * Sessions from the previous sample; after each successful sample it refers to the same map as
	 * cuSession.
	 */
	private Hashtable priSession = null;
	/**
	 * Full lines of current sessions; it grows on each call until freeTest replaces it, and
	 * HMCLoginTest_DD reads it.
	 */
	ArrayList cuList_DD = new ArrayList();
	ArrayList logOuts_DD = new ArrayList();
	boolean highSecure = false;

	public HMCLoginTest(String[] params) {
		super(params);
		this.setMeasureCount(4);
		needAgentlessDD = true;
		// highSecure becomes true only when high_security, trimmed, is yes or true in any case; a
		// blank, missing or other value leaves it false.
		String _secure = getValueForParam("high_security");
		if (_secure != null && _secure.trim().length() > 0) {
			_secure = _secure.trim();
			if (!_secure.equalsIgnoreCase("none") && (!_secure.equalsIgnoreCase("null") && ((_secure.equalsIgnoreCase("yes")) || (_secure.equalsIgnoreCase("true")))))
				highSecure = true;
		}
	}

	@Override
	public void freeTest() {
		cuList_DD = new ArrayList();
		logOuts_DD = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable obj) {
		String cmd = "lslogon -r ssh -u";
		// All four measures start at -5 and keep that value where they are not computed, as on the
		// first sample.
		double totalCurrentUsers = -5;
		double newUsers = -5;
		double logouts = -5;
		double loginRate = -5;

		// Nothing is measured unless the test runs agentless over ssh or rexec against a LINUX
		// host.
		if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {
			if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
				errorMsg = "HMCLoginTest is configured in Agentless and os/aluser can't "
						+ " be NONE for " +
						reportingName;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			}
			String method = "";
			if (isSSH) {
				method = "ssh";
			} else {
				if (isRexec) {
					method = "rexec";
				}
			}
			// The highSecure flag is passed on only through the eight-argument constructor;
			// otherwise the seven-argument one is used.
			HMCTestGeneric hgetmois = null;
			if (highSecure) {
				hgetmois = new HMCTestGeneric(method,
						targetHost, sshPort,
						aluser, alpassword,
						alencrypt, alkeyfile, highSecure);
			} else {
				hgetmois = new HMCTestGeneric(method,
						targetHost, sshPort,
						aluser, alpassword,
						alencrypt, alkeyfile);
			}

			// Null or empty output ends the call with no measure added and both session maps
			// unchanged.
			ArrayList moidList = hgetmois.getCommandOutput(cmd);
			if (moidList == null || moidList.size() == 0) {
				return;
			} else {
				try {
					int size = moidList.size();
					cuSession = new Hashtable();
					for (int i = 0; i < size; i++) {
						String temp = null;
						String data = (String) moidList.get(i);
						if (data != null)
							data = data.trim();
						if (data == null || data.length() == 0)
							continue;
						// Only lines containing user_name with at least four comma-separated
						// fields count, and the second field must contain tty_id and '='. For
						// user_name=a,tty_id=3,... the key is 3. A repeated key keeps the later
						// line in cuSession but both lines in cuList_DD.
						if (data.startsWith("user_name") || data.indexOf("user_name") > -1) {
							temp = data;
							StringTokenizer st = new StringTokenizer(data, ",");
							if (st.countTokens() >= 4) {
								String s1 = st.nextToken(); // 1st token
								String id = st.nextToken();
								if (id != null)
									id = id.trim();
								if (id.startsWith("tty_id") || id.indexOf("tty_id") > -1) {
									if (id.indexOf("=") > -1) {
										String k = id.substring(id.indexOf("=") + 1);

										cuSession.put(k, temp);
										cuList_DD.add(temp);
									}
								}
							}
						}
					}
					//Computation of both logins and logouts
					if (!firstTime && (priSession != null && priSession.size() > 0) &&
							(cuSession != null && cuSession.size() > 0)
					) {
						// When both samples are non-empty, keys only in the current map count as
						// new logins, and keys only in the previous map count as logouts, whose
						// lines go to logOuts_DD. With previous keys 0 and 1 and current keys 1
						// and 2, newUsers is 1, logouts is 1 and loginRate is 1*100/2 = 50.
						logouts = 0;
						newUsers = 0;
						totalCurrentUsers = 0;
						loginRate = 0;
						for (Enumeration e = cuSession.keys(); e.hasMoreElements(); ) {
							String k = (String) e.nextElement();
							String v = (String) cuSession.get(k);
							if (!priSession.containsKey(k)) {
								newUsers++;

							}
						}
						for (Enumeration e = priSession.keys(); e.hasMoreElements(); ) {
							String k = (String) e.nextElement();
							String v = (String) priSession.get(k);
							if (!cuSession.containsKey(k)) {
								logouts++;
								logOuts_DD.add(v);
							}
						}
//						total current users is the total sessions we find this sample
						if (cuSession.size() > 0 && newUsers > 0)
							loginRate = (newUsers) * 100 / cuSession.size(); // (new users/current users)*100
						else

							loginRate = 0;
					}// If Ends
					// With no previous sessions, every current session counts as new, so loginRate
					// comes out as 100 whenever any session exists.
					if (!firstTime && (priSession == null || priSession.size() == 0)) {
						logouts = 0;
						newUsers = 0;
						totalCurrentUsers = 0;
						loginRate = 0;
						if (cuSession != null && cuSession.size() > 0) {
							newUsers = cuSession.size();

							if (newUsers > 0)
								loginRate = (newUsers) * 100 / cuSession.size(); // (new users/current users)*100
							else

								loginRate = 0;
						}
					}
					// With no current sessions, every previous session counts as a logout and its
					// line is added to logOuts_DD.
					if (!firstTime && (cuSession == null || cuSession.size() == 0)) {
						logouts = 0;
						newUsers = 0;
						totalCurrentUsers = 0;
						loginRate = 0;
						if (priSession != null && priSession.size() > 0) {
							logouts = priSession.size();
							for (Enumeration e = priSession.keys(); e.hasMoreElements(); ) {
								String k = (String) e.nextElement();
								String v = (String) priSession.get(k);
								logOuts_DD.add(v);
							}
						}
					}
					// When both maps are empty, all four measures are 0.
					if (!firstTime && (cuSession == null || cuSession.size() == 0) &&
							(priSession == null || priSession.size() == 0)) {
						logouts = 0;
						newUsers = 0;
						totalCurrentUsers = 0;
						loginRate = 0;
					}
					// On the first sample only the session count is reported and the other three
					// stay -5; clearing firstTime makes the next call compare against this sample.
					if (firstTime) {
						totalCurrentUsers = cuSession.size();
						newUsers = -5;
						logouts = -5;
						loginRate = -5;
						firstTime = false;
					}
					// The current-user measure is always the size of this sample's map, which
					// overrides the zeros set above.
					totalCurrentUsers = cuSession.size();
					priSession = new Hashtable();
					// The current map becomes the baseline for the next call; cuSession gets a
					// fresh map on each call, so the baseline is not changed afterwards.
					priSession = cuSession;
					ArrayList alist = new ArrayList();
					/**
					 * MO 1 :Total Current Users
					 */
					alist.add(new Double(totalCurrentUsers));
					/**
					 * MO2:Login Count
					 */
					alist.add(new Double(newUsers));
					/**
					 * MO3 :Login Rate
					 */
					alist.add(new Double(loginRate));
					/**
					 * MO4:Logouts
					 */
					alist.add(new Double(logouts));
					// Measures are added in the order total current users, login count, login
					// rate, logouts, four values as set by setMeasureCount.
					addNewMeasure(alist);
				} catch (Exception e) {
					// Any exception during parsing or comparison is printed, and no measure is
					// added for this sample.
					e.printStackTrace();
				}
			}//if ends
		}
	}

	/**
	 * Runs one sample from command-line parameters with an empty input table.
	 */
	public static void main(String[] args) {
		HMCLoginTest pt = new HMCLoginTest(args);
		pt.computeMeasures(new Hashtable());
	}//main
}//class
