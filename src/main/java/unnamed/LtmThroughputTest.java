/*
 * Collects system performance metrics through the inherited collectMetrics and reports one measure
 * list for the reporting name. The list holds the "Service" values, then the "HTTP" values, then
 * the "SSL" values. The base class supplies totalHash; computeMeasures only merges three of its
 * groups, and each measure's position depends on that merge order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * info - BigIp System information 
 * 
 * 			Reports the "Service" measures followed by the HTTP and SSL measures.
 * 
 */
class LtmThroughputTest extends LtmSysPerformanceBase {

	Hashtable ddHash = new Hashtable();
	
    public LtmThroughputTest(String[] argV) {
        super(argV);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable measureHash) {
        try {

        	collectMetrics();
        	Hashtable metricHash = (Hashtable) totalHash.get(reportingName);
            System.out.println(" [LtmThroughputTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new java.util.Date().toString()+" metricHash::"+metricHash);
        	if(metricHash == null || metricHash.size() ==0)
        		return;
        	   // The HTTP and SSL values are appended to the Service list object itself. For
        	   // example, Service [a, b], HTTP [c] and SSL [d, e] give [a, b, c, d, e]. If the
        	   // HTTP or SSL group is absent, its size() call throws, the catch prints the trace,
        	   // and no measure is added.
        	   ArrayList measureList = (ArrayList)metricHash.get("Service");
        	   ArrayList httpList = (ArrayList)metricHash.get("HTTP");
        	   ArrayList sslList = (ArrayList)metricHash.get("SSL");
        	   double ii = 0.0;
        	   	for(int i=0;i<httpList.size();i++){
        	   		ii = ((Double)httpList.get(i)).doubleValue();
        	   		measureList.add(new Double(ii));
        	   	}
        	   	for(int j=0;j<sslList.size();j++){
        	   		ii = ((Double)sslList.get(j)).doubleValue();
        	   		measureList.add(new Double(ii));
        	   	}     	   	 
               System.err.println("LtmThroughputTest measureList "+measureList);
               addNewMeasure(measureList);
        } catch (Exception e) {
            e.printStackTrace();
        }
         
    }

	private double getDoubleValue(String val) {
		double d = -5.0d;
		try {
			d = Double.parseDouble(val);
		} catch (Exception e) {
			System.out.println("Exception in getDoubleValueMethod:" + e);
			d = -5.0d;
		}
		return d;
	}




    public static void main(String[] _args) {
        String[] args = { "-host", "192.168.10.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
        LtmThroughputTest obj = new LtmThroughputTest(_args);
        try {
            obj.computeMeasures(new Hashtable());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
