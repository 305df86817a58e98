/*
 * Tracks each unit's state and uptime across polls and reports, per unit, the state, a reboot
 * flag, the uptime gained since the last poll, and the current uptime divided by 60 and rounded.
 * computeMeasures first polls a state column and an uptime column, parses each uptime string into
 * seconds, and stores a [state, uptime] list per Unit-<key> in currHash. A second loop compares
 * each entry with the list kept in preHash from the previous call: units seen before get computed
 * values, and new ones get four -5 values. preHash is then replaced by a copy of currHash. The
 * first call therefore reports only -5 rows, and useful output depends on calling computeMeasures
 * repeatedly on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DellNSUnitUpTest extends EgSnmpGenericTest
{
    /**
     * Holds the previous pass's [state, uptime seconds] lists, keyed by Unit-<key>. It starts
     * empty, so the first pass has no history.
     */
    public Hashtable preHash;
    /**
     * Four values per unit, matching the lists built in the second loop.
     */
    private static final int DELLNSUNITUPTIMETEST_MEASURECOUNT = 4;

    public DellNSUnitUpTest(String Argument[])
    {
        super(Argument);
        preHash = new Hashtable();
        setMeasureCount(DELLNSUNITUPTIMETEST_MEASURECOUNT);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable data)
    {
        Hashtable currHash                  = new Hashtable();
        Hashtable unitTable                = null;
        Hashtable uptimeInfoTable         = null;
        double unitState                     = -5D;
        double uptimeForRebootFactor     = -5D;
        double uptimeValue                   = -5D;
        double uptime                         = -5D;
        double lastUpUptime              = -5D;
        String key                             = null;
        String tmpUpTime                   = null;
        String tmpUpTimeStr             = null;
        String tmpMilliStr               = null;
        String unitKey                         = null;
        String unitValue                      = null;
        String uptimeInfoVal               = null;
        StringTokenizer stSpecified    = null;
        ArrayList tmpMeasureList               = null;
        ArrayList measureList                    = null;
        try
        {
            // The state column decides which units exist; the uptime column is only looked up by
            // the same key.
            unitTable  =  getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.11");
            uptimeInfoTable  =  getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.14");
            if(unitTable == null || unitTable.isEmpty() || unitTable.size() == 0)
            {
                logToErrorFile("Info:", entity+",Error occur for get Info Value", targetHost);
                return;
            }

            for(Enumeration patchId = unitTable.keys();patchId!= null && patchId.hasMoreElements();)
            {
                unitKey = "";
                unitValue = "";
                key = (String)patchId.nextElement();

                if(key == null || key.trim().length() == 0 )
                {
                    continue;
                }

                unitKey        = "Unit-"+key;
                unitValue     = (String)unitTable.get(key);
                uptimeInfoVal       = (String)uptimeInfoTable.get(key);
                // Rows with a blank state are skipped. A missing uptime falls back to "-5", which
                // matches neither parser below and ends as -5.
                if(unitValue == null || unitValue.trim().length() == 0 )
                {
                    continue ;
                }

                if((uptimeInfoVal == null) || (uptimeInfoVal.trim().length() == 0))
                {
                    uptimeInfoVal = "-5";
                }
                // State 1 is stored as 100, which the second loop treats as the running state.
                // Other codes are kept and must still parse in new Double; if one does not, the
                // catch ends the pass and preHash is left unchanged.
                if(unitValue.trim().equals("1"))
                {
                    unitValue = "100";
                }

                String uptime1ID = "";
                String uptime2ID = "";
                String uptime3ID = "";
                String uptime4ID = "";
                int tmpUptimeDa = 0;
                int tmpUptimeHo = 0;
                int tmpUptimeMi = 0;
                int tmpUptimeSe = 0;
                int tmpUptimeMil = 0;
                uptime = 0.0D;
                StringTokenizer uptimeST = null;
                // A string containing any unit word, such as "day" or "second", is parsed as
                // number-and-word pairs; any other string is tried against the colon format.
                if(uptimeInfoVal.trim().indexOf("day") > -1 || uptimeInfoVal.trim().indexOf("days") > -1
                        || uptimeInfoVal.trim().indexOf("hour") > -1 || uptimeInfoVal.trim().indexOf("hours") > -1
                        || uptimeInfoVal.trim().indexOf("minute") > -1 || uptimeInfoVal.trim().indexOf("minutes") > -1
                        || uptimeInfoVal.trim().indexOf("second") > -1 || uptimeInfoVal.trim().indexOf("seconds") > -1
                        || uptimeInfoVal.trim().indexOf("millisecond") > -1 || uptimeInfoVal.trim().indexOf("milliseconds") > -1)
                {
                    // uptime given as "<number> <unit>" pairs, e.g. "2 days 3 hours"
                    double upTime1 = 0;

                    // Splits on whitespace; each token's successor is checked as the unit word.
                    // For "2 days 3 hours", i=0 finds "days" and sets days to 2, then i++ moves to
                    // i=2, which finds "hours" and sets hours to 3. A number that fails to parse
                    // leaves that unit at 0.
                    uptimeST = new StringTokenizer(uptimeInfoVal);
                    ArrayList list = new ArrayList();
                    while(uptimeST.hasMoreTokens())
                    {
                        list.add(uptimeST.nextToken());
                    }
                    
                    for(int i = 0; i < list.size() - 1; i++)
                    {
                        tmpUpTime = "";
                        tmpUpTime = (String)list.get(i+1);
                        if((tmpUpTime.startsWith("day")) || (tmpUpTime.startsWith("days")))
                        {
                            try
                            {
                                tmpUptimeDa = Integer.parseInt((String)list.get(i));
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            i++;
                        } else
                        if((tmpUpTime.startsWith("hour")) || (tmpUpTime.startsWith("hours")))
                        {
                            try
                            {
                                tmpUptimeHo = Integer.parseInt((String)list.get(i));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            i++;
                        } else
                        if((tmpUpTime.startsWith("minute")) || (tmpUpTime.startsWith("minutes")))
                        {
                            try
                            {
                                tmpUptimeMi = Integer.parseInt((String)list.get(i));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            i++;
                        } else
                        if((tmpUpTime.startsWith("second")) || (tmpUpTime.startsWith("seconds")))
                        {
                            try
                            {
                                tmpUptimeSe = Integer.parseInt((String)list.get(i));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            i++;
                        } else
                        if((tmpUpTime.startsWith("millisecond")) || (tmpUpTime.startsWith("milliseconds")))
                        {
                            try
                            {
                                tmpUptimeMil = Integer.parseInt((String)list.get(i));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            i++;
                        }
                    }

                    // The sum covers days, hours, minutes and seconds; for example, 2 days 3 hours
                    // gives 2*86400 + 3*3600 = 183600 seconds.
                    uptime = (tmpUptimeDa * 86400) + (tmpUptimeHo * 3600) + (tmpUptimeMi * 60) + tmpUptimeSe;
                }
                else
                {
                    // uptime given as days:hours:minutes:seconds.milliseconds
                    if(uptimeInfoVal != null && uptimeInfoVal.length() > 0 && uptimeInfoVal.indexOf(".") > -1 && uptimeInfoVal.indexOf(":") > -1)
                    {
                        // The string must split into exactly two parts on '.'; for example,
                        // "1:02:03:04.50" gives "1:02:03:04" and "50".
                        uptimeST = new StringTokenizer(uptimeInfoVal, ".");
                        if(uptimeST.countTokens() == 2)
                        {
                            tmpUpTimeStr = uptimeST.nextToken();
                            tmpMilliStr = uptimeST.nextToken();
                        }
                        if(tmpUpTimeStr != null)
                        {
                            stSpecified = new StringTokenizer(tmpUpTimeStr, ":");
                            // Exactly four colon fields are needed; with any other count the parts
                            // stay 0 and uptime becomes 0. For example, 1:02:03:04 gives 86400 +
                            // 7200 + 180 + 4 = 93784 seconds.
                            if(stSpecified.countTokens() == 4)
                            {
                                uptime1ID = stSpecified.nextToken();
                                uptime2ID = stSpecified.nextToken();
                                uptime3ID = stSpecified.nextToken();
                                uptime4ID = stSpecified.nextToken();
                                tmpUptimeDa = changeMyValue(uptime1ID);
                                tmpUptimeHo = changeMyValue(uptime2ID);
                                tmpUptimeMi = changeMyValue(uptime3ID);
                                tmpUptimeSe = changeMyValue(uptime4ID);
                            }
                            uptime = (tmpUptimeDa * 86400) + (tmpUptimeHo * 3600) + (tmpUptimeMi * 60) + tmpUptimeSe;
                        }
                        if(tmpMilliStr != null)
                        {
                            tmpUptimeMil = changeMyValue(tmpMilliStr);
                        }
                        else
                        {
                            tmpUptimeMil = 0;
                        }
                    }
                    else
                    {
                        // Neither format matched, so the uptime is marked unavailable.
                        uptime = -5D;
                    }
                }
                // A negative total, for example from a negative field in the colon format, is
                // normalised to -5.
                if(uptime < 0.0D)
                {
                    uptime = -5D;
                }
                measureList = new ArrayList();
                measureList.add(new Double(unitValue));
                measureList.add(new Double(uptime));
                // The entry is only stored here; reporting waits for the second loop, after every
                // row is parsed.
                currHash.put(unitKey,measureList);
            }
            if(currHash != null && currHash.size() > 0)
            {
                for(Enumeration measureId = currHash.keys(); measureId != null && measureId.hasMoreElements();)
                {
                    unitKey = (String)measureId.nextElement();
                    // A unit with a previous reading gets computed values. A unit seen for the
                    // first time, or any unit on the first pass, falls through to the all -5 row
                    // below.
                    if(preHash != null && preHash.size() > 0 && preHash.containsKey(unitKey))
                    {
                        measureList = (ArrayList)currHash.get(unitKey);
                        tmpMeasureList = (ArrayList)preHash.get(unitKey);

                        unitState = ((Double)measureList.get(0)).doubleValue();
                        uptimeValue = ((Double)measureList.get(1)).doubleValue();//here the value is in secs.
                        lastUpUptime = ((Double)tmpMeasureList.get(1)).doubleValue();//here the value is in secs.
                        // The gain since the last poll; for example, 93784 now and 90000 before
                        // gives 3784 seconds.
                        if(lastUpUptime > 0.0D)
                        {
                            uptimeForRebootFactor = uptimeValue - lastUpUptime;
                        }
                        else
                        {

                            uptimeForRebootFactor = -5D;
                        }
                        double uptimeHour = -5.0D;
                        double netUptimeSeconds = -5.0D;
                        double rebootFac = -5.0D;
                        // Both readings must be positive. A current uptime below the previous one
                        // counts as a restart: rebootFac is 0 and the whole current uptime is the
                        // net uptime. Otherwise rebootFac is 1 and only the gain counts. In both
                        // cases uptimeHour is the current uptime divided by 60 and rounded; for
                        // example, 93784 gives 1563.
                        if(uptimeValue > 0.0D && lastUpUptime > 0.0D)
                        {
                            if(uptimeValue < lastUpUptime)
                            {
                                rebootFac = 0.0D;
                                netUptimeSeconds = uptimeValue;
                                uptimeHour = (double)Math.round(uptimeValue/60);
                                System.out.println(entity+",reboot yes");
                            } else
                            {
                                rebootFac = 1.0D;
                                netUptimeSeconds = uptimeForRebootFactor;
                                uptimeHour = (double)Math.round(uptimeValue/60);
                                System.out.println(entity+",reboot no");
                            }
                        } else
                        {

                            rebootFac = -5D;
                            netUptimeSeconds = -5D;
                            uptimeHour = -5D;
                        }
                        // Any state other than 100 (raw code 1) replaces the three computed values
                        // with -5, while the state itself is still reported.
                        if(unitState != 100D)
                        {
                            rebootFac = -5D;
                            netUptimeSeconds = -5D;
                            uptimeHour = -5D;
                        }
                        tmpMeasureList = null;
                        tmpMeasureList  = new ArrayList();
                        // Value order is state, reboot flag, net uptime seconds, uptimeHour.
                        tmpMeasureList.add(new Double(unitState));
                        tmpMeasureList.add(new Double(rebootFac));
                        tmpMeasureList.add(new Double(netUptimeSeconds));
                        tmpMeasureList.add(new Double(uptimeHour));
                        System.out.println(entity+",info_final1==>"+unitKey+",measureList_1==>"+tmpMeasureList);
                        addNewMeasure(unitKey, tmpMeasureList);
                        // Skips the default row below, so each unit is reported exactly once.
                        continue;
                    }
                    tmpMeasureList = null;
                     tmpMeasureList = new ArrayList();
                    tmpMeasureList.add(new Double(-5D));
                    tmpMeasureList.add(new Double(-5D));
                    tmpMeasureList.add(new Double(-5D));
                    tmpMeasureList.add(new Double(-5D));
                    System.out.println(entity+",info_final2==>"+unitKey+",measureList_2==>"+tmpMeasureList);
                    addNewMeasure(unitKey, tmpMeasureList);
                }

                // This shallow copy becomes the history for the next call. It is only replaced
                // when the pass produced rows, and an exception earlier in the pass leaves the old
                // history in place.
                preHash = (Hashtable)currHash.clone();
            }
        }
        catch(Exception Ff)
        {
            logToErrorFile("Error :", entity+",Error occured in computeMeasures",Ff.toString());
            Ff.printStackTrace();
        }
    }

    /**
     * Parses one integer field. Null or blank input gives 0, and unparsable input gives 0 after
     * logging an error; for example, "04" gives 4, while " 4" is logged and gives 0 because
     * parseInt does not trim.
     */
    private int changeMyValue(String value)
    {
        int val = 0;
        try
        {
            if((value == null) || (value.trim().length() <= 0))
            {
                val = 0;
            }
            else
            {
                val = Integer.parseInt(value);
            }
        }
        catch(Exception Ff)
        {
            logToErrorFile("Error :", entity+",Error occured in changeMyValue",Ff.toString());
            Ff.printStackTrace();
            val = 0;
        }
        return val;
    }

    /**
     * Pairs lhs[j] with rhs[j] from one walk as row key and raw value, skipping keys that start
     * with '.'. The result is empty, never null, when the walk fails.
     */
    public Hashtable getMeasure(String objid)
    {
        boolean validp = runSnmpCmdForOid(objid);
        String unitName = "";
        String unitValue = "";

        Hashtable measureTable = new Hashtable();
        try
        {
            if( validp )
            {
                for(int j = 0; j < lhs.length; j++ )
                {
                    if ( lhs[j].startsWith( "." ) )
                    {
                        continue;
                    }
                    
                    unitName = lhs[j];
                    
                    unitValue =  rhs[j];

                    measureTable.put(unitName,unitValue);
                }
            }
        }
        catch(Exception Ff)
        {
            logToErrorFile("Error :", entity+",Error occured in getMeasures",Ff.toString());
            Ff.printStackTrace();
        }

        return measureTable;
    }

    /**
     * Runs only one pass, so preHash is empty and every unit is reported with -5 values.
     */
    public static void main(String[] args)
    {
        Hashtable measuredData = new Hashtable();
        DellNSUnitUpTest mTest = null;
        mTest = new DellNSUnitUpTest(args);
        try
        {
            mTest.computeMeasures(measuredData);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

   
}
