package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports connection up and down counts and times for the ShareFile host.
 */
public class ShareFileConnTest extends GenericTest
{

    public String subdomain = "";   // variable that stores subdomain name


    public String username = "";  /// variable that stores username 

    public String password = "";  /// variable that stores password  

    public String clientId = "";  /// variable that stores clientId 

    public String clientSecret ="";  /// variable that stores clientSecret

    public String hostname = "";  // variable that stores hostname based on whether it is https or http

    public String eGtestDateAndTime = "";  // variable that stores the current date and time

    String ssl = "true";  // variable that stores the value of whether the host entered is https or not
    
    public String subdomainStr = ""; // variable that stores subdomain name

    private String prxyHst=""; 

    private String prxyPort=""; 

    private String prxyUsr=""; 

    private String prxyPass=""; 

    ShareFileCommon devBase = null; 

    
    public ShareFileConnTest(String argv[])
    {
        super(argv);
        setMeasureCount(measureCount);    // calling the setMeasureCount method
        isNewDynamicInfoTest = true;   // for making the test as a new Dynamic Information Test
        needAgentlessDD = true; 
        username = getValueForParam("emailID");  
        password = getValueForParam("password");  
        ssl = getValueForParam("ssl"); 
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

        if(this.targetHost != null && targetHost.length() > 0)    // to form the hostname based on that https or http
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

        if(username == null || username.length() == 0 || (password == null || password.length() == 0))   //to check whether the username and password are entered and sent for data collection to the agent
        {
        	logToErrorFile(this.entity, "Error", "ShareFile - Please enter username and password");
        }
		
		devBase = new ShareFileCommon();    // calling the common class

       
    }
    /**
     * To get the details about the Connection Status Sobriety info from the last recorded time to till date for a User.
     * @param htab
     */
    public void computeMeasures(Hashtable htab)
    {
        try
        {                                                		
        	devBase.setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass);   // Set proxy details
            String authentication_Status = devBase.authenticate(hostname, clientId, clientSecret, username, password);   //Checks whether the authentication is done and the token is generated
            // Each of '~' and '!' acts as a delimiter, and empty tokens are skipped.
            StringTokenizer stk = new StringTokenizer(authentication_Status, "~!~");  //The Returned value is seperated by the seperator ~!~
           
            if(stk.countTokens() >= 2){
                String status = stk.nextToken();   // 1st one will be the status of authentication

                if(status.equalsIgnoreCase("true"))  //compares whether the status is true or not
                {
                	// connStatus is appended after the up time and must supply at least the down
                	// count and down time. Otherwise fewer than four tokens remain and nothing is
                	// reported.
                	String connStatus = devBase.connectionStatus(hostname);
                	
					// the 2nd token of the authentication result is used as the up time
					String appendedString = "1~!~" + stk.nextToken() + "~!~" + connStatus;
					if(appendedString!=null && appendedString.length()!=0){
						StringTokenizer stk1 = new StringTokenizer(appendedString, "~!~");
						if(stk1.countTokens()>=4){
							
							
							// The first token is the constant "1" added above, so the up count is
							// always 1 here.
							double connectionUp = new Double(stk1.nextToken()).doubleValue();
							// Times are rounded to two decimals before use.
							double upTime =   new Double(devBase.round(stk1.nextToken(),2)).doubleValue();
							double connectionDown =   new Double(stk1.nextToken()).doubleValue();
							double downTime = new Double(devBase.round(stk1.nextToken(),2)).doubleValue();
							// This is the sum of the up and down times, despite its name. It is
							// published only when the test is configured for five measures.
							double totalDownTime = upTime+downTime;
							ArrayList allMeasures = new ArrayList();
							allMeasures.add(new Double(connectionUp));    
							allMeasures.add(new Double(upTime));
							allMeasures.add(new Double(connectionDown));
							allMeasures.add(new Double(downTime));          
							
							 if(measureCount==5)
					        {
								allMeasures.add(new Double(totalDownTime));
							    
					        }
																    
							// Measure order is up count, up time, down count, down time, and
							// optionally the sum.
							addNewMeasure(allMeasures);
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
