/*
 * Collects a WebLogic security configuration as groups of sixteen values, fetched either over HTTP
 * from a deployed JSP or by running a command against weblogic.jar. The constructor reads the test
 * parameters, may encrypt the password, and falls back to the target host and port when no admin
 * server is given. computeMeasures then settles the war-or-jar choice, the protocol and the URL,
 * calls returnValues, and parses the returned lines. Each line starting with the measure tag
 * supplies one value, and every sixteenth value completes a group that is passed to addNewMeasure.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

//========================================================================================
// WLSecurityConfiguration_cf
	
	public class WLSecurityConfiguration_cf extends GenericTest{
		
		private String jspPath;
		private String host;
		private String port;
		private String user;
		private String password;
		private String url;
		private int    version;
		private boolean  isSsl ;
		private String s_useWarFile ;
		private boolean b_useWarFile ;
		private String weblogicJarLoc ;
		private String encryptPass;
		private String ssl;
		private String protocol  ; 
		private String tempHost ;
		private String reportAndTestName ;
		/**
		 * Set to false after the first computeMeasures call, so the URL and protocol are printed
		 * only once.
		 */
		private boolean isFirstTimeForDisplay;
		private String adminServerHost;
		private String adminServerPort;
		public WLSecurityConfiguration_cf(String[] args){
			super(args);
			jspPath      =   "egurkha/WeblogicConfig.jsp";
			host       = "";
			port       = "";
			user       = "weblogic";
			password   = "weblogic";
			url        = "";
			version    = 0;
			isSsl   = false;
			s_useWarFile = "Yes";
			b_useWarFile = true;
			weblogicJarLoc ="";
			encryptPass    = "";
			ssl =  "";
			protocol = "t3"; //protocol used - default is t3, t3s for ssl
			tempHost = "";
			reportAndTestName =null;
			isFirstTimeForDisplay=true;
			adminServerHost = null;
			adminServerPort =null;
			// Built from the inherited reportingName and entity, and used as the prefix of every
			// log line below.
			reportAndTestName = reportingName+":"+entity;
			try
	  		{
				// Sixteen matches the group size that computeMeasures counts before adding a
				// measure.
				setMeasureCount(16); 
	            setConfigInfoTestFlag(false);
				user        = getValueForParam("user");
				password    = getValueForParam("password");
				s_useWarFile = getValueForParam("useWarFile"); 
				host       = getValueForParam("trgtHost");
				port       = getValueForParam("port");
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				encryptPass = getValueForParam("encryptPass");
				// Only the exact text "true", in any case, turns on encryption; the encrypted
				// password is what both fetch paths send.
				if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
					password = EgCrypt.encrypt(password,true);
				ssl = getValueForParam("ssl");
	  			url     = getValueForParam("url");
	  			// For other admin domain server WebLogic; falls back to the target host/port
	  			adminServerHost = getValueForParam("adminServerHost");
		       	adminServerPort = getValueForParam("adminServerPort");
		       	// Null, blank and "none" all count as unset, and the same rule is applied to the
		       	// port below.
		       	if (adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
		       		adminServerHost = host;
		       		System.out.println(reportAndTestName+ " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost );
		       	}
		       	else
		       		System.out.println(reportAndTestName+ " adminServerHost:"+adminServerHost);
		       	if (adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")) {
		       		adminServerPort = port;
		       		System.out.println(reportAndTestName+ " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
		       	}
		       	else
		       		System.out.println(reportAndTestName+ "  adminServerPort :"+adminServerPort);
				System.out.println(reportAndTestName+"  Inside constructor  =====>  "+
									"s_useWarFile :"+  s_useWarFile+
									"  trgtHost:"+host+
									" port :"+port +
									"  weblogicJarLoc :"+weblogicJarLoc+
									 "   encryptPass :"+encryptPass+
									 " ssl :"+ssl+
									"  url :"+url );
	  		}
			catch (Exception e) 
			{
				// An exception skips the remaining reads, so later fields keep the defaults
				// assigned above.
				logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		    }
		}
		
		
		//----------------------------------------------------------------------------
	     // computeMeasures() 
	     
		@Override
		public void  computeMeasures(Hashtable htDescValues) 
		{
			try
			{	
				// Check whether user wants weblogic.jar to be used instead of war file
				if((s_useWarFile == null) || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
				{
					b_useWarFile = true; //it uses war file
				}
				else
				{
					b_useWarFile = false; //doesnot use war file and so uses jar file........
					// Backslashes become forward slashes and "/weblogic.jar" is appended, so
					// "C:\bea\lib" yields "C:/bea/lib/weblogic.jar" and an empty value yields
					// "/weblogic.jar".
					weblogicJarLoc = getValueForParam("weblogicJarLocation");
					if((weblogicJarLoc == null) || (weblogicJarLoc.trim().length() == 0))
					{
						weblogicJarLoc = "";
					}
					weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
					weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
					System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
				}
	  			if(ssl != null)
	  			{
	  				// new Boolean gives true only for "true" in any case, so any other text leaves
	  				// isSsl false and the protocol at t3.
	  				isSsl = new Boolean(ssl).booleanValue();
	  				if(isSsl)
	  						protocol = "t3s";
	  			}
	  			if(url==null || url.equals("") || url.equalsIgnoreCase("none"))
	  			{
	  				tempHost = IPV6Helper.getValidIPAddress(host);
	  				if(isSsl)
	  				{
	  					url="https://"+tempHost+":"+port;
	  					protocol = "t3s";
	  				}
	  				else
	  				{
	  					url="http://"+tempHost+":"+port;
		  				protocol = "t3";
	  				}
	  			}
				if(isFirstTimeForDisplay)
				{
					System.out.println("URL :"+ url);
					System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl 
							);
					isFirstTimeForDisplay = false;
				}
				int index_startMsg = -1;
		
				ArrayList measureList = returnValues();
				if(measureList != null)
				{
				 	int listSize = measureList.size();
		
					ArrayList measureGroup = new ArrayList();
					int cntrForeG_Meaures = 0;
					for(int i = 0; i < listSize; i++)
					{
						// Each element is cast to String, and a failed cast is caught below and
						// sets configError.
						String eachLine = ((String)measureList.get(i)).trim();
						int strLen = eachLine.length();
		
						if(eachLine.startsWith("[eG_Measure]"))
						{
							// Drops the 12-character "[eG_Measure]" tag, so "[eG_Measure]abc"
							// contributes "abc".
							measureGroup.add(eachLine.substring(12,strLen));
		 					cntrForeG_Meaures++;
							// Once sixteen values have been gathered, the one at index 12 is
							// replaced by its EgCrypt.oldencrypt form before the group is added. A
							// final group with fewer than sixteen values is dropped.
							if(cntrForeG_Meaures == 16)
							{
							    String sRetVal="";
							 	String sPass=(String)measureGroup.get(12);
								sRetVal = EgCrypt.oldencrypt(sPass);
								measureGroup.set(12, sRetVal);
								System.out.println(reportAndTestName+" =====>  "+measureGroup);
		  				 		addNewMeasure(measureGroup);
		  						measureGroup = new ArrayList();
		  						cntrForeG_Meaures = 0;
							}
				 
						} //end startsWith eG_measure
					} 
				}
				else
				{
							// A null list comes from returnValues after an exception or invalid
							// jar arguments.
							configError = true;
							System.out.println("ConfigError : "+reportAndTestName+" =====>  "+"measureList = "+measureList);
				}
			}//end of try
			catch (Exception e)
			{
				configError = true;
				System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
				logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", e.toString());
				e.printStackTrace();
			}
		}
		
		
		//----------------------------------------------------------------------------
	      //returnValues() : hits the JSP (war file) or runs WLCommandExecute (jar file) and returns the output lines.
	      
		private ArrayList returnValues()	{
			ArrayList matchNodes = new ArrayList(); 
			try {
				// WebLogic is called according to the required info either by calling jar file or war file
				if(b_useWarFile)
				{
					System.out.println(reportAndTestName+"  ===> calling jsp");
					HitJSP_cf hitJSP = new HitJSP_cf();
					hitJSP.setReportAndTestName(reportAndTestName);
					// Only the password is URL-encoded, so host, port and user values are placed
					// in the query string unencoded.
					String argsToJSP = url+"/"+jspPath+"?"+
					  "host="        + adminServerHost+ "&"+
					  "port="        + adminServerPort     + "&"+
					  "userName="    + user         + "&"+
					  "password="    +EgURLEncoder.encode(password, "UTF-8")  + "&"+
					  "method="      + "getWLSecurityConfiguration_cf";
					// The masked copy is used only for the console line, so the real password does
					// not appear in the output.
					String maskedArgsToJSP = url+"/"+jspPath+"?"+
					  "host="        + adminServerHost+ "&"+
					  "port="        + adminServerPort     + "&"+
					  "userName="    + user         + "&"+
					  "password="    +"*********"  + "&"+
					  "method="      + "getWLSecurityConfiguration_cf";	      
				      System.out.println(reportAndTestName+ "  Measure URL to hit manually in browser (replace password chars) :"+maskedArgsToJSP);
			   		// timeout is inherited, and the SSL flag is passed along with the full URL.
			   		return  hitJSP.hitJSP(argsToJSP, "WLSecurityConfiguration_cf", isSsl, timeout);
				}
				else
				{
					// The check uses host and port, but the call below connects to adminServerHost
					// and adminServerPort, which equal them only when the admin settings were
					// unset.
					if((host != null) && (host.trim().length() != 0) && (port != null) && (port.trim().length() != 0) && 
					   (user != null) && (user.trim().length() != 0) && (password != null))
					{
						WLCommandExecute wlComm = new WLCommandExecute();
						System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
						// The protocol is t3 or t3s, as chosen in computeMeasures, and
						// weblogicJarLoc is the path built there.
						matchNodes = wlComm.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user,password, protocol,"getWLSecurityConfiguration_cf");
						return matchNodes;
					}
					else
    	            {
    	            		logToErrorFile("Error", reportAndTestName, "Invalid arguments "+ host +" " + port+" "+user);
    	            		return null;
    	            }
				}
			}
			catch(Exception  e)
			{
				System.out.println("Exception: WLSecurityConfiguration_cf.returnValues():" + e.toString());
				e.printStackTrace();
				return null;
			}
		}
		
	    
		//----------------------------------------------------------------------------
	    // main() : for testing
	    
		public static void main(String[] args)	{
			// Runs one collection cycle with the command-line arguments. The empty table is not
			// read by computeMeasures.
			WLSecurityConfiguration_cf test = new WLSecurityConfiguration_cf(args);
			Hashtable htDescValues = new Hashtable(); 
	        	test.computeMeasures(htDescValues);
	    	}//end of main
	
	}//end of class
