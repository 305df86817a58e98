/*
 * Reports four measures for each data row of the external script's printjdbcconnpool output. The
 * constructor builds the command once for the current platform. computeMeasures runs it, skips the
 * header through the dashed line, then splits each following row on spaces. For each row it adds
 * one measure set, named by the second and first columns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class PepPrsJdbcConnTest extends GenericTest 
{
		private String psAdmin_home = "";
		private String domain = "";
		private String cmd = "";
		private String exeCmc = "";
		private String debugFlag = "";
		private String sys_OS = "";
		private String envp[] = null;

		private boolean debug = false;

	public PepPrsJdbcConnTest(String args[]) {

		super(args);
		setMeasureCount(4);
		isDynamicInfoTest = true;


		psAdmin_home = getValueForParam("psAdmin_home");
		domain = getValueForParam("domain");
		debugFlag = getValueForParam("debug");

		envp = new String[2];
		

		
		// A null parameter, or NULL or none in any case, becomes an empty string.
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

		cmd  = "printjdbcconnpool";

		sys_OS = System.getProperty("os.name").toUpperCase();
		// Windows gets the .bat under lib with backslash paths; other systems get the .sh under
		// bin, with envp supplying PATH and LD_LIBRARY_PATH.
		if (sys_OS.trim().startsWith("WIN")) {
			
			psAdmin_home = psAdmin_home.replace('/','\\');
			
			exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " "+ domain + " " + cmd; 
		}
		else {
			/* Set the PATH and library path for the script */
					
			envp[0] = "PATH=" +EgInstallInfo.getInstallDir() + "/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";

			psAdmin_home = psAdmin_home.replace('\\','/');
				
			exeCmc = EgInstallInfo.getInstallDir() + "/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain + " " + cmd;
		}
		
	}
	/**
	get Measures/Values for The InPut Command Reviewd from Given Client
	*/
	@Override
	public void computeMeasures(Hashtable measures)
	{

		int count = 0;
		ArrayList measureList = new ArrayList();


			/* Create an Instance of  Object */
			EgUtilities utilClass = EgUtilities.createInstance();

			/* Local Variables for this Method */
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
				logToErrorFile("Error:",  "PepPrsJdbcConnTest.computeMeasures","Jdbc connection details measures not available:"+targetHost+" reportingName:"+reportingName) ;
				System.out.println( "[PepPrsJdbcConnTest] Error in executing the command ..." + exeCmc);
				return;
			}

			/* Local Variables for this Method */
			ArrayList tmpArray = (ArrayList)outLines.get(0);    

			// Empty output ends the run without the log entry that a failed command gets.
			if (tmpArray == null || tmpArray.size() == 0) {
				return;
			}
		// count ends one past the dashed line, so parsing starts on the row after it: with "Name"
		// and "-----" as the first two lines it becomes 2. If no line starts with nine dashes,
		// count equals the list size and no row is parsed.
		int i=0;
		
		// skip the header up to and including the dashed separator line
		for(i=0;i<tmpArray.size();i++)
			{
			   String line = (String)tmpArray.get(i);
			   count++;
			   if (line.startsWith("---------")) {
				 break;
				}
			}

		try{
			for(i=count;i<tmpArray.size();i++)
			{
				String line = (String)tmpArray.get(i);

			//set the value in the tokenizer
			StringTokenizer st = new StringTokenizer(line," ");
			
			int token_count = st.countTokens();
			// Rows with fewer than six tokens are skipped, and tokens after the sixth are ignored.
			if (token_count < 6) {
				continue;
			}
			
			ArrayList token = new ArrayList();
			String OCPNt = "";
			String Maxct = "" ;
			String Capact = "" ;
			String Inuct = "" ;
			String Waitct = "" ;
			String info = "";
								
							 // Column order: name, prefix of the descriptor, a skipped column,
							 // capacity, in use, waiting.
							 OCPNt = st.nextToken();
							 Maxct = st.nextToken();
							st.nextToken();
							Capact = st.nextToken();
							 Inuct = st.nextToken();
							 Waitct = st.nextToken();

							// The descriptor is the second column, a colon, then the first, e.g.
							// "5:POOLA" for a row starting "POOLA 5".
							info = Maxct +":"+OCPNt;

							// A non-numeric column throws NumberFormatException, caught below,
							// which also stops the remaining rows.
							double capac = Double.valueOf(Capact).doubleValue();
							// Percentage of capacity left after subtracting waiting: capacity 10
							// with 2 waiting gives (10 - 2) / 10 * 100 = 80. A capacity of 0 gives
							// NaN or infinity from double division, not an exception.
							double capacphr = ((capac - Double.valueOf(Waitct).doubleValue()) / capac )*100;
							// Measure order is in use, capacity, waiting, then the percentage,
							// matching the four measures set in the constructor.
							token.add(new Double(Inuct));
							token.add(new Double(Capact));
							token.add(new Double(Waitct));
							token.add(new Double(capacphr));

							if(debug)
							System.out.println("[PepPrsJdbcConnTest] Info ======>"+info+ "MeasureList=====>"+token);

							addNewMeasure(info,token);


			}

			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error:",  "PepPrsJdbcConnTest.computeMeasures","error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+e.toString()) ;

			}
	}

	public static void main(String args[])
	{
		PepPrsJdbcConnTest EgT = new PepPrsJdbcConnTest(args);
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
