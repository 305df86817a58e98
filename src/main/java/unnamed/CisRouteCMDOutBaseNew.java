/*
 * Collects a device's startup and running configurations over an SSH shell and stores each as a
 * list of lines. collectMetrics gates runs per reportingName through a shared lock object and a
 * last-run time, both held in this class's own static tables and seeded by the constructor.
 * collectMeasures sends the two commands, copies the shell output to a log file, reads it back and
 * splits it at the second command's echo. The two lists go into the static totalHashNew under the
 * reportingName only when the run finishes without an exception.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class CisRouteCMDOutBaseNew extends GenericTest {


boolean isFirst = true;

	String command1 = "show config";  /* this command used startup config */
	String command2 = "show run";     /* this command used for running config*/
	

	String portNumber = "";
	String tempSecretKey ="";

	String user = "";
	String pwd = "";

	int port;

	String secrtPwd = "";

	boolean enableMode = true;

	/**
	 * Maps reportingName to a Hashtable holding the keys StartupConfigList and RunningConfigList.
	 */
	protected static Hashtable totalHashNew = new Hashtable();

	/**
	 * These tables are separate from the fourteen-command collector's, so the two classes keep
	 * independent schedules and locks even for the same reportingName.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	private static String gSync2 = new String("gSync2");

	private static Hashtable syncHash = new Hashtable();
	private String sync2 = new String("CiscoConfigSync2");
	private long lastTime = 0;

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * The enable password is decrypted only when privilege mode is set to yes. A missing or
	 * non-numeric ssh_port makes Integer.parseInt throw, so construction fails.
	 */
	public CisRouteCMDOutBaseNew(String args[]) {
		super(args);
		user = getValueForParam("user_name");
		pwd = getValueForParam("ssh_password");
		String isPrivilege = getValueForParam("is_privilege_mode_enabled");
		if (isPrivilege != null && isPrivilege.equalsIgnoreCase("yes")) {
			tempSecretKey = getValueForParam("enable_password");
			secrtPwd =EgCrypt.decrypt(tempSecretKey);
			enableMode = true;
		} else {
			enableMode = false;
		}
		portNumber =getValueForParam("ssh_port");
		port = Integer.parseInt(portNumber);

		synchronized (gSync2) {
			if ((String) syncHash.get(reportingName) == null) {
				String nm = new String(reportingName);
				syncHash.put(reportingName, nm);
				// Seeds the time entry with 0, which getLastExectionTime needs in order to unbox,
				// and which lets the first call always collect.
				setLastExectionTime();
			}
			sync2 = (String) syncHash.get(reportingName);
		}
	}
	
	private void setLastExectionTime() {	
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {	
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}
	
	/**
	 * Collects only when at least 90% of measurePeriod has passed since the stored time; with
	 * measurePeriod 60000 that is 54000 ms. The time is stored before and after the run, so a
	 * waiting instance with the same name sees the end time.
	 */
	public void collectMetrics() {
		synchronized (sync2) {
			getLastExectionTime();
			boolean shouldCollect = false;
			long ctime = System.currentTimeMillis();
			long diff = ctime - lastTime;
			if (diff >= (long) (0.9 * measurePeriod)) {
				lastTime = ctime;
				setLastExectionTime();
				shouldCollect = true;
			}
			if (shouldCollect) {
				collectMeasures();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}

	}

	public void collectMeasures() {
		Session session = null;
		Channel channel = null;
		try {
			System.out.println(entity + " user:" + user);
			System.out.println(entity + " Passwd:" + "********");
			System.out.println(entity + " enable Mode:" + enableMode);
			System.out.println(entity + " secrtPwd:" + "********");
			System.out.println(entity + " command:" + command1);
			System.out.println(entity + " port:" + port);
			System.out.println(entity + " targetHost:" + targetHost);
			JSch jsch = new JSch();
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			String targethost = targetHost;
			session = jsch.getSession(user, targethost, port);
			session.setPassword(pwd);
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			session.setConfig("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? targethost : "[" + targethost + "]:" + port, null).length > 0 ? "yes" : "no");
			session.connect();
			System.out.println(entity +"Session created");
			channel = session.openChannel("shell");

			OutputStream inputStreamForTheChannel = channel
					.getOutputStream();
			InputStream outputStreamForTheChannel = channel.getInputStream();
			
			PrintStream commander = new PrintStream(
					inputStreamForTheChannel, true);
			
			
			String tempwait;
			
			channel.connect();

			if (enableMode) {
				commander.print("en\n");

				commander.print(secrtPwd + "\n");
			}
			// Paging off keeps long configurations from stopping at a more prompt.
			commander.print("terminal length 0\n");

			commander.print(command1 + "\n");
			commander.print(command2 + "\n");
			
			commander.close();
			String fileName1 = com.eg.EgInstallInfo.getInstallDir()
					+ "/agent/logs/" + reportingName + "_";
			// Truncated and rewritten on every run.
			File f1 = new File(fileName1 + "TotalCMDOut2.txt");
			BufferedWriter writer = new BufferedWriter(new FileWriter(f1));
			int size = 0;
			byte[] by = new byte[1024];
			// copy the shell output to the file; the session is dropped after each idle wait
			while (true) {
				// Drains whatever bytes are ready before considering a sleep.
				if (outputStreamForTheChannel.available() > 0) {
					size = outputStreamForTheChannel.read(by, 0, 1024);
					if (size >= 0) {
						tempwait = new String(by, 0, size);
						writer.write(tempwait);
						continue;
					}
				}
				if (channel.isClosed()) {

					break;
				}
				Thread.sleep(5000);
				channel.disconnect();
				session.disconnect();
			}

			writer.close();
			FileInputStream fins = new FileInputStream(f1);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(fins));
			String tempo = null;
			boolean isOK = false;
			String commonProe = "";
			String tempPrefix = "";
			ArrayList tempList = new ArrayList();
			String header1 = command1;

			// keep everything after the first command's echo, minus bare prompt lines
			while ((tempo = reader.readLine()) != null) {
				// The first show config echo starts the capture. For Switch#show config the prompt
				// is Switch#, and later lines equal to it are dropped.
				if (tempo.indexOf(header1) > -1) {
					isOK = true;
					commonProe = tempo.substring(0, (tempo.indexOf("#") + 1));
					continue;
				} 
				if (isOK){
					if (!tempo.equalsIgnoreCase(commonProe)) {
						tempList.add(tempo);
					}
				}				
			} // End while of reader
			
			String pattern = "^";
			boolean ischk1 =true;
			boolean ischk2 = false;
		
			Hashtable dataTable = new Hashtable();
			ArrayList StartUpConfigList = new ArrayList();
			ArrayList RunningConfigList = new ArrayList();
			
			// the echo of the second command ends the startup config section
			for (int loopId = 0; loopId < tempList.size(); loopId++) {
				String oneStr = (String) tempList.get(loopId);
				// Lines before the show run echo go to the startup list. The check matches show
				// run anywhere in a line, so the first line containing that text switches to the
				// running list.
				if (ischk1){
					if (oneStr.indexOf(command2) >=0){
						ischk1 = false;
						ischk2 = true;
						continue;
					}
					if (oneStr.indexOf(pattern) <0){
						StartUpConfigList.add(oneStr);
					}
					
				}
				
				// Every line after the echo goes to the running list, except lines containing a
				// caret and blank lines.
				if (ischk2){					
					if (oneStr.indexOf(pattern) <0){
						if(oneStr.trim().length()>0)
							RunningConfigList.add(oneStr);
					}
					
				}
							
				}
			
			dataTable.put("StartupConfigList", StartUpConfigList);
			dataTable.put("RunningConfigList",RunningConfigList);
			
			// A failed run never reaches this put, so the previous lists remain.
			totalHashNew.put(reportingName, dataTable);
			
			reader.close();

		} catch (Exception ex) {
			// Only this instance's first failure is written to the error file.
			if (isFirst) {
				logToErrorFile("Info :", " CisRouteCMDOutBaseNew Exception occured while connecting targetHost:", targetHost);
				isFirst = false;
			}
			return;
		}
	}

}
