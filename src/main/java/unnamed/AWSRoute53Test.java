/*
 * Reports Route 53 health-check metrics read from the monitoring namespace "AWS/Route53", filtered
 * by the HealthCheckId dimension. A static table names the metrics and their statistic, and the
 * constructor registers it through setTestMetrics. computeMeasures walks a three-level table from
 * getAWSMonitor, going from key id to inner key to metric name to value, and emits one row per
 * inner key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class  AWSRoute53Test extends AWSEc2CloudBase{

	private String nameSpace = "AWS/Route53";
	private static Hashtable measureType=null;
	private String filterName = "HealthCheckId";
	private String serviceName ="Route53" ;

	
	static{
		//HealthCheckPercentageHealthy HealthCheckStatus
		if(measureType == null){
			// Each metric maps to the statistic fetched for it. Both use "Average".
			measureType= new Hashtable();
			measureType.put("HealthCheckStatus","Average");
			measureType.put("HealthCheckPercentageHealthy","Average");

		}
	}
	
	public AWSRoute53Test(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace,serviceName,measureType,filterName);
	}

	
	@Override
	public void computeMeasures(Hashtable collectedInfo) {
		
		Hashtable monitorData = getAWSMonitor();
		if(monitorData == null || monitorData.size() ==0){
			System.out.println(reportingName+" [AWSRoute53Test] value : "+monitorData);
			return;
		}
		
		if(monitorData != null && monitorData.size() >0){	
			Enumeration keys = monitorData.keys();
			while(keys.hasMoreElements()) {
				String keyId = (String)keys.nextElement();
				// Each value is itself a table from an inner key to that entry's metric values.
				Hashtable<String,Hashtable<String,Double>> store = (Hashtable<String,Hashtable<String,Double>>)(monitorData.get(keyId));
				if(store == null){
					// A null inner table ends the whole run here, so any later keys are not
					// reported.
					return;
				}
				Enumeration e = store.keys();
				String httpsStatus ="";
				String measureid ="";
				while(e.hasMoreElements()){
					String keysfound = (String)e.nextElement();
					// The measure id is "keyId:innerKey". An empty inner key leaves the id from
					// the previous pass, which starts as "".
					if(keyId !=null && (! keysfound.equalsIgnoreCase(""))){
						measureid =keyId +":"+keysfound;
					}	
					measureid =measureid.trim();
					double health_status = -5;
					double health_per = -5;		
					double healthycount =-5;
					double ConnectionTime = -5;
					double SSLHandshakeTime = -5;
					double TimeToFirstByte =-5;
					
					Hashtable<String,Double> metric = store.get(keysfound);
					if(metric == null || metric.size() ==0){
						continue;
					}
					Enumeration metricsValue = metric.keys();
					while(metricsValue.hasMoreElements()){
						// Each metric defaults to -5 when its value is missing.
						double value = -5;
						String namespace = (String)(metricsValue.nextElement());
						if(namespace == null)
							continue;
						Double dblValue = metric.get(namespace);
						if(dblValue !=null)
							value = dblValue.doubleValue();
						if(namespace.equalsIgnoreCase("HealthCheckStatus")){
						
							health_status = value;
							
						}else if(namespace.equalsIgnoreCase("HealthCheckPercentageHealthy")){
							
							health_per = value;
							
						}else if(namespace.equalsIgnoreCase("ChildHealthCheckHealthyCount")){
							healthycount = value;
						}else if(namespace.equalsIgnoreCase("ConnectionTime")){
							// Non-negative timing values are divided by 1000, so 250 becomes 0.25.
							// Negative values leave -5.
							if(value >= 0)
								ConnectionTime = value/(double)1000;
						}else if(namespace.equalsIgnoreCase("SSLHandshakeTime")){
							if(value >= 0)
								SSLHandshakeTime = value/(double)1000;
						}else if(namespace.equalsIgnoreCase("TimeToFirstByte")){
							if(value >= 0)
								TimeToFirstByte = value/(double)1000;
						}
					}
					// Row order is status, then percentage healthy. The next four columns are
					// always sent as -5.
					ArrayList values = new ArrayList();		
					values.add(new Double(health_status));			
					values.add(new Double(health_per));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					values.add(new Double(-5));
					addNewMeasure(measureid,values);
				}
				
			}	
		}
		
	}
	
	public static void main(String[] args) {
		AWSRoute53Test test = new AWSRoute53Test(args);
		test.computeMeasures(new Hashtable());
		
	}
}
