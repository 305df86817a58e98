/*
 * Collects space and state measures for each storage listed on one Proxmox node. computeMeasures
 * builds a pvesh command from the configured node name and runs it locally or over SSH. It joins
 * the output into one JSON text and passes it to parseJsonOut, which maps each storage name to
 * five raw field strings. Each storage whose fields all parse as numbers yields GiB sizes, a used
 * percentage and three state values, reported with addNewMeasure. No name filter is applied.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProxHypStorageTest extends GenericTest {

    public static boolean isDebugOn = false;
    /**
     * Configured Proxmox_node_name, trimmed when non-blank; it is the only variable part of the
     * command path, so it selects which node's storages are read.
     */
    private String node_name = "";

    public ProxHypStorageTest(String[] doConfigArgs) {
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
     * Runs "pvesh get /nodes/&lt;node&gt;/storage" and reports the measures of each storage.
     *
     * @param properties: not used by this test.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void computeMeasures(Hashtable properties) {
        try {
            // Measure default values
            double total_disk_space = -5.0;
            // Used space starts at 0.0, not -5.0. When "used" is negative, available space
            // equals total.
            double used_data = 0.0;
            double avl_disk_space = -5.0;
            double per_used_data = -5.0;
            // These three defaults are never reported, since the parsed values go into the measure
            // list directly.
            double active = -5.0;
            double enabled = -5.0;
            double shared = -5.0;

            ArrayList outList = new ArrayList();

            String command = "";

            // For a node named pve1 the command is pvesh get /nodes/pve1/storage.
            command = "pvesh get /nodes/" + node_name + "/storage";
            if (!meAgentless) { // Agent based monitoring

                // Agent-based mode runs the command here and treats the first element of the
                // result as the list of output lines.
                ArrayList execOuts = EgUtilities.createInstance().getExecOutputLines(command);

                if (execOuts != null && execOuts.size() > 0) {
                    outList = (ArrayList) execOuts.get(0);
                }
            } else if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {

                // Validate aluser and alpassword details
                if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                    // log error message to agent failure log file
                    errorMsg = "ProxHypStorageTest is configured in Agentless and os/aluser can't " + " be NONE for " + reportingName;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }

                String protocol = "";
                if (isSSH) {
                    protocol = "ssh";
                } else if (isRexec) {
                    protocol = "rexec";
                }

                // Agentless mode goes through EgJavaSSH to targetHost for SSH and Rexec alike;
                // agentless setups with neither, or not on Linux, leave outList empty and return
                // below.
                EgJavaSSH egssh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
                ArrayList sshList = egssh.executeCommand(command);
                if (sshList != null && sshList.size() > 0) {
                    outList = (ArrayList) sshList.get(0);
                }

            }

            // Check if this test got any proper output records
            if (outList == null || outList.size() == 0) {
                System.out.println("[ProxHypStorageTest] command outList is empty so it will return");
                return;
            }

            int outListSize = outList.size();
            String fullJsonText = "";

            // Trimmed non-blank lines are concatenated without separators so JSON spread across
            // several lines reaches the parser as one string.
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
                    // Each key is a storage name from parseJsonOut; blank names, including the ""
                    // used for elements without a "storage" key, are skipped.
                    String disk_name = (String) entityEntries.nextElement();

                    if (disk_name == null || disk_name.trim().length() == 0) {
                        continue;
                    }
                    disk_name = disk_name.trim();
                    ArrayList each_disk_val = (ArrayList) parse_outList.get(disk_name);

                    if (each_disk_val != null && each_disk_val.size() > 0) {

                        // Bytes per GiB (2^30); a total of 107374182400 bytes becomes 100.0.
                        double memoryScale1 = 1024.0 * 1024.0 * 1024.0;

                        // Order fixed by parseJsonOut: total, used, active, enabled, shared.
                        String total_disk_space_string = (String) each_disk_val.get(0);
                        String used_data_string = (String) each_disk_val.get(1);
                        String active_string = (String) each_disk_val.get(2);
                        String enabled_string = (String) each_disk_val.get(3);
                        String shared_string = (String) each_disk_val.get(4);

                        // A blank or non-numeric field throws here; that storage is then
                        // skipped.
                        double total_disk_spaceDouble, used_dataDouble, activeDouble, enabledDouble, sharedDouble;
                        try {
                            total_disk_spaceDouble = Double.parseDouble(total_disk_space_string);
                            used_dataDouble = Double.parseDouble(used_data_string);
                            activeDouble = Double.parseDouble(active_string);
                            enabledDouble = Double.parseDouble(enabled_string);
                            sharedDouble = Double.parseDouble(shared_string);
                        } catch (NumberFormatException nfe) {
                            continue;
                        }

                        // Byte counts that are not negative are converted to GiB.
                        if (total_disk_spaceDouble >= 0) {
                            total_disk_space = total_disk_spaceDouble / memoryScale1;
                        }
                        if (used_dataDouble >= 0) {

                            used_data = used_dataDouble / memoryScale1;
                        }
                        // With 100 GiB total and 40 GiB used, available space is 60.0.
                        avl_disk_space = total_disk_space - used_data;
                        // With 100 GiB total and 25 GiB used, this gives 25.0; a total of 0 gives 0.
                        per_used_data = total_disk_space > 0 ? (used_data * 100) / total_disk_space : 0;

                        // Seven values in this order: total, used and available GiB, used percent,
                        // then active, enabled and shared exactly as parsed from the JSON.
                        ArrayList measure_list = new ArrayList();

                        measure_list.add(new Double(total_disk_space));
                        measure_list.add(new Double(used_data));
                        measure_list.add(new Double(avl_disk_space));
                        measure_list.add(new Double(per_used_data));
                        measure_list.add(new Double(activeDouble));
                        measure_list.add(new Double(enabledDouble));
                        measure_list.add(new Double(sharedDouble));

                        if (isDebugOn) {
                            System.out.println(
                                    "[" + entity + "] info_measure ->" + disk_name + " and measure_list ->" + measure_list + " and size ->" + measure_list.size());
                        }
                        // add the new measure
                        addNewMeasure(disk_name, measure_list);
                    }

                }
            }
        } catch (Exception e) {
            // Any other exception ends the pass, so storages not yet reached are not reported; the
            // stack trace is passed to logToErrorFile.
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
    }

    @SuppressWarnings({"rawtypes", "unused"})
    private Hashtable parseJsonOut(String fullJsonText) {
        // Returns an empty table for an empty array. Malformed text, a value that is not an array,
        // or an element that is not an object throws; the exception is logged and the table is
        // returned with the entries collected so far.
        Hashtable hashobj = new Hashtable();

        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonArr = (JsonArray) parser.parse(fullJsonText);
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty hash");
                }
                return hashobj;
            }
            ArrayList str_list = new ArrayList();

            String storage_name = "";
            String total = "";
            String used = "";
            String active = "";
            String enabled = "";
            String shared = "";

            int jsonArrsize = jsonArr.size();

            for (int i = 0; i < jsonArrsize; i++) {
                ArrayList temp_ids_storage = new ArrayList();
                // Resetting every field per element means a missing key yields "", which makes
                // that storage fail number parsing and be skipped in computeMeasures rather than
                // inherit the previous element's value.
                storage_name = ""; total = ""; used = ""; active = ""; enabled = ""; shared = "";
                JsonObject tempJobj = (JsonObject) jsonArr.get(i);

                if (tempJobj == null) {
                    continue;
                }
                if (tempJobj.has("storage")) {
                    // toString() keeps the quotes of a JSON string and replace removes them;
                    // numeric values pass through as their JSON text.
                    storage_name = tempJobj.get("storage").toString();
                    storage_name = replace(storage_name, "\"", "");
                }

                if (tempJobj.has("total")) {
                    total = tempJobj.get("total").toString();
                    total = replace(total, "\"", "");
                }
                if (tempJobj.has("used")) {
                    used = tempJobj.get("used").toString();
                    used = replace(used, "\"", "");
                }
                if (tempJobj.has("active")) {
                    active = tempJobj.get("active").toString();
                    active = replace(active, "\"", "");
                }
                if (tempJobj.has("enabled")) {
                    enabled = tempJobj.get("enabled").toString();
                    enabled = replace(enabled, "\"", "");
                }
                if (tempJobj.has("shared")) {
                    shared = tempJobj.get("shared").toString();
                    shared = replace(shared, "\"", "");
                }


                temp_ids_storage.add(total);
                temp_ids_storage.add(used);
                temp_ids_storage.add(active);
                temp_ids_storage.add(enabled);
                temp_ids_storage.add(shared);

                // Keyed by storage name, so a repeated name keeps only the values of its last
                // element.
                hashobj.put(storage_name, temp_ids_storage);

            }
        } catch (Exception e) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stackTrace);
        }
        return hashobj;
    }

    public static String replace(String str, String pattern, String replace) {
        // Appends the text before each occurrence of pattern followed by the replacement,
        // shortening str after each match so the search restarts at index 0, then appends any
        // tail. For example, the JSON text "local" with its quotes becomes local when pattern is a
        // double quote and replace is empty. str must not be null.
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
