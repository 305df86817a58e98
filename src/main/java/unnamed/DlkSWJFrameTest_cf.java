/*
 * Reads one SNMP value and reports it as a single text measure with no descriptor. "1" is reported
 * as Enable and "2" as Disable; any other text, including the "-" that getMeasure returns when
 * there is no data, is reported as is. Because getMeasure never returns null, the trim calls in
 * computeMeasures are reached without a null check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DlkSWJFrameTest_cf extends EgSnmpGenericTest
{
    private static final int DLKSWJFRAMETEST_MEASURECOUNT = 1;

    public DlkSWJFrameTest_cf(String[] arg)
    {
        super(arg);
        // Turns the configuration-info flag off for this test.
        this.setConfigInfoTestFlag(false);
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community   = getValueForParam("snmpCommunity");
        this.setMeasureCount(DLKSWJFRAMETEST_MEASURECOUNT);
    }

    public static void main(String[] args)
    {
        DlkSWJFrameTest_cf run = new DlkSWJFrameTest_cf(args);
        Hashtable missedIntervals = new Hashtable();
        run.computeMeasures(missedIntervals);
    }


    public void computeMeasures(Hashtable missedIntervals)
    {
		try{
            String disYesNo = getMeasure(".1.3.6.1.4.1.171.10.94.89.89.91.1");
            if(disYesNo.trim().equals("1")){
               disYesNo = "Enable";
            }
			else if (disYesNo.trim().equals("2")){
				disYesNo= "Disable";
            }
       ArrayList measureList = new ArrayList();
       measureList.add(disYesNo);
       System.out.println(entity+"measureList===>,"+measureList);
       addNewMeasure(measureList);
        }catch(Exception e){
            logToErrorFile("Error:",entity+",error occur in the computeMeasure",e.toString());e.printStackTrace();
        }
    }

    /**
     * Keeps the value of the last walked entry whose name does not begin with ".", with blank
     * values stored as "-". If the command fails or no entry qualifies, eval stays null and is
     * returned as "-".
     */
    private String getMeasure(String measureValue){
        boolean status = runSnmpCmdForOid(measureValue);
        String  ename = null;
        String  eval = null;
        if(status){
            for(int i=0;i<lhs.length ;i++){
                ename = lhs[i];
                if(ename.startsWith(".")){
                    continue;
                }else{
                    if(rhs[i] != null && rhs[i].trim().length() > 0){
                        eval = rhs[i];
                    }else{
                        eval = "-";
                    }
                }
            }//end of for loop
        }
        if(eval == null || eval.trim().length() == 0){
            eval = "-";
            }
        return eval;
    }
}
