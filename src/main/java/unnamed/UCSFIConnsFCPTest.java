/*
 * Turns the fibre channel port records of one reporting name into measures. Each port's admin
 * state, oper state and speed are mapped to numbers, and fourteen traffic and error counters
 * become differences against the values kept from the previous call. computeMeasures reads three
 * inherited per-reporting-name tables (port records, stats and error stats) and joins the stats
 * rows to a port by appending "/stats" or "/err-stats" to the port key. It builds a display key
 * from the port key and its ifRole, and stores the port's seven descriptive fields in
 * fcPortsDDHash under that key for UCSFIConnsFCPTest_DD to read back, so computeMeasures must run
 * before that lookup. prevValueHash carries the raw counters from one call to the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSFIConnsFCPTest extends UCSTestBase {
    /**
     * Maps each display key to a list of seven strings: port id, slot id, ifType, type, transport,
     * wwn and mode. It is public so the detail class can read it after computeMeasures has filled
     * it.
     */
    public Hashtable fcPortsDDHash = new Hashtable();
    /**
     * Maps each display key to the fourteen raw counter values from the last call that found
     * ports. It is swapped in whole at the end of computeMeasures, so its keys must stay the same
     * display keys that addNewMeasure uses.
     */
    private Hashtable prevValueHash = new Hashtable();
    /**
     * When false, a port whose admin state maps to 2 reports its oper state as -5.
     */
    private boolean isShowOverAllStatus = true;

    public UCSFIConnsFCPTest(String[] request) {
        super(request);
        setMeasureCount(measureCount);
        //Informs that this test is a UCSManger's 'New Dynamic Info Test'
        isNewDynamicInfoTest = true;
        //Test Parameter:show_overall_status
        String showOverAllStatusStr = getValueForParam("show_overall_status");
        // Only "false" or "no", trimmed and in any case, turn the overall status off. A missing
        // parameter or any other text, such as "0", leaves it on.
        if(showOverAllStatusStr != null && ((showOverAllStatusStr.trim()).equalsIgnoreCase("false") || (showOverAllStatusStr.trim()).equalsIgnoreCase("no"))) {
            isShowOverAllStatus = false;
        } else {
            isShowOverAllStatus = true;
        }
    }

    public void freeTest() {
        // Only the detail table is cleared here; prevValueHash survives, so the next run can still
        // compute differences.
        fcPortsDDHash = new Hashtable();
    }

    public void computeMeasures(Hashtable dataHash) {
        try {
            // collectMetrics runs first, before the inherited equipmentFI tables are read for
            // reportingName; the dataHash argument is not read.
            collectMetrics();
            ArrayList fcPIoList = null;
            ArrayList fcStatsList = null;
            ArrayList fcErrStatsList = null;
            if(equipmentFIFcPIoHash.containsKey(reportingName)) {
                fcPIoList = (ArrayList) equipmentFIFcPIoHash.get(reportingName);
            }
            if(equipmentFIFcStatsHash.containsKey(reportingName)) {
                fcStatsList = (ArrayList) equipmentFIFcStatsHash.get(reportingName);
            }
            if(equipmentFIFcErrStatsHash.containsKey(reportingName)) {
                fcErrStatsList = (ArrayList) equipmentFIFcErrStatsHash.get(reportingName);
            }
            Hashtable fcPIoHash = null;
            Hashtable fcStatsHash = null;
            Hashtable fcErrStatsHash = null;
            // Each table is converted only if its list has entries, so the two stats tables may
            // stay null and are checked again at every lookup.
            if(fcPIoList != null && fcPIoList.size() > 0) {
                fcPIoHash = getValueAsHashtable (fcPIoList);
            }
            if(fcStatsList != null && fcStatsList.size() > 0) {
                fcStatsHash = getValueAsHashtable (fcStatsList);
            }
            if(fcErrStatsList != null && fcErrStatsList.size() > 0) {
                fcErrStatsHash = getValueAsHashtable (fcErrStatsList);
            }
            // With no port records there is nothing to measure. Dropping the stored counters means
            // the next run that finds ports reports -1 for every difference rather than comparing
            // against old values.
            if(fcPIoHash == null || fcPIoHash.size() == 0) {
                prevValueHash = new Hashtable();
                return;
            }
            // Counters gathered in this run go into a fresh table and replace prevValueHash only
            // after the loop, so every port in this run is compared with the previous run's
            // snapshot.
            Hashtable temp_prevValueHash = new Hashtable();
            fcPortsDDHash = new Hashtable();
            String key = null;
            Hashtable valHash = null;
            Enumeration enum1 = fcPIoHash.keys();
            while(enum1.hasMoreElements()) {
                key = (String)enum1.nextElement();
                // Null or empty keys, and ports with no attributes, are skipped without a row, a
                // measure or a stored counter.
                if(key == null || key.length() == 0) {continue;}
                valHash = (Hashtable) fcPIoHash.get(key);
                if(valHash == null || valHash.size() == 0) {continue;}
                String fcPAdminState = (String)valHash.get("adminState");
                String fcPOperState = (String)valHash.get("operState");
                String fcPOperSpeed = (String)valHash.get("operSpeed");
                String fcPPortId = (String)valHash.get("portId");
                String fcPSlotId = (String)valHash.get("slotId");
                String fcPIfType = (String)valHash.get("ifType");
                String fcPType = (String)valHash.get("type");
                String fcPTransport = (String)valHash.get("transport");
                String fcPWwn = (String)valHash.get("wwn");
                String fcPMode = (String)valHash.get("mode");
                String fcPIfRole = (String)valHash.get("ifRole");
                //Used as temporary variable and the values are assigned after matching the dn in the fcling hash.                
                String fcPBytesRx = "";
                String fcPBytesTx = "";
                String fcPPacketsRx = "";
                String fcPPacketsTx = "";
                // Stats rows are keyed by the raw port key plus "/stats". When there is no such
                // row, the four traffic fields stay as the empty string and are handed to
                // getDoubleValue that way.
                if(fcStatsHash != null && fcStatsHash.containsKey(key + "/stats")) {
                    Hashtable tempHash = (Hashtable)fcStatsHash.get(key +"/stats");
                    if(tempHash != null && tempHash.size() > 0) {
                        fcPBytesRx = (String)tempHash.get("bytesRx");
                        fcPBytesTx = (String)tempHash.get("bytesTx");
                        fcPPacketsRx = (String)tempHash.get("packetsRx");
                        fcPPacketsTx = (String)tempHash.get("packetsTx");
                    }
                }
                //Used as temporary variable and the values are assigned after matching the dn in the fcErrling hash.
                String fcPCrcRx = "";
                String fcPRx = "";
                String fcPTx = "";
                String fcPDiscardRx = "";
                String fcPDiscardTx = "";
                String fcPTooLongRx = "";
                String fcPTooShortRx = "";
                String fcPSignalLosses = "";
                String fcPSyncLosses = "";
                String fcPLinkFailures = "";
                // Error rows are keyed by the raw port key plus "/err-stats". When there is no
                // such row, all ten error fields stay as the empty string.
                if(fcErrStatsHash != null && fcErrStatsHash.containsKey(key + "/err-stats")) {
                    Hashtable tempHash = (Hashtable)fcErrStatsHash.get(key +"/err-stats");
                    if(tempHash != null && tempHash.size() > 0) {
                        fcPCrcRx = (String)tempHash.get("crcRx");
                        fcPRx = (String)tempHash.get("rx");
                        fcPTx = (String)tempHash.get("tx");
                        fcPDiscardRx = (String)tempHash.get("discardRx");
                        fcPDiscardTx = (String)tempHash.get("discardTx");
                        fcPTooLongRx = (String)tempHash.get("tooLongRx");
                        fcPTooShortRx = (String)tempHash.get("tooShortRx");
                        fcPSignalLosses = (String)tempHash.get("signalLosses");
                        fcPSyncLosses = (String)tempHash.get("syncLosses");
                        fcPLinkFailures = (String)tempHash.get("linkFailures");
                    }
                }
                // Each state string is mapped by its own inherited helper, while every counter is
                // parsed by getDoubleValue.
                double fcPAdminState1 = getFCAdminState(fcPAdminState);
                double fcPOperState1 = getNetworkPortOperState(fcPOperState);
                double fcPOperSpeed1 = getFCPortSpeed(fcPOperSpeed);
                double fcPBytesRxVal = getDoubleValue(fcPBytesRx);
                double fcPBytesTxVal = getDoubleValue(fcPBytesTx);
                double fcPPacketsRxVal = getDoubleValue(fcPPacketsRx);
                double fcPPacketsTxVal = getDoubleValue(fcPPacketsTx);
                double fcPCrcRxVal = getDoubleValue(fcPCrcRx);
                double fcPRxVal = getDoubleValue(fcPRx);
                double fcPTxVal = getDoubleValue(fcPTx);
                double fcPDiscardRxVal = getDoubleValue(fcPDiscardRx);
                double fcPDiscardTxVal = getDoubleValue(fcPDiscardTx);
                double fcPTooLongRxVal = getDoubleValue(fcPTooLongRx);
                double fcPTooShortRxVal = getDoubleValue(fcPTooShortRx);
                double fcPSignalLossesVal = getDoubleValue(fcPSignalLosses);
                double fcPSyncLossesVal = getDoubleValue(fcPSyncLosses);
                double fcPLinkFailuresVal = getDoubleValue(fcPLinkFailures);
                // add row for fclingDD
                if(key.indexOf("/") > -1) {
                    key = key.substring((key.indexOf("/") + 1));
                    if(key.indexOf("/switch-fc") > -1) {
                        int index1 = key.lastIndexOf("/switch-fc");
                        String str1 = key.substring(0,index1);
                        String str2 = key.substring(index1+10);
                        key = str1 + str2;
                    }
                }
                // A port with a null ifRole gets no row, no measure and no stored counters. The
                // four known roles, matched ignoring case, add a group prefix, and any other role
                // keeps the bare key.
                if(fcPIfRole != null){
                    if(fcPIfRole.equalsIgnoreCase("storage")) {
                        key = "Storage FC Ports:" + key;
                    } else if(fcPIfRole.equalsIgnoreCase("network")){
                        key = "Uplink FC Ports:" + key;
                    } else if(fcPIfRole.equalsIgnoreCase("monitor")){
                        key = "Monitoring FC Ports:" + key;
                    } else if(fcPIfRole.equalsIgnoreCase("unknown")) {
                        key = "UnConfigured FC Ports:" + key;
                    }
                    if(!isShowOverAllStatus && (fcPAdminState1 == 2)) {
                        //when show_overall_status=false and if the Admin State is disabled then the OperState is reset to N/A(-5)
                        fcPOperState1 = -5;
                    }
                    // The seven fields are added in the order that OperState_dd in the detail
                    // class reads back by index.
                    ArrayList rowList = new ArrayList();
                    // A null or empty field becomes "-", so the detail line always has seven
                    // non-null parts.
                    String fcPrtId = (fcPPortId != null && fcPPortId.length() > 0) ? fcPPortId : "-";
                    String fcPrtSlotId = (fcPSlotId != null && fcPSlotId.length() > 0) ? fcPSlotId : "-";
                    String fcPrtIfType = (fcPIfType != null && fcPIfType.length() > 0) ? fcPIfType : "-";
                    String fcPrtType = (fcPType != null && fcPType.length() > 0) ? fcPType : "-";
                    String fcPrtTransport = (fcPTransport != null && fcPTransport.length() > 0) ? fcPTransport : "-";
                    String fcPrtWwn = (fcPWwn != null && fcPWwn.length() > 0) ? fcPWwn : "-";
                    String fcPrtMode = (fcPMode != null && fcPMode.length() > 0) ? fcPMode : "-";
                    rowList.add(fcPrtId);
                    rowList.add(fcPrtSlotId);
                    rowList.add(fcPrtIfType);
                    rowList.add(fcPrtType);
                    rowList.add(fcPrtTransport);
                    rowList.add(fcPrtWwn);
                    rowList.add(fcPrtMode);
                    //dd entries
                    fcPortsDDHash.put(key,rowList);
                    // preparing the hash for delta
                    ArrayList tempList = new ArrayList();
                    // Raw counters are stored in this fixed order of fourteen, and the reads at
                    // indexes 0 to 13 below depend on that order.
                    tempList.add(new Double(fcPBytesRxVal));
                    tempList.add(new Double(fcPBytesTxVal));
                    tempList.add(new Double(fcPPacketsRxVal));
                    tempList.add(new Double(fcPPacketsTxVal));
                    tempList.add(new Double(fcPCrcRxVal));
                    tempList.add(new Double(fcPRxVal));
                    tempList.add(new Double(fcPTxVal));
                    tempList.add(new Double(fcPDiscardRxVal));
                    tempList.add(new Double(fcPDiscardTxVal));
                    tempList.add(new Double(fcPTooLongRxVal));
                    tempList.add(new Double(fcPTooShortRxVal));
                    tempList.add(new Double(fcPSignalLossesVal));
                    tempList.add(new Double(fcPSyncLossesVal));
                    tempList.add(new Double(fcPLinkFailuresVal));
                    temp_prevValueHash.put(key, tempList);
                    // -1 marks "no previous value". Any negative previous or current value, or a
                    // negative timeSinceLastTest, yields a -1 delta rather than a difference.
                    double prevFCPBytesRx = -1.0D;
                    double prevFCPBytesTx = -1.0D;
                    double prevFCPPacketsRx = -1.0D;
                    double prevFCPPacketsTx = -1.0D;
                    double prevFCPCrcRx = -1.0D;
                    double prevFCPRx = -1.0D;
                    double prevFCPTx = -1.0D;
                    double prevFCPDiscardRx = -1.0D;
                    double prevFCPDiscardTx = -1.0D;
                    double prevFCPTooLongRx = -1.0D;
                    double prevFCPTooShortRx = -1.0D;
                    double prevFCPSignalLosses = -1.0D;
                    double prevFCPSyncLosses = -1.0D;
                    double prevNetFCPLinkFailures = -1.0D;
                    // A stored list shorter than fourteen is ignored, so every previous value
                    // stays at -1.
                    if(prevValueHash != null && prevValueHash.containsKey(key)) {
                        ArrayList tempList1 = (ArrayList) prevValueHash.get(key);
                        if(tempList1 != null && tempList1.size() >= 14) {
                            prevFCPBytesRx = ((Double)tempList1.get(0)).doubleValue();
                            prevFCPBytesTx = ((Double)tempList1.get(1)).doubleValue();
                            prevFCPPacketsRx = ((Double)tempList1.get(2)).doubleValue();
                            prevFCPPacketsTx = ((Double)tempList1.get(3)).doubleValue();
                            prevFCPCrcRx = ((Double)tempList1.get(4)).doubleValue();
                            prevFCPRx = ((Double)tempList1.get(5)).doubleValue();
                            prevFCPTx = ((Double)tempList1.get(6)).doubleValue();
                            prevFCPDiscardRx = ((Double)tempList1.get(7)).doubleValue();
                            prevFCPDiscardTx = ((Double)tempList1.get(8)).doubleValue();
                            prevFCPTooLongRx = ((Double)tempList1.get(9)).doubleValue();
                            prevFCPTooShortRx = ((Double)tempList1.get(10)).doubleValue();
                            prevFCPSignalLosses = ((Double)tempList1.get(11)).doubleValue();
                            prevFCPSyncLosses = ((Double)tempList1.get(12)).doubleValue();
                            prevNetFCPLinkFailures = ((Double)tempList1.get(13)).doubleValue();
                        }
                    }
                    // preparing the Delta values
                    double fcPBytesRxVal_d = (timeSinceLastTest < 0 || prevFCPBytesRx < 0 || fcPBytesRxVal < 0) ? -1.0D : (fcPBytesRxVal - prevFCPBytesRx);
                    double fcPBytesTxVal_d = (timeSinceLastTest < 0 || prevFCPBytesTx < 0 || fcPBytesTxVal < 0) ? -1.0D : (fcPBytesTxVal - prevFCPBytesTx);
                    double fcPPacketsRxVal_d = (timeSinceLastTest < 0 || prevFCPPacketsRx < 0 || fcPPacketsRxVal < 0) ? -1.0D : (fcPPacketsRxVal - prevFCPPacketsRx);
                    double fcPPacketsTxVal_d = (timeSinceLastTest < 0 || prevFCPPacketsTx < 0 || fcPPacketsTxVal < 0) ? -1.0D : (fcPPacketsTxVal - prevFCPPacketsTx);
                    double fcPCrcRxVal_d = (timeSinceLastTest < 0 || prevFCPCrcRx < 0 || fcPCrcRxVal < 0) ? -1.0D : (fcPCrcRxVal - prevFCPCrcRx);
                    double fcPRxVal_d = (timeSinceLastTest < 0 || prevFCPRx < 0 || fcPRxVal < 0) ? -1.0D : (fcPRxVal - prevFCPRx);
                    double fcPTxVal_d = (timeSinceLastTest < 0 || prevFCPTx < 0 || fcPTxVal < 0) ? -1.0D : (fcPTxVal - prevFCPTx);
                    double fcPDiscardRxVal_d = (timeSinceLastTest < 0 || prevFCPDiscardRx < 0 || fcPDiscardRxVal < 0) ? -1.0D : (fcPDiscardRxVal - prevFCPDiscardRx);
                    double fcPDiscardTxVal_d = (timeSinceLastTest < 0 || prevFCPDiscardTx < 0 || fcPDiscardTxVal < 0) ? -1.0D : (fcPDiscardTxVal - prevFCPDiscardTx);
                    double fcPTooLongRxVal_d = (timeSinceLastTest < 0 || prevFCPTooLongRx < 0 || fcPTooLongRxVal < 0) ? -1.0D : (fcPTooLongRxVal - prevFCPTooLongRx);
                    double fcPTooShortRxVal_d = (timeSinceLastTest < 0 || prevFCPTooShortRx < 0 || fcPTooShortRxVal < 0) ? -1.0D : (fcPTooShortRxVal - prevFCPTooShortRx);
                    double fcPSignalLossesVal_d = (timeSinceLastTest < 0 || prevFCPSignalLosses < 0 || fcPSignalLossesVal < 0) ? -1.0D : (fcPSignalLossesVal - prevFCPSignalLosses);
                    double fcPSyncLossesVal_d = (timeSinceLastTest < 0 || prevFCPSyncLosses < 0 || fcPSyncLossesVal < 0) ? -1.0D : (fcPSyncLossesVal - prevFCPSyncLosses);
                    double fcPLinkFailuresVal_d = (timeSinceLastTest < 0 ||  prevNetFCPLinkFailures < 0 || fcPLinkFailuresVal < 0) ? -1.0D : (fcPLinkFailuresVal -  prevNetFCPLinkFailures);
                    //Converting Bytes to MB                    
                    fcPBytesRxVal_d = (fcPBytesRxVal_d > 0) ? fcPBytesRxVal_d/(1024 * 1024) : fcPBytesRxVal_d;
                    fcPBytesTxVal_d = (fcPBytesTxVal_d > 0) ? fcPBytesTxVal_d/(1024 * 1024) : fcPBytesTxVal_d;
                    // The list holds seventeen values: admin state, oper state and speed, then the
                    // fourteen differences in the same order as the stored counters. They are
                    // added under the display key, the same key used in fcPortsDDHash.
                    ArrayList dataList = new ArrayList();
                    dataList.add(new Double(fcPAdminState1));
                    dataList.add(new Double(fcPOperState1));
                    dataList.add(new Double(fcPOperSpeed1));
                    dataList.add(new Double(fcPBytesRxVal_d));
                    dataList.add(new Double(fcPBytesTxVal_d));
                    dataList.add(new Double(fcPPacketsRxVal_d));
                    dataList.add(new Double(fcPPacketsTxVal_d));
                    dataList.add(new Double(fcPCrcRxVal_d));
                    dataList.add(new Double(fcPRxVal_d));
                    dataList.add(new Double(fcPTxVal_d));
                    dataList.add(new Double(fcPDiscardRxVal_d));
                    dataList.add(new Double(fcPDiscardTxVal_d));
                    dataList.add(new Double(fcPTooLongRxVal_d));
                    dataList.add(new Double(fcPTooShortRxVal_d));
                    dataList.add(new Double(fcPSignalLossesVal_d));
                    dataList.add(new Double(fcPSyncLossesVal_d));
                    dataList.add(new Double(fcPLinkFailuresVal_d));
                    //Adding Measures
                    addNewMeasure(key, dataList);                
                }//End if
            }//End while
            // Ports not seen in this run drop out of the stored snapshot at this point.
            prevValueHash = temp_prevValueHash;
        } catch(Exception e) {
            // Any exception is printed and its stack trace is logged against entity. The method
            // then ends without replacing prevValueHash.
            System.out.println("[UCSFIConnsFCPTest] Exception occured while calling the computeMeasures method "+ e);
            String strError = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, strError);
            e.printStackTrace();
        }
    }
}
