package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Computes per-second TCP rates from successive netstat snapshots, so one instance must be reused
 * across polls; the prev* counters hold the last sample.
 */
public class TcpGeneric extends TestGeneric {
	private long activeOpens;

	/**
	 * Starts at 0, so the first Active rate is the whole counter divided by elapsedTime; it is set
	 * to -1 only after a parse failure.
	 */
	private long prevActiveOpens;

	private long passiveOpens;

	private long prevPassiveOpens;

	private long currentConns;

	private long listenDrops;

	private long prevListenDrops;

	private long listenDropQ0s;

	private long prevListenDropQ0s;

	ArrayList arrayList;

	public double timeSinceLastTest;

	public TcpGeneric(String hostName, String osname, int port, String user,
			String pass) {
		super(hostName, osname, port, user, pass);
	}

	public TcpGeneric(String hostName, String osname, int port, String user,
			String pass, String clientHost16, String clientOs16) {
		super(hostName, osname, port, user, pass, clientHost16, clientOs16);
	}

	public TcpGeneric(String hostName, String osname, int port, String user,
			String pass, String clientHost16, String clientOs16,
			boolean testConn) {
		super(hostName, osname, port, user, pass,
				clientHost16, clientOs16, testConn);
	}


	public ArrayList getActualResultsOnSolaris(double elapsedTime) {
		cmdToExec = "netstat -s -P tcp";
		return getActualResultsOnSolaris(execCommand(cmdToExec), elapsedTime);
	}

	/**
	 * Returns one "#"-separated string such as
	 * "Active=2.0#Passive=0.5#Estab=12#Drop=0.0#Listen=0.0"; an empty list if no key matched, null
	 * if input is null or parsing failed.
	 */
	public ArrayList getActualResultsOnSolaris(ArrayList netstat, double elapsedTime)
	{

		double closeRate = -1;
		String outstr = "";
		StringTokenizer st = null;
		double activeRate = -1;
		double passiveRate = -1;
		double dropRate = -1;
		double dropQ0Rate = -1;
		ArrayList finalResults = null;

		if (netstat == null) {
			return null;
		}
		
		finalResults = new ArrayList();
		try {

			for (int i = 0; i < netstat.size(); i++) {

				String line = (String) netstat.get(i);

				// Each line is tried against every key, so one line can feed several fields.
				long aopens = getValueSol(line, "tcpActiveOpens");

				if (aopens != -1) {
					activeOpens = aopens;
					if (elapsedTime <= 0) {
						activeRate = -1;
					} else {
						// Counter delta over seconds: 1500 now, 1200 before, 60 elapsed gives 5.0;
						// a counter that went down reports -1.
						activeRate = (activeOpens - prevActiveOpens)
								/ elapsedTime;
						if (activeRate < 0) {
							activeRate = -1;
						}
					}
					// A negative previous value marks a baseline lost to an earlier failure; the
					// rate is dropped this round while the baseline is rebuilt below.
					if (prevActiveOpens >= 0) {
						outstr = outstr + "Active=" + activeRate + "#";
					}
					prevActiveOpens = activeOpens;
				}
				aopens = getValueSol(line, "tcpPassiveOpens");
				if (aopens != -1) {
					passiveOpens = aopens;
					if (elapsedTime <= 0) {
						passiveRate = -1;
					} else {
						passiveRate = (passiveOpens - prevPassiveOpens)
								/ elapsedTime;
						if (passiveRate < 0) {
							passiveRate = -1;
						}
					}
					if (prevPassiveOpens >= 0) {
						outstr = outstr + "Passive=" + passiveRate + "#";
					}
					prevPassiveOpens = passiveOpens;
				}
				// tcpCurrEstab - cur conn estab
				aopens = getValueSol(line, "tcpCurrEstab");
				if (aopens != -1) {
					currentConns = aopens;
					outstr = outstr + "Estab=" + currentConns + "#";
				}
				aopens = getValueSol(line, "tcpListenDrop");
				if (aopens != -1) {
					listenDrops = aopens;
					if (elapsedTime <= 0) {
						dropRate = -1;
					} else {
						dropRate = (listenDrops - prevListenDrops)
								/ elapsedTime;
						if (dropRate < 0) {
							dropRate = -1;
						}
					}
					if (prevListenDrops >= 0) {
						outstr = outstr + "Drop=" + dropRate + "#";
					}
					prevListenDrops = listenDrops;
				}
				// "tcpListenDrop" is also a substring of "tcpListenDropQ0", but getValueSol
				// compares whole tokens, so each key reads only its own field.
				aopens = getValueSol(line, "tcpListenDropQ0");
				if (aopens != -1) {
					listenDropQ0s = aopens;
					if (elapsedTime <= 0) {
						dropQ0Rate = -1;
					} else {
						dropQ0Rate = (listenDropQ0s - prevListenDropQ0s)
								/ elapsedTime;
						if (dropQ0Rate < 0) {
							dropQ0Rate = -1;
						}
					}
					if (prevListenDropQ0s >= 0) {
						// Unlike the other fields this one has no trailing "#", so it must stay
						// last in the string.
						outstr = outstr + "Listen=" + dropQ0Rate;
					}
					prevListenDropQ0s = listenDropQ0s;
				}

			}
			if (outstr.length() > 0) {
				finalResults.add(outstr);
			}
			return finalResults;
		} catch (Exception e) {
			// Resetting every baseline to -1 suppresses the next rates until fresh values come in,
			// instead of printing deltas from a stale or partial sample.
			prevActiveOpens = -1;
			prevPassiveOpens = -1;
			prevListenDrops = -1;
			prevListenDropQ0s = -1;
			e.printStackTrace();
			return null;
		}

	}

