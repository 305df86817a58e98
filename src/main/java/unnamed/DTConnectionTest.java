/*
 * Polls one SNMP table of per-connection figures, turns each row into thirteen numbers and
 * reports, for each row, how most of those numbers changed since the previous poll. getMeasure
 * fetches one column per call into a table keyed by row suffix, and computeMeasures joins the
 * columns on that key. It stores the rows in curhash under the index column's value, then compares
 * them with prevhash and passes each result to addNewMeasure. Both tables live on the instance, so
 * meaningful changes appear only when computeMeasures is called again on the same object. The
 * value -5 marks a value that is missing or cannot yet be computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DTConnectionTest extends EgSnmpGenericTest{
    /**
     * Maps the index value read from each row to that row's 13 parsed values. It is cleared and
     * refilled on every poll, so a row that stops appearing is no longer reported.
     */
    public Hashtable curhash = new Hashtable();
    /**
     * Snapshot of curhash from the last poll that found at least one row. It is empty until then,
     * and while it is empty every row is reported as all -5.
     */
    public Hashtable prevhash = new Hashtable();
    /**
     * Thirteen measures per row matches the thirteen values built for each row in computeMeasures.
     * The debug flag becomes false when the parameter is absent and true for "true" or "yes" in
     * any case. Any other value leaves the flag as it was before.
     */
    public DTConnectionTest(String[] args)
    {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(13);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

        String dbg = getValueForParam("debug");

        if(dbg == null){
            debug = false;
        }
        if(dbg != null && (dbg.equalsIgnoreCase("true") || dbg.equalsIgnoreCase("yes"))){
            debug = true;
        }
    }

    /**
     * Runs one poll in two passes: it first rebuilds curhash from fresh SNMP reads, then compares
     * each row with prevhash and reports it. A failed column read gives an empty table, so that
     * column reads -5 for every row. If the index column itself fails, there are no rows, nothing
     * is reported and prevhash is left as it was.
     */
    public void computeMeasures(Hashtable params)
    {
        // The index column drives the row loop. Only keys present here become rows, and a key
        // found only in other columns is ignored.
        Hashtable dtIdxTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.1");
        System.out.println("dtIdxTab=====>" +dtIdxTab);
        Hashtable dtTime = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.3");

        Hashtable dtConnPackets = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.4");
        Hashtable dtConnCpu = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.5");
        Hashtable dtConnWsRam = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.6");
        Hashtable dtConnVmCache = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.7");
        Hashtable dtConnReserved = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.8");
        Hashtable dtConnAvailable = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.9");
        Hashtable dtConnVmAvailable = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.10");
        Hashtable dtConnIntCpu = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.11");
        Hashtable dtConnIntMem = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.12");
        Hashtable dtConnConsolCpu = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.13");
        Hashtable dtConnConsolMem = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.14");
        Hashtable dtConnProcCpu = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.15");

        String key = "";
        String dtIdx = "";
        String dt_Time = "";
        String packet = "";
        String procCpu = "";
        String procRam = "";
        String do_Cpu = "";
        String do_Ram = "";
        String wsRamPer = "";
        String cache_kb = "";
        String reserve = "";
        String available = "";
        String availablevm = "";


        double dt_Time_mis = 0.0;
        this.curhash.clear();
        for(Enumeration e = dtIdxTab.keys(); e.hasMoreElements();)
        {

            key = (String)e.nextElement();
            System.out.println("key is 11111111111111    :  "+key);

            // curhash is keyed by this value, not by the SNMP key. Measure names therefore use it,
            // and two keys that carry the same index value leave only the last one enumerated.
            dtIdx = (String)dtIdxTab.get(key);
            System.out.println("dtIdx:" +dtIdx);

            String connTime = (String)dtTime.get(key);
            dt_Time = connTime;
            System.out.println("dtTime:" +dt_Time);

            // Three cases count as missing: the key is absent from the column (get returns null),
            // the string is empty, or it reads "NULL" in any case.
            if(dt_Time==null || dt_Time.length()==0|| dt_Time.equalsIgnoreCase("NULL"))
            {
                dt_Time_mis = -5;
            }
            else
            {
                // connection time converted from seconds to minutes
                double Time = (Double.parseDouble(dt_Time))/60;
                // Example: 150 seconds gives 2.5, which Math.round turns into 3, and 89 seconds
                // gives about 1.48, which becomes 1. Math.round returns a long, which is stored
                // back as a double.
                dt_Time_mis = Math.round(Time);
            }
            System.out.println("dt_Time_mis===========:" +dt_Time_mis);


            String dat_Packet = (String)dtConnPackets.get(key);
            String do_cpu =  (String)dtConnCpu.get(key);
            String do_ramPer =  (String)dtConnWsRam.get(key);
            String do_vmCache =  (String)dtConnVmCache.get(key);
            String do_resved =  (String)dtConnReserved.get(key);
            String do_available =  (String)dtConnAvailable.get(key);
            String do_avmAvailable =  (String)dtConnVmAvailable.get(key);
            String do_intCpu =  (String)dtConnIntCpu.get(key);
            String do_intMem =  (String)dtConnIntMem.get(key);
            String do_consolCpu =  (String)dtConnConsolCpu.get(key);
            String do_consolMem =  (String)dtConnConsolMem.get(key);
            String do_procCpu =  (String)dtConnProcCpu.get(key);

            // missing values are reported as -5
            if(dat_Packet==null || dat_Packet.length()==0|| dat_Packet.equalsIgnoreCase("NULL"))
            {
                dat_Packet = "-5";
            }
            if(do_cpu==null || do_cpu.length()==0|| do_cpu.equalsIgnoreCase("NULL"))
            {
                do_cpu = "-5";
            }
            if(do_ramPer==null || do_ramPer.length()==0|| do_ramPer.equalsIgnoreCase("NULL"))
            {
                do_ramPer = "-5";
            }
            if(do_vmCache==null || do_vmCache.length()==0|| do_vmCache.equalsIgnoreCase("NULL"))
            {
                do_vmCache = "-5";
            }
            if(do_resved==null || do_resved.length()==0|| do_resved.equalsIgnoreCase("NULL"))
            {
                do_resved = "-5";
            }
            if(do_available==null || do_available.length()==0|| do_available.equalsIgnoreCase("NULL"))
            {
                do_available = "-5";
            }
            if(do_avmAvailable==null || do_avmAvailable.length()==0|| do_avmAvailable.equalsIgnoreCase("NULL"))
            {
                do_avmAvailable = "-5";
            }
            if(do_intCpu==null || do_intCpu.length()==0|| do_intCpu.equalsIgnoreCase("NULL"))
            {
                do_intCpu = "-5";
            }
            if(do_intMem==null || do_intMem.length()==0|| do_intMem.equalsIgnoreCase("NULL"))
            {
                do_intMem = "-5";
            }
            if(do_consolCpu==null || do_consolCpu.length()==0|| do_consolCpu.equalsIgnoreCase("NULL"))
            {
                do_consolCpu = "-5";
            }
            if(do_consolMem==null || do_consolMem.length()==0|| do_consolMem.equalsIgnoreCase("NULL"))
            {
                do_consolMem = "-5";
            }
            if(do_procCpu==null || do_procCpu.length()==0|| do_procCpu.equalsIgnoreCase("NULL"))
            {
                do_procCpu = "-5";
            }
            // Positions are fixed: 0 is the time in minutes, 1 is the packets column, and 2 to 12
            // follow the column order above. The second pass reads by these positions, so
            // reordering this list means changing that pass as well. new Double(String) throws
            // NumberFormatException on text that is not a number, which ends the poll before
            // prevhash is replaced.
            ArrayList rowValues = new ArrayList();
            rowValues.add(new Double(dt_Time_mis));
            rowValues.add(new Double(dat_Packet));
            rowValues.add(new Double(do_cpu));
            rowValues.add(new Double(do_ramPer));
            rowValues.add(new Double(do_vmCache));
            rowValues.add(new Double(do_resved));
            rowValues.add(new Double(do_available));
            rowValues.add(new Double(do_avmAvailable));
            rowValues.add(new Double(do_intCpu));
            rowValues.add(new Double(do_intMem));
            rowValues.add(new Double(do_consolCpu));
            rowValues.add(new Double(do_consolMem));
            rowValues.add(new Double(do_procCpu));

            this.curhash.put(dtIdx, rowValues);
            if (debug) {
                System.out.println("[DTConnectionTest] key is     :  " + dtIdx + "  value   :  " + rowValues);
                System.out.println("[DTConnectiontest] Current Hash " +curhash);
            }
        }

        // prevhash is replaced only inside this block, so a poll that finds no rows keeps the
        // older snapshot for the next comparison.
        if ((this.curhash != null) && (this.curhash.size() > 0))
        {
            for(Enumeration e = this.curhash.keys(); e.hasMoreElements();)
            {
                String key1 = (String)e.nextElement();
                if (debug) {
                    System.out.println("[DTConnectionTest ]key1  is " +key1);
                }

                // The emptiness test covers the whole snapshot, not each row. Once any poll has
                // stored rows, a row missing from the previous snapshot gets a null paclist, and
                // nothing is reported for it until the following poll.
                if ((this.prevhash != null) && (this.prevhash.size() > 0)) {
                    // report differences against the previous poll
                    ArrayList measures = new ArrayList();
                    ArrayList paclist = (ArrayList)this.prevhash.get(key1);
                    ArrayList curlist = (ArrayList)this.curhash.get(key1);
                    if (debug) {
                        System.out.println("[DTConnectionTest] Pervious Hash list" + paclist);
                        System.out.println("[DTConnectionTest] Current Hash list" +curlist );
                    }
                    if ((paclist != null) && (curlist != null))
                    {
                        // Each change starts at -5 and keeps it unless both the current and the
                        // previous values are at least 0. A -5 placeholder or any negative reading
                        // on either side therefore gives -5 instead of a difference. Example:
                        // current 40 and previous 25 give 15, while current 40 and previous -5
                        // give -5.
                        double vconncpu = -5.0D;
                        double vconnwspr = -5.0D;
                        double vconncachp = -5.0D;
                        double vconnres = -5.0D;
                        double vconnva = -5.0D;
                        double vconnvmavai = -5.0D;
                        double vconncpua = -5.0D;
                        double vconnwsra = -5.0D;
                        double vconncpuc = -5.0D;
                        double vconnwsrac = -5.0D;
                        double vconncpup = -5.0D;
                        // Positions 0 and 1 (time and packets) are reported as current values, not
                        // as differences, so the previous list is never read at these positions.
                        double time = (Double)curlist.get(0);
                        double connpc = (Double)curlist.get(1);

                        double conncpuc = (Double)curlist.get(2);
                        double conncpup = (Double)paclist.get(2);
                        if ((conncpuc >= 0.0D) && (conncpup >= 0.0D)) {
                            vconncpu = conncpuc - conncpup;
                        }
                        double connwspc = (Double)curlist.get(3);
                        double connwspp = (Double)paclist.get(3);
                        if ((connwspc >= 0.0D) && (connwspp >= 0.0D)) {
                            vconnwspr = connwspc - connwspp;
                        }
                        double connvchp = (Double)curlist.get(4);
                        double connvchkc = (Double)paclist.get(4);
                        if ((connvchp >= 0.0D) && (connvchkc >= 0.0D)) {
                            vconncachp = connvchp - connvchkc;
                        }
                        double connresc = (Double)curlist.get(5);
                        double connrespr = (Double)paclist.get(5);
                        if ((connresc >= 0.0D) && (connrespr >= 0.0D)) {
                            vconnres = connresc - connrespr;
                        }
                        double connvavaic = (Double)curlist.get(6);
                        double connvavaip = (Double)paclist.get(6);
                        if ((connvavaic >= 0.0D) && (connvavaip >= 0.0D)) {
                            // Positions 6, 7, 9 and 11 have their difference divided by 1024:
                            // current 3072 and previous 1024 give 2.0. The difference is not
                            // limited to positive values, so a reading lower than last time comes
                            // out negative; 1024 against 3072 gives -2.0.
                            vconnva = (connvavaic - connvavaip) / 1024.0D;
                        }
                        double connavavc = (Double)curlist.get(7);
                        double connavavp = (Double)paclist.get(7);
                        if ((connavavc >= 0.0D) && (connavavp >= 0.0D)) {
                            vconnvmavai = (connavavc - connavavp) / 1024.0D;
                        }
                        double connintcpv = (Double)curlist.get(8);
                        double connintcpvc = (Double)paclist.get(8);
                        if ((connintcpv >= 0.0D) && (connintcpvc >= 0.0D)) {
                            vconncpua = connintcpv - connintcpvc;
                        }
                        double connintrmv = (Double)curlist.get(9);
                        double connintrmvc = (Double)paclist.get(9);
                        if ((connintrmv >= 0.0D) && (connintrmvc >= 0.0D)) {
                            vconnwsra = (connintrmv - connintrmvc) / 1024.0D;
                        }
                        double connconsc = (Double)curlist.get(10);
                        double connconscc = (Double)paclist.get(10);
                        if ((connconsc >= 0.0D) && (connconscc >= 0.0D)) {
                            vconncpuc = connconsc - connconscc;
                        }
                        double connconscmoc = (Double)curlist.get(11);
                        double connconsccmoc = (Double)paclist.get(11);
                        if ((connconscmoc >= 0.0D) && (connconsccmoc >= 0.0D)) {
                            vconnwsrac = (connconscmoc - connconsccmoc) / 1024.0D;
                        }
                        double connprocc = (Double)curlist.get(12);
                        double connproccc = (Double)paclist.get(12);
                        if ((connprocc >= 0.0D) && (connproccc >= 0.0D)) {
                            vconncpup = connprocc - connproccc;
                        }
                        measures.add(new Double(time));
                        measures.add(new Double(connpc));
                        measures.add(new Double(vconncpu));
                        measures.add(new Double(vconnwspr));
                        measures.add(new Double(vconncachp));
                        measures.add(new Double(vconnres));
                        measures.add(new Double(vconnva));
                        measures.add(new Double(vconnvmavai));
                        measures.add(new Double(vconncpua));
                        measures.add(new Double(vconnwsra));
                        measures.add(new Double(vconncpuc));
                        measures.add(new Double(vconnwsrac));
                        measures.add(new Double(vconncpup));

                        // The name is built from the index value, so a row whose index column read
                        // "7" is reported as "Conn_7".
                        String name = "Conn_" + key1;
                        if (debug) {
                            System.out.println("[DTConnectionTest Measure] key1====>"+key1+" "+"value1===>"+measures);
                        }
                        addNewMeasure(name, measures);
                    }
                }
                else
                {
                    // first poll: no previous values to compare against
                    ArrayList measures = new ArrayList();

                    // Thirteen -5 values, one for each of the thirteen measures set in the
                    // constructor.
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));
                    measures.add(new Double(-5.0D));

                    String name = "Conn_" + key1;
                    if (debug) {
                        System.out.println("[DTConnectionTest Else Measure] key==>" +key1+"\t"+"value====>"+measures);
                    }
                    addNewMeasure(name, measures);
                }
            }
            // Hashtable.clone copies only the table, so the snapshot shares its row lists with
            // curhash. This works because each poll puts new lists and never changes old ones, and
            // clearing curhash on the next poll leaves the snapshot's entries in place.
            this.prevhash = ((Hashtable)this.curhash.clone());
        }
    }


    /**
     * Runs one SNMP command for the given OID. If it reports success, it walks the inherited
     * arrays lhs and rhs in step and keeps each pair whose left entry does not start with ".". A
     * repeated left entry keeps the last value seen. On failure the table comes back empty, and
     * the returned table is never null.
     */
    public Hashtable getMeasure(String oid)
    {
        String key = "";
        String value = "";
        Hashtable h = new Hashtable();
        boolean status = runSnmpCmdForOid(oid);
        if (status)
        {
            for (int i = 0; i < lhs.length; i++)
            {
                if (!lhs[i].startsWith("."))
                {
                    key = lhs[i];
                    value = rhs[i];
                    h.put(key, value);
                }
            }

        }
        return h;
    }

    /**
     * Builds a fixed argument list and runs a single poll. Because prevhash starts empty, every
     * row found is reported with all thirteen values set to -5.
     */
    public static void main(String args[])
    {
        String argArray[] = { "-host", "192.168.8.30", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public" };
        DTConnectionTest DT = new DTConnectionTest(argArray);
        DT.computeMeasures(new Hashtable());
    }

}
