/*
 * Collects per-node health for a Proxmox cluster by running "pvesh get /nodes", either on the
 * local host or, in agentless mode, through an EgJavaSSH object, then joining the output lines
 * into one JSON array. parseJsonOut turns that array into a Hashtable from node name to six raw
 * strings in a fixed order, using replace to strip the quotes Gson leaves on string values.
 * computeMeasures converts each entry into eight numbers (online flag, memory in MB, CPU figures,
 * uptime in minutes) and hands them to addNewMeasure keyed by node name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProxClusNodeTest extends GenericTest {
    /**
     * Shared by every instance; while true, each node's finished measure list and the empty-array
     * case in parseJsonOut are printed to standard output.
     */
    public static boolean isDebugOn = true;

    /**
     * The argument array must go to GenericTest first; the inherited measureCount is then passed
     * back to the parent's setter.
     */
    public ProxClusNodeTest(String[] cmd_aray) { 
        super(cmd_aray);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true; // reports measures through addNewMeasure()
    }

    @Override
    public void computeMeasures(Hashtable dataTable) { // WARNING: Don't remove or change. Parent class will call this computeMeasure() method
        // Any exception not handled inside, such as an uptime or memory value that fails to parse,
        // ends up in the catch at the bottom, which prints the stack trace; nodes already passed
        // to addNewMeasure stay reported and the remaining nodes are skipped for this run.
        try {      
            // The output lines of "pvesh get /nodes" are joined and parsed as a JSON array of nodes
            
            ArrayList nodeInfoList = new ArrayList();
            ArrayList outList = new ArrayList();
            
            String pveshCmd = "", jsonString = "";
            // The measures start at -5 and are declared once outside the node loop, so a node
            // whose field is blank carries the previous node's values, or -5 if no earlier node
            // set them; an offline node reports -5.
            double bytesPerMB = 1024d * 1024d, online = 0, totalMem = -5, usedMem = -5, freeMem = -5, 
                    usedPercent = -5, maxCpu = -5, cpuUsedPercent = -5, uptime = -5;

            // The same command string serves both the local and the agentless path.
            pveshCmd = "pvesh get /nodes";
            // Locally, getExecOutputLines returns a list whose element 0 is the list of output
            // lines; only that element is read.
            if (!meAgentless) {
                nodeInfoList = EgUtilities.createInstance().getExecOutputLines(pveshCmd);
                if (nodeInfoList != null && nodeInfoList.size() > 0) {
                    outList = (ArrayList) nodeInfoList.get(0);
                }
            } else if ((isSSH || isRexec) && (alos.equalsIgnoreCase("LINUX"))) {
                // Agentless collection runs only for SSH or Rexec against a Linux target; any
                // other agentless setting leaves outList empty and ends at the message below. A
                // user or password of NONE, in any case, logs an error and returns with no
                // measures.
                if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                    errorMsg = "ProxmoxNodeTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }

                String agentPort = "";
                if (isSSH) {
                    agentPort = "ssh";
                } else if (isRexec) {
                    agentPort = "rexec";
                }
                // SSH and Rexec settings both build the same EgJavaSSH object from the target
                // host, SSH port and credentials, and its result is read like the local one,
                // taking element 0 as the output lines.
                EgJavaSSH sshObj = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                nodeInfoList = sshObj.executeCommand(pveshCmd);
                if (nodeInfoList != null && nodeInfoList.size() > 0) {
                    outList = (ArrayList) nodeInfoList.get(0);
                }

            }
            
            if (outList != null && outList.size() != 0) {
                int cmdSize = outList.size();
                // Blank lines are dropped and the rest are trimmed and concatenated with no
                // separator, so JSON printed over many lines becomes one string for the parser.
                for (int cntr = 0; cntr < cmdSize; cntr++) {
                    String strLine = (String) outList.get(cntr);
                    if (strLine == null || strLine.trim().length() == 0) {
                        continue;
                    }
                    strLine = strLine.trim();
                    jsonString = jsonString + strLine;
                }

                // Keys are node names, and Hashtable enumeration order is unspecified, so nodes
                // are reported in no particular order.
                Hashtable infoTab = parseJsonOut(jsonString);

                if (infoTab != null && infoTab.size() > 0) {
                    // Iterate every node and prepare measuresList
                    Enumeration enuObj = infoTab.keys();
                    while (enuObj.hasMoreElements()) {
                        String objectName = (String) enuObj.nextElement();
                        if (objectName == null || objectName.trim().length() == 0) {
                            continue;
                        }
                        objectName = objectName.trim();
                        ArrayList measure_list = (ArrayList) infoTab.get(objectName);
                        
                        if (measure_list == null || measure_list.size() <= 0) {
                            continue;
                        }
                        // Positions follow the add order in parseJsonOut: status, maxmem, mem,
                        // maxcpu, cpu, uptime.
                        String onlineStr = (String) measure_list.get(0);
                        String totalMemPVE = (String) measure_list.get(1);
                        String usedMemPVE = (String) measure_list.get(2);
                        String totalCpuPVE = (String) measure_list.get(3);
                        String usedCpuPVE = (String) measure_list.get(4);
                        String uptimePVE = (String) measure_list.get(5);
                        
                        // Memory, CPU and uptime are parsed only for online nodes; an offline node
                        // reports online=0 with -5 for the other values.
                        if (onlineStr != null && onlineStr.trim().length() > 0 && onlineStr.equalsIgnoreCase("online")) {
                            online = 1;
                            if (totalMemPVE != null && totalMemPVE.trim().length() > 0) {
                                // Bytes are divided by 1048576 to give MB; for example maxmem
                                // 8589934592 gives 8192.
                                totalMem = Double.parseDouble(totalMemPVE) / bytesPerMB;
                            }
                            if (usedMemPVE != null && usedMemPVE.trim().length() > 0) {
                                usedMem = Double.parseDouble(usedMemPVE) / bytesPerMB;
                            }
                            if (totalCpuPVE != null && totalCpuPVE.trim().length() > 0) {
                                maxCpu = Double.parseDouble(totalCpuPVE);
                            }
                            if (usedCpuPVE != null && usedCpuPVE.trim().length() > 0) {
                                // The fraction becomes a percent rounded to one decimal digit,
                                // for example "0.0378" becomes 3.8.
                                cpuUsedPercent = Math.round(Double.parseDouble(usedCpuPVE) * 1000) / 10.0; // keep one decimal digit
                            }
                            if (uptimePVE != null && uptimePVE.trim().length() > 0) {
                                // parseLong needs a whole number of seconds; the integer division
                                // drops the remainder, so 3725 seconds gives 62 minutes.
                                long umin = Long.parseLong(uptimePVE) / 60;
                                uptime = new Long(umin).doubleValue();
                            }

                            // Example: 8192 MB total and 2048 MB used give 6144 MB free and 25
                            // percent used.
                            freeMem = totalMem - usedMem;
                            usedPercent = (usedMem * 100) / totalMem;
                        } else {
                            online = 0;
                            totalMem = -5; usedMem = -5; freeMem = -5; usedPercent = -5;
                            maxCpu = -5; cpuUsedPercent = -5; uptime = -5;
                        }
                        
                        // The raw strings are replaced by eight numbers in the order online, total
                        // MB, used MB, free MB, used percent, max CPU, CPU used percent, uptime
                        // minutes.
                        measure_list = new ArrayList();
                        measure_list.add(new Double(online));
                        measure_list.add(new Double(totalMem));
                        measure_list.add(new Double(usedMem));
                        measure_list.add(new Double(freeMem));
                        measure_list.add(new Double(usedPercent));
                        measure_list.add(new Double(maxCpu));
                        measure_list.add(new Double(cpuUsedPercent));
                        measure_list.add(new Double(uptime));

                        if (isDebugOn) {
                            System.out.println("[" + entity + "] info_measure ->" + objectName + " and measure_list ->" + measure_list + " and size ->" + measure_list.size());
                        }
                        addNewMeasure(objectName, measure_list);
                        
                    }
                }

            } else {
                // Reached when the command produced no lines, including an agentless setup that is
                // neither SSH nor Rexec on Linux; nothing is reported.
                System.out.println("[ProxmoxNodeTest] command outList is empty so it will return");
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } // End of computeMeasures

    /**
     * Parses the joined text as a JSON array of node objects and maps each "node" value to six
     * strings. The field holders are declared once outside the loop and not cleared per object, so
     * an object missing a key takes that value from the previous object. A parse error or an
     * element that is not an object is caught and logged, and the entries stored before it are
     * returned.
     */
    private Hashtable parseJsonOut(String output) {
        Hashtable nodeInfoTab = new Hashtable();
        try {
            
            JsonParser parser = new JsonParser();
            JsonArray jsonArr = (JsonArray) parser.parse(output);
            // An empty array returns the empty table, which the caller treats as nothing to
            // report.
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
                }
                return nodeInfoTab;
            }
            
            ArrayList measureList = new ArrayList();
            JsonObject object;
            String name = "";
            String onlineStr = "";
            String totalMem = "";
            String usedMem = "";
            String totalCpu = "";
            String usedCpu = "";
            String uptime = "";
            
            int size = jsonArr.size();
            for (int cntr = 0; cntr < size; cntr++) {
                measureList = new ArrayList();
                object = (JsonObject) jsonArr.get(cntr);
                if (object == null) {
                    continue;
                }
                
                if (object.has("node")) {
                    // Gson's toString on a string value keeps its quotes, which replace strips, so
                    // "\"pve1\"" becomes pve1; numbers come through as their digits.
                    name = replace(object.get("node").toString(), "\"", "");
                }
                if (object.has("status")) {
                    onlineStr = replace(object.get("status").toString(), "\"", "");
                }
                if (object.has("maxmem")) {
                    totalMem = replace(object.get("maxmem").toString(), "\"", "");
                }
                if (object.has("mem")) {
                    usedMem = replace(object.get("mem").toString(), "\"", "");
                }
                if (object.has("maxcpu")) {
                    totalCpu = replace(object.get("maxcpu").toString(), "\"", "");
                }
                if (object.has("cpu")) {
                    usedCpu = replace(object.get("cpu").toString(), "\"", "");
                }
                if (object.has("uptime")) {
                    uptime = replace(object.get("uptime").toString(), "\"", "");
                }

                measureList.add(onlineStr);
                measureList.add(totalMem);
                measureList.add(usedMem);
                measureList.add(totalCpu);
                measureList.add(usedCpu);
                measureList.add(uptime);
                // A node name seen twice overwrites the earlier entry.
                nodeInfoTab.put(name, measureList);

            } // End of for
            
            
        } catch (Exception ex) {
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errMsg);
        }
        return nodeInfoTab;
    } // ENd of parseJsonOut
    
    /**
     * Returns str with each occurrence of pattern swapped for replace, scanning left to right
     * after every match. Trace for a quoted "pve1" with pattern a quote: the match at 0 appends
     * nothing and leaves pve1 plus a quote; the match at 4 appends pve1 and leaves an empty rest,
     * so the result is pve1.
     */
    public static String replace( String str, String pattern, String replace ) {
        StringBuffer result = new StringBuffer();
        int s = 0;
        while( str.indexOf( pattern ) > -1 ) {
                result.append( str.substring( s, str.indexOf( pattern ) ) + replace );
                str = str.substring( str.indexOf( pattern ) + pattern.length(), str.length() );
        }
        if( str.length() > 0 ) {
            result.append( str );
        }
        
        return result.toString();
    }

} // End of Class
