/*
 * Reads six Hyper-V virtual network adapter counters for every perfmon instance and reports them
 * summed per VM. Adapter status and enabled state come from the HvPhysicalAdapter.vbs script, run
 * locally or on the remote host through methodForCmdExec. getNetAdapterStatus maps that script's
 * output to numeric codes. getAdapterMetrics matches an instance to those codes, and instances
 * with no known status are skipped. computeMeasures zeroes negative counters, converts byte rates
 * to Mbps and groups instances by a VM name cut from the instance name. It then emits one measure
 * per VM.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvNetAdapterTest extends HypervTestBase {

    private static final String object = "Hyper-V Virtual Network Adapter";
    /**
     * The order fixes the layout of each instance's value row and of the reported measure:
     * broadcast in/out, bytes in/out, packets in/out.
     */
    private static final String[] counters = new String[] {
            "Broadcast Packets Received/sec",
            "Broadcast Packets Sent/sec",
            "Bytes Received/sec",
            "Bytes Sent/sec",
            "Packets Received/sec",
            "Packets Sent/sec"
         };

    /**
     * Converts bytes/sec to megabits/sec. For example, 262144 bytes/sec * 8 / 1048576 = 2.0 Mbps.
     */
    private static double bytesToMbps = 8.0/(1024*1024);

    /**
     * When true, adapters whose status and enabled codes are both unknown (-5.0) are left out of
     * the totals.
     */
    private boolean ignoreVms = true;

    /**
     * Constructor.
     */
    public HvNetAdapterTest(String[] args) {
        super(args);
        // measureCount comes from the base class. When it exceeds six, each VM's list also carries
        // the status and enabled codes.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Collects the virtual network adapter counters and reports them summed per VM.
     *
     * @param prevTestData
     *            Hashtable
     */
    public void computeMeasures(Hashtable prevTestData) {

        try {
            String[] instances = null;
            double[][] counters = null;
            Hashtable objectTable = runPerfmonCountersWithInstance(object, this.counters);
            if(objectTable == null)
                return;
            // The perfmon result must hold exactly two entries, the instance names and a counter
            // matrix with one row per instance in the same order. Anything else ends the run with
            // no measures.
            if (objectTable != null && objectTable.size() == 2) {
                instances = (String[])objectTable.get("instance");
                counters = (double[][])objectTable.get("counterValues");
            } else {
                return;
            }
            // Row i of the counter matrix belongs to instances[i]. The loop is bounded by the
            // number of matrix rows.
            int noOfInstances = counters.length;
            Hashtable adapterStatusHt = getNetAdapterStatus();
            Hashtable sumForVms = new Hashtable();
            // Status and enabled codes are reset for each instance so that a previous adapter's
            // codes never carry over.
            double status = -5.0, enabled = -5.0;
            for(int i = 0; i < noOfInstances; i++) {
                String instanceName = instances[i];
                ArrayList adapterStatusAl = getAdapterMetrics(adapterStatusHt, instanceName);
                status = -5.0; enabled = -5.0;
                if(adapterStatusAl != null && adapterStatusAl.size() >= 2) {
                    status = ((Double)adapterStatusAl.get(0)).doubleValue();
                    enabled = ((Double)adapterStatusAl.get(1)).doubleValue();
                }
                //consider only virtual network adapters whose status is known
                if(ignoreVms == true && status == -5.0 && enabled == -5.0)
                    continue;
                double broadcastReceived = counters[i][0];
                double broadcastSent     = counters[i][1];
                double bytesReceived     = counters[i][2];
                double bytesSent         = counters[i][3];
                double packetsReceived   = counters[i][4];
                double packetsSent       = counters[i][5];
                // An instance whose six counters are all the -5.0 sentinel had nothing read and is
                // skipped. If only some counters are missing, those are treated as zero below.
                if(broadcastReceived == -5.0 &&
                   broadcastSent == -5.0 &&
                   bytesReceived == -5.0 &&
                   bytesSent  == -5.0 &&
                   packetsReceived == -5.0 &&
                   packetsSent == -5.0) {
                    continue;
                }
                broadcastReceived = (broadcastReceived < 0) ? 0.0 : broadcastReceived;
                broadcastSent = (broadcastSent < 0)? 0.0 : broadcastSent;
                // Byte rates are converted to Mbps. Broadcast and packet rates stay as read.
                bytesReceived = (bytesReceived < 0)? 0.0 : bytesReceived*bytesToMbps;
                bytesSent = (bytesSent < 0)? 0.0 : bytesSent*bytesToMbps;
                packetsReceived = (packetsReceived < 0)? 0.0 : packetsReceived;
                packetsSent = (packetsSent < 0)? 0.0 : packetsSent;
                String instance = instanceName;
                // The VM name is the text before "_Network_Adapter_" or "_Network Adapter_", else
                // before the last underscore. For example, "VM1_Network Adapter_{AB}" becomes
                // "VM1", and a name with no underscore is kept whole.
                if(instance.indexOf("_Network_Adapter_") > -1) {
                    instance = instance.substring(0, instance.indexOf("_Network_Adapter_"));
                } else if(instance.indexOf("_Network Adapter_") > -1) {
                    instance = instance.substring(0, instance.indexOf("_Network Adapter_"));
                } else if(instance.lastIndexOf("_") > -1) {
                    instance = instance.substring(0, instance.lastIndexOf("_"));
                }
                // Later adapters of the same VM add their six rates to the running totals. The
                // status and enabled codes stored for the first adapter are kept unchanged.
                if(sumForVms.containsKey(instance)) //vms can have more than one adapter
                {
                    ArrayList valuesAl = (ArrayList)sumForVms.get(instance);
                    // A stored list that is too short to add to is left as it is, and this adapter
                    // is dropped.
                    if(valuesAl == null || valuesAl.size() < 6) {
                        continue;
                    } else {
                        double tmpValue = ((Double)valuesAl.get(0)).doubleValue() + broadcastReceived;
                        double tmpValue1 = ((Double)valuesAl.get(1)).doubleValue() + broadcastSent;
                        double tmpValue2 = ((Double)valuesAl.get(2)).doubleValue() + bytesReceived;
                        double tmpValue3 = ((Double)valuesAl.get(3)).doubleValue() + bytesSent;
                        double tmpValue4 = ((Double)valuesAl.get(4)).doubleValue() + packetsReceived;
                        double tmpValue5 = ((Double)valuesAl.get(5)).doubleValue() + packetsSent;
                        ArrayList countersAl = new ArrayList();
                        countersAl.add(new Double(tmpValue));
                        countersAl.add(new Double(tmpValue1));
                        countersAl.add(new Double(tmpValue2));
                        countersAl.add(new Double(tmpValue3));
                        countersAl.add(new Double(tmpValue4));
                        countersAl.add(new Double(tmpValue5));
                        if(measureCount > 6) {
                            double tempStatus = ((Double)valuesAl.get(6)).doubleValue();
                            double tempEnabled = ((Double)valuesAl.get(7)).doubleValue();
                            countersAl.add(new Double(tempStatus));
                            countersAl.add(new Double(tempEnabled));
                        }
                        sumForVms.put(instance, countersAl);
                    }
                } else {
                    ArrayList countersAl = new ArrayList();
                    countersAl.add(new Double(broadcastReceived));
                    countersAl.add(new Double(broadcastSent));
                    countersAl.add(new Double(bytesReceived));
                    countersAl.add(new Double(bytesSent));
                    countersAl.add(new Double(packetsReceived));
                    countersAl.add(new Double(packetsSent));
                    if(measureCount > 6) {
                        countersAl.add(new Double(status));
                        countersAl.add(new Double(enabled));
                    }
                    sumForVms.put(instance, countersAl);
               }
            }
            //throw out the sumForVms table at once
            if(sumForVms != null && sumForVms.size()  != 0) {
                 for(Enumeration ek = sumForVms.keys(); ek.hasMoreElements();) {
                     String instance = (String)ek.nextElement();
                     addNewMeasure(instance, (ArrayList)sumForVms.get(instance));
                 }
            } else {
                 return;
            }
        } catch (Exception e) {
             // Any exception ends the run. Measures already added stay in place, and the stack
             // trace goes to the error log.
             System.out.println("Exception occured while HvNetAdapterTest compute measure calling" + e);
             String exceptionInfo = EgInstallInfo.getStackTraceAsString(e);
             logToErrorFile("ERROR", entity, exceptionInfo);
             return;
        }
    }

    /**
     * Finds the [status, enabled] pair for a perfmon instance. It uses the braced part "{...}" of
     * the name when present, otherwise the same VM-name cut as computeMeasures. Any miss yields
     * [-5.0, -5.0], but an empty name or an empty table yields an empty list.
     */
    private ArrayList getAdapterMetrics(Hashtable netAdapterStatus, String instanceName) {
        ArrayList matching = new ArrayList();
        try {
            if(instanceName == null || instanceName.length() == 0)
                return matching;
            if(netAdapterStatus == null || netAdapterStatus.size() == 0)
                return matching;
            instanceName = instanceName.trim();
            String adapterForPort = instanceName;
            if(adapterForPort.indexOf("{") > -1 && adapterForPort.indexOf("}") > -1) {
                // The key keeps the braces. For example, "VM1_{AB-12}--0" gives "{AB-12}", which
                // must equal an adapter description from the script output.
                adapterForPort = adapterForPort.substring(adapterForPort.indexOf("{"), adapterForPort.indexOf("}") + 1);
            } else {
                if(adapterForPort.indexOf("_Network_Adapter_") > -1)
                    adapterForPort = adapterForPort.substring(0, adapterForPort.indexOf("_Network_Adapter_"));
                else if(adapterForPort.indexOf("_Network Adapter_") > -1)
                    adapterForPort = adapterForPort.substring(0, adapterForPort.indexOf("_Network Adapter_"));
                else if(adapterForPort.lastIndexOf("_") > -1)
                    adapterForPort = adapterForPort.substring(0, adapterForPort.lastIndexOf("_"));
            }
            if(netAdapterStatus.containsKey(adapterForPort)) {
                matching = (ArrayList)netAdapterStatus.get(adapterForPort);
            }
            // A found but empty list gets the two sentinels appended in place.
            if(matching == null || matching.size() == 0) {
                matching.add(new Double(-5.0));
                matching.add(new Double(-5.0));
            }
        } catch (Exception e) {
            String exceptionInfo = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, exceptionInfo);
        }
        return matching;
    }

    /**
     * Runs the adapter script and parses lines of the form
     * "name=description:operationalStatus:availability" into a table keyed by description. For
     * example, "x=VM1:Up:Enabled" maps "VM1" to [2.0, 1.0]. Failures are logged and give whatever
     * was parsed so far.
     */
    private Hashtable getNetAdapterStatus() {
        String scriptPath = EgInstallInfo.getInstallDir();
        String command = "cscript.exe " + scriptPath + "/lib/HvPhysicalAdapter.vbs //Nologo";
        Hashtable entries = new Hashtable();
        try {
            ArrayList scriptResult = methodForCmdExec(command);
            if(scriptResult == null || scriptResult.size() == 0)
                return entries;
            int scriptResultLen = scriptResult.size();
            for(int i = 0; i < scriptResultLen; i++) {
                String currEntry = (String)scriptResult.get(i);
                if(currEntry == null || currEntry.length() == 0)
                    continue;
                currEntry = currEntry.trim();
                StringTokenizer eqst = new StringTokenizer(currEntry, "=");
                if(eqst.countTokens() >= 2) {
                    String instance = eqst.nextToken();
                    String instanceState = eqst.nextToken();
                    // Lines with an empty name or state are skipped. Only the part after the first
                    // "=" is split on ":".
                    if(instance == null || instance.length() == 0 || instanceState == null || instanceState.trim().length() == 0)
                        continue;
                    StringTokenizer st = new StringTokenizer(instanceState, ":");
                    if(st.countTokens() >= 3) {
                        String adapterDescription = st.nextToken().trim();
                        String operationalStatus = st.nextToken().trim();
                        String availability = st.nextToken().trim();
                        if(adapterDescription == null || adapterDescription.length() == 0) {
                            continue;
                        } else {
                            double adapterStatus = -5.0, adapterEnableStatus = -5.0;
                            // Operational status is mapped as Down=0, Degraded=1 and Up=2, in any
                            // letter case. Any other text leaves -5.0.
                            if(operationalStatus.equalsIgnoreCase("down")) {
                                adapterStatus = 0;
                            } else if(operationalStatus.equalsIgnoreCase("up")) {
                                adapterStatus = 2;
                            } else if(operationalStatus.equalsIgnoreCase("degraded")) {
                                adapterStatus = 1;
                            }
                            // Availability is mapped as Disabled=0 and Enabled=1. Any other text
                            // leaves -5.0, and a pair of two -5.0 codes makes computeMeasures skip
                            // the adapter.
                            if(availability.equalsIgnoreCase("Disabled")) {
                                adapterEnableStatus = 0;
                            } else if(availability.equalsIgnoreCase("Enabled")) {
                                adapterEnableStatus = 1;
                            }
                            ArrayList valuesAl = new ArrayList();
                            valuesAl.add(new Double(adapterStatus));
                            valuesAl.add(new Double(adapterEnableStatus));
                            // A later line with the same description replaces the earlier entry.
                            entries.put(adapterDescription, valuesAl);
                        }
                    }
                }
            }
        } catch(Exception e) {
            String exceptionInfo = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, exceptionInfo);
        }
        return entries;
    }

    /**
     * Runs the script and returns its first result list as the output lines. With an agent, the
     * given command runs locally. In agentless perfmon mode the script runs on the host named by
     * nbtName. Other agentless cases produce an empty list.
     */
    private ArrayList methodForCmdExec(String command) {
        ArrayList returnAl = new ArrayList();
        try {
            ArrayList cmdOutputAl = null;
            EgUtilities egutils = EgUtilities.createInstance();
            if(!meAgentless) {
                cmdOutputAl = egutils.getExecOutputLines(command);
            } else if(isPerfmon) {
                // checkNbt is called before nbtName is used. Without a host name there is nowhere
                // to run, so the result is an empty list.
                checkNbt();
                if(nbtName == null || nbtName.length() == 0)
                    return new ArrayList();
                XCmdGeneric xcmdgeneric = new XCmdGeneric(nbtName);
                String scriptPath = EgInstallInfo.getInstallDir();
                // The command is rebuilt as the local script path so that it can be copied to the
                // remote host when it is not already there. A copy failure is only printed, and
                // execution is still attempted.
                command = scriptPath + "/lib/HvPhysicalAdapter.vbs //Nologo";
                try {
                    boolean chkExePRsnt = xcmdgeneric.checkForExeOnRemote("HvPhysicalAdapter.vbs");
                    if(!chkExePRsnt)
                        xcmdgeneric.copyExeToRemote(command, true);
                } catch(Exception e) { e.printStackTrace();}
              cmdOutputAl = xcmdgeneric.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "HvPhysicalAdapter.vbs //Nologo");
            }
            // Output is used only when the call returns at least two elements. The first element
            // is taken as the list of lines, otherwise the empty list is returned.
            if(cmdOutputAl != null && cmdOutputAl.size() >= 2) {
               returnAl = (ArrayList)cmdOutputAl.get(0);
            }
        } catch(Exception e) {
            String exceptionInfo = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, exceptionInfo);
        }
        return returnAl;
    }

    /**
     * Runs one collection with an empty previous-data table.
     */
    public static void main(String[] args) {
        HvNetAdapterTest w = new HvNetAdapterTest(args);
        w.computeMeasures(new Hashtable());
    }
}
