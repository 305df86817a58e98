/*
 * Collects five work-item queue counters for the Citrix server performance object, either through
 * an in-process JNI counter reader or by running EgPerfmon.exe and parsing one line of its output.
 * computeMeasures first sets isExec from the Separate_process parameter, falling back to OS
 * detection. It then takes the local path or, for agentless monitoring, the remote perfmon path,
 * and finally reports one row through addNewMeasure. The JNI reader lives in egPerfUtil across
 * calls until stopTest releases it, and checkCt spaces out the remote check for the executable.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
  * This class is to monitor different counters for the MetaFrame Citrix Presentation Server object
  */
public class CtxWorkItemTest extends GenericTest 
{
	private static final String obj = "Citrix MetaFrame Presentation Server";

	/**
	 * The order here sets the order of the reported measures, and execCmd names the same counters
	 * in the same order.
	 */
	private static final String[] counters = new String[]
	{
        "Resolution WorkItem Queue Executing Count",
        "Resolution WorkItem Queue Ready Count",
        "WorkItem Queue Executing Count",
        "WorkItem Queue Pending Count",
        "WorkItem Queue Ready Count"
	};
	
    private EgJNIUtil egPerfUtil = null;	
    /**
     * Counts remote executable runs: the remote existence check runs only while this is 0, and it
     * returns to 0 once it reaches a threshold from getRandom.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 15;
    private String execStr = null;
    private boolean isExec = false;
    private int noOfcount = 1;
    private int interval = 1;   
	private String realCmd = "";
	/**
	 * The quoted object name followed by each quoted counter name, appended after the sample count
	 * and interval on the EgPerfmon.exe command line.
	 */
	private static String execCmd = "\"Citrix MetaFrame Presentation Server\" "+
    							"\"Resolution WorkItem Queue Executing Count\" "+
    							"\"Resolution WorkItem Queue Ready Count\" "+
    							"\"WorkItem Queue Executing Count\" "+
								"\"WorkItem Queue Pending Count\" "+
							    "\"WorkItem Queue Ready Count\"";


    /**
       * Constructor for this class
       * @param parameters - array of arguments
       */
    public CtxWorkItemTest(String[] parameters) 
    {
        super(parameters);
        setMeasureCount(5);   	
        isDynamicInfoTest = true;
        
    	// Read once here; computeMeasures interprets the value on every call.
    	execStr = getValueForParam("Separate_process") ;
    	
    	// Local command line: install dir, lib, EgPerfmon.exe, then noOfcount and interval, both
    	// 1, then execCmd.
    	realCmd = EgInstallInfo.getInstallDir() +"\\lib\\"+"EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;
    }
    
