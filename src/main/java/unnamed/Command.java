/*
 * Runs one command against one guest VM on its own thread and hands the resulting lines to an
 * OutputParser. The constructor registers per-address state in static tables and starts the
 * thread. run() waits for the address's slot in executing, checks the failedTargets and
 * copyFailedTargets back-off tables, then calls execute until it stops returning 1. execute picks
 * a login and runs the command by Java SSH, by VmHelper on a non-Windows agent, or by EgUtilities
 * or VmgCombinedHelper on Windows, copying the command file and running again when the output
 * shows it missing. All static tables are keyed by address and shared by every instance, while
 * hasToKill and kill let another thread end an overdue run.
 */
package unnamed;

import com.eg.EgVmInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Each instance is a thread started by its own constructor; isDone, hasToKill and kill let other
 * threads watch and end it.
 */
public class Command extends Thread {

	//For the time stats
	public static Hashtable Hash_lastVmTime = new Hashtable();
	/**
	 * Minimum gap per address between VM info writes; Hash_lastVmTime holds the last write time
	 * that isItVmInfoTime, setVmInfo and deleteVmInfo compare against.
	 */
	public static long vmUpdateTime = (15 * EgConfigInfo.msecPerMin);

	/**
	 * In run's queue loop, an address whose lastStartTime is older than this has its executing
	 * vector cleared, so a holder that never released the slot cannot block later commands for
	 * good.
	 */
	private static long maxWait = EgConfigInfo.msecPerMin * 5;

	/**
	 * The per-address vector this instance took its slot in; kill clears it to free the slot for
	 * the next command on the address.
	 */
	public Vector syncV1 = null;

	private static long brokenTimeOut = EgMainAgent.TIME_OUT_BrokenVm; //process time for execution if more it is considered broken

	/**
	 * Replaced in the constructor by 1.5 times the command timeout in ms; hasToKill compares
	 * elapsed time against it for guests without isOperatingSystem(4).
	 */
	private long timeOut = 60000;
	/**
	 * Replaced in the constructor by the unscaled LPAR command timeout in ms; hasToKill uses it
	 * when isOperatingSystem(4) holds.
	 */
	private long lparTimeOut  = 120000;
	OutputParser outParser = null;
	String strCommand = "";
	/**
	 * Set to true on each return path of run and in its catch; hasToKill and kill do nothing once
	 * it is set.
	 */
	private boolean _isDone = false;
	private boolean _isThreadStarted = false;
	private VmGuest vmg = null;
	private CommandInfo cmdInfo = null;
	private String strIpAddress = null;
	/**
	 * Reset at queueing, before each attempt and around copies, so hasToKill measures from the
	 * latest step; kill sets it to 0, which makes hasToKill return false.
	 */
	public long startTime = 0;
	/**
	 * Also serves as the lock for the one-time agent OS check in the constructor.
	 */
	private static EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * True while work happens inside this thread (queueing, Java SSH, parsing) and false while
	 * VmHelper or EgUtilities runs the command; kill interrupts the thread when true and kills
	 * processes when false.
	 */
	public boolean isThread  = false;

	/**
	 * Lock held only while the per-address entries are created, so two constructors for a new
	 * address create them once.
	 */
	private static Vector syncV = new Vector();
	/**
	 * Address to Vector holding the running command string; an empty vector means the address is
	 * free, so at most one command per address leaves the queue loop at a time.
	 */
	public static Hashtable executing = new Hashtable();

	public Command me = null;

	/**
	 * A command whose text contains any of these substrings skips the slow-target marking, the
	 * login-failure path and the valid-login recording in execute.
	 */
	public static String[] shadyCommands = {"sort","ts_user","iostat","mpstat","iotop" } ;

	/**
	 * Holds instances from the end of queueing until execute finishes or throws.
	 */
	private static Vector runningCommands = new Vector();

	/**
	 * Made true once a retry starts and on completion; hasToKill and kill ignore the instance
	 * while it is true.
	 */
	private boolean bReexecuting = false;

	private VmLoginInfoService loginInfoService = VmLoginInfoService.getInstance();

	public static long recheckTime = EgMainAgent.FailedVmCachePeriod;
	/**
	 * Address to the time it was marked failed; run and the retry loop refuse to run for the
	 * address until recheckTime has passed, then remove the entry.
	 */
	public static Hashtable failedTargets = new Hashtable();

	/**
	 * Address to the time the slot was taken; the queue loop uses it with maxWait to detect a slot
	 * held too long.
	 */
	public static Hashtable lastStartTime = new Hashtable();

	/**
	 * Per-address list of recent exec durations in ms. It grows to timesForExecCheck entries
	 * and then rolls: the oldest is dropped for each new one.
	 */
	public static Hashtable VmCommandExecTime = new Hashtable();
	public static long timesForExecCheck = 4;

	/**
	 * Keyed by "address:commandFileName", the time that file was last copied; execute copies again
	 * only after a jittered reCopyTime.
	 */
	public static Hashtable VmExeFilesLastCopyTime = new Hashtable();
	public static long reCopyTime = 20 * EgConfigInfo.msecPerMin;

	public static boolean winCheckDone = false;
	/**
	 * Set once from the os.name property by the first constructor; chooses between the VmHelper
	 * path and the EgUtilities path in execute.
	 */
	public static boolean isWindows = false;

	/**
	 * Built lazily from VmgCombinedHelper.realCmd on the first isCommandExists call.
	 */
	public static List realCmdList = null;

	/**
	 * Address to the last combined-script copy time; limits those copies to one per
	 * vmCombinedCheckPeriod.
	 */
	private static Hashtable vmCombinedFileLastCopyHash =  new Hashtable();

	private static long vmCombinedCheckPeriod = 3 * EgConfigInfo.msecPerMin;

	/**
	 * Address to the time a copy failure was recorded; entries are added only when absent and are
	 * dropped by run once older than smbCopyTime.
	 */
	public static Hashtable copyFailedTargets =  new Hashtable();
	public static long smbCopyTime = 20 * EgConfigInfo.msecPerMin;

	/**
	 * Returns the shared vector itself, so changes by running commands show through it.
	 */
	public static Vector getRunningCommands() {
		return runningCommands;
	}

	public String toString() {
		return strIpAddress + "=" + cmdInfo.getCommand() + " StartTime " + new java.util.Date(startTime)
				+ " now: " + new java.util.Date() + " IS THREAD " + isThread;
	}

	/**
	 * Detects the agent OS once, creates the per-address tables on first use, turns the command
	 * timeouts into ms and starts the thread.
	 */
	public Command(OutputParser outParser, CommandInfo cmdInfo, VmGuest vmg) {
		// Double-checked under dateInfo so only the first constructor reads os.name; later ones
		// skip the lock.
		if ( !winCheckDone ) {
			synchronized(dateInfo) {
				if ( !winCheckDone ) {
					String osName = System.getProperty("os.name").toLowerCase();
					if ( osName != null && osName.indexOf("win") >= 0 ) {
						isWindows = true;
					}
					winCheckDone = true;
				}
			}
		}

		this.outParser = outParser;
		this.vmg = vmg;
		this.cmdInfo = cmdInfo;
		strIpAddress = vmg.getIpAddress();

		// Checked again inside syncV so two commands for a new address cannot each put a fresh
		// vector and split the slot.
		if ( executing.get(strIpAddress) == null ) {
			synchronized(syncV) {
				if ( executing.get(strIpAddress) == null ) {
					executing.put(strIpAddress,new Vector());
					VmCommandExecTime.put(strIpAddress,new ArrayList());
					// Back-dated by 900000 ms so that, when vmUpdateTime is no more than that, the
					// first isItVmInfoTime call for the address returns true.
					Hash_lastVmTime.put(strIpAddress,new java.lang.Long(System.currentTimeMillis() - 900000L));
				}
			}
		}

		// Example: a command timeout of 40 gives 40 * 1000 * 1.5 = 60000 ms before hasToKill
		// reports the run overdue.
		timeOut = (long)(cmdInfo.getCommandTimeOut() * 1000 * 1.5);
		lparTimeOut = (cmdInfo.getLparCommandTimeOut() * 1000);

		start();
	}

