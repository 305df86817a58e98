/*
 * Turns each port group's network settings into a 14-cell report row. computeMeasures reads the
 * host-network table from getHostNetwork(), whose keys are port-group names and whose values are
 * lists of "name:value" lines. For each group it resets every setting to "-", picks each value by
 * the line's prefix, maps it through convertValue or a field-specific table, and passes the row to
 * addNewMeasure with the group name. When no data was collected or the table is empty, it sets
 * configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmhPortPropertyInfo_cf extends VmEsxConfigBase {

    /**
     * Sets the measure count to 15 and turns the config-info test flag on through base-class
     * setters before any computation runs.
     */
    public VmhPortPropertyInfo_cf(String[] args) {
        super(args);
        setMeasureCount(15);
        setConfigInfoTestFlag(true);
    }

    /**
     * Maps the raw text of a setting to its display form: "null" becomes "N/A", "true" becomes
     * "Accept" and "false" becomes "Reject". Any other text, such as "1000", is returned
     * unchanged. The checks run in sequence on the updated value, but no mapped result matches a
     * later test, so at most one mapping applies.
     */
    private String convertValue(String value) {
        if (value.equals("null") || (value == null)) {
            value = "N/A";
        }

        if (value.equals("true")) {
            value = "Accept";
        }

        if (value.equals("false")) {
            value = "Reject";
        }
        return value;
    }

    public void computeMeasures(Hashtable vectors) {

        // These values are declared once, outside the port-group loop, and reset to "-" at the
        // start of each group, so a setting absent from a group is reported as "-".
        String allowPromiscuous = "-", forgedTransmits = "-",
                macChanges = "-", averageBandwidth = "-", burstSize = "-",
                enabled = "-", peakBandwidth = "-", notifySwitches = "-",
                policy = "-", reversePolicy = "-", rollingOrder = "-",
                activeAdapters = "-", standbyAdapters = "-", vlanId = "-";

        StringTokenizer thisST = null;

        // A missing collection and an empty host-network table both end in configError = true,
        // with no rows added.
        if (this.isDataCollected()) {
            Hashtable hostNetwork = getHostNetwork();
            if (hostNetwork != null && hostNetwork.size() > 0) {
                Enumeration esEnum = hostNetwork.keys();
                while (esEnum.hasMoreElements()) {
                    String portGname = (String) esEnum.nextElement();
                    allowPromiscuous = forgedTransmits = macChanges = averageBandwidth = burstSize = "-";
                    enabled = peakBandwidth = notifySwitches = policy = reversePolicy = "-";
                    rollingOrder = activeAdapters = standbyAdapters = vlanId = "-";
                    ArrayList saHostNetworkData = (ArrayList) hostNetwork.get(portGname);
                    // Each entry is one "name:value" line. StringTokenizer splits on every colon,
                    // so only the text between the first and second colon is read:
                    // "averageBandwidth:1000" gives "1000", while a value that holds its own colon
                    // is cut at it.
                    for (int p = 0; p < saHostNetworkData.size(); p++) {
                        String info = (String) saHostNetworkData.get(p);
                        thisST = new StringTokenizer(info, ":");
                        if (thisST != null && thisST.countTokens() >= 2) {
                            // The name token is consumed only to move the tokenizer to the value;
                            // a line with no value token is skipped and its setting stays
                            // "-".
                            String x = thisST.nextToken();
                            // Each branch tests the prefix of the whole line, case-sensitively,
                            // and the first match wins. A line that matches no prefix is ignored.
                            if (info.startsWith("allowPromiscuous")) {
                                String a = thisST.nextToken();
                                allowPromiscuous = convertValue(a);
                            } else if (info.startsWith("forgedTransmits")) {
                                String a = thisST.nextToken();
                                forgedTransmits = convertValue(a);
                            } else if (info.startsWith("macChanges")) {
                                String a = thisST.nextToken();
                                macChanges = convertValue(a);
                            } else if (info.startsWith("averageBandwidth")) {
                                String a = thisST.nextToken();
                                averageBandwidth = convertValue(a);
                            } else if (info.startsWith("burstSize")) {
                                String a = thisST.nextToken();
                                burstSize = convertValue(a);
                            } else if (info.startsWith("enabled")) {
                                String a = thisST.nextToken();
                                enabled = convertValue(a);
                            } else if (info.startsWith("peakBandwidth")) {
                                String a = thisST.nextToken();
                                peakBandwidth = convertValue(a);
                            } else if (info.startsWith("notifySwitches")) {
                                // Notify-switches uses its own mapping: "null" becomes "N/A",
                                // "true" becomes "Yes" and "false" becomes "No", instead of Accept
                                // or Reject.
                                String a = thisST.nextToken();
                                if (a.equals("null") || (a == null)) {
                                    a = "N/A";
                                }

                                if (a.equals("true")) {
                                    a = "Yes";
                                } else {
                                    if (a.equals("false")) {
                                        a = "No";
                                    }
                                }
                                notifySwitches = a;

                            } else if (info.startsWith("policy")) {
                                // The teaming-policy code is first run through convertValue and
                                // then replaced by a readable label. For example,
                                // "policy:loadbalance_srcmac" yields "Route based on source MAC
                                // hash". An unknown code is kept as given.
                                String a = thisST.nextToken();
                                policy = convertValue(a);

                                if (policy.equals("loadbalance_ip")) {
                                    policy = "Route based on ip hash";
                                }
                                if (policy.equals("loadbalance_srcmac")) {
                                    policy = "Route based on source MAC hash";
                                }
                                if (policy.equals("loadbalance_srcid")) {
                                    policy = "Based on the source of the port ID";
                                } else {
                                    if (policy.equals("failover_explicit")) {
                                        policy = "Use explicity failover order";
                                    }
                                }
                            } else if (info.startsWith("ReversePolicy")) {
                                String a = thisST.nextToken();
                                reversePolicy = convertValue(a);
                            } else if (info.startsWith("RollingOrder")) {
                                String a = thisST.nextToken();
                                rollingOrder = convertValue(a);
                            } else if (info.startsWith("Active addopters")) {
                                String a = thisST.nextToken();
                                activeAdapters = convertValue(a);
                            } else if (info.startsWith("Stand adopters")) {
                                String a = thisST.nextToken();
                                standbyAdapters = convertValue(a);
                            } else if (info.startsWith("VLAN ID")) {
                                // A VLAN ID of "0" is shown as "None". Other IDs, such as "105",
                                // pass through unchanged.
                                String a = thisST.nextToken();
                                a = convertValue(a);
                                if (a.equals("0")) {
                                    vlanId = "None";
                                } else {
                                    vlanId = a;
                                }
                            }
                        }
                    }
                    // These checks give each column "-" when its variable is null, so no null cell
                    // reaches the row.
                    if (allowPromiscuous == null) {
                        allowPromiscuous = "-";
                    }
                    if (forgedTransmits == null) {
                        forgedTransmits = "-";
                    }
                    if (macChanges == null) {
                        macChanges = "-";
                    }
                    if (averageBandwidth == null) {
                        averageBandwidth = "-";
                    }
                    if (burstSize == null) {
                        burstSize = "-";
                    }
                    if (enabled == null) {
                        enabled = "-";
                    }
                    if (peakBandwidth == null) {
                        peakBandwidth = "-";
                    }
                    if (notifySwitches == null) {
                        notifySwitches = "-";
                    }
                    if (policy == null) {
                        policy = "-";
                    }
                    if (reversePolicy == null) {
                        reversePolicy = "-";
                    }
                    if (rollingOrder == null) {
                        rollingOrder = "-";
                    }
                    if (activeAdapters == null) {
                        activeAdapters = "-";
                    }
                    if (standbyAdapters == null) {
                        standbyAdapters = "-";
                    }
                    if (vlanId == null) {
                        vlanId = "-";
                    }
                    // The order of the cells fixes the order of the columns: 14 cells, in the
                    // order the settings were declared. Adding or moving a cell shifts every later
                    // column.
                    ArrayList row = new ArrayList();
                    row.add(allowPromiscuous);
                    row.add(forgedTransmits);
                    row.add(macChanges);
                    row.add(averageBandwidth);
                    row.add(burstSize);
                    row.add(enabled);
                    row.add(peakBandwidth);
                    row.add(notifySwitches);
                    row.add(policy);
                    row.add(reversePolicy);
                    row.add(rollingOrder);
                    row.add(activeAdapters);
                    row.add(standbyAdapters);
                    row.add(vlanId);
                    // The port-group name is passed with the row, so each group produces its own
                    // row.
                    addNewMeasure(portGname, row);
                }
            } else {
                configError = true;
            }
        } else {
            configError = true;
        }
    }

    /**
     * Runs the check once from the command line. The arguments go to the base-class constructor,
     * and an empty table is passed to computeMeasures.
     */
    public static void main(String[] args) {
        Hashtable vmTable = new Hashtable();
        VmhPortPropertyInfo_cf vmPortPropertyInfo = new VmhPortPropertyInfo_cf(args);
        vmPortPropertyInfo.computeMeasures(vmTable);
    }
}
