/*
 * Reads CloudWatch averages for the "AWS/ECS" namespace and reports CPU and memory utilization for
 * each entry. The constructor passes the namespace, service name, metric table and filter name to
 * the inherited setTestMetrics. computeMeasures then walks the nested result of getAWSMonitor
 * (region, then entry name, then metric name) and hands each entry's two values to addNewMeasure.
 * A missing or null metric is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class AWSRegionECSTest extends AWSEc2RegionBase {

	private String nameSpace = "AWS/ECS";
	/**
	 * Maps each requested metric to its statistic. It is shared by all instances and filled once
	 * when the class loads.
	 */
	private static Hashtable measureType = null;
	private String filterName = "";
	private String serviceName = "ECS";
	private String excldRegion = "";
	
	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("CPUUtilization", "Average");
			measureType.put("MemoryUtilization", "Average");
		}
	}

	public AWSRegionECSTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;		
		// Read before setTestMetrics, which receives it along with the namespace and metric table.
		filterName = getValueForParam("ECS_filter_Name");
		
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		
	}
	
	@Override
	public void computeMeasures(Hashtable ht_param) {
		Hashtable ht_finalMetricValue = null;

		ht_finalMetricValue = getAWSMonitor();

		if (ht_finalMetricValue == null || ht_finalMetricValue.size() == 0) {
			return;
		}
		
		if (ht_finalMetricValue != null && ht_finalMetricValue.size() > 0) {
			Enumeration enm_rptNms = ht_finalMetricValue.keys();
			while (enm_rptNms.hasMoreElements()) {
				String rptNms = (String) enm_rptNms.nextElement();
				Hashtable ht_rawData = (Hashtable) ht_finalMetricValue.get(rptNms);
				// A null entry ends the whole method, so regions enumerated after it are not
				// reported either.
				if (ht_rawData == null)
					return;
								
				Enumeration enm = ht_rawData.keys();
				String tmp_qrepName = "";
				 
				while (enm.hasMoreElements()) {
					String qrepName = "";
					tmp_qrepName = "";
					String str_qReportName = (String) enm.nextElement();
					if (str_qReportName != null) {
						int idx = str_qReportName.indexOf(":");
						if (idx != -1) {
							// "a:b" is reported as "b:a"
							StringTokenizer tokens = new StringTokenizer(str_qReportName, ":");
							// A key such as "a:b:c" splits into three tokens, so qrepName stays
							// empty and tmp_qrepName stays empty too.
							if (tokens.countTokens() == 2) {
								String token1 = tokens.nextToken();
								String token2 = tokens.nextToken();
								qrepName = token2 + ":" + token1;								
							}
						} else {
							qrepName = str_qReportName;
						}
					}
					if (rptNms != null && !qrepName.equalsIgnoreCase("")) {
						// The measure is added under tmp_qrepName, which carries the region prefix.
						tmp_qrepName = rptNms + ":" + qrepName;
					}					
					tmp_qrepName = tmp_qrepName.trim();

					// assign -5 as default to all the metrics
					double cpuUtil = -5.0;
					double memUtil = -5.0;					
					Hashtable ht_metrics = (Hashtable) ht_rawData.get(str_qReportName);
					// An entry with no metrics adds no measure at all.
					if (ht_metrics != null && ht_metrics.size() != 0) {
						Enumeration enm_metrics = ht_metrics.keys();
						while (enm_metrics.hasMoreElements()) {
							double val = -5.0;
							String metricName = (String) enm_metrics.nextElement();
							if (metricName == null)
								continue;
													
							Double meanValue = (Double) ht_metrics.get(metricName);
							if (meanValue != null)
								val = meanValue.doubleValue();	
							if (metricName.equalsIgnoreCase("CPUUtilization")  ) {
								cpuUtil = val;
							}
							else if (metricName.equalsIgnoreCase("MemoryUtilization")  ) {
								memUtil = val;
							}							
						}
						

						// CPU comes first, then memory. For CPUUtilization 42.5 with no memory
						// value, the list is [42.5, -5.0].
						ArrayList al_tmp = new ArrayList();
						
						al_tmp.add(new Double(cpuUtil));
						al_tmp.add(new Double(memUtil)); 
				
						addNewMeasure(tmp_qrepName, al_tmp);							
						
					}
				}
			}
		}
	}
	
	/**
	 * Runs one poll with the command-line arguments; computeMeasures does not read the empty
	 * parameter table.
	 */
	public static void main(String args[]) {

		Hashtable ht_param = new Hashtable();
		AWSRegionECSTest obj_astp = new AWSRegionECSTest(args);

		obj_astp.computeMeasures(ht_param);

	}
}