	private boolean isItReexecuting() {
		return bReexecuting;
	}

	public void finalize() {
	}

	/**
	 * Returns false when the output shows the command file could not be found or launched, which
	 * makes execute copy it and run again. Null or empty lines1 and lines2 give true; null lines1
	 * with non-empty lines2 gives false.
	 */
	public boolean checkAvailability(ArrayList lines1,ArrayList lines2,boolean isShady,String commandFileName) {
		if ( lines1 == null || lines1.size() == 0 ) {
			if ( lines2 == null || lines2.size() == 0 ) {
				return true;
			}
		}

		if ( lines1 == null ) {
			return false;
		}

		// On a Windows agent, empty stdout with some stderr counts as unavailable unless the
		// command matched shadyCommands.
		if ( isWindows &&  lines1.size() == 0 && !isShady ) {
			return false;
		}

		int size = lines1.size();
		String line = "";
		boolean isOk = true;

		String commandFileName1 = null;

		// For a .vbs file the name followed by a quote in stdout marks a failure; "x.vbs" is
		// searched as x.vbs".
		if ( commandFileName != null && commandFileName.length() > 0 && commandFileName.indexOf(".vbs") >= 0 ) {
			commandFileName1 = commandFileName + "\"";
		}

		for ( int i=0;i<size;++i ) {
			line = (String) lines1.get(i);
			// Uses > 0, so this text matches only when it does not start the line.
			if ( line.indexOf("error Creating process(") > 0 ) {
				isOk = false;
				break;
			}
			if ( line.indexOf("Input Error: Can not find script file") >= 0 ) {
				isOk = false;
				break;
			}
			if ( line.indexOf("can not find file") >= 0 ) {
				isOk = false;
				break;
			}
			if ( line.indexOf("Invoerfout: Kan scriptbestand") >= 0 ) {
				isOk = false;
				break;
			}

			if ( commandFileName1 != null ) {
				if ( line.indexOf(commandFileName1) >= 0 ) {
					isOk = false;
					break;
				}
			}

			// Checks run before this test, so indices 0 to 6 are scanned: seven lines at most.
			if ( i > 5 ) {
				break;
			}
		}
		if ( isOk ) {
			if ( lines2 != null ) {
				for ( int i=0;i<lines2.size();++i ) {
					line = (String)lines2.get(i);
					if ( line.indexOf("cannot find the path") >= 0 || line.indexOf("is not recognized as") >= 0 ||
					line.indexOf("error Creating process(") > 0 ) {
						isOk = false;
						break;
					}
					// When stdout is empty, any stderr line naming the command file counts as a
					// failure.
					if ( lines1.size() == 0 && commandFileName != null && commandFileName.length() > 0 && line.indexOf(commandFileName) >= 0) {
						isOk = false;
						break;
					}
				}
			}
		}
		return isOk;
	}

	/**
	 * Takes the current ms modulo 100 as a fraction, floored at 0.1; a time ending in 37 gives
	 * 0.37 and one ending in 04 gives 0.1.
	 */
	public static double getRandom() {
		double dRand = (System.currentTimeMillis() % 100) * .01;

		if ( dRand < 0.1 ) {
			dRand = 0.1;
		}

		return dRand;
	}

	/**
	 * Spreads a period to within 45% of itself using getRandom. For 500 the bounds are 275 and
	 * 725, and with fractions 0.1 to 0.99 the result lies from 320 to 720; a fraction of 0.37
	 * gives 441.
	 */
	public static long getNextPeriod(long period) {
		double boundPercentage = 0.45;
		double maxPeriod = period * (1 + boundPercentage);
		double minPeriod = period * (1 - boundPercentage);

		return (long)(minPeriod + (getRandom() * (maxPeriod - minPeriod)));
	}

