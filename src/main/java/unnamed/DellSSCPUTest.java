/*
 * Collects CPU load figures for each unit of a remote device by running CLI commands over SSH with
 * JSch and parsing the text they print. computeMeasures drives the run: executeCLICommands gets a
 * cached session and shell channel, sends "terminal length 0", "show processes cpu" and "exit",
 * and readChannelOutput spools everything the shell prints into a log file under the install
 * directory. readDataFromLog then reads that file back as lines. Each "CPU Statistics Of Unit"
 * block yields one measure per CPU row, holding its 5-second, 1-minute and 5-minute values. The
 * session and channel fields are reused while still connected.
 */
package unnamed;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class DellSSCPUTest extends GenericTest {
	String userName = "";
	String password = "";
	String portNumber = "";
	Session session;
	ChannelShell cpuChannel;
	int port;
	private static String outputFilePath = "";
	File tmpFile;
	ArrayList preList = new ArrayList();

	public DellSSCPUTest(String[] args) {
		super(args);

		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		// parseInt throws NumberFormatException when ssh_Port is missing or not numeric, so
		// construction fails before any connection is tried.
		port = Integer.parseInt(portNumber);

		isNewDynamicInfoTest = true;
		// Each descriptor added in computeMeasures carries three values, the same number set here.
		setMeasureCount(3);
	}

	@Override
	public void computeMeasures(Hashtable paramHash) {
		outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/"
				+ reportingName + "_DellSSCPUTest";
		tmpFile = new File(outputFilePath);
		try {
			int unitStrFlag = 0;
			String unitName = null;

			// With no target host the method returns before any command runs or any file is
			// written.
			if (targetHost == null || targetHost.equals(""))
				return;

			ArrayList cpuCMDList = new ArrayList();
			// Paging is turned off before the listing so the whole table arrives in one stream.
			cpuCMDList.add("terminal length 0");
			cpuCMDList.add("show processes cpu");
			executeCLICommands(cpuCMDList);

			// The list is empty when the file is unreadable, or when the channel failed to open
			// and the freshly created file stayed empty.
			ArrayList outputList = readDataFromLog();

			if (outputList != null && outputList.size() > 0) {
				for (int i = 0; i < outputList.size(); i++) {
					String line = (String) outputList.get(i);
					if(line == null || line.trim().length() <= 0)
						continue;
					// unitStrFlag 1 means a unit heading was seen and its table is not finished; a
					// new heading is accepted only while it is 0.
					if (line.trim().startsWith("CPU Statistics Of Unit")
							&& unitStrFlag == 0) {
						unitName = null;
						StringTokenizer st = new StringTokenizer(line);
						// Exactly five tokens are required, e.g. "CPU Statistics Of Unit 2" gives
						// unitName "Unit-2"; a heading with extra words is ignored and the flag
						// stays 0.
						if (st.countTokens() == 5) {
							String str1 = st.nextToken();
							String str2 = st.nextToken();
							String str3 = st.nextToken();
							String str4 = st.nextToken();
							if (str1.trim().equals("CPU")
									&& str2.trim().equals("Statistics")
									&& str3.trim().equals("Of")
									&& str4.trim().equals("Unit")) {
								String unitNo = st.nextToken();
								unitName ="Unit-" + unitNo ;
								unitStrFlag = 1;
							}
						}
					} else {
						try {
							// Only the column header line of an open unit block gets past this
							// check; every other line is skipped.
							if(unitStrFlag == 0 || !(line.trim().startsWith("CPUID") && line.trim().indexOf("5sec") > -1 && line.trim().indexOf("1min") > -1
									&& line.trim().endsWith("5min")))
								continue;
							// the loop bound grows while the following line is non-empty
							double noOfLine = i + 2;
							for (int j = i + 2; j <= noOfLine; j++) {
								String nameOfCPU = null;
								Object timeToLive = null;
								String secsVal = "-5";
								String oneMinVal = "-5";
								String fiveMinVal = "-5";
								String tmpLine = (String) outputList.get(j);
								if(tmpLine == null || tmpLine.trim().length() <= 0)
									continue;
								StringTokenizer st = new StringTokenizer(
										tmpLine);

								// A row with another token count is not reported and does not
								// raise the bound, so the table ends there with the flag still 1.
								if (st.countTokens() == 4
										|| st.countTokens() == 5) {
									if (st.countTokens() == 4) {
										nameOfCPU = st.nextToken();
										secsVal = st.nextToken();
										oneMinVal = st.nextToken();
										fiveMinVal = st.nextToken();
									} else if (st.countTokens() == 5) {
										String str1 = st.nextToken();
										String str2 = st.nextToken();
										secsVal = st.nextToken();
										oneMinVal = st.nextToken();
										fiveMinVal = st.nextToken();
										// A two-word name is joined with a space, e.g. "A B 1 2 3"
										// gives descriptor "Unit-2_A B".
										nameOfCPU = str1 + " " + str2;
									}

									ArrayList alist = new ArrayList();
									// A non-numeric value throws here; the catch below resets the
									// flag and drops the rest of that table.
									alist.add(new Double(secsVal));
									alist.add(new Double(oneMinVal));
									alist.add(new Double(fiveMinVal));

									if (unitName != null
											&& unitName.trim().length() > 0)
										addNewMeasure(unitName
												+ "_" + nameOfCPU, alist);

									// On the last line of output the bound is not raised, so the
									// loop ends with the flag left at 1.
									if ((j + 1) < outputList.size()) {
										String nxtTmpLine = (String) outputList
												.get(j + 1);
										if (nxtTmpLine == null
												|| nxtTmpLine.trim().length() <= 0) {
											unitStrFlag = 0;
											// The outer loop's i++ then resumes on the blank line
											// after the table.
											i = j;
										} else
											noOfLine++;
									}
								}
							}
						} catch (Exception e) {
							// This also catches reads past the end of the list.
							unitStrFlag = 0;
							e.printStackTrace();
						}
					}
				}
				
			} else {
				System.out.print(entity+"ArrayList size is Empty or less than zero "
                        +cpuCMDList+"for"+targetHost);
                logToErrorFile("Error", "ArrayList size is Empty or less than zero "
                        +cpuCMDList+"", "for"+targetHost);                                                
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in computeMeasures:"+e.toString()+",for host-" + targetHost);
		}
	}

	private void executeCLICommands(ArrayList cmdList) {
		try {
			ChannelShell channel = getChannel();

			System.out.println("Sending commands...");
			sendCommands(channel, cmdList);
			readChannelOutput(channel);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-" + targetHost);
		}

	}

	private void readChannelOutput(ChannelShell channel) {
		byte[] buffer = new byte[5024];
		try {
			if (tmpFile.exists()) {
				// The earlier run's output is removed so the file holds only this run's output.
				tmpFile.delete();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));

			InputStream in = channel.getInputStream();
			String line = "";
			// The loop drains whatever bytes are available and sleeps 100 ms when idle. It ends
			// only once the channel is closed, which follows the remote shell handling "exit".
			while (true) {
				if (in.available() > 0) {
					int i = in.read(buffer, 0, 5024);
					// A read returning -1 falls through to the closed check.
					if (i >= 0) {
						bw.write(new String(buffer, 0, i));
						continue;
					}
				}
				if (channel.isClosed()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception ee) {
					ee.printStackTrace();
					System.out.println(entity+",Exception occur in readingchanneloutput thread method:"
                            +ee.toString()+",for host-"+targetHost);
				}
			}
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error while reading channel output:"+e.toString()+",for host-" + targetHost);
		}
	}

	public ArrayList readDataFromLog() {
		BufferedReader br = null;
		ArrayList arlist = new ArrayList();
		try {
			// This is the same path that computeMeasures stored in outputFilePath.
			br = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(
									com.eg.EgInstallInfo.getInstallDir()
											+ "/agent/logs/" + reportingName
											+ "_DellSSCPUTest")));

			String strLine = null;

			while ((strLine = br.readLine()) != null) {
				arlist.add(strLine);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog:"+e.toString()+",for host-" + targetHost);
		}
		return arlist;
	}

	private void sendCommands(ChannelShell channel, ArrayList cmdList) {
		try {
			PrintStream shellStream = new PrintStream(channel.getOutputStream());
			for (int icnt = 0; icnt < cmdList.size(); icnt++) {
				String strCmd = (String) cmdList.get(icnt);
				// println adds a line break after the appended LF, so each command is followed by
				// an empty line.
				shellStream.println(strCmd + Character.toString((char) 10));
			}
			// Ending the shell closes the channel, which is what ends the loop in
			// readChannelOutput.
			shellStream.println("exit");
			shellStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-" + targetHost);
		}
	}

	private ChannelShell getChannel() {
		try {
			// The channel is reused while connected; after "exit" it is closed, so each run opens
			// a new one. When opening fails, null or an unconnected channel is returned and the
			// caller's catch handles what follows.
			if (cpuChannel == null || !cpuChannel.isConnected()) {
				try {
					cpuChannel = (ChannelShell) getSession().openChannel(
							"shell");
					// No pseudo-terminal is requested for the shell.
					cpuChannel.setPty(false);
					cpuChannel.connect();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel:"+e.toString()+",for Host-" + targetHost);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-" + targetHost);
		}
		return cpuChannel;
	}

	private Session getSession() {
		try {

			// The session is kept across runs and rebuilt only when it is missing or disconnected.
			if (session == null || !session.isConnected()) {
				session = connect(targetHost, userName, password);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",Exception occur in session creation:"+e.toString()+",for host-" + targetHost);
		}
		return session;
	}

	private Session connect(String hostName, String userName, String password) {
		JSch jsch = new JSch();
		try {
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			// The field is assigned here as well, so after a failure later in this block the
			// returned session is the new, unconnected one.
			session = jsch.getSession(userName, hostName, port);
			Properties config = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? hostName : "[" + hostName + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(password);
			System.out.println(entity+",Connecting SSH to " + hostName
					+ " - Please wait for few seconds... ");
			session.connect();
			System.out.println(entity+",Connected!");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to " + hostName
					+ ":" + e.toString());
		}
		return session;
	}

	public static void main(String[] args) {
		DellSSCPUTest dBst;
		dBst = new DellSSCPUTest(args);
		try {

			Hashtable hashTable = new Hashtable();
			// computeMeasures never reads paramHash, so an empty table is enough.
			dBst.computeMeasures(hashTable);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception occur in the main method of Dell CPU Test:"+e.toString());
		}
	}
}
