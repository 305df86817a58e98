/*
 * Reads three single CPU values over SNMP and reports them as one unnamed list of Doubles. Each
 * value comes from its own walk through getMeasure, which yields -5 when nothing numeric was read;
 * any negative reading is also reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class DellNSCPUTest extends EgSnmpGenericTest {

    /**
     * Equals the three Doubles added per poll.
     */
    private static final int DELLNSCPUTEST_MEASURECOUNT = 3;

    public DellNSCPUTest(String argv[]){
        super(argv);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSCPUTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        try
        {
        	double dblCpu1 = this.getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.10");
        	double dblCpu2 = this.getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.11");
        	double dblCpu3 = this.getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.12");

            // Any negative value, including the -5 fallback, is normalised to exactly -5.
            if (dblCpu1 < 0.0)  dblCpu1=-5;
            if (dblCpu2 < 0.0)  dblCpu2=-5;
            if (dblCpu3 < 0.0)  dblCpu3=-5;

            ArrayList dataList = new ArrayList();
            dataList.add(new Double(dblCpu1));
            dataList.add(new Double(dblCpu2));
            dataList.add(new Double(dblCpu3));

            System.out.println(entity + ",measureList====>" + dataList);
		    // No row name is passed; the three values form the single list for this poll.
		    addNewMeasure(dataList);
        } catch (Exception exception)
        {
            logToErrorFile("Error:", entity+",Error occur in computeMeasure",  exception.toString());
            exception.printStackTrace();
        }
    }

    /**
     * Runs one walk and parses each returned value in turn, keeping only the last. A failed walk,
     * an empty result or an unparsable last value leaves -5, and exceptions are printed rather
     * than thrown.
     */
    private double getMeasure(String obj_ID) {
        double measureValue = -5;
    	try{
        	boolean snmpWalkStatus = this.runSnmpCmdForOid(obj_ID);
        	
        	String snmpValue = "";
	        if (snmpWalkStatus == true) {
	            for (int i = 0; i < lhs.length; i++) {
	                snmpValue = rhs[i];
	                try{
	                	measureValue = Double.parseDouble(snmpValue);
	                }catch(Exception exp){
	                	measureValue = -5;
	                	System.out.println(entity+",Exception occur in getMeasures double convertion"+exp.toString() +",for targetHost-"+targetHost);
	                }

	            }
	        }
        }catch(Exception e){
        	System.out.println(entity+",Exception occur in getMeasures "+ e.toString()+",for targetHost-"+targetHost);
        }
        return measureValue;
    }

    public static void main(String args[]) {
        DellNSCPUTest objCpuUtil = new DellNSCPUTest(args);
        Hashtable ht= new Hashtable();
        try {
            objCpuUtil.computeMeasures(ht);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
