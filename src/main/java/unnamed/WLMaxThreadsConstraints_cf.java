package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/*****************************************************************************************
What the test does:
	Reports the Max Threads Constraints configured on a WebLogic server.

Configuration Parameters:
Param				   		Description				
1. trgtHost				The Host and Port of the WebLogic Server that	
2. port				is to be monitored.				
3. user 				User name to access the WebLogic MBean Server.
4. password			Password of the monitored WebLogic MBean Server. 
5. url					URL used to reach the JSP. When empty or "none" it is built from trgtHost and port.
6. ssl					"true" to use https for the JSP and t3s for WLCommandExecute.
7. useWarFile			"Yes"/"true" to collect through the JSP, otherwise WLCommandExecute is run
						with the weblogic.jar found in weblogicJarLocation.
8. weblogicJarLocation	Directory that holds weblogic.jar.
9. encryptPass			"true" to pass the password through EgCrypt.encrypt.
10. adminServerHost		Admin server host and port to query. When empty or "none"
11. adminServerPort		trgtHost and port are used.

Each reported item is an [eG_Info] line followed by six [eG_Measure] lines.
*/
//******************************************************************************************************************************************************
public class WLMaxThreadsConstraints_cf extends GenericTest 
{	
	
	/**
	 * Relative path appended to url after a "/", so it has no leading slash of its own.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
     	
     	// Parameter attributes.
     	private String host = "";
     	private String port = "";
     	private String user = "weblogic";
     	private String password = "weblogic";
     	private String url = "";	
     	private int version = 0;
     	private boolean isSsl = false;
     	private String s_useWarFile = "Yes";
     	private boolean b_useWarFile = true;
     	private String weblogicJarLoc   ="";     	
     	private String encryptPass="";
     	private String ssl="";
     	private String protocol="t3";
     	private String tempHost = "";   	
	  	private String reportAndTestName = null;
     	private boolean isFirstTimeForDisplay =true;
	 	private String adminServerHost=null;
		private String adminServerPort=null;
	
     	public WLMaxThreadsConstraints_cf(String args[]) 
     	{
	  	super(args);
	  	// Prefix for every log line of this test; reportingName and entity are inherited and are
	  	// set by super(args).
	  	reportAndTestName = reportingName + ":"+ entity;
	  	try
		{	  
	  		setMeasureCount(7);
	  		setConfigInfoTestFlag(true);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			  encryptPass = getValueForParam("encryptPass");
			
			 // The password is encrypted once here, so both the JSP request and WLCommandExecute
			 // receive the encrypted form.
			 if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
          		 	 password = EgCrypt.encrypt(password, true);	  	
			
			ssl =  getValueForParam("ssl");
			url=  getValueForParam("url");
			adminServerHost=getValueForParam("adminServerHost");
			adminServerPort=getValueForParam("adminServerPort");

			// This must come after trgtHost and port are read. A null, blank or "none" admin host
			// falls back to the monitored host, and the admin port below does the same.
			if((adminServerHost==null)||(adminServerHost.trim().length()==0)||(adminServerHost.equalsIgnoreCase("none")))
			{
			adminServerHost=host;
			 System.out.println(reportAndTestName + " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}
			else
			System.out.println(reportAndTestName + " adminServerHost:"+ adminServerHost);
			if((adminServerPort==null)||(adminServerPort.trim().length()==0)||(adminServerPort.equalsIgnoreCase("none")))
			{
			adminServerPort=port;
			 System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}
			else
			System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
		
			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" 
				+s_useWarFile + "  trgtHost:" +host + " port :" +port +
				"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass+" ssl :"+ssl+
				"  url :"+url);
			
		}
         	catch(Exception e)
         	{   
         	   // Failures are only logged. Fields read before the failure keep their new values
         	   // and the rest keep their defaults.
         	   logToErrorFile("ERROR",reportAndTestName,e.getMessage());
         	   }
    	} 
     	
    
     	/**
    	* This function gets data by using the helper method <CODE>returnValues</CODE>,
     	* which uses either HitJSP_cf or WLCommandExecute, and adds the parsed
     	* items as new measures.
     	*/      
    	@Override
    	public void computeMeasures(Hashtable Param)
     	{		
     		try
     		{
       		// A null value keeps the JSP. Any value other than "Yes" or "true", in any case,
       		// switches to WLCommandExecute.
       		if((s_useWarFile != null) 
          		&& (!s_useWarFile.equalsIgnoreCase("Yes")) && (!s_useWarFile.equalsIgnoreCase("true")) )
    		{		
          		b_useWarFile = false;               
           	 	weblogicJarLoc	 = getValueForParam("weblogicJarLocation");
           	 	if((weblogicJarLoc==null)
                 		||(weblogicJarLoc.trim().length()==0))
    			weblogicJarLoc = "";
    			// Backslashes become forward slashes so the appended name uses one separator
    			// style: "C:\wl\lib" gives "C:/wl/lib/weblogic.jar", and a blank location gives
    			// "/weblogic.jar".
    			weblogicJarLoc = WLCommandExecute.findAndReplaceString
    					(weblogicJarLoc,"\\","/");
    			
           	 	weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";     	
    			System.out.println(reportAndTestName + " weblogicJarLoc  "+ weblogicJarLoc);
    		}
       		else
          		b_useWarFile = true;
     		if(ssl != null) 
		   isSsl = new Boolean(ssl).booleanValue();
    		if(isSsl)
    			protocol = "t3s";
    		// This runs only while url is blank or "none". The built url is stored in the field,
    		// so later calls reuse it. A configured url leaves protocol decided by the ssl flag
    		// alone.
    		if ((url== null) || (url.equals("")) || (url.equalsIgnoreCase("none"))) 
   		{
			tempHost = IPV6Helper.getValidIPAddress(host);
  			if (isSsl)
			{
    				url = "https://"+tempHost+":"+port;
    				protocol ="t3s";
  			}
			else
			{
    				url = "http://"+tempHost+":"+port;
    				protocol ="t3";
  			}
   		}
   		// The resolved url and protocol are logged on the first call of this instance only.
   		if(isFirstTimeForDisplay)
		{			
			System.out.println("URL :" +url);
			System.out.println(reportAndTestName + " : protocol " +protocol + "  isSsl"+isSsl);			
			isFirstTimeForDisplay = false;		
		}
   		
   		ArrayList measureList = returnValues();
		if (measureList != null)
		{
			// The output is a flat list. An [eG_Info] line names an item, and every six
			// [eG_Measure] lines form one measure set under the most recent name. Lines with
			// neither prefix add nothing.
			int maxi = measureList.size();
 			int elemCount = 0;
 			ArrayList _tempList_= new ArrayList();
			
     	  		String itemName = null;
			
			for (int i = 0; i < maxi; i++) 
			{              
		
                                String msg = (String) measureList.get(i);                        		
                            msg = msg.trim();               
         			int len = msg.length();           	         			
        			if (msg.startsWith("[eG_Info]"))
                                {    			
                      		// 9 is the length of "[eG_Info]", so only the item name remains.
                      		itemName = msg.substring(9, len);       	                           
                             }
 				else
 				{ 
				  if (msg.startsWith("[eG_Measure]"))
				  	{
				  	 // 12 is the length of "[eG_Measure]", so only the value remains.
				  	 _tempList_.add(msg.substring(12, len));
                                     elemCount++;
				  	
				  	}
   					// Only the count closes a set, so a set is added each time six values have
   					// accumulated, whichever info line came last.
   					if(elemCount==6)
   					{
    					elemCount=0;
					System.out.println(reportAndTestName+" =====> "+itemName+" = "+_tempList_);

           				addNewMeasure(itemName,_tempList_);
           				// A fresh list is needed because the previous one now belongs to
           				// addNewMeasure.
           				_tempList_= new ArrayList();

       					}
   					
 					}       					
 				}                                

		}
		else
		{
			// Only a null result flags a configuration error; an empty list simply adds no
			// measures.
			configError = true;
			System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = " + measureList);	
		}                               
      	}  
     	catch(Exception e)
     	{
     		configError = true;
     		System.out.println("Exception: " + entity + ".computeMeasures():" +e.toString());
       	      logToErrorFile("ERROR",(reportAndTestName + ": in computeMeasures() ")
       	      ,e.toString());  
       	      e.printStackTrace(); 
     	}
      }
/**
 * This method will return an ArrayList containing the lines returned either by
 * WLCommandExecute or by the JSP, or null on invalid arguments or errors.
 */
private ArrayList returnValues()
{
ArrayList measureList=new ArrayList();
      try
      {
   		if (!b_useWarFile)
   		{   			
   			// Checked only on the WLCommandExecute path. Host, port and user must be non-blank,
   			// while an empty password is accepted.
   			if(!((host != null) && (host.trim().length()!=0) && (port != null) 
   				&&(port.trim().length() != 0) && (user != null) 
   				&& (user.trim().length() != 0) && (password != null))) 
   			{    			    
    				logToErrorFile("Error",reportAndTestName,"Invalid arguments " + host  + " " +port +" "+ user);    				
   				return null;
   			}
   			else
   			{		
   				WLCommandExecute wlce = new WLCommandExecute();
   				System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
   				
   				 // The admin server host and port are queried, not trgtHost.
   				 measureList = wlce.executeProgramWL(weblogicJarLoc,adminServerHost, 
   				adminServerPort,
   				user, password,protocol, 
   				"getWLMaxThreadsConstraints_cf");
   				return measureList;
   			}
   		}
   		else
   		{   
   		      System.out.println(reportAndTestName+"  ===> calling jsp");
                    HitJSP_cf jspObj=new HitJSP_cf();
                    jspObj.setReportAndTestName(reportAndTestName);
                    // Only the password is URL-encoded; host, port and user go into the query as
                    // they are.
                    String jspURL=url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+
                    "&password="+EgURLEncoder.encode(password, "UTF-8")+ "&method=getWLMaxThreadsConstraints_cf";
                    // The same request with the password masked, for logging only.
                    String measureURLToHitManualRemove = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+
                    "&password=*********"+"&method=getWLMaxThreadsConstraints_cf";                   
                    System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+measureURLToHitManualRemove);
          	      measureList = jspObj.hitJSP(jspURL, "WLMaxThreadsConstraints_cf",isSsl,timeout);
  		return measureList;
   		}   		     		
    	}
    	catch(Exception e)
    	{
    		System.out.println ("Exception: WLMaxThreadsConstraints_cf.returnValues():"+e.toString());
 		e.printStackTrace();
    		// Any failure yields null, which computeMeasures turns into a configuration error.
    		return null;
    	}
}

/**
 * Runs the test once from the command line.
 * @param args[] test arguments passed on to GenericTest
 */
	public static void main(String args[]) 
	{	
		// computeMeasures never reads its table, so an empty one is enough.
		Hashtable ht = new Hashtable();	
		WLMaxThreadsConstraints_cf testObj = new WLMaxThreadsConstraints_cf(args);			
		testObj.computeMeasures(ht);

	}
}
