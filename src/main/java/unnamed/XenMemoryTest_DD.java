/*
 * Writes drill-down rows for the Xen memory measures from the hashes that XenMemoryTest fills in
 * computeMeasures, then uploads them. Free_memory_dd handles the "+control_domain" method id by
 * parsing the stored ps output lines, and the "+xen_server" id by formatting the stored domain
 * rows. Vm_used_memoryPct_dd formats the guest rows held in vmDDHash. The test's is56Mgr flag
 * decides whether a memory-in-MB column is included. A null methodId returns before uploading, and
 * any other id uploads even when no row was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenMemoryTest_DD extends EgTest_DD
{

	/**
	 * Replaced on every drill-down call by the test object passed in.
	 */
	private XenMemoryTest testObj = null;
	private boolean uploadStatus = false;

	public XenMemoryTest_DD(String tmpDir)
	{
		super(tmpDir);
	}

	public void Free_memory_dd(String methodName,String measureName,
								String targetHost,String reportingName,
								String portNo,String siteName,
								String methodId,String msmtHost,
								String msmtTime,String state,
								EgTest tstObj)
	{
		testObj = (XenMemoryTest)tstObj;
		Hashtable ddHash = testObj.ddHash;
        if (methodId == null)
            return;
 
        if (methodId.equalsIgnoreCase("+control_domain"))
        {
               
                if (ddHash.containsKey("control_domain"))
                {
                ArrayList commandOutput = (ArrayList)ddHash.get("control_domain");
                if(commandOutput ==null || commandOutput.size() ==0)
                {
                     System.out.println("[XenMemoryTest_DD] output for control domain is null");
                     return;
                }
                ArrayList gdList =  commandOutput;
                int pArraySize = gdList.size(); //will give number of processes
                String tmpValue ="";
                int cnt = 0;
                // At most ten process rows are added, and skipped lines do not count toward the
                // ten.
                for ( int l =0; l < pArraySize && cnt < 10 ;l++ )
                {
                     tmpValue = gdList.get(l).toString().trim();
                     StringTokenizer st = new StringTokenizer(tmpValue," ");

                     //The line should have at least 3 tokens
                     if (st.countTokens() >= 3)
                     {

                        // Skips any line containing "PID", which includes the ps header line.
                        if (tmpValue.indexOf("PID") > -1)
                            continue;
                        // Tokens follow the ps format pmem,pid,rss,args, so pidVal holds the first
                        // column. A non-numeric value skips the line, and a value of zero or less
                        // ends the loop.
                        String pidVal = st.nextToken();
                        try
                        {
                            double tmpDouble = Double.parseDouble(pidVal);
                            if (tmpDouble <= 0.0)
                                break;
                        }
                        catch(Exception ex)
                        {
                            continue;
                        }
                        String memPct = st.nextToken();
                        String rssStr = st.nextToken();
                        double memMB = 0.0;
                        try
                        {
                            // rss from ps is in kilobytes. An unparsable value leaves 0, and a
                            // positive value is converted to megabytes; e.g. 204800 becomes 200.0.
                            memMB = Double.parseDouble(rssStr);
                        }
                        catch(Exception ex)
                        {
                        }
                        if (memMB > 0)
                            memMB = memMB/1024.0;
                        // The remaining tokens are joined with single spaces to rebuild the
                        // command line.
                        String argument = st.nextToken();
                        while(st.hasMoreTokens())
                        {
                           argument += " " + st.nextToken();
                        }

                        String tmpArgs = "";
                        // Column order is memPct, pidVal, megabytes and command line, and the
                        // megabytes column is dropped when is56Mgr is set.
                        if (!testObj.is56Mgr)
                            tmpArgs = memPct + fieldSep + pidVal + fieldSep + memMB + fieldSep + argument;
                        else
                            tmpArgs = memPct + fieldSep + pidVal + fieldSep + argument;

                        if (Double.parseDouble(pidVal) > 0.0)
                        {
                            addLine(tmpArgs);
                            cnt++;
                        }
                    }
                }
                }
        }
        else if (methodId.equalsIgnoreCase("+xen_server") && ddHash.containsKey("xen_server"))
        {
                ArrayList commandOutput = (ArrayList)ddHash.get("xen_server");
                if(commandOutput ==null || commandOutput.size() ==0)
                {
                     System.out.println("[XenMemoryTest_DD] output for xen memory is null");
                     return;
                }
		ArrayList dataList =  commandOutput;
		int pArraySize = dataList.size(); //will give number of processes
                String domId = "";
		String memUsePct = "";
                String memUseMB = "";
		String vmName = "";
		for ( int l =0; l < pArraySize ;l++ )
		{
			ArrayList tmpList = (ArrayList)dataList.get(l);
                        if (tmpList == null || tmpList.size() < 4)
                            continue;
			// Each row is a Long id, a Double percentage, a Double used memory and a String name,
			// as built by getDD4XenMemoryUtilization; a row with fewer than four items is skipped.
			domId = ((Long)tmpList.get(0)).longValue() + "";
			memUsePct = ((Double)tmpList.get(1)).doubleValue() + "";
                        memUseMB = ((Double)tmpList.get(2)).doubleValue() + "";
			vmName = (String)tmpList.get(3);
			String tmpArgs = "";
                        // The used-memory column is dropped when is56Mgr is set.
                        if (!testObj.is56Mgr)
                           tmpArgs = domId + fieldSep + memUsePct + fieldSep + memUseMB + fieldSep + vmName;
                        else
                            tmpArgs = domId + fieldSep + memUsePct + fieldSep + vmName;
				addLine(tmpArgs);
		}
	}        
    	// The upload runs even when no row was added, and a failure is printed and logged.
    	try
    	{
    		uploadStatus = uploadResults(methodName,measureName,reportingName,
    							 portNo,siteName,methodId,
    							 msmtHost,msmtTime,state);
    	}
    	catch(Exception ex)
    	{
		ex.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
    	}
    }
    public void Vm_used_memoryPct_dd(String methodName,String measureName,
                                String targetHost,String reportingName,
                                String portNo,String siteName,
                                String methodId,String msmtHost,
                                String msmtTime,String state,
                                EgTest tstObj)
    {
	testObj = (XenMemoryTest)tstObj;
	Hashtable vmDDHash = testObj.vmDDHash;
	 if (methodId == null)
            return;
        // Only "+xen_server" produces rows, taken from the list that getVMMemoryUsed stored.
        if (methodId.equalsIgnoreCase("+xen_server") && vmDDHash.containsKey("xen_server"))
        {
                ArrayList commandOutput = (ArrayList)vmDDHash.get("xen_server");

		if(commandOutput ==null || commandOutput.size() ==0)
		{
  	                System.out.println("[XenMemoryTest_DD] output for vm memory is null");
		        return;
		}
		 ArrayList dataList =  commandOutput;
                int pArraySize = dataList.size(); //will give number of processes
                String memPctNum = "";
                String memUseMB = "";
                String vmName = "";
                for ( int l =0; l < pArraySize ;l++ )
                {
                        ArrayList tmpList = (ArrayList)dataList.get(l);
                        if (tmpList == null || tmpList.size() < 3)
                            continue;
                        // Each row is percentage, used memory and VM name; a row with fewer than
                        // three items is skipped.
                        memPctNum = ((Double)tmpList.get(0)).doubleValue() + "";
			memUseMB = ((Double)tmpList.get(1)).doubleValue() + "";
                        vmName = (String)tmpList.get(2);
                        String tmpArgs = memPctNum + fieldSep + memUseMB + fieldSep + vmName;
                        addLine(tmpArgs);
                }
        }
        try
        {
                uploadStatus = uploadResults(methodName,measureName,reportingName,
                                                         portNo,siteName,methodId,
                                                         msmtHost,msmtTime,state);
        }
        catch(Exception ex)
        {
		ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading");
        }
   }

	


    public static void main(String[] args)
    {


    }
}
