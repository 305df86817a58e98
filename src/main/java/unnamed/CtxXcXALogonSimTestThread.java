/*
 * A watchdog thread with two modes, each chosen by its constructor, and each constructor starts
 * the thread itself. In timeout mode it wakes every 4 seconds until another thread sets
 * isScriptDone. If the time since construction reaches timeout first, it sets isKillDone,
 * force-kills a fixed set of processes with TASKKILL and ends. In command mode it runs
 * chromeDriverCommand once through the 32-bit command helper and ends.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class CtxXcXALogonSimTestThread extends Thread{
	/**
	 * Milliseconds, because it is compared with a difference of System.currentTimeMillis values.
	 */
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	/**
	 * Set by another thread to end the polling loop without killing anything. It is only read
	 * between 4-second sleeps, so the thread can outlive the script by up to about 4 seconds.
	 */
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public boolean isChrome = false;
	public String chromeDriverCommand = "";
	/**
	 * startTime is taken before start(), so the timeout counts from construction. Callers must not
	 * call start() again, because a second start on the same thread throws
	 * IllegalThreadStateException.
	 */
	public CtxXcXALogonSimTestThread(long timeout, boolean isChrome) {
		this.timeout = timeout;
		this.isChrome = isChrome;
		startTime = System.currentTimeMillis();
		start();
	}

	/**
	 * This constructor leaves timeout and startTime at 0. If isExe were false here, run() would
	 * take the kill branch on its first check.
	 */
	public CtxXcXALogonSimTestThread(boolean isExe, String chromeDriverCommand) {
		this.isExe = isExe;
		this.chromeDriverCommand = chromeDriverCommand;
		start();
	}

	public void run() {
		try {
			if ( !isExe ) {
				while ( !isScriptDone ) {
					try {
						// With timeout 60000 and a 4000 ms sleep, the kill happens somewhere
						// between 60 and about 64 seconds after construction.
						if((System.currentTimeMillis() - startTime) >= timeout){
							isKillDone = true;
							// The /T flag kills each matched process together with its child
							// processes.
							if ( isChrome ) {
								String command1 = "TASKKILL.exe /F /IM chrome.exe /T";
								String command2 = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
								String command3 = "TASKKILL.exe /F /IM chromedriver.exe /T";
								EgUtilities egUtilities = EgUtilities.createInstance();
								ArrayList killProcessList = egUtilities.getExecOutputLines(command1);
								ArrayList runCmdInSessionList = egUtilities.getExecOutputLines(command2);
								ArrayList chromeDriverList = egUtilities.getExecOutputLines(command3);
								System.out.println("[CtxXcXALogonSimTestThread] killChromeProcesses killProcessList " + killProcessList);
								System.out.println("[CtxXcXALogonSimTestThread] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
								System.out.println("[CtxXcXALogonSimTestThread] killChromeProcesses chromeDriverList " + chromeDriverList);
							}else {
								String command1 = "TASKKILL.exe /F /IM RunCmdInSession32.exe /T";
								EgUtilities egUtilities = EgUtilities.createInstance();
								ArrayList runCmdInSessionList = egUtilities.getExecOutputLines(command1);
								System.out.println("[CtxXcXALogonSimTestThread] runCmdInSessionList " + runCmdInSessionList);
							}
							// Returning ends the thread right after the kill, so the isScriptDone
							// message below is printed only when the script finished in time.
							return;
						}
						Thread.sleep(4000);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				System.out.println("[CtxXcXALogonSimTestThread] isScriptDone is " + isScriptDone);
			} else {
				EgUtilities egUtilities = EgUtilities.createInstance();
				// The command's output lines are not kept.
				egUtilities.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
		}catch(Exception e){
			System.out.println("[CtxXcXALogonSimTestThread] Exception occurred : " + e);
			e.printStackTrace();
		}
	}
}
