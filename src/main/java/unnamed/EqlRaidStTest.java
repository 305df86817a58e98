/*
 * Reads per-group status and spare values from an SNMP agent and reports two measures per group,
 * keyed by the group name. computeMeasures first walks the name table. If that walk yields
 * nothing, it reports one unindexed reading of each value. Otherwise it fetches the status and
 * spare tables and joins them to the names by their shared row key. getMeasure1 turns one walk
 * into a key-to-value table, and getMeasure collapses a walk into one number; both read the lhs
 * and rhs arrays that runSnmpCmdForOid fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EqlRaidStTest extends EgSnmpGenericTest {

    public EqlRaidStTest(String args[]) {
        super(args);
        String val = null;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        // Only null sets debug to false and only "true" or "yes" (any case) set it to true; any
        // other value leaves debug as it was.
        val = getValueForParam("debug");
        if (val == null)
            debug = false;
        if (val != null
                && (val.equalsIgnoreCase("true") || val
                        .equalsIgnoreCase("yes")))
            debug = true;
        // Each reported row carries two values, status first and spare second, matching the order
        // the lists are built below.
        setMeasureCount(2);

    }

    public void computeMeasures(Hashtable inParams) {

        Hashtable raidGroupName = getMeasure1(".1.3.6.1.4.1.12740.2.1.1.1.9");
        double status = 0.0;
        ArrayList measureList = new ArrayList();
        // no RAID group names: report a single, non-indexed status
        if(raidGroupName ==null || raidGroupName.size()<=0){
        	status = getMeasure(".1.3.6.1.4.1.12740.2.1.13.1.1");
        	// A status of 5 is reported as 0, here and in the per-row loop below.
        	if(status==5)
        		status = 0;
        	double spare = getMeasure(".1.3.6.1.4.1.12740.2.1.13.1.4");
        	Double val = new Double(status);
        	Double spareval = new Double(spare);
        	measureList.add(val);
        	measureList.add(spareval);
        	addNewMeasure( measureList);
        	return;
        }
        // Both tables are keyed like the name table, so a name's row key finds its status and
        // spare entries; a key absent from either table yields null.
        Hashtable raidStatus = getMeasure1(".1.3.6.1.4.1.12740.2.1.13.1.1");
        Hashtable spares = getMeasure1(".1.3.6.1.4.1.12740.2.1.13.1.4");
        String key = "";
        String name = "";
        String stts = "";
        String spr = "";
        for (Enumeration e = raidGroupName.keys(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            name = (String)raidGroupName.get(key);
            stts = (String) raidStatus.get(key);
            spr = (String) spares.get(key);
            
            // Missing or blank readings become -5, so a row is still reported when one of its
            // values is absent.
            if (stts == null || stts.trim().length() <= 0) {
                stts = "-5";
            }
            if (spr == null || spr.trim().length() <= 0) {
                spr = "-5";
            }
            if(stts.equals("5"))
            	stts = "0";
               
            ArrayList measureList1 = new ArrayList();
            Double sts = new Double(stts);
            Double sprt = new Double(spr);
            measureList1.add(sts);
            measureList1.add(sprt);
          

            if (debug) {
                System.out.println("[EqlRaidStTest]raidStatus=======>"
                        + raidStatus);
                System.out.println("[EqlRaidStTest]spares=======>"
                        + spares);
                System.out.println("[EqlRaidStTest]measureList=======>"
                        + measureList1);
            }
            addNewMeasure(name, measureList1);
        }

    }
    
    
    public Hashtable getMeasure1(String oid) {

        boolean flag =  runSnmpCmdForOid(oid);
        Hashtable hashTable = new Hashtable();
        String key = "";
        String value = "";
        if (flag) {
            for (int i = 0; i < lhs.length; i++) {
                String subNames = lhs[i];
                // Keys beginning with "." are skipped; the remaining keys are the ones
                // computeMeasures matches across the name, status and spare tables.
                if(subNames.startsWith("."))
                	continue;
                hashTable.put(lhs[i], rhs[i]);
            }
        }
        return hashTable;
    }

    /**
     * Returns the parsed value of the last row of the walk, since each row overwrites the previous
     * one; a failed command, an empty walk or an unparsable last row gives -5.
     */
    public double getMeasure(String oid) {
        boolean flag = runSnmpCmdForOid(oid);
        String stts = "";
        double value = -5;

        if (flag) {
            for (int i = 0; i < lhs.length; i++) {
                stts = rhs[i];
                try {

                    value = Double.parseDouble(stts);
                } catch (Exception e) {
                    value = -5;
                }

            }
        }

        return value;
    }

    public static void main(String args[]) {
        EqlRaidStTest test = new EqlRaidStTest(args);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }

}
