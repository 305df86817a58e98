/*
 * Collects status, memory, CPU and uptime measures for Proxmox nodes. computeMeasures runs the
 * pvesh nodes listing either locally or over SSH and joins the trimmed output lines into one JSON
 * text. It hands that text to parseJsonOut, which builds a table from node name to six raw field
 * strings. For each node whose name matches the reporting name or the configured node name,
 * computeMeasures converts those strings into eight measures and reports them with addNewMeasure.
 * replace strips the double quotes that JsonElement.toString() leaves around JSON string values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProxHypNodeTest extends GenericTest {

    /**
     * Static, so one setting gates the debug console output of every instance of this test.
     */
    public static boolean isDebugOn = false;
    /**
     * Configured Proxmox_node_name, trimmed when non-blank; a node matching it is reported even
     * when its name differs from the reporting name.
     */
    public String node_name = "";

    public ProxHypNodeTest(String[] doConfigArgs) {
        super(doConfigArgs);
        setMeasureCount(measureCount);

        // Lets the parent class detect newly added instances
        isNewDynamicInfoTest = true;

        node_name = getValueForParam("Proxmox_node_name");
        if (node_name != null && node_name.trim().length() > 0) {
            node_name = node_name.trim();
        }
    }

    /**
     * Runs "pvesh get /nodes" and reports the measures of the node matching the reporting name
     * or the configured node name.
     *
     * @param properties: not used by this test.
     */
    @Override
    public void computeMeasures(Hashtable properties) {

        try {
            // Bytes per GiB (2^30); for example, a maxmem of 17179869184 bytes becomes 16.0.
            double memoryScale = 1024.0 * 1024.0 * 1024.0;

            // Measure default values
            double node_status = 0.0;
            // -5.0 marks a value that was not read; these are set once, before the loop over
            // nodes, and stay at -5.0 for a blank field.
            double maxmem_gb = -5.0;
            double mem_gb = -5.0;
            double freemem_gb = -5.0;
            double mem_used_pct = -5.0;
            double maxcpu_val = -5.0;
            double cpu_val = -5.0;
            double uptime_min = -5.0;

            ArrayList outList = new ArrayList();

            String command = "";

            command = "pvesh get /nodes";
            if (!meAgentless) { // Agent based monitoring

                // Agent-based mode runs the command on this host; only the first element of the
                // result is used, and it is cast to the list of output lines.
                ArrayList execOuts = EgUtilities.createInstance().getExecOutputLines(command);

                if (execOuts != null && execOuts.size() > 0) {
                    outList = (ArrayList) execOuts.get(0);
                }
            } else if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {

                // Validate aluser and alpassword details
                if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                    // log error message to agent failure log file
                    errorMsg = "ProxHypNodeTest is configured in Agentless and os/aluser can't " + " be NONE for " + reportingName;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }

                String protocol = "";
                if (isSSH) {
                    protocol = "ssh";
                } else if (isRexec) {
                    protocol = "rexec";
                }

                // Agentless mode runs the command through EgJavaSSH against targetHost with the
                // configured credentials whether SSH or Rexec is selected; agentless setups with
                // neither, or not on Linux, leave outList empty and the test returns below.
                EgJavaSSH egssh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                ArrayList sshList = egssh.executeCommand(command);
                if (sshList != null && sshList.size() > 0) {
                    outList = (ArrayList) sshList.get(0);
                }

            }

            // Check if this test got any proper output records
            if (outList == null || outList.size() == 0) {
                System.out.println("[ProxHypNodeTest] command outList is empty so it will return");
                return;
            }

            int outListSize = outList.size();
            String fullJsonText = "";

            // Blank lines are dropped and the rest are trimmed and concatenated without
            // separators, so JSON spread over several lines reaches the parser as one string.
            for (int i = 0; i < outListSize; i++) {
                String tempStrVal = (String) outList.get(i);

                if (tempStrVal == null || tempStrVal.trim().length() == 0) {
                    continue;
                }
                tempStrVal = tempStrVal.trim();
                fullJsonText += tempStrVal;
            }

            // Parse the Json Out for holding the counters names and values
            Hashtable parse_outList = parseJsonOut(fullJsonText);

            if (parse_outList != null && parse_outList.size() > 0) {
                Enumeration entityEntries = parse_outList.keys();

                while (entityEntries.hasMoreElements()) {
                    String instance_name = (String) entityEntries.nextElement();

                    if (instance_name == null || instance_name.trim().length() == 0) {
                        continue;
                    }
                    instance_name = instance_name.trim();
                    // Case-insensitive match against either name; every other node entry is
                    // skipped.
                    if((!instance_name.equalsIgnoreCase(reportingName)) && (!instance_name.equalsIgnoreCase(node_name))){
                       continue;
                    }
                    ArrayList each_node_val = (ArrayList) parse_outList.get(instance_name);

                    if (each_node_val != null && each_node_val.size() > 0) {

                        // The list order is fixed by parseJsonOut: status, maxmem, mem, maxcpu,
                        // cpu, uptime.
                        String status_string = (String) each_node_val.get(0);
                        // Only an "online" status has its fields parsed; a non-numeric field
                        // throws, and the catch at the end then abandons the whole pass.
                        if (status_string != null && status_string.trim().length() > 0 && status_string.equalsIgnoreCase("online")) {

                            node_status = 1.0;
                            String maxmem_string = (String) each_node_val.get(1);
                            String mem_string = (String) each_node_val.get(2);
                            String maxcpu_string = (String) each_node_val.get(3);
                            String cpu_string = (String) each_node_val.get(4);
                            String uptime_string = (String) each_node_val.get(5);

                            if (maxmem_string != null && maxmem_string.trim().length() > 0) {
                                maxmem_gb = Double.parseDouble(maxmem_string);
                                maxmem_gb = (maxmem_gb / memoryScale);
                            }
                            if (mem_string != null && mem_string.trim().length() > 0) {
                                mem_gb = Double.parseDouble(mem_string);
                                mem_gb = (mem_gb / memoryScale);
                            }
                            if (maxcpu_string != null && maxcpu_string.trim().length() > 0) {
                                maxcpu_val = Double.parseDouble(maxcpu_string);
                            }
                            if (cpu_string != null && cpu_string.trim().length() > 0) {
                                // The fraction becomes a percent rounded to one decimal digit,
                                // for example "0.0371" becomes 3.7.
                                cpu_val = Math.round(Double.parseDouble(cpu_string) * 1000) / 10.0;
                            }
                            if (uptime_string != null && uptime_string.trim().length() > 0) {
                                // uptime is treated as whole seconds and integer division
                                // truncates to minutes, so 3725 becomes 62.
                                long uptime_min_long = Long.parseLong(uptime_string) / 60;
                                uptime_min = new Long(uptime_min_long).doubleValue();
                            }
                            // With 16 GiB total and 4 GiB in use, free memory is 12.0 and the used
                            // percentage 25.0.
                            freemem_gb = maxmem_gb - mem_gb;
                            mem_used_pct = (mem_gb * 100) / maxmem_gb;

                        } else {
                            node_status = 0.0;
                        }

                        // Measure order: status (1.0 online, 0.0 otherwise), total, used and free
                        // memory in GiB, memory used percent, maxcpu, CPU percent, uptime in
                        // minutes.
                        ArrayList measure_list = new ArrayList();

                        measure_list.add(new Double(node_status));
                        measure_list.add(new Double(maxmem_gb));
                        measure_list.add(new Double(mem_gb));
                        measure_list.add(new Double(freemem_gb));
                        measure_list.add(new Double(mem_used_pct));
                        measure_list.add(new Double(maxcpu_val));
                        measure_list.add(new Double(cpu_val));
                        measure_list.add(new Double(uptime_min));

                        if (isDebugOn) {
                            System.out.println("[" + entity + "] info_measure ->" + instance_name + " and measure_list ->" + measure_list + " and size ->" + measure_list.size());
                        }
                        // add the new measure
                        addNewMeasure(instance_name, measure_list);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception abandons the remaining nodes without reporting them, and the trace
            // goes only to standard error.
            e.printStackTrace();
        }
    }

    private Hashtable parseJsonOut(String fullJsonText) {
        // Returns an empty table for an empty array. Malformed text, a value that is not an array,
        // or an element that is not an object throws; the exception is logged and the table is
        // returned with the entries collected up to that point.
        Hashtable hashobj = new Hashtable();

        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonArr = (JsonArray) parser.parse(fullJsonText);
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
                }
                return hashobj;
            }
            ArrayList str_list = new ArrayList();

            // These are set once, outside the loop, so an element missing a key reuses the value
            // read from the previous element.
            String node = "";
            String status = "";
            String maxmem = "";
            String mem = "";
            String maxcpu = "";
            String cpu = "";
            String uptime = "";

            int jsonArrsize = jsonArr.size();

            for (int i = 0; i < jsonArrsize; i++) {
                ArrayList temp_ids_storage = new ArrayList();
                JsonObject tempJobj = (JsonObject) jsonArr.get(i);

                if (tempJobj == null) {
                    continue;
                }
                if (tempJobj.has("node")) {
                    // toString() of a JSON string keeps its surrounding quotes, which replace then
                    // removes; numbers come through unchanged.
                    node = tempJobj.get("node").toString();
                    node = replace(node, "\"", "");
                }

                if (tempJobj.has("status")) {
                    status = tempJobj.get("status").toString();
                    status = replace(status, "\"", "");
                }
                if (tempJobj.has("maxmem")) {
                    maxmem = tempJobj.get("maxmem").toString();
                    maxmem = replace(maxmem, "\"", "");
                }
                if (tempJobj.has("mem")) {
                    mem = tempJobj.get("mem").toString();
                    mem = replace(mem, "\"", "");
                }
                if (tempJobj.has("maxcpu")) {
                    maxcpu = tempJobj.get("maxcpu").toString();
                    maxcpu = replace(maxcpu, "\"", "");
                }
                if (tempJobj.has("cpu")) {
                    cpu = tempJobj.get("cpu").toString();
                    cpu = replace(cpu, "\"", "");
                }
                if (tempJobj.has("uptime")) {
                    uptime = tempJobj.get("uptime").toString();
                    uptime = replace(uptime, "\"", "");
                }

                temp_ids_storage.add(status);
                temp_ids_storage.add(maxmem);
                temp_ids_storage.add(mem);
                temp_ids_storage.add(maxcpu);
                temp_ids_storage.add(cpu);
                temp_ids_storage.add(uptime);

                // Keyed by node name: a duplicate name replaces the earlier entry, and an element
                // without "node" is stored under the previous element's node name.
                hashobj.put(node, temp_ids_storage);
            }
        } catch (Exception e) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
        return hashobj;
    }

    public static String replace(String str, String pattern, String replace) {
        // Cuts str at each occurrence of pattern, appending the text before it plus the
        // replacement, then appends the tail; s stays 0 because str itself is shortened after each
        // match. For example, removing quotes from the JSON text "pve1" with its quotes appends ""
        // then "pve1". str must not be null.
        StringBuffer result = new StringBuffer();
        int s = 0;
        int e = 0;
        while ((e = str.indexOf(pattern)) > -1) {
            result.append(str.substring(s, e) + replace);
            str = str.substring(e + pattern.length(), str.length());
        }
        if (str.length() > 0) {
            result.append(str);
        }
        return result.toString();
    }

}
