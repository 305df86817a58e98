/*
 * Runs an external script with the printtrans command, parses its output into transaction counts
 * per status and detail rows per status, and reports the counts as measures. The constructor
 * cleans the directory parameters, picks a Windows batch or Unix shell script from the OS name and
 * builds the command line once. Each computeMeasures call runs that command and fills ddHash
 * (status to a list of rows joined by fieldSep) and measureHash (status to a one-element count
 * list). TuxedoTransTest_DD reads ddHash by status, so detail rows exist only after
 * computeMeasures has parsed records; freeTest replaces both tables with empty ones.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class TuxedoTransTest extends GenericTest {
    private String tuxDir ="";
    private String appDir = "";
    private String tuxConfig = "";
    private String cmd = "";
    private String exeCmc ="";
    private String debugFlag ="";
    private String sys_OS ="";
	/**
	 * Two-entry environment used only for the Unix run; on Windows both entries stay null.
	 */
	private String[] envp = null;
	private boolean debug = false;
	/**
	 * The six status keys that get a zero measure when no line with that status was parsed.
	 */
	private String[] statusStr;

	public ArrayList ddList=null;
	public Hashtable ddHash=null;
	public Hashtable measureHash=null;
	/**
	 * Shared by all instances and loaded once from the agent's detail-row separator; zero length
	 * marks it as not yet loaded.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object used only for the one-time fieldSep load.
	 */
	private static String sync0 = new String("x");

    public TuxedoTransTest(String [] args)
    {

        super(args);
		setMeasureCount(1);
		isDynamicInfoTest = true;
	    tuxDir = getValueForParam("tuxdir");
        appDir = getValueForParam("appdir");
        tuxConfig = getValueForParam("tuxconfig");
		debugFlag = getValueForParam("debug");
		
        envp = new String[2];
		
		statusStr = new String[] {"TMGACTIVE","TMGABORTED","TMGTOBEABORTED","TMGCOMMITED","TMGCOMMITCALLED","TMGDECIDED"};
		
       // The literal values NULL and none, in any case, are treated like a missing parameter and
       // become empty.
       if(tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none"))
	   {
            tuxDir ="";
		}

        if(appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none"))
		{
            appDir = "";
		}

        if(tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none"))
		{
            tuxConfig = "";
		}

		// debug is true only for true or yes, ignoring case.
		if(debugFlag == null )
		{
			debug = false;
		}
		else if(debugFlag != null && ( debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
		else
		{
			debug = false;
		}

        cmd = "printtrans";
       
		// The OS name selects both the path separator and the script: backslashes and tux.bat on
		// Windows; elsewhere forward slashes, tux.sh and an explicit PATH and LD_LIBRARY_PATH.
		sys_OS = System.getProperty("os.name").toUpperCase();
 		if(sys_OS.trim().startsWith("WIN"))
		{
			tuxDir = tuxDir.replace('/','\\');
			appDir = appDir.replace('/','\\');
			tuxConfig = tuxConfig.replace('/','\\');
			exeCmc = EgInstallInfo.getInstallDir()+"\\eGurkha\\lib\\tux.bat "+tuxDir+" "+appDir+" "+tuxConfig+" "+cmd;
		}
		else
		{
			tuxDir = tuxDir.replace('\\','/');
			appDir = appDir.replace('\\','/');
			tuxConfig = tuxConfig.replace('\\','/');
			envp[0] = "PATH="+EgInstallInfo.getInstallDir()+"/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc = EgInstallInfo.getInstallDir()+"/bin/tux.sh "+tuxDir+" "+appDir+" "+tuxConfig+" "+cmd;   
		}
		// Double-checked load: the outer test skips the lock once the separator is set, and the
		// inner test stops a second thread from fetching it again after waiting on the lock.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}
	
	/**
	 * A null or empty exec result returns without adding any measure; empty output reports zero
	 * for every known status; otherwise records are parsed and counted.
	 */
	public void computeMeasures(Hashtable measures)
    {
			
		ArrayList execOutputLines = new ArrayList();
		ArrayList outputLines = null;
		ddList = new ArrayList();

		EgUtilities utilities = EgUtilities.createInstance();
		if (sys_OS.trim().startsWith("WIN"))
		{
			execOutputLines = utilities.getExecOutputLines(exeCmc);
		}
		else
		{
			execOutputLines = utilities.getExecOutputLinesForUnix(exeCmc,envp);
		}
		
		if(execOutputLines == null || execOutputLines.size() <= 0)
		{
			return;
		}
	    // Only the first element of the exec result is used, as the list of output lines.
	    outputLines = (ArrayList)execOutputLines.get(0);
		if(outputLines == null  ||  outputLines.size() == 0)
		{
			 // no transactions: report zero for every known status
			 ArrayList measureList = new ArrayList();
			 measureList.add(new Double(0));
		   
			for(int k=0;k<statusStr.length;k++){
			
				String key = statusStr[k];
			  if(debug)
			  System.out.println("[TuxedoTransTest] key====="+key+"=======measureList========>"+measureList);
			  addNewMeasure(key,measureList);
			}
		}
		else{
			
		    ddHash = new Hashtable();
			measureHash = new Hashtable();
			String lineStr = "";
			String gtrid = "";
			String group = "";
			String status = "";
			String group_count = "";
			String tempStr ="";
			try
			{
				
				// A record spans lines: a gtrid line sets the current id, then a Machine line and
				// the line after it give group, status and group count. The id carries over to
				// later Machine lines until the next gtrid line.
				for(int i =0;i<outputLines.size();i++)
				{
					
					lineStr = (String)outputLines.get(i);
					lineStr = lineStr.trim();
					if(lineStr == null || lineStr.trim().length() == 0)
					{
						continue;
					}
					else if(lineStr.indexOf("gtrid") > -1)
					{
						// Keeps the text after the last '=' on the line, e.g. 'gtrid x0 = a = b'
						// gives 'a = b' after the first cut and 'b' after the second.
						tempStr = lineStr.substring(lineStr.indexOf("=")+1).trim();
						gtrid = tempStr.substring(tempStr.lastIndexOf("=")+1).trim();
					}
					else if( lineStr.indexOf("Machine") > -1)
					{
					    // the group count is on the line following the machine line
					    String tempStr1 = (String)outputLines.get(i+1);
						tempStr1 = tempStr1.trim();
						// The group count is the text after the first ':' of the following line,
						// e.g. 'Group count: 3' gives '3'.
						tempStr = tempStr1.substring(tempStr1.indexOf("Group count")+1).trim();
						group_count = tempStr.substring(tempStr.indexOf(":")+1).trim();
						// The group is the text after the second ':' of the Machine line, up to
						// the first comma; with no comma, group keeps its value from the previous
						// record.
						tempStr =  lineStr.substring(lineStr.indexOf(":")+1).trim();
						tempStr = tempStr.substring(tempStr.indexOf(":")+1).trim();

						if(tempStr.indexOf(",") >= 0)
							group = tempStr.substring(0,tempStr.indexOf(","));

						// status is the text after the first ':' that follows 'Transaction
						// status'. If that label is missing, substring(-1) throws and the catch
						// ends parsing for the rest of the output.
						tempStr = lineStr.substring(lineStr.indexOf("Transaction status"));
						status = tempStr.substring(tempStr.indexOf(":")+1).trim();
						// Row columns are gtrid, group, status and group count, joined by fieldSep
						// in that order.
						tempStr = gtrid+fieldSep+group+fieldSep+status+fieldSep+group_count;
						if(!ddHash.containsKey(status))
						{
							ArrayList tList = new ArrayList();
							tList.add(tempStr);
							ddHash.put(status,tList);
						}
						else
						{
							ArrayList tList = (ArrayList)ddHash.get(status);
							tList.add(tempStr);
							ddHash.put(status,tList);
						}
						
						// Counts are kept as a one-element Double list so they can be passed
						// straight to addNewMeasure, e.g. a third TMGACTIVE record turns [2.0]
						// into [3.0].
						if(!measureHash.containsKey(status))
						{
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(1.0));
							measureHash.put(status,measureList);
						}
						else
						{
							ArrayList measureList = (ArrayList)measureHash.get(status);
							if(measureList != null && measureList.size() == 1)
							{
								double count = ((Double)measureList.get(0)).doubleValue();
								count += 1.0;
								measureList.clear();
								measureList.add(new Double(count));
								measureHash.put(status,measureList);
							}
								
						}
						// Skips the group-count line already read above.
						i++;
						
					}
				

				}

			}
			catch(Exception e)
			{
				// Counts gathered before a parse failure are still reported below.
				logToErrorFile("Error:","TuxedoTransTest.computeMeasures",e.toString());
			}
		 }
				// Reports each parsed status, including any outside the known six under its own
				// text, then zero for each known status not seen.
				if(outputLines != null && outputLines.size() > 0 && measureHash != null)
				{
					 for(Enumeration e=measureHash.keys();e.hasMoreElements();)
					{
						 String key = (String)e.nextElement();
						 ArrayList measureList = (ArrayList)measureHash.get(key);
						 if(key == null || measureList == null ||measureList.size() <= 0)
						 {
							 continue;
						 }
						 addNewMeasure(key,measureList);

					}

					for(int k=0;k<statusStr.length;k++){
					
						String key = statusStr[k];
					    if(measureHash != null&&!measureHash.containsKey(key))
						{
						   ArrayList measureList = new ArrayList();
						   measureList.add(new Double(0));
						   if(debug)
						   System.out.println("[TuxedoTransTest] key========="+key+"=======tempList========>"+measureList);
						   addNewMeasure(key,measureList);
						 
				        }
					}
		
					
				}
							  
    }
	/**
	 * Empties the tables the detail handler reads.
	 */
	public void freeTest()
	{
	  ddList = new ArrayList();
	  measureHash = new Hashtable();
	  ddHash = new Hashtable();
	}

    /**
     * Runs a measurement cycle every second until an exception ends the loop.
     */
    public static void main(String[] args)
	{
		TuxedoTransTest test = new TuxedoTransTest(args);
		try
		{
			while(true)
			{
                        test.computeMeasures(new Hashtable());
                        Thread.sleep(1000);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
      
    }




}
