package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports application layering duration and success per VM, and reports each request only once by
 * remembering the last request id seen for each VM.
 */
public class VmgCtxAppLayerTest extends VmgTestBase {
    /**
     * Hashtable contains the list application layering failures for each descriptor
     * in case of any failure.
     * Key : descriptor
     * Value : ArrayList which contains the error log lines which indicate application
     *         layering failure.
     */
    public Hashtable appLayeringFailed_DD = new Hashtable();

    /**
     * This Hashtable is used to maintain the VMs(lowercase) for which we have already
     * reported application layering metrics.
     *
     * Key : VM Name (in lower)
     * Value : requestId whose data was last reported from this VM.
     *
     * In case of any VM which no longer exists in the VC, we will
     * remove the entry of the same from this Hashtable.
     */
    public Hashtable reportedVMsHash = new Hashtable();


    public VmgCtxAppLayerTest(String[] args) {
        super(args);
        // measureCount comes from the base class; this test adds two values per descriptor,
        // duration and success.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }


    public void freeTest() {
        // Drops the failure lines of the previous run so the detailed diagnosis only shows
        // failures from the current run.
        appLayeringFailed_DD=new Hashtable();
    }


    public void computeMeasuresFor(VmGuest vmg) {
        try {
            if(!vmg.isOperatingSystem(0)) {
                return;
            }
            
            String brokeredBy  = "Unknown";
            if(vmg.getOsInfo()!=null) {
                brokeredBy = vmg.getOsInfo().getBrokeredBy();
            }

            // We shouldn't proceed if brokeredBy is "Unknown" or "VMware".
            if(brokeredBy.equalsIgnoreCase("Unknown") || brokeredBy.equalsIgnoreCase("VMware")) {
                return;
            }

            ArrayList out = null;
            String ipAddress = vmg.getIpAddress();
            CommandInfo cmdInfo = null;
            String vmgName=vmg.getVmName().trim().toLowerCase();

            String desc = getDescriptorToReport(vmg);
            // Only descriptors containing "_on_" are reported; for any other descriptor the VM's
            // remembered request is cleared so it is reported again later.
            if( (desc==null) || (desc.indexOf("_on_")==-1) ) {
                if(reportedVMsHash.containsKey(vmgName)) {
                    reportedVMsHash.remove(vmgName);
                }   
                return;
            }

            if(reportedVMsHash.containsKey(vmgName)) {
               String oldDescriptor=(String)reportedVMsHash.get(vmgName);
               // The match is a substring check against the lowercased descriptor. An empty stored
               // request id matches every descriptor, so a VM whose last log held no request stays
               // skipped until its entry is removed.
               if(desc.toLowerCase().indexOf(oldDescriptor) > -1){
                   // Stats for this request have already been reported.
                   return;
               }
            }
            if (isMyOsWindows &&
                (eGAgentIpAddressList != null) &&
                (ipAddress != null) &&
                (eGAgentIpAddressList.contains(ipAddress))) {
                // It is localhost, so the log is read directly.
                CtxAppLayerReadLog obj = new CtxAppLayerReadLog();
                // The local log is read for the measure period plus ten minutes (600000 ms), so a
                // request that started just before the period still has its start line.
                out = obj.getLogData(measurePeriod + 600000L);
            } else {
                cmdInfo = VmCommands.getVmgCtxAppLayerTestCommand(vmg,measurePeriod);
                // Remote output is fetched only through the wmi or tcp inside view; otherwise out
                // stays null and executeTest returns without reporting.
                if (((vmg.getInsideView().equalsIgnoreCase("wmi")) ||
                     (vmg.getInsideView().equalsIgnoreCase("tcp"))) &&
                     vmg.isOperatingSystem(0))

                {
                    try {
                        out = getVmgTestResult(vmg,cmdInfo);
                    } catch (Exception e) {
                        // A failed remote fetch skips this VM silently and leaves its remembered
                        // request unchanged.
                        return;
                    }
                }
            }

            // executes TEST
            Hashtable h = new Hashtable();
            h.put("vmg", vmg);
            executeTest(out, h);
        } catch(Exception e) {
            // Any failure is caught here so that one VM cannot stop the measurement of the others.
            System.out.println("[VmgCtxAppLayerTest] Exception occured while computeMeasureFor calling time: "+e);
            String trace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, trace);
        }
    }


	public void executeTest(ArrayList out, Hashtable h) {
        VmGuest vmg = (VmGuest) h.get("vmg");
        VmgCtxAppLayerTestHelper helper = new VmgCtxAppLayerTestHelper(this);

        // Parsing is serialized because the helper writes into the shared tables and measure list
        // of this test.
        synchronized(this) {
        if ((out == null) || (out.size() == 0)) {
            return;
        }

        if (vmg.isOperatingSystem(0)) {
            helper.parseWindowsOutput(out, h);
        }

        }
   }

    // IMPORTANT : THIS TEST WILL NEVER CALL THIS METHOD.
    public boolean parse(ArrayList out, Hashtable h) {
      return true;
    }

    /**
     * Runs after each cycle so that VMs that were powered off or unregistered are reported again
     * when they come back.
     */
    public void finishWork() {
        // We will now do a cleanup of the reportedVMsHash here to ensure
        // that if any VM has been deleted then it no longer has its entry
        // in reportedVMsHash.
        ArrayList vmList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
        // With no registered VMs, all remembered requests are dropped.
        if (vmList == null || vmList.size() == 0) {
            reportedVMsHash = new Hashtable();
            vmList =  new ArrayList();
        }
        ArrayList VmNameList = new ArrayList();
        int vmCount = vmList.size();
        VmGuest vm = null;
        String vmName = null;
        for (int index = 0; index < vmCount; index++) {
            vm = (VmGuest)vmList.get(index);
            vmName = vm.getVmName().trim().toLowerCase();
            // A VM that is not running forgets its request, so the next request after power-on is
            // reported.
            if (!(vm.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON"))) {
                reportedVMsHash.remove(vmName);
            }
			VmNameList.add(vmName);

        }

        // Remove the VMs which are no longer registered from reportedVMsHash.
        if (reportedVMsHash.size() > 0) {
            String vmNameKey = null;
            // Keys are removed while the Enumeration is in use; a Hashtable key enumeration does
            // not fail fast the way an iterator does.
            for (Enumeration enu = reportedVMsHash.keys();
                 enu.hasMoreElements() ;) {
                 vmNameKey = (String)enu.nextElement();
                 if (!VmNameList.contains(vmNameKey)) {
                     reportedVMsHash.remove(vmNameKey);
                 }
            }   
        }
    }

    public static void main(String[] args) {
        VmgCtxAppLayerTest test = new VmgCtxAppLayerTest(args);

        Hashtable h = new Hashtable();
        test.computeMeasures(h);

    }
}
