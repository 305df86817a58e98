package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Counts registered devices by state: active, just registered, locked, wipe requested and wipe
 * completed. Up to 51 devices per state are kept for the detailed lists.
 */
public class ShareFileDevTest extends GenericTest
{

    /**
     * The detail lists grow across cycles until freeTest replaces them.
     */
    ArrayList WipeRequestedList = new ArrayList();

    ArrayList WipeCompletedList = new ArrayList();

    ArrayList allLockList = new ArrayList();

    ArrayList justRegisterDeviceList = new ArrayList();

    ArrayList ddActiveDevicesList = new ArrayList();
    
	public String subdomain = ""; // variable that stores subdomain name
	
	public String subdomainStr = ""; // variable that stores subdomain name 

    public String username = "";  /// variable that stores username 

    public String password = "";  /// variable that stores password  

    public String clientId = "";  /// variable that stores clientId 

    public String clientSecret ="";    /// variable that stores clientSecret

    public String hostname = ""; 

    String ssl = "true"; // variable that stores the value of whether the host entered is https or not

    public long daysInput = 0L;  // variable that accepts the days entered in the back end

    private String prxyHst=""; 

    private String prxyPort="";  

    private String prxyUsr=""; 

    private String prxyPass="";   

    ShareFileCommon devBase = null; 

    public ShareFileDevTest(String argv[])
    {
        super(argv);
        setMeasureCount(measureCount);    // calling the setMeasureCount method
        isNewDynamicInfoTest = true;       // for making the test as a new Dynamic Information Test
        needAgentlessDD = true; 
        username = getValueForParam("emailID");  
        password = getValueForParam("password");  
        ssl = getValueForParam("ssl"); 
        // Long.parseLong throws on a missing or non-numeric "days" value, so construction fails
        // rather than defaulting.
        daysInput = Long.parseLong(getValueForParam("days"));
        prxyHst = getValueForParam("proxy_Host"); 
        prxyPort = getValueForParam("proxy_Port");
        prxyUsr = getValueForParam("proxy_Username");
        prxyPass = getValueForParam("proxy_Password");     
		int indS = targetHost.indexOf(".");
		
		// The subdomain is the host text before the first dot. With no dot, or a dot at index 0,
		// the whole host is used.
		if(indS>0)
		{
			subdomainStr=targetHost.substring(0, indS);		
		
		} else {
			
			subdomainStr=targetHost;
			
		}

        if(this.targetHost != null && targetHost.length() > 0)      // to form the hostname based on that https or http
        {
            // Only "true" or "yes", in any case, selects https. Any other value, including a
            // missing one, uses http.
            if(this.ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))     
            {            
                this.hostname = (new StringBuilder()).append("https://").append(this.targetHost).toString();
                subdomain = (new StringBuilder()).append("https://").append(this.subdomainStr).toString();                
            } else
            {
                this.hostname = (new StringBuilder()).append("http://").append(this.targetHost).toString();
                subdomain = (new StringBuilder()).append("http://").append(this.subdomainStr).toString();                
            }
        }

        IniFile eGtestsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
        clientId=eGtestsIni.getValue("SHAREFILEIDS", "clientID");     // client ID is stored by the user in the eg_tests.ini file
        clientSecret=eGtestsIni.getValue("SHAREFILEIDS", "secretID");     // secret Id  is stored by the user in the eg_tests.ini file
        
        if(username == null || username.length() == 0 || (password == null || password.length() == 0))   //to check whether the username and password are entered and sent for data collection to the agent
        {
        	logToErrorFile(this.entity, "Error", "ShareFile - Please enter username and password");
        }
        
