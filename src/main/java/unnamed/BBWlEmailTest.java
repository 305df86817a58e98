/*
 * Reports one value per server, the wireless email reconciliation enabled flag. computeMeasures
 * walks the server-name column, then the flag column, and joins them on the lhs row key. Each
 * server with a non-blank name becomes a row named after that server, and no state is kept between
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BBWlEmailTest extends EgSnmpGenericTest {
    private static final String ServerNameOID = ".1.3.6.1.4.1.3530.5.20.1.2";
    private static final String WirelessEmailRecoEnabledOID = ".1.3.6.1.4.1.3530.5.20.1.80";
    private static final int MEASURES_COUNT = 1; //no of measures
    public BBWlEmailTest(String[] args){
        super(args);
        setMeasureCount(MEASURES_COUNT);
        isDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable staticInfoTable) {
        HashMap userServerInstanceList = new HashMap();
        if(runSnmpCmdForOid(ServerNameOID)){
            // No rows, or no server with a non-blank name, ends the run without adding anything.
            if (lhs == null)
                return;
            for(int i=0; i< lhs.length; i++){
                String lhsVal = lhs[i];
                if(lhsVal == null || lhsVal.trim().length() == 0)
                    continue;
                String rhsStr = rhs[i];
                if(rhsStr == null || rhsStr.trim().length() == 0)
                    continue;
                    // The name is copied out here because the next walk replaces lhs and rhs.
                    userServerInstanceList.put(lhsVal, rhsStr);
            }

            if(userServerInstanceList.size() == 0)
                return;

            HashMap userWirelessEmailRecoEnabledMap = new HashMap();
            // If this walk fails, the map stays empty and every server reports -5.0; this failure
            // is not logged.
            if(runSnmpCmdForOid(WirelessEmailRecoEnabledOID)){
                for(int i=0; i<lhs.length; i++){
                    double value = parseRHSValue(i);
                    Double data = new Double(value);
                    userWirelessEmailRecoEnabledMap.put(lhs[i], data);
                }
            }

            Set keys = userServerInstanceList.keySet();
            if(keys == null)
                return ;

            for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
                String indexStr = (String) iter.next();
                String serverName = (String) userServerInstanceList.get(indexStr);
                ArrayList value = new ArrayList(MEASURES_COUNT);
                value.add(getMapValue(userWirelessEmailRecoEnabledMap, indexStr));
                addNewMeasure(serverName, value);
            }
        }
    }

    /**
     * Parses rhs at this position of the latest walk, giving -5.0 for empty lhs or unparsable
     * text.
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
     * Falls back to -5.0 when the server has no flag row.
     */
    private Double getMapValue(HashMap map, String key){
        Double data = (Double) map.get(key);
        if(data == null)
            data = new Double(-5.0);
        return data;
    }
}
