/*
 * Configuration-info test that reads three SNMP tables keyed by index and reports one row per
 * index, named by that index's value in the first table. The second table's numeric code is turned
 * into an access-mode word. The third table's value is passed through as text. getMeasure replaces
 * blank values with "-", so every looked-up value is a non-null string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public  class DlkSWFileTest_cf extends EgSnmpGenericTest
{
    private static final int DLKSWFILETEST_MEASURECOUNT = 3;

    public DlkSWFileTest_cf(String[] arg)
    {
        super(arg);
        // Marks this test as reporting configuration information rather than ordinary metrics.
        this.setConfigInfoTestFlag(true);
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community   = getValueForParam("snmpCommunity");
        this.setMeasureCount(DLKSWFILETEST_MEASURECOUNT);
    }

    public static void main(String[] args)
    {
        DlkSWFileTest_cf run= new DlkSWFileTest_cf(args);
        Hashtable missedIntervals = new Hashtable();
        run.computeMeasures(missedIntervals);
    }

    public void computeMeasures(Hashtable missedIntervals)
    {
        try{
            Hashtable coreHt = getMeasure(".1.3.6.1.4.1.171.10.94.89.89.96.2.1.1");
            if((coreHt == null) || (coreHt.isEmpty()) || (coreHt.size() == 0)){
                logToErrorFile("Info:",entity+",No data available for Info",targetHost);
                return;
            }
            Hashtable coreHt2 = getMeasure(".1.3.6.1.4.1.171.10.94.89.89.96.2.1.2");
            Hashtable coreHt3 = getMeasure(".1.3.6.1.4.1.171.10.94.89.89.96.2.1.3");

            Enumeration e = coreHt.keys();
                while((e != null) && (e.hasMoreElements())){
                String feIndex = "";
                feIndex = (String)e.nextElement();
                String disYesNo = (String)coreHt.get(feIndex);
                // An index missing from the second or third table yields "-". Together with
                // getMeasure's blank handling, this keeps avgTime and uptime non-null before they
                // are trimmed.
                String avgTime= coreHt2.containsKey(feIndex) ? (String)coreHt2.get(feIndex) : "-";
                String uptime= coreHt3.containsKey(feIndex) ? (String)coreHt3.get(feIndex) : "-";

                // A first-table value of "-" means the reply was blank, so that index has no
                // descriptor and is skipped.
                if((disYesNo == null) || (disYesNo.trim().length() == 0) || disYesNo.trim().equals("-")){
                    continue;
                }
                // Codes map as "1" to Read, "2" to Write, "3" to ReadWrite and "4" to No
                // ReadWrite. Anything else, including "-", becomes "-".
                if(avgTime.trim().equals("1")){
                    avgTime = "Read";
                }
                else if(avgTime.trim().equals("2"))
                {
                    avgTime = "Write";
                }
                else if(avgTime.trim().equals("3"))
                {
                    avgTime = "ReadWrite";
                }
                else if(avgTime.trim().equals("4"))
                {
                    avgTime = "No ReadWrite";
                }
                else{
                    avgTime="-";
                }
               ArrayList measureList = new ArrayList();
               measureList.add(avgTime);
               measureList.add(uptime);
               System.out.println(entity+",measureList===>"+measureList+",fileName===>"+disYesNo);
               // The first-table value serves as the descriptor, and the two strings are its
               // measures.
               addNewMeasure(disYesNo,measureList);
               }//while end
        }
        catch(Exception e){
            logToErrorFile("Error:",entity+",Error occur in the computeMeasure",e.toString());e.printStackTrace();
        }
    }

    /**
     * Unlike a plain walk, a null or blank value is stored as "-", so the table never holds null
     * or empty values. Names that begin with "." are skipped.
     */
    private Hashtable getMeasure(String measureValue)
    {
        Hashtable retHt= new Hashtable();
        String  ename = null;
        String  eval = null;
        boolean status=runSnmpCmdForOid(measureValue);

        try{
            if(status){
                for(int i=0;i<lhs.length ;i++){
                    ename = lhs[i];
                    if(ename.startsWith(".")){
                        continue;
                    }else{
                        if(rhs[i] != null && rhs[i].trim().length() > 0)
                        {
                            eval = rhs[i];
                        }
                        else
                        {
                            eval = "-";
                        }
                        retHt.put(ename,eval);
                    }
                }//end of for loop
            }
        }catch(Exception e){
            logToErrorFile("Error:",entity+",Error occur in the getMeasures",e.toString());e.printStackTrace();

        }
        return retHt;
    }
 }
