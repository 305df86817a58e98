/*
 * On Windows hosts with an agent, runs a PowerShell script to list gateway entries, reduces each
 * entry to a host name, pings every host with nfping and reports 100 (available) or 0
 * (unavailable) per host. The host list is cached in urlList and re-fetched only when sfGWRunCheck
 * is zero or has reached maxsfGWRunCheck. egu is created lazily on first use and shared by the
 * script run and the ping runs. Agentless mode and non-Windows systems return without adding any
 * measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CtxSFGateWayTest class has methods to measure the availability of
 * NetScaler gateways.
 * </P>
 */

public class CtxSFGateWayTest extends GenericTest{
	
	private EgUtilities egu = null;
	private ArrayList urlList = null;
	/**
	 * Counts runs since the last fetch of the gateway list; it is zero only before the first run,
	 * because a fetch resets it to zero and the same run then increments it to one.
	 */
	private int sfGWRunCheck = 0;
	private static int maxsfGWRunCheck = 280;
   /**
   * Creates the test from the given configuration parameters and sets its
   * measure count.
   *
   * @param args This holds the configuration parameters,
   * which are set by the Application Agent, in which this test is running
   *
   * isNewDynamicInfoTest - set this to "true" if and only if you are making use
   * of dynamic information.
   * 
   */

  public CtxSFGateWayTest(String [] args) {
	super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }
  
  /**
   * This method does the actual job of measuring.
   */


  public void computeMeasures( Hashtable configDynamicInfoMap) {

	  try{
		  
		if(meAgentless){
			System.out.println("[CtxSFGateWayTest] Agentless not support. So return!");
			return;
		}
		// os.name values without "win" end the run early, since both the PowerShell script and the
		// nfping.exe command are Windows-only.
		if (System.getProperty("os.name").toLowerCase().indexOf("win")<0){
			return;
		}
		
		String scriptPath = EgInstallInfo.getInstallDir()+"/lib/CtxSFGateway.ps1";
		// When signed scripts are enabled, the copy under bin/PSSignedScripts replaces the default
		// lib path.
		if (EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxSFGateway.ps1";	
		}   
	   
		// The gateway list is refreshed on the first run and every maxsfGWRunCheck runs after
		if(sfGWRunCheck ==0 || sfGWRunCheck >= maxsfGWRunCheck){
			urlList = getAllUrlList(scriptPath);
			sfGWRunCheck = 0;
		}
		sfGWRunCheck++;
		
		// A fetch that yields no hosts leaves an empty cached list with the counter at one, so no
		// measures are added and the fetch is not retried until the counter reaches
		// maxsfGWRunCheck again.
		if(urlList == null || urlList.size() == 0){
			return;
		}
		
		Hashtable urlAvailableMap = getUrlAvailability(urlList);
		
		if(urlAvailableMap != null && urlAvailableMap.size() > 0){
			Enumeration urlEnum = urlAvailableMap.keys();
			while(urlEnum.hasMoreElements()){
				String url = (String)urlEnum.nextElement();
				Double urlAvaialablity = (Double)urlAvailableMap.get(url);
				if(urlAvaialablity == null)
					continue;
				
				ArrayList dataList =  new ArrayList();
				dataList.add(urlAvaialablity);
				// Each host name becomes its own descriptor, with a single availability value.
				addNewMeasure(url, dataList);
			}
		}
	   
	  }catch(Exception e){
		String st = EgInstallInfo.getStackTraceAsString(e);
	    logToErrorFile("ERROR", entity,st);
	  }
  }
  
	private Hashtable getUrlAvailability(ArrayList urlList){
		Hashtable urlAvailableMap = new Hashtable();
		try{
			String pingCmd;
			ArrayList cmdOp ;
			
			String tmp = "";
			int i,j;
			String str1;
			int pingSuccessCount ;
			String currURL;
			
			String installDir = EgInstallInfo.getInstallDir();
			int len = urlList.size();
			
			for(i=0;i<len;i++){
				 pingSuccessCount = 0;
				 currURL = (String)urlList.get(i);
				 if(currURL == null || currURL.trim().length() == 0)
					 continue;
				 
				 currURL = currURL.trim();
				 
				 pingCmd = installDir + "\\bin\\nfping.exe " + currURL + " -t 100";
				 // A host whose ping produced no usable output is skipped, so it gets no entry in
				 // the map rather than a 0.
				 cmdOp = getMeasures(pingCmd);
				 if(cmdOp == null || cmdOp.size() == 0)
					 continue;
				 
				 for(j=0;j<cmdOp.size();j++){
					 str1 = (String)cmdOp.get(j);
					 if(str1 == null) continue;
					 // For example, three lines beginning with "Reply" give 100, while one such
					 // line gives 0.
					 if(str1.startsWith("Reply")){
						 pingSuccessCount++;
					 }
				 }
				 
				 // At least two replies count as available
				 if(pingSuccessCount >= 2)
					 urlAvailableMap.put(currURL, new Double(100));
				 else
					 urlAvailableMap.put(currURL, new Double(0));
			}
		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, st);
		}
	
