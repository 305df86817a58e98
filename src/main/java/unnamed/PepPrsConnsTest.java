/*
 * Counts connection blocks printed by an external script and keeps one field-separated detail line
 * for each block. The constructor builds the command line for the current platform once. Each
 * computeMeasures call runs that command and scans the output for lines equal to "Originator". It
 * pulls seven values from the lines after each such line and reports the number of blocks as the
 * single measure. The detail lines go into the public orginDDArray, which PepPrsConnsTest_DD reads
 * afterwards, so computeMeasures has to run before that detail pass.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

class PepPrsConnsTest extends GenericTest
{

        private String psAdmin_home = "";
		private String domain = "";
		private String cmd = "";
		private String exeCmc = "";
		private String debugFlag = "";
		private String sys_OS = "";

		private String envp[] = null;
		/**
		 * A new list is made on each run that reaches the parsing stage, so an early return leaves
		 * the previous run's lines in place.
		 */
		public ArrayList orginDDArray = null;

		private boolean debug = false;
		/**
		 * Static, so every instance shares it; it joins the seven values of a detail line.
		 */
		private static String fieldSep = new String("");
		/**
		 * Lock object that guards the one-time load of fieldSep.
		 */
		private static String sync0 = new String("x");

	public PepPrsConnsTest(String args[]) {
		
		super(args);
		setMeasureCount(1);
		isDynamicInfoTest = true;

		psAdmin_home = getValueForParam("psAdmin_home");
		domain = getValueForParam("domain");
		debugFlag = getValueForParam("debug");
		
		envp = new String[2];

		// A missing parameter, or the word NULL or none in any case, becomes an empty home path.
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
		
	    cmd  = "printconn";

		
		sys_OS = System.getProperty("os.name").toUpperCase();

		// Windows runs the .bat under lib with a backslash path; other systems run the .sh under
		// bin, and only there is envp filled with PATH and LD_LIBRARY_PATH.
		if (sys_OS.trim().startsWith("WIN")) {
			
			psAdmin_home = psAdmin_home.replace('/','\\');
			
			exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " "+ domain + " " + cmd; 
		}
		else {
			
			psAdmin_home = psAdmin_home.replace('\\','/');

			/* Set the PATH and library path for the script */
					
			envp[0] = "PATH=" +EgInstallInfo.getInstallDir() + "/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";

			exeCmc = EgInstallInfo.getInstallDir() +"/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain + " " + cmd;
			
		}

		// The outer check skips the lock once the separator is set, and the inner check stops a
		// thread that waited on the lock from loading it again.
		if(fieldSep.length() == 0){
			synchronized(sync0){
				if(fieldSep.length() == 0){
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
		
	}
	/**
	get Measures/Values for The InPut Command Reviewd from Given Client
	*/
	@Override
	public void computeMeasures(Hashtable measures)
	{   
		String info = " " ;

		ArrayList measureList = new ArrayList();

		
			/* Create an Instance of the EgUtilities Object */
			EgUtilities utilClass = EgUtilities.createInstance();

			/* Local Variables for this Method ... */
			ArrayList outLines;
			
			if (sys_OS.trim().startsWith("WIN")) {
				/* Call the method in egUtilities */
				outLines = utilClass.getExecOutputLines(exeCmc);
			}
			else {
				outLines = utilClass.getExecOutputLinesForUnix(exeCmc,envp);
			}
			
			/* Check if the outLines are null */
			if ( outLines == null || outLines.size() == 0) {
				logToErrorFile("Error:",  "PepPrsConnsTest.computeMeasures","PepPrsConnsTest Connection details measures not available") ;
				System.out.println(" [PepPrsConnsTest] Error in executing the command ..." + exeCmc);
				return;
			}

			int count = 0;
			// Only the first element of the result, the list of output lines, is read.
			ArrayList tmpArray = (ArrayList)outLines.get(0);    

			if (tmpArray == null || tmpArray.size() == 0 ) {
				logToErrorFile("Error:",  "PepPrsConnsTest.computeMeasures","Connection measures not available:"+targetHost+" reportingName:"+reportingName) ;
				return;
			}
			orginDDArray = new ArrayList();
		try{
			for(int i=0;i<tmpArray.size();i++)
			{
				String line = ((String)tmpArray.get(i)).trim();

				if (line == null || line.trim().length() == 0) {
					continue;
				} else if (line.equalsIgnoreCase("Originator") ) {
					// the connection details follow the Originator line
						
					String DataConnected =  (String)tmpArray.get(i+1);//Date
					// The block has a fixed layout: date, name and IP address on the three lines
					// after the header, one line skipped, then four values on lines five to eight.
					// A block cut short throws an index error, which the catch below logs, and no
					// count is reported.
					String OriName =  (String)tmpArray.get(i+2);//Originator Name
					String IpAddress =  (String)tmpArray.get(i+3);//IP address 

					// Each value is the text after the first colon, trimmed: "PID: 1234" gives
					// "1234" and "Name: a:b" gives "a:b". A line with no colon is kept whole,
					// because indexOf returns -1.
					DataConnected =  DataConnected.substring(DataConnected.indexOf(":") + 1).trim();
					OriName  =  OriName.substring(OriName.indexOf(":") + 1).trim();//Originator Name
					IpAddress =  IpAddress.substring(IpAddress.indexOf(":") + 1).trim();//IP address 
					
					String RTEKey =  (String)tmpArray.get(i+5);
					String PID =  (String)tmpArray.get(i+6);
					String PwdKey =  (String)tmpArray.get(i+7);
					String ConAlis =  (String)tmpArray.get(i+8);

					RTEKey =  RTEKey.substring(RTEKey.indexOf(":") + 1).trim();
					PID =  PID.substring(PID.indexOf(":") + 1).trim();
					PwdKey =  PwdKey.substring(PwdKey.indexOf(":") + 1).trim();
					ConAlis =  ConAlis.substring(ConAlis.indexOf(":") + 1).trim();

					
							//Date Time||Originator Name|| IPAdress || RTEKey ||PID||PwdKey||Connection Alias

					info = DataConnected +fieldSep+
						OriName +fieldSep+
						IpAddress+fieldSep+
						RTEKey+fieldSep+
						PID+fieldSep+
						PwdKey +fieldSep +
						ConAlis;
						orginDDArray.add(info);
						count++;
				}

			}

			ArrayList value = new ArrayList();
			// Number of blocks found; it is 0 when no line matches.
			value.add(new Double(count));
			addNewMeasure(value);
			
			if(debug)
			System.out.println("[PepPrsConnsTest]measureList:=====================>"+value);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error:",  "PepPrsConnsTest.computeMeasures","error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+e.toString()) ;
		}

	}

	/**
	Reset the list of originator details
	*/	
	@Override
	public void freeTest()
	{

		orginDDArray = new ArrayList();

	}

	public static void main(String args[])
	{
		PepPrsConnsTest EgT = new PepPrsConnsTest(args);
		try {
			// Stand-alone run that measures once a second until an exception occurs.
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
