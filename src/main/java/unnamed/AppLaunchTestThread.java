/*
 * Runs AppLaunch.exe once, on a background thread, after killing any copy already running, and
 * prints any error lines it returns. The static flag, checked under a lock, lets only the first
 * constructor call start the thread.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/**
 * <p>Title: AppLaunchTestThread.java</p>
 * <p>Description: This class runs AppLaunch.exe in a thread.</p>
 *
 */
public class AppLaunchTestThread extends Thread {

	private static String synch = new String("gk");
	public static boolean isThreadStarted = false;

	public AppLaunchTestThread() {
		if(isThreadStarted)
			return;

		while(true) {
			synchronized (synch) {
				if(!isThreadStarted) {
					isThreadStarted = true;
					start();
				}
			}

			if(isThreadStarted) {
				return;
			}
			else {
				try {
					Thread.sleep(4000);
				}
				catch (Exception ex) {
				}
			}
		}
	}

	public void run() {
		try {
			isThreadStarted = true;

			//kill the instances of AppLaunch.exe, if it is running
			killAppLaunchProcess();

			//Execute AppLaunch.exe now.
			EgUtilities egUtilities = EgUtilities.createInstance();
			ArrayList al = egUtilities.getExecOutputLines(EgInstallInfo.
					getInstallDir() + "/lib/AppLaunch.exe");

			// The second element of the output is read as the list of error lines.
			if(al==null || al.size()<2)
				return;

			//Check for any errors. Print if any.
			ArrayList errAL = (ArrayList) al.get(1);
			if(errAL!=null && errAL.size()>0) {
				System.out.println("[AppLaunchTestThread] err "+errAL.toString());
			}
		}
		catch (Exception e) {
			// Clearing the flag lets a later constructor call start a new thread.
			isThreadStarted = false;
			System.out.println("[AppLaunchTestThread] Exception occurred : " + e);
			e.printStackTrace();
		}
	}

	public void killAppLaunchProcess() {
		try {
			// /F forces the kill and /T also ends child processes.
			String taskKillCmd = "TASKKILL.EXE /F /T /IM AppLaunch.exe";
			EgUtilities egUtilities = EgUtilities.createInstance();
			egUtilities.getExecOutputLines(taskKillCmd);
		}
		catch (Exception ex) {
		}
	}
}
