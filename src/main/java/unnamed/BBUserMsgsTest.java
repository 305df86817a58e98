/*
 * Reports per-user message statistics from one SNMP walk of the user table. computeMeasures first
 * walks the server-name column into a lookup, then walks the user table and sorts each row by its
 * column prefix into per-index maps. The eight counter columns go through getRateMap, which turns
 * each into the change since the last run and replaces the previous values kept in the instance
 * fields. The two average-KB columns are reported as read. One row of ten values is emitted for
 * each user index that has a server instance, named server name plus user name, with -5.0 wherever
 * a value is missing or invalid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Title:        BBUserMsgsTest</p>
 * <p>Description:  Extracts per user message stats.
 * The agent walks cumulative counter values; the counter measures are reported as the
 * change since the previous run, the average KB measures are reported as walked.
 * </p>
 */

public class BBUserMsgsTest extends EgSnmpGenericTest {
    /**
     * Root of the user table; the parsing below expects each walked lhs to be a column number, a
     * dot and the user index, e.g. "40.17".
     */
    private static final String UserHealthEntryOID = ".1.3.6.1.4.1.3530.5.30.1";
    private static final String ServerNameOID = ".1.3.6.1.4.1.3530.5.20.1.2";
    /**
     * Each column prefix includes its trailing dot, so "1." matches column 1 but not "10.17" or
     * "11.17".
     */
    private static final String UserNameOID = "3.";
    private static final String UserServerInstanceOID = "1.";
    private static final String UserIdOID = "2.";
    private static final String UserMsgTotalProcOID = "40.";
    private static final String UserMsgToHandheldOID = "41.";
    private static final String UserMsgFromHandheldOID = "42.";
    private static final String UserMsgFilteredOID = "43.";
    private static final String UserMsgPendingOID = "44.";
    private static final String UserMsgExpiredOID = "45.";
    private static final String UserMsgErrorsOID = "46.";
    private static final String UserMsgForwardedFromDeviceOID = "48.";
    private static final String UserAvgKBForwordedOID = "70.";
    private static final String UserAvgKBReplyWithTextOID = "71.";

    /**
     * Must equal the number of values added to each row in computeMeasures, in that order.
     */
    private static final int MEASURES_COUNT = 10; //no of measures

    /**
     * Raw counter values from the previous run, keyed by user index, for the eight counter
     * columns. getRateMap reads them as the baseline and then overwrites them, so they persist
     * between computeMeasures calls until clearHashMaps empties them.
     */
    private HashMap userMsgTotalProcMap = new HashMap();
    private HashMap userMsgToHandheldMap = new HashMap();
    private HashMap userMsgFromHandheldMap = new HashMap();
    private HashMap userMsgFilteredMap = new HashMap();
    private HashMap userMsgPendingMap = new HashMap();
    private HashMap userMsgExpiredMap = new HashMap();
    private HashMap userMsgErrorsMap = new HashMap();
    private HashMap userMsgForwardedFromDeviceMap = new HashMap();
    public BBUserMsgsTest(String[] args){
        super(args);
        setMeasureCount(MEASURES_COUNT);
        isDynamicInfoTest = true;
    }

    /**
     * Drops every stored baseline, so the next successful run reports -5.0 for all counters
     * because there is nothing to subtract from.
     */
    private void clearHashMaps(){
        userMsgTotalProcMap.clear();
        userMsgToHandheldMap.clear();
        userMsgFromHandheldMap.clear();
        userMsgFilteredMap.clear();
        userMsgPendingMap.clear();
        userMsgExpiredMap.clear();
        userMsgErrorsMap.clear();
        userMsgForwardedFromDeviceMap.clear();
        return;
    }