	public void run() {
		Vector v = null;

		// Without a vector for the address, the instance marks itself done and runs nothing.
		v = (Vector)executing.get(strIpAddress);

		if ( v == null ) {
			bReexecuting = false;
			_isDone = true;

			return;
		}
		//Check if you need to execute this for vm i am trying to connect to.
		Long lastTime = null;

		startTime = System.currentTimeMillis();

		lastTime = (Long)failedTargets.get(strIpAddress);

		// The target failed within recheckTime, so this run ends at once; an older entry is
		// removed and the run goes on.
		if ( lastTime != null ) {
			if ( startTime - lastTime <= recheckTime ) {
				System.out.println("[Command] Sorry - failedTarget " + strIpAddress + " going to wait for some more time! " + new java.util.Date());
				bReexecuting = false;
				_isDone = true;
			return;
			}
			else {
				failedTargets.remove(strIpAddress);
			}
		}

		startTime = System.currentTimeMillis();

		// Entries in copyFailedTargets do not block here; they only expire once smbCopyTime has
		// passed.
		lastTime = (Long)copyFailedTargets.get(strIpAddress);

		if ( lastTime != null ) {
			if ( startTime - lastTime >= smbCopyTime ) {
				copyFailedTargets.remove(strIpAddress);
			}
		}

		String command = "";
		try {
			boolean hasToQueue = true;
			me = this;
			isThread = true;
			command = "";
			// The prepared text is what gets stored in the address's vector while the command
			// holds the slot.
			if ( cmdInfo.hasToPrepareCommand() ) {
				command = VmCommands.getCommand(vmg,cmdInfo.getCommand());
			}
			else {
				command = cmdInfo.getCommand();
			}

			// The queue wait is limited to 75% of the timeout; a timeout of 40 gives 30000 ms.
			long maxSleepTime = cmdInfo.getCommandTimeOut()  * 750;

			// Polls for a free slot, sleeping about 320 to 720 ms between tries so waiting threads
			// do not all wake together.
			while(hasToQueue) {
				lastTime = (Long)lastStartTime.get(strIpAddress);

				if ( lastTime != null ) {
					if ( System.currentTimeMillis() - lastTime > maxWait ) {
						synchronized(v) {
								v.clear();
								lastStartTime.remove(strIpAddress);
								System.out.println("[Command] Forcibly clearing the block! for " + strIpAddress + "\tCommand " + cmdInfo.getCommand());
						}
					}

				}


				if ( System.currentTimeMillis() - startTime > maxSleepTime ) {
					hasToQueue = false;
					bReexecuting = false;
					_isDone = true;

					return;
				}
				else {
					synchronized(v) {
						// Inside the lock the failure tables are checked again, so a failure
						// recorded by another command while this one waited is seen before the
						// slot is taken.
						if ( v.size() == 0 ) {

							long startTime1 = System.currentTimeMillis();

							//Check if you need to execute this for vm i am trying to connect to.
							Long lastTime1 = null;

							lastTime1 = (Long)failedTargets.get(strIpAddress);

							if ( lastTime1 != null ) {
								if ( startTime1 - lastTime1 <= recheckTime ) {
									System.out.println("[Command] Sorry - failedTarget " + strIpAddress + " going to wait for some more time! " + new java.util.Date());
									bReexecuting = false;
									_isDone = true;

									return;
								}
								else {
									failedTargets.remove(strIpAddress);
								}
							}

							startTime1 = System.currentTimeMillis();

							lastTime1 = (Long)copyFailedTargets.get(strIpAddress);

							if ( lastTime1 != null ) {
								if ( startTime1 - lastTime1 >= smbCopyTime ) {
									copyFailedTargets.remove(strIpAddress);
								}
							}

							// Taking the slot sets lastStartTime for the maxWait check and syncV1
							// so kill can free the slot.
							v.add(new String(command));

							lastStartTime.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
							syncV1 = v;
							hasToQueue = false;
						}
					}

					if ( hasToQueue ) {
						try{
							Thread.currentThread().sleep(Command.getNextPeriod(500));
						} catch(Exception exx){
						}
					}
				}
			}

			long checkTime = System.currentTimeMillis();

			//Check if you need to execute this for vm i am trying to connect to.
			lastTime = (Long)failedTargets.get(strIpAddress);

			if ( lastTime != null ) {
				if ( checkTime - lastTime <= recheckTime ) {
					System.out.println("[Command] Sorry - failedTarget " + strIpAddress + " going to wait for some more time! " + new java.util.Date());
					synchronized(v) {
						v.clear();
					}
					bReexecuting = false;
					_isDone = true;
					lastStartTime.remove(strIpAddress);
					return;
				}
				else {
					failedTargets.remove(strIpAddress);
				}
			}

			checkTime = System.currentTimeMillis();

			lastTime = (Long)copyFailedTargets.get(strIpAddress);

			if ( lastTime != null ) {
				if ( checkTime - lastTime >= smbCopyTime ) {
					copyFailedTargets.remove(strIpAddress);
				}
			}

			long endTime = System.currentTimeMillis();

			// Queueing may have used up the time budget: guests with isOperatingSystem(4) use the
			// LPAR timeout in ms and others use maxSleepTime, and the slot is released on overrun.
			if ( vmg.isOperatingSystem(4) ) {
				long maxSleepTimeForLpar = cmdInfo.getLparCommandTimeOut() * 1000;

				if ( endTime - startTime > maxSleepTimeForLpar ) {
					synchronized(v) {
						v.clear();
					}

					bReexecuting = false;
					_isDone = true;

					return;
				}
			}
			else if (  endTime - startTime > maxSleepTime ) {
				synchronized(v) {
					v.clear();
				}

				bReexecuting = false;
				_isDone = true;
				lastStartTime.remove(strIpAddress);

				return;
			}

			// Resetting startTime makes hasToKill measure execution time rather than time spent in
			// the queue.
			startTime = endTime;

			runningCommands.addElement(this);

			int j = 0;
			int iReturn = 1;

			bReexecuting = false;

			try {
				// execute returns 1 when the login failed and the next login should be tried, 2
				// when finished and 4 when no usable login is left. bReexecuting stays true from
				// the second attempt on, so hasToKill and kill leave retries alone.
				while((iReturn = execute(j)) == 1) {
					bReexecuting = true;
					++j;
					startTime = System.currentTimeMillis();

					lastTime = (Long)failedTargets.get(strIpAddress);

					if ( lastTime != null ) {
						if ( startTime - lastTime <= recheckTime ) {
							System.out.println("[Command] Sorry - failed target " + strIpAddress + " going to wait for some more time!");
							synchronized(v) {
								v.clear();
							}
							bReexecuting = false;
							_isDone = true;
							lastStartTime.remove(strIpAddress);
							return;
						}
						else {
							failedTargets.remove(strIpAddress);
						}
					}

					startTime = System.currentTimeMillis();

					lastTime = (Long)copyFailedTargets.get(strIpAddress);

					if ( lastTime != null ) {
						if ( startTime - lastTime >= smbCopyTime ) {
							copyFailedTargets.remove(strIpAddress);
						}
					}
				}

				// With no login left, the address goes into failedTargets when combined mode is
				// off, when the guest has several addresses, or when isOperatingSystem(0) is
				// false; otherwise it goes into copyFailedTargets if absent.
				if ( iReturn == 4 ) {
					if ( !(EgMainAgent.isVmCombinedExec) ) {
						System.out.println("[Command] Adding to failedTargets - vmIp: " + strIpAddress);
						failedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
					}
					else if ( EgMainAgent.isVmCombinedExec && vmg.isMultipleIps() ) {
						System.out.println("[Command] Adding to failedTargets - vmIp: " + strIpAddress);
						failedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
					}
					else if ( !vmg.isOperatingSystem(0) ) {
						System.out.println("[Command] Adding to 3 failedTargets - vmIp: " + strIpAddress);
						failedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
					}
					else if ( !(copyFailedTargets.containsKey(strIpAddress)) ) {
						System.out.println("[Command] Adding to copyFailedTargets 0 - vmIp: " + strIpAddress);
						copyFailedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
					}
				}

				// Reached after the loop ends without an early return, including code 4, so the
				// next command starts with the guest's failed-login records cleared.
				loginInfoService.resetFailedLoginsFor(vmg);// Reset the failed logins upon completion....
				loginInfoService.resetAuthFailedLoginsFor(vmg);// Reset the authfailed logins upon completion....
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}

			// Releases the address slot so a waiting command's queue loop can proceed.
			synchronized(v) {
				v.clear();
			}

			_isDone = true;
			bReexecuting = true;
			runningCommands.removeElement(this);

			lastStartTime.remove(strIpAddress);

			return;
		}
		catch(Exception ex) {
			synchronized(v) {
				v.clear();
			}
			_isDone = true;
			bReexecuting = true;
			lastStartTime.remove(strIpAddress);
			runningCommands.removeElement(this);
		}
	}