	public ArrayList getActualResultsOnLinux(double elapsedTime) {
		ArrayList netstat = null;

		cmdToExec = "netstat -s -t";
		netstat = execCommand(cmdToExec);

		return getActualResultsOnLinux(netstat, elapsedTime);

	}

	public ArrayList getActualResultsOnTru64(double elapsedTime) {
		ArrayList netstat = null;
		ArrayList netstatcmd = null;

		cmdToExec = "/usr/sbin/netstat -s -p tcp";
		netstat = execCommand(cmdToExec);

		cmdToExec = "/usr/sbin/netstat";
		netstatcmd = execCommand(cmdToExec);

		return getActualResultsOnTru64(netstat, netstatcmd, elapsedTime);

	}

	/**
	 * netstatcmd is the plain connection table; ESTABLISHED rows are counted from it. Drop and
	 * Listen are always reported as 0 here.
	 */
	public ArrayList getActualResultsOnTru64(ArrayList netstat,
			ArrayList netstatcmd, double elapsedTime) {
		String line, outstr = "";
		double activeRate = -1;
		double passiveRate = -1;
		double dropRate = -1;
		ArrayList finalResults = null;
		int l_lines;
		int cur_estab = 0;
		int x;
		String pline;
		StringTokenizer st = null;

		if (netstat == null) {
			return null;
		}
		l_lines = netstat.size();
		// With zero netstat lines finalResults stays null, so the add below throws and is caught,
		// and the method returns null.
		if (l_lines > 0) {
			finalResults = new ArrayList();

		}
		
		if (netstatcmd != null) {
			// count number for tcp connections that are established
			for (x = 0;; x++) {
				if (x >= netstatcmd.size()) {
					break;
				}
				// get each line that starts with tcp and has
				// ESTABLISHED at the end.
				pline = (String) netstatcmd.get(x);
				if (pline.startsWith("tcp")
						&& pline.trim().endsWith("ESTABLISHED")) {
					cur_estab++;
				}

			}

		}
		try {

			for (x = 0; x < l_lines; x++) {
				line = (String) netstat.get(x);
				// getValue returns the first token of any line containing the phrase, so the
				// phrase must only appear on the intended line.
				activeOpens = getValue(line, "connection request");

				if (activeOpens != -1) {
					if (elapsedTime <= 0) {
						activeRate = -1;
					} else {
						activeRate = (activeOpens - prevActiveOpens)
								/ elapsedTime;
						if (activeRate < 0) {
							activeRate = -1;
						}
					}
					if (prevActiveOpens >= 0) {
						outstr = outstr + "Active=" + activeRate + "#";
					}
					prevActiveOpens = activeOpens;
				}
				passiveOpens = getValue(line, "connection accept");
				if (passiveOpens != -1) {
					if (elapsedTime <= 0) {
						passiveRate = -1;
					} else {
						passiveRate = (passiveOpens - prevPassiveOpens)
								/ elapsedTime;
						if (passiveRate < 0) {
							passiveRate = -1;
						}
					}
					if (prevPassiveOpens >= 0) {
						outstr = outstr + "Passive=" + passiveRate + "#";
					}
					prevPassiveOpens = passiveOpens;
				}

			}
			outstr = outstr + "Estab=" + cur_estab + "#";
			listenDrops = 0;
			outstr = outstr + "Drop=" + listenDrops + "#";
			listenDropQ0s = 0;
			outstr = outstr + "Listen=" + listenDropQ0s;
			finalResults.add(outstr);
			return finalResults;
		} catch (Exception e) {
			e.printStackTrace();
			prevActiveOpens = -1;
			prevPassiveOpens = -1;
			prevListenDrops = -1;
			prevListenDropQ0s = -1;
		}
		return null;
	}

