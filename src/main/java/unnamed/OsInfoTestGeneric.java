/*
 * Collects OS facts from a remote Unix host by sending shell commands through the inherited
 * execCommand. The connection details go to the superclass. Each platform method takes the first
 * usable output line of each command and places it in a positional ArrayList. The list has eleven
 * base entries, one more entry when measureCount exceeds 11, and two more when it exceeds 12. The
 * methods return null when the opening uname yields no output. Otherwise any exception is printed
 * and the list built so far is returned, so an early failure yields an empty list. All methods
 * write the inherited cmdToExec field, so each call overwrites the previous command string.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OsInfoTestGeneric extends TestGeneric {

	/**
	 * Passed to the superclass as its timeout factor; being static and mutable, a change affects
	 * only instances constructed afterwards.
	 */
	public static int timoutFactor = 5;

	/**
	 * Only forwards the connection settings and timoutFactor; no command is run until a
	 * getActualResultsOn* method is called.
	 */
	public OsInfoTestGeneric(String methodname, String target, int sshport,
			String username, String password) {

		super(methodname, target, sshport, username, password, timoutFactor);

	}

	/**
	 * Linux: uname, /etc/redhat-release (or /etc/SuSE-release), uname -r and
	 * MemTotal from /proc/meminfo
	 * 
	 * @return ArrayList
	 */

	public ArrayList getActualResultsOnLinux(int measureCount) {
		// Slot order in this list is the contract with the caller, which passes it on unchanged as
		// one measure row.
		ArrayList actualresults = new ArrayList();
		try {

			// Every field starts as "-", so a command that prints nothing or is rejected leaves
			// "-" in its slot rather than an empty string.
			String actualos = "-";
			String actualversion = "-";
			String actualupdates = "-";
			String actualmemory = "-";
			String actualconcurrency = "-";
			String actualdescription = "-";
			String versiontype = "-";
			
			cmdToExec = new String("uname"); // Operating system
			ArrayList osOuts = execCommand(cmdToExec);

			// No uname output is taken as an unreachable or unusable host; the caller treats a
			// null result as a configuration error.
			if (osOuts == null || osOuts.size() == 0) {
				return null;
			}

			if (osOuts != null && osOuts.size() > 0) {
				String line = (String) osOuts.get(0);
				// A first line containing "unknown command" in any case is discarded, keeping "-"
				// in the slot.
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualos = line;
				}
			}

			cmdToExec = new String("cat /etc/redhat-release"); // operating
																// system
																// verison
			ArrayList versionOuts = execCommand(cmdToExec);
			// The SuSE file is read only when the Red Hat file gave no lines at all; a rejected
			// Red Hat line does not trigger the fallback.
			if (versionOuts != null && versionOuts.size() > 0) {
				String line = (String) versionOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualversion = line;
				}
			} else {
				cmdToExec = new String("cat /etc/SuSE-release"); // operating
																	// system
																	// verison
				ArrayList versionOuts2 = execCommand(cmdToExec);

				if (versionOuts2 != null && versionOuts2.size() > 0) {
					String line = (String) versionOuts2.get(0);
					if (line != null
							&& line.toLowerCase().indexOf("unknown command") == -1) {
						actualversion = line;
					}
				}
			}

			// The kernel release goes into the fourth slot, reported as the updates value.
			cmdToExec = new String("uname -r"); // operating system updates
			ArrayList updatesOuts = execCommand(cmdToExec);

			if (updatesOuts != null && updatesOuts.size() > 0) {
				String line = (String) updatesOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {

					actualupdates = line;
				}
			}

			cmdToExec = new String("cat /proc/meminfo"); // operating system
															// memory
			ArrayList memoryOuts = execCommand(cmdToExec);

			if (memoryOuts != null && memoryOuts.size() > 0) {

				int size = memoryOuts.size();

				// Stops at the first MemTotal line. For example, "MemTotal:   16384000 kB" splits
				// on ":" into "   16384000 kB", which is cut before "kB" to "16384000". Divided by
				// 1024 that gives 16000, rounded to two places, with " MB" appended. A MemTotal
				// line without "kB" makes substring throw, and the outer catch then returns the
				// empty list.
				for (int count = 0; count < size; count++) {
					String memline = ((String) memoryOuts.get(count)).trim();
					if (memline.startsWith("MemTotal")) {
						StringTokenizer st = new StringTokenizer(memline, ":");
						st.nextToken();
						String value = st.nextToken();
						String v2 = value.substring(0,
								value.indexOf("kB")).trim();
						String vkb = EgConfigUtil.round(
								Double.parseDouble(v2) / 1024.0, 2);
						actualmemory = vkb + " MB";
						break;
					}
				}
			}

			// Linux fills slots one, two, four and five; the third is always "-".
			actualresults.add(actualos);
			actualresults.add(actualversion);
			actualresults.add("-");
			actualresults.add(actualupdates);
			actualresults.add(actualmemory);
			
			// The six placeholder slots keep the row aligned with the eleven base measures; all of
			// them hold "-" here.
			actualresults.add(actualconcurrency);
			actualresults.add(actualdescription);
			actualresults.add(actualconcurrency);
			actualresults.add(actualdescription);
			actualresults.add(actualconcurrency);
			actualresults.add(actualdescription);
			
			// With measureCount 12 the row gets 12 entries. With 13 or more it gets 14, matching
			// the extra slots built by the Windows path in OsInfoTest_cf.
			if (measureCount > 11) {
				actualresults.add(versiontype);
				if (measureCount > 12) {
					actualresults.add(actualconcurrency);
					actualresults.add(actualdescription);
				}
			}
		} catch (Exception npe) {
			// The partly filled list is still returned. An exception before the first add gives an
			// empty list, which the caller also treats as an error.
			npe.printStackTrace();
		}

		return actualresults;
	}

	/**
	 * ---------------------------------------------------------------
	 * Solaris: uname, uname -v, /usr/sbin/prtconf | grep "Memory"
	 * ----------------------------------------------------------------
	 * 
	 * @return ArrayList
	 */
	public ArrayList getActualResultsOnSolaris(int measureCount) {

		ArrayList actualresults = new ArrayList();

		try {

			String os = "-";
			String osversion = "-";
			String memory = "-";

			String actualconcurrency = "-";
			String actualdescription = "-";
			String versiontype = "-";

			cmdToExec = new String("uname"); // operating system

			ArrayList osOuts = execCommand(cmdToExec);

			// Same rule as on Linux: no uname output means the whole result is null.
			if (osOuts == null || osOuts.size() == 0) {
				return null;
			}

			if (osOuts != null && osOuts.size() > 0) {
				String line = (String) osOuts.get(0);

				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {

					os = line;
				}

			}

			// The uname -v output fills the fourth slot; the second and third stay "-" on Solaris.
			cmdToExec = new String("uname -v"); // operating system version
			ArrayList osversionOuts = execCommand(cmdToExec);

			if (osversionOuts != null && osversionOuts.size() > 0) {
				String line = (String) osversionOuts.get(0);

				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {

					osversion = line;
				}
			}

			// The shell pipeline is handed to execCommand as one string, so the grep runs on the
			// remote side.
			cmdToExec = new String(
					"/usr/sbin/prtconf | grep \"Memory\"");

			ArrayList memoryOuts = execCommand(cmdToExec);

			if (memoryOuts != null && memoryOuts.size() > 0) {

				int size = memoryOuts.size();

				// There is no break, so when several lines start with "Memory size:" the last one
				// parsed wins.
				for (int count = 0; count < size; count++) {
					String memline = ((String) memoryOuts.get(count)).trim();
					if (memline.startsWith("Memory size:")) {
						String v2 = memline.substring(memline.indexOf(":") + 1)
								.trim();
						// For example, "Memory size: 8192 Megabytes" gives mem "8192" and unit
						// "Megabytes", which is kept as megabytes. "2097152 Kilobytes" is divided
						// by 1024 to 2048. A line with no unit token throws at the second
						// nextToken, outside the inner try.
						StringTokenizer st = new StringTokenizer(v2);
						String mem = st.nextToken();
						String unit = st.nextToken();

						String vkb = "-";
						try {
							double d = -5.0;
							d = Double.parseDouble(mem);
							if (unit.equalsIgnoreCase("Kilobytes")) {
								d = d / 1024.0;
							}

							vkb = EgConfigUtil.round(d, 3);
							memory = vkb + " MB";
						} catch (Exception exc) {
							memory = "-";
						}
					}
				}
			}

			// Solaris fills slots one, four and five; all other base slots are "-".
			actualresults.add(os);
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add(osversion);
			actualresults.add(memory);

			actualresults.add(actualconcurrency);
			actualresults.add(actualdescription);
			actualresults.add(actualconcurrency);
			actualresults.add(actualdescription);
			actualresults.add(actualconcurrency);
			actualresults.add(actualdescription);
			
			if (measureCount > 11) {
				actualresults.add(versiontype);
				if (measureCount > 12) {
					actualresults.add(actualconcurrency);
					actualresults.add(actualdescription);
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return actualresults;
	}

	/**
	 * -------------------------------------------------------------
	 * AIX:
	 * 
	 * uname
	 * 
	 * uname -vr ... Version
	 * 
	 * prtconf | grep '^Memory Size:' ... Memory Size
	 * 
	 * uname -m ... Description
	 * 
	 * ---------------------------------------------------------------
	 * 
	 * @return ArrayList
	 */
	public ArrayList getActualResultsOnAix(int measureCount) {

		ArrayList actualresults = new ArrayList();

		try {

			String actualos = "-";
			String actualversion = "-";
			String actualmemory = "-";
			String actualdescription = "-";
			String versiontype = "-";

			cmdToExec = new String("uname"); // operating system
			ArrayList osOuts = execCommand(cmdToExec);

			// Same null-on-empty rule for uname as on the other platforms.
			if (osOuts == null || osOuts.size() == 0) {
				return null;
			}

			if (osOuts != null && osOuts.size() > 0) {
				String line = (String) osOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualos = line;
				}
			}

			cmdToExec = new String("uname -vr"); // operating system version
			ArrayList versionOuts = execCommand(cmdToExec);
			if (versionOuts != null && versionOuts.size() > 0) {
				String line = (String) versionOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {

					actualversion = line;
					// output is "release version"; report it as version.release

					StringTokenizer st = new StringTokenizer(actualversion
							);
					// Two or more tokens are swapped and joined with a dot, so "1 7" becomes
					// "7.1". A single token is kept as is, and tokens after the second are
					// dropped.
					if (st.countTokens() >= 2) {
						String first = st.nextToken();
						String second = st.nextToken();
						actualversion = second + "." + first;
					} else {
						if (st.countTokens() == 1) {
							actualversion = st.nextToken();
						}
					}
				}
			}

			cmdToExec = new String("prtconf | grep '^Memory Size:'"); // operating
																	// system
																	// memory
			// Memory Size: 512 MB

			ArrayList memoryOuts = execCommand(cmdToExec);

			if (memoryOuts != null && memoryOuts.size() > 0) {

				String memline = ((String) memoryOuts.get(0)).trim();
				if (memline != null && memline.length() > 0
						&& memline.toLowerCase().indexOf("unknown command") == -1) {

					// Splits on ":" and keeps only the second piece, so "Memory Size: 512 MB"
					// becomes "512 MB". Text after a further colon would be lost.
					StringTokenizer etc = new StringTokenizer(memline, ":");
					if (etc.countTokens() >= 2) {
						etc.nextToken();
						String vAll = etc.nextToken().trim();
						actualmemory = vAll;
					}

				}
			}

			// The machine identifier becomes the eleventh slot, which the Linux and Solaris
			// methods leave as "-".
			cmdToExec = new String("uname -m"); // operating system description

			ArrayList descOuts = execCommand(cmdToExec);

			if (descOuts != null && descOuts.size() > 0) {
				String line = (String) descOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualdescription = line;

				}
			}

			// The layout matches Solaris: OS, two "-", version, memory, five "-", then the
			// description.
			actualresults.add(actualos);
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add(actualversion);
			actualresults.add(actualmemory);
			
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add(actualdescription);			
			
			if (measureCount > 11) {
				actualresults.add(versiontype);
				if (measureCount > 12) {
					actualresults.add("-");
					actualresults.add("-");
				}
			}
		} catch (Exception npe) {
			npe.printStackTrace();
		}

		return actualresults;
	}

	/**
	 * 1. uname 2. uname -r 3. /usr/contrib/bin/machinfo | grep 'Memory =' | cut
	 * -d' ' -f3,4 4. uname -i
	 * 
	 * @return ArrayList
	 */
	public ArrayList getActualResultsOnHPUnix(int measureCount) {

		ArrayList actualresults = new ArrayList();

		try {

			String actualos = "-";
			String actualversion = "-";
			String actualmemory = "-";
			String actualdescription = "-";
			String versiontype = "-";

			cmdToExec = new String("uname"); // operating system
			ArrayList osOuts = execCommand(cmdToExec);

			if (osOuts == null || osOuts.size() == 0) {
				return null;
			}

			if (osOuts != null && osOuts.size() > 0) {
				String line = (String) osOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualos = line;
				}
			}

			cmdToExec = new String("uname -r"); // operating system version
			ArrayList versionOuts = execCommand(cmdToExec);
			if (versionOuts != null && versionOuts.size() > 0) {
				String line = (String) versionOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualversion = line;
				}
			}

			// An empty mem means "not found yet". The three sources below are tried in order, and
			// each runs only while mem is still empty.
			String mem = "";

			cmdToExec = new String(
					"/usr/contrib/bin/machinfo | grep 'Memory =' | cut -d' ' -f3,4"); // operating
																					// system
																					// memory
			ArrayList memoryOuts = execCommand(cmdToExec);
			if (memoryOuts != null && memoryOuts.size() > 0) {
				String line = ((String) memoryOuts.get(0)).trim();
				mem = line;
			}

			if (mem == null || mem.length() == 0) {
				// A fallback that reads the boot record in the syslog. The KB figure is converted
				// to MB, parsed and rounded to two places. A value that does not parse throws to
				// the outer catch, so the method returns the empty list.
				cmdToExec = new String(
						"cat /var/adm/syslog/syslog.log | grep Physical: | cut -d':' -f 5 | cut -d',' -f 1 | cut -d' ' -f 2");

				memoryOuts = execCommand(cmdToExec);

				if (memoryOuts != null && memoryOuts.size() > 0) {
					String line = ((String) memoryOuts.get(0)).trim();
					String vUtil = EgUtils.convertMemoryValues(line, "KB", "MB");
					double kbVal = Double.parseDouble(vUtil.trim());
					vUtil = EgUtils.round(kbVal, 2) + "";
					mem = vUtil + " MB";
				}
			}

			// A last fallback that queries cstm; its text after the colon is used without unit
			// conversion.
			if (mem == null || mem.length() == 0) {
				cmdToExec = new String(
						"echo 'selclass qualifier memory;info;wait;infolog' | /usr/sbin/cstm | grep 'Total Configured Memory' | cut -d':' -f2");
				memoryOuts = execCommand(cmdToExec);
				if (memoryOuts != null && memoryOuts.size() > 0) {
					String line = ((String) memoryOuts.get(0)).trim();
					mem = line;
				}
			}

			// The "unknown command" filter is applied once, to whichever source produced mem.
			if (mem != null && mem.length() > 0
					&& mem.toLowerCase().indexOf("unknown command") == -1) {
				actualmemory = mem;
			}

			// As on AIX, the uname -i output fills the eleventh slot.
			cmdToExec = new String("uname -i"); // operating system description

			ArrayList descOuts = execCommand(cmdToExec);

			if (descOuts != null && descOuts.size() > 0) {
				String line = (String) descOuts.get(0);
				if (line != null
						&& line.toLowerCase().indexOf("unknown command") == -1) {
					actualdescription = line;
				}
			}

			actualresults.add(actualos);
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add(actualversion);
			actualresults.add(actualmemory);

			actualresults.add("-");
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add("-");
			actualresults.add(actualdescription);

			if (measureCount > 11) {
				actualresults.add(versiontype);
				if (measureCount > 12) {
					actualresults.add("-");
					actualresults.add("-");
				}
			}

		} catch (Exception npe) {
			npe.printStackTrace();
		}
		return actualresults;

	}

	/**
	 * Always returns null, which computeMeasures in OsInfoTest_cf turns into a configuration error
	 * for tru64 hosts.
	 */
	public ArrayList getActualResultsOnTru64() {

		return null;

	}

	public static void main(String[] args) {

	}

}