	/**
	 * True only while an attempt is running past its limit; returns false before start, after kill
	 * (startTime 0), during retries or once done. Example: timeOut 60000 and an attempt started
	 * 61000 ms ago gives true.
	 */
	public boolean hasToKill() {

		if ( cmdInfo == null ) {
			return false;
		}

		if ( startTime == 0 ) {
			return false;
		}

		if ( bReexecuting || _isDone ) {
			return false;
		}

		long limit = System.currentTimeMillis();
		if ( vmg.isOperatingSystem(4) ) {
			if ( limit - startTime > lparTimeOut ) {
				System.out.println("[Command][hasToKill] Has to kill process for " + strIpAddress + " vmname:" + vmg.getVmName() + " command:" + cmdInfo.getCommand() + " commandFileName:"
				 + cmdInfo.getCommandFileName() + ""
				 + (limit - startTime) +" " + lparTimeOut );
				return true;
			}
		}
		else {
			if ( limit - startTime > timeOut ) {
				String command = "";

				if ( cmdInfo.hasToPrepareCommand() ) {
					command = VmCommands.getCommand(vmg,cmdInfo.getCommand());
				}
				else {
					command = cmdInfo.getCommand();
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * When the work runs in this thread, kill frees the slot and interrupts the thread; otherwise
	 * it asks VmHelper for process IDs and kills them. Guests with isOperatingSystem(0) look the
	 * processes up by address, others call getPidsOfRunningProcesses(1).
	 */
	public void kill() {
		if (  bReexecuting || _isDone ) {
			return;
		}

		if ( isThread ) {
			if ( me != null ) {
				if ( me.syncV1 != null ) {
					me.syncV1.clear();
				}
				// Up to three interrupts 500 ms apart, about 1.5 s in all, stopping early once run
				// marks itself done.
				for(int i=0;i<3;i++) {
					try{
						me.interrupt();
					} catch(Exception exx) {}

					if ( _isDone ) {
						break;
					}

					try{
						Thread.currentThread().sleep(500);
					} catch(Exception exx) {}

					if ( _isDone ) {
						break;
					}
				}
				if ( !_isDone ) {
					try{
						me.interrupt();
					} catch(Exception exx) {}
				}
				// Marks the instance done even if the thread has not stopped, and zeroes startTime
				// so hasToKill stops reporting it.
				me._isDone = true;
				startTime = 0;
			}
			else
			{
				_isDone = true;
				startTime = 0;
			}

			return;
		}

		VmHelper vmh = VmHelper.getVmHelper();
		Object connection = null;
		ArrayList processes = null;

		if (  vmg.isOperatingSystem(0) ) {
			processes = vmh.getPidsOfRunningProcesses(0,strIpAddress);
		}
		else {
			processes = vmh.getPidsOfRunningProcesses(1);
		}

		System.out.println("[Command] To kill " + processes);

		vmh.killProcesses(processes);
	}


	private boolean needToCreateRemoteDirectory() {

		boolean needToCreate = false;

		return needToCreate;
	}

	/**
	 * True when one of the first four lines reports a logon failure or access denial. The
	 * NT_STATUS_LOGON_FAILURE test uses > 0, so that text must not start the line.
	 */
	private boolean needToReexecute(ArrayList lines) {

			if ( lines == null || lines.size() == 0  ) {
				return false;
			}

			boolean needToReexecute = false;
			int size = lines.size();
			String line = "";

			for ( int i=0;i<size;++i ) {
				line = (String) lines.get(i);

				if ( line.indexOf("NT_STATUS_LOGON_FAILURE") >  0 ||
				line.indexOf("Access denied") >= 0 ||
				line.indexOf("NT_STATUS_ACCESS_DENIED") >= 0 ) {
					needToReexecute = true;
					break;
				}

				if ( i > 2 ) {
					break;
				}
			}

			return needToReexecute;
	}

	/**
	 * False when one of the first four lines reports failed authentication; null or empty input
	 * gives true, so no failure is assumed.
	 */
	private boolean hasToCheckUserAuthenticated(ArrayList lines) {

			if ( lines == null || lines.size() == 0  ) {
				return true;
			}

			boolean isOk = true;
			int size = lines.size();
			String line = "";

			for ( int i=0;i<size;++i ) {
				line = (String) lines.get(i);

				if ( line.indexOf("NT_STATUS_LOGON_FAILURE") >  0 ||
				line.indexOf("Logon failure: unknown user name or bad password") >= 0 ||
				line.indexOf("Authentication failed") >= 0 ) {
					isOk = false;
					break;
				}

				if ( i > 2 ) {
					break;
				}
			}

			return isOk;
	}

	/**
	 * Returns a fixed phrase for the first known error met, an empty string for authentication
	 * failures, and otherwise the last non-empty line. Example: ["a", "", "b"] gives "b"; null or
	 * empty input gives null.
	 */
	private String hasToGetErrorMessage(ArrayList lines) {

			if ( lines == null || lines.size() == 0  ) {
				return null;
			}

			int size = lines.size();
			String line = "";
			String message = "";

			for ( int i=0;i<size;++i ) {
				line = (String) lines.get(i);

				if ( line.indexOf("NT_STATUS_LOGON_FAILURE") >  0 ||
				line.indexOf("Logon failure: unknown user name or bad password") >= 0 ||
				line.indexOf("Authentication failed") >= 0 ) {
					message = "";
					break;
				}

				if ( line.indexOf("Access is denied") >= 0 ) {
					message = "Access is denied";
					break;
				}
				if ( line.indexOf("instance of the service is already running") >= 0 ||
				line.indexOf("file because it is being used by another process") >= 0) {
					message = "instance of the service is already running";
					break;
				}

				if ( line.indexOf("network path was not found") >= 0 ) {
					message = "network path was not found";
					break;
				}

				if ( line.indexOf("The specified network name is no longer available") >= 0 ) {
					message = "The specified network name is no longer available";
					break;
				}

				if ( line.length() > 0 ) {
					message = line;
				}
			}

			return message;
	}

	/**
	 * Runs the command once with the guest's current valid login. Returns 1 to retry with another
	 * login, 4 when no login is left and 2 otherwise, including when the target is marked broken
	 * or the command is empty.
	 */
	private int execute(int stat) {

		VmHelper vmh = VmHelper.getVmHelper();
		int iRet = 2;
		_isThreadStarted = true;

		ArrayList output = null;
		ArrayList error = null;
		ArrayList stdErrLines = null;

		startTime = System.currentTimeMillis();

		// The time-stats window is open when vmUpdateTime has passed since the last write for the
		// address.
		boolean isVmInfoTime = isItVmInfoTime();//For time stats

		// Passing false keeps the timestamp unchanged, so the setVmInfo call later in this attempt
		// still finds the window open.
		if ( isVmInfoTime ) {
			//For time stats
			deleteVmInfo("Insideview_failed_vms",vmg.reportingName + "#~#" + vmg.getVmName().trim(),false);
			deleteVmInfo("VMs_valid_user",vmg.reportingName + "#~#" + vmg.getVmName().trim(),false);
			//For time stats
		}

		VmCommandLoginInfo loginInfo = loginInfoService.getValidLoginInfoFor(vmg);

		// No login left for the guest, so run records the address as failed.
		if ( loginInfo == null ) {
			if ( VmConstants.isDebugEnabled()) {
				System.out.println("[Command][execute][Unable to find the suitable login for "
					+ vmg + " for the command " + cmdInfo.getCommand() + "]"
					+ loginInfoService.getFailedLoginsFor(vmg));
			}

			return 4;
		} else {
			vmg.setLoginInfo(loginInfo);
		}

		String command = "";

		if ( cmdInfo.hasToPrepareCommand() ) {
			command = VmCommands.getCommand(vmg,cmdInfo.getCommand());
		}
		else {
			command = cmdInfo.getCommand();
		}

		if ( command == null || command.length() == 0 ) {
			return 2;
		}
		String task = "";
		boolean isHardcodedShady = false;

		long copyingTimeLapsed = 0;
		long execTimeLapsed = 0;
		long timeLapsed = 0;

		try {
			// A plain substring test: any command containing "sort" anywhere counts as shady.
			if (  shadyCommands != null ) {
				for ( int k=0;k<shadyCommands.length; ++k ) {
					if ( command.indexOf(shadyCommands[k]) >= 0 ) {
						isHardcodedShady = true;
						break;
					}
				}
			}

			// Guests without isOperatingSystem(0) go through Java SSH when it is enabled; this
			// path skips the availability check and file copy below.
			if ( !vmg.isOperatingSystem(0) && VmConstants.hasToUseJavaSsh() ) {
				if ( vmg.isOperatingSystem(4) ) {
					if ( VmConstants.isDebugEnabled() ) {
						String endDate = dateInfo.egetDate(false);
						System.out.println("[Command] " +  "[Start]" + "[" + endDate + "]" + "[Command]" + "[JavaSSH]" + "[" + vmg + "]" +  "[Command]=" + cmdInfo.getCommand());
					}

					isThread = true;
					startTime = System.currentTimeMillis();
					// The SSH timeout is capped at the LPAR command timeout; a setting of 300000
					// with a timeout of 120 gives 120000 ms.
					long totalTime = VmConstants.getLparSshTimeOut();
					long maxSSHTime = (cmdInfo.getLparCommandTimeOut()  * 1000);

					if ( totalTime > maxSSHTime ) {
						totalTime = maxSSHTime;
					}

					EgJavaSSH ej = new EgJavaSSH(vmg.getIpAddress(),vmg.getSSHPort(),vmg.getUser(),vmg.getPassword(),totalTime);
					ArrayList alData = ej.executeCommand(cmdInfo.getCommand(),true);

					System.out.println("[Command][execute ] for " + vmg.getVmName() + " ip = " + vmg.getIpAddress()  + " Command = " + cmdInfo.getCommand() + " data is " + alData);

					// Only a two-element result is read as stdout and stderr; any other shape
					// leaves output null, which the login-failure check below treats as a failed
					// login.
					if ( alData != null ) {
						if ( alData.size() == 2 ) {
							output = (ArrayList)alData.get(0);//Output
							error = (ArrayList)alData.get(1);//Error
							stdErrLines = error;
						}
					}
				}
				else {
					if ( VmConstants.isDebugEnabled() ) {
						String endDate = dateInfo.egetDate(false);
						System.out.println("[Command] " +  "[Start]" + "[" + endDate + "]" + "[Command]" + "[JavaSSH]" + "[" + vmg + "]" +  "[Command]=" + cmdInfo.getCommand());
					}

					isThread = true;

					long totalTime = VmConstants.getJavaSshTimeOut();
					long maxSSHTime = (cmdInfo.getCommandTimeOut()  * 1000);

					if ( totalTime > maxSSHTime ) {
						totalTime = maxSSHTime;
					}

					startTime = System.currentTimeMillis();
					// The SSH session gets 85% of the capped time; 60000 ms becomes 51000.
					EgJavaSSH ej = new EgJavaSSH(vmg.getIpAddress(),vmg.getSSHPort(),vmg.getUser(),vmg.getPassword(),(long)(totalTime * 0.85));
					ArrayList alData = ej.executeCommand(cmdInfo.getCommand(),true);

					System.out.println("[Command][execute ] for " + vmg.getVmName() + "  IPAddress =" + vmg.getIpAddress()  + "  Command = " + cmdInfo.getCommand() + "  data is " + alData);

					if ( alData != null ) {
						if ( alData.size() == 2 ) {
							output = (ArrayList)alData.get(0);//Output
							error = (ArrayList)alData.get(1);//Error
							stdErrLines = error;
						}
					}
				}
			}
			else {
				boolean isAccessDenied = false;
				boolean isServiceBusy = false;
				boolean isNetworkDown = false;
				boolean isInputError = false;

				if ( VmConstants.isDebugEnabled() ) {
					String endDate = dateInfo.egetDate(false);
					System.out.println("[Command] " + "[Start]" + "[" + endDate + "]" + "[Command]=" + vmh.hidePassword(command));
				}

				//On a Windows agent the command runs through EgUtilities or the combined helper
				if ( !(isWindows) ) {

					// isThread is false here, so kill ends this attempt by killing processes
					// rather than interrupting.
					isThread = false;

					// stdout comes first; a second getCommandOutputLines call with true supplies
					// stderr only when stdout is empty. Commands marked hasToGetOutputFromError
					// take their output from the call with true.
					if ( !(cmdInfo.hasToGetOutputFromError()) ) {
						System.out.println("[Command][execute] calling getCommandOutputLines " + vmh.hidePassword(command));
						output = vmh.getCommandOutputLines(command,cmdInfo.needToUseShell());
						System.out.println("[Command][execute] out =" + output + " for " + vmh.hidePassword(command));
						if ( output == null || output.size() == 0 ) {
							error = vmh.getCommandOutputLines(command,cmdInfo.needToUseShell(),true);
						}
						System.out.println("[Command][execute] error =" + error + " for " + vmh.hidePassword(command));

					}
					else {
						System.out.println("[Command][execute]1 calling getCommandOutputLines " + vmh.hidePassword(command));
						output = vmh.getCommandOutputLines(command,cmdInfo.needToUseShell(),true);
						System.out.println("[Command][execute] 1 out =" + output + " for " + vmh.hidePassword(command));
					}

					if ( error != null && error.size() > 0 ) {
						stdErrLines = error;
					}
				}
				else {
					EgUtilities eu = EgUtilities.createInstance();
					isThread = false;
					long startTime1 = System.currentTimeMillis();

					System.out.println("[Command] To exec " + vmh.hidePassword(command) + " " + new java.util.Date(startTime) + " " + new java.util.Date());
					ArrayList data = null;

					// The combined helper handles only commands whose script name, by
					// getRealCommand, appears in VmgCombinedHelper.realCmd.
					if ( EgMainAgent.isVmCombinedExec && isCommandExists(command) ) {
						VmgCombinedHelper vmgCombinedHelper  = new VmgCombinedHelper();

						vmgCombinedHelper.setCommand(command);
						vmgCombinedHelper.setReportingName(vmg.reportingName);
						vmgCombinedHelper.setVmName(vmg.getVmName());
						vmgCombinedHelper.setIpAddress(vmg.getIpAddress());

						data = vmgCombinedHelper.getOutputLines(false);
					}
					else {
						data = eu.getExecOutputLines(command);
					}

					timeLapsed = System.currentTimeMillis() - startTime1;

					System.out.println("[Command] After exec " + vmh.hidePassword(command) + " diff is " + timeLapsed + " " + new java.util.Date(startTime) + " " + new java.util.Date() + " Data = " + data );

					// Appends this duration to the address's rolling list; with four entries
					// [a,b,c,d], a new e gives [b,c,d,e].
					ArrayList timeList = (ArrayList)VmCommandExecTime.get(strIpAddress);

					if ( timeList == null ) {
						timeList =  new ArrayList();
					}

					if ( timeList.size() < timesForExecCheck ) {
						timeList.add(new Long(timeLapsed));
						VmCommandExecTime.put(strIpAddress,timeList);
					}
					else {
						try{
							timeList.remove(0);
							timeList.add(new Long(timeLapsed));
							VmCommandExecTime.put(strIpAddress,timeList);
						} catch(Exception exx){}
					}

					// A result is read as [stdout lines, stderr lines].
					if ( data != null && data.size() != 0 ) {
						ArrayList datas = (ArrayList)data.get(0);
						error = (ArrayList)data.get(1);
						stdErrLines = error;
						output = new ArrayList();

						boolean hasTimedOut = false;
						//Stop at a "Failed" line that carries no "=" value.
						for( int i=0;i<datas.size();++i ) {
							String line1 = (String)datas.get(i);
							// Lines containing "Ok" or "EgDone" anywhere are dropped, as are blank
							// lines; once a timedout or network-path line appears, no later line
							// is kept.
							if ( line1.indexOf("Ok") >= 0 || line1.indexOf("EgDone") >= 0 ) {
								continue;
							}
							String line = line1.trim();

							if ( line.length() == 0 ) {
								continue;
							}

							if ( line1.indexOf("Failed") >= 0  && line1.indexOf("=") < 0 ) {
								break;
							}

							if ( line.equalsIgnoreCase("timedout") ) {
								hasTimedOut = true;
							}
							if ( line.indexOf("network path was not found") >= 0 ) {
								isNetworkDown = true;
							}
							// An input error means the script is missing on the target, which
							// forces a copy in the availability step below.
							if ( line.indexOf("Input Error: Can not find") >= 0 ||
							line.indexOf("\\eg\\GuestPerformance.vbs") >= 0 ||
							line.indexOf("Invoerfout: Kan scriptbestand") >= 0 ) { //Operationg System localization
								isInputError = true;
								System.out.println("[Command] ************ INPUT ERROR!");
							}

							// Access denied stops filtering; the lines kept so far stay in output.
							if ( line.indexOf("Access is denied") >= 0 ) {
								System.out.println("[Command] ************ ACCESS DENIED!");
								isAccessDenied = true;
								break;
							}
							else {
								if ( hasTimedOut == false && isNetworkDown == false ) {
									output.add(line1);
								}
							}
						}

						if ( stdErrLines != null && stdErrLines.size() > 0 ) {
							for(int i=0;i<stdErrLines.size();++i) {
								String line1 = (String)stdErrLines.get(i);
								if ( line1.indexOf("Access is denied") >= 0 ) {
									isAccessDenied = true;
									break;
								}
								if ( line1.indexOf("instance of the service is already running") >= 0  ||
									line1.indexOf("file because it is being used by another process") >= 0 ) {
									isServiceBusy = true;
									break;
								}

								if ( line1.indexOf("network path was not found") >= 0 ) {
									isNetworkDown = true;
									break;
								}
							}
						}

						// A target is marked broken only when this attempt timed out or lost the
						// network, took longer than brokenTimeOut, and four samples average over
						// it. With brokenTimeOut 30000 and samples 40000, 35000, 20000 and 30000,
						// the integer average 31250 marks the address failed.
						if ( !(isHardcodedShady) ) {
							if ( ( hasTimedOut ||  isNetworkDown )  && timeLapsed > brokenTimeOut ) {

								startTime = System.currentTimeMillis();

								//Mark the target as failed when the average of the last exec times exceeds brokenTimeOut
								if ( timeList.size() == timesForExecCheck ) {
									long totalTimeSpent = 0;
									for ( int j=0;j < timeList.size(); ++j ) {
										Long lnExecTime = (Long)timeList.get(j);
										if ( lnExecTime != null ) {
											totalTimeSpent += lnExecTime.longValue();
										}
									}

									if ( (totalTimeSpent / timesForExecCheck) > brokenTimeOut ) {

										failedTargets.put(strIpAddress,new java.lang.Long(startTime));
										// Clearing the samples starts a fresh window, so later
										// runs after recheckTime are judged on new durations only.
										VmCommandExecTime.put(strIpAddress,new ArrayList());
										System.out.println("[Command] Adding to failedTargets 2" + strIpAddress + " " + new java.util.Date());

										if ( ! (copyFailedTargets.containsKey(strIpAddress))  ) {
											System.out.println("[Command] Adding to copyFailedTargets 2 - vmIp: " + strIpAddress);
											copyFailedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
										}
										return 2;
									}
								}
							}
						}
					}
					else {
						// No result leaves output null, which the login-failure check below treats
						// as a failed login unless the average check marks the target first.
						output = null;
						error = null;
						stdErrLines = error;

						if ( !(isHardcodedShady) && timeLapsed > brokenTimeOut && timeList.size() == timesForExecCheck ) {

							startTime = System.currentTimeMillis();

							//Mark the target as failed when the average of the last exec times exceeds brokenTimeOut
							long totalTimeSpent1 = 0;
							for ( int j=0;j < timeList.size(); ++j ) {
								Long lnExecTime1 = (Long)timeList.get(j);
								if ( lnExecTime1 != null ) {
									totalTimeSpent1 += lnExecTime1.longValue();
								}
							}

							if ( (totalTimeSpent1 / timesForExecCheck) > brokenTimeOut ) {

								failedTargets.put(strIpAddress,new java.lang.Long(startTime));
								VmCommandExecTime.put(strIpAddress,new ArrayList());
								System.out.println("[Command] Adding to failedTargets 1" + strIpAddress + " " + new java.util.Date());

								if ( ! (copyFailedTargets.containsKey(strIpAddress))  ) {
									System.out.println("[Command] Adding to copyFailedTargets 1 - vmIp: " + strIpAddress);
									copyFailedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
								}
								return 2;
							}
						}
					}
				}

				// Decides whether the command file must be copied to the target and the command
				// run again.
				if ( cmdInfo.hasToCheckAvailability() ) {
					boolean isCopyNeeded = true;
					boolean authErrCheck = true;

					if ( error != null && error.size() > 0 ) {
						authErrCheck = hasToCheckUserAuthenticated(error);
					}
					else {
						authErrCheck = hasToCheckUserAuthenticated(output);
					}

					// Requires output to exist, no access denial and no authentication failure,
					// plus an input error, an overwrite request or a failed availability check.
					if ( output != null && !isAccessDenied && authErrCheck && (isInputError || cmdInfo.hasToOverwrite() || !(checkAvailability(output,stdErrLines,isHardcodedShady,cmdInfo.getCommandFileName()))) ) {


						String reportingName = vmg.getIpAddress() + ":" + cmdInfo.getCommandFileName();
						Long lastCopyTime = (Long)VmExeFilesLastCopyTime.get(reportingName);
						long logTime = System.currentTimeMillis();
						long getLastCopyTime = 0;
						if ( lastCopyTime != null ) {
							getLastCopyTime = lastCopyTime.longValue();
						}

						// Copies are limited per address and file to the jittered reCopyTime; for
						// a value R the gap falls between about 0.64R and 1.44R. Copies are also
						// skipped when the service is busy or the network is down.
						if ( ( !isServiceBusy && !isNetworkDown ) && (lastCopyTime == null || ( (logTime - getLastCopyTime) >= Command.getNextPeriod(reCopyTime)) ) ) {//Copy the file again only if it exceeds reCopyTime
							startTime = System.currentTimeMillis();

							// On an input error in combined mode the combined script is copied
							// with true, at most once per vmCombinedCheckPeriod per address;
							// VmExeFilesLastCopyTime is updated either way.
							if ( EgMainAgent.isVmCombinedExec && isCommandExists(command) && isInputError ) {
								//Input error: copy the combined script, at most once per vmCombinedCheckPeriod
								String strNewIpAddress = vmg.getIpAddress();
								Long lastCopyTime_VmgCombined = (Long)vmCombinedFileLastCopyHash.get(strNewIpAddress);
								long logTime_VmgCombined = System.currentTimeMillis();
								long  getLastCopyTime_VmgCombined = 0;
								if ( lastCopyTime_VmgCombined != null ) {
									getLastCopyTime_VmgCombined = lastCopyTime_VmgCombined.longValue();
								}

								if ( ( logTime_VmgCombined - getLastCopyTime_VmgCombined ) >= vmCombinedCheckPeriod ) {

									vmh.copyFile(cmdInfo,vmg,true);

									long currTime=System.currentTimeMillis();
									vmCombinedFileLastCopyHash.put(strNewIpAddress,new java.lang.Long(currTime));
								}
							}
							else {
								vmh.copyFile(cmdInfo,vmg,false);
							}

							startTime = System.currentTimeMillis();
							VmExeFilesLastCopyTime.put(reportingName,new java.lang.Long(startTime));

						}
						else if ( output == null || output.size() == 0 ) {
							boolean presentRuntimeError = false;

							//Do not run again if the error output reports a runtime error
							if ( stdErrLines != null && stdErrLines.size() > 0 ) {
								for(int i=0;i<stdErrLines.size();++i) {
									String line = (String)stdErrLines.get(i);
									String line1 = line.toLowerCase();

									if ( line1.indexOf("runtime error") >= 0 ) {
										presentRuntimeError = true;
										break;
									}
								}
							}

							// Returning 2 skips the login-failure path below, which would
							// otherwise take the empty output as a failed logon and retry with
							// another login.
							if ( presentRuntimeError ) {
								System.out.println("[Command] Runtime error for " + output + " " + stdErrLines + " SO DONT RUN AGAIN!");
								return 2;
							}
						}


						// The command runs again whenever the availability condition held, even if
						// the copy was skipped because of throttling.
						boolean isNetworkDown3 = false;

						if ( !(isWindows) ) {

							if ( !(cmdInfo.hasToGetOutputFromError()) ) {
								System.out.println("[Command][execute] after copy calling getCommandOutputLines " + vmh.hidePassword(command));
								output = vmh.getCommandOutputLines(command,cmdInfo.needToUseShell());
								System.out.println("[Command][execute] after copy  out =" + output + " for " + vmh.hidePassword(command));
								if ( output == null || output.size() == 0 ) {
									error = vmh.getCommandOutputLines(command,cmdInfo.needToUseShell(),true);
								}
								System.out.println("[Command][execute] after copy error =" + error + " for " + vmh.hidePassword(command));
							}
							else {
								System.out.println("[Command][execute]1 after copy calling getCommandOutputLines " + vmh.hidePassword(command));
								output = vmh.getCommandOutputLines(command,cmdInfo.needToUseShell(),true);
								System.out.println("[Command][execute] 1 after copy out =" + output + " for " + vmh.hidePassword(command));
							}
						}
						else {
							EgUtilities eu = EgUtilities.createInstance();
							long startTime1 = System.currentTimeMillis();

							System.out.println("[Command] To exec after copy " + vmh.hidePassword(command) + " " + new java.util.Date());
							ArrayList data = null;


							// The combined helper is called with true here, after a copy, and with
							// false on the first run.
							if ( EgMainAgent.isVmCombinedExec && isCommandExists(command) ) {
								VmgCombinedHelper vmgCombinedHelper  = new VmgCombinedHelper();

								vmgCombinedHelper.setCommand(command);
							  vmgCombinedHelper.setReportingName(vmg.reportingName);
								vmgCombinedHelper.setVmName(vmg.getVmName());
								vmgCombinedHelper.setIpAddress(vmg.getIpAddress());

								data = vmgCombinedHelper.getOutputLines(true);
							}
							else {
								data = eu.getExecOutputLines(command);
							}

							System.out.println("[Command] After exec after copy " + vmh.hidePassword(command) + " " + data + " " + new java.util.Date());

							timeLapsed = System.currentTimeMillis() - startTime1;
							ArrayList timeList = (ArrayList)VmCommandExecTime.get(strIpAddress);

							if ( timeList == null ) {
								timeList =  new ArrayList();
							}

							if ( timeList.size() < timesForExecCheck ) {
								timeList.add(new Long(timeLapsed));
								VmCommandExecTime.put(strIpAddress,timeList);
							}
							else {
								try{
									timeList.remove(0);
									timeList.add(new Long(timeLapsed));
									VmCommandExecTime.put(strIpAddress,timeList);
								} catch(Exception exx){}
							}


							if ( data != null && data.size() != 0 ) {
								ArrayList datas1 = (ArrayList)data.get(0);
								error = (ArrayList)data.get(1);
								stdErrLines = error;
								output = new ArrayList();

								boolean hasTimedOut3 = false;

								for( int i=0;i<datas1.size();++i ) {
									String line1 = (String)datas1.get(i);
									String line33 = line1.trim();
									// Same filtering as the first run, but tested on the trimmed
									// line and without the access-denied stop.
									if ( line33.indexOf("Ok") >= 0 || line33.indexOf("EgDone") >= 0 ) {
										continue;
									}

									if ( line33.length() == 0 ) {
										continue;
									}

									if ( line1.indexOf("Failed") >= 0  && line1.indexOf("=") < 0 ) {
										break;
									}

									if ( line33.equalsIgnoreCase("timedout") ) {
										hasTimedOut3 = true;
									}
									if ( line33.indexOf("network path was not found") >= 0 ) {
										isNetworkDown3 = true;
									}

									if ( hasTimedOut3 == false && isNetworkDown3 == false ) {
										output.add(line1);
									}
								}

								if ( stdErrLines != null && stdErrLines.size() > 0 ) {
									for(int i=0;i<stdErrLines.size();++i) {
										String line1 = (String)stdErrLines.get(i);
										if ( line1.indexOf("network path was not found") >= 0 ) {
											isNetworkDown3 = true;
											break;
										}
									}
								}

								if ( !(isHardcodedShady) ) {
									if ( ( hasTimedOut3 || isNetworkDown3 ) && timeLapsed > brokenTimeOut ) {

										startTime = System.currentTimeMillis();

										//Mark the target as failed when the average of the last exec times exceeds brokenTimeOut
										if ( timeList.size() == timesForExecCheck ) {
											long totalTimeSpent3 = 0;
											for ( int k=0;k < timeList.size(); ++k ) {
												Long lnExecTime3 = (Long)timeList.get(k);
												if ( lnExecTime3 != null ) {
													totalTimeSpent3 += lnExecTime3.longValue();
												}
											}

											if ( (totalTimeSpent3 / timesForExecCheck) > brokenTimeOut ) {

												failedTargets.put(strIpAddress,new java.lang.Long(startTime));
												VmCommandExecTime.put(strIpAddress,new ArrayList());
												System.out.println("[Command] Adding to failedTargets 3" + strIpAddress + " " + new java.util.Date());

												if ( ! (copyFailedTargets.containsKey(strIpAddress))  ) {
													System.out.println("[Command] Adding to copyFailedTargets 3 - vmIp: " + strIpAddress);
													copyFailedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
												}
												return 2;
											}
										}
									}
								}
							}
							else {
								output = null;
							}
						}
					}

					startTime = System.currentTimeMillis();
				}

				// From here kill interrupts this thread instead of killing processes, covering
				// parsing.
				isThread = true;

				// stderr goes to the parser even when empty, with the guest under the "vmg" key.
				if ( stdErrLines != null  ) {
					Hashtable htParams = new Hashtable();
					htParams.put("vmg",vmg);
					outParser.putErr(stdErrLines,htParams);
				}

				// Empty stdout and stderr from a slow attempt get the same four-sample average
				// check as above.
				if ( !(isHardcodedShady) && output != null && stdErrLines != null && output.size() == 0 && stdErrLines.size() == 0  ) {
					if ( timeLapsed > brokenTimeOut ) {

						startTime = System.currentTimeMillis();

						//Mark the target as failed when the average of the last exec times exceeds brokenTimeOut
						ArrayList timeList = (ArrayList)VmCommandExecTime.get(strIpAddress);

						if ( timeList != null &&  timeList.size() == timesForExecCheck ) {
							long totalTimeSpent2 = 0;
							for ( int k=0;k < timeList.size(); ++k ) {
								Long lnExecTime2 = (Long)timeList.get(k);
								if ( lnExecTime2 != null ) {
									totalTimeSpent2 += lnExecTime2.longValue();
								}
							}

							if ( (totalTimeSpent2 / timesForExecCheck) > brokenTimeOut ) {

								failedTargets.put(strIpAddress,new java.lang.Long(startTime));
								VmCommandExecTime.put(strIpAddress,new ArrayList());
								System.out.println("[Command] Adding to failedTargets 4 " + strIpAddress + " " + new java.util.Date());

								if ( ! (copyFailedTargets.containsKey(strIpAddress))  ) {
									System.out.println("[Command] Adding to copyFailedTargets 4 - vmIp: " + strIpAddress);
									copyFailedTargets.put(strIpAddress,new java.lang.Long(System.currentTimeMillis()));
								}
								return 2;
							}
						}
					}
				}
			}

			String vmName = vmg.getVmName().trim();
			// The stats key uses getIpAddresses, while the tables in this class are keyed by
			// getIpAddress.
			String strNewIpAddress = vmg.getIpAddresses();

			// Treated as a login failure when the output reports an access or logon problem, is
			// missing, or is empty while stderr has lines; iRet 1 makes run call execute again.
			if ( ! (isHardcodedShady) && (needToReexecute(output) || output == null || (output.size() == 0 && (stdErrLines != null && stdErrLines.size() > 0 ) )) ) {

				if ( VmConstants.isDebugEnabled()) {
					System.out.println("[Command][execute][Logon failure with the login " + loginInfo
						+ " for the guest " + vmg + ". Going to pick up next"
						+ " login if any and retry with new login......]");
				}

				iRet = 1;// If logon fails, then execute with other logins.

				// The login is recorded as failed for this guest in loginInfoService; a login with
				// failed authentication is also recorded apart.
				loginInfoService.addFailedLoginInfoTo(vmg,loginInfo);

				boolean authenticated = true;

				if ( error != null && error.size() > 0 ) {
					authenticated = hasToCheckUserAuthenticated(error);
				}
				else {
					authenticated = hasToCheckUserAuthenticated(output);
				}

				if ( !authenticated ) {
					loginInfoService.addUserAuthFailedLoginInfoTo(vmg,loginInfo);
				}

				//For time stats
				if ( isVmInfoTime ) {
					String key = vmg.reportingName + "#~#" + vmName + "#~#" + strNewIpAddress;
					// The message comes from stderr; null or empty skips the write. The logonuser
					// test uses > 0, so a line starting with that text keeps its original wording.
					String value = hasToGetErrorMessage(error);

					if ( key != null && value != null && value.length() > 0) {
						if ( value.toLowerCase().indexOf("error cannot logonuser(") > 0 ) {
							value = "Error: error Cannot logonuser";
						}
						setVmInfo("Insideview_failed_vms",key,value);
						setVmInfoTime();
					}
				}
				//For time stats
			}
			else {
				// Non-empty output from a non-shady command stores this login as the guest's valid
				// one.
				if ( !isHardcodedShady && output != null && output.size() > 0 ) {
					if ( VmConstants.isDebugEnabled()) {
						System.out.println("[Command] Setting valid login for guest " + vmg
								+ " " + loginInfo);
					}

					loginInfoService.setValidLoginInfoFor(vmg,loginInfo);

					//For time stats
					if ( isVmInfoTime ) {
						String key = vmg.reportingName + "#~#" + vmName + "#~#" + strNewIpAddress;
						String value = loginInfo.toString();
						if ( key != null && value != null ) {
							setVmInfo("VMs_valid_user",key,value);
							setVmInfoTime();
						}
					}
					//For time stats
				}
			}

			// Output is parsed only on a final attempt; with iRet 1 the retry's output is parsed
			// instead.
			if ( output != null && iRet == 2 ) {
				Hashtable htParams = new Hashtable();
				htParams.put("vmg",vmg);
				outParser.parse(output,htParams);
			}
		}
		catch(InterruptedException iex) {
			// An interrupt, as sent by kill, ends with 2, so run's retry loop stops.
			iRet = 2;
		}
		catch(Exception ex) {
			// Other exceptions keep the iRet set before the throw: 2 at first, or 1 if the
			// login-failure path already ran, in which case run retries.
			if ( !(vmg.isOperatingSystem(0)) && VmConstants.hasToUseJavaSsh()) {

			}
			else  {
				if ( VmConstants.isDebugEnabled() ) {
					System.out.println("[Command][execute][Failed in executing " + vmh.hidePassword(command) + "]");
				}
			}

			ex.printStackTrace();
		}
		finally {

			String date = dateInfo.egetDate(false);
			if ( !(vmg.isOperatingSystem(0)) && VmConstants.hasToUseJavaSsh()) {
				if ( VmConstants.isDebugEnabled() ) {
					System.out.println("[Command] "  + "[End]" + "[" + date + "]" + "[Command][JavaSSH]" + "[" + vmg + "][Command=" + cmdInfo.getCommand() + "]" + "[output]=" + output );
				}
			}
			else {
				if ( VmConstants.isDebugEnabled() ) {
					System.out.println("[Command] "  + "[End]" + "[" + date + "]" + "[Command="  +
					vmh.hidePassword(command) +  "][output]=" + output );
				}
			}
		}

		return iRet;
	}

	public boolean isDone() {
		return _isDone;
	}

	public boolean isThreadStarted() {
		return _isThreadStarted;
	}

	/**
	 * Writes a VM info value through EgVmInfo.setValue at most once per vmUpdateTime per address,
	 * stamping the time before writing; with no address it does nothing.
	 */
	public void setVmInfo(String strKey,String strName,String strValue) { //For time stats
		long time = System.currentTimeMillis();
		long lastVmCommandsTime = 0;
		String ip = vmg.getIpAddress();

		if ( ip == null ) {
			return;
		}

		Long lnLastVmCommandsTime = (Long) Hash_lastVmTime.get(ip);

		if ( lnLastVmCommandsTime != null ) {
			try {
				lastVmCommandsTime = lnLastVmCommandsTime.longValue();
			} catch (Exception ex) {
				lastVmCommandsTime = 0;
			}
		}

		if ( (time - lastVmCommandsTime) < vmUpdateTime ) {
			return;
		}

		Hash_lastVmTime.put(ip,new java.lang.Long(time));

		EgVmInfo vmInfo = new EgVmInfo();
		vmInfo.setValue(strKey,strName,strValue);
	}

	/**
	 * Deletes VM info variables whose names start with strName under strKey, with the same
	 * per-address throttle; the timestamp moves only when updateTime is true.
	 */
	public void deleteVmInfo(String strKey,String strName,boolean updateTime) { //For time stats
		long time = System.currentTimeMillis();
		long lastVmCommandsTime = 0;
		String ip = vmg.getIpAddress();

		if ( ip == null ) {
			return;
		}

		Long lnLastVmCommandsTime = (Long) Hash_lastVmTime.get(ip);

		if ( lnLastVmCommandsTime != null ) {
			try {
				lastVmCommandsTime = lnLastVmCommandsTime.longValue();
			} catch (Exception ex) {
				lastVmCommandsTime = 0;
			}
		}

		if ( (time - lastVmCommandsTime) < vmUpdateTime ) {
			return;
		}

		if ( updateTime ) {
			Hash_lastVmTime.put(ip,new java.lang.Long(time));
		}

		EgVmInfo vmInfo = new EgVmInfo();
		vmInfo.deleteVariablesStartWith(strKey,strName);
	}

	/**
	 * Example: with vmUpdateTime 900000 and a last write 600000 ms ago, it returns false; after
	 * 900000 ms it returns true. An address without a stamp counts from 0, so it returns true.
	 */
	public boolean isItVmInfoTime() { //For time stats
		long time = System.currentTimeMillis();
		long lastVmCommandsTime = 0;
		String ip = vmg.getIpAddress();

		if ( ip == null ) {
			return false;
		}

		Long lnLastVmCommandsTime = (Long) Hash_lastVmTime.get(ip);

		if ( lnLastVmCommandsTime != null ) {
			try {
				lastVmCommandsTime = lnLastVmCommandsTime.longValue();
			} catch (Exception ex) {
				lastVmCommandsTime = 0;
			}
		}

		if ( (time - lastVmCommandsTime) < vmUpdateTime ) {
			return false;
		}

		return true;
	}

	/**
	 * Compares the lowercased script name with realCmdList, so list entries match only when stored
	 * in lower case.
	 */
	private boolean isCommandExists(String strCommand) {
		String realCmd = getRealCommand(strCommand).toLowerCase();

		if ( realCmdList == null ) {
			realCmdList = Arrays.asList(VmgCombinedHelper.realCmd);
		}

		if ( realCmdList != null && realCmdList.contains(realCmd) ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Takes the last quoted part of the command and drops everything through "..\eg\". Example:
	 * cscript "..\eg\Foo.vbs" gives Foo.vbs. With no quote, or only one, the whole command is
	 * returned; with no "..\eg\" the quoted text is returned.
	 */
	private String getRealCommand(String strCommand) {
		int intGetIndex = -1;

		int lastIndex = strCommand.lastIndexOf("\"");

		if ( lastIndex < 0 ) {
			return strCommand;
		}

		String strCmd = strCommand.substring(0,lastIndex);

		int startIndex = strCmd.lastIndexOf("\"");

		if ( startIndex < 0 ) {
			return strCommand;
		}

		String strCmd1 = strCommand.substring(startIndex+1,lastIndex);

		int index = strCmd1.lastIndexOf("..\\eg\\");

		if ( index < 0 ) {
			return strCmd1;
		}

		return strCmd1.substring(index+6);
	}

	/**
	 * Stamps the address's last VM info time, closing the time-stats window for vmUpdateTime.
	 */
	public void setVmInfoTime() { //For time stats
		long time = System.currentTimeMillis();
		String ip = vmg.getIpAddress();

		if ( ip == null ) {
			return;
		}
		Hash_lastVmTime.put(ip,new java.lang.Long(time));
	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}

}
