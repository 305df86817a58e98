/*
 * Builds per-row measures from parallel SNMP tables, labelling each row with its info value and,
 * where one matches, a member name. computeMeasures fetches the info, probe, state and member-name
 * tables. It first scans the member names for duplicates and the info values for repeats, then
 * uses those two flags to decide how each label is formed. The flags are instance fields, so their
 * values carry over between calls on the same object. getMeasure turns one walk into a
 * key-to-value table from the lhs and rhs arrays that runSnmpCmdForOid fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

class EqlTempStTest extends EgSnmpGenericTest {

    /**
     * Set by computeMeasures to whether any info value repeats; it keeps its previous value,
     * initially true, when the info table is empty.
     */
    boolean  dflag        =  true;
    /**
     * Only ever set to true, so once duplicate member names are seen it stays true for later calls
     * on this instance.
     */
    boolean duplicateMemFlag = false;
    public EqlTempStTest(String args[]) {
        super(args);
        String val = null;
        isDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        val = getValueForParam("debug");
        if (val == null)
            debug = false;
        if (val != null
                && (val.equalsIgnoreCase("true") || val
                        .equalsIgnoreCase("yes")))
            debug = true;
        setMeasureCount(2);

    }

    public void computeMeasures(Hashtable inParams) {

        Hashtable info = getMeasure(".1.3.6.1.4.1.12740.2.1.6.1.2");
        Hashtable probe = getMeasure(".1.3.6.1.4.1.12740.2.1.6.1.3");
        Hashtable state = getMeasure(".1.3.6.1.4.1.12740.2.1.6.1.4");
        Hashtable MemName    =   getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");

        if (debug) {
            System.out.println("[EqlTempStTest]infoTable===>" + info);
            System.out.println("[EqlTempStTest]valueTable===>" + probe);
            System.out.println("[EqlTempStTest]stateTable===>" + state);
        }
        
        
        String key = "";
        // ary collects the member-name row keys used for label lookup, while Memary holds every
        // name seen so that a repeated name can be detected.
        Iterator      i = MemName.keySet().iterator();
        ArrayList     ary  =  new ArrayList();
        ArrayList     Memary  =  new ArrayList();
        while (i.hasNext()) {
            key = (String) i.next();
            String value = (String)MemName.get(key);
            if (!ary.contains(key))
                ary.add(key);
            if(Memary.contains(value))
                duplicateMemFlag = true;
            Memary.add(value);
        }       
        ArrayList      infoary     =  new ArrayList();
        Iterator       infoIter = info.keySet().iterator();
        // Stops at the first repeated info value with dflag true; if no value repeats, dflag ends
        // false.
        while(infoIter.hasNext()){
            String key1 = (String)infoIter.next();
            String infovalue = (String)info.get(key1);
            if(infoary.contains(infovalue)){ 
                dflag = true;
                break;
            }
            else{
                dflag = false;
                infoary.add(infovalue);
            }
        }
        String stts      = "";
        String proberead = "";
        String saddr     = "";
        String serr      = "";
        String suffix    = "";
        String pkey      = "";
        for (Enumeration e = info.keys(); e.hasMoreElements();) {
            ArrayList measureList = new ArrayList();
            String key1   = (String) e.nextElement();
            String infokey = (String)info.get(key1);
            // For a key "5.2.3", oidprefix is "5.2" and oidsuffix is ".3", with the dot kept.
            int oidindex           = key1.lastIndexOf(".");
            String oidprefix       = key1.substring(0, oidindex);
            String oidsuffix       = key1.substring(key1.lastIndexOf("."), key1
                    .length());
            if (!ary.isEmpty() && ary != null) {
                if (ary != null && ary.size() > 0) {
                    String infoval    =  "";
                    // The row suffix is prepended only when both info values and member names
                    // repeat; key "5.2.3" with info "X" then gives ".3_X".
                    if(dflag){
                        if(duplicateMemFlag)
                            infoval = oidsuffix+"_"+infokey;
                        else
                            infoval = infokey;
                    }
                    else
                        infoval = infokey;
                        
                    // A member whose key equals the row key's prefix, or the whole row key,
                    // supplies the name, so member "M" at "5.2" yields "M:X". With no match,
                    // oidsuffix keeps its ".3" form, giving ".3:X".
                    for (int m = 0; m < ary.size(); m++) {
                        pkey = (String) ary.get(m);
                        if (oidprefix.equals(pkey)) {
                            oidsuffix = (String)MemName.get(pkey);
                            break;
                        } else if (key1.equals(pkey)) {
                            oidsuffix = (String)MemName.get(pkey);
                            break;
                        }
                    }
                    infokey = oidsuffix + ":" + infoval;
                }
            } else {
                // Without member names, repeated info values are told apart by the last key
                // component: key "5.2.3" with info "X" becomes "X_3", without the dot.
                if(dflag){
                    String checkDuplicate = key1.substring(key1.lastIndexOf(".")+1,key1.length());
                    infokey = infokey + "_" + checkDuplicate;
                }
            }
            
            
            
            // Probe and state rows are looked up by the same full key as the info row.
            proberead = (String) probe.get(key1);
            serr      = (String) state.get(key1);


            // Missing or blank readings are reported as -5 rather than dropping the row.
            if (proberead == null || proberead.trim().length() <= 0) {
                proberead = "-5";
            }
            if (serr == null || serr.trim().length() <= 0) {
                serr = "-5";
            }

            // Probe value first, state second, matching the two measures set in the constructor.
            Double p = new Double(proberead);
            Double s = new Double(serr);
            measureList.add(p);
            measureList.add(s);

            if (debug) {
                System.out.println("[EqlTempStTest]info===>" + infokey
                        + "     value====>" + measureList);
            }
            addNewMeasure(infokey, measureList);
        }

    }
    public Hashtable getMeasure(String oid) {

        boolean flag = runSnmpCmdForOid(oid);
        Hashtable hashTable = new Hashtable();
        String key = "";
        String value = "";
        if (flag) {
            for (int i = 0; i < lhs.length; i++) {
                // Keys starting with "." are skipped; the rest are the row keys matched across the
                // four tables.
                if(lhs[i].startsWith("."))
                    continue;
                hashTable.put(lhs[i], rhs[i]);

            }
        }
       
        return hashTable;
    }

    public static void main(String args[]) {
        EqlTempStTest test = new EqlTempStTest(args);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }

}
