/*
 * Sums the rows of the external script's pq output for each combination of the first, second and
 * seventh columns, and reports four totals for each. The constructor builds the command once for
 * the current platform. computeMeasures runs it, skips the header through the dashed line and
 * splits each row into space-separated tokens. It converts four of them to numbers and adds them
 * into a Hashtable keyed dsid#type#status. Each key then becomes one measure set.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class PepPrsQueueTest extends GenericTest 
{	
        private String psAdmin_home = "";
		private String domain = "";
		private String cmd = "";
		private String exeCmc = "";
		private String debugFlag = "";
		private String sys_OS = "";
		private String envp[] = null;
		private boolean debug = false;

	public PepPrsQueueTest(String args[]) 
	{
		super(args);
		// Four measures per key: parity, long wait, status value and status flag, in that order.
		setMeasureCount(4);
		isDynamicInfoTest = true;

		psAdmin_home = getValueForParam("psAdmin_home");
		domain = getValueForParam("domain");
		debugFlag = getValueForParam("debug");
		envp = new String[2];

		// A null value, or NULL or none in any case, is treated as an empty parameter.
		if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none")) {
			psAdmin_home = "";
		}

		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
			domain = "";
		}

		if (debugFlag == null) {
			debug = false;
		} else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
			debug = true;
		} else {
			debug = false;
		}
		
	    cmd  = "pq";
		
		sys_OS = System.getProperty("os.name").toUpperCase();
		// The platform choice here must match the one in computeMeasures, which uses envp only on
		// non-Windows systems.
		if (sys_OS.trim().startsWith("WIN")) {
			
			psAdmin_home = psAdmin_home.replace('/','\\');
			
			exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " "+ domain + " " + cmd; 
		}
		else {
			
			psAdmin_home = psAdmin_home.replace('\\','/');

			/* Set the PATH and library path for the script */
			envp[0] = "PATH=" +EgInstallInfo.getInstallDir() + "/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";

			exeCmc = EgInstallInfo.getInstallDir() + "/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain + " " + cmd;
		}
		
	}
	/**
	get Measures/Values for The InPut Command Reviewd from Given Client
	*/
	@Override
	public void computeMeasures(Hashtable measures)
	{
		
	    Hashtable h_measures = new Hashtable();
		ArrayList measuresList;

		int count = 0;
		// Maps each key to its four running totals as Doubles; it is local, so the totals restart
		// on every run.
		Hashtable queueInfoList = new Hashtable();
		
			// Create an Instance of the EgUtilities Object
			EgUtilities utilClass = EgUtilities.createInstance();

			// Local Variables for this Method

			ArrayList outLines = new ArrayList();
			if (sys_OS.trim().startsWith("WIN")) {
				/* Call the method in egUtilities */
				outLines = utilClass.getExecOutputLines(exeCmc);
			}
			else {
				outLines = utilClass.getExecOutputLinesForUnix(exeCmc,envp);
			}	
			// Check if the outLines are null 
			if ( outLines == null || outLines.size() == 0) {
				logToErrorFile("Error:",  "PepPrsQueueTest.computeMeasures","output is null:"+targetHost+" reportingName:"+reportingName) ;
				System.out.println( "[PepPrsQueueTest] Error in executing the command ..." + exeCmc);
				return;
			}

			// Local Variables CurretlngQueues for this Method

			 ArrayList tmpArray = (ArrayList)outLines.get(0);    

			if (tmpArray == null || tmpArray.size() == 0) {
				logToErrorFile("Error:",  "PepPrsQueueTest.computeMeasures","output is null:"+targetHost+" reportingName:"+reportingName) ;
				return;
			}
		// The header scan leaves count one past the first line starting with nine dashes, e.g. 3
		// when that line is third. Without such a line, count reaches the list size and nothing is
		// summed.
		int j=0;
		int i=0;
			// skip the header up to and including the dashed separator line
			for(j=0;j<tmpArray.size();j++)
			{
			   String line = (String)tmpArray.get(j);
			   count++;
			   if (line.startsWith("---------")) {
				 break;
				}
			}

		try{
			// For All CurrentlngQueues
				for( i=count;i<tmpArray.size();i++)
				{
					String line = (String)tmpArray.get(i);
					// Blank rows and rows that are only ">" are skipped.
					if ( line == null || line.trim().length() == 0 || line.trim().equals(">")
						|| line  == null || line.trim().length() <= 0 ) 
					{
						continue;
					}
					
					StringTokenizer st = new StringTokenizer(line.trim()," ");
					int tokenCount = st.countTokens();
					double parity = -5;
					double long_wait = -5;
					double status_val = -5;
					double status_flag = -5;

					String dsid = "";
					String type = "";
					String parityStr = "";
					String longWaitStr = "";
					String statusValStr = "";
					String statusFlagStr = "";
					String status = "";
					// Only a row with exactly seven tokens is split into fields; other rows skip
					// this step but still go through the summing below.
					if(tokenCount == 7)
					{
						dsid = st.nextToken();
						type = st.nextToken();
						parityStr = st.nextToken();
						longWaitStr = st.nextToken();
						statusValStr = st.nextToken();
						statusFlagStr = st.nextToken();
						status = st.nextToken();
					
					}

					// key of form dsid#type#status
					String compoundKey = dsid + "#" + type + "#" + status;
					// The -5 starting values are always replaced here; a non-numeric token becomes
					// 0 through convertDouble instead of stopping the run.
					parity = convertDouble(parityStr);
					long_wait = convertDouble(longWaitStr);
					status_val = convertDouble(statusValStr);
					status_flag = convertDouble(statusFlagStr);
					
					// rows with the same key are summed up
					if (queueInfoList.containsKey(compoundKey)) 
					{
						// Rows with the same key are added column by column, so parities 1 and 3
						// give 4; a new list replaces the old one under the key.
						ArrayList list = (ArrayList)queueInfoList.get(compoundKey);
						double h_parity = (Double)list.get(0);
						double h_long_wait = (Double)list.get(1);
						double h_status_val = (Double)list.get(2);
						double h_status_flag = (Double)list.get(3);

						ArrayList newList = new ArrayList();
						newList.add(new Double(h_parity+parity));
						newList.add(new Double(h_long_wait+long_wait));
						newList.add(new Double(h_status_val+status_val));
						newList.add(new Double(h_status_flag+status_flag));
						queueInfoList.put(compoundKey, newList);
					}
					else
					{
						ArrayList list = new ArrayList();
						list.add(new Double(parity));
						list.add(new Double(long_wait));
						list.add(new Double(status_val));
						list.add(new Double(status_flag));
						queueInfoList.put(compoundKey, list);
					}
				}

				
				if( queueInfoList != null)
				{
					
					// Hashtable enumeration order is unspecified, so measure sets are added in no
					// fixed order.
					for (Enumeration e = queueInfoList.keys(); e.hasMoreElements();) 
					{
						info = (String)e.nextElement(); 
						measuresList = (ArrayList)queueInfoList.get(info);
					
						System.out.println("[PepPrsQueueTest]info====>"+info+"value===>"+measuresList);
						addNewMeasure(info,measuresList);
					}
					
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				logToErrorFile("Error:",  "PepPrsQueueTest.computeMeasures","error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+e.toString()) ;
			}
	}

	
	/**
	  * Parses a String as a double, 0 if it is not a number
	  */
	private double convertDouble(String tmp) 
	{
		// Any parse failure, including null input, returns 0: "12.5" gives 12.5, and "n/a" gives
		// 0.
		double value = 0;
		try {
			value = Double.parseDouble(tmp);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}


	public static void main(String args[])
	{
		PepPrsQueueTest EgT = new PepPrsQueueTest(args);
		// This first call is outside the try, so an exception it throws ends main before the loop
		// starts.
		EgT.computeMeasures(new Hashtable());
		try {
			for (;;) {
				EgT.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
