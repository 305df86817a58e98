/*
 * Reports one status value per fan tray from an SNMP table. The first OID pair gives keys of the
 * form "unit.tray". If that walk is empty, isFirst is cleared so every later call uses the
 * alternate pair, whose keys name the tray alone. getMeasure builds a Hashtable from each walk
 * keyed by row index. The value walk is then looked up by the key walk's indexes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

class F10FanTest extends EgSnmpGenericTest{
    /**
     * This flag chooses the OID pair and the group-name format. Nothing in the class sets it back
     * to true.
     */
    boolean isFirst = true;
    private static final int F10_FAN_MEASURE = 1;

    public F10FanTest(String args[]) {
        super(args);
        snmpPortNo=getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
        setMeasureCount(F10_FAN_MEASURE);
        isNewDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable hint) {
        try {
            String key = "";
            //test oid for f10 fan
            String FanstatusOidkey = "";
            String FanstatusOidValue = "";

            // Both branches can be replaced only by switching isFirst; an empty first walk
            // switches it once and logs an info line.
            if(isFirst){
                FanstatusOidkey = ".1.3.6.1.4.1.6027.3.10.1.2.4.1.1";
                FanstatusOidValue = ".1.3.6.1.4.1.6027.3.10.1.2.4.1.2";
            }else if(!isFirst) {
                FanstatusOidkey = ".1.3.6.1.4.1.6027.3.8.1.2.6.1.1";
                FanstatusOidValue = ".1.3.6.1.4.1.6027.3.8.1.2.6.1.2";
            }

            Hashtable table =getMeasure(FanstatusOidkey);

            // The value walk runs only when the key walk found rows, which saves a request when
            // there is nothing to report.
            if(table == null || table.isEmpty() || table.size()==0)
            {
                if(isFirst){
                    logToErrorFile("Info:",entity + "," + "No data available for Info",targetHost);
                    isFirst = false;
                }

                return;
            }

            String v1 = null;




            Hashtable table1 =getMeasure(FanstatusOidValue);

            // Hashtable key order is not defined, so trays may be reported in any order.
            Iterator iterator =table.keySet().iterator();
            while(iterator.hasNext())
            {
                key =(String)iterator.next();
                v1 = (String)table1.get(key);
                String GroupName = null;
                StringTokenizer st = null;
                // In first mode, key "1.2" gives group "StackUnit-1 ,FanTray-2". A key that does
                // not split into exactly two parts leaves the group null, so no measure is added
                // for it.
                if (isFirst){
                    st = new StringTokenizer(key.trim(),".");
                    if (st.countTokens()==2){
                        String stackUnit =st.nextToken().trim();
                        String FanTray = st.nextToken().trim();
                        GroupName ="StackUnit-"+stackUnit+" "+",FanTray-"+FanTray;
                    }
                }else GroupName ="FanTray-"+key;

                ArrayList<Double> Measurelist=new ArrayList<Double>();
                // v1 is null when the value walk has no row for this key. new Double then throws,
                // and the outer catch ends the loop for the remaining keys.
                Measurelist.add(new Double(v1));                               
                if(GroupName != null && GroupName.trim().length() > 0)        	
                    addNewMeasure(GroupName,Measurelist);
            }

        }
        catch(Exception e)
        {
            logToErrorFile("Error:",entity + "," + "Error occur in compute measure",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Rows whose lhs starts with "." are skipped, and the others are stored under their lhs. A
     * failed walk returns an empty table, and an exception returns the rows stored so far after
     * logging.
     */
    public Hashtable getMeasure(String oidstring)
    {
        boolean flag = runSnmpCmdForOid(oidstring);
        Hashtable measureTable=new Hashtable();
        String measureValue="";
        String oidValue="";
        try
        {
            if(flag)
            {
                for(int i  = 0; i < lhs.length; i++)
                {
                    if(!lhs[i].startsWith("."))
                    {
                        measureTable.put(lhs[i],rhs[i]);

                    }

                }
            }

        }
        catch(Exception e)
        {	logToErrorFile("Error:",entity + "," + "Error occur in get measure",e.toString());
            e.printStackTrace();
        }

        return measureTable;
    }

    public static void main(String as[])
    {

        String s[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
                "-snmpCommunity", "public"};
        new F10FanTest(s).computeMeasures(new Hashtable());
    }
}