	/**
	 * Estab is read from the "connections established" line; Drop and Listen are always 0.
	 */
	public ArrayList getActualResultsOnLinux(ArrayList netstat,
			double elapsedTime) {
		String line, outstr = "";
		double activeRate = -1;
		double passiveRate = -1;
		double dropRate = -1;
		ArrayList finalResults = null;
		int l_lines;
		if (netstat == null) {
			return null;
		}
		l_lines = netstat.size();
		// Empty input leaves finalResults null, and the add below throws into the catch, giving
		// null.
		if (l_lines > 0) {
			finalResults = new ArrayList();
		}
		
		try {
			for (int x = 0; x < l_lines; x++) {
				line = (String) netstat.get(x);
				activeOpens = getValue(line, "active connection");

				if (activeOpens != -1) {
					if (elapsedTime <= 0) {
						activeRate = -1;
					} else {
						activeRate = (activeOpens - prevActiveOpens)
								/ elapsedTime;
						if (activeRate < 0) {
							activeRate = -1;
						}
					}
					if (prevActiveOpens >= 0) {
						outstr = outstr + "Active=" + activeRate + "#";
					}
					prevActiveOpens = activeOpens;
				}
				passiveOpens = getValue(line, "passive connection");
				if (passiveOpens != -1) {
					if (elapsedTime <= 0) {
						passiveRate = -1;
					} else {
						passiveRate = (passiveOpens - prevPassiveOpens)
								/ elapsedTime;
						if (passiveRate < 0) {
							passiveRate = -1;
						}
					}
					if (prevPassiveOpens >= 0) {
						outstr = outstr + "Passive=" + passiveRate + "#";
					}
					prevPassiveOpens = passiveOpens;
				}

				currentConns = getValue(line, "connections established");
				if (currentConns != -1) {
					outstr = outstr + "Estab=" + currentConns + "#";
				}

			}
			listenDrops = 0;
			outstr = outstr + "Drop=" + listenDrops + "#";
			listenDropQ0s = 0;
			outstr = outstr + "Listen=" + listenDropQ0s;
			finalResults.add(outstr);
			return finalResults;
		} catch (Exception e) {
			e.printStackTrace();
			prevActiveOpens = -1;
			prevPassiveOpens = -1;
			prevListenDrops = -1;
			prevListenDropQ0s = -1;
		}
		return null;
	}

	
	public ArrayList getActualResultsOnAix(double elapsedTime) {
		return getActualResultsOnAix(execCommand("netstat -s -p tcp"), elapsedTime);
	}

