/*
 * Collects per-partition measures from a remote host by opening an SSH shell, sending the
 * "partitions print" command, saving the raw reply to a log file under the agent's logs directory,
 * and then parsing that file. computeMeasures drives the sequence. executeCLICommands gets a
 * channel through getChannel, getSession and connect, writes the commands with sendCommands, and
 * copies the output to the file in readChannelOutput. readDataFromLog then reads the file back,
 * close disconnects, and each partition row becomes three measures. The session, channel, timeout
 * and file are fields shared by these steps, so computeMeasures must set tmpFile and dSSHtimeout
 * before executeCLICommands runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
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

public class MITKRPartitionTest extends GenericTest {

	/**
	 * Connection settings are read from test parameters in the constructor; computeMeasures
	 * normalizes password and sshtimeout again before they are used.
	 */
	String userName = "";
	String password = "";
	String portNumber = "";
	String sshtimeout ="";
	/**
	 * Holds milliseconds once computeMeasures converts it; readChannelOutput compares its
	 * accumulated sleep time against this value.
	 */
	int dSSHtimeout =0;
	int port;
	/**
	 * Kept across calls and reused by getSession and getChannel while still connected; close
	 * disconnects both.
	 */
	Session session;
	ChannelShell channel;
	/**
	 * Static, so every instance shares it. computeMeasures rebuilds it from reportingName on each
	 * run, and readDataFromLog builds the same path by itself, so the two expressions must stay
	 * identical.
	 */
	private static String outputFilePath = null;
	/**
	 * Log file that readChannelOutput overwrites with the raw shell output.
	 */
	File tmpFile = null;

	public MITKRPartitionTest(String[] args) {
		super(args);
		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		// Integer.parseInt throws if ssh_Port is empty or not a number, so construction fails for
		// such input.
		port = Integer.parseInt(portNumber);
		sshtimeout = getValueForParam("ssh_timeout");
		isNewDynamicInfoTest = true;
		// Three values per partition: active flag, reserve flag and size.
		setMeasureCount(3);
	}

	/**
	 * This method connects to the target to retrieve and determine the metric information.
	 */
	@Override
	public void computeMeasures(Hashtable beans) {
		String outputLine = "";
		System.out.println(entity+",sshtimeout====>"+sshtimeout+",reportingName======>"+reportingName);
		outputFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName +"_MITKRPartitionTestLog";
		tmpFile = new File(outputFilePath);
		try {
			// Without a target host nothing is run and no measures are added.
			if (targetHost == null || targetHost.equals("")) {
				return;
			}
			// A blank password or the literal None becomes empty, so the session is attempted with
			// an empty password.
			if (password == null || password.trim().equals("")|| password.trim().equals("None")) {
				password = "";
			}
			// A missing, non-numeric, zero or negative timeout falls back to 10 seconds.
			if (sshtimeout == null || sshtimeout.equals("") || sshtimeout.trim().length() == 0) {
				sshtimeout = "10";
			}
			try{
				dSSHtimeout = Integer.parseInt(sshtimeout);
				if((dSSHtimeout <= 0)){
					dSSHtimeout = 10;
				}
			}catch(Exception e){
				dSSHtimeout = 10; 
				e.printStackTrace();
			}
			System.out
					.println(entity+",dSSHtimeout1_Seconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			// Converted to milliseconds for readChannelOutput; for example, the default 10 becomes
			// 10000, roughly 100 polls of 100 ms each.
			dSSHtimeout = dSSHtimeout * 1000 ;
			System.out
					.println(entity+",dSSHtimeout2_MilliSeconds:::"+dSSHtimeout+",reportingName:::"+reportingName);
			System.out
					.println(entity+",userName====>"+userName+",reportingName======>"+reportingName);
			System.out
					.println(entity+",password====>"+"********"+",reportingName======>"+reportingName);
			System.out
					.println(entity+",port========>"+port+",reportingName==========>"+reportingName);
			System.out
					.println(entity+",targetHost==>"+targetHost+",reportingName====>"+reportingName);
			
			ArrayList commandList = new ArrayList();
			commandList.add("partitions print");
			System.out
					.println(entity+",commandList====>"+commandList+",reportingName=====>"+reportingName);
			
			// Failures inside these steps are caught and printed rather than thrown. A failed
			// connection leaves an empty or absent log, readDataFromLog then returns an empty
			// list, and the else branch below logs an error.
			executeCLICommands(commandList);
			ArrayList arrayData = readDataFromLog();
			// Disconnected before parsing, since only the saved lines are needed from here on.
			close();
			System.out.println(entity+",arrayData====>"+arrayData+",reportingName=====>"+reportingName);
			if (arrayData != null && arrayData.size() > 0) {
				int i = 0;
				while (i < arrayData.size()) {
					String strLine = (String) arrayData.get(i);
					// Only a table header qualifies: a trimmed line starting with #, containing
					// FALLBACK-TO and VERSION, ending in SIZE, and (checked next) made of exactly
					// five whitespace tokens.
					if (strLine != null && strLine.trim().length() > 0
							&& strLine.trim().indexOf("FALLBACK-TO") > -1
							&& strLine.trim().indexOf("VERSION") > -1
							&& strLine.trim().startsWith("#")
							&& strLine.trim().endsWith("SIZE")) {
						StringTokenizer tokenizerNew = new StringTokenizer(strLine);
						int noOfTokens = tokenizerNew.countTokens();
						if (noOfTokens == 5) {
							// Moves to the first line after the header; the inner loop then
							// consumes consecutive rows that end in MiB.
							i++;
							boolean done = true;
							while (i < arrayData.size() && done) {
								// -5.0 marks a flag the status did not set; statuses other than
								// AR, A or R leave both flags at -5.0.
								double active = -5.0;
								double reserve = -5.0;
								ArrayList subLine = new ArrayList();
								String input = (String) arrayData.get(i);
								if (input != null && input.trim().length() > 0
										&& input.trim().endsWith("MiB")) {
									StringTokenizer tokenizer = new StringTokenizer(input);
									// Rows with fewer than seven tokens are skipped but still
									// consumed as part of the table.
									if (tokenizer.countTokens() >= 7) {
										while (tokenizer.hasMoreTokens()) {
											subLine.add(tokenizer.nextToken());
										}
										if (subLine != null && subLine.size() >= 7) {
											// The second token is the status, the third is the
											// partition name used as the measure key, and the last
											// is the size. For example, a row with status A and
											// last token 256MiB yields measures [1.0, -5.0,
											// 256.0].
											String status = (String) subLine.get(1);
											String name = (String) subLine.get(2);
											String size = (String) subLine.get(subLine.size() - 1);
											System.out
													.println(entity+",status====>"+status+",reportingName=====>"+reportingName);
											System.out
													.println(entity+",name======>"+name+",reportingName=======>"+reportingName);
											System.out
													.println(entity+",size======>"+size+",reportingName=======>"+reportingName);
											if (status.equals("AR")) {
												active = 1;
												reserve = 1;
											}
											if (status.equals("A")) {
												active = 1;
											}
											if (status.equals("R")) {
												reserve = 1;
											}
											if (size.endsWith("MiB")) {
												size = size.substring(
														0, size.length()
																- 3);
											}
											ArrayList measureList = new ArrayList();
											measureList.add(new Double(
													active));
											measureList
													.add(new Double(reserve));
											// If the size text is not numeric after MiB is
											// stripped, new Double throws and the outer catch ends
											// parsing for the remaining rows; measures already
											// added stay.
											measureList.add(new Double(size));
											System.out
													.println(entity+",info===>"+name+",measureList====>"+measureList+",reportingName=====>"+reportingName);
											addNewMeasure(name,measureList);
										}
									}
									// Looks at the next line. Another MiB row keeps the loop
									// going; otherwise i steps back, so the outer i++ lands on
									// that line and it is checked as a possible new header.
									i++;
									if (i < arrayData.size()) {
										outputLine = (String) arrayData.get(i);
										if (outputLine != null
												&& outputLine.trim().length() > 0
												&& outputLine.trim().endsWith(
														"MiB")) {
											done = true;
										} else {
											done = false;
											i--;
										}
									}
								} else {
									// line right after the header is not a partition row; rescan it as a header
									i--;
									done = false;
								}
							}
						}
					}
					i++;
				}
			} else {
				System.out.println(
						entity+",ArrayList size is Empty or less than zero "+commandList+",for host-"+targetHost+",reportingName======>"+reportingName);
				logToErrorFile("Error",",ArrayList size is Empty or less than zero "+commandList+"", "for host-"+targetHost+",reportingName=====>"+reportingName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print(entity+",Exception occur in the computeMeasure,"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}

	/**
	 * Disconnects the session and then the channel held in the fields. Both stay non-null
	 * afterward, and getSession and getChannel reconnect because they test isConnected.
	 */
	private void close() {
		if (session != null) {
			session.disconnect();
		}

		if (channel != null) {
			channel.disconnect();
		}
	}

	private void executeCLICommands(ArrayList commandList) {
		try {
			
			// This local shadows the field, but getChannel stores and returns the same object, so
			// close still reaches it.
			ChannelShell channel = getChannel();
			System.out.println(entity+",Sending commands:::"+reportingName);
			sendCommands(channel, commandList);
			readChannelOutput(channel);
			System.out.println(entity+",Finished sending commands:::"+reportingName);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",An error ocurred during executeCLICommands: " + e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}

	private void readChannelOutput(ChannelShell channel) {
		System.out.println(entity+",we are in begining of readchannelOutput for:::"+targetHost+",reportingName:::"+reportingName);
		System.out.println(entity+",dSSHTimeout1_readChannelOutput1:::"+dSSHtimeout+"reportingName:::"+reportingName);

		byte[] buffer = new byte[5 * 1024];
		try {
			// Removes output from a previous run so the file holds only this run's reply.
			if(tmpFile.exists()){
				tmpFile.delete();
			}
			BufferedWriter outWriter = new BufferedWriter(new FileWriter(tmpFile));
			InputStream in = channel.getInputStream();
			String line = "";
			double threadSleepTime = 0.0D;

			while (true) {
				// available returns > 0 we process the data here
				if (in.available() > 0) {
					int i = in.read(buffer, 0, buffer.length);
					if (i >= 0) {
						line = new String(buffer, 0, i);
						outWriter.write(line);
						continue;
					}
				}

				// line holds only the most recent chunk, so the interrupted test applies to the
				// last read; a closed channel also ends the loop.
				if (line.trim().equals("interrupted") || line.trim().indexOf("interrupted") > -1 || channel.isClosed()) {
					break;
				}

				// Check for timeout
				try {
					System.out.println(entity+
									",dSSHTimeout1_readChannelOutput2:::"+dSSHtimeout+"reportingName:::"+reportingName
									+",threadSleepTime====>"+ threadSleepTime);
					// threadSleepTime sums measured sleep time across the whole read and is never
					// reset when data arrives, so dSSHtimeout limits total waiting, not a single
					// gap. With 10000 ms, the loop stops after about 100 empty polls.
					if (threadSleepTime < dSSHtimeout) {
						System.out.println(entity+",readchannelOutput_before sleep for:"+targetHost+",reportingName====>"+reportingName);
						long startingTime = System.currentTimeMillis();
						Thread.sleep(100);
						long endingTime = System.currentTimeMillis();
						long runTime = (endingTime - startingTime);
						System.out.println(entity+",threadSleepTime_if1:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
						threadSleepTime = (threadSleepTime + runTime);
						System.out.println(entity+",threadSleepTime_if2:"+threadSleepTime+",targetHost"+targetHost+",reportingName====>"+reportingName);
						System.out.println(entity+",startingTime====>"+startingTime+",endingTime====>"+endingTime+",runTime====>"+runTime+",targetHost for:"+targetHost+",reportingName=====>"+reportingName);
						System.out.println(entity+",readchannelOutput_after sleep for:"+targetHost+",reportingName=====>"+reportingName);
						continue;
					}
					// Timeout reached: the error is logged, and the break below ends the loop with
					// whatever was written so far.
					System.out.println(entity+",No data receieved for [partition print] command due to timeout:::"+threadSleepTime+",for targetHost:::"+targetHost+",reportingName:::"+reportingName);
					logToErrorFile("Error",",[MITKRPartitonTest] No data receieved for [partition print] command due to timeout :::"+threadSleepTime+"","for targetHost:::"+targetHost+",reportingName:::"+reportingName);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(entity+",Exception occur in thread method:"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
					// A failed sleep retries the poll without adding to threadSleepTime.
					continue;
				}
				break;
			}
			// Closing flushes the buffered writer; readDataFromLog reads the file only after this.
			outWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println(entity+",Error while reading channel output:"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}

	/**
	 * Returns every line of the log file in order. If the file is missing or unreadable, the
	 * exception is printed and the lines read so far, possibly none, are returned.
	 */
	public ArrayList readDataFromLog() {
		BufferedReader in = null;
		ArrayList arrayList = new ArrayList();
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()
							+ "/agent/logs/" + reportingName + "_MITKRPartitionTestLog")));
			String input = null;
			while ((input = in.readLine()) != null) {
				arrayList.add(input);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println(entity+",Exception occur in read data from readDataFromLog:"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return arrayList;
	}

	/**
	 * Each command is followed by an extra newline, giving a blank line after it, and quit is sent
	 * last. flush pushes everything to the channel before readChannelOutput starts reading.
	 */
	private void sendCommands(ChannelShell channel, ArrayList commandList) {
		try {
			PrintStream out = new PrintStream(channel.getOutputStream());

			for (int i = 0; i < commandList.size(); i++) {
				String commandName = (String) commandList.get(i);
				out.println(commandName + "\n");
			}
			out.println("quit");
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println(entity+",Error while sending commands:"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
	}

	/**
	 * Reuses the connected channel; otherwise it opens a shell channel without a pseudo-terminal
	 * on the current session. If opening fails, the field is returned as it stands, possibly null,
	 * and the callers' own catches handle the resulting exception.
	 */
	private ChannelShell getChannel() {
		try {
			if (channel == null || !channel.isConnected()) {
				try {
					channel = (ChannelShell) getSession().openChannel("shell");
					channel.setPty(false);
					channel.connect();
				} catch (Exception e) {
					e.printStackTrace();
					System.out
							.println(entity + ",Error while opening channel:"
									+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println(entity+",Exception occur in channel creation,"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return channel;
	}

	private Session getSession() {
		try {
			// Connects only when there is no session or it has dropped.
			if (session == null || !session.isConnected()) {
				session = connect(targetHost, userName, password);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println(entity+",Exception occur in session creation"+ e.toString()+",for host-"+targetHost+",reportingName:::"+reportingName);
		}
		return session;
	}

	/**
	 * Uses password authentication against the host on the configured port, with keys checked
	 * through the user's known_hosts file. The session field is assigned before connect, so on
	 * failure it holds an unconnected session that getSession replaces on the next call.
	 */
	private Session connect(String host, String username, String password) {
		JSch jsch = new JSch();
		try {
			jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
			session = jsch.getSession(username, host, port);
			Properties config = new java.util.Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(password);
			System.out
					.println(entity+",Connecting SSH to "+ host+ "-Please wait for few seconds_reportingName====>"+reportingName);
			session.connect();
			System.out
			.println(entity+",Session Connected1::"+ session.isConnected()+",reportingName====>"+reportingName);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(entity+",An Error occurred while connecting to "
							+ host + ": " + e.toString()+",reportingName:::"+reportingName);
		}
		return session;
	}

	/**
	 * Runs one measurement cycle from the command line with an empty bean table, which
	 * computeMeasures does not read.
	 */
	public static void main(String args[]) {
		MITKRPartitionTest sshTest = new MITKRPartitionTest(args);
		Hashtable beans = new Hashtable();
		try {
			sshTest.computeMeasures(beans);
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("[MITKRPartitionTest]Exception occur in main method:"
							+ e.toString());
		}
	}
}
