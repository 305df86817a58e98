/*
 * Collects the output of fourteen show commands from a device over an SSH shell and files each
 * command's lines into its own list. collectMetrics gates the work per reportingName. Instances
 * that share a reportingName share a lock object and a last-run time, both held in static tables
 * that the constructor seeds. collectMeasures logs in, sends the enable step when configured, then
 * sends all commands in one batch, copies the raw shell output to a log file, reads it back and
 * splits it into sections at each command echo. The fourteen lists replace the entry for the
 * reportingName in the static totalHash only when a run finishes without an exception.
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

public class CisRouteCMDOutBase extends GenericTest {


/**
 * Set false once the first failure has been logged, so later failures of this instance add nothing
 * to the error file.
 */
boolean isFirst = true;

	/**
	 * The commands are sent in this order and the section parser relies on it: the echo of each
	 * command closes the section of the one before. Reordering or inserting a command here needs
	 * the matching change in the parsing loop of collectMeasures.
	 */
	String command1 = "show access-lists";
	String command2 = "show errdisable detect";
	String command3 = "show errdisable recovery";
	String command4 = "show cdp";
	String command5 = "show cdp neighbors";
	String command6 = "show ip interface";
	String command7 = "show ip route";
	String command8 = "show logging";
	String command9 = "show version";
	String command10 = "show snmp engineID";
	String command11 = "show snmp community";
	String command12 = "show snmp";
	String command13 = "show snmp user";
	String command14 = "show vlans";

	String portNumber = "";
	String tempSecretKey ="";

	String user = "";
	String pwd = "";

	int port;

	String secrtPwd = "";

	boolean enableMode = true;

	/**
	 * Maps reportingName to a Hashtable of fourteen ArrayLists under fixed keys such as AccessList
	 * and VLANList; it is shared by every instance and its entry for a name is replaced on each
	 * completed run.
	 */
	protected static Hashtable totalHash = new Hashtable();

	/**
	 * Maps reportingName to the Long time in ms of the last collection start or end, so that all
	 * instances with one reportingName follow one schedule.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * Lock around syncHash, so that only one instance creates the lock object for a given
	 * reportingName.
	 */
	private static String gSync1 = new String("gSync1");

	/**
	 * Maps reportingName to the String used as the lock in collectMetrics. The first instance for
	 * a name stores a new String, and later ones fetch that same object, so they all lock on it
	 * together.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * This initial value is always replaced in the constructor by the shared lock taken from
	 * syncHash.
	 */
	private String sync1 = new String("CiscoConfigSync1");
	private long lastTime = 0;

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * The enable password is decrypted only when is_privilege_mode_enabled is yes, in any letter
	 * case; otherwise enableMode is false and secrtPwd stays empty. Integer.parseInt throws when
	 * ssh_port is missing or not numeric, so the constructor fails in that case.
	 */
	public CisRouteCMDOutBase(String args[]) {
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

		synchronized (gSync1) {
			if ((String) syncHash.get(reportingName) == null) {
				String nm = new String(reportingName);
				syncHash.put(reportingName, nm);
				// Seeds lastTimeHash with 0, since lastTime is still 0 here. getLastExectionTime
				// unboxes this entry, so the entry must exist before collectMetrics runs, and the
				// 0 start makes the first call always collect.
				setLastExectionTime();
			}
			sync1 = (String) syncHash.get(reportingName);
		}
	}
	
	/**
	 * Publishes this instance's lastTime to the shared table; every change to lastTime is followed
	 * by this call so that other instances see it.
	 */
	private void setLastExectionTime() {	
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {	
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}
	
	/**
	 * Runs collectMeasures only when at least 90% of measurePeriod has passed since the stored
	 * time. With measurePeriod 300000 the threshold is 270000 ms, so a call 280000 ms after the
	 * last run collects and a call at 200000 ms returns at once. The start time is stored before
	 * collecting and the end time after, so the next interval counts from the end of the previous
	 * run.
	 */
	public void collectMetrics() {
		synchronized (sync1) {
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

	/**
	 * Any exception ends the run before totalHash is touched, so the previous lists for this
	 * reportingName stay in place.
	 */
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
			
			// With autoFlush true, each print containing '\n' is flushed, so every command goes
			// out as soon as it is printed.
			PrintStream commander = new PrintStream(
					inputStreamForTheChannel, true);
			
			
			String tempwait;
			
			channel.connect();

			// The en command and the enable password go out first, so that the show commands run
			// in privileged mode.
			if (enableMode) {
				commander.print("en\n");

				commander.print(secrtPwd + "\n");
			}
			// Turns paging off, so that long outputs arrive in full instead of stopping at a more
			// prompt.
			commander.print("terminal length 0\n");

			commander.print(command1 + "\n");
			commander.print(command2 + "\n");
			commander.print(command3 + "\n");
			commander.print(command4 + "\n");
			commander.print(command5 + "\n");
			commander.print(command6 + "\n");
			commander.print(command7 + "\n");
			commander.print(command8 + "\n");
			commander.print(command9 + "\n");
			commander.print(command10 + "\n");
			commander.print(command11 + "\n");
			commander.print(command12 + "\n");
			commander.print(command13 + "\n");
			commander.print(command14 + "\n");
			// Closing the PrintStream also closes the channel's output stream, so nothing more can
			// be sent to the shell.
			commander.close();
			String fileName1 = com.eg.EgInstallInfo.getInstallDir()
					+ "/agent/logs/" + reportingName + "_";
			// Overwritten on each run, because a FileWriter without append truncates the file.
			File f1 = new File(fileName1 + "TotalCMDOut1.txt");
			BufferedWriter writer = new BufferedWriter(new FileWriter(f1));
			int size = 0;
			byte[] by = new byte[1024];
			// copy the shell output to the file; the session is dropped after each idle wait
			while (true) {
				// Reads up to 1024 bytes whenever any are ready and loops back at once, so the
				// sleep only happens while the stream is idle.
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
				// The first line that echoes show access-lists starts the capture, and its text up
				// to and including '#' is taken as the prompt. For R1#show access-lists the prompt
				// is R1#, so a later line that is just R1# is dropped while R1#show cdp is kept as
				// a section marker. With no '#', indexOf gives -1, the prompt becomes empty and
				// only empty lines are dropped.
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
			
			// Any line containing a caret is left out of every section.
			String pattern = "^";
			// Only one ischk flag is true at a time. The first section starts active because the
			// capture began at the first command's echo.
			boolean ischk1 =true;
			boolean ischk2 = false;
			boolean ischk3 = false;
			boolean ischk4 = false;
			boolean ischk5 = false;
			boolean ischk6 = false;
			boolean ischk7 = false;
			boolean ischk8 = false;
			boolean ischk9 = false;
			boolean ischk10 = false;
			boolean ischk11 = false;
			boolean ischk12 = false;
			boolean ischk13 = false;
			boolean ischk14 = false;
			Hashtable dataTable = new Hashtable();
			ArrayList AccessList = new ArrayList();
			ArrayList ErrDetectList = new ArrayList();
			ArrayList ErrRecovery = new ArrayList();
			ArrayList CDPInfoList = new ArrayList();
			ArrayList CDPNeighborList = new ArrayList();
			ArrayList IPInterfaceList = new ArrayList();
			ArrayList IPRouteList = new ArrayList();
			ArrayList LoggingList = new ArrayList();
			ArrayList SystemDetailList = new ArrayList();;
			ArrayList SNMPUserList = new ArrayList();;
			ArrayList SNMPCommunityList = new ArrayList();;
			ArrayList SNMPEngineList = new ArrayList();;
			ArrayList SNMPLogList = new ArrayList();;
			ArrayList VLANList = new ArrayList();;
			
			// the echo of each next command ends the current section
			for (int loopId = 0; loopId < tempList.size(); loopId++) {
				String oneStr = (String) tempList.get(loopId);
				if (ischk1){
					if (oneStr.indexOf(command2) >=0){
						ischk1 = false;
						ischk2 = true;
						continue;
					}
					if (oneStr.indexOf(pattern) <0){
						AccessList.add(oneStr);
					}
					
				}
				
				if (ischk2){
					if (oneStr.indexOf(command3) >=0){
						ischk2 = false;
						ischk3 = true;
						continue;
					}
					if (oneStr.indexOf(pattern) < 0){
						ErrDetectList.add(oneStr);
					}
					
				}
				
				
				if (ischk3){
					if (oneStr.indexOf(command4) >= 0){
						ischk3 = false;
						ischk4 = true;
						continue;
					}
					if (oneStr.indexOf(pattern) < 0){
						ErrRecovery.add(oneStr);
					}
					
				}
				
				if (ischk4){
					if (oneStr.indexOf(command5) >= 0){
						ischk4 = false;
						ischk5 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						CDPInfoList.add(oneStr);
					}
					
				}
				if (ischk5){
					if (oneStr.indexOf(command6) >= 0){
						ischk5 = false;
						ischk6 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						CDPNeighborList.add(oneStr);
					}
					
				}
				if (ischk6){
					if (oneStr.indexOf(command7) >= 0){
						ischk6 = false;
						ischk7 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						IPInterfaceList.add(oneStr);
					}
					
				}
				if (ischk7){
					if (oneStr.indexOf(command8) >= 0){
						ischk7 = false;
						ischk8 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						IPRouteList.add(oneStr);
					}
					
				}
				if (ischk8){
					if (oneStr.indexOf(command9) >= 0){
						ischk8 = false;
						ischk9 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						LoggingList.add(oneStr);
					}
					
				}
				// The show version output is collected into SystemDetailList.
				if (ischk9){
					if (oneStr.indexOf(command10) >= 0){
						ischk9 = false;
						ischk10 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						SystemDetailList.add(oneStr);
					}
					
				}
				// Section 10 holds the show snmp engineID output, 11 holds show snmp community, 12
				// holds show snmp and goes into SNMPLogList, and 13 holds show snmp user.
				if (ischk10){
					if (oneStr.indexOf(command11) >= 0){
						ischk10 = false;
						ischk11 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						SNMPEngineList.add(oneStr);
					}
					
				}
				if (ischk11){
					if (oneStr.indexOf(command12) >= 0){
						ischk11 = false;
						ischk12 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						SNMPCommunityList.add(oneStr);
					}
					
				}
				if (ischk12){
					if (oneStr.indexOf(command13) >= 0){
						ischk12 = false;
						ischk13 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						SNMPLogList.add(oneStr);
					}
					
				}
				
				if (ischk13){
					if (oneStr.indexOf(command14) >= 0){
						ischk13 = false;
						ischk14 =true;
						continue;
					}
					if(oneStr.indexOf(pattern) < 0){
						SNMPUserList.add(oneStr);
					}
					
				}
				
				// The last section runs to the end of the capture, and it is the only one that
				// also drops blank lines.
				if (ischk14){
					if(oneStr.indexOf(pattern) < 0){
						if(oneStr.trim().length()>0)
							VLANList.add(oneStr);
						}				
				}
			
			}
			
			// Each list keeps its lines in capture order. A list stays empty when its command's
			// echo never appeared or when every line of its output contained a caret.
			dataTable.put("AccessList", AccessList);
			dataTable.put("ErrDetectList", ErrDetectList);
			dataTable.put("ErrRecovery", ErrRecovery);
			dataTable.put("CDPInfoList", CDPInfoList);
			dataTable.put("CDPNeighborList", CDPNeighborList);
			dataTable.put("IPInterfaceList", IPInterfaceList);
			dataTable.put("IPRouteList", IPRouteList);
			dataTable.put("LoggingList", LoggingList);
			dataTable.put("SystemDetailList", SystemDetailList);
			dataTable.put("SNMPUserList", SNMPUserList);
			dataTable.put("SNMPCommunityList", SNMPCommunityList);
			dataTable.put("SNMPEngineList", SNMPEngineList);
			dataTable.put("SNMPLogList", SNMPLogList);
			dataTable.put("VLANList", VLANList);
			
			// Replaces the whole set for this reportingName in one put.
			totalHash.put(reportingName, dataTable);
			
			reader.close();

		} catch (Exception ex) {
			// Logged only once per instance, and the exception text itself is not recorded.
			if (isFirst) {
				logToErrorFile("Info :", " CisRouteCMDOutBase Exception occured while connecting targetHost:", targetHost);
				isFirst = false;
			}
			return;
		}
	}

}
