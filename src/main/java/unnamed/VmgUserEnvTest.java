/*
 * Collects user logon and logoff event data from Windows guest VMs. It hands that data, with the
 * report flags and per-VM tables, to VmgUserEnvTestHelper.parseWindowsOutput. A VM with no entry
 * in outListHash gets the full group-policy and user-profile commands; a VM with an entry gets
 * narrower commands built from the values stored under each event source. Commands run only when
 * the inside view is wmi or tcp and isOperatingSystem(0) holds. Guests whose OS name contains
 * 2003, 2008, 2012, 2016 or 2019 are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgUserEnvTest extends VmgTestBase {
    /**
     * Kept across calls and VMs, unlike the tables reset in computeMeasuresFor; both are passed to
     * the helper on every call.
     */
    public Hashtable currClientInfoHash = new Hashtable(); 
    public Hashtable prevHash = new Hashtable();

    public Hashtable logoffInfoHash = new Hashtable();
    
    /**
     * Keyed by VM name; each value is a table from event-source name to a value string. This class
     * only reads it, deciding from its presence whether a VM gets the full or the narrower
     * commands. The helper receives it on each call.
     */
    public Hashtable outListHash = new Hashtable();
    
    /**
     * This and the tables below are replaced with empty ones at the start of every
     * computeMeasuresFor call, so nothing in them carries over from one VM to the next.
     */
    public Hashtable profileTimes = new Hashtable();
    
    public Hashtable sysPolicyTimes = new Hashtable();
    
    public Hashtable grpPolicyTimes = new Hashtable();
    
    public ArrayList profileLoadFails = new ArrayList();

    public Hashtable userAcctDiscTimes = new Hashtable();

    public Hashtable domainCtrlDiscTimes = new Hashtable();
    
    public Hashtable CSEExtentionDetails = new Hashtable();
    
    public Hashtable userProfileTimes = new Hashtable();
    
    // login and logoff profile information
    public Hashtable loginProfileDetails = new Hashtable();
    
    public Hashtable logoffProfileDetails = new Hashtable();
    
    //~ Variables  -----------------------------------------------------------------------------------------------------------------
    public boolean firstExecCmd = false;

    /*Test configuration values*/
    boolean reportForEachUser = false;

    boolean reportSystemWide = false;

    boolean reportByUnknown = false;

    boolean reportByDomainName = false;

    /**
     * Left true, so every run prints the command output to the console.
     */
    public boolean debugOn = true;
    
    /**
    * Creates a new VmgUserEnvTest object.
    *
    */
    public VmgUserEnvTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        
        String rep = getValueForParam("Report_for_each_user");
        String dom = getValueForParam("Report_by_domain_name");
        String unk = getValueForParam("Report_unknown");
        
        if(rep != null)
        {
            if(rep.equalsIgnoreCase("yes") || rep.equalsIgnoreCase("true"))
            {
                reportForEachUser = true;
            }else{
                reportForEachUser = false;
	        }
        }
        if(dom != null)
        {
            if(dom.equalsIgnoreCase("yes") || dom.equalsIgnoreCase("true"))
            {
                reportByDomainName = true;
            }else{
                reportByDomainName = false;
            }
        }
        
        if(unk != null)
        {
            if(unk.equalsIgnoreCase("yes") || unk.equalsIgnoreCase("true"))
            {
                reportByUnknown = true;
            }else {
                reportByUnknown = false;
            }
        }
    }

    //~ Methods --------------------------------------------------------------------------------------------------------------------
        
    public void freeTest()
    {
    }
    
    /**
    * @param vmg
    * This function processes all measures associated with a guest operating
    * system and computes the values.  
    */
    public void computeMeasuresFor(VmGuest vmg)
    {
        if(vmg == null)
        {
            return;
        }
        
        String vmName = vmg.getVmName();
        String hostName = vmg.getIpAddress();
        
        profileTimes = new Hashtable() ;
        sysPolicyTimes = new Hashtable() ;
        grpPolicyTimes = new Hashtable() ;
        profileLoadFails = new ArrayList() ;
        userAcctDiscTimes = new Hashtable() ;
        domainCtrlDiscTimes = new Hashtable() ;
        CSEExtentionDetails = new Hashtable() ;
        userProfileTimes = new Hashtable() ;
        // login and logoff profile information
        loginProfileDetails = new Hashtable();
        logoffProfileDetails = new Hashtable();

        ArrayList queryList = null;
        ArrayList logOnList = null;
        ArrayList logOffList = null;
        ArrayList userData = null;
        

        try
        {
            CommandInfo cfAll = null;
            CommandInfo cfLatest = null;
            CommandInfo queryUserCommand = null; 
            CommandInfo userData_cmd = null;
            
            VmGuestOsInfo vmOsInfo = vmg.getOsInfo();

            if(vmOsInfo == null)
            {
                return;
            }

            String os = vmOsInfo.getOsName();
            
            // These OS names end the call before any command runs, though the per-call tables have
            // already been cleared above.
            if(os.indexOf("2008") > -1 || os.indexOf("Windows 2003") > -1 || 
                    os.indexOf("2012") > -1 || os.indexOf("2016") > -1 || os.indexOf("2019") > -1)
            {
                return;
            }

            if(debugOn)
                System.out.println("[VmgUserEnvTest] vmName =====>"+vmName);
               
            // The query-user and client-name commands are the same on first and later runs; only
            // the two event commands differ.
            queryUserCommand = VmCommands.getQueryUserCommand(vmg);
            userData_cmd = VmCommands.getTSClientNamesForLocalhost(vmg);
            
            boolean content = outListHash.containsKey(vmName);
            
            if(content == false)
            {
                cfAll = VmCommands.getUserEnvCommandForGroupPolicy(vmg);
                cfLatest = VmCommands.getUserEnvCommandForUserProfile(vmg);
                
                // When the inside view is neither wmi nor tcp, the lists stay null, and the helper
                // is still called with them for Windows guests.
                if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) 
                {
                	if(vmg.isOperatingSystem(0))
                	{
                		logOnList = getVmgTestResult(vmg,cfAll);
                		logOffList = getVmgTestResult(vmg,cfLatest);
                		queryList = getVmgTestResult(vmg,queryUserCommand);
                		userData = getVmgTestResult(vmg,userData_cmd);

                		if(debugOn) {
	                	System.out.println("[VmgUserEnvTest] grouppolicy =====>"+logOnList+" for vm- >"+vmName);
	                	System.out.println("[VmgUserEnvTest] userprofile =====>"+logOffList+" for vm- >"+vmName);
	                	System.out.println("[VmgUserEnvTest] queryUserOutput =====>"+queryList+" for vm- >"+vmName);
	                	System.out.println("[VmgUserEnvTest] userData =====>"+userData+" for vm- >"+vmName);	
	                	}
                	}
                }
              
                Hashtable cmdHash = new Hashtable();
                cmdHash.put("vmg",vmg);
                
                VmgUserEnvTestHelper vmHelper = new VmgUserEnvTestHelper(this); 
                
                if(vmg.isOperatingSystem(0))
                {
                    vmHelper.parseWindowsOutput(cmdHash, logOnList, logOffList, queryList, outListHash, firstExecCmd, reportForEachUser,reportSystemWide,reportByDomainName,reportByUnknown,prevHash,userData,currClientInfoHash);
                }
                return;
            }
            else
            {
                // On a later run, the stored table for the VM supplies the values that the two
                // narrower event commands are built from. An empty or missing table ends the call
                // with nothing run.
                firstExecCmd = true;
                Hashtable cmdHash = null;
                cmdHash = (Hashtable)outListHash.get(vmName);
                
                if(cmdHash == null || cmdHash.size() == 0)
                {
                    return;
                }
                CommandInfo _cmd = null;
                CommandInfo cmd2 = null;                
                
                Enumeration enum1 = cmdHash.keys();
                
                // Keys from the Group Policy source feed _cmd and keys from the User Profiles
                // Service source feed cmd2. Other keys, and entries with an empty key or value,
                // are ignored. If several keys match one source, the last one enumerated wins, and
                // Hashtable enumeration order is not defined.
                while(enum1.hasMoreElements())
                {
                    String key = (String)enum1.nextElement();
                    if(key == null || key.length() == 0)
                    {
                        continue;
                    }
                    String value = (String)cmdHash.get(key);
                    if(value == null || value.length() == 0)
                    {
                        continue;
                    }

                    if(debugOn) 
                    System.out.println("[VmgUserEnvTest] key->"+key +" and value ->"+value+" for vm- >"+vmName);
                    
                    if(key.startsWith("Microsoft-Windows-GroupPolicy"))
                    {
                        _cmd = VmCommands.getUserEnvCommandForGP(vmg,value);
                    }
                    else if(key.startsWith("Microsoft-Windows-User Profiles Service"))
                    {
                        cmd2 = VmCommands.getUserEnvCommandForUP(vmg,value);
                    }
                }
                
                if(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
                {
                    if(vmg.isOperatingSystem(0))
                    {
                    	logOnList = getVmgTestResult(vmg,_cmd);
                		logOffList = getVmgTestResult(vmg,cmd2);
                		queryList = getVmgTestResult(vmg,queryUserCommand);
                		userData = getVmgTestResult(vmg,userData_cmd);

                		if(debugOn) {
	                	System.out.println("[VmgUserEnvTest] grouppolicy nexttime =====>"+logOnList+" for vm- >"+vmName);
	                	System.out.println("[VmgUserEnvTest] userprofile nexttime =====>"+logOffList+" for vm- >"+vmName);
	                	System.out.println("[VmgUserEnvTest] queryUserOutput nexttime =====>"+queryList+" for vm- >"+vmName);
	                	System.out.println("[VmgUserEnvTest] userData nexttime=====>"+userData+" for vm- >"+vmName);
	                	}
                    }
                }
              
                // A fresh table holding only the guest is passed to the helper; the stored table
                // in outListHash is left in place.
                cmdHash = new Hashtable();
                cmdHash.put("vmg",vmg);
                
                VmgUserEnvTestHelper vmHelper = new VmgUserEnvTestHelper(this); 
                
                if(vmg.isOperatingSystem(0))
                {
                    vmHelper.parseWindowsOutput(cmdHash, logOnList, logOffList, queryList, outListHash, firstExecCmd, reportForEachUser,reportSystemWide,reportByDomainName,reportByUnknown,prevHash,userData,currClientInfoHash);
                }
                return;
            }           
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
                       
    }

    /**
     * Returns true without reading its arguments; output is parsed through the helper in
     * computeMeasuresFor.
     */
    public boolean parse(ArrayList outList,Hashtable cmdHash)
    {
        boolean rc = true;
        return rc;
    }

    /**
     * Builds the test from the command-line arguments and runs computeMeasures with an empty
     * table.
     */
    public static void main(String args[])
    {
        new VmgUserEnvTest(args).computeMeasures(new Hashtable());
    }
}