		return urlAvailableMap;
	}
  
	private ArrayList getMeasures(String actualCmd){
		ArrayList commandOpList;
		if(egu == null)
			egu = EgUtilities.createInstance();
			commandOpList = egu.getExecOutputLines(actualCmd);
			// The result is treated as failed unless it has at least two elements; only the first
			// element, the list of output lines, is used.
			if(commandOpList == null || commandOpList.size() < 2){
				System.out.println("CtxSFGateWayTest  "+actualCmd+"command failed to execute");
				return null;
			}
			
			ArrayList cmdOp = (ArrayList) commandOpList.get(0);
			// check if info retrived
			if ( cmdOp == null || cmdOp.size() ==0 ){
				System.out.println("In CtxSFGateWayTest the command  "+ actualCmd+ " is not in expected format");
				return null;
			}
			return cmdOp;
	}
	
	private ArrayList getAllUrlList(String actualCmd){
		ArrayList commandOpList;
		ArrayList urlList = new ArrayList();
		
        try{
			if(egu == null)
				egu = EgUtilities.createInstance();
			commandOpList = egu.getExecOutputLinesForPSCommand(actualCmd);
            if(commandOpList == null || commandOpList.size() < 2){
				System.out.println("CtxSFGateWayTest  "+actualCmd+"command failed to execute");
				return urlList;
			}
            
			ArrayList cmdOp = (ArrayList) commandOpList.get(0);
            // check if info retrived
            if ( cmdOp == null || cmdOp.size() ==0 ){
                System.out.println("In CtxSFGateWayTest the command  "+ actualCmd+ " is not in expected format");
				return urlList;
            }
            
			String str, temp;
            int len = cmdOp.size();
            ArrayList tempList ;
            
			for(int i=0;i<len;i++){
				str = (String)cmdOp.get(i);
				
				if(str == null || str.trim().length() == 0) continue;
				str = str.trim();
				
                // Lines containing "Loading" or the end marker are ignored.
                if(str.indexOf("Loading") >= 0) continue;
                if(str.indexOf("NetScaler Gateways - ends") >= 0) continue;
                
                // The start marker discards any host names collected before it, so only lines
                // after the last start marker are kept.
                if(str.indexOf("NetScaler Gateways - starts") >= 0){
					urlList = new ArrayList();
					continue;
				}
                
                tempList = myTokenizer(str, ";");
                
				// Lines with no ";" give a single token and are skipped.
				if(tempList.size() < 2) continue;
                
				// Host part of the second field, after the scheme separator
				temp = (String)tempList.get(1);
                temp = temp.substring(temp.indexOf(":")+3);
                
				if(temp.indexOf("/") > 0){
                    temp = temp.substring(0, temp.indexOf("/"));
                }
                
				if(temp.indexOf("\\") > 0){
                    temp = temp.substring(0, temp.indexOf("\\"));
                }
                                
				urlList.add(temp);
			
			}
		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, st);
		}
	
		return urlList;
	}
  
	
 	/**
 	 * Splits on every occurrence of the delimiter, trims each token and keeps empty ones: "a;;b"
 	 * gives [a, "", b], "a;" gives [a, ""], a string with no delimiter gives one element, and null
 	 * or "" gives an empty list.
 	 */
 	private static ArrayList myTokenizer(String inputStr, String delimeter) {
        if ((inputStr == null) || (inputStr.length() == 0)) 
            return new ArrayList();
        
        ArrayList elements = new ArrayList();
        String token = null;
        int startIndex = 0, endIndex = inputStr.indexOf(delimeter);
        while (endIndex >= 0) {
            elements.add((inputStr.substring(startIndex, endIndex)).trim());
            
            startIndex = endIndex + delimeter.length();
            endIndex = inputStr.indexOf(delimeter, startIndex);
        }
        elements.add((inputStr.substring(startIndex)).trim());
        return elements;
    }	
}
