/*
 * Measures channel instance usage for one MQ queue manager by running runmqsc and reading its text
 * output. The constructor resolves the MQ install directory, the queue manager home and its qm.ini
 * path, the command timeout and connection settings. Each measure period, debugComputeMeasures
 * checks whether qm.ini changed and rereads its channel limits if so. It then runs DISPLAY CHANNEL
 * and DIS CHSTATUS through a timed thread and parses the output into per-channel limits and
 * per-channel and per-connection instance counts. From these it adds one five-value row per
 * configured channel, per-connection detail lines in wsMqChlMaxInstHT, and a queue-manager row
 * based on MaxChannels. The first-run and file-change flags carry state from one period to the
 * next.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class WsMqChlInstTest extends GenericTest {
	/**
	 * Each row holds five values in this order: instances in use, used percent, free instances,
	 * free percent and the maximum.
	 */
	private static final int IBM_WEBSPHERE_MQ_CHANNEL_INSTANCE_MEASURE_COUNT = 5;
	private static final String QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE = "QManager home not available ,";
	private static final String QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE = " QManager level channel instance details will not be available ";
	private static final String QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE = "  could not find the QManager details ";

	EgUtilities egu;
	EgMq mq = new EgMq();
	private String mq_home = "";
	private String queueManagerHome = null;
	private String sys_OS = "";
	private String[] envp = new String[2];
	private String runmqscLocation = "";
	private String cmdForChannelStatus = "";
	private String cmdForChannelConfig = "";
	String qmgr = null;
	private static final int ASCII_CODE_FOR_SPACE = 32;
	/**
	 * Separates the runmqsc path from the queue manager name in both command lines.
	 */
	private static final String SPACE = new String(" ");
	private static final String RUNMQSC = "runmqsc";
	private boolean isFirstTime = true;
	/**
	 * Maps a channel name to a one-element list holding the count of status blocks seen for it;
	 * rebuilt at the start of each run.
	 */
	private Hashtable channelStatusHT = new Hashtable();
	/**
	 * Maps a channel name to a list of two Doubles, MAXINST then MAXINSTC; rebuilt at the start of
	 * each run.
	 */
	private Hashtable channelConfigHT = new Hashtable();
	/**
	 * Maps a channel name to a Hashtable from connection name to a one-element count list; rebuilt
	 * at the start of each run.
	 */
	private Hashtable channelConnectionsHT = new Hashtable();
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
	/**
	 * Static and shared by all instances; an empty value means the separator has not been loaded
	 * yet, which the constructor checks under fieldSepLock.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");
	/**
	 * Maps a channel name to its list of per-connection detail lines; an entry is replaced only
	 * when the channel has connections in a later run, and freeTest clears the whole table.
	 */
	public Hashtable wsMqChlMaxInstHT = new Hashtable();
	private String qmINILocation = null;
	/**
	 * Set only by the first-run qm.ini check when the file exists; it gates the queue-manager row.
	 */
	boolean qManagerInfoFlag = false;
	/**
	 * Holds the qm.ini modification time from the last check, so later runs can detect an edit.
	 */
	long lastFileModified = 0;
	boolean isFileModified = true;
	/**
	 * Holds MaxChannels then MaxActiveChannels as read from qm.ini, kept until the file is read
	 * again.
	 */
	ArrayList qMgrChlLimitArrayList = null;

	/**
	 * Reads the test parameters and normalises paths once, so every later run reuses
	 * runmqscLocation, qmINILocation and the timeout.
	 */
	public WsMqChlInstTest(String[] params) {
		super(params);
		this.setMeasureCount(IBM_WEBSPHERE_MQ_CHANNEL_INSTANCE_MEASURE_COUNT);
		mq_home = getValueForParam("mq_home");
		queueManagerHome = getValueForParam("queue_manager_home");
		egu = EgUtilities.createInstance();
		// A missing or non-numeric timeout falls back to 60 seconds, so "abc" gives 60.
		String timeout = getValueForParam("timeout(seconds)");
		if (timeout != null) {
			try {
				cmd_time_out = Integer.parseInt(timeout);
			} catch (Exception ee) {
				cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
			}
		} else {
			cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
		}
		printOut("Time out :" + cmd_time_out);
		this.sys_OS = System.getProperty("os.name").toUpperCase();
		try {
			// Only an os.name starting with WIN takes the Windows path rules; executeCommand uses
			// a different OS test.
			if (sys_OS.trim().startsWith("WIN")) {
				if (mq_home == null || mq_home.equalsIgnoreCase("NULL")
						|| mq_home.equalsIgnoreCase("none") || mq_home.trim().length() == 0) {
					// If MQ_FILE_PATH is also unset, the trim below throws, the catch at the end
					// prints the trace, and runmqscLocation stays empty.
					mq_home = System.getenv("MQ_FILE_PATH");
				}
				mq_home = mq_home.trim();
				// Example: "C:/MQ/" becomes "C:\MQ\", loses its trailing backslash to "C:\MQ", and
				// yields "C:\MQ/bin/", which the replacement at the end turns into "C:/MQ/bin/".
				mq_home = mq_home.replace('/', '\\');
				if (mq_home.endsWith("\\"))
					mq_home = mq_home.substring(0, mq_home.lastIndexOf("\\"));
				runmqscLocation = mq_home + "/bin/";
				if (queueManagerHome == null
						|| queueManagerHome.equalsIgnoreCase("NULL")
						|| queueManagerHome.equalsIgnoreCase("none")
						|| queueManagerHome.length() == 0) {
					// qmINILocation stays null here, so qm.ini is never read and no queue-manager
					// row is produced.
					putInfoMessageToLogfile(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE);
					printOut(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE, debug);
				} else if (queueManagerHome != null && !queueManagerHome.equalsIgnoreCase("NULL")
						&& !queueManagerHome.equalsIgnoreCase("none") && queueManagerHome.trim().length() > 0) {
					queueManagerHome = queueManagerHome.replace('/', '\\');
					if (queueManagerHome.endsWith("\\"))
						queueManagerHome = queueManagerHome.substring(0, queueManagerHome.lastIndexOf("\\"));
					qmINILocation = queueManagerHome + "/qm.ini";
				}
			} else {
				if (mq_home == null || mq_home.equalsIgnoreCase("NULL")
						|| mq_home.equalsIgnoreCase("none") || mq_home.trim().length() == 0) {
					// The trailing slash added below is why runmqscLocation appends "bin/" without
					// a leading slash, giving "/opt/mqm/bin/".
					mq_home = "/opt/mqm/";
				}
				mq_home = mq_home.trim();
				mq_home.replace('\\', '/');
				if (!mq_home.endsWith("/"))
					mq_home = mq_home + "/";
				envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin"
						+ ":/bin";
				envp[1] = "LD_LIBRARY_PATH=" + "/usr/lib";
				runmqscLocation = mq_home + "bin/";
				// An empty but non-null home matches neither this branch nor the next, so
				// qmINILocation stays null and nothing is logged.
				if (queueManagerHome == null
						|| queueManagerHome.equalsIgnoreCase("NULL")
						|| queueManagerHome.equalsIgnoreCase("none")) {
					putInfoMessageToLogfile(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE);
					printOut(QMANAGER_HOME_NOT_AVAILABLE_ERROR_MESSAGE + QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE, debug);
				} else if (queueManagerHome != null && !queueManagerHome.equalsIgnoreCase("NULL")
						&& !queueManagerHome.equalsIgnoreCase("none") && queueManagerHome.trim().length() > 0) {
					queueManagerHome = queueManagerHome.trim();
					queueManagerHome.replace('\\', '/');
					qmINILocation = queueManagerHome + "/qm.ini";
				}
			}
			// findAndReplaceString returns null for null or blank input, so an unset qmINILocation
			// stays null.
			runmqscLocation = this.findAndReplaceString(runmqscLocation, "\\", "/");
			qmINILocation = this.findAndReplaceString(qmINILocation, "\\", "/");
			this.isNewDynamicInfoTest = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A non-numeric portNo throws NumberFormatException out of the constructor, as this line
		// is outside the try.
		int port = Integer.parseInt(portNo);
		String conName = getValueForParam("serverConnChannel");
		// Without the parameter, or with "none", the channel SYSTEM.DEF.SVRCONN is used.
		if (conName == null || conName.equalsIgnoreCase("none")) {
			conName = "SYSTEM.DEF.SVRCONN";
		}
		String user = getValueForParam("user");
		String passwd = getValueForParam("password");
		mq.setAttributes(targetHost, port, conName, user, passwd);
		// The separator is loaded once for all instances; the second check inside the lock stops
		// two constructors from both loading it.
		if (fieldSep.length() == 0) {
			synchronized (fieldSepLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo t = new EgTesterInfo("agent");
					fieldSep = t.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Frees the data structures kept between measure periods.
	 */
	public void freeTest() {
		this.wsMqChlMaxInstHT = new Hashtable();
	}

	/**
	 * Copies the text before each match plus the replacement, then continues after the match, so
	 * "a\b\c" with "\" and "/" gives "a/b/c". findStr must be non-empty, because indexOf of an
	 * empty string is 0 and the loop would not advance.
	 */
	protected String findAndReplaceString(String input, String findStr,
			String replaceStr) {
		StringBuffer sb = new StringBuffer();
		if (input != null && input.trim().length() != 0) {
			while (input.indexOf(findStr) > -1) {
				sb
						.append(input.substring(0, input.indexOf(findStr))
								+ replaceStr);
				input = input.substring(input.indexOf(findStr)
						+ findStr.length(), input.length());
			}
			if (input.length() > 0) {
				sb.append(input);
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Passes isDirect as false so the measures are registered through addNewMeasure.
	 */
	public void computeMeasures(Hashtable handle) {
		debugComputeMeasures(handle, false);
	}

	/**
	 * With isDirect true the method only prints its results and skips addNewMeasure; main uses
	 * this.
	 */
	public void debugComputeMeasures(Hashtable handle, boolean isDirect) {
		// Fresh tables each run, so counts describe only the current output and not earlier
		// periods.
		channelStatusHT = new Hashtable();
		channelConfigHT = new Hashtable();
		channelConnectionsHT = new Hashtable();
		long currFileModified = 0;
		boolean qManagerIniFileFlag = false;
		if (this.meAgentless) {
			return;
		} else {
			// On the first run an existing qm.ini records its time and forces one read of the
			// limits below. A missing file leaves isFileModified true, so the read below is still
			// tried; it yields an empty list, and qManagerInfoFlag stays false.
			if (this.isFileModified && this.isFirstTime) {
				printOut("isFileModified flag verifying  very first time");
				printOut("qmINILocation " + qmINILocation);
				if (qmINILocation != null && qmINILocation.trim().length() > 0) {
					File qmIniFile = new File(qmINILocation);
					if (qmIniFile.exists()) {
						printOut("mq.ini file available ");
						this.qManagerInfoFlag = true;
						this.lastFileModified = qmIniFile.lastModified();
						this.isFileModified = false;
						qManagerIniFileFlag = true;
					} else {
						this.qManagerInfoFlag = false;
						printOut( QMANAGER_LEVEL_CHANNEL_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE , debug);
					}
				} else {
					qManagerIniFileFlag = false;
					this.isFileModified = false;
				}
			}
			// Later runs compare the stored time: if it was 1000 and is now 1500, the limits are
			// read again and 1500 is stored. A missing file stores 0.
			if (!this.isFileModified && !this.isFirstTime) {
				if (qmINILocation != null && qmINILocation.trim().length() > 0) {
					File qmIniFile = new File(qmINILocation);
					if (qmIniFile.exists()) {
						currFileModified = qmIniFile.lastModified();
						if (currFileModified > this.lastFileModified) {
							this.isFileModified = true;
							printOut("File content modified");
						} else {
							printOut("File content not modified between last and current measure period ");
						}
					}
				} else {
					qManagerIniFileFlag = false;
					this.isFileModified = false;
				}
				lastFileModified = currFileModified;
			}
			// Clearing both flags afterwards means the limits are read again only after the next
			// detected change.
			if (qManagerIniFileFlag || this.isFileModified) {
				this.printOut("Collecting channel details starts here");
				qMgrChlLimitArrayList = getMQQueueManagerChannelLimits(qmINILocation);
				qManagerIniFileFlag = false;
				this.isFileModified = false;
			}
			// The queue manager name and both runmqsc command lines are worked out on the first
			// run, and again on each run while the name is not known, and reused afterwards.
			if (this.isFirstTime || this.qmgr == null) {
				mq.checkQmgr(true);
				mq.end();
				// A null answer keeps any name found on an earlier run.
				if (mq.qmgr != null) {
					this.qmgr = mq.qmgr;
				}
				// Windows quotes the runmqsc path so a path with spaces still runs. Unix quotes
				// the MQSC text so the shell does not read the parentheses or the asterisk, e.g.
				// echo "DIS CHSTATUS(*)" |/opt/mqm/bin/runmqsc QM1.
				if (sys_OS.trim().startsWith("WIN")) {
					cmdForChannelStatus = "echo "
							+ "DIS CHSTATUS(*)"
							+ " |\""
							+ runmqscLocation
							+ RUNMQSC
							+ "\""
							+ SPACE + qmgr;
					cmdForChannelConfig = "echo "
							+ "DISPLAY CHANNEL(*) ALL"
							+ " |\""
							+ runmqscLocation
							+ RUNMQSC
							+ "\""
							+ SPACE + qmgr;
				} else {
					cmdForChannelStatus = "echo "
							+ "\"DIS CHSTATUS(*)\"" + " |" + runmqscLocation
							+ RUNMQSC + SPACE + qmgr;
					cmdForChannelConfig = "echo "
							+ "\"DISPLAY CHANNEL(*) ALL\"" + " |"
							+ runmqscLocation + RUNMQSC + SPACE + qmgr;
				}
				// Cleared even when no name was found, so the block repeats only through the null
				// check on qmgr.
				this.isFirstTime = false;
			}
			// Without a queue manager name neither command is run and no measures are added.
			if (this.qmgr == null) {
				this.putErrorMessageToLogfile(QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE);
				printOut(QMANAGER_DETAILS_NOT_AVAILABLE_ERROR_MESSAGE);
				return;
			}
			// getOutputValue returns null on a command error or empty output; the run stops here
			// in that case, as the error has already been logged.
			ArrayList chlConfigOutput = this.getOutputValue(
					cmdForChannelConfig, false);
			ArrayList chlStatusOutPut = this.getOutputValue(
					cmdForChannelStatus, false);
			if (chlConfigOutput == null || chlStatusOutPut == null) {
				return;
			}
			// Becomes 1 once the echoed command line is seen; only after that do the AMQ8414
			// header lines end a channel block.
			int valueTag = 0;
			String channelName =null;
			String connName =null;
			String currentstatus =null;
			String maxInstances =null;
			String maxInstancesPerClient =null;
			
			// Lines are upper-cased and trimmed, so names are stored in upper case. Values gather
			// across a block's lines, and each AMQ8414 header stores the previous block.
			for (int k = 0; k < chlConfigOutput.size(); k++) {
				String setOfValue = (String) chlConfigOutput.get(k);
				if (setOfValue == null || setOfValue.length() == 0) {
					continue;
				}
				setOfValue = setOfValue.toUpperCase();
				setOfValue = setOfValue.trim();
				printOut(setOfValue, false);
				if (setOfValue.startsWith("1 : DISPLAY CHANNEL(*) ALL")) {
					valueTag = 1;
					printOut("\"DISPLAY CHANNEL(*) ALL\"    found", isDirect);
				}
				// Example: a block with CHANNEL(TO.B), MAXINST(10) and MAXINSTC(4) stores TO.B ->
				// [10.0, 4.0]. A value that does not parse becomes 0.0, and a channel without
				// MAXINST is not stored.
				if (valueTag == 1
						&& setOfValue.startsWith("AMQ8414: DISPLAY CHANNEL DETAILS")) {
					if (channelName != null && channelName.length() > 0
							&& maxInstances != null
							&& maxInstances.length() > 0) {
						double dMaxInstances = 0.0;
						try {
							dMaxInstances = Double.parseDouble(maxInstances);
						} catch (Exception ex) {
						}
						double dmaxInstancesPerClient = 0.0;
						try {
							dmaxInstancesPerClient = Double
									.parseDouble(maxInstancesPerClient);
						} catch (Exception ex) {
						}
						ArrayList valueArrayList = new ArrayList();
						valueArrayList.add(new Double(dMaxInstances));
						valueArrayList.add(new Double(dmaxInstancesPerClient));
						channelConfigHT.put(channelName, valueArrayList);
					}
					// Reset so the next channel does not inherit this one's values.
					channelName = null;

					maxInstances = null;
					maxInstancesPerClient = null;
				}
				// Takes the text up to the first ")" after CHANNEL(; a line without a closing
				// parenthesis throws StringIndexOutOfBoundsException out of the method.
				if (setOfValue.indexOf("CHANNEL(") > -1) {
					String chValue = setOfValue.substring(setOfValue
							.indexOf("CHANNEL("));
					channelName = chValue.substring("CHANNEL(".length(),
							chValue.indexOf(")"));
					printOut("Channel Name : " + channelName);
				}
				// Kept apart from MAXINSTC, because the text "MAXINSTC(" does not contain
				// "MAXINST(".
				if (setOfValue.indexOf("MAXINST(") > -1) {
					String maxInstValue = setOfValue.substring(setOfValue
							.indexOf("MAXINST("));
					maxInstances = maxInstValue.substring("MAXINST(".length(),
							maxInstValue.indexOf(")"));
					printOut("Maximum instance :" + maxInstances);
				}
				if (setOfValue.indexOf("MAXINSTC(") > -1) {
					String maxInstanceClient = setOfValue
							.substring(setOfValue.indexOf("MAXINSTC("));
					maxInstancesPerClient = maxInstanceClient.substring(
							"MAXINSTC(".length(), maxInstanceClient
									.indexOf(")"));
					printOut("Maximum instance per client  :"
							+ maxInstancesPerClient);
				}
			}
			// The last block has no header after it, so it is stored here.
			if (channelName != null && channelName.length() > 0
					&& maxInstances != null && maxInstances.length() > 0) {
				double dMaxInstances = 0.0;
				try {
					dMaxInstances = Double.parseDouble(maxInstances);
				} catch (Exception ex) {
				}
				double dmaxInstancesPerClient = 0.0;
				try {
					dmaxInstancesPerClient = Double
							.parseDouble(maxInstancesPerClient);
				} catch (Exception ex) {
				}
				ArrayList valueArrayList = new ArrayList();
				valueArrayList.add(new Double(dMaxInstances));
				valueArrayList.add(new Double(dmaxInstancesPerClient));
				channelConfigHT.put(channelName, valueArrayList);
			}
			printOut("channelConfigHT  :" + channelConfigHT, isDirect);
			valueTag = 0;
			channelName = null;
			// Each AMQ8417 header closes the previous status block and counts one instance for its
			// channel and one for its channel and connection pair. Example: two blocks for SVR
			// from HOSTA and one from HOSTB give SVR -> [3.0] and SVR -> {HOSTA: [2.0], HOSTB:
			// [1.0]}.
			for (int k = 0; k < chlStatusOutPut.size(); k++) {
				String setOfValue2 = (String) chlStatusOutPut.get(k);
				String chlState = "";
				if (setOfValue2 == null || setOfValue2.length() == 0) {
					continue;
				}
				String setOfValue22 = setOfValue2;
				setOfValue2 = setOfValue2.toUpperCase();
				setOfValue2 = setOfValue2.trim();
				printOut(setOfValue2, isDirect);

				if (setOfValue2.startsWith("1 : DIS CHSTATUS(*)")) {
					valueTag = 1;
					printOut("\"DIS CHSTATUS\"  found", isDirect);
				}
				// A status-not-found message is only printed; no block is counted for it.
				if (valueTag == 1
						&& setOfValue2
								.startsWith("AMQ8420: CHANNEL STATUS NOT FOUND")) {
					printOut("CHANNEL STATUS NOT FOUND ", isDirect);
				}

				if (valueTag == 1
						&& setOfValue2
								.startsWith("AMQ8417: DISPLAY CHANNEL STATUS DETAILS")) {
					// Only blocks that reached a STATUS value are counted. Each counted block
					// needs a CONNAME, since Hashtable rejects a null key.
					if (channelName != null && channelName.length() > 0
							&& currentstatus != null
							&& currentstatus.length() > 0) {
						if (channelStatusHT.containsKey(channelName)) {
							ArrayList valueArrayList = (ArrayList) channelStatusHT
									.get(channelName);
							double currentCount = ((Double) valueArrayList
									.get(0)).doubleValue();
							currentCount = currentCount+1;
							ArrayList valueArrayList2 =new ArrayList();
							valueArrayList2.add(new Double(currentCount));
							channelStatusHT.put(channelName, valueArrayList2);
						} else {
							double currentCount = 1;
							ArrayList valueArrayList2 = new ArrayList();
							valueArrayList2.add(new Double(currentCount));
							channelStatusHT.put(channelName, valueArrayList2);
						}

						if (channelConnectionsHT.containsKey(channelName)) {
							Hashtable channelConnectionHT_2 = (Hashtable) channelConnectionsHT
									.get(channelName);
							ArrayList valueArrayList = (ArrayList) channelConnectionHT_2
									.get(connName);
							double currentCount = 0;
							// a new connection name on an already known channel starts from zero
							if (valueArrayList != null && !valueArrayList.isEmpty()) {
								currentCount = ((Double) valueArrayList
										.get(0)).doubleValue();
							}
							currentCount = currentCount+1;
							ArrayList valueArrayList2 = new ArrayList();
							valueArrayList2.add(new Double(currentCount));
							channelConnectionHT_2.put(connName,valueArrayList2);
							channelConnectionsHT.put(channelName,channelConnectionHT_2);
						} else {
							double currentCount = 1;
							Hashtable channelConnectionHT_2 = new Hashtable();
							ArrayList valueArrayList2 = new ArrayList();
							valueArrayList2.add(new Double(currentCount));
							channelConnectionHT_2.put(connName, valueArrayList2);
							channelConnectionsHT.put(channelName, channelConnectionHT_2);
						}
						channelName = null;
						currentstatus = null;
						connName = null;
					}
				}
				if (setOfValue2.indexOf("CHANNEL(") > -1) {
					String chValue = setOfValue2
							.substring(setOfValue2.indexOf("CHANNEL("));
					channelName = chValue.substring("CHANNEL(".length(),
							chValue.indexOf(")"));
				}

				if (setOfValue2.indexOf("CONNAME(") > -1) {
					String maxInstValue = setOfValue2
							.substring(setOfValue2.indexOf("CONNAME("));
					connName = maxInstValue.substring("CONNAME(".length(),
							maxInstValue.indexOf(")"));
					printOut("Connection name :" + connName);
				}
				// The echoed DIS CHSTATUS( line is excluded, because "CHSTATUS(" contains
				// "STATUS(".
				if (setOfValue2.indexOf("STATUS(") > -1
						&& setOfValue2.indexOf("DIS CHSTATUS(") < 0) {
					String maxInstanceClient = setOfValue2
							.substring(setOfValue2.indexOf("STATUS("));
					currentstatus = maxInstanceClient.substring(
							"STATUS(".length(),
							maxInstanceClient.indexOf(")"));
					printOut("Channel Status :" + currentstatus);
				}
			}
			// Counts the final status block, which has no header after it.
			if (channelName != null && channelName.length() > 0
					&& currentstatus != null && currentstatus.length() > 0) {
				if (channelStatusHT.containsKey(channelName)) {
					ArrayList valusArrayList = (ArrayList) channelStatusHT
							.get(channelName);
					double currentCount = ((Double) valusArrayList.get(0))
							.doubleValue();
					currentCount = currentCount + 1;
					ArrayList valusArrayList2 = new ArrayList();
					valusArrayList2.add(new Double(currentCount));
					channelStatusHT.put(channelName, valusArrayList2);
				} else {
					double currentCount = 1;
					ArrayList valusArrayList2 = new ArrayList();
					valusArrayList2.add(new Double(currentCount));
					channelStatusHT.put(channelName, valusArrayList2);
				}

				if (channelConnectionsHT.containsKey(channelName)) {
					Hashtable channelConnectionHT_2 = (Hashtable) channelConnectionsHT.get(channelName);
					ArrayList valusArrayList =  (ArrayList) channelConnectionHT_2.get(connName);
					if (valusArrayList == null || valusArrayList.isEmpty()|| valusArrayList.size() == 0) {
						double currentCount = 1;
						ArrayList valusArrayList2 = new ArrayList();
						valusArrayList2.add(new Double(currentCount));
						channelConnectionHT_2.put(connName, valusArrayList2);
						channelConnectionsHT.put(channelName, channelConnectionHT_2);
					} else {
						double currentCount = ((Double) valusArrayList.get(0)).doubleValue();
						currentCount = currentCount+1;
						ArrayList valusArrayList2 = new ArrayList();
						valusArrayList2.add(new Double(currentCount));
						channelConnectionHT_2.put(connName,valusArrayList2);
						channelConnectionsHT.put(channelName, channelConnectionHT_2);
					}
				} else {
					double currentCount = 1;
					Hashtable channelConnectionHT_2 = new Hashtable();
					ArrayList valusArrayList2 = new ArrayList();
					valusArrayList2.add(new Double(currentCount));
					channelConnectionHT_2.put(connName, valusArrayList2);
					channelConnectionsHT.put(channelName, channelConnectionHT_2);
				}
			}
			Enumeration enumeration = null;
			String channelNameKey = null;

			ArrayList measureArrayList =null;
			double maxInst = 0;
			double maxInstPerClient = 0;
			// Adds up the instances only of channels that appear in the configuration output; the
			// queue-manager row uses this total.
			double totalChannelInstances=0;
			double dMaxChannelInstances=0;
			double freePer=0;
			double usedPer=0;
			double availableChannelInstances=0;
			double freeChannelInstances=0;

			printOut("channelStatusHT " + channelStatusHT, isDirect);
			printOut("channelConnectionsHT  =========> "
					+ channelConnectionsHT, isDirect);
			ArrayList allInfoMeasureArrayList;
			allInfoMeasureArrayList = new ArrayList();
			// With no configured channels the run ends here, adding no rows and leaving
			// wsMqChlMaxInstHT as it was.
			if (channelConfigHT == null || channelConfigHT.isEmpty() ||channelConfigHT.size() == 0) {
				printOut("channelConfigHT is null so test return");
				this.putInfoMessageToLogfile("channelConfigHT is null so test return");
				return;
			}
			enumeration = channelConfigHT.keys();
			while (enumeration.hasMoreElements()) {
				measureArrayList = new ArrayList();
				channelNameKey = (String) enumeration.nextElement();
				channelNameKey = channelNameKey.trim();
				System.out.println("channelNameKey :" + channelNameKey);
				ArrayList valueArrayList = (ArrayList) channelConfigHT.get(channelNameKey);
				maxInst = ((Double) valueArrayList.get(0)).doubleValue();
				maxInstPerClient = ((Double) valueArrayList.get(1)).doubleValue();
				ArrayList _values = (ArrayList) channelStatusHT.get(channelNameKey);
				// A configured channel with no running instance reports 0 used, -5 used percent,
				// all MAXINST free, 100 percent free and MAXINST.
				if (_values == null || _values.isEmpty() || _values.size() == 0) {
					measureArrayList.add(new Double(0));
					measureArrayList.add(new Double(-5));
					measureArrayList.add(new Double(maxInst));
					measureArrayList.add(new Double(100.0));
					measureArrayList.add(new Double(maxInst));
				} else {
					double totalChannelInstances3 = ((Double) _values
							.get(0)).doubleValue();
					totalChannelInstances = totalChannelInstances+ totalChannelInstances3;
					// Example: 3 instances with MAXINST 10 give 30.0 used, 7 free, 70.0 free and
					// 10. With 12 instances, free is -2 and roundDouble turns the negative -20
					// percent into -5.
					usedPer = (totalChannelInstances3 / maxInst) * 100.0;
					usedPer = this.roundDouble(usedPer, 4);
					measureArrayList.add(new Double(totalChannelInstances3));
					measureArrayList.add(new Double(usedPer));
					freeChannelInstances = maxInst - totalChannelInstances3;
					freePer = (freeChannelInstances / maxInst) * 100.0;
					freePer = this.roundDouble(freePer, 4);
					measureArrayList.add(new Double(freeChannelInstances));
					measureArrayList.add(new Double(freePer));
					measureArrayList.add(new Double(maxInst));
				}
				printOut("Channel name :" + channelNameKey + "  MeasureArrayList  :"+ measureArrayList);
				if (!isDirect)
					this.addNewMeasure(channelNameKey, measureArrayList);
				measureArrayList = null;
				double usagePer3 = 0;
				// A channel without connection entries skips its detail lines and also the put
				// below, so any list from an earlier run stays.
				Hashtable connectionsDetailsHT = (Hashtable) channelConnectionsHT.get(channelNameKey);
				if (connectionsDetailsHT == null || connectionsDetailsHT.isEmpty() ||connectionsDetailsHT.size() == 0) {
						continue;
				}
				Enumeration connEnumeration = connectionsDetailsHT.keys();
				ArrayList ddList = new ArrayList();
				while (connEnumeration.hasMoreElements()) {
					String clientIP = (String) connEnumeration.nextElement();
					double totalChannelInstances3 = 0;
					usagePer3 = 0;
					ArrayList _measureArrayList = (ArrayList) connectionsDetailsHT.get(clientIP);
					// Each list holds one count. Example: 1 instance with MAXINSTC 4 gives 25.0
					// usage and 3 free. A MAXINSTC of 0 leaves the usage at 0.
					for (int k = 0; k < _measureArrayList.size(); k++) {
						String str = "" + (Double) _measureArrayList.get(k);
						totalChannelInstances3 = 0.0;
						try {
							totalChannelInstances3 = Double.parseDouble(str);
						} catch (Exception eee) {
						}
						freeChannelInstances = maxInstPerClient	- totalChannelInstances3;
						usagePer3 = 0;
						if (maxInstPerClient > 0.0) {
							usagePer3 = (totalChannelInstances3 / maxInstPerClient) * 100.0;
							if (usagePer3 > 0.0) {
								usagePer3 = this.roundDouble(usagePer3, 3);
							}
						}
						EgDbInfo dbi = new EgDbInfo("");
						String value1 = dbi.formatValue(freeChannelInstances);
						String value2 = dbi.formatValue(maxInstPerClient);
						// Detail lines join connection name, count, usage percent, free and
						// MAXINSTC with the shared separator.
						String ddKey = clientIP + fieldSep
								+ totalChannelInstances3 + fieldSep + usagePer3
								+ fieldSep + value1 + fieldSep + value2;
						ddList.add(ddKey);
						printOut("DD line  :" + ddKey);
						ddKey = null;
					}
				}
				this.wsMqChlMaxInstHT.put(channelNameKey, ddList);
				maxInst = 0;
				maxInstPerClient = 0;
				measureArrayList = null;
				channelNameKey = null;
			}
			measureArrayList = null;
			ArrayList valueArrayList =new ArrayList();
			// Needs qm.ini to have been found on the first check and its limits read; only
			// MaxChannels is used. Example: 30 instances against the default 100 give 30.0 used,
			// 70 free and 70.0 percent.
			if(qManagerInfoFlag && qMgrChlLimitArrayList!= null&& !qMgrChlLimitArrayList.isEmpty()&& qMgrChlLimitArrayList.size()>0 )
			{
				dMaxChannelInstances = ((Double)qMgrChlLimitArrayList.get(0)).doubleValue();
				usedPer = (totalChannelInstances/dMaxChannelInstances) * 100.0;
				usedPer = this.roundDouble(usedPer, 2);
				freeChannelInstances = dMaxChannelInstances	- totalChannelInstances;
				freePer = (freeChannelInstances/ dMaxChannelInstances) * 100.0;
				freePer = this.roundDouble(freePer, 2);
				valueArrayList.add(new Double(totalChannelInstances));
				valueArrayList.add(new Double(usedPer));
				valueArrayList.add(new Double(freeChannelInstances));
				valueArrayList.add(new Double(freePer));
				valueArrayList.add(new Double(dMaxChannelInstances));
				System.out.println("allInfoMeasureArrayList   :" +valueArrayList);
				if(!isDirect)
					this.addNewMeasure(this.qmgr, valueArrayList);
			}
			valueArrayList = null;
			allInfoMeasureArrayList = null;
			System.out.println("wsMqChlMaxInstHT  :" + wsMqChlMaxInstHT);
		}
	}

	/**
	 * Runs the direct variant in an endless loop, printing results without registering measures.
	 */
	public static void main(String args[]) {
		WsMqChlInstTest w = new WsMqChlInstTest(args);
		while (true) {
			w.debugComputeMeasures(new Hashtable(), true);
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the result of executeCommand as a list whose first element holds output lines and
	 * whose second holds error lines. It returns the output lines only when the error list is
	 * empty; any error output, or an empty or null result, is logged and gives null.
	 */
	private ArrayList getOutputValue(String command, boolean isDirect) {
		ArrayList outPutArrayList = new ArrayList();
		outPutArrayList = executeCommand(command, cmd_time_out, RUNMQSC,
				isDirect);
		if (outPutArrayList != null && outPutArrayList.size() != 0) {
			String errMessage = null;
			ArrayList msgList = new ArrayList();
			msgList = (ArrayList) outPutArrayList.get(0);
			ArrayList errList = (ArrayList) outPutArrayList.get(1);
			if (msgList == null && msgList.size() == 0 && errList != null
					&& !errList.isEmpty() && errList.size() > 0) {
				errMessage = "Error while executing the command ..." + command;
				this.putErrorMessageToLogfile(errMessage);
				this
						.putErrorMessageToLogfile("Error while executing the command(errList) ..."
								+ errList);
				return null;
			} else if (errList != null && !errList.isEmpty() && errList.size() > 0) {
				this.putErrorMessageToLogfile("Error while executing the command(errList) ..."
						+ errList);
				return null;
			} else {
				return msgList;
			}
		} else {
			this.putErrorMessageToLogfile("executeCommand method returned with empty  "
					+ command);
			return null;
		}
	}

	/**
	 * Starts the execution thread and joins it, so this call blocks until the thread ends; the
	 * timeout goes to the thread. Output is taken only when the thread sets done, otherwise an
	 * empty list is returned and getOutputValue logs it. Any exception gives null.
	 */
	private ArrayList executeCommand(String command, long cmd_time_out2,
			String key, boolean isDirect) {
		HitachiUSPThread execThread = null;
		try {
			printOut("executeCommand() ===> Executable Command===>", isDirect);
			// Any os.name without UNIX, LINUX, SOLARIS or SUNOS, Windows for instance, picks the
			// constructor by isDirect. The listed systems get the OS-aware constructor.
			if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0
					&& sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0) {
				if (isDirect) {
					printOut(" debug = true block ", isDirect);
					execThread = new HitachiUSPThread(command, cmd_time_out2,
							key, isDirect);
				} else {
					execThread = new HitachiUSPThread(command, cmd_time_out2,
							key);
				}
			} else {
				printOut(" isErrStream  = true   block", true);
				execThread = new HitachiUSPThread(command, cmd_time_out2, key,
						this.sys_OS, true);
			}
			printOut(
					"executeCommand() ===> Going to invoke the Execution Thread "
							+ new Date(), isDirect);
			execThread.t.start();
			execThread.t.join();
		} catch (Exception e) {
			this.putErrorMessageToLogfile(e.toString());
			printOut("ERROR : " + e.toString(), true);
			return null;
		}
		ArrayList outPutArrayList = new ArrayList();
		if (execThread.done) {
			outPutArrayList = execThread.output;
			printOut("execThread is done", isDirect);
		}
		return outPutArrayList;
	}

	/**
	 * A negative value returns -5 at once. Otherwise it rounds half up by adding half a unit in
	 * the last place, then keeps the fraction's leading zeros by adding 1, scaling and dropping
	 * the leading digit. Example: 12.5 with 2 places gives 12.505, integer part 12, fraction about
	 * 1.505 times 100, so 150, "50", and "12.50", which is 12.5.
	 */
	protected double roundDouble(double dval, int places) {

		if (dval < 0) {
			return -5;
		}
		double a = 0.0;
		String result = "";
		if (places <= 0) {
			// With zero or negative places the value is rounded to the nearest whole number.
			int temp = (int) (dval + (dval > 0 ? 0.5 : -0.5));
			result = "" + temp;
		} else {
			String istr = "";
			if (dval < 0) {
				istr = istr + "-";
				dval = -dval;
			}
			a = (dval) + (0.5 * Math.pow(10, -places));
			if (a >= 1) {
				int temp1 = (int) a;
				String temp1Str = istr + temp1;
				a = a - temp1;
				result = temp1Str;
			} else {
				result = istr + "0";
			}
			if (a != 0.0) {
				a = a + 1;
				a = a * (Math.pow(10, places));
				result = result + "." + (("" + ((int) a)).substring(1));
			}

			// The formatted text is used unless formatValue gives null or blank, in which case the
			// raw digits stay; a NaN parse gives 0.
			String value = EgDbInfo.formatValue(result);
			if (value == null || value.trim().length() == 0) {
				value = result;
			}
			result = value;
		}
		Double result1 = new Double(result);
		double iresult = 0;
		if (result1.isNaN()) {
			iresult = 0;
		} else {
			iresult = result1.doubleValue();
		}
		return iresult;
	}

	

	/**
	 * Prints only when the inherited debug flag is set.
	 */
	public void printOut(String message) {
		printOut(message, debug);
	}

	/**
	 * Each line carries the entity, the reporting name and a timestamp in the dd/MM/yy pattern.
	 */
	public void printOut(String message, boolean isDirectRun) {
		if (isDirectRun) {
			System.out.println(" >> [ " + this.entity + " ] : [ "
					+ this.reportingName + " ] : [ " + mySDF.format(new Date())
					+ " ] : >> " + message);
		}
	}

	/**
	 * Log lines carry a level label and the reporting name followed by the entity.
	 */
	public void putErrorMessageToLogfile(String message) {
		this.logToErrorFile("ERROR :", this.reportingName + " : "
				+ this.entity, message);
	}

	public void putInfoMessageToLogfile(String message) {
		this.logToErrorFile("INFO :", this.reportingName + " : " + this.entity,
				message);
	}

	public void putWarningMessageToLogfile(String message) {
		this.logToErrorFile("WARNING :", this.reportingName + " : "
				+ this.entity, message);
	}

	/**
	 * A line equal to CHANNELS:, ignoring case, starts the section; the flag then stays set for
	 * the rest of the file. The first MaxChannels= and MaxActiveChannels= lines are then used, and
	 * reading stops once both are found. Either limit defaults to 100 when missing or not numeric.
	 * The result is [MaxChannels, MaxActiveChannels], or an empty list if the file cannot be read.
	 */
	public ArrayList getMQQueueManagerChannelLimits(String qmFileLocation) {
		ArrayList arrayList = new ArrayList();
		BufferedReader br = null;
		InputStreamReader isr = null;
		FileInputStream fis = null;
		boolean chFoundFlag = false;
		boolean maxFlag = false;
		boolean maxActiveFlag = false;
		String maxChannels = null;
		String maxActiveChannels = null;
		double dMaxChannels = 100;
		double dMaxActiveChannels = 100;
		try {
			String strLine = "";
			fis = new FileInputStream(qmFileLocation);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			while ((strLine = br.readLine()) != null) {
				if (strLine.equalsIgnoreCase("CHANNELS:")) {
					chFoundFlag = true;
					printOut("Channels section found ");
				}
				if (chFoundFlag) {
					// The keys match case-sensitively, and "MaxActiveChannels=" does not contain
					// "MaxChannels=", so each test matches one key only.
					if (strLine.indexOf("MaxChannels=") > -1) {
						printOut("S===>" + strLine);
						strLine = strLine.trim();
						printOut("S===>" + strLine);
						// The value is cut after trimming, so the key must start the line; "
						// MaxChannels=200" gives "200".
						maxChannels = strLine.substring("MaxChannels=".length());
						maxFlag = true;
						printOut("MaxChannels entry found  & value :"
								+ maxChannels);
					}

					if (strLine.indexOf("MaxActiveChannels=") > -1) {
						printOut("S===>" + strLine);
						String str = strLine.trim();
						printOut("S===>" + str);
						maxActiveChannels = str
								.substring("MaxActiveChannels=".length());
						maxActiveFlag = true;
						printOut("MaxActiveChannel entry found & value :"
								+ maxActiveChannels);
					}
				}
				if (maxFlag && maxActiveFlag) {
					break;
				}
			}
			if (maxChannels != null && maxChannels.trim().length() > 0) {
				try {
					dMaxChannels = Double.parseDouble(maxChannels);
				} catch (Exception sd) {
					printOut("maxChannels error");
				}
			}
			if (maxActiveChannels != null
					&& maxActiveChannels.trim().length() > 0) {
				try {
					dMaxActiveChannels = Double.parseDouble(maxActiveChannels);
				} catch (Exception sd) {
					printOut("maxActiveChannels error");
				}
			}
			arrayList.add(new Double(dMaxChannels));
			arrayList.add(new Double(dMaxActiveChannels));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		printOut("QMananger channel limits  :" + arrayList);
		return arrayList;
	}
}