	public ArrayList getActualResultsOnAix(ArrayList netstat, double elapsedTime) {
		String line, outstr, aixstr;

		StringTokenizer st = null;
		double activeRate = -1;
		double passiveRate = -1;
		double stateRate = -1;
		ArrayList finalResults = new ArrayList();
		int l_lines;
		outstr = "";
		aixstr = "";
		// Per-call reset, so a field absent from this output does not keep the last call's value.
		activeOpens = -1;
		passiveOpens = -1;
		listenDropQ0s = -1;
		if (netstat == null) {
			return null;
		}
		l_lines = netstat.size();
		try {
			for (int x = 0; x < l_lines; x++) {
				line = (String) netstat.get(x);
				if (line == null) {
					continue;
				}
				long value = getValue(line, "connection requests");

				if (value != -1) {
					activeOpens = value;
					if (elapsedTime <= 0) {
						activeRate = -1;
					} else {
						activeRate = (activeOpens - prevActiveOpens)
								/ elapsedTime;
						if (activeRate < 0) {
							activeRate = -1;
						}
					}
					if (prevActiveOpens >= 0) {
						outstr = outstr + "Active=" + activeRate + "#";
					}
					prevActiveOpens = activeOpens;
				}
				value = getValue(line, "connection accepts");
				if (value != -1) {
					passiveOpens = value;
					if (elapsedTime <= 0) {
						passiveRate = -1;
					} else {
						passiveRate = (passiveOpens - prevPassiveOpens)
								/ elapsedTime;
						if (passiveRate < 0) {
							passiveRate = -1;
						}
					}
					if (prevPassiveOpens >= 0) {
						outstr = outstr + "Passive=" + passiveRate + "#";
					}
					prevPassiveOpens = passiveOpens;
				}

				// Inside the line loop, so "Drop=0#" is appended once for every input line, not
				// once per call.
				listenDrops = 0;
				outstr = outstr + "Drop=" + listenDrops + "#";

				value = getValue(line, "embryonic connections dropped");
				if (value != -1) {
					listenDropQ0s = value;
					if (elapsedTime <= 0) {
						stateRate = -1;
					} else {
						stateRate = (listenDropQ0s - prevListenDropQ0s)
								/ elapsedTime;
						if (stateRate < 0) {
							stateRate = -1;
						}
					}
					if (prevListenDropQ0s >= 0) {
						// Here Listen carries the embryonic drop rate and keeps a trailing "#",
						// unlike the Solaris format.
						outstr = outstr + "Listen=" + stateRate + "#";
					}
					prevListenDropQ0s = listenDropQ0s;
				}

			}
			// The quotes are part of the command string, so the shell pipeline only works if
			// execCommand passes it to a shell that strips them.
			aixstr = "\"netstat -an | grep tcp | grep EST" + " | wc -l\"";
			currentConns = -1;
			netstat = execCommand(aixstr);
			if (netstat == null) {
				return null;
			}
			int cur_est = netstat.size();
			for (int x = 0; x < cur_est; x++) {
				aixstr = ((String) netstat.get(x)).trim();
				// Length is never negative, so blank lines are not skipped; their tokenizer has no
				// tokens and adds nothing.
				if (aixstr.length() < 0) {
					continue;
				}
				st = new StringTokenizer(aixstr);
				while (st.countTokens() != 0) {
					// Any non-numeric token throws NumberFormatException, which returns null for
					// the whole call; unlike the other parsers, these baselines are kept.
					long estab = Long.parseLong(st.nextToken().trim());
					outstr = outstr + "Estab=" + estab;
				}

			}
			finalResults.add(outstr);
			return finalResults;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList getActualResultsOnHPUnix(double elapsedTime) {
		cmdToExec = "netstat -s -p tcp";
		return getActualResultsOnHPUnix(execCommand(cmdToExec), elapsedTime);
	}

	/**
	 * Same parsing as the AIX variant, including the per-line "Drop=0#" and the shell pipeline for
	 * Estab.
	 */
	public ArrayList getActualResultsOnHPUnix(ArrayList netstat, double elapsedTime) {
		String line, outstr, aixstr;

		StringTokenizer st = null;
		double activeRate = -1;
		double passiveRate = -1;
		double stateRate = -1;
		ArrayList finalResults = new ArrayList();
		int l_lines;
		outstr = "";
		aixstr = "";
		activeOpens = -1;
		passiveOpens = -1;
		listenDropQ0s = -1;
		if (netstat == null) {
			return null;
		}
		l_lines = netstat.size();
		try {
			for (int x = 0; x < l_lines; x++) {
				line = (String) netstat.get(x);

				long value = getValue(line, "connection requests");

				if (value != -1) {
					activeOpens = value;
					if (elapsedTime <= 0) {
						activeRate = -1;
					} else {
						activeRate = (activeOpens - prevActiveOpens)
								/ elapsedTime;
						if (activeRate < 0) {
							activeRate = -1;
						}
					}
					if (prevActiveOpens >= 0) {
						outstr = outstr + "Active=" + activeRate + "#";
					}
					prevActiveOpens = activeOpens;
				}
				value = getValue(line, "connection accepts");
				if (value != -1) {
					passiveOpens = value;
					if (elapsedTime <= 0) {
						passiveRate = -1;
					} else {
						passiveRate = (passiveOpens - prevPassiveOpens)
								/ elapsedTime;
						if (passiveRate < 0) {
							passiveRate = -1;
						}
					}
					if (prevPassiveOpens >= 0) {
						outstr = outstr + "Passive=" + passiveRate + "#";
					}
					prevPassiveOpens = passiveOpens;
				}

				listenDrops = 0;
				outstr = outstr + "Drop=" + listenDrops + "#";

				value = getValue(line, "embryonic connections dropped");
				if (value != -1) {
					listenDropQ0s = value;
					if (elapsedTime <= 0) {
						stateRate = -1;
					} else {
						stateRate = (listenDropQ0s - prevListenDropQ0s)
								/ elapsedTime;
						if (stateRate < 0) {
							stateRate = -1;
						}
					}
					if (prevListenDropQ0s >= 0) {
						outstr = outstr + "Listen=" + stateRate + "#";
					}
					prevListenDropQ0s = listenDropQ0s;
				}

			}
			aixstr = "\"netstat -an | grep tcp | grep EST" + " | wc -l\"";
			currentConns = -1;
			netstat = execCommand(aixstr);
			if (netstat == null) {
				return null;
			}
			int cur_est = netstat.size();
			for (int x = 0; x < cur_est; x++) {
				aixstr = ((String) netstat.get(x)).trim();
				if (aixstr.length() < 0) {
					continue;
				}
				st = new StringTokenizer(aixstr);
				while (st.countTokens() != 0) {
					long estab = Long.parseLong(st.nextToken().trim());
					outstr = outstr + "Estab=" + estab;
				}

			}
			finalResults.add(outstr);
			return finalResults;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Reads the value following "optval =" or "optval =value" in a line.
	private long getValueSol(String ln, String optval) {
		StringTokenizer st;
		if (ln.indexOf(optval) != -1) {

			st = new StringTokenizer(ln);
			while (st.countTokens() != 0) {
				if (st.nextToken().equalsIgnoreCase(optval)) {
					String pls = st.nextToken();
					if (pls.equals("=")) {
						return Long.parseLong(st.nextToken().trim());
					} else if (pls.startsWith("=")) {
						String ptem = new String(pls.substring(1));
						return Long.parseLong(ptem.trim());
					}
				}
			}
		}
		return -1;
	}

	// Returns the leading number of a line that contains optval.
	private long getValue(String ln, String optval) {

		StringTokenizer st;
		if (ln.indexOf(optval) != -1) {

			st = new StringTokenizer(ln);
			if (st.countTokens() != 0) {
				return Long.parseLong(st.nextToken().trim());
			}
		}
		return -1;
	}

	public static void main(String args[]) {

	}

}
