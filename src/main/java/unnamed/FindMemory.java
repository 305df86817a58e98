/*
 * Returns a host's free-memory figure and caches it per host for two of EgConfigInfo.msecPerHour,
 * in static tables that every instance shares. execute first reads the cache without a lock. On a
 * miss it takes a lock object kept for that host, checks the cache again, and then measures.
 * Measuring runs findmemory.vbs under cscript, and if that gives no usable number it runs
 * findmemory.exe, either locally or on the host through XCmdGeneric. A result of -1 means failure
 * and is never stored, so the next call measures again.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FindMemory {
	/**
	 * Time in milliseconds at which each host's value was stored; execute treats an entry as fresh
	 * only while less than two of EgConfigInfo.msecPerHour has passed since then.
	 */
	public static Hashtable memorytimes = new Hashtable();
	/**
	 * Last measured value per host; execute writes it only after a non-negative result, together
	 * with memorytimes.
	 */
	public static Hashtable memory = new Hashtable();
	public static Hashtable sync = new Hashtable();//per-host lock objects

	/**
	 * new String makes a distinct object rather than the interned literal, so execute's lock on it
	 * does not share a monitor with code that locks on the literal "FindMemory".
	 */
	public static String whoami = new String("FindMemory");

	public FindMemory() {
	}

	public FindMemory(String host) {
	}

	public long execute(boolean bRemote, String host) {
		long freeMemory = -1;
		Long oldTime = (Long)memorytimes.get(host);
		Long oldMemory = null;
		long now = System.currentTimeMillis();
		if (oldTime != null) {
			long ot = oldTime.longValue();
			if ((now - ot) < 2*EgConfigInfo.msecPerHour) {
				oldMemory = (Long)memory.get(host);
				if (oldMemory != null)
					return oldMemory.longValue();
			}
		}

		if (freeMemory < 0) {
			// The unlocked get skips the global lock once the host has an entry. The locked
			// recheck stops two threads from each storing their own object, which would let both
			// measure the same host at once.
			String strSync = (String)sync.get(host);
			if (strSync == null) {
				synchronized(whoami) {
					strSync = (String)sync.get(host);
					if (strSync == null) {
						// A fresh String per host keeps this lock separate from any other code
						// that holds the caller's host string.
						strSync = new String(host);
						sync.put(host, strSync);
					}
				}
			}

			synchronized(strSync) {
				// Checking the cache again under the host lock means a thread that waited while
				// another measured returns that stored value instead of running the command a
				// second time.
				oldTime = (Long)memorytimes.get(host);
				if (oldTime != null) {
					long ot = oldTime.longValue();
					if ((System.currentTimeMillis() - ot) < 2*EgConfigInfo.msecPerHour) {
						oldMemory = (Long)memory.get(host);
						if (oldMemory != null)
							return oldMemory.longValue();
					}
				}

				freeMemory = findMemory1(bRemote, host);
				if (freeMemory < 0) {
					freeMemory = findExeMemory(bRemote, host);
					if (freeMemory < 0)
						return -1;
				}
				// The time is taken after the measurement, so the freshness window counts from
				// when the command finished.
				memory.put(host, new Long(freeMemory));
				memorytimes.put(host, new Long(System.currentTimeMillis()));
				return freeMemory;
			}
		}
		return freeMemory;
	}

	/**
	 * Runs the script and parses its output. In remote mode the script is copied over first if it
	 * is absent, then run from the XCmdGeneric remote directory. The output must be a two-element
	 * list whose first element holds the stdout lines.
	 */
	private long findMemory1(boolean bRemote, String host) {
		ArrayList retVal = null;
		if (!bRemote) {
			retVal = EgUtilities.createInstance().getExecOutputLines("cscript.exe "+EgInstallInfo.getInstallDir( )+"/bin/findmemory.vbs //Nologo");
		} else {
			XCmdGeneric xcmd = new XCmdGeneric(host);
			boolean exists = xcmd.checkForExeOnRemote("findmemory.vbs");
			if (!exists) {
				String filepath = EgInstallInfo.getInstallDir( )+"/bin/findmemory.vbs";
				xcmd.copyExeToRemote(filepath, true);
			}
			retVal = xcmd.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"findmemory.vbs //NoLogo");
		}

		if (retVal != null && retVal.size() == 2) {
			ArrayList stdout = (ArrayList)retVal.get(0);
			retVal = null;
			if (stdout != null) {
				int sz = stdout.size();
				for (int i=0; i< sz; i++) {
					String line = (String)stdout.get(i);
					// Empty lines and the marker lines eG_Done, EgDone and ok are skipped. The
					// first line with at least two colon-separated tokens decides the result:
					// "Free:2048" gives 2048, while "Free: 2048" gives -1 because of the leading
					// space.
					if (stdout != null && line.length() > 0 && !line.equalsIgnoreCase("eG_Done") && !line.equalsIgnoreCase("EgDone") && !line.equalsIgnoreCase("ok")) {
						StringTokenizer stk = new StringTokenizer(line, ":");
						if (stk.countTokens() >= 2) {
							stk.nextToken();
							String freeMem = stk.nextToken();
							long mem = -1;
							try {
								mem = Long.parseLong(freeMem);
							}catch(Exception e) {
								mem = -1;
							}
							// The method returns on the first line that has a colon, even when
							// parsing gave -1, and later lines are never tried.
							return mem;
						}
					}
				}
			}
		} else {
			return -1;
		}

		return -1;
	}

	/**
	 * Follows the same flow and parsing as findMemory1, but runs the executable directly. The
	 * remote run uses the bare name, with no remote directory prefix.
	 */
	private long findExeMemory(boolean bRemote, String host) {
		ArrayList retVal = null;
		if (!bRemote) {
			retVal = EgUtilities.createInstance().getExecOutputLines(EgInstallInfo.getInstallDir( )+"/bin/findmemory.exe");
		} else {
			XCmdGeneric xcmd = new XCmdGeneric(host);
			boolean exists = xcmd.checkForExeOnRemote("findmemory.exe");
			if (!exists) {
				String filepath = EgInstallInfo.getInstallDir( )+"/bin/findmemory.exe";
				xcmd.copyExeToRemote(filepath, true);
			}
			retVal = xcmd.executeRemoteCommand("findmemory.exe");
		}

		if (retVal != null && retVal.size() == 2) {
			ArrayList stdout = (ArrayList)retVal.get(0);
			retVal = null;
			if (stdout != null) {
				int sz = stdout.size();
				for (int i=0; i< sz; i++) {
					String line = (String)stdout.get(i);
					if (stdout != null && line.length() > 0 && !line.equalsIgnoreCase("eG_Done") && !line.equalsIgnoreCase("EgDone") && !line.equalsIgnoreCase("ok")) {
						StringTokenizer stk = new StringTokenizer(line, ":");
						if (stk.countTokens() >= 2) {
							stk.nextToken();
							String freeMem = stk.nextToken();
							long mem = -1;
							try {
								mem = Long.parseLong(freeMem);
							}catch(Exception e) {
								mem = -1;
							}
							return mem;
						}
					}
				}
			}
		} else {
			return -1;
		}

		return -1;
	} //findExeMemory
}
