/*
 * Collects the mail sessions configured on a WebLogic admin server, as named records of six values
 * each, and marks the test as a configuration-info test. The constructor reads the connection
 * parameters once and defaults the admin server host and port to the target host and port. Each
 * computeMeasures call settles the transport, base URL and protocol, and then calls returnValues.
 * returnValues fetches raw lines from a configuration JSP or through the thin-client jar.
 * computeMeasures then pairs each [eG_Info] name with the [eG_Measure] values that follow it and
 * reports the pair through addNewMeasure.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLMailSession_cf extends GenericTest
{
	   /**
	    * JSP path joined to the base url in returnValues.
	    */
	   private String jspPath = "egurkha/WeblogicConfig.jsp";
	   private String host ="";
	   private String port ="";
	   private String user ="weblogic";
	   private String password ="weblogic";
	   /**
	    * Base URL; when it is blank or "none", the first computeMeasures call builds it from host
	    * and port, and later calls keep it.
	    */
	   private String url = "";
	   private int version = 0;
	   private boolean isSsl = false;

	   // WebLogic JAR related
	   private String s_useWarFile = "Yes";
	   /**
	    * Worked out again on every computeMeasures call; true selects the JSP request and false
	    * selects the jar command.
	    */
	   private boolean b_useWarFile = true;
	   private String weblogicJarLoc = "";
	   private String encryptPass = "";
	   private String ssl = "";
	   /**
	    * Sent only with the jar command; set to t3s whenever SSL is enabled.
	    */
	   private String protocol = "t3";
	   private String tempHost = "";

	   private String reportAndTestName = null;
	   /**
	    * Limits printing of the URL and protocol to the first run.
	    */
	   private boolean isFirstTimeForDisplay = true;
	   
		// Admin server connection parameters
		private String adminServerHost = null;
		/**
		 * Target of both the JSP query and the jar command; each falls back to host or port when
		 * it is missing, blank or "none".
		 */
		private String adminServerPort = null;

	   public WLMailSession_cf(String[] args)
	   {
	      super(args);

	      // Log prefix built from fields that super(args) sets, so it must follow that call.
	      reportAndTestName = reportingName + ":" + entity;

	      try
	      {
	         // How many measures being reported in this test
	         setMeasureCount(7);

	         // set this as true if this test has been used in administering domain
	         setConfigInfoTestFlag(true);

	         user = getValueForParam("user");
	         password = getValueForParam("password");
	         s_useWarFile = getValueForParam("useWarFile");
	         host = getValueForParam("trgtHost");
	         port = getValueForParam("port");
	         weblogicJarLoc = getValueForParam("weblogicJarLocation");
	         encryptPass = getValueForParam("encryptPass");
	         // Only "true", in any case, makes EgCrypt.encrypt transform the password before it is
	         // sent.
	         if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
	         {
	           password = EgCrypt.encrypt(password, true);
	         }

	         ssl = getValueForParam("ssl");
	         url = getValueForParam("url");
	         
	         // Admin server host and port; fall back to the target host and port
	         adminServerHost= getValueForParam("adminServerHost");
	         adminServerPort= getValueForParam("adminServerPort");

			// For example, a missing adminServerHost takes the trgtHost value, and a missing
			// adminServerPort takes the port value.
			if (adminServerHost == null || adminServerHost.trim().length() == 0
					|| adminServerHost.equalsIgnoreCase("none")) {
				adminServerHost = host;
				System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host
						+ "  is assigned as adminServerHost " + adminServerHost);
			} else {
				System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
			}

			if (adminServerPort == null || adminServerPort.trim().length() == 0
					|| adminServerPort.equalsIgnoreCase("none")) {
				adminServerPort = port;
				System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port
						+ "  is assigned as adminServerPort " + adminServerPort);
			} else {
				System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
			}

	         System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url );
	      }
	      catch (Exception e)
	      {
	         // Parameter-reading failures are only logged, so the object exists with defaults for
	         // any fields not yet read.
	         logToErrorFile("ERROR", reportAndTestName, e.getMessage());
	      }

	   }

	   @Override
	   public void computeMeasures(Hashtable deltaHash)
	   {
	      try
	      {
	         // The JSP route is the default: null, "Yes" or "true" in any case select it, and
	         // anything else selects the jar.
	         if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
	         {
	           b_useWarFile = true;
	         }
	         else
	         {
	           b_useWarFile = false;

	           // Re-read on every call; backslashes are turned into slashes and "/weblogic.jar" is
	           // appended, so D:\wl\server\lib becomes D:/wl/server/lib/weblogic.jar.
	           weblogicJarLoc = getValueForParam("weblogicJarLocation");
	           if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
	             weblogicJarLoc = "";

	           weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
	           weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
	           System.out.println(reportAndTestName +" weblogicJarLoc  " + weblogicJarLoc);
	         }

	         //set SSL to true if the user has set that flag on the eG interface. false is default value
	         if(ssl != null)
	           isSsl = (new Boolean(ssl)).booleanValue();

	         // isSsl is true only when ssl parses as "true" in any case; a null ssl leaves the
	         // earlier value in place.
	         if(isSsl)
	           protocol = "t3s";

	         //check if the URL is passed or not
	         if (url == null || url.equals("") || url.equalsIgnoreCase("none"))
	         {
	           //get a valid URL formatted IP Address
	           tempHost = IPV6Helper.getValidIPAddress(host);

	           if (isSsl)
	           {
	             url = "https://" + tempHost + ":" + port;
	             protocol = "t3s";
	           }
	           else
	           {
	             url = "http://" + tempHost + ":" + port;
	             protocol = "t3";
	           }
	         }

	         if(isFirstTimeForDisplay)
	         {
	           System.out.println("URL :" + url);
	           System.out.println(reportAndTestName +" : protocol " + protocol + "  isSsl" + isSsl );
	           isFirstTimeForDisplay = false;
	         }

	         // Null here means invalid arguments or a failed request, and it sets configError.
	         ArrayList measureList = returnValues();

	         if (measureList != null)
	         {
	           int size = measureList.size();

	           ArrayList aList = new ArrayList();
	           String measurename = null;
	           String tempString = null;
	           int measureCtr = 0;
	           int j = -1;

	           for (int i=0; i < size; i++,j++)
	           {
	             tempString = ((String)measureList.get(i)).trim();
	             int posn2 = tempString.length();

	             // An [eG_Info] line, with its 9-character tag removed, sets the record name, and
	             // that name stays in use until another [eG_Info] line arrives.
	             if(tempString.startsWith("[eG_Info]"))
	             {
	               measurename = tempString.substring(9,posn2);
	             }
	             else
	             {
	               // Only [eG_Measure] lines add values; their 12-character tag is removed first,
	               // and any other line is ignored.
	               if(tempString.startsWith("[eG_Measure]"))
	               {
	                 aList.add(tempString.substring(12,posn2));
	                 measureCtr++;
	               }

	               // When six values are collected the record is reported under the current name.
	               // For example, [eG_Info]mail1 followed by six tagged values gives one record
	               // named mail1, while a final group of fewer than six is never reported.
	               if(measureCtr == 6)
	               {
	                 measureCtr = 0;
	                 System.out.println(reportAndTestName + " =====> " + measurename + " = " + aList) ;
	                 addNewMeasure(measurename,aList);
	                 aList = new ArrayList();
	               }
	             }
	           }
	         }
	         else
	         {
	           configError = true;
	           System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
	         }

	      }
	      catch (Exception e)
	      {
	         // Any exception during collection or parsing sets configError and is both printed and
	         // logged.
	         configError = true;
	         System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
	         logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
	         e.printStackTrace();
	      }

	   }

	   /**
	    * Gives the raw lines from the JSP or the jar command, and gives null on invalid arguments
	    * or on any exception.
	    */
	   private ArrayList returnValues()
	   {
	      ArrayList measureList = new ArrayList();
	      try
	      {
	           //hit the JSP
	           if(b_useWarFile == true)
	           {
	              System.out.println(reportAndTestName + "  ===> calling jsp");
	              HitJSP_cf hitJSP = new HitJSP_cf();
	              // assign reportAndTestName to the HitJSP class variable
	             hitJSP.setReportAndTestName( reportAndTestName );
	             // URL-encode the password as it can contain any special character
	             String url1 = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" +
									  user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&method=getWLMailSession_cf";
	             // Printable copy of the request URL with the password masked, so the console
	             // never shows the real password.
	             String maskedURL = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" +
										  user + "&password=*********&method=getWLMailSession_cf";
	             System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :"	+ maskedURL);
	            // Uses the SSL flag and the inherited timeout for the HTTP call.
	            return hitJSP.hitJSP(url1,"WLMailSession_cf",isSsl,timeout);
	              
	           }
	           // don't use war file..use thin client jar
	           else
	           {
	             // Runs the jar command only with a non-blank host, port and user and a non-null
	             // password; the command itself targets the admin server host and port.
	             if(host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0 && user != null  && user.trim().length() != 0 && password != null)
	             {
	               WLCommandExecute wlCommandExecute = new WLCommandExecute();
	               System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
	               return  wlCommandExecute.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user,password,protocol,"getWLMailSession_cf");
	             }
	             else
	             {
	               // Logs the bad arguments and returns null, which computeMeasures reports as a
	               // config error.
	               logToErrorFile("Error", reportAndTestName ,"Invalid arguments " + host + " " + port + " " + user);
	               return null;
	             }
	          }
	        }
	        catch (Exception e)
	        {
	        	System.out.println("Exception: WLMailSession_cf.returnValues():" + e.toString());
	     		e.printStackTrace();
	         // Returning null lets computeMeasures flag the run as a config error.
	         return null;
	        }
	      }

	public static void main(String[] args)
            
	   {
	      // Runs one collection pass using the command-line parameters and an empty delta table.
	      new WLMailSession_cf(args).computeMeasures(new Hashtable());
	   }
	}
