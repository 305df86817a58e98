/*
 * Reads four SNMP tables, each keyed by index, and builds four numeric measures for every index
 * found in the first table. getMeasure turns each walk into an index-to-value table.
 * computeMeasures looks up the same index in the other three tables and replaces missing values
 * with -5. With one index the measures are reported without a descriptor; with more, each gets the
 * descriptor "Unit-<index>".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
class DlkSWCPUTest extends EgSnmpGenericTest
{
    /**
     * Must match the four values added to measureList for each index.
     */
    private static final int DLKSWCPUTEST_MEASURECOUNT = 4;
     public DlkSWCPUTest(String args[])
    {
	super(args);
	snmpPortNo  = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpversion");
	community   = getValueForParam("snmpCommunity");
	setMeasureCount(DLKSWCPUTEST_MEASURECOUNT);
	isNewDynamicInfoTest  = true;
    }

    public void computeMeasures(Hashtable missedIntervals)
    {
        try{
		String measureStr = ".1.3.6.1.4.1.171.10.94.89.89.1.6";

            Hashtable utilHt = getMeasure(measureStr);

            // An empty first table ends the run before the other three tables are queried.
            if((utilHt == null) || (utilHt.isEmpty()) || (utilHt.size() == 0)){
                logToErrorFile("Info:",entity+",Error occur for get info Value", targetHost);
                return;
            }

		measureStr = ".1.3.6.1.4.1.171.10.94.89.89.1.7";
            Hashtable osaHt = getMeasure(measureStr);

		measureStr = ".1.3.6.1.4.1.171.10.94.89.89.1.8";
            Hashtable keepHt = getMeasure(measureStr);

		measureStr = ".1.3.6.1.4.1.171.10.94.89.89.1.9";
            Hashtable yach1kHt = getMeasure(measureStr);


            String utilValue = "";
            String osa_5seconds = "";
            String osa_5minutes = "";
            String osa_1hour = "";

              Enumeration e = utilHt.keys();

              while((e != null) && (e.hasMoreElements()))
              {
                    String slotNumber = "";
                    slotNumber = (String)e.nextElement();
                    if(slotNumber == null || slotNumber.trim().length() == 0){
                        continue;
                    }
                    
                    utilValue = (String)utilHt.get(slotNumber);
                    // getMeasure never returns null, but get returns null for an index absent from
                    // a table. That null becomes -5 below.
                    osa_5seconds = (String)osaHt.get(slotNumber);
                    osa_5minutes = (String)keepHt.get(slotNumber);
                    osa_1hour = (String)yach1kHt.get(slotNumber);

				if((utilValue == null) || (utilValue.trim().length() == 0))
					{
					utilValue = "-5";
				}


				// A first-table value of exactly "2" forces all three following values to -5,
				// whatever was read for them.
				if(utilValue.trim().equals("2")){
					osa_5seconds = "-5";
					osa_5minutes = "-5";
					osa_1hour = "-5";
				}
				
				// "101" is treated the same as a missing value.
				if((osa_5seconds == null) || (osa_5seconds.trim().length() == 0) || osa_5seconds.trim().equals("101")
					)
					{
					osa_5seconds = "-5";
				}

				if((osa_5minutes == null) || (osa_5minutes.trim().length() == 0) || osa_5minutes.trim().equals("101")
					)
					{
					osa_5minutes = "-5";
				}

				if((osa_1hour == null) || (osa_1hour.trim().length() == 0) || osa_1hour.trim().equals("101")
					)
					{
					osa_1hour = "-5";
				}


                    ArrayList measureList = new ArrayList();
                    // new Double throws on text that is not numeric. The outer catch then logs the
                    // error and stops the loop for all remaining indexes.
                    measureList.add(new Double(utilValue));
                    measureList.add(new Double(osa_5seconds));
                    measureList.add(new Double(osa_5minutes));
                    measureList.add(new Double(osa_1hour));

                    // Example: a single index "1" is reported without a descriptor, while indexes
                    // "1" and "2" become "Unit-1" and "Unit-2".
                    if(utilHt.size() == 1){
                        addNewMeasure(measureList);
                        System.out.println(entity+",measureList_1======>"+measureList);
                    }else if(utilHt.size() > 1){
                        if(slotNumber == null || slotNumber.trim().indexOf(".") != -1){// skip indexes that contain a dot
                            continue;
                        }
                        String info ="Unit-"+slotNumber;
                        if(info == null || info.trim().length() <= 0){
                            continue;
                        }
                        System.out.println(entity+",measureList_2======>"+measureList+",info===>"+info);
                        addNewMeasure(info,measureList );
                    }
              }
        }catch(Exception e){
            logToErrorFile("Error:",entity+",Error occur in compute measure",e.toString());e.printStackTrace();
        }
    }

    /**
     * Runs the SNMP walk and pairs the inherited lhs and rhs arrays by position. It skips names
     * that begin with "." and maps every other name to its value. If the command fails or an
     * exception occurs, it returns an empty or partial table, never null.
     */
    public Hashtable getMeasure(String measureValue){
        boolean status = runSnmpCmdForOid(measureValue);
        Hashtable retHt= new Hashtable();
        String  ename = "";
        String  eval = "";

        try{
            if(status){
                for(int i=0;i<lhs.length ;i++){
                    ename = lhs[i];
                    if(ename.startsWith(".")){
                        continue;
                    }else{
                        eval = rhs[i];
                        retHt.put(ename,eval);
                    }
                }//end of for loop
            }
        }catch(Exception e){
            logToErrorFile("Error:",entity+",Error occur in getmeasures",e.toString());e.printStackTrace();
        }
        return retHt;
    }

    /**
     * Runs one collection pass standalone, with the command-line arguments as the test parameters.
     */
    public static void main(String e[]) {
        DlkSWCPUTest run = new DlkSWCPUTest(e);
        Hashtable ht = new Hashtable();
        run.computeMeasures(ht);
    }
}
