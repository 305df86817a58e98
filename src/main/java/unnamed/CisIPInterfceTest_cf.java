/*
 * Parses the lowercased interface listing stored under "IPInterfaceList" in this reporting name's
 * entry of totalHash and reports one row of sixteen fields for each interface. A first pass cuts
 * the lines into blocks. Each block starts at a line containing "line protocol" and is keyed by
 * the interface name. A second pass maps known detail lines of each block onto fixed slots.
 * isFirst is shared by the empty-input and exception paths, so at most one info line is logged per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisIPInterfceTest_cf extends CisRouteCMDOutBase {
    boolean isFirst = true;
    public CisIPInterfceTest_cf(String[] args) {
        super(args);
        setConfigInfoTestFlag(true);
        // The count is 17: the sixteen values built below and the ##Y## slot that addNewMeasure adds.
        setMeasureCount(17);
    }

    @Override
    public void computeMeasures(Hashtable objectList) {
        try {
            // The lookups below read totalHash right after this call; a missing entry or list
            // makes a cast or size() throw, which lands in the catch block.
            collectMetrics();

            Hashtable hash = (Hashtable)totalHash.get(reportingName);
            ArrayList tempList = (ArrayList)hash.get("IPInterfaceList");
            System.out.println(entity + " Temp List == >" + tempList);
            ArrayList contentList = new ArrayList();
            if(tempList.size() > 0) {
                for(int i=0; i<tempList.size(); i++) {
                    // Every line is trimmed and lowercased, so all prefixes matched below are
                    // lowercase literals, and an interface listed as "Ethernet0/0" is reported as
                    // "ethernet0/0".
                    contentList.add(((String)tempList.get(i)).trim().toLowerCase());
                }
            }
            System.out.println(entity + " content List == >" + contentList);
            if(contentList.size() == 0) {
                // Only the first empty pass logs; later empty passes return without logging.
                if(isFirst) {
                    logToErrorFile("Info :", " CisIPInterfceTest_cf error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }

            String interfaceName = null;
            String line1 = null;
            String line2 = null;
            Hashtable interfaceDetailsTable = new Hashtable();
            String temp = null;
            for(int i=0; i<contentList.size(); i++) {
                temp = (String)contentList.get(i);
                if(temp.indexOf("line protocol") > -1) { // ethernet0/0 is down, line protocol is down
                    // The name is the text before the first "is", minus the space before it: in
                    // the sample "is" starts at 12, so substring(0, 11) gives "ethernet0/0".
                    interfaceName = temp.substring(0, temp.indexOf("is")-1).trim(); // ethernet0/0
                    // Starts three characters after that first "is" and stops at the first comma:
                    // in the sample that is 15 to 19, giving "down".
                    line1 = temp.substring(temp.indexOf("is")+3, temp.indexOf(",")); // down
                    // Uses the last "line protocol is" so the value after it is taken, not the
                    // interface status.
                    line2 = temp.substring(temp.lastIndexOf("line protocol is")+17, temp.length()); // down
                    // These two status entries are added after lowercasing, so the mixed-case
                    // "lineProtocol status" prefix tested later still matches.
                    ArrayList tempList1 = new ArrayList();
                    tempList1.add("interface status "+line1); // down
                    tempList1.add("lineProtocol status "+line2); // down

                    // collect the detail lines up to the next interface header
                    int pointer = i+1;
                    for(int j=pointer; j<contentList.size(); j++) {
                        String tStr = (String)contentList.get(j);
                        if(tStr.indexOf("line protocol") >= 0) {
                            // Setting i to j-1 lets the outer loop's i++ land on the next header
                            // at j, so detail lines are not rescanned; when no later header
                            // exists, the outer loop just walks the remaining detail lines, which
                            // lack "line protocol" and are skipped.
                            i = j-1;
                            break;
                        } else {
                            tempList1.add(tStr);
                        }
                    }
                    // A repeated interface name replaces the earlier block, so only the last one
                    // is reported.
                    interfaceDetailsTable.put(interfaceName, tempList1);

                }
            }

            String key;
            ArrayList valueList;
            ArrayList MeasureList;

            Enumeration e = interfaceDetailsTable.keys();
            String interfaceLineValue = "", protocolLineValue = "", ipProcessingValue = "", internetAddressValue = "",
                    broadCastAddressValue = "", helperAddressValue = "", directedBrdFwdValue = "", secondaryAddressValue = "",
                    outgoingAccessList = "", inboundAccessList = "", proxyArpValue = "", localProxyArp = "",
                    securityLevelValue = "", routerDiscoveryValue = "", bgpPolicyMappingValue = "",
                    policyRoutingValue = "", ipFlowSwitchingValue = "";
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                valueList = (ArrayList) interfaceDetailsTable.get(key);
                MeasureList = new ArrayList();
                // Holds the previous line of this block; a field that repeats on directly
                // consecutive lines is joined with commas instead of overwritten.
                String temp_piv = "";
                // Each row starts as sixteen "-" placeholders, so a field whose line is absent is
                // reported as "-"; slots are 0 line protocol, 1 IP processing, 2 internet address,
                // 3 broadcast, 4 helper, 5 directed broadcast, 6 secondary, 7 outgoing access
                // list, 8 inbound access list, 9 proxy arp, 10 local proxy arp, 11 security level,
                // 12 router discovery, 13 bgp policy mapping, 14 policy routing, 15 ip flow
                // switching.
                for(int ar1=0; ar1<16; ar1++){
                    MeasureList.add("-");
                }
                for(int ar=0; ar<valueList.size(); ar++) {
                    String tempStr3 = (String)valueList.get(ar);
                    if(tempStr3.startsWith("lineProtocol status")) {
                        // lastIndexOf("status")+7 skips "status " and keeps the rest, so
                        // "lineProtocol status up" gives "up".
                        String tempStr1 = tempStr3.substring(tempStr3.lastIndexOf("status")+7, tempStr3.length()); // up
                        MeasureList.set(0, tempStr1); // up
                    } else if(tempStr3.startsWith("internet protocol processing")) { // internet protocol processing disabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf("processing")+11, tempStr3.length());
                        MeasureList.set(1, tempStr2); // disabled
                    } else if(tempStr3.startsWith("internet address is")) {
                        // Takes the text after the last "is" and its space; two back-to-back
                        // address lines give "first,second" in slot 2, while a line between them
                        // makes the later address overwrite the earlier.
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf("is")+3, tempStr3.length());
                        if(temp_piv.startsWith("internet address is")) {
                            String tempArr = (String)MeasureList.get(2);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(2, tempStr2);
                    } else if(tempStr3.startsWith("broadcast address is")) {
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf("is")+3, tempStr3.length());
                        if(temp_piv.startsWith("broadcast address is")) {
                            String tempArr = (String)MeasureList.get(3);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(3, tempStr2);
                    } else if(tempStr3.startsWith("helper address")) { // helper address is Not set
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf("is")+3, tempStr3.length());
                        if(temp_piv.startsWith("helper address")) {
                            String tempArr = (String)MeasureList.get(4);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(4, tempStr2);
                    } else if(tempStr3.startsWith("directed broadcast forwarding")) {
                        // Matching " is" with its leading space and moving four characters on
                        // skips both spaces around "is", keeping only the value after it.
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(5, tempStr2);
                    } else if(tempStr3.startsWith("secondary address")) { // secondary address is Not set
                        // Secondary addresses are cut after "address " rather than after "is", so
                        // a line without "is" still yields its value.
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf("address")+8, tempStr3.length());
                        if(temp_piv.startsWith("secondary address")) {
                            String tempArr = (String)MeasureList.get(6);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(6, tempStr2);
                    } else if(tempStr3.startsWith("outgoing access list is")) { // outgoing access list is not set
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        if(temp_piv.startsWith("outgoing access list is")) {
                            String tempArr = (String)MeasureList.get(7);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(7, tempStr2);
                    } else if(tempStr3.startsWith("inbound  access list is")) { // inbound  access list is not set
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        if(temp_piv.startsWith("inbound  access list is")) {
                            String tempArr = (String)MeasureList.get(8);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(8, tempStr2);
                    } else if(tempStr3.startsWith("proxy arp is")) { // proxy arp is enabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(9, tempStr2);
                    } else if(tempStr3.startsWith("local proxy arp is")) { // local proxy arp is disabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(10, tempStr2);
                    } else if(tempStr3.startsWith("security level is")) { // security level is default
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        if(temp_piv.startsWith("security level is")) {
                            String tempArr = (String)MeasureList.get(11);
                            tempStr2 = tempArr+","+tempStr2;
                        }
                        MeasureList.set(11, tempStr2);
                    } else if(tempStr3.startsWith("router discovery is")) { // router discovery is disabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(12, tempStr2);
                    } else if(tempStr3.startsWith("bgp policy mapping is")) { // bgp policy mapping is disabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(13, tempStr2);
                    } else if(tempStr3.startsWith("policy routing is")) { // policy routing is disabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(14, tempStr2);
                    } else if(tempStr3.startsWith("ip flow switching")) { // ip flow switching is disabled
                        String tempStr2 = tempStr3.substring(tempStr3.lastIndexOf(" is")+4, tempStr3.length());
                        MeasureList.set(15, tempStr2);
                    }
                    // temp_piv is updated for every line, matched or not, so joining only spans
                    // directly consecutive lines.
                    temp_piv = tempStr3;
                }
                // One row is added per interface name, in the Hashtable's enumeration order, which
                // need not match the input order.
                addNewMeasure(key, MeasureList);
            }  // while loop ends here
        } catch (Exception e) {
            // An exception ends the whole pass, so interfaces not yet added get no row this run.
            e.printStackTrace();
            if(isFirst) {
                logToErrorFile("Info :", " CisIPInterfceTest_cf error occured in getMeasure for targetHost:", targetHost);
                isFirst = false;
            }
        }
    }

    public static void main(String[] args) {
        // Runs one collect-and-parse pass with the process arguments passed to the constructor.
        new CisIPInterfceTest_cf(args).computeMeasures(new Hashtable());
    }
}
