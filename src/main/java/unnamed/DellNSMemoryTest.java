/*
 * Reads a total and a remaining memory value over SNMP, derives the used amount and its
 * percentage, and reports four Doubles as one unnamed list. Each OID is queried first with a
 * trailing dot and again without it when that yields -5. The results are then scaled before
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class DellNSMemoryTest extends EgSnmpGenericTest {

     private static final int DELLNSMEMORYTEST_MEASURECOUNT = 4;

     public DellNSMemoryTest(String argv[]){
        super(argv);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSMEMORYTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
     }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        double totalMemory =0;
        double memoryLeft = 0;
        try {
        	totalMemory = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.2.");
            memoryLeft =   getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.1.");
            
            // retry without the trailing dot when nothing was read
            if (totalMemory == -5.0)
            	totalMemory = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.2");
            if (memoryLeft == -5.0)
            	memoryLeft =   getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.4.1");
            
            double 	memoryLeftPercentage  = -5.0;
            double totalMemoryUsed = -5.0;
            // Derivation needs a positive total and a non-negative remainder; otherwise all four
            // values become -5.
            if(totalMemory>0.0 && memoryLeft >= 0.0){
            	totalMemoryUsed = totalMemory-memoryLeft;
            	// A remainder larger than the total would give a negative used amount, so used and
            	// percentage become -5, while total and remainder are still scaled.
            	if(totalMemoryUsed<0.0){
            		totalMemoryUsed=-5.0;
            		memoryLeftPercentage = -5.0;
            	}else{
	                // The percentage is taken before used is divided by 1024. Example: total 8192
	                // and remaining 2048 give used 6144, percentage round(6144/8192*100) = 75, and
	                // then used round(6144/1024) = 6.
	                memoryLeftPercentage =  Math.round(totalMemoryUsed/totalMemory*100);
	                totalMemoryUsed =  Math.round(totalMemoryUsed/1024);
	            }
            	// Scaling comes last, so in the example total and remainder become 8 and 2.
            	totalMemory = Math.round(totalMemory/1024); memoryLeft = Math.round(memoryLeft/1024);
            }else{
            	totalMemory = -5; memoryLeft = -5; totalMemoryUsed=-5; memoryLeftPercentage = -5.0;
            }
            
            ArrayList dataList = new ArrayList();
            dataList.add(new Double(totalMemory)); dataList.add(new Double(totalMemoryUsed));
            dataList.add(new Double(memoryLeft)); dataList.add(new Double(memoryLeftPercentage));
            
            System.out.println(entity + ",measureList====>" + dataList);
            addNewMeasure(dataList);
        } catch (Exception exception) {
        	logToErrorFile("Error:", entity+",error occur in computeMeasure",  exception.toString());
            exception.printStackTrace();
        }

    }

    /**
     * Parses each value from one walk, keeping the last. A failed walk, an empty result or an
     * unparsable last value gives -5.0, which computeMeasures treats as the signal to retry.
     */
    private double getMeasure(String obj_ID) {
        double measureValue = -5.0;
        boolean snmpWalkStatus = this.runSnmpCmdForOid(obj_ID);
        String snmpValue = "";
        if (snmpWalkStatus == true) {
            for (int i = 0; i < lhs.length; i++) {
                snmpValue = rhs[i];
                try{
                	measureValue = Double.parseDouble(snmpValue);
                }catch(Exception exp){
                	measureValue = -5.0;
                	System.out.println(entity+",Exception occur in getMeasures "+ exp.toString()+",for targetHost-"+targetHost);
                }
            }
        }
        return measureValue;
    }

    public static void main(String args[]) {
        DellNSMemoryTest objMemoryUtil = null;
        objMemoryUtil = new DellNSMemoryTest(args);
        Hashtable hashtable = new Hashtable();
        try {
            objMemoryUtil.computeMeasures(hashtable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
