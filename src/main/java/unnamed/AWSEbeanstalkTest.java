/*
 * Collects Elastic Beanstalk metrics from the AWS monitor data and reports them as one measure row
 * per entity. A static table maps each of the 32 metric names to the "Average" statistic. The
 * constructor hands that table, the "AWS/ElasticBeanstalk" namespace and a filter parameter to
 * setTestMetrics. computeMeasures walks the nested tables returned by getAWSMonitor: group, then
 * entity, then metric name to Double. For each entity it fills a fixed-order list of 32 values,
 * using -5 for anything missing, and passes it to addNewMeasure under a "group:entity" key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEbeanstalkTest extends AWSEc2CloudBase {
	/**
	 * Namespace passed to setTestMetrics together with the metric table, service name and filter.
	 */
	private String nameSpace = "AWS/ElasticBeanstalk";
	/**
	 * Maps each metric name to a statistic and is shared by all instances. The static block fills
	 * it when the class loads, so it is already populated when the constructor passes it on.
	 */
	private static Hashtable measureType = null;
	/**
	 * Read from the Beanstalk_filter_Name parameter in the constructor, and empty until then.
	 */
	private String filterName = "";
	private String serviceName = "ElasticBeanstalk";
	
	public AWSEbeanstalkTest(String[] args) {
		super(args);
		isNewDynamicInfoTest=true;
		// The filter must be read before setTestMetrics is called, or an empty filter would be
		// registered.
		filterName = getValueForParam("Beanstalk_filter_Name");
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	static{
		// Every entry asks for the Average statistic. The keys must match the names compared in
		// computeMeasures, including the dotted P99.9 name.
		if (measureType == null){
			measureType = new Hashtable();
			measureType.put("ApplicationRequestsTotal", "Average");
			measureType.put("ApplicationRequests2xx", "Average");
			measureType.put("ApplicationRequests3xx", "Average");
			measureType.put("ApplicationRequests4xx", "Average");
			measureType.put("ApplicationRequests5xx", "Average");
			measureType.put("ApplicationLatencyP10", "Average");
			measureType.put("ApplicationLatencyP50", "Average");
			measureType.put("ApplicationLatencyP75", "Average");
			measureType.put("ApplicationLatencyP85", "Average");
			measureType.put("ApplicationLatencyP90", "Average");
			measureType.put("ApplicationLatencyP95", "Average");
			measureType.put("ApplicationLatencyP99", "Average");
			measureType.put("ApplicationLatencyP99.9", "Average");
			measureType.put("EnvironmentHealth", "Average");
			measureType.put("InstancesOk", "Average");
			measureType.put("InstancesPending", "Average");
			measureType.put("InstancesInfo", "Average");
			measureType.put("InstancesUnknown", "Average");
			measureType.put("InstancesNoData", "Average");
			measureType.put("InstancesWarning", "Average");
			measureType.put("InstancesDegraded", "Average");
			measureType.put("InstancesSevere", "Average");
			measureType.put("LoadAverage1min", "Average");
			measureType.put("InstanceHealth", "Average");
			measureType.put("RootFilesystemUtil", "Average");
			measureType.put("CPUIrq", "Average");			
			measureType.put("CPUUser", "Average");
			measureType.put("CPUIdle", "Average");
			measureType.put("CPUSystem", "Average");
			measureType.put("CPUSoftirq", "Average");
			measureType.put("CPUIowait", "Average");
			measureType.put("CPUNice", "Average");
		}
	}	

	/**
	 * Each named entity in each group yields one addNewMeasure call with 32 values. An entity with
	 * no metrics yields none, and a group whose entity table is null ends the method.
	 */
	public void computeMeasures(Hashtable dt1) {
		Hashtable dt = getAWSMonitor();
		
		if(dt != null && dt.size() != 0){
			if (dt != null && dt.size() > 0){
				Enumeration keys = dt.keys();
				while (keys.hasMoreElements()){
					// get metric group
					String group = (String)keys.nextElement();
					// get entity id
					Hashtable groupDT = (Hashtable)dt.get(group);
					// This returns rather than continues, so any groups not yet enumerated are not
					// reported in this pass.
					if (groupDT == null)
						return;
					Enumeration keys_groupDT = groupDT.keys();
					// key carries over to the next entity when its name is empty
					String key = "";
					while (keys_groupDT.hasMoreElements()){
						String sname = (String)keys_groupDT.nextElement();
											
						// For example, group "prod" and entity "web-env" give the key
						// "prod:web-env". An empty entity name keeps the previous entity's key, or
						// "" if it is the first in its group.
						if(group!= null){
							if(!sname.equalsIgnoreCase("")){
								key = group + ":" + sname;			
							}
						}
						// Only outer whitespace is removed, so " prod:web-env " becomes
						// "prod:web-env" while inner spaces stay.
						key = key.trim();
			
						// -5 is reported for any metric absent from the entity's table. Every
						// entity starts from these defaults, so no value leaks from the previous
						// entity.
						double ApplicationRequestsTotal = -5;
						double ApplicationRequests2xx = -5;
						double ApplicationRequests3xx = -5;
						double ApplicationRequests4xx = -5;
						double ApplicationRequests5xx = -5;
						double ApplicationLatencyP10 = -5;
						double ApplicationLatencyP50 = -5;
						double ApplicationLatencyP75 = -5;
						double ApplicationLatencyP85 = -5;
						double ApplicationLatencyP90 = -5;
						double ApplicationLatencyP95 = -5;
						double ApplicationLatencyP99 = -5;
						double ApplicationLatencyP99_9 = -5;
						double EnvironmentHealth = -5;
						double InstancesOk = -5;
						double InstancesPending = -5;
						double InstancesInfo = -5;
						double InstancesUnknown = -5;
						double InstancesNoData = -5;
						double InstancesWarning = -5;
						double InstancesDegraded = -5;
						double InstancesSevere = -5;
						double LoadAverage1min = -5;
						double InstanceHealth = -5;
						double RootFilesystemUtil = -5;
						double CPUIrq = -5;
						double CPUUser = -5;
						double CPUIdle = -5;
						double CPUSystem = -5;
						double CPUSoftirq = -5;
						double CPUIowait = -5;
						double CPUNice = -5;
						
						Hashtable metricDT = (Hashtable)groupDT.get(sname);
						// Entities without metric data are skipped with no measure. Missing
						// metrics inside an entity are different: they are still reported, as -5.
						if(metricDT == null || metricDT.size() == 0){
									continue;
						}
						
						Enumeration keys_metricDT = metricDT.keys();
						while (keys_metricDT.hasMoreElements()){
		
							String metric = (String)keys_metricDT.nextElement();							
							if (metric == null)
								continue;
							double value = -5;
							Double dblObj = (Double)metricDT.get(metric);
		                    // A null Double leaves the value at -5, the same as a missing metric.
		                    if (dblObj != null)
		                    	value = dblObj;
		                    // Names match case-insensitively. Metric names not listed in this
		                    // chain are read but ignored.
		                    if (metric.equalsIgnoreCase("ApplicationRequestsTotal")){
		                    	ApplicationRequestsTotal  = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationRequests2xx")){
		                    	ApplicationRequests2xx = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationRequests3xx")){
		                    	ApplicationRequests3xx = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationRequests4xx")){
		                    	ApplicationRequests4xx = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationRequests5xx")){
		                    	ApplicationRequests5xx = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP10")){
		                    	ApplicationLatencyP10 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP50")){
		                    	ApplicationLatencyP50 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP75")){
		                    	ApplicationLatencyP75 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP85")){
		                    	ApplicationLatencyP85 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP90")){
		                    	ApplicationLatencyP90 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP95")){
		                    	ApplicationLatencyP95 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP99")){
		                    	ApplicationLatencyP99 = value;
		                    }else if(metric.equalsIgnoreCase("ApplicationLatencyP99.9")){
		                    	ApplicationLatencyP99_9 = value;
		                    }else if(metric.equalsIgnoreCase("EnvironmentHealth")){
		                    	EnvironmentHealth = value;
		                    }else if(metric.equalsIgnoreCase("InstancesOk")){
		                    	InstancesOk = value;
		                    }else if(metric.equalsIgnoreCase("InstancesPending")){
		                    	InstancesPending = value;
		                    }else if(metric.equalsIgnoreCase("InstancesInfo")){
		                    	InstancesInfo = value;
		                    }else if(metric.equalsIgnoreCase("InstancesUnknown")){
		                    	InstancesUnknown = value;
		                    }else if(metric.equalsIgnoreCase("InstancesNoData")){
		                    	InstancesNoData = value;
		                    }else if(metric.equalsIgnoreCase("InstancesWarning")){
		                    	InstancesWarning = value;
		                    }else if(metric.equalsIgnoreCase("InstancesDegraded")){
		                    	InstancesDegraded = value;
		                    }else if(metric.equalsIgnoreCase("InstancesSevere")){
		                    	InstancesSevere = value;
		                    }else if(metric.equalsIgnoreCase("LoadAverage1min")){
		                    	LoadAverage1min = value;
		                    }else if(metric.equalsIgnoreCase("InstanceHealth")){
		                    	InstanceHealth = value;
		                    }else if(metric.equalsIgnoreCase("RootFilesystemUtil")){
		                    	RootFilesystemUtil = value;
		                    }else if(metric.equalsIgnoreCase("CPUIrq")){
		                    	CPUIrq = value;
		                    }else if(metric.equalsIgnoreCase("CPUUser")){
		                    	CPUUser = value;
		                    }else if(metric.equalsIgnoreCase("CPUIdle")){
		                    	CPUIdle = value;
		                    }else if(metric.equalsIgnoreCase("CPUSystem")){
		                    	CPUSystem = value;
		                    }else if(metric.equalsIgnoreCase("CPUSoftirq")){
		                    	CPUSoftirq = value;
		                    }else if(metric.equalsIgnoreCase("CPUIowait")){
		                    	CPUIowait = value;
		                    }else if(metric.equalsIgnoreCase("CPUNice")){
		                    	CPUNice = value;
		                    }
						}
						// set measures.
						ArrayList si = new ArrayList();

						// Each value's position in this list fixes its meaning: index 0 is
						// ApplicationRequestsTotal, 12 is ApplicationLatencyP99.9, 13 is
						// EnvironmentHealth and 31 is CPUNice. Inserting or reordering an entry
						// shifts every later value.
						si.add(new Double(ApplicationRequestsTotal));
						si.add(new Double(ApplicationRequests2xx));
						si.add(new Double(ApplicationRequests3xx));
						si.add(new Double(ApplicationRequests4xx));
						si.add(new Double(ApplicationRequests5xx));
						si.add(new Double(ApplicationLatencyP10));
						si.add(new Double(ApplicationLatencyP50));
						si.add(new Double(ApplicationLatencyP75));
						si.add(new Double(ApplicationLatencyP85));
						si.add(new Double(ApplicationLatencyP90));
						si.add(new Double(ApplicationLatencyP95));
						si.add(new Double(ApplicationLatencyP99));
						si.add(new Double(ApplicationLatencyP99_9));
						si.add(new Double(EnvironmentHealth));
						si.add(new Double(InstancesOk));
						si.add(new Double(InstancesPending));
						si.add(new Double(InstancesInfo));
						si.add(new Double(InstancesUnknown));
						si.add(new Double(InstancesNoData));
						si.add(new Double(InstancesWarning));
						si.add(new Double(InstancesDegraded));
						si.add(new Double(InstancesSevere));
						si.add(new Double(LoadAverage1min));
						si.add(new Double(InstanceHealth));
						si.add(new Double(RootFilesystemUtil));
						si.add(new Double(CPUIrq));
						si.add(new Double(CPUUser));
						si.add(new Double(CPUIdle));
						si.add(new Double(CPUSystem));
						si.add(new Double(CPUSoftirq));
						si.add(new Double(CPUIowait));
						si.add(new Double(CPUNice));

						// The key can be "" when the first entity of a group has an empty name.
						addNewMeasure(key, si);					
					}
				}
			}
		}else{
			// Reached when getAWSMonitor returns null or an empty table. Only a console line is
			// written and no measure is added.
			System.out.println(reportingName + " [AWSEbeanstalkTest] value : " + dt);
		}
	}
	
	/**
	 * Builds the test from command-line arguments and runs one computeMeasures pass; the data
	 * itself comes from getAWSMonitor.
	 */
	public static void main(String[] args) {
		AWSEbeanstalkTest tst = new AWSEbeanstalkTest( args );
		tst.computeMeasures( new Hashtable() );
	}

}
