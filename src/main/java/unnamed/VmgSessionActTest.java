/*
 * Measures session activity for each powered-on guest that passes isOperatingSystem(0).
 * computeMeasuresFor picks how to run the session command: as a local command on a Windows agent
 * whose own addresses include the guest IP, through getVmgTestResult for a WMI or TCP inside view,
 * or otherwise through the ESX or ESXi helper. It then passes the output to
 * VmgSessionActTestHelper, which reports the measures and updates the running totals stored here
 * under "reportingName:vmName". After each cycle, finishWork prunes the totals of VMs that are off
 * or gone, and drops total-idle entries that have not been refreshed within maxTime. totalIdleHash
 * and totalIdleTimeHash are static, so every instance shares them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgSessionActTest extends VmgTestBase
{
    /**
     * One hour in milliseconds. A total-idle entry whose last update is older than this is removed
     * in finishWork.
     */
    private long maxTime = 60 * 60 * 1000 ;
    /**
     * VM names seen by the previous finishWork call. A name that later disappears has its totals
     * removed.
     */
    private ArrayList prevVmList = new ArrayList();
    /**
     * Accumulated idle time per key, shared by all instances of this test.
     */
    public static Hashtable totalIdleHash = new Hashtable();
    /**
     * Time of the last update, in milliseconds, per key in totalIdleHash. finishWork uses it for
     * expiry.
     */
    public static Hashtable totalIdleTimeHash = new Hashtable();
    /**
     * Running session time per key, kept per instance.
     */
    public Hashtable totalDurationHash = new Hashtable();
    /**
     * Running consecutive idle time per key.
     */
    public Hashtable idleDurationHash = new Hashtable();
    /**
     * Threshold compared with consecutive idle time divided by 60 to set the idle breach measure.
     * Defaults to 30 unless Idle_time is set.
     */
    public double maxIdleTime = 30;
    
    
    public VmgSessionActTest(String[] params)
    {
        super(params);
        setMeasureCount(measureCount);
        fixedTestPeriod = true;
        String idleTime = getValueForParam("Idle_time");
        if (idleTime != null && idleTime.trim().length() > 0)
        {
            try
            {
                maxIdleTime = Double.parseDouble(idleTime.trim());
            }
            catch (Exception e)
            {
                // A non-numeric Idle_time falls back to the default of 30.
                maxIdleTime = 30;
            }
        }
    }

    @Override
    public void computeMeasuresFor(VmGuest vmguest )
    {
        if (vmguest == null) return;
        if (!vmguest.isOperatingSystem(0)) return;
        
        
        String descriptorToReport = getDescriptorToReport(vmguest);
        String vm_Name = vmguest.getVmName();
        String key = reportingName + ":" + vm_Name;
        // A descriptor without "_on_" is treated as not running. Its per-instance totals are
        // dropped so that a later start accumulates from zero.
        if ((descriptorToReport.indexOf("_on_") == -1))
        {
            //These measures should be cleared as they are not active for this VM any more
            this.totalDurationHash.remove(key);
            this.idleDurationHash.remove(key);
            return;
        }

        ArrayList out = null;
        String ipAddress = vmguest.getIpAddress();
        // The guest is one of the agent's own addresses on a Windows agent, so the command runs
        // locally instead of through the hypervisor.
        if ((isMyOsWindows) && (eGAgentIpAddressList != null) && (ipAddress != null) && (eGAgentIpAddressList.contains(ipAddress)))
        {
            CommandInfo cmd = VmCommands.getVmgSessionActTestCmdForLocalhost(vmguest);
            // A non-null esx selects VmHelper, otherwise EsxHelper is used with esxi. The same
            // choice is made in the remote branch below.
            if (esx != null)
            {
                out = VmHelper.getVmHelper().getCommandOutput(cmd.getCommand());
            }
            else
            {
                out = EsxHelper.getEsxHelper().getCommandOutput(cmd.getCommand());
            }
        }
        else
        {
            CommandInfo cmd = VmCommands.getVmgSessionActTestCommand(vmguest);

            if ((vmguest.getInsideView().equalsIgnoreCase("wmi") || vmguest.getInsideView().equalsIgnoreCase("tcp")) && vmguest.isOperatingSystem(0))
            {
                try
                {
                    out = getVmgTestResult(vmguest,cmd);
                }
                catch(Exception e)
                {
                    // If the WMI/TCP fetch fails, the VM is skipped this cycle and its stored
                    // totals are left as they were.
                    return;
                }
            }
            else
            {
                if (esx != null)
                {
                    out = VmHelper.getVmHelper().getCommandOutput(esx, vmguest, cmd);
                }
                else
                {
                    out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmguest, cmd);
                }
            }
        }

        Hashtable ht = new Hashtable();
        ht.put("vmg",vmguest);
        // A new helper is built for each VM. All state lives in this test object, which the helper
        // updates.
        VmgSessionActTestHelper obj = new VmgSessionActTestHelper(this);
        // This repeats the guard at the top, so parsing runs here for every VM that reaches this
        // point.
        if (vmguest.isOperatingSystem(0))
        {
            obj.parseWindowsOutput(out,ht);
        }
    }

    @Override
    public boolean parse(ArrayList resultArl, Hashtable htData) {    
        // Output is parsed by VmgSessionActTestHelper, and this override only returns true.
        return true;
    }

    @Override
    public void finishWork()
    {
        //Storing current vms in a list for future reference
        //For deleting the dead vms measure from the related hashes
        ArrayList currentVmList = null;
        currentVmList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
        if ((currentVmList == null) || (currentVmList.size() == 0))
        {
            // With no registered VMs, both per-instance tables are replaced with empty ones.
            totalDurationHash = new Hashtable();
            idleDurationHash = new Hashtable();
        }

        //Keeping the record for the current VM list
        ArrayList currentVm = new ArrayList();
        if (currentVmList != null)
        {
            int vmCnt =  currentVmList.size();
            for (int i = 0; i < vmCnt; i++)
            {
                VmGuest vm = (VmGuest)currentVmList.get(i);
                String vmName = vm.getVmName();
                String vm_state = vm.getState();
                currentVm.add(vmName);
                //Clearing the values from hashtables for turned off VMs
                if (!vm_state.equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
                {
                	String key = reportingName + ":" + vmName;
                    totalDurationHash.remove(key);
                    idleDurationHash.remove(key);
                }
            }
        }
        //Removing the duration values for deleted VMs
        if ((prevVmList != null) &&(prevVmList.size() > 0))
        {
            int prevVmCnt = prevVmList.size();
            for (int i = 0; i < prevVmCnt; i++)
            {
                String p_vm = (String)prevVmList.get(i);
                if (!currentVm.contains(p_vm))
                {
                	String key = reportingName + ":" + p_vm;
                    totalDurationHash.remove(key);
                    idleDurationHash.remove(key);
                }
            }
        }
        // This list becomes the baseline for the next call.
        prevVmList = currentVm;

        //Removing total idle values that have not been updated within maxTime
        if ((totalIdleTimeHash != null) && (totalIdleTimeHash.size() > 0))
        {
            long currentTime = System.currentTimeMillis();
            Enumeration vmname = totalIdleTimeHash.keys();

            while (vmname.hasMoreElements())
            {
                String key = (String) vmname.nextElement();
                Long timetemp = (Long)totalIdleTimeHash.get(key);
                long timetempPeriod = currentTime - (timetemp).longValue();

                // Entries not refreshed by the helper within maxTime are removed from both static
                // tables.
                if ((timetempPeriod > maxTime))
                {
                    totalIdleHash.remove(key);
                    totalIdleTimeHash.remove(key);
                }
            }
        }
    }

}
