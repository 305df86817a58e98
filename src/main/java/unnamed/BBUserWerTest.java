/*
 * Reports per-user wireless email reconciliation stats by walking each user-table column
 * separately and joining the results on the lhs each walk returns. computeMeasures first copies
 * the server-instance column into a map, because each later walk replaces the inherited lhs and
 * rhs arrays. It then walks ids, server names, user names, the enabled flag and the two request
 * counters. getRateMap walks a counter column and returns its change since the previous run,
 * replacing the stored baseline in the matching field. One three-value row is emitted per user
 * with a non-blank server instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Title:        BBUserWerTest</p>
 * <p>Description:  Extracts per user wireless email reconciliation stats.
 * The agent walks cumulative counter values; the request counters are reported as the
 * change since the previous run.
 * </p>
 */

public class BBUserWerTest extends EgSnmpGenericTest {
    private static final String UserServerInstanceOID = ".1.3.6.1.4.1.3530.5.30.1.1";
    private static final String ServerNameOID = ".1.3.6.1.4.1.3530.5.20.1.2";
    private static final String UserIdOID = ".1.3.6.1.4.1.3530.5.30.1.2";
    private static final String UserNameOID = ".1.3.6.1.4.1.3530.5.30.1.3";
    private static final String UserWirelessEmailRecoEnabledOID = ".1.3.6.1.4.1.3530.5.30.1.90";
    private static final String UserWERRequestsToHandheldOID = ".1.3.6.1.4.1.3530.5.30.1.91";
    private static final String UserWERRequestsFromHandheldOID = ".1.3.6.1.4.1.3530.5.30.1.92";
    /**
     * Matches the three values added per row: the enabled flag, then the to-handheld and
     * from-handheld deltas.
     */
    private static final int MEASURES_COUNT = 3; //no of measures

    /**
     * Raw counter values from the previous run, keyed by row lhs. getRateMap reads and replaces
     * them each run, and clearHashMaps empties them.
     */
    private HashMap userWERRequestsToHandheldMap = new HashMap();
    private HashMap userWERRequestsFromHandheldMap = new HashMap();
    public BBUserWerTest(String[] args){
        super(args);
        setMeasureCount(MEASURES_COUNT);
        isDynamicInfoTest = true;
    }

    private void clearHashMaps(){
        userWERRequestsToHandheldMap.clear();
        userWERRequestsFromHandheldMap.clear();
        return;
    }

    @Override
    public void computeMeasures(Hashtable staticInfoTable) {

        HashMap userServerInstanceList = new HashMap();
        if(runSnmpCmdForOid(UserServerInstanceOID)){
            if (lhs == null) {
                clearHashMaps();
                return;
            }
            for(int i=0; i< lhs.length; i++){
                String lhsVal = lhs[i];
                if(lhsVal == null || lhsVal.trim().length() == 0){
                   continue;
                }
                String rhsStr = rhs[i];
                if(rhsStr == null || rhsStr.trim().length() == 0)
                    continue;
                // Keyed by lhs exactly as returned; the later lookups by indexStr only hit if the
                // other column walks report the same lhs for the same user.
                userServerInstanceList.put(lhsVal, rhsStr);
            }

            // No usable rows means nothing to report, and the baselines are dropped.
            if(userServerInstanceList.size() == 0){
                clearHashMaps();
                return;
            }
            HashMap userIdList = getResultMap(UserIdOID);
            HashMap serverNameList = getStringMap(ServerNameOID);
            HashMap userNameList = getStringMap(UserNameOID);
            HashMap newUserWirelessEmailRecoEnabledMap = getResultMap(UserWirelessEmailRecoEnabledOID);
            // Each call walks its column, returns this run's deltas and replaces the field
            // baseline in place.
            HashMap newUserWERRequestsToHandheldMap = getRateMap(UserWERRequestsToHandheldOID, userWERRequestsToHandheldMap);
            HashMap newUserWERRequestsFromHandheldMap = getRateMap(UserWERRequestsFromHandheldOID, userWERRequestsFromHandheldMap);

            Set keys = userServerInstanceList.keySet();
            if(keys == null){
                clearHashMaps();
                return;
            }

            for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                String indexStr = (String) iter.next();
                String serverInstance = (String) userServerInstanceList.get(indexStr);
                // Gives "null" if a user row lacks an id value.
                String userIdStr = String.valueOf(userIdList.get(indexStr));
                // The server-instance value keys the server-name map, and a missing name shows as
                // "null" in the measure name.
                String serverName = (String) serverNameList.get(serverInstance);
                String userName = (String) userNameList.get(indexStr);
                String measureName = serverName + "_" + userName;
                ArrayList value = new ArrayList(MEASURES_COUNT);

                // Order is fixed to match MEASURES_COUNT: the enabled flag as read, then the two
                // counter deltas.
                value.add(getMapValue(newUserWirelessEmailRecoEnabledMap, indexStr));
                value.add(getMapValue(newUserWERRequestsToHandheldMap, indexStr));
                value.add(getMapValue(newUserWERRequestsFromHandheldMap, indexStr));
                addNewMeasure(measureName, value);
            }

        }else{
                logToErrorFile("ERROR", entity, "Snmpwalk failed for " + UserServerInstanceOID);
                // Clearing here makes the first successful run after a failure report -5.0 for
                // both counters.
                clearHashMaps();
        }
    }

    private Double getMapValue(HashMap map, String key){
        Double data = (Double) map.get(key);
        if(data == null)
            data = new Double(-5.0);
        return data;
    }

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
     * Walks one column and parses each rhs to a Double, -5.0 where it is not numeric. A failed
     * walk logs and returns an empty map.
     */
    private HashMap getResultMap(String oid){
        HashMap map = new HashMap();
        if(runSnmpCmdForOid(oid)){
            for(int i=0; i<lhs.length; i++){
                double value = parseRHSValue(i);
                Double data = new Double(value);
                map.put(lhs[i], data);
            }
        }else{
                logToErrorFile("ERROR", entity, "Snmpwalk failed for "+ targetHost + ", OID=" + oid);
        }
        return map;
    }

    /**
     * Delta per row is the current minus the stored value, e.g. 12 after 9 gives 3. The result is
     * -5.0 when there is no stored value, when either reading is negative, or when the counter
     * went down.
     */
    private HashMap getRateMap(String oid, HashMap oldDataMap){
        double newValue, oldValue, rateValue;
        HashMap rateMap = new HashMap();
        HashMap tmp_hash = new HashMap();
        if(runSnmpCmdForOid(oid)){
            for(int i=0; i<lhs.length; i++){
                newValue = parseRHSValue(i);
                Double data = (Double) oldDataMap.get(lhs[i]);

                oldValue = -5.0;
                if (data != null)
                    oldValue = data.doubleValue();

                rateValue = -5.0;
                if(oldValue >= 0 && newValue >= 0){
                    rateValue = newValue - oldValue;
                    if (rateValue < 0)
                        rateValue = -5.0; //a counter that went down gives no valid delta
                }

                rateMap.put(lhs[i], new Double(rateValue));
                tmp_hash.put(lhs[i], new Double(newValue));
            }
        }else{
                logToErrorFile("ERROR", entity, "Snmpwalk failed for "+ targetHost + ", OID=" + oid);
        }

        // Runs even when the walk failed, with an empty tmp_hash. A failed walk therefore wipes
        // the baseline, and the next run reports -5.0 for that counter.
        replaceHash(oldDataMap, tmp_hash);
        return rateMap;
    }

    /**
     * Empties oldHash and copies in every entry of newHash, changing the caller's map in place.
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
