/*
 * Reports capacity and state for each storage on every node of a Proxmox cluster. computeMeasures
 * first runs "pvesh get /cluster/status", locally or through EgJavaSSH in agentless mode, and
 * parseJsonOut1 picks out the names of entries whose id starts with "node". For each such node it
 * runs "pvesh get /nodes/<node>/storage" the same way, and parseJsonOut2 maps storage names to
 * five raw strings. The loop converts bytes to GB, derives free space and used percent, and passes
 * seven numbers per storage to addNewMeasure keyed by storage name alone; replace strips the
 * quotes Gson leaves on string values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProxClusStorageTest extends GenericTest {
    /**
     * Shared by every instance; while true, each storage's finished measure list and the
     * empty-array cases in the parsers are printed to standard output.
     */
    public static boolean isDebugOn = true;

    public ProxClusStorageTest(String[] cmd_aray) { 
        super(cmd_aray);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true; // reports measures through addNewMeasure()
    }

    @Override
    public void computeMeasures(Hashtable dataTable) { // WARNING: Don't remove or change. Parent class will call this computeMeasure() method
        // Exceptions other than the NumberFormatException caught per storage land in the catch at
        // the bottom, which logs the stack trace through logToErrorFile; storages already passed
        // to addNewMeasure stay reported and later nodes are skipped for this run.
        try {      
            // "pvesh get /cluster/status" gives the cluster's nodes; for each node
            // "pvesh get /nodes/<node>/storage" gives its storages, both parsed as JSON arrays
            
            ArrayList outList = new ArrayList();
            ArrayList stoList = new ArrayList();
            ArrayList arrList = new ArrayList();
            
            String pveshCmd = "", jsonString = "";
            // Like the other variables, usedGB is declared outside the loops and starts at 0
            // rather than -5.
            double totalGB = -5, usedGB = 0, freeGB = -5, usedPercent = -5, active = -5, enabled = -5, shared = -5;
            // Raw byte counts from the storage JSON; they are reassigned for each storage that
            // parses, and only non-negative ones update totalGB and usedGB, so a negative size
            // keeps the previous storage's GB value.
            double totalSize = -5, usedSize = -5;
            
            pveshCmd = "pvesh get /cluster/status";
            
            // Locally, element 0 of the getExecOutputLines result holds the output lines. In
            // agentless mode only SSH or Rexec against a Linux target runs the command; any other
            // setting leaves outList empty, so the method prints a message and returns.
            if (!meAgentless) {
                arrList = EgUtilities.createInstance().getExecOutputLines(pveshCmd);
                if (arrList != null && arrList.size() > 0) {
                    outList = (ArrayList) arrList.get(0);
                }
            } else if ((isSSH || isRexec) && (alos.equalsIgnoreCase("LINUX"))) {
                // A user or password of NONE, in any case, logs an error and returns before any
                // command runs.
                if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                    errorMsg = "ProxClusStorageTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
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
                // host, SSH port and credentials; element 0 of its result is taken as the output
                // lines.
                EgJavaSSH sshObj = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                arrList = sshObj.executeCommand(pveshCmd);
                if (arrList != null && arrList.size() > 0) {
                    outList = (ArrayList) arrList.get(0);
                }
            }
            
            if (outList != null && outList.size() != 0) {
                int cmdSize = outList.size();
                // Blank lines are dropped and the rest are trimmed and concatenated with no
                // separator, giving one JSON string for parseJsonOut1.
                for (int cntr = 0; cntr < cmdSize; cntr++) {
                    String strLine = (String) outList.get(cntr);
                    if (strLine == null || strLine.trim().length() == 0) {
                        continue;
                    }
                    strLine = strLine.trim();
                    jsonString = jsonString + strLine;
                }

                // names of the cluster's nodes
                ArrayList nodeNames = parseJsonOut1(jsonString);
                
                // An empty node list, for example when no entry's id starts with "node", ends the
                // method with no measures and no message.
                if (nodeNames != null && nodeNames.size() > 0) {
                    // pveshCmd and jsonString are reused for each node's storage command and its
                    // output.
                    pveshCmd = "";
                    jsonString = "";
                    String nodeName = "";
                    int size = nodeNames.size();
                    
                    for (int cntr = 0; cntr < size; cntr++) {
                        nodeName = (String) nodeNames.get(cntr);
                        if (nodeName == null || nodeName.trim().length() == 0) {
                            continue;
                        }
                        nodeName = nodeName.trim();
                        
                        // One command is built and run per node, with the node name placed in the
                        // path.
                        pveshCmd = "pvesh get /nodes/"+nodeName+"/storage";
                        stoList = new ArrayList();
                        
                        // The per-node command follows the same local or agentless choice as the
                        // first one; in agentless mode a new EgJavaSSH object is built for every
                        // node.
                        if (!meAgentless) {
                            arrList = EgUtilities.createInstance().getExecOutputLines(pveshCmd);
                            if (arrList != null && arrList.size() > 0) {
                                // stoList is cleared for each node, so a node whose command
                                // returns nothing reports no storages.
                                stoList = (ArrayList) arrList.get(0);
                            }
                        } else if ((isSSH || isRexec) && (alos.equalsIgnoreCase("LINUX"))) {
                            if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                                errorMsg = "ProxDetTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
                                logToErrorFile("ERROR", entity, errorMsg);
                                return;
                            }

                            String agentPort = "";
                            if (isSSH) {
                                agentPort = "ssh";
                            } else if (isRexec) {
                                agentPort = "rexec";
                            }
                            EgJavaSSH sshObj = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                            arrList = sshObj.executeCommand(pveshCmd);
                            if (arrList != null && arrList.size() > 0) {
                                stoList = (ArrayList) arrList.get(0);
                            }

                        }
                        
                        if (stoList != null && stoList.size() != 0) {
                            // Clearing jsonString here makes each node's storage JSON parse on its
                            // own instead of being appended to the previous node's text.
                            jsonString = "";
                            int stoSize = stoList.size();
                            for (int sctr = 0; sctr < stoSize; sctr++) {
                                String rowStr = (String) stoList.get(sctr);
                                if (rowStr == null || rowStr.trim().length() == 0) {
                                    continue;
                                }
                                rowStr = rowStr.trim();
                                jsonString = jsonString + rowStr;
                            }

                            // Keys are storage names only, so a storage name present on several
                            // nodes is passed to addNewMeasure once per node under the same key;
                            // within one node, Hashtable order is unspecified.
                            Hashtable infoTab = parseJsonOut2(jsonString);

                            if (infoTab != null && infoTab.size() > 0) {
                                // Iterate every storage and prepare measuresList
                                Enumeration enuObj = infoTab.keys();
                                while (enuObj.hasMoreElements()) {
                                    String objectname = (String) enuObj.nextElement();
                                    if (objectname == null || objectname.trim().length() == 0) {
                                        continue;
                                    }
                                    objectname = objectname.trim();
                                    ArrayList measureList = (ArrayList) infoTab.get(objectname);
                                    if (measureList == null || measureList.size() <= 0) {
                                        continue;
                                    }

                                    double divisor = (1024 * 1024) * 1024d; // bytes to gb
                                    // Positions follow parseJsonOut2's add order: total, used,
                                    // active, enabled, shared.
                                    String totalljsn = (String) measureList.get(0);
                                    String usedljsn = (String) measureList.get(1);
                                    String activeljsn = (String) measureList.get(2);
                                    String enabledljsn = (String) measureList.get(3);
                                    String sharedljsn = (String) measureList.get(4);

                                    // A field that is blank or not a number makes parseDouble
                                    // throw; that storage is then skipped.
                                    try {
                                        totalSize = Double.parseDouble(totalljsn);
                                        usedSize = Double.parseDouble(usedljsn);
                                        // Flag fields such as active arrive as JSON numbers like 1
                                        // or 0 and become 1.0 or 0.0.
                                        active = Double.parseDouble(activeljsn);
                                        enabled = Double.parseDouble(enabledljsn);
                                        shared = Double.parseDouble(sharedljsn);
                                    } catch (NumberFormatException nfe) {
                                        continue;
                                    }

                                    // Sizes are updated when not negative; 1099511627776 bytes /
                                    // 1073741824 = 1024 GB.
                                    if (totalSize >= 0) {
                                        totalGB = totalSize / divisor;
                                    }
                                    if (usedSize >= 0) {
                                        usedGB = usedSize / divisor;
                                    }
                                    // Example: total 107374182400 and used 26843545600 bytes give
                                    // totalGB 100 and usedGB 25, so freeGB is 75 and usedPercent
                                    // is 25.
                                    freeGB = totalGB - usedGB;
                                    // A storage with total 0, such as an inactive one, reports 0.
                                    usedPercent = totalGB > 0 ? (usedGB * 100) / totalGB : 0;
                                    
                                    // The seven values go out in this order: total, used and free
                                    // GB, used percent, then active, enabled and shared.
                                    measureList = new ArrayList();
                                    measureList.add(new Double(totalGB));
                                    measureList.add(new Double(usedGB));
                                    measureList.add(new Double(freeGB));
                                    measureList.add(new Double(usedPercent));
                                    measureList.add(new Double(active));
                                    measureList.add(new Double(enabled));
                                    measureList.add(new Double(shared));

                                    if (isDebugOn) {
                                        System.out.println("[" + entity + "] info_measure ->" + objectname + " and measure_list ->" + measureList + " and size ->" + measureList.size());
                                    }
                                    addNewMeasure(objectname, measureList);
                                    
                                }
                            }
                            
                        }
                        
                    }

                }

            } else {
                System.out.println("[ProxClusStorageTest] command outList is empty so it will return !!!");
                return;
            }
            
        } catch (Exception ex) {
            String str = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", str);
        }
    } // End of computeMeasures
    
    /**
     * Returns, in array order, the names of cluster-status entries whose id starts with "node".
     * name is declared outside the loop and not cleared, so a matching entry without a name key
     * adds the name from an earlier object. Example:
     * [{"id":"cluster","name":"c1"},{"id":"node/pve1","name":"pve1"}] gives [pve1]. A parse error
     * or an element that is not an object is caught and logged, and the names found before it are
     * returned.
     */
    private ArrayList parseJsonOut1(String output) {
        ArrayList clustNodes = new ArrayList();
        try {
            
            JsonParser parser = new JsonParser();
            JsonArray jsonArr = (JsonArray) parser.parse(output);
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
                }
                return clustNodes;
            }
            
            JsonObject object;
            String name = "";
            
            int size = jsonArr.size();
            for (int cntr = 0; cntr < size; cntr++) {
                object = (JsonObject) jsonArr.get(cntr);
                if (object == null) {
                    continue;
                }
                
                if (object.has("name")) {
                    name = replace(object.get("name").toString(), "\"", "");
                }
                if (object.has("id")) {
                    String id = replace(object.get("id").toString(), "\"", "");
                    // startsWith is case-sensitive, so only ids beginning with lowercase "node"
                    // count.
                    if (id != null && id.trim().length() > 0 && id.startsWith("node")) {
                        clustNodes.add(name);
                    }
                }

            }
            
        } catch (Exception ex) {
            String str = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", str);
        }
        return clustNodes;
    } // ENd of parseJsonOut1
    
    /**
     * Maps each storage object's "storage" value to five strings in the order total, used, active,
     * enabled, shared, with quotes stripped by replace; a missing key yields an empty string in
     * that position. A parse error or an element that is not an object is caught and logged, and
     * the entries stored before it are returned.
     */
    private Hashtable parseJsonOut2(String output) {
        Hashtable stoDetTab = new Hashtable();
        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonArr = (JsonArray) parser.parse(output);
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty hash");
                }
                return stoDetTab;
            }
            
            // The field strings are declared outside the loop and cleared for each storage.
            ArrayList measureList = new ArrayList();
            JsonObject object;
            String name = "";
            String totalGb = "";
            String usedGb = "";
            String activeCl = "";
            String enabledCl = "";
            String sharedCl = "";
            int size = jsonArr.size();
            for (int cntr = 0; cntr < size; cntr++) {
                measureList = new ArrayList();
                name = ""; totalGb = ""; usedGb = ""; activeCl = ""; enabledCl = ""; sharedCl = "";
                object = (JsonObject) jsonArr.get(cntr);
                if (object == null) {
                    continue;
                }
                
                if (object.has("storage")) {
                    // Gson's toString on a string value keeps its surrounding quotes, which
                    // replace removes; numeric fields come through as their digits.
                    name = replace(object.get("storage").toString(), "\"", "");
                }
                if (object.has("total")) {
                    totalGb = replace(object.get("total").toString(), "\"", "");
                }
                if (object.has("used")) {
                    usedGb = replace(object.get("used").toString(), "\"", "");
                }
                if (object.has("active")) {
                    activeCl = replace(object.get("active").toString(), "\"", "");
                }
                if (object.has("enabled")) {
                    enabledCl = replace(object.get("enabled").toString(), "\"", "");
                }
                if (object.has("shared")) {
                    sharedCl = replace(object.get("shared").toString(), "\"", "");
                }

                measureList.add(totalGb);
                measureList.add(usedGb);
                measureList.add(activeCl);
                measureList.add(enabledCl);
                measureList.add(sharedCl);
                // Storages that share a name overwrite the earlier entry; one with no "storage"
                // key is kept under "" and not reported.
                stoDetTab.put(name, measureList);

            } // End of for
            
            
        } catch (Exception ex) {
            String str = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", str);
        }
        return stoDetTab;
    } // ENd of parseJsonOut2
    
    /**
     * Returns str with each occurrence of pattern swapped for replace, scanning left to right
     * after every match; text with no quote, such as a JSON number like 1024, comes back
     * unchanged.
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
