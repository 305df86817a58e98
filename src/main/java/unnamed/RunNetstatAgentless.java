/*
 * Runs the TCP netstat command suited to the monitored host's operating system and parses each
 * connection row into parallel lists of local address, remote address, send queue, receive queue
 * and state. The command runs either locally or on a remote host. The constructor fixes the OS
 * flag and command string. runNetstat fetches output at most once per update period, through the
 * local exec utility, a remote Windows command addressed by NetBIOS name, or a RunNetstatHelper
 * session for Unix hosts. It then calls getLocalIpPorts and getRemoteIpPorts to split each address
 * into separate IP and port lists, which callers read after runNetstat returns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RunNetstatAgentless extends GenericTest{

	/**
	 * These five lists share row indices, because every accepted netstat row appends exactly one
	 * entry to each of them.
	 */
	public ArrayList al_local = null;
	public ArrayList al_remote = null;
	public ArrayList al_sendQ = null;
	public ArrayList al_receiveQ = null;
	public ArrayList al_state_local = null;

	public ArrayList al_localIps  = null;
	public ArrayList al_localPorts  = null;

	public ArrayList al_remoteIps = null;
	public ArrayList al_remotePorts = null;

	public String str_os  	    = null;

	private String str_cmd 		= null;

	private long lastUpdateTime = 0;
	/**
	 * runNetstat compares elapsed milliseconds against this value, and the constructor overwrites
	 * this initial setting.
	 */
	private long maxUpdatePeriod = 30 * 1000; // 30 sec...

	protected boolean isWindows = false;
	protected boolean isLinux 	= false;
	protected boolean isSun 	= false;
	protected boolean isAixHp 	= false;

	protected EgUtilities egutil = null;

	XCmdGeneric xcmdG = null;
	RunNetstatHelper helper = null;
	public static void main(String[] args) {
		new RunNetstatAgentless(args).runNetstat();
	}

	public RunNetstatAgentless(String[] args) {
		super(args);
		str_os = getValueForParam("os");
		if(!meAgentless) {
			// In local mode the raw, lower-cased os.name from the JVM is matched by substring
			// below.
			str_os = System.getProperty("os.name").toLowerCase();
			if(str_os.indexOf("win") >=0) {
				String osname = new WindowsOsHelper(reportingName, meAgentless).setOs();
				if(osname != null && osname.trim().length() >0) {
					str_os = osname.trim().toLowerCase();
				}
			}
			egutil = EgUtilities.createInstance();
		} else {
			// In agentless mode the configured OS name is mapped to the token tested below. A name
			// not listed keeps its value, and if it then contains no known token, no command and
			// no flag are set. The os parameter must be non-null here, since every branch calls a
			// method on it.
			if(str_os.equalsIgnoreCase("w2k") || str_os.equalsIgnoreCase("2008") ||  str_os.equalsIgnoreCase("xp") || str_os.equalsIgnoreCase("nt")
					|| str_os.equalsIgnoreCase("2003") || str_os.equalsIgnoreCase("windows 8") || str_os.equalsIgnoreCase("2012") 
					|| str_os.equalsIgnoreCase("windows 10") || str_os.equalsIgnoreCase("2016") ||str_os.equalsIgnoreCase("2019")) {
				str_os = "win";
			} else if(str_os.equalsIgnoreCase("linux")) {
				str_os = "lin";
			} else if(str_os.equalsIgnoreCase("solaris")) {
				str_os = "sunos";
			} else if(str_os.equalsIgnoreCase("hp-ux")) {
				str_os = "hpux";
			} else if(str_os.equalsIgnoreCase("aix")) {
				str_os = "aix";
			}
		}

		if (str_os.indexOf("win") !=-1) {
			str_cmd = "netstat -an -p tcp";
			isWindows = true;
		} else if (str_os.indexOf("lin") !=-1) {
			str_cmd = "netstat -tan";
			isLinux = true;
		} else if (str_os.indexOf("sunos") !=-1) {
			str_cmd = "netstat -an -P tcp";
			isSun = true;
		} else if (str_os.indexOf("hp-ux") !=-1 || str_os.indexOf("hpux") !=-1 || str_os.indexOf("aix") !=-1) {
			str_cmd = "netstat -an";
			isAixHp = true;
		}
		maxUpdatePeriod = 30 ;
	}

	public synchronized void runNetstat() {
		ArrayList al_output = null;

		long now = System.currentTimeMillis();

		if (now - lastUpdateTime >= maxUpdatePeriod) {
			// The timestamp is taken before fetching, so a failed attempt also blocks new fetches
			// until the period has passed.
			lastUpdateTime = now;
			try {
				if(!meAgentless) {
					al_output = egutil.getExecOutputLines(str_cmd);
				} else {
					// The perfmon path is tested before the OS flags, so it wins even when a Unix
					// flag is set.
					if(isPerfmon) {
						if(nbtName == null) {
							// The name cache is shared, so lookup and insert happen under its
							// lock. Only a non-null name read back after getNBTName is stored.
							synchronized(nbtMap){
								if(nbtMap.containsKey(targetHost)) {
									nbtName = (String) nbtMap.get(targetHost);
								} else {
									getNBTName(targetHost);
									if(nbtName != null) {
										nbtMap.put(targetHost, nbtName);
									}
								}
							}
						}
						if(nbtName == null) {
							errorMsg = "Failed to get the NETBios name for  " + targetHost;
							setErrorMessage(errorMsg);
							return;
						}
						if(xcmdG == null) {
							xcmdG = new XCmdGeneric(nbtName);
						}
						al_output = xcmdG.executeRemoteCommand(str_cmd);
					} else if(isLinux || isSun || isAixHp){
						// Remote Unix execution needs real credentials; the literal "none" in
						// either field stops the run with an error.
						if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
							errorMsg = "remote user / remote password can't be none for " + targetHost;
							setErrorMessage(errorMsg);
							return;
						}
						// The helper is built once and reused. The protocol stays "" when neither
						// SSH nor rexec is selected.
						if(helper == null) {
							String protocol = "";
							if(isSSH) {
								protocol ="ssh";
							} else if(isRexec) {
								protocol = "rexec";
							}
							helper = new RunNetstatHelper(protocol, targetHost, sshPort, aluser, alpassword);
						}
						al_output = helper.execCommand(str_cmd);
					}
				}
				// Agentless mode with no perfmon and no Unix flag never assigns output, so it ends
				// here with an error.
				if(al_output == null) {
					errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
					setErrorMessage(errorMsg);
					return;
				}
				if(al_output.size() <=0) {
					errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
					setErrorMessage(errorMsg);
					return;
				}
				ArrayList localOutput = null;
				// Remote Unix output is already a list of lines, while the other paths return a
				// list whose first element holds the lines.
				if(meAgentless && (isLinux || isSun || isAixHp)) {
					localOutput = al_output;
				} else {
					localOutput = (ArrayList) al_output.get(0);
				}

				if (localOutput== null) {
					return;
				}
				String str_line = null;
				StringTokenizer outputTokens = null;

				// The lists are replaced only once output exists, so an early return keeps the
				// previous run's results.
				al_local = new ArrayList();
				al_remote = new ArrayList();
				al_state_local = new ArrayList();

				al_sendQ = new ArrayList();
				al_receiveQ = new ArrayList();

				int no =0;
				int size = localOutput.size();
				for (int i = 0; i < size; i++) {
					str_line = (String) localOutput.get(i);

					if (str_line == null) {
						continue;
					}
					// Dashed separator rows carry no connection data.
					if (str_line.indexOf("------") != -1) {
						continue;
					}
					outputTokens = new StringTokenizer(str_line, " ");
					if (isWindows) {
						if(outputTokens.countTokens() == 4) {
							outputTokens.nextToken();
							al_receiveQ.add("0");
							al_sendQ.add("0");
							String str_local = outputTokens.nextToken();  

							if(str_local.startsWith("::ffff:")) {
								str_local = str_local.substring(str_local.indexOf("::ffff:")+7);
							}
							al_local.add(str_local);

							String str_remote = outputTokens.nextToken();

							if(str_remote.startsWith("::ffff:")) {
								str_remote = str_remote.substring(str_remote.indexOf("::ffff:")+7);
							}
							al_remote.add(str_remote);
							al_state_local.add(outputTokens.nextToken());
						}
					} else if (isLinux) {
						no = outputTokens.countTokens();
						// Data rows hold proto, Recv-Q, Send-Q, local, foreign and state. The
						// banner "Active Internet connections (servers and established)" also
						// splits into six tokens, hence the "Active" check.
						if(no == 6) {
							String str2 = outputTokens.nextToken();
							if (str2.equalsIgnoreCase("Active")) { 
								continue;
							}
							al_receiveQ.add(outputTokens.nextToken());
							al_sendQ.add(outputTokens.nextToken());

							String str_local = outputTokens.nextToken();

							if(str_local.startsWith("::ffff:")) {
								str_local = str_local.substring(str_local.indexOf("::ffff:")+7);
							}
							al_local.add(str_local);

							String str_remote = outputTokens.nextToken();

							if(str_remote.startsWith("::ffff:")) {
								str_remote = str_remote.substring(str_remote.indexOf("::ffff:")+7);
							}
							al_remote.add(str_remote);
							al_state_local.add(outputTokens.nextToken());
						}
					} else if (isSun) {
						// Seven-token rows are read as local, remote, an ignored column, send
						// queue, an ignored column, receive queue, then state.
						if (outputTokens.countTokens() == 7) {
							String str_local = outputTokens.nextToken();

							if(str_local.startsWith("::ffff:")) {
								str_local = str_local.substring(str_local.indexOf("::ffff:")+7);
							}
							al_local.add(str_local);

							String str_remote = outputTokens.nextToken();

							if(str_remote.startsWith("::ffff:")) {
								str_remote = str_remote.substring(str_remote.indexOf("::ffff:")+7);
							}
							al_remote.add(str_remote);
							outputTokens.nextToken();
							al_sendQ.add(outputTokens.nextToken());
							outputTokens.nextToken();
							al_receiveQ.add(outputTokens.nextToken());
							al_state_local.add(outputTokens.nextToken());
						}
					} else if (isAixHp) {
						no = outputTokens.countTokens();
						if(no == 6) {
							String str2 = outputTokens.nextToken();
							// The first token must contain "tcp", so rows for other protocols are
							// dropped.
							if ((str2.equalsIgnoreCase("Active"))||(str2.indexOf("tcp") == -1)) {
								continue;
							}
							al_receiveQ.add(outputTokens.nextToken());
							al_sendQ.add(outputTokens.nextToken());

							String str_local = outputTokens.nextToken();

							if(str_local.startsWith("::ffff:")) {
								str_local = str_local.substring(str_local.indexOf("::ffff:")+7);
							}
							al_local.add(str_local);

							String str_remote = outputTokens.nextToken();

							if(str_remote.startsWith("::ffff:")) {
								str_remote = str_remote.substring(str_remote.indexOf("::ffff:")+7);
							}
							al_remote.add(str_remote);
							al_state_local.add(outputTokens.nextToken());
						}
					}
				}
				// Both splits read al_local and al_remote, so they must run after parsing fills
				// those lists.
				getLocalIpPorts();
				getRemoteIpPorts();
			} catch (Exception ex) {
				// The exception is only printed, and the lists may be left partly filled from this
				// run.
				System.out.println("runNetstat : Caught here : " + ex);
				ex.printStackTrace();
				return;
			}
		}
	}

	public void getLocalIpPorts() {
		String ip = "";
		String port = "";

		al_localIps = new ArrayList();
		al_localPorts = new ArrayList();

		if (isWindows || isLinux) {
			// Split at the last ':' and kept for every row, so the lists stay parallel to the rows
			// also for IPv6 entries such as ":::22" or "::1:6379".
			for (int i=0; i < al_local.size(); i++) {
				String str_temp = (String) al_local.get(i);
				int idx = str_temp.lastIndexOf(':');
				al_localIps.add(idx >= 0 ? str_temp.substring(0, idx) : "");
				al_localPorts.add(str_temp.substring(idx + 1));
			}
			return;
		}

		if (isSun || isAixHp) {
			int k = 0;
			String str_token2 = null;
			for (int i=0; i < al_local.size(); i++) {
				str_token2 = (String) al_local.get(i);
				k = str_token2.lastIndexOf(".");
				ip = str_token2.substring(0, k);
				port = str_token2.substring(k+1);
				al_localIps.add(ip);
				al_localPorts.add(port);
			}
		}
	}

	public void getRemoteIpPorts() {
		String ip = "";
		String port = "";

		al_remoteIps = new ArrayList();
		al_remotePorts = new ArrayList();

		if (isWindows || isLinux) {
			// Split at the last ':' for every row, as the local side is, so a listener's ":::*"
			// keeps its place in the lists.
			for (int i =0; i < al_remote.size(); i++) {
				String str_temp = (String) al_remote.get(i);
				int idx = str_temp.lastIndexOf(':');
				al_remoteIps.add(idx >= 0 ? str_temp.substring(0, idx) : "");
				al_remotePorts.add(str_temp.substring(idx + 1));
			}
			return;
		}

		if (isSun || isAixHp) {
			int k = 0;
			String str_token2 = null;
			for (int i=0; i < al_remote.size(); i++) {
				str_token2 = (String) al_remote.get(i);

				k = str_token2.lastIndexOf(".");
				// Entries without a dot are skipped here, so these lists can end up shorter than
				// al_remote and lose index alignment with it.
				if (k != -1) {
					ip = str_token2.substring(0, k);
					port = str_token2.substring(k+1);
					al_remoteIps.add(ip);
					al_remotePorts.add(port);
				}
			}
		}
	}
}
