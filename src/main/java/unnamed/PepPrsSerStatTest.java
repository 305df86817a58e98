/*
 * Runs a process-scheduler print-server listing script, parses each server row, and sorts the rows
 * by status into four lists of separator-joined detail lines. The constructor builds the command
 * line once. Each computeMeasures call runs the command, parses rows into a map keyed by instance
 * and queue, and compares that map with the one kept from the previous call. From the second call
 * on it reports the four list sizes as one measure set, and PepPrsSerStatTest_DD reads the public
 * lists to upload up to ten lines from each. main repeats this cycle once per second.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This test checks the print server status and counts the active, running,
 * idle and inactive servers.
 * 
 */
class PepPrsSerStatTest extends GenericTest {
	// Instance variables
	private String psAdmin_home = "";
	private String domain = "";
	private String cmd = "";
	private String exeCmc = "";
	private String debugFlag = "";
	private String sys_OS = "";
	private String[] envp = null;
	/**
	 * Rows from the previous call, keyed like the current map; it stays null until the first call
	 * finishes, so the first call builds no detail lines.
	 */
	private Hashtable preHash = null;
	private boolean debug = false;
	/**
	 * Shared by all instances; it is loaded once from the agent's tester info and joins the fields
	 * of each detail line.
	 */
	private static String fieldSep = new String("");
	private String ddLine ="";
	/**
	 * Monitor for the one-time load of fieldSep.
	 */
	private static String lock = new String("x");
	/**
	 * Each computeMeasures call replaces this list, so readers see only the latest cycle's lines.
	 */
	public ArrayList activeList = new ArrayList();
	public ArrayList inActiveList = new ArrayList();
	public ArrayList idleList = new ArrayList();	
	public ArrayList runningList=new ArrayList();
	// flag to indicate whether this is the first time we are compute the
	// measure
	private boolean isFirstTime = true;

	/**
	 * This is the class constructor.
	 * 
	 * @param args
	 *            String[]
	 */
	public PepPrsSerStatTest(String[] args) {

		// Call the super class constructor
		super(args);

		// Set the measure count for this test
		setMeasureCount(4);
		isDynamicInfoTest = true;
		psAdmin_home = getValueForParam("psAdmin_home");
		domain = getValueForParam("domain");
		debugFlag = getValueForParam("debug");
	
		envp = new String[2];

		// "NULL" or "none", in any case, means no value, so the parameter becomes empty and the
		// command line gets an empty argument.
		if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL")
				|| psAdmin_home.equalsIgnoreCase("none"))
			psAdmin_home = "";

		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none"))
			domain = "";

		// Only "true" or "yes", ignoring case, turns debug output on; a missing or any other value
		// leaves it off.
		if (debugFlag== null)
			debug = false;
			
