/*
 * Collects WebLogic deployment configuration and reports it in rows of six values each. The
 * constructor reads parameters once and substitutes trgtHost and port for a blank admin host or
 * port. Each computeMeasures call picks the jar command path or the HTTP JSP path, settles the URL
 * and protocol, and groups the strings that returnValues returns. returnValues relies on the
 * fields that computeMeasures sets just before calling it, so it cannot be used on its own first.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLDeploymentConfig_cf extends GenericTest {
    private String jspPath="egurkha/WeblogicConfig.jsp";
    private String host="";
    private String port=""; 
    private String user="weblogic";
    private String password="weblogic";
    private String url="";
    private int version = 0;
    private boolean isSsl = false;
    private String s_useWarFile ="Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc=""; 
    private String encryptPass=""; 
    private String ssl="";
    private String protocol="t3";
    private String tempHost="";
    /**
     * Prefix reportingName:entity carried on every log line from this test.
     */
    private String reportAndTestName=null; 
    /**
     * Ensures the URL and protocol are printed only on the first cycle.
     */
    private boolean isFirstTimeForDisplay = true;
    private String adminServerHost=null;
    private String adminServerPort= null;
    
    /** Constructor to set basic configuration like measure count ,configinfo etc   */  

    public WLDeploymentConfig_cf( String[] input )
    {
         super( input );
         // Built before the try so the catch can label its log entry.
         reportAndTestName = reportingName+":"+entity;
            try
              {
              setMeasureCount( 6 ); //MEASURE COUNT
              setConfigInfoTestFlag(false);
              
              user = getValueForParam("user");
              password = getValueForParam("password");
        s_useWarFile = getValueForParam("useWarFile");
              host = getValueForParam("trgtHost");
              port = getValueForParam("port");
        weblogicJarLoc = getValueForParam("weblogicJarLocation");
        encryptPass = getValueForParam("encryptPass");
        
        // The password goes through EgCrypt.encrypt only for encryptPass "true" in any case.
        if(encryptPass != null && encryptPass.equalsIgnoreCase("true"))
        	password = EgCrypt.encrypt(password, true); 
              
        ssl = getValueForParam("ssl");
        url = getValueForParam("url");
        adminServerHost = getValueForParam("adminServerHost");
        adminServerPort = getValueForParam("adminServerPort");
        
       // Admin host fallback: blank or "none" takes trgtHost, so "none" with trgtHost "app1"
       // becomes "app1". The admin port falls back to port the same way.
       if(adminServerHost !=null && adminServerHost.trim().length()!=0 && !adminServerHost.equalsIgnoreCase("none")){
        System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
       }
        else{
        	adminServerHost = host;
        System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
        	}
       
        if(adminServerPort != null && adminServerPort.trim().length()!=0 && !adminServerPort.equalsIgnoreCase("none"))            
        	System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
        
        else{
        	adminServerPort = port ;
        	System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
        	}
        
        System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass+" ssl :"+ssl+"  url :"+url);
        
        }
        catch(Exception e )
       {
    	   // Only logs the failure; fields not yet assigned keep their initial values.
    	   logToErrorFile("ERROR" ,reportAndTestName , e.getMessage());
    	   } 
        }
       
   public void computeMeasures( Hashtable hash ) {  
	      
   try{
      // Null, "Yes" or "true" useWarFile means the JSP path; anything else means the jar command
      // path.
      if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
    	  b_useWarFile = true;
		    
      else{
    	  b_useWarFile = false;
    	  // Fetched fresh on every call so "/weblogic.jar" is not appended twice. For example,
    	  // "C:\bea\wlserver\lib" becomes "C:/bea/wlserver/lib/weblogic.jar"; a blank value
    	  // becomes "/weblogic.jar".
    	  weblogicJarLoc = getValueForParam("weblogicJarLocation");
    	  
    	  if( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
    		  weblogicJarLoc = "";
    	  
    	  weblogicJarLoc = WLCommandExecute.findAndReplaceString( weblogicJarLoc,"\\", "/" );
    	  weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
    	  System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);  
    	  }
      
      // new Boolean(ssl) is true only for "true" ignoring case.
      if(ssl != null)
    	  isSsl = new Boolean(ssl).booleanValue();
	  
      // Applies t3s even when a custom url was given, because the block below is skipped in that
      // case.
      if(isSsl)
    	  protocol = "t3s";

      if(url == null || url.equals("") || url.equalsIgnoreCase("none")){
    	  tempHost = IPV6Helper.getValidIPAddress(host);
		
    	  if(isSsl){
    		  url = "https://" + tempHost+":"+port;
    		  protocol = "t3s";
    		  }
    		 
    	  else{
    		  url = "http://" + tempHost+":"+port;
    		  protocol = "t3";
          	   }
    	  }
      
      if( isFirstTimeForDisplay ){
		System.out.println("URL :"+url);
        System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl); 
	isFirstTimeForDisplay = false;
          }

	// Null comes back when validation fails or an exception is caught, and leads to the
	// configError branch.
	ArrayList measureList = returnValues();
        
        if(measureList !=null){  
        int size = measureList.size();
        ArrayList  msr = new ArrayList();
        int metricIndex = -1;
        int measureCount = 0;
       /** group every 6 [eG_Measure] values into one row **/
       for(int measureLoop=0;measureLoop<size;measureLoop++){
         String rawData=(String) measureList.get(measureLoop);
         rawData = rawData.trim();
         int rawDataLength = rawData.length();
            
         // Strips the 12-character "[eG_Measure]" prefix; lines without it are skipped.
         if(rawData.startsWith("[eG_Measure]") ){
        	 msr.add(rawData.substring(12,rawDataLength));
             measureCount++;
        	 }
             // Six values make a row. Any values left over after the last full group of six are
             // not reported.
             if(measureCount==6){
            	 System.out.println(reportAndTestName+" =====> "+msr);
        	     addNewMeasure(msr);
        	     msr = new ArrayList();
        	     measureCount = 0;
        	     }
             }
	}else{
        // A null list flags a configuration error for this cycle.
        configError = true;
        System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = "+measureList);
        }   
      }catch(Exception e){
      configError = true;
      System.out.println("Exception: "+entity+".computeMeasures():"+ e.toString() );
      logToErrorFile("ERROR",reportAndTestName+": in computeMeasures() ",  e.toString());
      e.printStackTrace();
      }
    } 
       
    /**
     * Returns the raw lines from the chosen path, or null on invalid jar-path arguments or any
     * caught exception.
     */
    private ArrayList returnValues(){
     ArrayList configResultList = new ArrayList();
    
    try{
    	
       if(!b_useWarFile){
        // Checked only for the jar path, and on trgtHost and port rather than the admin values
        // actually used.
        if(host==null||host.trim().length()==0||port==null||port.trim().length()==0||user==null||user.trim().length()==0||password==null){
        	logToErrorFile("Error" , reportAndTestName ,"Invalid arguments "+host+" "+port+" "+user);
        	return null;
        	}else{
            WLCommandExecute _WLCommandExecute = new WLCommandExecute();
            System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
            // The final argument names the deployment data set; the connection uses the admin host
            // and port with t3 or t3s.
            configResultList = _WLCommandExecute.executeProgramWL(weblogicJarLoc , adminServerHost ,adminServerPort ,user,password, protocol,"getWLDeploymentConfig_cf"); 
               }
        }else { 
         System.out.println(reportAndTestName+"  ===> calling jsp");
         HitJSP_cf objJSP = new HitJSP_cf();
         objJSP.setReportAndTestName(reportAndTestName);
          // The password is the only query value that is URL-encoded with UTF-8.
          String configUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&method=getWLDeploymentConfig_cf";
          // Masked copy of the request URL, used only for the console log.
          String printUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=*********&method=getWLDeploymentConfig_cf";
         System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+printUrl); 	 
         configResultList = objJSP.hitJSP(configUrl, "WLDeploymentConfig_cf", isSsl,timeout);
       	}
        
     } catch(Exception ex ){
	   System.out.println("Exception: WLDeploymentConfig_cf.returnValues():" + ex.toString());
       ex.printStackTrace();
       return null ;
     }
     return configResultList;
    }
 
     /**
      * Command-line entry that builds the test from the arguments and runs one cycle.
      */
     public static void main(String a[]){
    WLDeploymentConfig_cf objWLDeploymentconf = new WLDeploymentConfig_cf( a );
    objWLDeploymentconf.computeMeasures( new Hashtable() );
  }
   
 }
