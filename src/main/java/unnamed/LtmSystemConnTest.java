/*
 * Gathers system performance metrics through the inherited collectMetrics, then reports the list
 * stored under "Connections" for this test's reporting name as its measures. The base class does
 * the collection and supplies the shared totalHash; this class only picks one group from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * info - BigIp System information 
 * 
 * Reports the "Connections" measures collected for the reporting name.
 * 
 */
class LtmSystemConnTest extends LtmSysPerformanceBase {
	
    public LtmSystemConnTest(String[] argV) {
        super(argV);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * collectMetrics must run first because it fills totalHash. A missing or empty entry for
     * reportingName returns without adding any measure, and any exception is printed rather than
     * thrown.
     */
    public void computeMeasures(Hashtable measureHash) {
        try {
        	collectMetrics();
        	Hashtable metricHash = (Hashtable) totalHash.get(reportingName);
            System.out.println(" [LtmSystemConnTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new java.util.Date().toString()+" metricHash::"+metricHash);
        	if(metricHash == null || metricHash.size() ==0)
        		return;
        	   ArrayList measureList = (ArrayList)metricHash.get("Connections");
               System.out.println("LtmSystemConnTest:: measureList"+measureList);
               addNewMeasure(measureList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] _args) {
        String[] args = { "-host", "192.168.10.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
        LtmSystemConnTest obj = new LtmSystemConnTest(_args);
        try {
            obj.computeMeasures(new Hashtable());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
