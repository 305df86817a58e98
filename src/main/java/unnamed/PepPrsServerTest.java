/*
 * Runs the same process-scheduler print-server script as the status test and turns the two numeric
 * columns of each listed server into per-server measures. The constructor builds the command line
 * once. Each computeMeasures call runs it, parses nine-token rows into a map keyed by instance,
 * server name and queue, and compares each key with the map from the previous call. For keys found
 * in both maps it reports the two differences and each difference divided by timeSinceLastTest,
 * filed under that key; with no previous map it reports four -5 values per key. main repeats the
 * cycle once per second.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

class PepPrsServerTest extends GenericTest {
	// Instance variables
	private String psAdmin_home = "";
	private String domain = "";
	private String cmd = "";
	private String exeCmc = "";
	private String debugFlag = "";
	private String sys_OS = "";
	private String[] envp = null;
	/**
	 * Map from the previous call; it stays null until the first call finishes.
	 */
	private Hashtable preHash = null;
	private boolean debug = false;

	/**
	 * This is the class constructor.
	 * 
	 * @param args
	 *            String[]
	 */
	public PepPrsServerTest(String[] args) {

		// Call the super class constructor
		super(args);

		// Set the measure count for this test
		setMeasureCount(4);
		isDynamicInfoTest = true;
		psAdmin_home = getValueForParam("psAdmin_home");
		domain = getValueForParam("domain");
		debugFlag = getValueForParam("debug");

		envp = new String[2];

		// "NULL" or "none", in any case, becomes an empty command-line argument.
		if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL")
				|| psAdmin_home.equalsIgnoreCase("none"))
			psAdmin_home = "";

		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none"))
			domain = "";

		if (debugFlag== null)
			debug = false;
			
		else if(debugFlag != null && ( debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
			debug = true ;
		else
			debug = false;
		
		
		cmd = "printserver";

		sys_OS = System.getProperty("os.name").toUpperCase();
		
		// Windows runs the batch script with backslash paths; other systems run the shell script
		// with forward-slash paths and the envp entries.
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

		// -5 marks an unreadable number; these values carry over from one row to the next because
		// they are declared outside the loop.
		double maxProcess = -5;
		double maxSess = -5;
		int lineCount = 0;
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
					"PepPrsServerTest.computeMeasures",
					"PepPrsServerTest Server details measures not available");
			System.out
					.println("[PepPrsServerTest] Error in executing the command ..."
							+ exeCmc);
		} else {
			ArrayList out = (ArrayList)out_err.get(0);
			if (debug) System.out.println ("out==================>" +out);
			
			if (out != null && out.size() != 0) {
				// skip the header up to and including the separator line
				for (int i = 0; i < out.size(); i++) {
					String line = (String) out.get(i);
					// lineCount ends one past the dashed separator, so parsing starts at the first
					// data row; without a separator no rows are parsed.
					lineCount++;
					if (line.startsWith("---------"))
						break;
				}
			} else {
				logToErrorFile("Error:",
						"PepPrsServerTest.computeMeasures",
						"output is null:" + targetHost + " reportingName:"
								+ reportingName);
				return;
			}
				
			try {
				for (int i = lineCount; i < out.size(); i++) {
					String line1 = (String) out.get(i);
					if (line1 == null || line1.trim().length() == 0)
						continue;
					StringTokenizer str = new StringTokenizer(line1, " ");
					int ntokens= str.countTokens();
										
					String key = "";

					if (str.countTokens() == 9) // 9
					{
						String instanceNum = str.nextToken();
						String servyName = str.nextToken();
						String userId = str.nextToken();
						String qName = str.nextToken();
						// The server name is part of the key, so rows that share an instance and
						// queue but name different servers stay separate.
						key = instanceNum + "#" + servyName + "#" + qName;
						ArrayList values = new ArrayList();  
						token = str.nextToken();
						// The if governs only the assignment; the add on the following line runs
						// either way, so values always holds two entries: the first number at
						// index 0 and the second at index 1.
						if (token != null && token.length() > 0) 
							 maxProcess = checkValue(token);
							 values.add(new Double(maxProcess));

						token = str.nextToken();
						if (token != null && token.length() > 0) 
							 maxSess = checkValue(token);
							 values.add(new Double(maxSess));

						String stId = "";
						String currId = "";
						// The status is parsed but not stored, because these measures use only the
						// two numbers.
						token = str.nextToken();
						if (token != null
								&& token.trim().equalsIgnoreCase("(")) {
							stId = str.nextToken();
							currId = str.nextToken();
						} else {
							stId = token; // current status
						}
						 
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
						// Keys missing from the previous map produce no measure on this call.
						if (preHash != null && preHash.size() > 0) {
							ArrayList prevList = (ArrayList) preHash
									.get(info);
							ArrayList currList = (ArrayList) currentHash
									.get(info);
							if (prevList != null && currList != null) {
								double dbPrev = ((Double) prevList.get(0))
										.doubleValue();
								double higPrevProc = ((Double) prevList
										.get(1)).doubleValue();

								double dbCurrent = ((Double) currList
										.get(0)).doubleValue();
								double lowCurProc = ((Double) currList
										.get(1)).doubleValue();

								diffProcess = 	diffSession=  -5.0;

								// A difference is taken only when both readings are non-negative;
								// otherwise it stays -5.
								if ((dbCurrent >= 0) && (dbPrev >= 0)) 
								{
									diffProcess = dbCurrent - dbPrev;
								}
								
								if ((lowCurProc >= 0) && (higPrevProc >= 0)) 
								{
									diffSession = lowCurProc - higPrevProc;
								}
								// Each difference is divided by timeSinceLastTest. For example,
								// readings of 4 then 10 with timeSinceLastTest 3 give a difference
								// of 6 and a rate of 2; a -5 difference is divided as well.
								double min = diffProcess / timeSinceLastTest;
								double avg = diffSession / timeSinceLastTest;
								ArrayList values = new ArrayList();
								values.add(new Double(diffProcess));
								values.add(new Double(diffSession));
								values.add(new Double(min));
								values.add(new Double(avg));
																											
								if (debug) System.out
										.println("[PepPrsServerTest] Info=====" + info
												+ "=======Values========>" + values);
								// Measures are filed under the row key, so each server reports on
								// its own.
								addNewMeasure(info, values);

							}
						} else {

							// First call: each key reports four -5 values.
							ArrayList values = new ArrayList();
							values.add(new Double(-5));
							values.add(new Double(-5));
						 	values.add(new Double(-5));
						 	values.add(new Double(-5));
							if (debug) System.out
									.println("[PepPrsServerTest] Info=====" + info
											+ "=======Values========>" + values);
							addNewMeasure(info, values);
						}
					}
				}

				// The snapshot is taken after the comparison, so an exception earlier in the try
				// leaves the old map in place.
				preHash = (Hashtable) currentHash.clone();
				} catch (Exception allExcp) {
				allExcp.printStackTrace();
				logToErrorFile("Error:",
						"PepPrsServerTest.computeMeasures", "error occured:"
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
	 * Runs the test on its own, collecting every second until an exception ends the loop.
	 */
	public static void main(String args[]) {

		PepPrsServerTest serverDetails = new PepPrsServerTest(args);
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
