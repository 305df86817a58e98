package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

//helper methods of VmgWinSvcStatusTest
public class VmgWinSvcStatusTestHelper
{
    /**
     * Parsed results are written into the public tables of this test and passed to its
     * addNewMeasure.
     */
    private VmgWinSvcStatusTest test = null;


    public VmgWinSvcStatusTestHelper(VmgWinSvcStatusTest test)
    {
        this.test = test;
    }



    public boolean validateVmGuest(VmGuest vmGuest)
    {
        if (vmGuest == null)
        {
            System.out.println("[" + getClass().getName() +
                                "][VmGuest is null.............]");
            return false;
        }
        return true;
    }



    public boolean validateOutput(ArrayList result, String vmName)
    {
        if (result == null)
        {
            System.out.println("[" + getClass().getName() +
                                "][out is null for " + vmName +"]");
            return false;
        }
        if (result.size() == 0)
        {
            System.out.println("[" + getClass().getName() +
                                            "][size of out is 0 for " +
                                vmName +
                                                                                                    "]");
            return false;
        }
        //otherwise, check for error messages.
        boolean retVal = true;
        // A line that starts with one of these error prefixes, after trimming, makes the whole
        // output invalid, even if other lines are valid.
        for (int i=0; i < result.size(); i++)
        {
            String line = ((String)result.get(i)).trim();
            // The match is case-sensitive and checks the start of the line only.
            if ( (line.startsWith("Failed to")) ||
                 (line.startsWith("The system cannot")) ||
                 (line.startsWith("Couldn't connect")) )
            {
                retVal = false;
                break;
            }
        }
        
        return retVal;
    }


    
    /**
     * This method parses the output of the command used to get services,
     * counts the configured services by startup type and running state and
     * stores the matching lines in the hashtables of the test.
     *
     * @param result  The output of the command which was executed to extract the 
     *                service information from the VMware Guest.
     * @param params  The VmGuest object is stored under the key "vmg".
     */
    public void parseWindowsOutput(ArrayList result, Hashtable params)
    {
        VmGuest vmGuest = (VmGuest)params.get( "vmg" );
        if ( !validateVmGuest(vmGuest))
            return;
        
        if ( !validateOutput(result, vmGuest.getVmName()) )
            return;
  
        //first get the descriptor to report
        String descToReport = test.getDescriptorToReport(vmGuest);
        
        //each valid line has at least 5 tokens separated by ";",
        //starting with Service Name;Status;StartupType
        
        int numLines = result.size();
        if (numLines <= 0)
            return;
        
        //lines of the configured auto and manual services, all and not running
        ArrayList autoSvcRunningList = new ArrayList();
        ArrayList manualSvcRunningList = new ArrayList();
        ArrayList autoSvcNotRunningList = new ArrayList();
        ArrayList manualSvcNotRunningList = new ArrayList();
        
        double avgOfConfigSvc = 0.0;
        double avgNumOfConfigSvcConfigured     = 0.0;
        double avgNumOfConfigSvcAuto        = 0.0;
        double avgNumOfConfigSvcManual      = 0.0;
        double avgNumOfConfigSvcAutoNotRunning   = 0.0;
        double avgNumOfConfigSvcManualNotRunning  = 0.0;
        double avgTotalServicesNotRunning = 0.0;
        
        int startIdx = 0;
        
        String line = "";
        
        for (int mainCnt = startIdx; mainCnt<numLines; mainCnt++)
        {
            line = (String)result.get(mainCnt);
            if ( (line == null) || (line.trim().length() == 0) )
                continue;
            line = line.trim();
            StringTokenizer tokens = new StringTokenizer(line, ";");
            
            // Lines with fewer than 5 ";" fields are ignored. StringTokenizer also merges empty
            // fields, so a line such as "a;;b;c;d" counts as only 4 tokens.
            if (tokens.countTokens() >= 5)  //this one may be a valid line.
            {
                String serviceName = tokens.nextToken().trim();
                String status = tokens.nextToken().trim();
                String startupType = tokens.nextToken().trim();
                // The 4th and 5th fields are read only so that the token count is checked. They
                // are not used here.
                tokens.nextToken().trim();
                tokens.nextToken().trim();

                
                //check against the list of configured services.
                //if it is in the list, then check for auto/manual
                if (!test.configServicesHash.containsKey(serviceName.toLowerCase()))
                    continue;
                avgNumOfConfigSvcConfigured++;
                
                // A configured service whose startup type is neither auto nor manual still counts
                // as configured, but it goes into no list and counts in no not-running total.
                if (startupType.equalsIgnoreCase("auto"))
                {
                    avgNumOfConfigSvcAuto++;
                    // Although the name says running, this list holds every configured auto
                    // service, running or not, and it is stored as the auto present table.
                    autoSvcRunningList.add(line);
                }else if (startupType.equalsIgnoreCase("manual"))
                {
                    avgNumOfConfigSvcManual++;
                    manualSvcRunningList.add(line);
                }
                
                // Any status other than "Running", ignoring case, counts as not running.
                if (!status.equalsIgnoreCase("Running"))
                {
                    if (startupType.equalsIgnoreCase("auto"))
                    {
                        avgNumOfConfigSvcAutoNotRunning++;
                        avgTotalServicesNotRunning++;
                        autoSvcNotRunningList.add(line);
                    }else if (startupType.equalsIgnoreCase("manual"))
                    {
                        avgNumOfConfigSvcManualNotRunning++;
                        avgTotalServicesNotRunning++;
                        manualSvcNotRunningList.add(line);
                    }
                }
            }
        }
        
        // The first measure is the number of configured services, whether or not they appear in
        // the output. For example, with 3 configured services of which 2 are found, the first two
        // values are 3 and 2.
        avgOfConfigSvc  = test.configServicesHash.size();
        
        // The tables are keyed by the descriptor to report. The detailed-diagnosis class looks
        // them up by the sender name without its first character, so the two must match.
        test.autoSvcPresentHash.put(descToReport, autoSvcRunningList);
        test.manualSvcPresentHash.put(descToReport, manualSvcRunningList);
        test.autoSvcNotRunningHash.put(descToReport, autoSvcNotRunningList);
        test.manualSvcNotRunningHash.put(descToReport, manualSvcNotRunningList);
        
        // The order of the measures is fixed: configured, found, auto, manual, auto not running,
        // manual not running, total not running.
        ArrayList avgData = new ArrayList();
        avgData.add(new Double(avgOfConfigSvc));
        avgData.add(new Double(avgNumOfConfigSvcConfigured));
        avgData.add(new Double(avgNumOfConfigSvcAuto));
        avgData.add(new Double(avgNumOfConfigSvcManual));
        avgData.add(new Double(avgNumOfConfigSvcAutoNotRunning));
        avgData.add(new Double(avgNumOfConfigSvcManualNotRunning));
        avgData.add(new Double(avgTotalServicesNotRunning));
        
        //now add measures
        test.addNewMeasure(descToReport, avgData);
    }
}
