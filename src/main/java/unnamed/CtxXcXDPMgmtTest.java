/*
 * Runs a PowerShell script, either directly or through eGRunAS.exe under configured credentials,
 * and turns its output lines into three counts: started actions, pending actions and actions
 * running past a threshold. The constructor reads the credentials and the threshold from test
 * parameters. computeMeasures rebuilds the three public row lists that CtxXcXDPMgmtTest_DD reads
 * to upload detail lines, so the detail methods see whatever the last computeMeasures or freeTest
 * left. Each output line is split on "#~#" into twelve fields, and only rows whose state is
 * Started or Pending are kept.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDPMgmtTest extends GenericTest {

     /**
      * Each credential stays empty unless its parameter is non-blank and is not "Null" or "None"
      * in any case; an empty username makes computeMeasures run the script directly.
      */
     private String username = "";
     private String password = "";                      
     private String domainName = "";    

     /**
      * Threshold in milliseconds; the constructor replaces it with the Long_running_action_in_secs
      * parameter times 1000.
      */
     private long longRunningAction = 10*60*1000;  //10 min         

     /**
      * Rows of twelve strings in the order parseActionsDD in CtxXcXDPMgmtTest_DD reads them; one
      * row object can sit in both the started or pending list and the long-running list.
      */
     public ArrayList startedActionsDDList = new ArrayList();
     public ArrayList pendingActionsDDList = new ArrayList();
     public ArrayList longRunningActionsDDList = new ArrayList();
    
    public CtxXcXDPMgmtTest(String[] data) {
        super(data);
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest=true;        

	String tempName = getValueForParam("Username");	
	if(tempName != null && tempName.trim().length() > 0 && !tempName.trim().equalsIgnoreCase("Null") && !tempName.trim().equalsIgnoreCase("None")){
		username = tempName.trim();
		// A usable username also sets the static discovery flag in AgentDiscovery.
		AgentDiscovery.isToRunDiscovery=true;
	}

	String Password = getValueForParam("Password");				
	if(Password != null && Password.trim().length() > 0 && !Password.trim().equalsIgnoreCase("Null") && !Password.trim().equalsIgnoreCase("None")){
		password = Password.trim();		
	}

	String Domain = getValueForParam("Domain");
	if(Domain != null && Domain.trim().length() > 0 && !Domain.trim().equalsIgnoreCase("Null") && !Domain.trim().equalsIgnoreCase("None")){		
		domainName = Domain.trim();
	}

	String longRunningActionParam = getValueForParam("Long_running_action_in_secs");				
	// For example "300" gives 300000; zero or negative keeps the default, and a non-number resets
	// it to ten minutes.
	if(longRunningActionParam != null && longRunningActionParam.trim().length() > 0){	
		try{
			long tempLong = Long.parseLong(longRunningActionParam.trim());
			if(tempLong > 0 ){
				longRunningAction = tempLong*1000;
			}
		}catch(Exception e){
			longRunningAction = 10*60*1000;
		} 			
	}


    }

    public void freeTest()
    {
		// Fresh empty lists, so detail uploads after this find no rows.
		startedActionsDDList = new ArrayList();
		pendingActionsDDList = new ArrayList();
		longRunningActionsDDList = new ArrayList();
    }

	
    public void computeMeasures(Hashtable siteOutputHash)
    {
		try
		{
			// Returns before the lists are rebuilt or any measure is added.
			if( meAgentless ) return;

			startedActionsDDList = new  ArrayList();
			pendingActionsDDList = new  ArrayList();
			longRunningActionsDDList = new  ArrayList();

			String scriptLoc = EgInstallInfo.getInstallDir() + "/lib/XcXenDesktopPowerMgmt.ps1";

			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptLoc = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XcXenDesktopPowerMgmt.ps1";
			}

			ArrayList allData = null;
			ArrayList data = null;
			EgUtilities util = EgUtilities.createInstance();    
			// With a username, the script runs through eGRunAS.exe with the encrypted password and
			// the domain; the execution policy is RemoteSigned when signed scripts are enabled,
			// else ByPass, matching the script path chosen above.
			if(username.length() > 0){
				String executionPolicy = "ByPass";
				if(EgMainAgent.isPSSignedScriptEnabled){				
					executionPolicy = "RemoteSigned";
				}

				String command = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + username +" "+ EgCrypt.oldencrypt(password) + " "+domainName +" powershell.exe -InputFormat none -ExecutionPolicy "+executionPolicy+" -command ";

				allData = util.getExecOutputLinesFromeGRunas(command + "\""+scriptLoc+"\"");  

			}else{      
					allData = util.getExecOutputLinesForPSCommand(scriptLoc);
			}

			// The result is read as output lines at index 0 and error lines at index 1; fewer than
			// two entries means no measures this run.
			if(allData == null ||  allData.size()< 2) {				
				return;
			}

			ArrayList errorData = (ArrayList) allData.get(1);
			// Any error output at all ends the run after logging, even when index 0 holds rows.
			if(errorData != null && errorData.size() > 0 ){
					String strErrorData = errorData.toString();			
					logToErrorFile("ERROR","CtxXcXDPMgmtTest","Could not execute powershell command. Please ensure that Citrix Powershell SDK is installed.");
					logToErrorFile("ERROR","CtxXcXDPMgmtTest",strErrorData);					
					return;
			}

			data = (ArrayList) allData.get(0);
			if(data == null ||  data.size()== 0) return;

			int startedCount = 0;
			int pendingCount = 0;
			int longRunningCount = 0;

			// Both stay -5 when ElapsedTime is blank, not a number or not positive, and both are
			// reset for each kept row so no value carries over from the row before.
			double taskProgress = -5;
			double elapsedTime = -5;
			for(int i=0,size=data.size(); i< size; i++) {
				String line = (String) data.get(i);
				if(line == null || line.trim().length()==0) continue;
				ArrayList tokens = myTokenizer(line.trim(),"#~#");
				// Lines with fewer than twelve tokens are dropped; tokens past the twelfth are
				// ignored.
				if(tokens == null || tokens.size()< 12) continue; 

				String ActionName                 = (String) tokens.get(0);   
				String RequestedBy                = (String) tokens.get(1);    
				String CreatedBy                  = (String) tokens.get(2);
				String DeliveryGroupName          = (String) tokens.get(3);                
				String TaskState                  = (String) tokens.get(4);
				String StartTime                  = (String) tokens.get(5);
				String EndTime                    = (String) tokens.get(6);
				String MachinesAssigned           = (String) tokens.get(7);
				String TotalNoOfFailures          = (String) tokens.get(8);
				String NoOfContinuousFailures     = (String) tokens.get(9);
				String ErrorMessage               = (String) tokens.get(10);
				String ElapsedTime                = (String) tokens.get(11);				

				if(TaskState == null || TaskState.trim().length() ==0) continue;

				TaskState = TaskState.trim();
				// Rows in any other state are skipped and count toward nothing, not even
				// long-running.
				if(TaskState.equalsIgnoreCase("Started") || TaskState.equalsIgnoreCase("Pending")){
					taskProgress = -5;
					elapsedTime = -5;
					if(ElapsedTime != null && ElapsedTime.trim().length() > 0){
						try{
							elapsedTime = Double.parseDouble(ElapsedTime.trim());
						}catch(Exception e){
							elapsedTime = -5;
						}
					}
					// For example ElapsedTime 90000 gives 90.0; this value, stored as text such as
					// "90.0" or "-5.0", replaces the raw elapsed time as the row's twelfth entry.
					if(elapsedTime > 0) taskProgress = elapsedTime/1000;
				}else{
					continue;
				}

				ArrayList onedata = new ArrayList();
				onedata.add(ActionName);
				onedata.add(RequestedBy);
				onedata.add(CreatedBy);
				onedata.add(DeliveryGroupName);
				onedata.add(TaskState);	
				onedata.add(StartTime);
				onedata.add(EndTime);
				onedata.add(MachinesAssigned);
				onedata.add(TotalNoOfFailures);	
				onedata.add(NoOfContinuousFailures);
				onedata.add(ErrorMessage);	
				onedata.add(taskProgress+"");					
		
				if(TaskState.equalsIgnoreCase("Started")){
					startedCount++;
					this.startedActionsDDList.add(onedata);			
				}else if(TaskState.equalsIgnoreCase("Pending")){
					pendingCount++;
					this.pendingActionsDDList.add(onedata);			
				}

				// The raw ElapsedTime is compared with the millisecond threshold, so with the
				// default 600000 a row at 720000 counts here as well as under its state; -5 never
				// qualifies.
				if(elapsedTime >= longRunningAction){
					longRunningCount++;					
					longRunningActionsDDList.add(onedata);							
				}				
			}

			ArrayList vlist = new ArrayList();					
			
			// Measure order: started, pending, long-running.
			vlist.add(new Double(startedCount));
			vlist.add(new Double(pendingCount)); 
			vlist.add(new Double(longRunningCount)); 

			addNewMeasure(vlist);

		}catch( Exception ex ){
			String errmsg = EgInstallInfo.getStackTraceAsString(ex) ;
			logToErrorFile("ERROR",entity,errmsg);
			System.out.println("[" + entity + "] Exception occured in computeMeasure(-) :" + ex.getMessage());
		}
    }

    /**
     * Splits on the whole delimiter string and trims each token; "a#~# b #~#" gives "a", "b" and
     * an empty last token. Null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String str, String delimeterStr) {
        ArrayList list = new ArrayList();
        try {
            if (str == null || str.length() == 0) {
                return list;
            } else {
                int pos = -1;
                int PREV = 0;
                pos = str.indexOf(delimeterStr);
                while (pos >= 0) {
                    String linestr = str.substring(PREV, pos);
                    list.add(linestr.trim());
                    PREV = pos + delimeterStr.length();
                    pos = str.indexOf(delimeterStr, PREV);
                }
                list.add(str.substring(PREV).trim());
            }

        } catch (Exception ex) {
            System.out.println("[" + entity + "] Exception occured in myTokenizer(-) :" + ex + ", str: " + str);
        }
        return list;
    }
}
