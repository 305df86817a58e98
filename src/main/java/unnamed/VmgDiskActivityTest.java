/*
 * Gathers disk activity output for each guest and passes it to VmgDiskActivityTestHelper, using
 * one parser per OS type. A guest whose IP belongs to the agent's own address list is served by
 * local commands, wmi/tcp guests go through getVmgTestResult, and all others run remote commands
 * through VmHelper when esx is set or EsxHelper otherwise. For OS type 1 with iotop enabled, the
 * static iotop_path and vm_without_iotop_lastupdated tables remember a working iotop command per
 * VM, or the time of the last failed probe. These tables are shared by every instance and accessed
 * under syncFlag. finishWork publishes a snapshot of geoInfoHash into VmgGeoTestBase's static
 * tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgDiskActivityTest extends VmgTestBase
{
    /**
     * VM name to the extra (iotop or DD) command output lines; cleared by freeTest and stopTest.
     */
    public Hashtable diskactivity_dd=new Hashtable();
    /**
     * VM name to guest, filled at the start of computeMeasuresFor and cleared each cycle.
     */
    public Hashtable vmGuests = new Hashtable();
    public Hashtable geoInfoHash = new Hashtable();
    /**
     * Static, so a discovered iotop command is reused by every instance and survives freeTest;
     * only stopTest clears it.
     */
    public static Hashtable iotop_path = new Hashtable();
    /**
     * VM name to the time in milliseconds when both iotop paths returned nothing; iotop is not
     * probed again until more than EgConfigInfo.msecPerHour has passed.
     */
    public static Hashtable vm_without_iotop_lastupdated = new Hashtable();
    /**
     * Built with new String so this lock object is separate from the interned literal; every
     * static-table access in this class locks on it.
     */
    public static String syncFlag=new String("VmgDiskActivity");
    public boolean isSudo = false;
    public boolean useIOTop =false;
    public double disk_busy_limit = 25.0;
    public Hashtable ddExecuteForVmsHash = new Hashtable();
    /**
     * VM name to a table of process id to executable path, built by getProcessFullPathToPidHash.
     */
    public Hashtable vmPidToProcessPathHash = new Hashtable();
    
    public VmgDiskActivityTest(String args[]) {
        super(args);
        // Only "true" or "yes", in any case, enables sudo or iotop; a missing or other value
        // disables them.
        String sudoStr = getValueForParam("use_sudo");
        if(sudoStr != null && ( sudoStr.equalsIgnoreCase("true") || sudoStr.equalsIgnoreCase("yes")) )
        	this.isSudo = true;
        else this.isSudo = false;
        String useIOTopStr = getValueForParam("use_iotop");
        if(useIOTopStr != null && ( useIOTopStr.equalsIgnoreCase("true") || useIOTopStr.equalsIgnoreCase("yes")) )
        	this.useIOTop = true;
        else this.useIOTop = false;
        String disk_busy_threshold = getValueForParam("Disk_busy_in_percent");
        // A missing, empty or "none" value keeps the default of 25.0; "40" gives 40.0, and text
        // that cannot be parsed falls back to 25.0.
        if(disk_busy_threshold != null && disk_busy_threshold.length() > 0 && !disk_busy_threshold.equals("none"))
        	try{
        		this.disk_busy_limit=Double.parseDouble(disk_busy_threshold);
        	}catch(Exception e){
        	this.disk_busy_limit=25.0;
        	}
        this.setMeasureCount(this.measureCount);
    }
    
   
    @Override
    public void  freeTest() {
    	// Per-cycle state is reset here, while the static iotop tables are left for stopTest.
    	this.diskactivity_dd.clear();
    	this.vmGuests.clear();
    	ddExecuteForVmsHash = new Hashtable();
    	vmPidToProcessPathHash = new Hashtable();
    }

    @Override
    public void  computeMeasuresFor(VmGuest vmg) {
    	if(vmg == null) return;
    	String vmname = vmg.getVmName();
    	// The guest is registered before any command runs, so it appears in vmGuests even when
    	// every command later fails.
    	vmGuests.put(vmname,vmg);
    	String scriptsPath = null;
    	String psCommandPath = null;
    	CommandInfo psCommandInfo = null;
    	CommandInfo DDCommandInfo = null;
    	ArrayList appList = null;
    	String ipAddr = vmg.getIpAddress();
    	String lastLine = null;
    	
    	
    	ArrayList output = null;
    	ArrayList dd_output=new ArrayList();
    	ArrayList psOutputLines = new ArrayList();

    	// The local branch requires a Windows agent host, a guest IP found in the agent's own
    	// address list, and OS type 0.
    	if(this.isMyOsWindows && eGAgentIpAddressList != null && ipAddr != null && eGAgentIpAddressList.contains(ipAddr) && vmg.isOperatingSystem(0))
    	{
    		CommandInfo localHostCmdInfo =  VmCommands.getVmgDiskActivityTestCmdForLocalhost(vmg);
    		DDCommandInfo = VmCommands.getVmgDiskActivityTestDDCmdForLocalhost(vmg);
    		CommandInfo psCmdInfo = VmCommands.getVmgApplicationTestCommand(vmg);
    		 // The DD and process-list commands run only after the main command returns at least
    		 // one line and a DD command exists.
    		 if(esx!=null)
    		 {
    			 VmHelper vmiHelper= VmHelper.getVmHelper();
    			 output = vmiHelper.getCommandOutput(localHostCmdInfo.getCommand());
    		        if((output != null) && (output.size() > 0))
    		        {
    		        	if((DDCommandInfo != null))
    		        	{
    		        		dd_output = vmiHelper.getCommandOutput(DDCommandInfo.getCommand());
    		        		psOutputLines = vmiHelper.getCommandOutput(psCmdInfo.getCommand());
    		        	}
    				}
    		 }
    		 else
    		 {
    			 EsxHelper esxHelper= EsxHelper.getEsxHelper();
    			 output = esxHelper.getCommandOutput(localHostCmdInfo.getCommand());
    		        if((output != null) && (output.size() > 0))
    		        {
    		        	if((DDCommandInfo != null))
    		        	{
    		        		dd_output = esxHelper.getCommandOutput(DDCommandInfo.getCommand());
    		        		psOutputLines = esxHelper.getCommandOutput(psCmdInfo.getCommand());
    		        	}
    				}
    		}	
                	
    	}
    	else
    	{
    		CommandInfo diskActivityTest_localCommand = VmCommands.getVmgDiskActivityTestCommand(vmg);
    		CommandInfo diskActivityTestExtra_localCommand = VmCommands.getVmgDiskActivityTestExtraCommand(vmg); // it is for AIX
    		// A DD command is built only for OS type 0, or for OS type 1 with use_iotop on;
    		// otherwise it stays null and no extra output is fetched remotely.
    		if(vmg.isOperatingSystem(0)){
    			DDCommandInfo = VmCommands.getVmgDiskActivityTest_DDCommand(vmg);
    			psCommandInfo = VmCommands.getVmgApplicationTestCommand(vmg);
    		}
    		else if(vmg.isOperatingSystem(1) && this.useIOTop){
    			DDCommandInfo = VmCommands.getVmgDiskActivityTest_DDCommand(vmg);
    		}
    		 
    	    //get output(s)
    		if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
    		{
    			output= getVmgTestResult(vmg,diskActivityTest_localCommand);
    			if((output != null) && (output.size() > 0))
    			{
    				dd_output = getVmgTestResult(vmg,DDCommandInfo);
    			}
    		}
    		else if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(1) && (vmg.getUser().trim().length() == 0 || vmg.getUser().equalsIgnoreCase("none")))
    		{
    			output= getVmgTestResult(vmg,diskActivityTest_localCommand);
    			if(diskActivityTestExtra_localCommand != null && this.useIOTop)
    			{
    				dd_output = getVmgTestResult(vmg,DDCommandInfo);
    			}
    		}
    		else
			 { 
    			if(esx!=null)
    			{
    				VmHelper vmHelper  = VmHelper.getVmHelper();
    				output = vmHelper.getCommandOutput(esx,vmg,diskActivityTest_localCommand);
    				 // OS type 4 needs a second command whose output is passed as appList to
    				 // parseAixOutput.
    				 if(vmg.isOperatingSystem(4))
    				 {
    					 appList= vmHelper.getCommandOutput(esx,vmg,diskActivityTestExtra_localCommand);
    				 }
    				 if((output!= null) && (output.size() > 0) )
    		         {
    		           	if((DDCommandInfo != null) )
    		   			{
    		        		// The cached path and the last failure time are read under the lock,
    		        		// and the commands themselves run outside it. A cached path is reused
    		        		// directly. Otherwise iotop is probed under /usr/bin and then
    		        		// /usr/sbin, prefixed by sudo when use_sudo is set. With no recorded
    		        		// failure last_updated is 0, so the first probe always runs. After a
    		        		// failure at time T, calls before T plus an hour skip iotop and
    		        		// dd_output stays the empty list.
    		        		if(this.useIOTop && vmg.isOperatingSystem(1)){
    		        			String vmName = vmg.getVmName();
    		        			String sudopath = null;
    		        			long last_updated = 0;
    							//Synchronize only at the time of getting the values from hashtabes
    							synchronized (syncFlag) 
    							{
    								Long lv = (Long)(vm_without_iotop_lastupdated.get(vmName));
    								if(lv != null){
    									last_updated = lv.longValue();
    								}
    								sudopath=(String)(iotop_path.get(vmName));
    								
    							}
    							long current = System.currentTimeMillis();
    		        			if(sudopath != null && sudopath.length() > 0){
    		        				DDCommandInfo.setCommand(sudopath);
    		        				DDCommandInfo.useShell(true);
    		        				dd_output = vmHelper.getCommandOutput(esx,vmg,DDCommandInfo);
    		        			}
    		        			else if((current - last_updated) > EgConfigInfo.msecPerHour){    		        					
		        					if(isSudo){
		        						sudopath = "sudo /usr/bin/iotop --batch -n 2";
		        						DDCommandInfo.setCommand(sudopath);
		        						DDCommandInfo.useShell(true);
		        						dd_output = vmHelper.getCommandOutput(esx,vmg,DDCommandInfo);
		        						if(dd_output == null || dd_output.size() == 0){
		        							sudopath = "sudo /usr/sbin/iotop --batch -n 2";
		        							DDCommandInfo.setCommand(sudopath);
		        							DDCommandInfo.useShell(true);
		        							dd_output = vmHelper.getCommandOutput(esx,vmg,DDCommandInfo);
		        							if(dd_output == null || dd_output.size() == 0){
		        								sudopath = null;
		        								//Synchronize only at the time of putting the values into hashtables
		        								synchronized (syncFlag) 
		        								{
		        									vm_without_iotop_lastupdated.put(vmName,new Long(current));
		        								}
		        							}    					
		        						}
		        					}
		        					else{
		        						sudopath = "/usr/bin/iotop --batch -n 2";
		        						dd_output = vmHelper.getCommandOutput(esx,vmg,DDCommandInfo);
		        						if(dd_output == null || dd_output.size() == 0){
		        							sudopath = "/usr/sbin/iotop --batch -n 2";
		        							DDCommandInfo.setCommand(sudopath);
		        							DDCommandInfo.useShell(true);
		        							dd_output = vmHelper.getCommandOutput(esx,vmg,DDCommandInfo);
		        							if(dd_output == null || dd_output.size() == 0){
		        								sudopath = null;
		        								//Synchronize only at the time of putting the values into hashtables
		        								synchronized (syncFlag) 
		        								{
		        									vm_without_iotop_lastupdated.put(vmName,new Long(current));
		        								}
		        							}   
		        						}
		        					}
		        				}
		        			// Whatever path last produced output, cached or newly probed, is
		        			// written back for later calls on this VM.
		        			if(sudopath != null){
    							//put into hashtable
	        					synchronized (syncFlag) 
	        					{
	        						iotop_path.put(vmName,sudopath);        					
	        					}
	        				}           					
						}
			        	else
						{
			        		dd_output = vmHelper.getCommandOutput(esx,vmg,DDCommandInfo);
						}            
    		   		}
    		       }
    			    	                
    		}
    		else
    		{
    			// Mirrors the VmHelper branch, using EsxHelper with esxi instead of esx.
    			EsxHelper esxHelper= EsxHelper.getEsxHelper();
    			output =esxHelper.getCommandOutput(esxi,vmg,diskActivityTest_localCommand);
    			 if(vmg.isOperatingSystem(4))
    			 {
    				 appList= esxHelper.getCommandOutput(esxi, vmg, diskActivityTestExtra_localCommand);
    			 }
    			if((output!= null) && (output.size() > 0) )
    			{
    				if((DDCommandInfo != null) )
    				{
    					if(this.useIOTop && vmg.isOperatingSystem(1)){
    	        			String vmName = vmg.getVmName();
    	        			String sudopath = null;
    	        			long last_updated = 0;
    						//Synchronize only at the time of getting the vlues from hashtabes
    						synchronized (syncFlag) 
    						{
    							Long lv = (Long)(vm_without_iotop_lastupdated.get(vmName));
    							if(lv != null){
    								last_updated = lv.longValue();
    							}
    							sudopath=(String)(iotop_path.get(vmName));
    							
    						}
    						long current = System.currentTimeMillis();
    	        			if(sudopath != null && sudopath.length() > 0){
    	        				DDCommandInfo.setCommand(sudopath);
    	        				DDCommandInfo.useShell(true);
	        					dd_output = esxHelper.getCommandOutput(esxi,vmg,DDCommandInfo);
    	        			}
    	        			else if((current - last_updated) > EgConfigInfo.msecPerHour){    		        					
	        					if(isSudo){
	        						sudopath = "sudo /usr/bin/iotop --batch -n 2";
	        						DDCommandInfo.setCommand(sudopath);
	        						DDCommandInfo.useShell(true);
	        						dd_output = esxHelper.getCommandOutput(esxi,vmg,DDCommandInfo);
	        						if(dd_output == null || dd_output.size() == 0){
	        							sudopath = "sudo /usr/sbin/iotop --batch -n 2";
	        							DDCommandInfo.setCommand(sudopath);
	        							DDCommandInfo.useShell(true);
	        							dd_output = esxHelper.getCommandOutput(esxi,vmg,DDCommandInfo);
	        							if(dd_output == null || dd_output.size() == 0){
	        								sudopath = null;
	        								//Synchronize only at the time of putting the vlues into hashtables
	        								synchronized (syncFlag) 
	        								{
	        									vm_without_iotop_lastupdated.put(vmName,new Long(current));
	        								}
	        							}    					
	        						}
	        					}
	        					else{
	        						sudopath = "/usr/bin/iotop --batch -n 2";
	        						dd_output = esxHelper.getCommandOutput(esxi,vmg,DDCommandInfo);
	        						if(dd_output == null || dd_output.size() == 0){
	        							sudopath = "/usr/sbin/iotop --batch -n 2";
	        							DDCommandInfo.setCommand(sudopath);
	        							DDCommandInfo.useShell(true);
	        							dd_output = esxHelper.getCommandOutput(esxi,vmg,DDCommandInfo);
	        							if(dd_output == null || dd_output.size() == 0){
	        								sudopath = null;
	        								//Synchronize only at the time of putting the vlues into hashtables
	        								synchronized (syncFlag) 
	        								{
	        									vm_without_iotop_lastupdated.put(vmName,new Long(current));
	        								}
	        							}   
	        						}
	        					}
	        				}
	        			if(sudopath != null){
							//put into hashtable
        					synchronized (syncFlag) 
        					{
        						iotop_path.put(vmName,sudopath);        					
        					}
        				}           					
					}
    	        	else
					{
	        			dd_output = esxHelper.getCommandOutput(esxi,vmg,DDCommandInfo);
					}
    				        		
    				}
    			}
    		}
    		}
    	}
    	
    	// dd_output starts as an empty list, so an entry is stored even when no extra command ran;
    	// it is skipped only when a helper call returned null.
    	if(dd_output != null){
    		String vmname1 = vmg.getVmName();
			diskactivity_dd.put(vmname1,dd_output);
    	}
    	
    	Hashtable vmGuestInfo = new Hashtable();
    	vmGuestInfo.put("vmg",vmg);
	
    	VmgDiskActivityTestHelper vmghelper = new VmgDiskActivityTestHelper(this);
    	
    	// Only one parser runs, chosen by OS type; process paths are recorded only for type 0, and
    	// only when the process list came back non-empty.
    	if(vmg.isOperatingSystem(0))
    	{
    		 vmghelper.parseWindowsOutput(output,vmGuestInfo);    		
    		 if(psOutputLines != null && psOutputLines.size() > 0)
    			 getProcessFullPathToPidHash (vmname, psOutputLines);
    	}
    	 else if(vmg.isOperatingSystem(1))
    	 {
    		 vmghelper.parseLinuxOutput(output,vmGuestInfo);
    	 }
         else if(vmg.isOperatingSystem(2))
         {
        	 vmghelper.parseSolarisOutput(output,vmGuestInfo);
         }
         else if(vmg.isOperatingSystem(4))
         {
        	 vmghelper.parseAixOutput(output,appList,vmGuestInfo);
         } 
    }
    
    /**
     * Splits each line on ";" and keeps empty fields, then requires more than three fields. Field
     * 1 is the pid, and field 2 is the path, with field 3 used when field 2 is blank. For example,
     * "x;123;;C:\a.exe" maps "123" to "C:\a.exe". A repeated pid keeps the later line. If no line
     * qualifies, the VM's previous table is left in place until freeTest. Exceptions are printed
     * and swallowed.
     */
    public void getProcessFullPathToPidHash (String vmname, ArrayList psLines)
    {
    	try
    	{
    		
    		Hashtable tableData = new Hashtable();
    		
    		int totalPsLines = psLines.size();
    		
    		for (int ind=0; ind<totalPsLines; ind++)
    		{
    			String line = (String) psLines.get(ind);
    			
    			if(line == null || line.trim().length() <= 0 )
    				continue;
    			
    			line = line.trim();
    			
    			String[] fields = line.split(";", -1);
				int countToken = fields.length;
				if(countToken > 3)
				{
					String pid = fields[1];
					
					if(pid != null &&  pid.trim().length() > 0)
					{
						pid = pid.trim();	
						String path = fields[2];
						String path2 = fields[3];
						if(path == null || path.trim().length() ==0)
							path = path2;
						tableData.put(pid, path.trim());
					}
				}
    		}
    		
    		if(tableData != null && tableData.size() > 0)
    		{
    			vmPidToProcessPathHash.put(vmname, new Hashtable(tableData));
    		}
    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    
    } //end  of getProcessFullPathToPidHash
    

    /**
     * Returns true without reading its arguments; parsing happens in the helper.
     */
    @Override
    public boolean parse(ArrayList output,Hashtable data) {
		
		return true;
    }
  
    /**
     * Publishes a clone, so later writes to geoInfoHash do not alter the stored snapshot. The
     * snapshot and its timestamp are keyed by reportingName, and geoInfoHash then starts empty for
     * the next cycle.
     */
    @Override
    public void finishWork() {
    	Hashtable htGeo = new Hashtable();
    	if(geoInfoHash != null)
    	{
    		htGeo = (Hashtable)geoInfoHash.clone();
    	}
    	VmgGeoTestBase.diskMeasuresHash.put(this.reportingName,htGeo);
    	VmgGeoTestBase.diskMeasuresLastUpdateTimeHash.put(this.reportingName,new Long(System.currentTimeMillis()));
    	geoInfoHash = new Hashtable();
    }

    
   
      /**
       * Builds the test from command-line arguments and runs computeMeasures with an empty table.
       */
      public static void main(String [] args) {
	      VmgDiskActivityTest dftest=new VmgDiskActivityTest(args);
	      Hashtable h=new Hashtable();
	      dftest.computeMeasures(h);	     
	      
    }
    
    /**
     * The two static iotop tables are cleared here, which affects every instance of this test.
     */
    @Override
    public void stopTest()
    {
    	this.diskactivity_dd.clear();
    	this.iotop_path.clear();
    	this.vm_without_iotop_lastupdated.clear();    	
    }
}