    @Override
    public void computeMeasures(Hashtable staticInfoTable) {
        // Must run before the user-table walk, because the loop below reads the inherited lhs and
        // rhs arrays as the result of the most recent walk. The map is keyed by server instance as
        // the walk reports it.
        HashMap serverNameList = getStringMap(ServerNameOID);
        HashMap userServerInstanceList = new HashMap();
        HashMap userIdList = new HashMap();
        HashMap userNameList = new HashMap();
        HashMap newUserMsgTotalProcMap = new HashMap();
        HashMap newUserMsgToHandheldMap = new HashMap();
        HashMap newUserMsgFromHandheldMap = new HashMap();
        HashMap newUserMsgFilteredMap = new HashMap();
        HashMap newUserMsgPendingMap = new HashMap();
        HashMap newUserMsgExpiredMap = new HashMap();
        HashMap newUserMsgErrorsMap = new HashMap();
        HashMap newUserMsgForwardedFromDeviceMap = new HashMap();
        HashMap newUserAvgKBForwordedMap = new HashMap();
        HashMap newUserAvgKBReplyWithTextMap = new HashMap();

        if(runSnmpCmdForOid(UserHealthEntryOID)){
            // No rows from a successful walk also drops the baselines.
            if (lhs == null) {
                clearHashMaps();
                return;
            }
            for(int i=0; i< lhs.length; i++){
                String lhsVal = lhs[i];
                // Splits at the first dot: "40.17" gives indexStr "17", and "40.17.2" keeps
                // "17.2".
                int dotIndices = lhsVal.indexOf(".");
                if(dotIndices >= 0){
                   String indexStr = lhsVal.substring(dotIndices+1);
                   // A bare column such as "40." leaves an empty index and is skipped.
                   if(indexStr == null || indexStr.trim().length() == 0)
                        continue;
                   // Rows are routed by column prefix, and columns not listed here are ignored.
                   if(lhs[i].startsWith(UserServerInstanceOID)){// 1. --> UserServerInstanceOID
                        String rhsStr = rhs[i];
                        // Users with a blank server instance never enter userServerInstanceList,
                        // and that map later decides which rows are reported.
                        if(rhsStr == null || rhsStr.trim().length() == 0)
                           continue;
                        userServerInstanceList.put(indexStr, rhsStr);
                    }else if(lhs[i].startsWith(UserNameOID)){ // 3.x --> UserNameOID
                        if(rhs[i] != null)
                            userNameList.put(indexStr, rhs[i]);
                    }else if(lhs[i].startsWith(UserIdOID)){ // 2.x --> UserIdOID
                        // parseRHSValue yields -5.0 for non-numeric text, so such a row still gets
                        // an entry.
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        userIdList.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgTotalProcOID)){ // 40. --> UserMsgTotalProcOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgTotalProcMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgToHandheldOID)){ // 41. --> UserMsgToHandheldOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgToHandheldMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgFromHandheldOID)){ // 42. --> UserMsgFromHandheldOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgFromHandheldMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgFilteredOID)){ // 43. --> UserMsgFilteredOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgFilteredMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgPendingOID)){ // 44. --> UserMsgPendingOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgPendingMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgExpiredOID)){ // 45. --> UserMsgExpiredOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgExpiredMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgErrorsOID)){ // 46. --> UserMsgErrorsOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgErrorsMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserMsgForwardedFromDeviceOID)){ // 48. --> UserMsgForwardedFromDeviceOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserMsgForwardedFromDeviceMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserAvgKBForwordedOID)){ // 70. --> UserAvgKBForwordedOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserAvgKBForwordedMap.put(indexStr, data);
                    }else if(lhs[i].startsWith(UserAvgKBReplyWithTextOID)){// 71. --> UserAvgKBReplyWithTextOID
                        double value = parseRHSValue(i);
                        Double data = new Double(value);
                        newUserAvgKBReplyWithTextMap.put(indexStr, data);
                    }
                }
            }

            // Each call returns this run's deltas and also replaces the matching field map with
            // this run's raw values, so the next run's deltas are measured from here.
            HashMap rateTotalProcMap = getRateMap(userMsgTotalProcMap, newUserMsgTotalProcMap);
            HashMap rateToHandheldMap = getRateMap(userMsgToHandheldMap, newUserMsgToHandheldMap);
            HashMap rateFromHandheldMap = getRateMap(userMsgFromHandheldMap, newUserMsgFromHandheldMap);
            HashMap rateFilteredMap = getRateMap(userMsgFilteredMap, newUserMsgFilteredMap);
            HashMap ratePendingMap = getRateMap(userMsgPendingMap, newUserMsgPendingMap);
            HashMap rateExpiredMap = getRateMap(userMsgExpiredMap, newUserMsgExpiredMap);
            HashMap rateErrorsMap = getRateMap(userMsgErrorsMap, newUserMsgErrorsMap);
            HashMap rateForwardedFromDeviceMap = getRateMap(userMsgForwardedFromDeviceMap, newUserMsgForwardedFromDeviceMap);

            // Only indices with a non-blank server instance become rows; counters for other
            // indices are still kept as baselines.
            Set keys = userServerInstanceList.keySet();
            if(keys == null){
                clearHashMaps();
                return;
            }

            for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                String indexStr = (String) iter.next();
                String serverInstance = (String) userServerInstanceList.get(indexStr);
                // A row with a server instance but no user id entry gives "null" here.
                String userIdStr = String.valueOf(userIdList.get(indexStr));
                // The user's server-instance value keys the server-name map. A missing server name
                // or user name shows as "null" in the concatenated name, e.g. "null_U7".
                String serverName = (String) serverNameList.get(serverInstance);
                String userName = (String) userNameList.get(indexStr);
                String measureName = serverName + "_" + userName;
                ArrayList value = new ArrayList(MEASURES_COUNT);

                // Value order is fixed: the eight counter deltas in field order, then the two
                // average-KB values, ten in all to match MEASURES_COUNT.
                value.add(getMapValue(rateTotalProcMap, indexStr));
                value.add(getMapValue(rateToHandheldMap, indexStr));
                value.add(getMapValue(rateFromHandheldMap, indexStr));
                value.add(getMapValue(rateFilteredMap, indexStr));
                value.add(getMapValue(ratePendingMap, indexStr));
                value.add(getMapValue(rateExpiredMap, indexStr));
                value.add(getMapValue(rateErrorsMap, indexStr));
                value.add(getMapValue(rateForwardedFromDeviceMap, indexStr));
                value.add(getMapValue(newUserAvgKBForwordedMap, indexStr));
                value.add(getMapValue(newUserAvgKBReplyWithTextMap, indexStr));
                addNewMeasure(measureName, value);
            }

        }else{
                // Clearing here means the first successful run after a failed walk reports -5.0
                // for every counter.
                logToErrorFile("ERROR", entity, "Snmpwalk failed for " + UserServerInstanceOID);
                clearHashMaps();
        }
    }

    /**
     * Falls back to -5.0 when the map has no entry for the index, e.g. a user missing one column
     * or having no baseline yet.
     */
    private Double getMapValue(HashMap map, String key){
        Double data = (Double) map.get(key);
        if(data == null)
            data = new Double(-5.0);
        return data;
    }

    /**
     * Walks one column and keys each row by its lhs as returned, with the trimmed rhs as value. On
     * a failed walk it logs and returns an empty map, so every later lookup misses.
     */
    private HashMap getStringMap(String oid){
        HashMap map = new HashMap();
        if(runSnmpCmdForOid(oid)){
//populate the map with the trimmed string values
            for(int i=0; i<lhs.length; i++){
                if(rhs != null){
                    String rhsValue = rhs[i].trim();
                    map.put(lhs[i], rhsValue);
                }
            }
        }else{
                logToErrorFile("ERROR", entity, "Snmpwalk failed for "+ targetHost + ", OID=" + oid);
        }
        return map;
    }

    /**
     * Reads rhs at this position of the most recent walk. Returns -5.0 when lhs is null or empty,
     * or when the text cannot be parsed; Double.parseDouble throws on null or non-numeric input,
     * and the catch turns that into -5.0.
     */
    private double parseRHSValue(int index){
        if((lhs == null) || (lhs.length == 0)){
            return -5.0;
        }
        double value = -5.0;
        try{
            value = Double.parseDouble(rhs[index]);
            return value;
        }catch(Exception e){
            return value;
        }
    }

    /**
     * Computes per-index deltas of newDataMap minus oldDataMap, e.g. 150 now and 120 last run
     * gives 30. Only indices present in newDataMap get an entry.
     */
    private HashMap getRateMap(HashMap oldDataMap, HashMap newDataMap){
        double newValue, oldValue, rateValue;
        HashMap rateMap = new HashMap();
        HashMap tmp_hash = new HashMap();

        Set keys = newDataMap.keySet();
        if(keys == null)
            return rateMap;
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
            String indexStr = (String) iter.next();
            newValue = ((Double) newDataMap.get(indexStr)).doubleValue();
            Double data = (Double) oldDataMap.get(indexStr);

            // A missing baseline stays at -5.0, which fails the test below and yields -5.0.
            oldValue = -5.0;
            if (data != null)
                oldValue = data.doubleValue();

            rateValue = -5.0;

            // Both readings must be non-negative, so a -5.0 from a failed parse on either side
            // also gives -5.0.
            if(oldValue >= 0 && newValue >= 0){
                rateValue = newValue - oldValue;
                // E.g. 100 after 150 gives -50, which is reported as -5.0.
                if (rateValue < 0)
                    rateValue = -5.0; //a counter that went down gives no valid delta
            }

            rateMap.put(indexStr, new Double(rateValue));
            // Stores the raw current value, not the delta, so the next run subtracts from the
            // actual counter.
            tmp_hash.put(indexStr, new Double(newValue));
        }

        // Indices absent from this run drop out of the baseline.
        replaceHash(oldDataMap, tmp_hash);
        return rateMap;
    }

    /**
     * Empties oldHash and copies every entry of newHash into it. The map is changed in place, so
     * the instance fields passed in as oldHash see the new contents.
     */
    public static void replaceHash(HashMap oldHash, HashMap newHash){
        oldHash.clear();
        Set keys = newHash.keySet();
        if(keys == null)
            return ;
        for (Iterator iter = keys.iterator(); iter.hasNext(); ){
            String key = (String) iter.next();
            oldHash.put(key, newHash.get(key));
        }
    }
}
