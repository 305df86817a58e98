package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Reports the capacity and availability of each storage zone disk type, as one measure row per
 * zone and type.
 */
public class ShareFileCloudTest extends GenericTest
{

   
	public String subdomain = ""; // variable that stores subdomain name
	
	public String subdomainStr = ""; // variable that stores subdomain name 

    public String username = "";  /// variable that stores username 

    public String password = "";  /// variable that stores password  

    public String clientId = "";  /// variable that stores clientId 

    public String clientSecret ="";  /// variable that stores clientSecret

    public String hostname = ""; // variable that stores hostname based on whether it is https or http

    public String eGtestDateAndTime = "";   // variable that stores the current date and time

    String ssl = "true"; // variable that stores the value of whether the host entered is https or not

    private String prxyHst=""; 

    private String prxyPort=""; 

    private String prxyUsr=""; 

    private String prxyPass=""; 

    ShareFileCommon devBase = null; 

    
    public ShareFileCloudTest(String argv[])
    {
        super(argv);
        setMeasureCount(measureCount);    // calling the setMeasureCount method
        isNewDynamicInfoTest = true;  // for making the test as a new Dynamic Information Test
        needAgentlessDD = true; 
        username = getValueForParam("emailID");  
        password = getValueForParam("password");  
        ssl = getValueForParam("ssl"); 
        prxyHst = getValueForParam("proxy_Host"); 
        prxyPort = getValueForParam("proxy_Port");
        prxyUsr = getValueForParam("proxy_Username");
        prxyPass = getValueForParam("proxy_Password");
		// The subdomain is the host text before the first dot. With no dot, or a dot at index 0,
		// the whole host is used.
		int indS = targetHost.indexOf(".");
		
		if(indS>0)
		{
			subdomainStr=targetHost.substring(0, indS);		
		
		} else {
			
			subdomainStr=targetHost;
			
		}
        

        if(this.targetHost != null && targetHost.length() > 0)     // to form the hostname based on that https or http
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
        clientId=eGtestsIni.getValue("SHAREFILEIDS", "clientID");  // client ID is stored by the user in the eg_tests.ini file
        clientSecret=eGtestsIni.getValue("SHAREFILEIDS", "secretID");   // secret Id  is stored by the user in the eg_tests.ini file
        
        if(username == null || username.length() == 0 || (password == null || password.length() == 0))    //to check whether the username and password are entered and sent for data collection to the agent
        {
        	logToErrorFile(this.entity, "Error", "ShareFile - Please enter username and password");
        }
        
    devBase = new ShareFileCommon();                       // calling the common class
       
    }
    
    
    /**
     * To get the details about the Storage Zone Availability and Capacity data from the last recorded time to till date for a User.
     * @param htab
     */

    public void computeMeasures(Hashtable htab)
    {          
      try
        {
        	devBase.setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass);  // Set proxy details
            String authentication_Status = devBase.authenticate(hostname, clientId, clientSecret, username,password);  //Checks whether the authentication is done and the token is generated
            // StringTokenizer treats each of '~' and '!' as a delimiter and skips empty tokens.
            StringTokenizer stk = new StringTokenizer(authentication_Status, "~!~");  //The Returned value is seperated by the seperator ~!~
            
            if(stk.countTokens() >= 2)
            {
                String status = stk.nextToken();  // 1st one will be the status of authentication
                stk.nextToken();  //2nd one will be the error message, if any

            	// getStorageCloudCenter
                if(status.equalsIgnoreCase("true"))   //compares whether the status is true or not
                {
                    String accessToken = stk.nextToken();	//this is the accessToken used for making all rest calls                 
                   // Keys are zone names. Each value is a list of
                   // "diskType~!~capacity~!~availability" strings.
                   Hashtable cloudStorageDetails = devBase.getStorageCloudCenter(accessToken,subdomain);   
                   
                   if(cloudStorageDetails!=null && cloudStorageDetails.size()>0){   
                   
 	                   Set cloudSet=cloudStorageDetails.keySet();
 	                   Iterator cloudIt=cloudSet.iterator();
 	                  while(cloudIt.hasNext()){
 	                   
 	                   String CloudCenterName=(String)cloudIt.next();
 	                  ArrayList cList=(ArrayList)cloudStorageDetails.get(CloudCenterName); 
 	                   
 	                   for(int i=0;i<cList.size();i++){
 	                	  String sNameconn=(String)cList.get(i);
 	                	  
 	                	  StringTokenizer stkConn = new StringTokenizer(sNameconn, "~!~");
 	                	  // Entries with fewer than three tokens are skipped without reporting
 	                	  // anything.
 	                	  if(stkConn.countTokens()>=3){
 	                		  
 	                		 String diskType=stkConn.nextToken();
 	                		 // The row name has the form "Zone_DiskType"; the same zone and type
 	                		 // pair names the same row on every cycle.
 	                		 String measureName = CloudCenterName + "_"
												+ diskType;
							
 	                		 
 	                		 String diskCapacity=stkConn.nextToken();                		 
 	                		 String diskAvailability=stkConn.nextToken();
 	                		 
 	                		 ArrayList allMeasures = new ArrayList();
                            // A non-numeric capacity or availability throws here. The outer catch
                            // logs it, and the remaining zones are not reported in that cycle.
                            allMeasures.add(new Double(diskCapacity));
                            allMeasures.add(new Double(diskAvailability));
                            addNewMeasure(measureName, allMeasures); 
                           	                		
 	                	  }
 	                	   
 	                   }  
 	                   
 	                  } 
 	                  
 	             } 
                }     
            
            }
        }catch(Exception _ex)
        {        	
            String stack_Trace = EgInstallInfo.getStackTraceAsString(_ex);
            logToErrorFile("Error", entity, stack_Trace);
        }
    }        
}
