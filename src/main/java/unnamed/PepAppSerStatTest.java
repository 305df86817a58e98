/*
 * Polls a server listing by running an external script with the configured admin home, domain and
 * the printserver command. It parses each nine-token row into name, TCP, DMS, PID, status and two
 * numbers, keyed by name and PID. Each call compares the numbers with the previous call's snapshot
 * in preHash, formats one separator-joined detail line per server and sorts it into one of four
 * public lists by status. PepAppSerStatTest_DD reads those lists, so computeMeasures must run
 * before it. From the second parsed call on, the four list sizes are also reported as one measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

class PepAppSerStatTest extends GenericTest

{
	/**
	 * Admin home directory passed as the script's first argument; a missing value, "NULL" or
	 * "none" becomes empty, and its slashes are turned to the host's separator.
	 */
	private String psAdmin_home = "";

	private String domain = "";

	private String cmd = "";

	private String exeCmc = "";

	private String sys_OS = "";

	private String[] envp = null;

	/**
	 * Snapshot of the last parsed rows, mapping name:pid to the seven-element list; null until the
	 * first parse, so the first call reports only placeholders.
	 */
	private Hashtable preHash = null;

	/**
	 * Separator for detail lines, shared by all instances; empty means not yet loaded, and the
	 * constructor fills it once under syncLock.
	 */
	private static String fieldSep = new String ("");

	private String ddLine = "";

	static private String syncLock = new String ("x");

	/**
	 * Rebuilt on each computeMeasures call; the four lists are public because PepAppSerStatTest_DD
	 * reads them to upload detail rows.
	 */
	public ArrayList activeList = new ArrayList();

	public ArrayList inActiveList = new ArrayList();

	public ArrayList idleList = new ArrayList();

	public ArrayList runningList = new ArrayList();

    /**
     * Cleared after the first call that finishes parsing, so status counts are skipped on that
     * first call, when no deltas exist yet.
     */
    private boolean isFirstTime = true;

	public PepAppSerStatTest (String[] args)

	{
		super(args);

		setMeasureCount(4);

		isDynamicInfoTest = true;

		psAdmin_home = getValueForParam("psAdmin_home");

		domain = getValueForParam("domain");

		envp = new String[2];

		if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL")
				|| psAdmin_home.equalsIgnoreCase("none"))
			psAdmin_home = "";

		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none"))
			domain = "";

		// The outer test skips the lock once the separator is set; the inner test stops a thread
		// that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0)
			synchronized (syncLock)
			{
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo ("agent").getDDSeparator1();
			}

		cmd = "printserver";
		sys_OS = System.getProperty("os.name").toUpperCase();

		// Picks the batch or shell script and fixes path separators for the host OS; the command
		// is built once here and reused on every poll.
		if (sys_OS.trim().startsWith("WIN"))
		{
			//check for windows
			psAdmin_home = psAdmin_home.replace('/', '\\');
			exeCmc = EgInstallInfo.getInstallDir()
					+ "\\lib\\peoplesoft.bat " + psAdmin_home + " " + domain
					+ " " + cmd;
		} else
		{
			psAdmin_home = psAdmin_home.replace('\\', '/');
			envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc = EgInstallInfo.getInstallDir() + "/bin/peoplesoft.sh "
					+ psAdmin_home + " " + domain + " " + cmd;
		}
		System.out.println(reportingName + ":" + entity + ":" + portNo + "  Constructor");

	}

	public void computeMeasures(Hashtable results)

	{
		Hashtable currentHash = null;

		System.out.println(reportingName + ":" + entity + ":" + portNo + " Inside computeMeasures ");

		System.out.println(reportingName + ":" + entity + ":" + portNo + " psAdmin_home " + psAdmin_home);

		System.out.println(reportingName + ":" + entity + ":" + portNo + ":" + portNo + " domain " + domain);

		System.out.println(reportingName + ":" + entity + ":" + portNo + " cmd " + cmd);

		double metric1=-5.0, metric2=-5.0;

		String status ="";

		int headerLines = 0;

		ArrayList measureList = null;

		String key="";

		int indx =0 ;

		int rowIndex = 0;


		// New lists on each call, so the upload methods see only servers from the latest poll.
		activeList = new ArrayList();
		inActiveList = new ArrayList();
	       idleList = new ArrayList();
		runningList = new ArrayList();

		System.out.println(reportingName + ":" + entity + ":" + portNo + "  command    === > : " +exeCmc);

		EgUtilities utl = EgUtilities.createInstance();

		ArrayList outLines;

		if (sys_OS.trim().startsWith("WIN"))
		{
			outLines = utl.getExecOutputLines(exeCmc);
		} else
		{
			System.out.println(reportingName + ":" + entity + ":" + portNo + "  sys_OS :" + sys_OS
					+ ", so  calling getExecOutputLines");
			outLines = utl.getExecOutputLines(exeCmc);
		}


		// get the outLines
		if (outLines == null || outLines.size() == 0)
		{
			logToErrorFile("Error:", "PepAppSerStatTest.computeMeasures",
					"PepAppSerStatTest Server details measures not available");

			System.out.println(reportingName + ":" + entity + ":" + portNo + " Error in executing the command ..." + exeCmc);

			return;
		}

		// getExecOutputLines returns stdout lines at index 0 and stderr lines at index 1.
		ArrayList outList= (ArrayList)outLines.get(0);

		ArrayList errorList= (ArrayList)outLines.get(1);

		System.out.println(reportingName + ":" + entity + ":" + portNo + "  out  =====>" + outList);
		System.out.println(reportingName + ":" + entity + ":" + portNo + "  err  =====>" + errorList);

		if (outList == null || outList.size() == 0)
		{
			logToErrorFile("Error:", "PepAppSerStatTest.computeMeasures",
					"output is null:" + targetHost +" reportingName:"+ reportingName  );

			return;
		}


		// count the headerlines
		for (indx = 0; indx < outList.size(); indx++)

		{
			String curLine = (String) outList.get(indx);

			headerLines++;

			if (curLine.startsWith("---------"))
				break;
		}

		currentHash = new Hashtable ();

		try

		{

			for (rowIndex = headerLines; rowIndex < outList.size(); rowIndex++) {
			   measureList = new ArrayList ();

				String curLine = (String) outList.get(rowIndex);

				if (curLine == null || curLine.trim().length() == 0)
					continue;

				StringTokenizer strTok = new StringTokenizer(curLine, " ");

				int totalTokens = strTok.countTokens();

				// Only rows with exactly nine space-separated tokens are parsed: name, TCP, DMS,
				// PID, two numbers, then either a bare status or "(", status and one more token;
				// other rows are ignored.
				if (totalTokens == 9)

				{

					String name = strTok.nextToken();

					String tcp = strTok.nextToken();

					String dms = strTok.nextToken();

					String pid = strTok.nextToken();

					measureList.add(name);

					measureList.add(tcp);

					measureList.add(dms);

					measureList.add(pid);

					// Keyed on name and PID, so a server that shows a new PID starts a fresh entry
					// with no previous value.
					key = name+":"+pid;
					System.out.println(reportingName + ":" + entity + ":" + portNo + "  info  =====>" + key);


					String str = strTok.nextToken();

					if (str != null && str.length() > 0)
						metric1 = checkValue(str);

					str = strTok.nextToken();

					if (str != null && str.length() > 0)
						metric2 = checkValue(str);

					str = strTok.nextToken();

					// For the tokens "( Idle )" the status becomes Idle and the closing token is
					// consumed; otherwise the seventh token itself is the status.
					if (str != null && str.trim().equalsIgnoreCase("("))
					{
						status = strTok.nextToken();

						strTok.nextToken();

					} else

						status = str;

					measureList.add(status);
						
					measureList.add(new Double (metric1));

					measureList.add(new Double (metric2));

					// List layout: 0 name, 1 TCP, 2 DMS, 3 PID, 4 status, 5 and 6 the two numbers;
					// the delta code below reads indexes 5 and 6.
					currentHash.put(key, measureList);

					System.out.println(reportingName + ":" + entity + ":" + portNo + "  info  =====> : " + key+ ",  measureList  :" +measureList);

				}

			}

			if(currentHash != null && currentHash.size() > 0) {

				Set keySet = currentHash.keySet();

				Iterator itr = keySet.iterator();

				while (itr.hasNext())
				{
					key = (String)itr.next();

					if (preHash != null && preHash.size() > 0)
					{
						ArrayList preList = (ArrayList)preHash.get(key);

						ArrayList curList = (ArrayList)currentHash.get(key);

						// A server absent from the previous poll is skipped this time, so it lands
						// in no list until the next call.
						if (preList == null || curList == null)

							continue;

						double preMetric1, preMetric2, curMetric1, curMetric2, pegMetric1 = -5, pegMetric2 = -5;

						preMetric1 = ((Double)preList.get(5)).doubleValue();

						preMetric2 = ((Double)preList.get(6)).doubleValue();

						curMetric1 = ((Double)curList.get(5)).doubleValue();

						curMetric2 = ((Double)curList.get(6)).doubleValue();


						// Deltas stay -5 unless both readings parsed: previous 120 and current 150
						// give 30, while a previous -5 keeps -5.
						if ((curMetric1 >= 0 && preMetric1 >= 0))
							pegMetric1 = curMetric1 - preMetric1;

						if ((curMetric2 >= 0 && preMetric2 >= 0))
							pegMetric2 = curMetric2 - preMetric2;

						String name = (String)curList.get(0);

						String tcp = (String)curList.get(1);

						String dms =(String)curList.get(2);

						String pid =(String)curList.get(3);
					
						status= (String)curList.get(4);

						ddLine = name + fieldSep + tcp + fieldSep + dms+ fieldSep + pid+ fieldSep
										+ status+ fieldSep + pegMetric1 + fieldSep + pegMetric2;
	
						// Matching ignores case; any status other than Active, Idle, Inactive or
						// Dead counts as running.
						if(status.equalsIgnoreCase("Active"))
							activeList.add(ddLine);
						else if(status.equalsIgnoreCase("Idle"))
							idleList.add(ddLine);
						else if(status.equalsIgnoreCase("Inactive") || status.equalsIgnoreCase("Dead"))
							inActiveList.add(ddLine);
						else
							runningList.add(ddLine);

					} else
					{
						// No previous snapshot: each server adds four -5 placeholders as a
						// measure.
						measureList = new ArrayList();
					
						measureList.add(new Double (-5));

						measureList.add(new Double (-5));


						measureList.add(new Double (-5));

						measureList.add(new Double (-5));

						System.out.println(reportingName + ":" + entity + ":" + portNo + "  info1  =====>" + key +"  Measure  :" +measureList );					

						addNewMeasure(measureList);
					}
				}
			}

			// Taken after the comparison, so the next call diffs against this poll.
			preHash = (Hashtable) currentHash.clone();
			
		    if (!isFirstTime) {
		
				// Counts go in the order active, running, idle, inactive.
				ArrayList countList = new ArrayList ();

				countList.add(new Double (activeList.size()));

				countList.add(new Double (runningList.size()));

				countList.add(new Double (idleList.size()));		

				countList.add(new Double (inActiveList.size()));

				addNewMeasure (countList);

				System.out.println(reportingName + ":" + entity + ":" + portNo + "  First time  =====>" +countList );

			}
	        	// Reached only when parsing finished with no exception and no early return.
	        	isFirstTime = false;
		} catch (Exception e)

		{

			System.out.println(reportingName + ":" + entity + ":" + portNo + ",Exception :" + e);
			
			e.printStackTrace();
			
			logToErrorFile("Error:", "PepAppSerStatTest.computeMeasures",
					"error occured:" + targetHost + " reportingName:"
							+ reportingName + " errormsg:" + e.toString());

		}

	} // end of compute measures

	/**
	 * Parses a token as a double, returning -5 when it is not numeric, so "12.5" gives 12.5 and
	 * "n/a" gives -5; the delta code treats -5 as missing.
	 */
	public double checkValue(String str)
	{
		double metric = -5;
		try
		{

			metric = Double.parseDouble(str);

		} catch (Exception ex)
		{
			metric = -5;
		}

		return metric;

	}

	/*
	 * Runs the test once a second for manual testing.
	 */

	public static void main(String[] args)

	{

		PepAppSerStatTest temp = new PepAppSerStatTest(args);

		try
		{
			Hashtable hashTable = new Hashtable();

			while (true)

			{
				// Loops until an exception escapes, such as an interrupted sleep; parsing errors
				// are caught inside computeMeasures, so polling goes on.
				temp.computeMeasures(hashTable);

				Thread.sleep(1000);
			}

		} catch (Exception e)

		{
			e.printStackTrace();
		}

		return;
	}

}
