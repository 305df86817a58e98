/*
 * Polls an SNMP table of per-protocol counters and publishes, for each discovered row, how much
 * each of 13 counters grew since the previous cycle. Each computeMeasures call clears the current
 * tables, lets discIds refresh the row-index to name map, then has runCommand walk one counter
 * column at a time. runCommand writes each row's delta into a current table and keeps the raw
 * reading in a matching prev table that persists across cycles. The deltas are then read back per
 * row in a fixed order that matches numMeasures. Values of -5 mark a reading that is missing or
 * not computable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * This class fires an snmp query to the edirectory node and computes various information about the protocols
 */
public class EDirProtocolTest extends EgSnmpGenericTest
{
    /**
     * Column whose walk yields, per row, the row index (lhs) and the name that becomes the
     * measure's descriptor (rhs).
     */
    private static String id = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.3";
    private static String protoIfUnauthBinds = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.4";
    private static String protoIfBindSecurityErrors = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.7";
    private static String protoIfReadOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.9";
    private static String protoIfAddEntryOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.11";

    private static String protoIfRemoveEntryOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.12";

    private static String protoIfModifyEntryOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.13";

    private static String protoIfSearchOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.16";

    private static String protoIfChainings = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.21";

    private static String protoIfErrors = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.23";
    private static String protoIfReplicationUpdatesIn = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.24";
    private static String protoIfReplicationUpdatesOut = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.25";
    private static String protoIfInBytes = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.26";
    private static String protoIfOutBytes = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.27";
    
    /**
     * Must equal the number of values computeMeasures adds per row, which is 13.
     */
    private static int numMeasures = 13;  // the number of measures this test needs

    //re-discover ids only once in every maxRediscPeriod cycles. So, for every such period, you
    //would lose one measure for this test
    private int rediscCount = -1;
    private static int maxRediscPeriod = 4;
    
    /**
     * Names from the last successful discovery, compared with each new walk to decide whether the
     * prev baselines are still valid.
     */
    ArrayList idNames = new ArrayList();
    /**
     * Row index to name, rebuilt on every successful discovery; its keys drive the per-row loop in
     * computeMeasures.
     */
    private Hashtable idMap = new Hashtable();
    
    /**
     * Current-cycle deltas per row index, recreated by initAll at the start of every cycle.
     */
    private Hashtable ProtoIfUnauthBinds;
    private Hashtable ProtoIfBindSecurityErrors;
    private Hashtable ProtoIfReadOps;
    private Hashtable ProtoIfAddEntryOps;
    private Hashtable ProtoIfRemoveEntryOps;
    private Hashtable ProtoIfModifyEntryOps;
    private Hashtable ProtoIfSearchOps;
    private Hashtable ProtoIfChainings;
    private Hashtable ProtoIfErrors;
    private Hashtable ProtoIfReplicationUpdatesIn;
    private Hashtable ProtoIfReplicationUpdatesOut;
    private Hashtable ProtoIfInBytes;
    private Hashtable ProtoIfOutBytes;

    /**
     * Last non-negative raw reading per row index; these survive between cycles and are only
     * cleared by initPrev when the set of names changes.
     */
    private Hashtable prevProtoIfUnauthBinds = new Hashtable();
    private Hashtable prevProtoIfBindSecurityErrors = new Hashtable();
    private Hashtable prevProtoIfReadOps = new Hashtable();
    private Hashtable prevProtoIfAddEntryOps = new Hashtable();
    private Hashtable prevProtoIfRemoveEntryOps = new Hashtable();
    private Hashtable prevProtoIfModifyEntryOps = new Hashtable();
    private Hashtable prevProtoIfSearchOps = new Hashtable();
    private Hashtable prevProtoIfChainings = new Hashtable();
    private Hashtable prevProtoIfErrors = new Hashtable();
    private Hashtable prevProtoIfReplicationUpdatesIn = new Hashtable();
    private Hashtable prevProtoIfReplicationUpdatesOut = new Hashtable();
    private Hashtable prevProtoIfInBytes = new Hashtable();
    private Hashtable prevProtoIfOutBytes = new Hashtable();

    /**
     * Stays 0 until the first successful discovery, which keeps computeMeasures from publishing
     * anything before then; a later failed discovery leaves it and idMap at their last values.
     */
    private int numIds = 0;

    public EDirProtocolTest(String[] configInfo)
    {
            super(configInfo);

            //tell super that this test publishes measurs.
            setMeasureCount(numMeasures);
    }

