/*
 * Turns the flow tables gathered for one reporting name into per-source traffic measures. The
 * constructor reads settings for host-name reporting, a minimum traffic share, local-traffic
 * filtering and a row limit. computeMeasures calls collectMetrics, takes six tables from totalHash
 * by position, splits a prefixed attribute table into per-flow lookups, sums the total bytes, and
 * groups bytes and packets by source label. It can then sort sources by volume, and it emits one
 * measure for each source that passes the filters. The per-flow rows of each emitted source go
 * into htDD_TopSrcFlowTest, which every run rebuilds and freeTest clears.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TopSrcFlowTest extends NetFlowBase{
    /**
     * Per emitted source label, a list of per-flow rows [source label, srcTo, destination label,
     * destTo, kilobytes, packets]; replaced at the start of every computeMeasures run.
     */
    protected Hashtable htDD_TopSrcFlowTest = new Hashtable();
    /**
     * Multiplying a byte count by this gives MB: 3145728 bytes times 1/1048576 is 3.0.
     */
    private final static double bytesPerMB = 1d/(1024d*1024d);
    private final static double bytesPerMb = 1d/131072d;
    private final static double bitsPerMb = 1d/(1024d*1024d);
    private String reportHostnames = null;
    private boolean isReportHostnames = false;
    private String reportBWLimit = null;
    /**
     * Minimum share of total bytes, in percent, that a source needs in order to be reported; 0
     * filters nothing because every computed share is at least 0.
     */
    private double bandwidthLimit = 0.0d;
    private String reportNoOfFlows = null;
    private String ignoreLocalTraffic = null;
    private boolean isIgnoreLocalTraffic = false;
    /**
     * True when there is no row limit; sources are then reported unsorted, in enumeration order.
     */
    private boolean isAllFlows = true;
    /**
     * Static, so all instances share it; it is filled only while empty, which means the first
     * constructor populates it.
     */
    private static Hashtable tcpPortMap = new Hashtable();
    private static Hashtable udpPortMap = new Hashtable();

    public TopSrcFlowTest(String args[]) {
        super(args);
        if (tcpPortMap.size() == 0) {
            tcpPortMap.put("80", "http");
            tcpPortMap.put("443", "https");
            tcpPortMap.put("110", "pop3");
            tcpPortMap.put("143", "imap");
            tcpPortMap.put("25", "smtp");
            tcpPortMap.put("995", "spop3");
            tcpPortMap.put("993", "simap4");
            tcpPortMap.put("465", "ssmtp");
            tcpPortMap.put("23", "telnet");
        }
        if (udpPortMap.size() == 0) {
            udpPortMap.put("8200", "gotomeeting");
        }
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        reportHostnames = getValueForParam("Report_Hostnames");
        // Only "true" or "yes", in any case, turn host-name reporting on; a missing or other value
        // leaves it off.
        if(reportHostnames != null && (reportHostnames.equalsIgnoreCase("true") || reportHostnames.equalsIgnoreCase("yes"))){
            isReportHostnames = true;
        }
        setReportNames(isReportHostnames);
        reportBWLimit = getValueForParam("Minimum_flow_percent");
        // A missing value or "none" keeps the limit at 0, and unparseable text such as "5%" also
        // falls back to 0.
        if(reportBWLimit != null && !reportBWLimit.equalsIgnoreCase("none")){
            try{
                bandwidthLimit = Double.parseDouble(reportBWLimit);
            }catch(NumberFormatException e){
                bandwidthLimit = 0.0d;
                e.printStackTrace();
            }
        }
        ignoreLocalTraffic = getValueForParam("Ignore_Local_Traffic");
        if(ignoreLocalTraffic != null && (ignoreLocalTraffic.equalsIgnoreCase("true") || ignoreLocalTraffic.equalsIgnoreCase("yes"))){
                isIgnoreLocalTraffic = true;
        }
        reportNoOfFlows = getValueForParam("Report_No_Of_Flows_limit");
        // A missing value or "all" reports every source; any other text is parsed in
        // computeMeasures as the row count.
        if(reportNoOfFlows == null || reportNoOfFlows.equalsIgnoreCase("all"))
            isAllFlows = true;
        else
            isAllFlows = false;
        isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest(){
        // Drops the drill-down rows of the last run.
        htDD_TopSrcFlowTest = new Hashtable();
    }
    
    @Override
    public void computeMeasures(Hashtable hashtable) {
        Hashtable htIfIndexAddress = new Hashtable();
        Hashtable htAddrNetwork = new Hashtable();
        Hashtable htAddrProto = new Hashtable();
        Hashtable htSrcToOctets = new Hashtable();
        Hashtable htSrcToPackets = new Hashtable();
        Hashtable htSrc_port = new Hashtable();
        collectMetrics();
        if(totalHash == null || reportingName == null)
            return;
        ArrayList listOfAllHashTables = null;
        // totalHash maps a reporting name to its list of tables; a missing list ends the run with
        // no measures.
        listOfAllHashTables = (ArrayList)totalHash.get(reportingName);
        if(listOfAllHashTables == null)
            return;
        int size = listOfAllHashTables.size();
        // The list must hold at least six tables, read from positions 0 to 5; with fewer, the
        // locals stay empty and the next check returns.
        if(listOfAllHashTables != null && size > 5){
            htIfIndexAddress = (Hashtable) listOfAllHashTables.get(0);
            htAddrNetwork = (Hashtable) listOfAllHashTables.get(1);
            htAddrProto = (Hashtable) listOfAllHashTables.get(2);
            htSrcToOctets = (Hashtable) listOfAllHashTables.get(3);
            htSrcToPackets = (Hashtable) listOfAllHashTables.get(4);
            htSrc_port = (Hashtable) listOfAllHashTables.get(5);
        }
        // Without interface addresses or address-to-network pairs, no measure is produced.
        if (htIfIndexAddress == null || htIfIndexAddress.size() == 0)
            return;
        if (htAddrNetwork == null || htAddrNetwork.size() == 0)
             return;
        int ifCount = 0;
        if(htIfIndexAddress != null){
        ifCount = htIfIndexAddress.size();
        }
        // ifAddresses holds the table values and ifIndexes holds the keys. Entries with a null value are
        // skipped, so i can stay below ifCount and leave trailing slots null.
        String[] ifAddresses = new String[ifCount];
        String[] ifIndexes = new String[ifCount];
        int i = 0;
        if (htIfIndexAddress != null && ifCount > 0) {
            for (Enumeration e = htIfIndexAddress.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                ifIndexes[i] = key;
                String fr_sub = null;
                String value = (String) htIfIndexAddress.get(key);
                if(value == null)
                    continue;
                ifAddresses[i] = value;
                i++;
            }
        }
        int addrCount = 0;
        if(htAddrNetwork != null){
        addrCount = htAddrNetwork.size();
        }
        // addresses and networks are parallel arrays of the keys and values of htAddrNetwork.
        String[] networks = new String[addrCount];
        String[] addresses = new String[addrCount];
        int i2 = 0;
        if (htAddrNetwork != null && addrCount > 0) {
            for (Enumeration e = htAddrNetwork.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                addresses[i2] = key;
                String value = null;
                if (htAddrNetwork.containsKey(key)) {
                    value = (String) htAddrNetwork.get(key);
                }
                networks[i2] = value;
                i2++;
            }
        }
        // Replaced before any rows are built, so a run that finds no sources also clears the
        // previous drill-down data.
        htDD_TopSrcFlowTest = new Hashtable();
        // Six per-flow lookups keyed by flow key: the "10" and "11" tables give srcTo and destTo,
        // "24" gives the byte count, "25" the packet count, and "14" and "15" the two interface
        // names used below.
        Hashtable src_addrToNetwork = new Hashtable();
        Hashtable dst_addrToNetwork = new Hashtable();
        Hashtable src_addrToProtocol = new Hashtable();
        Hashtable dst_addrToProtocol = new Hashtable();
        Hashtable src_ifName = new Hashtable();
        Hashtable dst_ifName = new Hashtable(); 
        if(htAddrProto != null){
            // Keys of htAddrProto read "prefix.flowKey". The prefix picks the table, and the text
            // after the first dot becomes the key, so "24.abc" stores its value under "abc" in
            // src_addrToProtocol. Matching uses startsWith, so a key starting "100" also goes to
            // the "10" table.
            for(Enumeration e = htAddrProto.keys(); e.hasMoreElements();){
               String key = (String) e.nextElement();
               if(key.startsWith("10")){
                 String value = null;
                 if(htAddrProto.containsKey(key)){
                   value = (String) htAddrProto.get(key);
                 }
                 src_addrToNetwork.put(key.substring(key.indexOf(".")+1), value);
               }else if(key.startsWith("11")){
                 String value = null;
                 if(htAddrProto.containsKey(key)){
                   value = (String) htAddrProto.get(key);
                 }
                 dst_addrToNetwork.put(key.substring(key.indexOf(".")+1), value);
               }else if(key.startsWith("24")){
                 String value = null;
                 if(htAddrProto.containsKey(key)){
                   value = (String) htAddrProto.get(key);
                 }
                 src_addrToProtocol.put(key.substring(key.indexOf(".")+1), value);
               }else if(key.startsWith("25")){
                 String value = null;
                 if(htAddrProto.containsKey(key)){
                   value = (String) htAddrProto.get(key);
                 }
                 dst_addrToProtocol.put(key.substring(key.indexOf(".")+1), value);
               }else if(key.startsWith("14")){
                 String value = null;
                 if(htAddrProto.containsKey(key)){
                   value = (String) htAddrProto.get(key);
                 }
                 src_ifName.put(key.substring(key.indexOf(".")+1), value);
               }else if(key.startsWith("15")){
                 String value = null;
                 if(htAddrProto.containsKey(key)){
                   value = (String) htAddrProto.get(key);
                 }
                 dst_ifName.put(key.substring(key.indexOf(".")+1), value);
               }
            }
        }
        // First pass: sums the byte values of flows that have both labels and no "0" srcTo or
        // destTo. Interface names and the local-traffic setting are not checked here, so the
        // shares computed later are measured against this wider total.
        double totalBytes = 0.0d;
        if (htSrcToOctets != null) {
            Enumeration e = htSrcToOctets.keys();
            while(e.hasMoreElements()){
                String key = (String) e.nextElement();
                double outOctetsInDouble = 0;
                double inOctetsInDouble = 0;
                Object obj = null;
                String src = (String) htSrcToOctets.get(key);
                String dest = (String) htSrcToPackets.get(key);
                // Flows lacking a source or destination label are skipped in both passes.
                if (src == null || dest == null)
                    continue;
                String srcTo = null;
                if(src_addrToNetwork != null && src_addrToNetwork.containsKey(key)){
                  srcTo = (String) src_addrToNetwork.get(key);
                }
                String destTo = null;
                if(dst_addrToNetwork != null && dst_addrToNetwork.containsKey(key)){
                  destTo = (String) dst_addrToNetwork.get(key);
                }
                if((srcTo != null && srcTo.equals("0")) || (destTo != null && destTo.equals("0")))
                   continue;
                // octets starts below zero so it takes inOctets only when that is positive;
                // missing, zero, negative or unparseable values add nothing. For values "2048",
                // "0" and "abc" the total is 2048.
                double octets = -5.0;
                String inStr = null;
                double inOctets = 0.0d;
                if(src_addrToProtocol != null){
                  inStr = (String) src_addrToProtocol.get(key);
                }
                if (inStr != null && inStr.trim().length() > 0) {
                    try{
                       inOctets = Double.parseDouble(inStr);
                    }catch(Exception te){
                    }
                }
                if(octets < 0 && inOctets > 0){
                 octets = inOctets;
                }
                if(inOctets > 0 && octets > 0){
                 totalBytes += octets;
                }
            }
        }
        // For example, 6291456 bytes gives 6.0 MB.
        double totalBytesInMB = totalBytes * bytesPerMB;
        Hashtable hsPackets = new Hashtable();
        Hashtable htDD = new Hashtable();
        if(htSrcToOctets != null){
            // Second pass: the same flows are grouped by source label, with further filters on the
            // interface names.
            for (Enumeration e = htSrcToOctets.keys(); e.hasMoreElements();) {
                String srcNodeWithOctets = null;
                Object obj = null;
                String key = (String) e.nextElement();
                // With host names on, the address from htSrcToOctets is replaced by its htSrc_port
                // entry when one exists; the destination from htSrcToPackets is handled the same
                // way.
                if(isReportHostnames){
                    if(htSrcToOctets.containsKey(key)){
                        String addr = (String) htSrcToOctets.get(key);
                        if(htSrc_port.containsKey(addr)){
                            srcNodeWithOctets = (String) htSrc_port.get(addr);
                        }else{
                            srcNodeWithOctets = addr;
                        }
                    }
                 }else{
                    if(htSrcToOctets.containsKey(key)){
                        srcNodeWithOctets = (String) htSrcToOctets.get(key);
                    }
                 }
                 String destNodeWithPackets = null;
                 if(isReportHostnames){
                    if(htSrcToPackets.containsKey(key)){
                        String dest1 = (String) htSrcToPackets.get(key);
                        if(htSrc_port.containsKey(dest1)){
                            destNodeWithPackets = (String) htSrc_port.get(dest1);
                        }else{
                            destNodeWithPackets = dest1;
                        }
                    }
                 }else{
                    if(htSrcToPackets.containsKey(key)){
                        destNodeWithPackets = (String) htSrcToPackets.get(key);
                    }
                 }
                 if(srcNodeWithOctets == null ||  destNodeWithPackets == null)
                   continue;
                 String srcTo = null;
                 if(src_addrToNetwork != null && src_addrToNetwork.containsKey(key)){
                    srcTo = (String) src_addrToNetwork.get(key);
                 }
                 String destTo = null;
                 if(dst_addrToNetwork != null && dst_addrToNetwork.containsKey(key)){
                   destTo = (String) dst_addrToNetwork.get(key);
                 }
                 // Flows whose srcTo or destTo is "0" are skipped, as in the first pass.
                 if((srcTo != null && srcTo.equals("0")) ||( destTo != null && destTo.equals("0")))
                   continue;
                 double octets = 0.0d;
                 String inStr = null;
                 if(src_addrToProtocol != null && src_addrToProtocol.containsKey(key)){
                   inStr = (String) src_addrToProtocol.get(key);
                 }
                 if (inStr != null && inStr.trim().length() > 0) {
                    try{
                       // An unparseable byte count counts as 0 and prints a stack trace; packets
                       // below are handled the same way.
                       octets = Double.parseDouble(inStr);
                    }catch(NumberFormatException nfe){
                       nfe.printStackTrace();
                    }
                }
                double octetsInMB = octets * bytesPerMB;
                double packets = 0.0;
                String proStr = null;
                if(dst_addrToProtocol != null){
                   proStr = (String) dst_addrToProtocol.get(key);
                }
                if (proStr != null && proStr.trim().length() > 0) {
                    try{
                        packets = Double.parseDouble(proStr);
                    }catch(NumberFormatException nfe){
                        nfe.printStackTrace();
                    }
                }
                String nodeIF1 = null;
                if(src_ifName != null)
                   nodeIF1 = (String) src_ifName.get(key);
                // Flows missing either interface name are dropped.
                if(nodeIF1 == null || nodeIF1.length() == 0)
                   continue;
                String nodeIF2 = null;
                if(dst_ifName != null)
                   nodeIF2 = (String) dst_ifName.get(key);
                if(nodeIF2 == null || nodeIF2.length() == 0)
                   continue;
                // With local traffic ignored, flows whose two interface names match, ignoring
                // case, are dropped.
                if (isIgnoreLocalTraffic && nodeIF2.equalsIgnoreCase(nodeIF1)) {
                  continue;
                }
                double doubleVal = 0.0d;
                double doubleVal1 = 0.0d;
                ArrayList listOfValues1 = null;
                // hsPackets holds a seven-item list per source label: [srcTo, destination, destTo,
                // MB, packets, first interface, second interface]. The first flow creates it. Each
                // later flow adds its MB and packets to positions 3 and 4 and overwrites the other
                // five items with its own values. Two flows of 1048576 and 524288 bytes give 1.0 +
                // 0.5 = 1.5 MB.
                if (hsPackets.containsKey(srcNodeWithOctets) == false) {
                    listOfValues1 = new ArrayList();
                    listOfValues1.add(srcTo);
                    listOfValues1.add(destNodeWithPackets);
                    listOfValues1.add(destTo);
                    Double valueInDouble = new Double(octetsInMB);
                    doubleVal += valueInDouble.doubleValue();
                    valueInDouble= new Double(packets);
                    doubleVal1 += valueInDouble.doubleValue();
                    listOfValues1.add(new Double(doubleVal));
                    listOfValues1.add(new Double(doubleVal1));
                    listOfValues1.add(nodeIF1);
                    listOfValues1.add(nodeIF2);
                    if(listOfValues1 != null)
                        hsPackets.put(srcNodeWithOctets, listOfValues1);
                } else {
                    Object listObj = null;
                    double probeTimeInDbl = 0.0;
                    double flowInDbl = 0.0;
                    ArrayList listOfValues = (ArrayList) hsPackets.get(srcNodeWithOctets);
                    // Both branches build seven-item lists, so the size check passes for every
                    // stored entry.
                    if(listOfValues != null && listOfValues.size() > 6){
                      probeTimeInDbl = ((Double) listOfValues.get(3)).doubleValue();
                      flowInDbl = ((Double) listOfValues.get(4)).doubleValue();
                    }
                    Double valueInDouble = new Double(octetsInMB);
                    doubleVal += valueInDouble.doubleValue();
                    doubleVal += probeTimeInDbl;
                    valueInDouble = new Double(packets);
                    doubleVal1 += valueInDouble.doubleValue();
                    doubleVal1 += flowInDbl;
                    listOfValues1 = new ArrayList();
                    listOfValues1.add(srcTo);
                    listOfValues1.add(destNodeWithPackets);
                    listOfValues1.add(destTo);
                    listOfValues1.add(new Double(doubleVal));
                    listOfValues1.add(new Double(doubleVal1));
                    listOfValues1.add(nodeIF1);
                    listOfValues1.add(nodeIF2);
                    if(listOfValues1 != null)
                       hsPackets.put(srcNodeWithOctets, listOfValues1);
                }
                ArrayList listOfValues2 = new ArrayList();
                // htDD gets one row appended per flow under its source label, with MB converted to
                // kilobytes by multiplying by 1024.
                if (htDD.containsKey(srcNodeWithOctets) == false) {
                    ArrayList a1 = new ArrayList();
                    a1.add(srcNodeWithOctets);
                    a1.add(srcTo);
                    a1.add(destNodeWithPackets);
                    a1.add(destTo);
                    a1.add(new Double(octetsInMB*1024.0));
                    a1.add(new Double(packets));
                    listOfValues2.add(a1);
                    if(listOfValues2 != null)
                        htDD.put(srcNodeWithOctets, listOfValues2);
                } else {
                    ArrayList a1 = new ArrayList();
                    ArrayList a2 = (ArrayList) htDD.get(srcNodeWithOctets);
                    a1.add(srcNodeWithOctets);
                    a1.add(srcTo);
                    a1.add(destNodeWithPackets);
                    a1.add(destTo);
                    a1.add(new Double(octetsInMB*1024.0));
                    a1.add(new Double(packets));
                    a2.add(a1);
                    if(a2 != null)
                        htDD.put(srcNodeWithOctets, a2);
                }
            }
        }
        int sourceCount = 0;
        if(hsPackets != null)
         sourceCount = hsPackets.size();
        // sourceKeys and sourceMB are parallel arrays holding each source label and its MB total.
        String[] sourceKeys = new String[sourceCount];
        double[] sourceMB = new double[sourceCount];
        int i3 = 0;
        if(hsPackets != null){
          for (Enumeration e = hsPackets.keys(); e.hasMoreElements();) {
              double doubleVal = 0.0;
              double doubleVal1 = 0.0;
              String key = (String) e.nextElement();
              sourceKeys[i3] = key;
              ArrayList listOfValues1 = (ArrayList) hsPackets.get(key);
              if(listOfValues1 != null && listOfValues1.size() > 6){
                doubleVal = ((Double) listOfValues1.get(3)).doubleValue();
              }
              sourceMB[i3] = doubleVal;
              i3++;
          }
          // With a row limit, sources are sorted by MB, largest first, by swapping each slot with
          // any later larger value, and the keys move with their values. For example, [1.5, 3.0,
          // 2.0] becomes [3.0, 2.0, 1.5].
          if(!isAllFlows){
               int t2 = sourceMB.length;
               for (int i4 = 0; i4 < t2; i4++) {
                    int k = -1;
                    double value = 0.0;
                    for (int i5 = i4 + 1; i5 < t2; i5++) {
                        if (sourceMB[i4] < sourceMB[i5]) {
                             double temp = sourceMB[i4];
                             sourceMB[i4] = sourceMB[i5];
                             sourceMB[i5] = temp;
                             String tempString = sourceKeys[i4];
                             sourceKeys[i4] = sourceKeys[i5];
                             sourceKeys[i5] = tempString;
                        }
                    }
              }
          }
        }
        int noOfRows = 0;
        if(!isAllFlows){
            try{
                // The limit is capped at the number of sources. Unparseable text reports all
                // sources, while 0 or a negative number reports none because rowCount starts at 1.
                noOfRows = Integer.parseInt(reportNoOfFlows);
                if(noOfRows > sourceCount)
                    noOfRows = sourceCount;
            }catch(NumberFormatException e){
                noOfRows = sourceCount;
                e.printStackTrace();
            }
        }else{
            noOfRows = sourceCount;
        }

        if(hsPackets != null){
            // rowCount advances only for emitted rows, so skipped sources do not use up the limit.
            int rowCount=1;
           for (int i4 = 0; i4 < sourceKeys.length; i4++) {
               if(rowCount > noOfRows)
                   break;
               double doubleVal = 0.0;
               double doubleVal1 = 0.0;
               String srcTo = null;
               String destTo = null;
               ArrayList listOfValues1 = null;
               if(hsPackets.containsKey(sourceKeys[i4])){
                 listOfValues1 = (ArrayList) hsPackets.get(sourceKeys[i4]);
               }
               if(listOfValues1 != null && listOfValues1.size() > 6){
                 doubleVal = ((Double) listOfValues1.get(3)).doubleValue();
                 doubleVal1 = ((Double) listOfValues1.get(4)).doubleValue();
                 // Positions 5 and 6 are the two interface names, so from here on srcTo and destTo
                 // hold interface names.
                 srcTo = (String) listOfValues1.get(5);
                 destTo = (String) listOfValues1.get(6);
               }
               String srcIf = null;
               String destIf = null;
               String srcIfAddr = null;
               String destIfAddr = null;
               if((srcTo != null && srcTo.equals("0")) || (destTo != null && destTo.equals("0")))
                 continue;
               // Each interface name is looked up among the htAddrNetwork keys. On a match at
               // index k, the entries at the same index of ifAddresses and networks are taken. The
               // search covers only the shorter array's length, and a name with no match leaves
               // srcIf or destIf null.
               for (int k = 0; k < Math.min(ifCount, addrCount); k++) {
                 if ((srcTo != null && srcTo.equals(addresses[k])) == false) continue;
                 srcIf = ifAddresses[k];
                 srcIfAddr = networks[k];
                 break;
               }
               for (int k = 0; k < Math.min(ifCount, addrCount); k++) {
                 if ((destTo != null && destTo.equals(addresses[k])) == false) continue;
                 destIf = ifAddresses[k];
                 destIfAddr = networks[k];
                 break;
               }
               // With local traffic ignored, sources whose two lookups give the same ifAddresses
               // entry are skipped; a null srcIf never matches.
               if(isIgnoreLocalTraffic && (srcIf != null && srcIf.equals(destIf)))
                 continue;
               // Share of total bytes in percent, or -5 when the total is 0. For example, 1.5 MB
               // of 6.0 MB gives 25.0, which a Minimum_flow_percent of 30 would filter out.
               double bandWidth = -5.0d;
               if(totalBytesInMB > 0.0 && doubleVal >= 0.0d)
                 bandWidth = (doubleVal/totalBytesInMB)*100.0;
               // The limit applies only when a share was computed, so rows with -5 are never
               // filtered.
               if(bandWidth >= 0.0d && bandwidthLimit > bandWidth)
                 continue;
               ArrayList arrayEntries = new ArrayList();
               Double val = null;
               try{
                    // The measure row is [kilobytes, percent share, packets]; 1.5 MB becomes
                    // 1536.0.
                    if(doubleVal > 0)
                        doubleVal = doubleVal*1024d;
                    val = new Double(doubleVal);
                    arrayEntries.add(val);
               }catch(Exception e){
                    val = new Double(-5);
                    arrayEntries.add(val);
               }
               val = new Double(bandWidth);
               arrayEntries.add(val);
               try{                    
                    val = new Double(doubleVal1);
                    arrayEntries.add(val);
               }catch(Exception e){
                    val = new Double(-5);
                    arrayEntries.add(val);
               }
                // Labels longer than 120 characters are cut to 120 and given "...", making 123
                // characters.
                if (sourceKeys[i4].length() > 120) {
                    sourceKeys[i4] = sourceKeys[i4].substring(0, 120);
                    sourceKeys[i4] = sourceKeys[i4] + "...";
                }
               this.addNewMeasure(sourceKeys[i4], arrayEntries);
                rowCount++;
               // A source's per-flow rows are stored under the reported label only when htDD has
               // an entry for that label.
               if (htDD != null) {
                    ArrayList arrayDD = null;
                    if(htDD.containsKey(sourceKeys[i4])){
                        arrayDD = (ArrayList) htDD.get(sourceKeys[i4]);
                    }
                    if (arrayDD == null || sourceKeys[i4] == null || sourceKeys[i4].length() <= 0) continue;
                    htDD_TopSrcFlowTest.put(sourceKeys[i4], arrayDD);
               }
           }
        }
    }

    public static void main(String args[]) {
        TopSrcFlowTest topSrcFlowTest = new TopSrcFlowTest(args);
        // Calls computeMeasures every second without end; any exception from a run is discarded
        // and the loop goes on.
        do {
            try {
                Thread.sleep(1000L);
                Hashtable hashtable = new Hashtable();
                topSrcFlowTest.computeMeasures(hashtable);
            } catch (Exception e) {
            }
        } while (true);
    }
}
