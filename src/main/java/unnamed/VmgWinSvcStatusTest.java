package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test for checking whether services under auto and manual mode are running
 * or not.
 */

public class VmgWinSvcStatusTest extends VmgTestBase
{
    /**
     * Stores all the auto services that are present for each vm.
     * include both running and not running
     * key = vmName, value = ArrayList of service info
     */
    public Hashtable autoSvcPresentHash = new Hashtable();
    
    
    /**
     * Stores all the manual services that are present for each vm.
     * include both running and not running
     * key = vmName, value = ArrayList of service info
     */
    public Hashtable manualSvcPresentHash = new Hashtable();
    
    /**
     * Stores all the auto services that _are_ not running for each vm.
     * key = vmName, value = ArrayList of service info
     */
    public Hashtable autoSvcNotRunningHash = new Hashtable();
    
    /**
     * Stores all the manual services that _are_ not running for each vm.
     * key = vmName, value = ArrayList of service info
     */
    public Hashtable manualSvcNotRunningHash = new Hashtable();
    
    /**
     * Holds the hashtable of configuration services.
     * key = lower case name of service, value = name of service as configured
     */
    public Hashtable configServicesHash = new Hashtable();



    /**
     * Instantiates an object of VmgWinSvcStatusTest. Invokes the base class
     * constructor for initialization. Populates the configServicesHash table.
     *
     * @param arguments arguments of the test.
     */
    public VmgWinSvcStatusTest(String[] arguments)
    {
        // The base class has to be set up first, because getValueForParam below reads the
        // arguments it processes.
        super(arguments);

        setMeasureCount(measureCount);

        //now check for the parameter -
        //Services - this contains the list of services
        configServicesHash = new Hashtable();
        String servicesStr = getValueForParam("Services");
        if ((servicesStr != null) && (servicesStr.trim().length() > 0))
        {
            // Services is a comma-separated list. Empty items are skipped, and the key is the
            // lower-case name, so a name repeated with different case is kept only once, in its
            // first spelling. For example, "Spooler, spooler" stores only "Spooler".
            StringTokenizer tokens = new StringTokenizer(servicesStr, ",");
            while(tokens.hasMoreTokens())
            {
                String service = tokens.nextToken().trim();
                if ((service == null) || (service.trim().length() == 0))
                    continue;
                service = service.trim();
                String serviceLC = service.toLowerCase();
                if (!configServicesHash.containsKey(serviceLC))
                {
                    configServicesHash.put(serviceLC, service);
                }
            }
        }
        
    }

    /**
     * Resets the hashtables autoSvcPresentHash, manualSvcPresentHash,
     * autoSvcNotRunningHash, manualSvcNotRunningHash.
     * @see VmgTestBase#freeTest()
     */
    public void freeTest()
    {
        // The per-vm results are replaced with new tables instead of cleared. A detailed-diagnosis
        // class that still holds one of the old tables keeps seeing the old data.
        autoSvcPresentHash  = new Hashtable();
        manualSvcPresentHash = new Hashtable();
        autoSvcNotRunningHash= new Hashtable();
        manualSvcNotRunningHash = new Hashtable();
    }


    /**
     * Generates the command to be executed against the vm, to get a listing of
     * its services, executes it and passes the output to the executeTest()
     * method.
     *
     * @param vmGuest The monitored virtual machine.
     */
    public void computeMeasuresFor(VmGuest vmGuest)
    {
        // The not-running tables are reset on every guest, but the present tables are not. This
        // means present entries from earlier guests stay until freeTest runs.
        autoSvcNotRunningHash  = new Hashtable();
        manualSvcNotRunningHash= new Hashtable();
        
        //make sure we have a Windows-based win guest here
        if (vmGuest == null)
            return;
        // Only guests for which isOperatingSystem(0) is true are handled, and executeTest repeats
        // the same check before parsing.
        if (!vmGuest.isOperatingSystem(0))
            return;

        ArrayList ret = null;
        
        vmGuest.getVmName();
        String ipAddress = vmGuest.getIpAddress();

        // If the agent runs on Windows and lists the guest's IP as one of its own addresses, the
        // local-host form of the command is run. Otherwise the command goes through the inside
        // view.
        if (isMyOsWindows && (eGAgentIpAddressList != null) && (ipAddress != null))
        {
            // check if that ip is available in egAgentIpAddressList
            // if it is there then run the command for the local host
            if (eGAgentIpAddressList.contains(ipAddress))
            {
                //just execute
                CommandInfo cmdToExecute = VmCommands.getVmgWinServiceTestCmdForLocalhost(vmGuest);
                if (esx != null)
                    ret = VmHelper.getVmHelper().getCommandOutput(cmdToExecute.getCommand());
                else
                    ret = EsxHelper.getEsxHelper().getCommandOutput(cmdToExecute.getCommand());
            }else
            {
                CommandInfo cmdToExecute = VmCommands.getVmgWinServiceTestCommand(vmGuest);
                // With a "wmi" or "tcp" inside view the result comes from getVmgTestResult. Any
                // other view sends the command through the esx helper, or the esxi helper when esx
                // is null.
                if ( (vmGuest.getInsideView().equalsIgnoreCase ("wmi")) ||
                     (vmGuest.getInsideView().equalsIgnoreCase ("tcp")) )
                {
                    ret = getVmgTestResult(vmGuest, cmdToExecute);
                } else 
                {
                    if (esx != null)
                        ret = VmHelper.getVmHelper().getCommandOutput(esx, vmGuest, cmdToExecute);
                    else
                        ret = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmGuest, cmdToExecute);
                }
            }
            
            Hashtable params = new Hashtable();
            params.put("vmg", vmGuest);
            executeTest(ret, params);
            
        } else 
        {
            CommandInfo cmdToExecute = VmCommands.getVmgWinServiceTestCommand(vmGuest);
            if ( (vmGuest.getInsideView().equalsIgnoreCase ("wmi")) ||
                 (vmGuest.getInsideView().equalsIgnoreCase ("tcp")) )
            {
                ret = getVmgTestResult(vmGuest, cmdToExecute);
            } else 
            {
                if (esx != null)
                    ret = VmHelper.getVmHelper().getCommandOutput(esx, vmGuest, cmdToExecute);
                else
                    ret = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmGuest, cmdToExecute);
            }
            
            Hashtable params = new Hashtable();
            params.put("vmg", vmGuest);
            executeTest(ret, params);
        }
    }

    /**
     * Passes the output to the helper for parsing.
     *
     * @param result  The output of the command which was executed to extract the
     *                service information from the VMware guest.
     *                This is passed to the helper methods for parsing.
     * @param params The VmGuest object is stored under the key "vmg".
     */
    public void executeTest(ArrayList result, Hashtable params)
    {
        VmGuest vmGuest = (VmGuest)params.get("vmg");
        
        VmgWinSvcStatusTestHelper helper = new VmgWinSvcStatusTestHelper(this);
        //now check the windows hash and parse accordingly
        synchronized(this)
        {
            // A null or empty result leaves the tables and measures unchanged for this guest.
            if ( (result == null) || (result.size() == 0) )
                return;
            
            if (vmGuest.isOperatingSystem(0))
                helper.parseWindowsOutput(result, params);
        }
   }

     /**
     * Needs to be overriden to satisfy the abstract method requirement of the base class. 
     */
    public boolean parse(ArrayList result, Hashtable params)
    {
        // Parsing is done in executeTest, so this always returns true and does nothing else.
        return true;
    }


}