    /**
       * Computes the metrics for this plug in and reports them
       * @param targetResults - table of counters
       */ 
    public void computeMeasures(Hashtable targetResults) 
	{
    	boolean nbtChecked = false;
    	// Null, "none", "null" or "auto" leave the choice to OS detection: an OS name containing
    	// "2003" selects the JNI reader, and anything else, including a null name, selects the
    	// executable. "true" or "yes" force the executable, and any other value forces JNI.
    	if (execStr == null || 
    			execStr.equalsIgnoreCase("none") ||	execStr.equalsIgnoreCase("null") || execStr.equalsIgnoreCase("auto"))
    	{	
    		String osName = "";
    		if (! meAgentless) 
    		{
    			WindowsOsHelper osHelper = new WindowsOsHelper(reportingName, meAgentless);
    			osName = osHelper.setOs();
    		}
    		else 
    		{
    			// Agentless detection needs nbtName from checkNbt; nbtChecked stops the perfmon
    			// branch below from calling it again.
    			checkNbt();
    	        nbtChecked = true;
    	        if (nbtName == null)
    	        {
    	            System.out.println("Failed to get NbtName for "+targetHost);
    	            // Drops any WindowsOsHelper.osNameHash entry for reportingName before
    	            // stopping, so no row is added on this run.
    	            WindowsOsHelper.osNameHash.remove(reportingName);
    	            stopTest();
    	            return;
    	        }
    			
    			WindowsOsHelper osHelperObj = new WindowsOsHelper(nbtName,reportingName,meAgentless);
    			osName = osHelperObj.setOs();
    		}
    		if (osName != null && osName.indexOf("2003") > -1) 
    		{
    		  	isExec = false;
    	  	}
    		else 
    		{
    	        isExec = true;
    		}
       	}
    	else if (execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes"))
    	{
    		isExec = true;
    	}
    	else 
    	{
    		isExec = false;
    	}
    	
     	double[] measuredValues = null;
		ArrayList aOutList = null;
		// The agent collects locally. Agentless collection happens only when isPerfmon is set;
		// otherwise measuredValues stays null and -5 values are reported.
		if (!meAgentless) 
		{
			if (isExec)
			{
				aOutList = EgUtilities.createInstance().getExecOutputLines(realCmd);
				System.out.println("[CtxWorkItemTest] aOutList "+aOutList);
			}
			else 
			{
	            // Created lazily and reused on later calls until stopTest sets it back to null.
	            if (egPerfUtil == null) 
	            	egPerfUtil = new EgJNIUtil();
	            measuredValues = egPerfUtil.getCounterValue(obj, counters);
			}            
        }
        else if (isPerfmon) 
        {
            if (!nbtChecked) 
            {
            	checkNbt();
            	if (nbtName == null)
            	{
            		System.out.println("Failed to get NbtName for "+targetHost);
                    stopTest();
                    return;
            	}
            }	
            
			if (isExec)
			{
	            String exeFile = null; 
	            XCmdGeneric xCmd = new XCmdGeneric(nbtName);		
					
				String localCmd = EgInstallInfo.getInstallDir()+"/lib/" + "EgPerfmon.exe";         
				try 
				{
					// The executable is looked for, and copied if absent, only when checkCt is 0.
					// Any exception from the check or copy is printed, and the remote command
					// below still runs.
					if (checkCt == 0)
					{
						if(!xCmd.checkForExeOnRemote("EgPerfmon.exe"))
						{
							xCmd.copyExeToRemote(localCmd, true);
						}	
					}
					checkCt++;
					// With a threshold of, say, 15, the check runs once and then is skipped for
					// the next 14 calls.
					if (checkCt >= getRandom(maxCheckCt))
		            {
		              checkCt = 0;   
		            }	
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}		
				
                String command = EgInstallInfo.getXCmdRemoteDirectory()+"EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;			
                aOutList = xCmd.executeRemoteCommand(command);				
			}
			else
			{
	            if (egPerfUtil == null) 
	            {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
	            }

	            if (egPerfUtil != null) 
	            	measuredValues = egPerfUtil.getCounterValue(obj, counters, nbtName,"perfmon");            	
			}	
			
		}
		
		if (isExec)
		{
			if (aOutList != null && aOutList.size() >= 2)
			{
				aOutList = (ArrayList)aOutList.get(0);  // the first element holds the output lines
			}
			if (aOutList != null && aOutList.size()>0)
			{
				int aOutListSize = aOutList.size();
				for (int i=0; i< aOutListSize; i++)
				{
					String outVal = (String)aOutList.get(i);
					if (outVal != null){
						outVal=outVal.trim();	
						// Only a line starting with "No_Instances=" is parsed, and a later
						// matching line overwrites an earlier one. For example,
						// "No_Instances=3#0#12#1#4" yields the values 3, 0, 12, 1, 4. With fewer
						// than five '#'-separated tokens, measuredValues is left as it was.
						if(outVal.startsWith("No_Instances="))
						{
							String counterStr = outVal.substring(outVal.indexOf("=")+1);
							StringTokenizer stk = new StringTokenizer(counterStr, "#");
							if (stk.countTokens() >= 5)
							{
								measuredValues  = new double[5];	
								int j=0;
								while (stk.hasMoreTokens())
								{
									measuredValues [j] = EgLangInfo.getDoubleValue((stk.nextToken()));
									j++;
								}	
							}	
						}	
					}	
				}
			}	
		}
		
        ArrayList measure = new ArrayList();

        // With no values, the JNI reader is released and -5 is reported for each of the five
        // counters, so a row is still added.
        if (measuredValues == null) {
            stopTest();
            for (int counter = 0; counter < counters.length; counter++) {
                measure.add(new Double(-5));
            }
        }
        else {
            for (int counter = 0; counter < measuredValues.length; counter++) {
                measure.add(new Double(measuredValues[counter]));
            }
        }
        addNewMeasure(measure);
    }

    /**
       * Stops the monitoring session
       */
    public void stopTest() 
    {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
   
    /**
       * Method to get the random number for the checkCount
       * @param nLimit- number from which random to be generated
       * @return long the generated random
       */	
    public long getRandom(int nLimit)
    {
      // The result lies between 0.5 and 1.5 times nLimit. For nLimit 15 and a random factor of
      // 0.5, this gives 7.5 + 0.5 * 15 = 15.0, returned as 15.
      double dLimit = (double) nLimit;
      dLimit = dLimit * 1.5;
      double dMinLimit = (double) nLimit;
      dMinLimit = dMinLimit * 0.5;
      double dRandom = dMinLimit+(EgMainAgent.getRandom()*(dLimit-dMinLimit));
      return (long)dRandom;
    }
    
    public static void main(String arg[])
    {
    	// Runs a single collection with the command-line arguments as test parameters.
    	CtxWorkItemTest cwit = new CtxWorkItemTest(arg);
    	cwit.computeMeasures(new Hashtable());
    }
}
