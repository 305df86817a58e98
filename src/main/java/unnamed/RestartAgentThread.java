package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Restarts the agent on a background thread; the thread starts itself from the constructor.
 */
class RestartAgentThread extends Thread {
	String osname;

	public RestartAgentThread(String osname) {
		this.osname = osname;
		start();
	}

	/**
	 * On Windows a batch file is written and run to stop and start the agent.
	 * On other systems the agent is restarted through EgRemoteControlUtils.
	 */
	public void run() {
		try {

			// Waits ten seconds first so the caller can finish before the restart begins.
			sleep(10 * 1000);
			if (osname.toLowerCase().indexOf("win") > -1) {
				restartAgentAfterXmxChanges();
			}
			else {
				// The argument is one string whose parts are separated by "@#@".
				new EgRemoteControlUtils().restartAgent("null@#@null@#@nohup /opt/egurkha/bin/start_agent >/dev/null 2>/dev/null &@#@N");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes a batch file that waits, stops the agent, waits, starts it again, then runs it.
	 */
	private void restartAgentAfterXmxChanges() {

		String setXmxBatFilepath = EgInstallInfo.getInstallDir() + "\\tmp\\setXmx.bat";
		String cmd = "cmd.exe /c " + setXmxBatFilepath;
		File batFile = new File(setXmxBatFilepath);
		try {
			// The file is overwritten on every call.
			PrintWriter batFileContent = new PrintWriter(new OutputStreamWriter(new FileOutputStream(setXmxBatFilepath, false), "UTF-8"));
			batFileContent.println("@echo off");

			//wait before stopping the agent
			batFileContent.println("@echo | call " + EgInstallInfo.getInstallDir() + "\\lib\\egwait 10");

			batFileContent.println("@echo | call " + EgInstallInfo.getInstallDir() + "\\lib\\stop_agent.bat");

			//this is to wait for stop_agent to return
			batFileContent.println("@echo | call " + EgInstallInfo.getInstallDir() + "\\lib\\egwait 10");

			batFileContent.println("@echo | call " + EgInstallInfo.getInstallDir() + "\\lib\\start_agent.bat");
			batFileContent.println("@echo | call " + EgInstallInfo.getInstallDir() + "\\lib\\egwait 10");
			batFileContent.println("EXIT");
			batFileContent.close();
			// "start" runs the batch in its own window, so it keeps running even once this agent
			// stops.
			Process cmdProcess = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "start", setXmxBatFilepath });
			int exitcode = cmdProcess.waitFor();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
}
