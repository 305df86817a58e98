/*
 * Collects WebLogic XML registry measures in unlabelled sets of eight values. The constructor
 * reads the connection parameters once, and a blank or "none" admin host or port falls back to the
 * target host and port. computeMeasures resolves the fetch path, SSL protocol and base URL, then
 * calls returnValues. That method runs WLCommandExecute against a local weblogic.jar or requests
 * WeblogicConfig.jsp through HitJSP_cf, both with method getWLXMLRegistry_cf. Every eight
 * [eG_Measure] lines form one set passed to addNewMeasure without a descriptor; returnValues
 * depends on the b_useWarFile, protocol and url fields set just before it in each pass.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLXMLRegistry_cf extends GenericTest

{
	
	/**
	 * Relative path of the JSP, joined to url with a slash in returnValues.
	 */
	private String jspPath="egurkha/"+"WeblogicConfig.jsp";
	private String host="";
	private String port="";
	/**
	 * Defaults that the constructor replaces with the user and password parameters.
	 */
	private String user="weblogic";
	private String password="weblogic";
	private String url="";
	private int version=0;
	/**
	 * Set from the ssl parameter on each pass; true means https and t3s.
	 */
	private boolean isSsl=false;
	/**
	 * Only a non-null value other than Yes or true (any case) turns b_useWarFile off and selects
	 * the weblogic.jar path.
	 */
	private String s_useWarFile= "Yes";
	private boolean b_useWarFile= true;

	private String weblogicJarLoc="";
	private String encryptPass="";
	private String ssl="";
	/**
	 * Protocol for WLCommandExecute: t3, or t3s when isSsl is true.
	 */
	private String protocol="t3";
	private String tempHost = "";
	
	private String reportAndTestName = null;
	/**
	 * Lets the URL and protocol be printed only on the first pass.
	 */
	private boolean isFirstTimeForDisplay=true;

    /**
     * Admin address sent by both paths; defaults to trgtHost and port.
     */
    private String adminServerHost = null;

    private String adminServerPort = null;

	public WLXMLRegistry_cf(String[] args)
    {
        super(args);
        
        // Label used in logs and handed to HitJSP_cf.
        reportAndTestName = reportingName + ":" + entity;
        
        try 
        {
            // The count of constant measures.
        	setMeasureCount(8);
        	
        	// Marks this test as not a configuration-info test.
        	setConfigInfoTestFlag(false);
            
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile= getValueForParam("useWarFile");
            
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            
            encryptPass = getValueForParam("encryptPass");
            
            // Only "true", ignoring case, runs the password through EgCrypt.encrypt.
            if(encryptPass!=null && encryptPass.equalsIgnoreCase("true"))
            {
            	password = EgCrypt.encrypt(password, true);
            }
            
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");
            
            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");
            
            // A null, blank or "none" admin host is replaced by trgtHost, so a standalone server
            // needs only the target settings.
            if(adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {
            	adminServerHost = host;
            	System.out.println(reportAndTestName+ " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+ adminServerHost);
            }else{
            	System.out.println(reportAndTestName+ " adminServerHost:"+adminServerHost);
            }
            
            // Likewise, a missing admin port is replaced by port.
            if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
            	adminServerPort = port;
            	System.out.println(reportAndTestName+ " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+ adminServerPort);
            }else{
            	System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
            }
            
           	System.out.println( reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port
        		+"  weblogicJarLoc :"+weblogicJarLoc +"   encryptPass :"+encryptPass+" ssl :"+ssl+"  url :"+url);
        
        } catch (Exception e) {
            // A failure while reading parameters is logged only; remaining fields keep their
            // initializers.
            this.logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }
    }
	
	
	/**
	 * One collection pass; the hashtable argument is not used.
	 */
	public  void computeMeasures(Hashtable arg0)
    {
        try
        {   
            // The jar path re-reads weblogicJarLocation on each pass rather than using the
            // constructor value.
            if(s_useWarFile!=null && !s_useWarFile.equalsIgnoreCase("Yes")
                    && !s_useWarFile.equalsIgnoreCase("true"))    
            {
                b_useWarFile = false;
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
            
                // Empty string instead of null so the replace call and append work.
                if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0)
                {
                    weblogicJarLoc="";    
                }
            
                // Passes the folder through findAndReplaceString with backslash and slash, then
                // appends the jar name.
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
                // True only for "true" in any case; other text leaves SSL off.
                isSsl = new Boolean(ssl).booleanValue();
            }
           
            // Applies even when url was supplied explicitly, since the block below is skipped
            // then.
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
            
            // Null means invalid arguments on the jar path or a fetch exception.
            ArrayList measureList = returnValues();
            
        	//measureList contains eG_Measures
            if(measureList !=null )
            {
                int totalItems = measureList.size();
                
                ArrayList measureSet = new ArrayList();
                
                int measureSetCt = -1;
                int j=0;
                
                // Lines without the [eG_Measure] prefix are ignored, so any info lines in the
                // reply have no effect here.
                for(int i=0; i < totalItems;i++)
                {
                    String item = (String)measureList.get(i);
                    item = item.trim();
                    // Length of "[eG_Measure]"; for example "[eG_Measure]17" yields "17".
                    int egmLength = 12;
                    int itemLength = item.length();
                            
                    if(item.startsWith("[eG_Measure]"))
                    {
                        measureSet.add(item.substring(egmLength,itemLength));
                        
                        j++;
                    }
                    
                    // a set is complete after 8 measure lines
                    if(j==8)
                    {
                        // A group of fewer than eight measures left at the end of the reply is
                        // never reported.
                        j=0;
                        
                        System.out.println(reportAndTestName+" =====> "+measureSet);
                        
                        // Sets carry no descriptor, unlike the labelled sets in WLWorkManager_cf.
                        addNewMeasure(measureSet);
                        
                        measureSet = new ArrayList();
                    }
                }        
            }else
            {
            	// No list means a configuration error for this pass.
            	configError = true; 
            
                System.out.println("ConfigError : "+reportAndTestName+ " =====>  measureList = "+measureList);
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
            
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
            
            e.printStackTrace();
            
            // Any exception, including a non-String element in the list, sets configError.
            configError = true;
        }
    }
	
	/**
	 * Fetches raw reply lines; returns null on invalid jar-path arguments or on any exception.
	 */
	private ArrayList returnValues() {
    
		ArrayList measureList = new ArrayList();
	
		try {
            if(!b_useWarFile)
            {
                // Validates target host, port and user for blankness; the password only has to be
                // non-null.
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
                
                measureList = wlce.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,
                        user,password,protocol,"getWLXMLRegistry_cf");
            }else
            {
                System.out.println(reportAndTestName+"  ===> calling jsp"); 
                HitJSP_cf myTest = new HitJSP_cf();
                myTest.setReportAndTestName(reportAndTestName);
                
                // Only the password is URL-encoded (UTF-8); other query values are inserted
                // verbatim.
                String jspFullUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLXMLRegistry_cf";

                // Masked copy of the URL for the log, with the password shown as asterisks.
                String jspFullUrlInDisplay = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=*********&method=getWLXMLRegistry_cf";
                
                System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+jspFullUrlInDisplay);
                
                // Passes the SSL flag and the inherited timeout along with the request.
                measureList = myTest.hitJSP(jspFullUrl,"WLXMLRegistry_cf",isSsl,this.timeout);
            }
		 
		 
		}catch (Exception e) {
		
		  System.out.println("Exception: WLXMLRegistry_cf.returnValues():" + e.toString());
		  e.printStackTrace();
		  return null;
		}
        
	return measureList;
	}
	
	/**
	 * Runs a single pass from the command line with an empty hashtable.
	 */
	public static void main(String[] args){
		WLXMLRegistry_cf wlTC = new WLXMLRegistry_cf(args);
		
		Hashtable cloudHashTable = new Hashtable();
		
		wlTC.computeMeasures(cloudHashTable);
	}
} // end class