	/**
	 * Runs the test against a sample node for a few measure cycles.
	 */
	public static void main(String[] args)   
	{
        // Flag/value pairs passed to the superclass constructor.
        String[] config = new String[8];
        config[0] = "-host";
        config[1] = "192.168.10.34";
        config[2] = "-port";
        config[3] = "NULL";
        config[4] = "-snmpCommunity";
        config[5] = "public";
        config[6] = "-snmpPort";
        config[7] = "161";
        EDirProtocolTest ll = new EDirProtocolTest(config);

	// The first cycle only sets baselines, so every delta it reports is -5; later cycles report
	// real differences.
	for (int i = 0; i < 10; i++)
	{
            Hashtable h = new Hashtable();
            h.clear();
        
            ll.computeMeasures(h);
        }


    }

    private void initAll()
    {
        ProtoIfUnauthBinds = new Hashtable();
        ProtoIfBindSecurityErrors = new Hashtable();
        ProtoIfReadOps = new Hashtable();
        ProtoIfAddEntryOps = new Hashtable();
        ProtoIfRemoveEntryOps = new Hashtable();
        ProtoIfModifyEntryOps = new Hashtable();
        ProtoIfSearchOps = new Hashtable();
        ProtoIfChainings = new Hashtable();
        ProtoIfErrors = new Hashtable();
        ProtoIfReplicationUpdatesIn = new Hashtable();
        ProtoIfReplicationUpdatesOut = new Hashtable();
        ProtoIfInBytes = new Hashtable();
        ProtoIfOutBytes = new Hashtable();
    }
    
    private void initPrev()
    {
        prevProtoIfUnauthBinds = new Hashtable();
        prevProtoIfBindSecurityErrors = new Hashtable();
        prevProtoIfReadOps = new Hashtable();
        prevProtoIfAddEntryOps = new Hashtable();
        prevProtoIfRemoveEntryOps = new Hashtable();
        prevProtoIfModifyEntryOps = new Hashtable();
        prevProtoIfSearchOps = new Hashtable();
        prevProtoIfChainings = new Hashtable();
        prevProtoIfErrors = new Hashtable();
        prevProtoIfReplicationUpdatesIn = new Hashtable();
        prevProtoIfReplicationUpdatesOut = new Hashtable();
        prevProtoIfInBytes = new Hashtable();
        prevProtoIfOutBytes = new Hashtable();
    }

