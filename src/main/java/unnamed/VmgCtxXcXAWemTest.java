/*
 * Reports data for one guest per call to computeMeasuresFor, and only for a guest that passes
 * several checks: it is non-null, is OS type 0, has a usable OS architecture, has a brokered-by
 * value matching one fixed literal, and has a descriptor containing "_on_". From that descriptor
 * it takes a host name. It then runs a client-names command to get a "user~!~id" string. A later
 * command's output goes to VmgCtxXcXAWemTestHelper, tagged with the VM name and that string.
 * alreadyReportedHash is kept across cycles and lets a guest be skipped while its stored user
 * equals the current one.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgCtxXcXAWemTest extends VmgTestBase
{
	/**
	 * ddHash, warnHash and errorHash are replaced with empty tables by freeTest at every cycle.
	 */
	public Hashtable ddHash = new Hashtable();
	public Hashtable warnHash = new Hashtable();
	public Hashtable errorHash = new Hashtable();
	/**
	 * Keyed by the trimmed, lowercased VM name; its value is compared case-insensitively with the
	 * "name~!~id" string from setUsernameWithID.
	 */
	public Hashtable alreadyReportedHash = new Hashtable();//To store the user name
	public Hashtable measureRecheckFlag = new Hashtable();
	
	public Hashtable vmDateHash = new Hashtable();
	
	public boolean isDebugOn = false;
	
	EgUtilities egUtil = null;
	
	/**
	 * Sets the measure count from the inherited measureCount and turns on the static VmInfo debug
	 * flag, which affects every VmInfo user and not just this test.
	 */
	public VmgCtxXcXAWemTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
        
        VmInfo.bDebugEnabled = true;
        
        egUtil = EgUtilities.createInstance();
    }
	
	@Override
	public void freeTest( ) {
		ddHash = new Hashtable();
		warnHash = new Hashtable();
		errorHash = new Hashtable();
	}
      
      @Override
      public void computeMeasuresFor(VmGuest vmg) {
         
          String vmName = null;
          try{

        	  if(!validateVmGuest(vmg)){
        		  return;
        	  }
        	  
              if (!vmg.isOperatingSystem(0)) {
            	  return;
              }
              
              // Lowercased so that lookups and removals in alreadyReportedHash use one spelling of
              // the name.
              vmName = vmg.getVmName().trim().toLowerCase();
                            
              String  osArch = null;
              // This default fails the brokered-by check below, so a guest with no OS info always
              // returns early.
              String  brokeredBy = "UnKnown";
              
              if (vmg.getOsInfo() != null) {
            	  
            	  osArch = vmg.getOsInfo().getOsArch();
            	  
            	  brokeredBy = vmg.getOsInfo().getBrokeredBy();
              }
              
              if (isDebugOn) 
            	  System.out.println("[VmgCtxXcXAWemTest]vmName " + vmName);
              
              if (isDebugOn) 
            	  System.out.println("[VmgCtxXcXAWemTest] " + vmName + " osArch --->" + osArch);
              
              if (isDebugOn) 
            	  System.out.println("[VmgCtxXcXAWemTest]  " + vmName + " brokeredBy --->" + brokeredBy);
              
              if ((osArch == null) || (osArch.trim().length() == 0) || (osArch.equalsIgnoreCase("-"))) {
            	  return;
              }
              if ((!brokeredBy.equalsIgnoreCase("citrix"))) {
            	  return;
              }
              
              String descriptorToReport = getDescriptorToReport(vmg);
              
              // A guest whose descriptor lacks "_on_" loses its remembered user, so it is reported
              // again once it has a qualifying descriptor.
              if ((descriptorToReport == null) || (descriptorToReport.indexOf("_on_") == -1)) {
            	  
            	   if ((alreadyReportedHash != null) && (alreadyReportedHash.containsKey(vmName))) {
            		   alreadyReportedHash.remove(vmName);
            	   }
            	   
            	   return;
             
              }
              
            descriptorToReport = descriptorToReport.trim();
  
                
            ArrayList vCenterDescTokens = myTokenizer(descriptorToReport, "_on_");
            
            if (vCenterDescTokens.size() < 2) {
            	return;
            }
            //first token of the descriptor is the host name, without any domain prefix
            String hostName = (String)vCenterDescTokens.get(0);
            if((hostName == null) ||(hostName.trim().length() == 0))
            	return;
            hostName = hostName.trim();
            
            // Drops everything up to the first backslash, e.g. "CORP\web01" becomes "web01".
            if(hostName.indexOf("\\") > -1)
            	hostName = hostName.substring(hostName.indexOf("\\")+1);
            
            String user="";
            
            CommandInfo cmdinfo = VmCommands.getTSClientNamesForLocalhost(vmg);
            
            ArrayList list = null;
            
            // Client names are only fetched for the wmi or tcp inside view; for any other view
            // user stays "", and that empty value is what gets compared and passed on.
            if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) {
    			list = getVmgTestResult(vmg, cmdinfo);
    		}
            
            if((list != null) && (list.size() > 0) ){
            	user=setUsernameWithID(list);
            }
            
            // The stored value is compared with the full "name~!~id" string, so the same user with
            // a new session id counts as different and is reported.
            if((descriptorToReport.indexOf("_on_") > 0) && (alreadyReportedHash != null) && (alreadyReportedHash.containsKey(vmName))  ){
        
            	String prevReporterdUser =(String) alreadyReportedHash.get(vmName);
                if((prevReporterdUser != null) && ( prevReporterdUser.trim().length() > 0) && (  (prevReporterdUser.trim()).equalsIgnoreCase(user))  ) {
                	return;
                }
            }
        
            
            String output = null;
            
            ArrayList lines=new ArrayList();    
                                
            CommandInfo cmdInfo = VmCommands.getVmgCtxXcXAWemTestCommand(vmg,hostName);
            
            if (isDebugOn) 
            	System.out.println("[VmgCtxXcXAWemTest]  " + vmName + " cmdInfo --->" + cmdInfo.getCommand());
            
    		if (isDebugOn) 
    			System.out.println("[VmgCtxXcXAWemTest]  " + vmName + " userNameWithId --->" + user + " reportingname=>" + reportingName);
    		
    		if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
    			
    			if(vmg.isOperatingSystem(0)){
    				lines = getVmgTestResult(vmg, cmdInfo);
    			}
    		}
    		
    		if ((lines == null) || (lines.size() == 0)) {
				if (isDebugOn) {
					System.out.println("[VmgCtxXcXAWemTest] Command output is empty so it will return !!!");
				}
    			return;
    		}
    		Hashtable tmpHash = new Hashtable();
    		tmpHash.put("vmg", vmg);
    		VmgCtxXcXAWemTestHelper helper = new VmgCtxXcXAWemTestHelper(this);
    		
    		// The helper receives a key of the form "vmname:user", e.g. "vm1:alice~!~3"; user may
    		// be empty, giving "vm1:".
    		helper.parseWindowsOutput(tmpHash, lines,  descriptorToReport, vmName + ":" + user);
        }
        catch(Exception ex){
            String stackTraceAsString = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR",entity,stackTraceAsString);
        }
      }
       
      public boolean validateVmGuest(VmGuest vmg){
    	  
    	  if(vmg == null){
    		  
    		  System.out.println("["+ this.getClass().getName() +"][VmGuest is null.............]");
    		  return false;
    	  }
    	  
    	  return true;
      }
    
      /**
       * Scans semicolon lines and skips blank ones, ones containing "Services", ones without
       * exactly three tokens, and ones whose middle token is "-". For a line "2;x;Alice" it builds
       * "alice~!~2". When several lines qualify, the last one wins; if none do, the result is "".
       */
      private String setUsernameWithID(ArrayList list){
    	  String username = "";
  		String usernameWithID="";
  		if (list == null || list.size() == 0){
  			System.out.println("Failed to run TSClientNames.exe");
  			return "";
  		}
  		int size = list.size();
  		for (int index = 0; index < size; index++) {
  			String line = (String) list.get(index);
  			if (line != null && line.trim().length() == 0)
  				continue;
  			
  			line = line.trim();
  			
  			if (line.indexOf("Services") > -1)
  				continue;
  			
  			StringTokenizer st = new StringTokenizer(line, ";");
  			if(st.countTokens() == 3){
  			
  			String id=st.nextToken();
  			String tmpUser=st.nextToken();
  			if(tmpUser.equalsIgnoreCase("-"))
  				continue;  			
  			else
  				username=st.nextToken().toLowerCase();
  			usernameWithID=username+"~!~"+id;
  				
  			}
  			
  			}
  		return usernameWithID;
      }
  
     /**
      * Returns false without reading its arguments; command output is parsed by the helper
      * instead.
      */
     @Override
     public boolean parse(ArrayList list, Hashtable data) throws Exception {return false;}

   
}