		else if(debugFlag != null && ( debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
			debug = true ;
		else
			debug = false;
		
	
		if (fieldSep.length() == 0) {
			synchronized (lock) {	
				// The length is checked again inside the lock, so a constructor that waited while
				// another loaded the separator does not load it a second time.
				if (fieldSep.length() == 0) {
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}
		cmd = "printserver";

		sys_OS = System.getProperty("os.name").toUpperCase();
		
		// On Windows the batch script gets backslash paths and no environment array; elsewhere the
		// shell script gets forward-slash paths and the PATH and LD_LIBRARY_PATH entries in envp.
		if (sys_OS.trim().startsWith("WIN"))
		{
			psAdmin_home = psAdmin_home.replace('/', '\\');
			
			exeCmc = EgInstallInfo.getInstallDir()
					+ "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home
					+ " " + domain + " "
					+ cmd;
		}
		else
		{
			psAdmin_home = psAdmin_home.replace('\\', '/');

			// envp is filled only here, and only the Unix exec call in computeMeasures uses it.
			envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";

			exeCmc = EgInstallInfo.getInstallDir()
					+ "/bin/PeopleProcessScheduler.sh "
						+ psAdmin_home + " " + domain + " "
						+ cmd;
		}
		
	}

	/**
	 * This method collects the data required for the given measure.
	 * 
	 * @param hashtable
	 *            Hashtable
	 */
	public void computeMeasures(Hashtable hashtable) {
		String token  ="";
		// -5 marks a number that could not be read; checkValue returns the same marker for a token
		// that does not parse.
		double maxProcess = -5;
		double maxSess = -5;
		int lineCount = 0;
		// New lists on each call keep lines from an earlier cycle out of this cycle's counts and
		// uploads.
		activeList = new ArrayList();
		inActiveList = new ArrayList();
		idleList = new ArrayList();
		runningList=new ArrayList();

		EgUtilities statsUtil = EgUtilities.createInstance();

		Hashtable currentHash = new Hashtable();

		// Get the output of the command execution in the form of an
		// ArrayList
		ArrayList out_err =new ArrayList();
		if (sys_OS.trim().startsWith("WIN"))
			out_err = statsUtil.getExecOutputLines(exeCmc);
		else
			out_err = statsUtil.getExecOutputLinesForUnix(exeCmc, envp);

		// Check to see if the command has been executed successfully
		if (out_err == null || out_err.size() == 0) {
			logToErrorFile("Error:",
					"PepPrsSerStatTest.computeMeasures",
					"PepPrsSerStatTest Server details measures not available");
			System.out
					.println("[PepPrsSerStatTest] Error in executing the command ..."
							+ exeCmc);
		} else {
			// The first element of the exec result is taken as the list of output lines.
			ArrayList out = (ArrayList)out_err.get(0);
		if (debug) 	System.out.println("out==================>" +out);
			if (out != null && out.size() != 0) {
				// skip the header up to and including the separator line
				for (int i = 0; i < out.size(); i++) {
					String line = (String) out.get(i);
					// lineCount ends one past the dashed separator line, so parsing starts at the
					// first data row; if no line starts with dashes, lineCount equals the output
					// size and no rows are parsed.
					lineCount++;
					if (line.startsWith("---------"))
						break;
				}
			} else {
				logToErrorFile("Error:",
						"PepPrsSerStatTest.computeMeasures",
						"output is null:" + targetHost + " reportingName:"
								+ reportingName);
				return;
			}

			try {
				for (int i = lineCount; i < out.size(); i++) {
					ArrayList values = new ArrayList();
					String line1 = (String) out.get(i);
					if (line1 == null || line1.trim().length() == 0)
						continue;
					StringTokenizer str = new StringTokenizer(line1, " ");
					int ntokens= str.countTokens();
					
					String key = "";

					// Only rows of exactly nine space-separated tokens are parsed: instance,
					// server name, user, queue, two numbers, then either a status followed by two
					// unread tokens, or "(" followed by the status and one more token.
					if (str.countTokens() == 9) // 9
					{
						String instanceNum = str.nextToken();
						String servyName = str.nextToken();
						String userId = str.nextToken();
						String qName = str.nextToken();
						values.add(instanceNum);
						values.add(servyName);
						values.add(userId);
						values.add(qName);
						// Rows that share an instance number and queue overwrite each other in the
						// map, so only the last such row is kept.
						key = instanceNum + ":" + qName;
						token = str.nextToken();
						if (token != null && token.length() > 0) 
							 maxProcess = checkValue(token);

						token = str.nextToken();
						if (token != null && token.length() > 0) 
							 maxSess = checkValue(token);

						String stId = "";
						String currId = "";
						token = str.nextToken();
						if (token != null
								&& token.trim().equalsIgnoreCase("(")) {
							stId = str.nextToken();
							currId = str.nextToken();
						} else {
							stId = token; // current status
						}
						// Index layout: 0 to 3 are the identity strings, 4 is the status, and 5
						// and 6 are the two numbers; the comparison below reads these indexes by
						// position.
						values.add(stId);
						values.add(new Double(maxProcess));
						values.add(new Double(maxSess));
						currentHash.put(key, values);
					}

				}
				double diffProcess = -5.0;
				double diffSession = -5.0;
				if (currentHash != null && currentHash.size() > 0) {
					Iterator itr = currentHash.keySet().iterator();
											 
					while (itr.hasNext()) 
					{
						String info = (String) itr.next();
						// A key found now but missing from the previous map is skipped, so a
						// server that has just appeared is neither listed nor counted until the
						// next call.
						if (preHash != null && preHash.size() > 0) {
							ArrayList prevList = (ArrayList) preHash
									.get(info);
							ArrayList currList = (ArrayList) currentHash
									.get(info);
							if (prevList != null && currList != null) {
								double dbPrev = ((Double) prevList.get(5))
										.doubleValue();
								double higPrevProc = ((Double) prevList
										.get(6)).doubleValue();

								double dbCurrent = ((Double) currList
										.get(5)).doubleValue();
								double lowCurProc = ((Double) currList
										.get(6)).doubleValue();

								diffProcess = 	diffSession=  -5.0;

								// A difference is taken only when both readings are non-negative;
								// otherwise it stays -5. For example, previous 3 and current 5
								// give 2, while previous -5 and current 5 give -5.
								if ((dbCurrent >= 0) && (dbPrev >= 0)) {
									diffProcess = dbCurrent - dbPrev;
								}
								
								if ((lowCurProc >= 0) && (higPrevProc >= 0)) {
									diffSession = lowCurProc - higPrevProc;
								}
								
								String dd1 = (String) currList.get(0);
								String dd2 = (String) currList.get(1);
								String dd3 = (String) currList.get(2);
								String dd4 = (String) currList.get(3);
								String dd5 = (String) currList.get(4);
								
								// Detail line: instance, server, user, queue and status, then the
								// two differences, each field joined by fieldSep.
								ddLine = dd1 + fieldSep +
									dd2 + fieldSep + dd3 + fieldSep + dd4 + fieldSep + 
									dd5 + fieldSep + diffProcess +
									fieldSep + diffSession ;
								
								// Status matching ignores case; "Inactive" and "Dead" share one
								// list, and any status not named here counts as running.
								if (dd5.equalsIgnoreCase("Active")) {
									activeList.add(ddLine);
								} else if (dd5.equalsIgnoreCase("Idle")) {
									idleList.add(ddLine);
								} else if (dd5.equalsIgnoreCase("Inactive")
										|| dd5.equalsIgnoreCase("Dead")) {
									inActiveList.add(ddLine);
							} else
								{
									runningList.add(ddLine);
								}
							}
						} else {

							// With no previous map, each current key adds a measure set of four -5
							// values.
							ArrayList values = new ArrayList();
							values.add(new Double(-5));
							values.add(new Double(-5));
						 	values.add(new Double(-5));
						 	values.add(new Double(-5));
							if (debug) System.out
							.println("[PepPrsSerStatTest] Info=====" + info
									+ "=======Values========>" + values);
							addNewMeasure(values);
						}
					}
				}

				// The snapshot is taken only after the comparison, so each call compares with the
				// call just before it.
				preHash = (Hashtable) currentHash.clone();
				// The first call only seeds preHash. Later calls report the list sizes in the
				// order active, running, idle, inactive; for example, two Active rows and one Idle
				// row give 2, 0, 1, 0.
				if (!isFirstTime) {
					ArrayList values = new ArrayList();
					values.add(new Double(activeList.size()));
					values.add(new Double(runningList.size()));
		 			values.add(new Double(idleList.size())); 
					values.add(new Double(inActiveList.size()));
					addNewMeasure(values);
				}
				isFirstTime = false;
			} catch (Exception allExcp) {
				// If an exception occurs before the snapshot, it is logged and the call ends
				// without updating preHash or isFirstTime.
				allExcp.printStackTrace();
				logToErrorFile("Error:",
						"PepPrsSerStatTest.computeMeasures", "error occured:"
								+ targetHost + " reportingName:"
								+ reportingName + " errormsg:"
								+ allExcp.toString());
			}
		}
		return;
	}

	/**
	 * Parses a numeric token and returns -5 instead of throwing when the token is not a number.
	 */
	public double checkValue(String num) {
		double comp_val = -5.0;

		try {
			comp_val = Double.parseDouble(num);
		} catch (Exception ex) {
			comp_val = -5.0;
		}
		return comp_val;
	}

	/**
	 * Runs the test on its own, collecting every second until an exception, including an
	 * interrupted sleep, ends the loop.
	 */
	public static void main(String args[]) {

		PepPrsSerStatTest serverDetails = new PepPrsSerStatTest(args);
		try {
			while (true) {
				Hashtable hashtable = new Hashtable();
				serverDetails.computeMeasures(hashtable);
				Thread.sleep(1000);
			}

		} catch (Exception msrex) {
			msrex.printStackTrace();
		}

	}

}
