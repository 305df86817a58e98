/*
 * Collects sets of WebLogic work-manager measures and reports each set under a label. The
 * constructor reads the connection parameters once. A blank or "none" admin server host or port
 * falls back to the target host and port. Each computeMeasures pass then picks a fetch path, fixes
 * the protocol and URL, and calls returnValues. That method either runs WLCommandExecute against a
 * local weblogic.jar or requests WeblogicConfig.jsp through HitJSP_cf with method
 * getWLWorkManager_cf. The returned lines are grouped into an info label plus five measure values,
 * and each set goes to addNewMeasure; returnValues reads the b_useWarFile, protocol and url fields
 * that computeMeasures sets just before.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWorkManager_cf extends GenericTest

{
	
	/**
	 * Path of the JSP relative to the server URL; returnValues joins it to url with a slash.
	 */
	private String jspPath="egurkha/"+"WeblogicConfig.jsp";
	 
	private String host="";
	private String port="";
	/**
	 * Defaults only; the constructor overwrites user and password with the user and password
	 * parameters.
	 */
	private String user="weblogic";
	private String password="weblogic";
	private String url="";
	private int version=0;
	/**
	 * Derived from ssl in computeMeasures; true selects an https URL and the t3s protocol.
	 */
	private boolean isSsl=false;
	/**
	 * Raw useWarFile parameter and its resolved flag: any non-null value other than Yes or true
	 * (any case) selects the weblogic.jar path, while null keeps the JSP path.
	 */
	private String s_useWarFile= "Yes";
	private boolean b_useWarFile= true;

	private String weblogicJarLoc="";
	private String encryptPass="";
	private String ssl="";
	/**
	 * Protocol handed to WLCommandExecute: t3 normally, t3s once isSsl is true.
	 */
	private String protocol="t3";
	private String tempHost = "";
	
	private String reportAndTestName = null;
	/**
	 * Cleared after the first pass so the URL and protocol are printed once per instance.
	 */
	private boolean isFirstTimeForDisplay=true;

    /**
     * Admin server address sent by both fetch paths in place of trgtHost and port.
     */
    private String adminServerHost = null;

    private String adminServerPort = null;

	public WLWorkManager_cf(String[] args)
    {
        super(args);
        
        // Prefix for every log line; it is also handed to HitJSP_cf so its output carries the same
        // label.
        reportAndTestName = reportingName + ":" + entity;
        
        try 
        {
            // The count of constant measures.
        	setMeasureCount(6);
        	
        	setConfigInfoTestFlag(true);
            
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile= getValueForParam("useWarFile");
            
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            
            encryptPass = getValueForParam("encryptPass");
            
            // Only the literal true, in any case, runs the password through EgCrypt.encrypt; null
            // or any other value keeps it as given.
            if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
            {
            	password = EgCrypt.encrypt(password, true);
            }
            
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");
            
            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");
            
            if(adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {
            	adminServerHost = host;
            	System.out.println(reportAndTestName+ " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+ adminServerHost);
            }else{
            	System.out.println(reportAndTestName+ " adminServerHost:"+adminServerHost);
            }
            
            // Same fallback for the port: a missing admin port takes the value of port.
            if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
            	adminServerPort = port;
            	System.out.println(reportAndTestName+ " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+ adminServerPort);
            }else{
            	System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
            }
            
           	System.out.println( reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port
        		+"  weblogicJarLoc :"+weblogicJarLoc +"   encryptPass :"+encryptPass+" ssl :"+ssl+"  url :"+url);
        } catch (Exception e) {
            // A failure while reading parameters is only logged; fields read before it keep their
            // values and the rest keep their initializers.
            this.logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }
    }
	
	
	/**
	 * Runs one collection pass; the hashtable argument is not read.
	 */
	public  void computeMeasures(Hashtable arg0)
    {
        try
        {   
            // The location is re-read from the parameters on every pass that uses the jar path.
            if(s_useWarFile!=null && !s_useWarFile.equalsIgnoreCase("Yes")
                    && !s_useWarFile.equalsIgnoreCase("true"))    
            {
                b_useWarFile = false;
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
            
                // A missing location becomes an empty string so the replace call and the append
                // below get a non-null value.
                if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0)
                {
                    weblogicJarLoc="";    
                }
            
                // Runs the location through WLCommandExecute.findAndReplaceString with backslash
                // as the search text and slash as the replacement, then names the jar inside that
                // folder.
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
                
                System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
            }
            else
            {
                b_useWarFile = true;
            }
            
            if(ssl!=null)
            {
                // new Boolean(String) is true only for "true" ignoring case, so values such as
                // "yes" or "1" leave SSL off.
                isSsl = new Boolean(ssl).booleanValue();
            }
           
            // Sets t3s even when an explicit url was given, because the block below runs only when
            // url is absent.
            if(isSsl)
            {
                protocol="t3s";
            }
            
            if (url == null || url.equals("") || url.equalsIgnoreCase("none"))
            {
                tempHost = IPV6Helper.getValidIPAddress(host);
           
                if(isSsl)
                {
                    url ="https://"+tempHost+":"+port;
                    protocol="t3s";
                }else {
                    url = "http://"+tempHost+":"+port;
                    protocol="t3";
                
                }
            }
            
            if(isFirstTimeForDisplay)
            {
                System.out.println("URL :"+url);
                System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);  
            
                isFirstTimeForDisplay=false;
            }
            
            // Null here means invalid arguments on the jar path or an exception in either path.
            ArrayList measureList = returnValues();
            
            //measureList contains eG_Info info about the set and eG_Measures
            if(measureList !=null )
            {
                int totalItems = measureList.size();
                
                ArrayList measureSet = new ArrayList();
                String Info = null;
                
                int measureSetCt = -1;
                int j=0;
                
                // Walks the lines in order: an [eG_Info] line sets the label for the sets that
                // follow, and [eG_Measure] lines are counted into the current set.
                for(int i=0; i < totalItems;i++)
                {
                    String item = (String)measureList.get(i);
                    item = item.trim();
                    // Lengths of the "[eG_Measure]" and "[eG_Info]" prefixes, 12 and 9 characters,
                    // which substring cuts off.
                    int egmLength = 12;
                    int infoLeng = 9;
                    int itemLength = item.length();
                    
                    if(item.startsWith("[eG_Info]"))
                    {
                        // For example "[eG_Info]default" gives Info "default". The label stays
                        // until the next info line and is still null if measures come before any
                        // info line.
                        Info = item.substring(infoLeng, itemLength);
                    }else
                    {
                        if(item.startsWith("[eG_Measure]"))
                        {
                            // Measures are kept as the text after the prefix, e.g.
                            // "[eG_Measure]42" adds "42".
                            measureSet.add(item.substring(egmLength,itemLength));
                            
                            j++;
                        }
                        
                        // a set is complete after 5 measure lines
                        if(j==5)
                        {
                            // Lines with neither prefix are skipped but still reach this check. A
                            // trailing group of fewer than five measures is never reported.
                            j=0;
                            System.out.println(reportAndTestName+" =====> "+Info+" = "+measureSet);
                            addNewMeasure(Info,measureSet);
                            
                            // A fresh list for the next set, since the previous one was handed to
                            // addNewMeasure.
                            measureSet = new ArrayList();
                        }
                    }
                }        
            }else
            {
            	// A null list marks a configuration error for this pass and adds no measures.
            	configError = true; 
            
                System.out.println("ConfigError : "+reportAndTestName+ " =====>  measureList = "+measureList);
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
            
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
            
            e.printStackTrace();
            
            // Any exception in the pass, including a list element that is not a String, also sets
            // configError.
            configError = true;
        }
    }
	
	/**
	 * Fetches the raw lines for the chosen path. It returns null when the jar path lacks host,
	 * port, user or password, or when either path throws.
	 */
	private ArrayList returnValues() {
    
		ArrayList measureList = new ArrayList();
	
		try {
            if(!b_useWarFile)
            {
                // Checks the target host and port plus user; the password may be an empty string
                // but not null.
                if(host==null || host.trim().length()==0 || port==null ||
                        port.trim().length()==0 || user==null || user.trim().length()==0 ||
                        password==null)
                {
                    logToErrorFile("Error", reportAndTestName,
                            "Invalid arguments "+host+" "+port+" "+user);
                    
                    return null;
                }
                
                WLCommandExecute wlce = new WLCommandExecute();
                
                System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
                
                // The method name getWLWorkManager_cf is the same one the JSP path sends as its
                // method parameter.
                measureList = wlce.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,
                        user,password,protocol,"getWLWorkManager_cf");
            }else
            {
                System.out.println(reportAndTestName+"  ===> calling jsp"); 
                HitJSP_cf myTest = new HitJSP_cf();
                myTest.setReportAndTestName(reportAndTestName);
                
                // Only the password is URL-encoded as UTF-8; host, port and user go into the query
                // as they are.
                String jspFullUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLWorkManager_cf";

                // Same request with the password replaced by asterisks, used only for logging.
                String jspFullUrlInDisplay = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=*********&method=getWLWorkManager_cf";
                
                System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+jspFullUrlInDisplay);
                
                // The SSL flag and the timeout inherited from GenericTest are passed with the
                // request.
                measureList = myTest.hitJSP(jspFullUrl,"WLWorkManager_cf",isSsl,this.timeout);
            }
		 
		 
		}catch (Exception e) {
		
		  System.out.println("Exception: WLWorkManager_cf.returnValues():" + e.toString());
		  e.printStackTrace();
		  // Errors return null instead of a partial list, which computeMeasures treats as a
		  // configuration error.
		  return null;
		}
        
	return measureList;
	}
	
	/**
	 * Standalone entry: builds the test from command-line arguments and runs one pass with an
	 * empty hashtable.
	 */
	public static void main(String[] args){
		WLWorkManager_cf wlTC = new WLWorkManager_cf(args);
		
		Hashtable cloudHashTable = new Hashtable();
		
		wlTC.computeMeasures(cloudHashTable);
	}
} // end class