    private void discIds()
    {
        // Counts calls modulo maxRediscPeriod: starting at -1, call 1 gives 0 (discover), calls 2
        // to 4 give 1 to 3, and call 5 wraps to 0, so discovery runs on every fourth call.
        rediscCount++;
        if (rediscCount >= maxRediscPeriod)
        {
            rediscCount = 0;
        }

        if (rediscCount == 0)
        {
            //re-discover
            if (runSnmpCmdForOid(id))
            {
                // lhs and rhs are read as parallel arrays, so rhs must have at least lhs.length
                // entries.
                if (lhs != null && lhs.length > 0)
                {
                    //find out if idMap already exits. if yes, re-initialize prev collections since
                    //re-discovery has happened
                    //check if new ids have come up
                    idMap = new Hashtable();
                    int idsRemoved = 0;

                    ArrayList newIds = new ArrayList();

                    {
                        for (int i = 0; i < lhs.length; i++)
                        {
                            idMap.put(lhs[i], rhs[i]); // store the search name to corresponding id mapping
                            newIds.add(rhs[i]);
                        }
                    }

                    // The old and new name lists are treated as the same set only if they have
                    // equal size and each one contains every entry of the other; any difference
                    // sets idsRemoved.
                    if (newIds.size() == idNames.size())
                    {
                        //could be 1-1 mapping
                        for (int j = 0; j < newIds.size(); j++)
                        {
                            String newId = (String)newIds.get(j);
                            if (idNames.contains(newId) == false)
                            {
                                idsRemoved = 1;
                                break;
                            }
                        }

                        if (idsRemoved == 0)
                        {
                            for (int j = 0; j < idNames.size(); j++)
                            {
                                String oldId = (String)idNames.get(j);
                                if (newIds.contains(oldId) == false)
                                {
                                    idsRemoved = 1;
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        idsRemoved = 1;
                    }    
                    if (idsRemoved != 0)
                    {
                        //re-discovery is actually required
                        initPrev();
                    }
                    idNames = newIds;
                    numIds = lhs.length;
                }
                else
                {
                    // A failed or empty walk resets the counter to -1, so the next call tries
                    // discovery again instead of waiting out the period.
                    rediscCount = -1;
                }
            }
            else
            {
                rediscCount = -1;
            }
        }
        
    }

    private double getValue(String valStr)
    {
        // Returns -5 for any string that does not parse, which runCommand treats as no reading.
        double ret = -5;
        try
        {
            ret = Double.parseDouble(valStr);
        }
        catch(Exception e)
        {

        }
        
        return ret;
    }
    
    
    /**
     * Queries the protocol counters and adds one measure per discovered id.
     */
    @Override
    public void computeMeasures(Hashtable configInfo)
    {
        //reinitialize the current collections
        initAll();
        // Discovery must run before the counter walks because numIds and idMap decide whether and
        // for which rows measures are built.
        discIds();

        if (numIds == 0)
        {
            return;
        }
        
        runCommand(protoIfUnauthBinds, ProtoIfUnauthBinds, prevProtoIfUnauthBinds);
        runCommand(protoIfBindSecurityErrors, ProtoIfBindSecurityErrors, prevProtoIfBindSecurityErrors);
        runCommand(protoIfReadOps, ProtoIfReadOps, prevProtoIfReadOps);
        runCommand(protoIfAddEntryOps, ProtoIfAddEntryOps, prevProtoIfAddEntryOps);
        runCommand(protoIfRemoveEntryOps, ProtoIfRemoveEntryOps, prevProtoIfRemoveEntryOps);
        runCommand(protoIfModifyEntryOps, ProtoIfModifyEntryOps, prevProtoIfModifyEntryOps);
        runCommand(protoIfSearchOps, ProtoIfSearchOps, prevProtoIfSearchOps);
        runCommand(protoIfChainings, ProtoIfChainings, prevProtoIfChainings);
        runCommand(protoIfErrors, ProtoIfErrors, prevProtoIfErrors);
        runCommand(protoIfReplicationUpdatesIn, ProtoIfReplicationUpdatesIn, prevProtoIfReplicationUpdatesIn);
        runCommand(protoIfReplicationUpdatesOut, ProtoIfReplicationUpdatesOut, prevProtoIfReplicationUpdatesOut);
        runCommand(protoIfInBytes, ProtoIfInBytes, prevProtoIfInBytes);
        runCommand(protoIfOutBytes, ProtoIfOutBytes, prevProtoIfOutBytes);

        //now build the measures for each idName
        Enumeration e = idMap.keys();
        while (e.hasMoreElements())
        {
            String sidx = (String)e.nextElement();
            String idName = (String)idMap.get(sidx);

            ArrayList vl = new ArrayList();

            // The order of these adds fixes the position of each measure and must stay in step
            // with numMeasures.
            vl.add(new Double(getValueFromTable(ProtoIfUnauthBinds, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfBindSecurityErrors, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfReadOps, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfAddEntryOps, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfRemoveEntryOps, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfModifyEntryOps, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfSearchOps, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfChainings, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfErrors, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfReplicationUpdatesIn, sidx)));
            vl.add(new Double(getValueFromTable(ProtoIfReplicationUpdatesOut, sidx)));
            double inBytes = getValueFromTable(ProtoIfInBytes, sidx);
            double outBytes = getValueFromTable(ProtoIfOutBytes, sidx);

            // The check keeps the -5 marker intact; otherwise, for example, 2048 bytes becomes
            // 2.0.
            if (inBytes >= 0)
            {
                inBytes = inBytes / 1024; // report in KB
            }
            
            if (outBytes >= 0)
            {
                outBytes = outBytes / 1024; // report in KB
            }
            
            vl.add(new Double(inBytes));
            vl.add(new Double(outBytes));

            addNewMeasure(idName, vl);
        }
    }

    public double getValueFromTable(Hashtable tab, String sid)
    {
        // Gives -5 when the table is null or has no entry for the row, as happens when that
        // column's walk failed.
        double ret = -5;
        if (tab != null)
        {
            if (tab.containsKey(sid))
            {
                ret = ((Double)tab.get(sid)).doubleValue();
            }
        }

        return ret;
    }
    
    /**
     * Computes each row's delta against prevColl and stores it in newColl; a failed or empty walk
     * leaves newColl empty, so that counter reads as -5 for every row.
     */
    public void runCommand(String oid, Hashtable newColl, Hashtable prevColl)
    {
        if (runSnmpCmdForOid(oid))
        {
            if (lhs != null && lhs.length > 0)
            {
                for (int i = 0; i < lhs.length; i++)
                {
                    double valueNow = getValue(rhs[i]);
                    // -1 means no earlier reading, which forces the delta to -5 on a row's first
                    // cycle.
                    double valueBefore = -1;

                    if (prevColl.containsKey(lhs[i]))
                    {
                        valueBefore = ((Double)prevColl.get(lhs[i])).doubleValue();
                    }
                    double tmpVal = -5;
                    if (valueNow >= 0 && valueBefore >= 0)
                    {
                        double diff = valueNow - valueBefore;

                        // A drop, such as a reading of 90 after 100, gives -5 rather than a
                        // negative delta; the baseline still moves to 90, so the next reading of
                        // 120 gives 30.
                        if (diff >= 0)
                        {
                            tmpVal = diff;
                        }

                    }

                    // Only valid readings replace the baseline, so one unparseable value does not
                    // erase the last good one.
                    if (valueNow >= 0)
                    {
                        prevColl.put(lhs[i], new Double(valueNow));
                    }
                    
                    newColl.put(lhs[i], new Double(tmpVal));
                }
            }
        }

    }
}
