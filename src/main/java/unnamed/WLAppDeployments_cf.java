/*
 * Collects WebLogic application deployment settings as configuration measures. The constructor
 * reads connection parameters and uses the target host and port in place of any unset admin-server
 * values. Each computeMeasures call chooses how to fetch data: an HTTP request to a JSP deployed
 * on the server, or a direct call through a weblogic.jar. It then turns the tagged lines returned
 * into one 20-value row per application. If no data comes back, or an exception occurs,
 * configError is set.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLAppDeployments_cf extends GenericTest {

    private String jspPath = "egurkha/WeblogicConfig.jsp";

    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;
    private boolean isSsl = false;
    
    /**
     * "Yes", "true" or null selects the JSP path; any other value selects the weblogic.jar path.
     * This is decided anew on every computeMeasures call.
     */
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";
    /**
     * Becomes "t3s" when ssl is "true".
     */
    private String protocol = "t3";
    private String tempHost = "";
    private String reportAndTestName =null;
    /**
     * Limits the URL and protocol printout to the first computeMeasures call on each instance.
     */
    private boolean isFirstTimeForDisplay = true;
    private String adminServerHost= null;
    private String adminServerPort =null;

    public WLAppDeployments_cf(String[] samArgument)
    {
        super(samArgument);
        reportAndTestName =reportingName + ":" + entity;
        try
        {
            setMeasureCount(21);
            setConfigInfoTestFlag(true);

            user = getValueForParam("user");
            password = getValueForParam("password");
            
            s_useWarFile= getValueForParam("useWarFile");

            host = getValueForParam("trgtHost");
            port = getValueForParam("port");

            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass= getValueForParam("encryptPass");
            // When encryptPass is "true", the stored password is replaced by its encrypted form
            // before either fetch path uses it.
            if( encryptPass != null && encryptPass.equalsIgnoreCase("true") )
            {
            	password = EgCrypt.encrypt(password, true);
            }

            ssl = getValueForParam("ssl");
            url = getValueForParam("url");
            
            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");
            // A null, blank or "none" admin host falls back to the target host; the port below
            // follows the same rule.
            if( adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none") ) 
            {
            	adminServerHost = host;
            	System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost);
            } 
            else
            {
            	System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
            }
            
            if( adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none") ) 
            {
            	adminServerPort = port;
            	System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort);
            } 
            else
            {
            	System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
            }
            
            System.out.println( reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" +  s_useWarFile +
             "  trgtHost:" + host  + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc +
              "   encryptPass :"  + encryptPass + " ssl :" + ssl  + "  url :" + url);
        } catch(Exception e) {
               logToErrorFile("ERROR", reportAndTestName , e.getMessage());
        }
    }

    public void computeMeasures(Hashtable tests)
    {
        try
        {
        	if ( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) //Default value
        	{
        		b_useWarFile = true;
        	}
        	else
        	{
        		b_useWarFile = false;
        		
        		// The parameter is re-read on each call so that "/weblogic.jar" is appended to the
        		// configured directory only once, not once per cycle; for example
        		// "C:\bea\wlserver" becomes "C:/bea/wlserver/weblogic.jar".
        		weblogicJarLoc = getValueForParam("weblogicJarLocation");
        	    if( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
        	        weblogicJarLoc = "";

        	    weblogicJarLoc = WLCommandExecute.findAndReplaceString( weblogicJarLoc, "\\", "/");
        	    weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";  // Accept weblogic home dir and append weblogic.jar to it
        	    
        	    System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
        	}
        	
        	if( encryptPass != null && encryptPass.equalsIgnoreCase("true") )
        		System.out.println(reportAndTestName + " Encrypted password :*********");
        	
            if (ssl != null) {
                // Only a case-insensitive "true" enables SSL; any other text leaves it off.
                isSsl = (new Boolean(ssl)).booleanValue();
            }
            if (isSsl) {
                protocol = "t3s";
            }
            // The URL is built only when none is configured; once set, the field is non-empty and
            // later calls keep it.
            if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
            	tempHost = IPV6Helper.getValidIPAddress(host);
                if (isSsl) {
                    url = "https://" + tempHost + ":" + port;
                    protocol = "t3s";
                } else {
                    url = "http://" + tempHost + ":" + port;
                    protocol = "t3";
                }
            }
            if( isFirstTimeForDisplay )
            {
	            System.out.println("URL :" + url);
	            System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
	            isFirstTimeForDisplay = false;
            }
            
            ArrayList measureList = returnValues();
            if (measureList != null) 
            {
                int count = 0;
                int listSize = measureList.size();
                ArrayList measureListVal = new ArrayList();
                String objectName = null;
                int idx = -1;
                int outerCount = 0;
                // Lines tagged "[eG_Info]" set the current object name, for example
                // "[eG_Info]app1" gives "app1". Lines tagged "[eG_Measure]" add their remaining
                // text as a value. Untagged lines are ignored.
                for (count = 0; count < listSize; count++) {
                    String info =  ((String) measureList.get(count)).trim();
                    int length = info.length();
                    if( info.startsWith("[eG_Info]") )
                    {
                        objectName = info.substring(9, length);
                    }
                    else
                    {
                        if( info.startsWith("[eG_Measure]") )
                        {
                           measureListVal.add(info.substring(12, length));
                           outerCount++;
                        }
                        // Every 20 collected values are emitted as one row under the most recent
                        // object name. Values left over after the last full group of 20 are never
                        // reported.
                        if( outerCount == 20 ) {
                        	// Required count of Measures found IN measureListVal ARRAY_LIST, Reset the Counter
                        	outerCount = 0;
                        	System.out.println(reportAndTestName + " =====> " + objectName + " = "+ measureListVal);
                        	addNewMeasure(objectName, measureListVal);
                        	measureListVal = new ArrayList();
                        }
                    }
                }
            }
            else
            {
            	// A null list, meaning invalid arguments or a failed fetch, is recorded as a
            	// configuration error.
            	configError = true;
            	System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = "+ measureList);
            }
        } catch (Exception e) {
        	configError = true;
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() " , e.toString());
            e.printStackTrace();
        }
    }


    @SuppressWarnings("deprecation")
	private ArrayList returnValues() {
        ArrayList list = new ArrayList();
        try {
        	if( !b_useWarFile )
        	{
        		// The jar path requires a non-blank host, port and user, and a non-null password;
        		// otherwise it logs the values and returns null.
        		if( host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0  || password == null ) 
     	        {
     	            logToErrorFile("Error", reportAndTestName,  "Invalid arguments " + host + " " + port + " " + user);
     	            return null;
     	        }
        		
        		WLCommandExecute weblogicTest = new WLCommandExecute();
        		System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
        		return weblogicTest.executeProgramWL( weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLAppDeployments_cf" );
        	}
        	
        	System.out.println(reportAndTestName + "  ===> calling jsp");
        	HitJSP_cf hitJSP = new HitJSP_cf();
            hitJSP.setReportAndTestName(reportAndTestName);
            // Only the password is URL-encoded; the copy printed below masks it so the logged URL
            // carries no credential.
            String fullURL = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user +  "&password=" + EgURLEncoder.encode(password, "UTF-8")  + "&method=getWLAppDeployments_cf";
            String fullURLToPrint = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user +  "&password=*********&method=getWLAppDeployments_cf";
            System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + fullURLToPrint);
            // Returns whatever list the JSP call produces, which computeMeasures then parses by
            // tags.
            return  hitJSP.hitJSP(fullURL, "WLAppDeployments_cf", isSsl,  timeout);
        }
		catch(Exception e)
		{
            System.out.println( "Exception: WLAppDeployements1.returnValues():" + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    public static void main(String[] samArgument) {
        WLAppDeployments_cf wlAppDeployments = new WLAppDeployments_cf(samArgument);
        Hashtable mesHash = new Hashtable();
        wlAppDeployments.computeMeasures(mesHash);
    }
}