        devBase = new ShareFileCommon();
    
    }
    
    /**
     * To get the details about the recorded Device modification from the last recorded time to till date for a User.
     * @param htab
     */
    

    public void computeMeasures(Hashtable htab)
    {
        try
        {            
        	devBase.setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass); // Set proxy details
            String authentication_Status = devBase.authenticate(hostname, clientId, clientSecret, username, password);   //Checks whether the authentication is done and the token is generated
            StringTokenizer stk = new StringTokenizer(authentication_Status, "~!~");     //The Returned value is seperated by the seperator ~!~
                
            if(stk.countTokens() >= 2)
            {
                String status = stk.nextToken();  // 1st one will be the status of authentication
                stk.nextToken();  //2nd one will be the error message, if any
                if(status.equalsIgnoreCase("true"))  //compares whether the status is true or not
                {
                    String accessToken = stk.nextToken();	//this is the accessToken used for making all rest calls 
                    // Keys are login names. Each value is a list of device records joined with
                    // "~!~".
                    Hashtable allDeviceMap = devBase.getDeviceDetails(accessToken, subdomain);                   
                    double totalDeviceCount = 0.0D;
                    double locked_Count = 0.0D;
                    double wipe_Requested_Count = 0.0D;
                    double wipe_Completed_Count = 0.0D;
                    double active_device_Count = 0.0D;
                    double just_Registered_Count = 0.0D;
                    
                    if(allDeviceMap!=null && allDeviceMap.size()>0)
                    {
                        Set entries = allDeviceMap.keySet();
                        for(Iterator itr = entries.iterator(); itr.hasNext();)
                        {
                            String loginString = (String)itr.next();                            
                            if(loginString != null)
                            {
                                ArrayList full_Data = (ArrayList)allDeviceMap.get(loginString);                             
                                if(full_Data!=null && full_Data.size()>0)
                                {
                                    // Every record counts toward the total, including records with
                                    // too few tokens to be classified below.
                                    totalDeviceCount += full_Data.size();
                                    int dataSize = full_Data.size();
                                    for(int i = 0; i < dataSize; i++)
                                    {                                                                                
                                        ArrayList nodesVisited = new ArrayList();
                                        String singleArrayList = (String)full_Data.get(i);   // the value received is one data at a time
                                       
                                        StringTokenizer stk1 = new StringTokenizer(singleArrayList, "~!~");
                                        // A record needs eight tokens in this order: id, wipe
                                        // requested, locked, wipe completion date, last sync, last
                                        // active, just registered, login. A field that contains
                                        // '~' or '!' shifts every later field.
                                        if(stk1.countTokens() >= 8)
                                        {
                                            String DeviceID = stk1.nextToken();
                                            String WipeRequested = stk1.nextToken();
                                            String isLocked = stk1.nextToken();
                                            String WipeCompletionDate = stk1.nextToken();
                                            String LastSynchDate = stk1.nextToken();
                                            String LastActiveDate = stk1.nextToken();
                                            String justRegisted = stk1.nextToken();
                                            String login = stk1.nextToken();
                                            String deviceUser = "";
                                            if(login!=null && login.length()>0){
                                            // A login in the form "Last, First" becomes "First
                                            // Last". With fewer than two parts it becomes "no name
                                            // no name".
                                            StringTokenizer lstk = new StringTokenizer(login, ",");
                                            String lastLogin = "no name";
                                            String firstLogin = "no name";
                                            if(lstk.countTokens() >= 2)
                                            {
                                                 lastLogin = lstk.nextToken().trim();
                                                 firstLogin = lstk.nextToken().trim();                                            
                                            }
                                            deviceUser =  (new StringBuilder()).append(firstLogin).append(" ").append(lastLogin).toString();
                                            }
                                            // A detail row has the form
                                            // "DeviceID~!~login~!~LastActiveDate~!~First Last".
                                            String appendedStr = (new StringBuilder()).append(DeviceID).append("~!~").append(loginString).append("~!~").append(LastActiveDate).append("~!~").append(deviceUser).toString();
                                            nodesVisited.add(appendedStr);
                                                                                     
                                            //to get the Id's of the devices which has requested wipe
                                           
                                            if(WipeRequested.equalsIgnoreCase("true"))    
                                            {
                                                // The limit is checked before the count is
                                                // increased, so values 0 through 50 pass and up to
                                                // 51 rows are kept. The count itself keeps rising.
                                                if(wipe_Requested_Count <= 50D)
                                                {
                                                    WipeRequestedList.addAll(nodesVisited);
                                                }
                                                wipe_Requested_Count++;
                                            } else
                                            if(WipeCompletionDate.equalsIgnoreCase("noValue") && LastSynchDate.indexOf("1900-01-01") == -1)   // to get the Device Ids of those devices whose wipe is completed                                           
                                            {
                                                if(wipe_Completed_Count <= 50D)
                                               {
                                                    WipeCompletedList.addAll(nodesVisited);
                                               }
                                                wipe_Completed_Count++;
                                            }	                                            
                                            
                                            if(isLocked.equalsIgnoreCase("true"))     // to get whose status is locked                                     
                                           {
                                                if(locked_Count <= 50D)
                                               {
                                                    allLockList.addAll(nodesVisited);
                                               }
                                                locked_Count++;
                                           }	                                            
                                            
                                            // A device counts as active when its last active time
                                            // is later than the cutoff that devBase derives from
                                            // the test time and daysInput.
                                            if(devBase.shareFileRunTimeForInputDateTIme(LastActiveDate) > devBase.convertegTestDateTimeToShareFileFormat(daysInput, testDateAndTime))                                                                                                
                                            {
                                               
                                                if(active_device_Count <= 50D)    // to get the Id of those devices which has been active during the last X days
                                               {
                                                    ddActiveDevicesList.addAll(nodesVisited );
                                               }
                                                active_device_Count++;
                                               
                                            }
                                          
                                            if(justRegisted.equalsIgnoreCase("true"))     // to get the details of the just registed devices from the Shared File                                                                                             
                                            {
                                                if(just_Registered_Count <= 50D)
                                                {
                                                    justRegisterDeviceList.addAll(nodesVisited);
                                                }
                                                just_Registered_Count++;
                                            }                                                            
                                        }
                                    }                                            
                                }
                            }
                        }
                        // Measure order is active, just registered, locked, wipe requested, wipe
                        // completed, total. Nothing is published when the device map is null or
                        // empty.
                        ArrayList allMeasures = new ArrayList();
                        allMeasures.add(new Double(active_device_Count)); 
                        allMeasures.add(new Double(just_Registered_Count));
                        allMeasures.add(new Double(locked_Count));
                        allMeasures.add(new Double(wipe_Requested_Count));
                        allMeasures.add(new Double(wipe_Completed_Count));
                        allMeasures.add(new Double(totalDeviceCount));
                                                                                                        
                        addNewMeasure(allMeasures);            
                    }            
                        
                }
            }
        }
        catch(Exception _ex)
        {        	
            String stack_Trace = EgInstallInfo.getStackTraceAsString(_ex);
            logToErrorFile("Error", entity, stack_Trace);
        }
    }



	public void freeTest() {
		 // Fresh lists stop detail rows from one cycle carrying into the next.
		 WipeRequestedList = new ArrayList();
		 WipeCompletedList = new ArrayList();
		 allLockList = new ArrayList();
		 justRegisterDeviceList = new ArrayList();
		 ddActiveDevicesList = new ArrayList();

	}
       

}
