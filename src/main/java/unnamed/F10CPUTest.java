/*
 * Reports four SNMP columns for each unit in the table. getMeasure walks each column OID into a
 * Hashtable keyed by the row index. computeMeasures then lines the four tables up by index and
 * reports one group per index named "StackUnit-<index>". Missing values become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class F10CPUTest extends EgSnmpGenericTest{
    private static final int F10_CPU_MEASURE = 4;

    public F10CPUTest(String args[]) {
        super(args);
        snmpPortNo=getValueForParam("snmpPort");
        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
        setMeasureCount(F10_CPU_MEASURE);
        isNewDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable hint) {
        try {
            String key = null;
            //test oid for f10 cpu

            String cpuUtil60secOidkey = ".1.3.6.1.4.1.6027.3.10.1.2.9.1.1";
            String cpuUtil60secOidValue = ".1.3.6.1.4.1.6027.3.10.1.2.9.1.2";

            String cpuUtil10minOidValue = ".1.3.6.1.4.1.6027.3.10.1.2.9.1.3";

            String cpuUtil60minOidValue = ".1.3.6.1.4.1.6027.3.10.1.2.9.1.4";

            // getMeasure always returns a Hashtable, possibly empty, so the later lookups on
            // table1 to table3 never see null.
            Hashtable table =getMeasure(cpuUtil60secOidkey);
            Hashtable table1 =getMeasure(cpuUtil60secOidValue);
            Hashtable table2 =getMeasure(cpuUtil10minOidValue);
            Hashtable table3 =getMeasure(cpuUtil60minOidValue);

            // An empty key column means nothing can be grouped, so the call logs and reports
            // nothing.
            if(table == null || table.isEmpty() || table.size()==0)
            {
                logToErrorFile("Info:",entity + "," + "Request resource is not avilable",targetHost);
                return;
            }
            String v1 = null;
            String v2 = null;
            String v3=null;
            String v4=null;
            // Hashtable key order is not defined, so groups may be reported in any order.
            for(Enumeration e = table.keys(); e != null && e.hasMoreElements();)
            {
                key = null;
                key=(String) e.nextElement();
                // v1 is the key column's own value. v2 to v4 come from the other walks at the same
                // index, so a row missing from one of them falls back to -5.
                v1 = (String)table.get(key);
                v2 = (String)table1.get(key);
                v3 = (String)table2.get(key);
                v4=  (String)table3.get(key);
                

                if(key == null || key.trim().length() == 0)
                    continue;
                String GroupName ="StackUnit-"+key;
                // A blank or missing value becomes "-5" so that new Double parses it. Text that is
                // not numeric still throws, and the outer catch then ends the loop for all
                // remaining keys.
                if(v1 == null || v1.trim().length() == 0)
                    v1 ="-5";
                if(v2 == null || v2.trim().length() == 0)
                    v2 ="-5";
                if(v3 == null || v3.trim().length() == 0)
                    v3="-5";
                if(v4==null||v4.trim().length()==0)
                    v4="-5";
                // The four values are reported in column order: the key column, then the three
                // value columns.
                ArrayList<Double> Measurelist=new ArrayList<Double>();
                Measurelist.add(new Double(v1));
                Measurelist.add(new Double(v2));
                Measurelist.add(new Double(v3));
                Measurelist.add(new Double(v4));
                addNewMeasure(GroupName,Measurelist);
            }

        }
        catch(Exception e)
        {
            logToErrorFile("Error:",entity + "," + "Error occur in compute measure",e.toString());
            e.printStackTrace();
        }
    }
       public Hashtable getMeasure(String oidstring)
    {
        // A failed walk leaves the flag false and returns an empty table.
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
                    // Rows whose lhs starts with "." are skipped, and the rest are stored under
                    // their lhs as the index. A null rhs makes Hashtable.put throw; the catch logs
                    // it, and the rows stored so far are returned.
                    if(!lhs[i].startsWith("."))
                    {
                        measureTable.put(lhs[i],rhs[i]);


                    }

                }
            }

        }
        catch(Exception e)
        {  logToErrorFile("Error:",entity + "," + "Error occur in getmeasure",e.toString());
          e.printStackTrace();
        }

        return measureTable;
    }

    public static void main(String args[])
    {

        String s[] ={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
        new F10CPUTest(s).computeMeasures(new java.util.Hashtable());
    }

}
