/*
 * Collects OpsWorks metrics per stack instance and records them as measures. A static table maps
 * sixteen metric names to the Average statistic. The constructor passes it to setTestMetrics along
 * with the "AWS/OpsWorks" namespace, the "OpsWorks" service name and a filter parameter, so the
 * metrics are set up before any call to computeMeasures. computeMeasures walks the nested table
 * from getAWSMonitor (stack, then instance, then metric name to Double). For each instance it adds
 * one measure keyed "stack:instance" that holds sixteen values in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSOpsWorksTest extends AWSEc2CloudBase
{
	private String nameSpace = "AWS/OpsWorks";
	/**
	 * Shared by all instances and filled once at class load; each value names the statistic paired
	 * with its metric in setTestMetrics.
	 */
	private static Hashtable measureType = null;
	
	private String filterName="";
	private String serviceName = "OpsWorks";

	static
	{
		// This check always passes, since the static initializer runs once while measureType is
		// still null.
		if(measureType == null)
		{
			measureType = new Hashtable();
			measureType.put("cpu_idle","Average");
			measureType.put("cpu_nice","Average");
			measureType.put("cpu_system","Average");
			measureType.put("cpu_user","Average");
			measureType.put("cpu_steal","Average");
			measureType.put("cpu_waitio","Average");
			measureType.put("load_1","Average");
			measureType.put("load_5","Average");
			measureType.put("load_15","Average");
			measureType.put("memory_buffers","Average");
			measureType.put("memory_cached","Average");
			measureType.put("memory_free","Average");
			measureType.put("memory_swap","Average");
			measureType.put("memory_total","Average");
			measureType.put("memory_used","Average");
			measureType.put("procs","Average");
		}	
	}
	
	public AWSOpsWorksTest(String argv[])
	{
		super(argv);
		isNewDynamicInfoTest=true;	
		
		// Read before setTestMetrics so the filter is in place when the metrics are registered.
		filterName = getValueForParam("Opsworks_filter_Name");
		setTestMetrics(nameSpace,serviceName, measureType,filterName);
	}
	
	/**
	 * Each call makes one pass over the monitor data; a null or empty result only prints a
	 * message.
	 */
	public void computeMeasures(Hashtable mainMap)
	{
		Hashtable stackHash = getAWSMonitor();
		if(stackHash == null || stackHash.size() == 0)
		{
			// stackHash may be null here, in which case the message reads "value : null".
			String tempStr =reportingName+" [AWSOpsWorksTest] value : "+stackHash;
			System.out.println(tempStr);
			return;
		}
		
		if(stackHash != null && stackHash.size()>0)
		{
			Enumeration stackKeys = stackHash.keys();
			while (stackKeys.hasMoreElements()) 
			{
				String stackName 		= (String)stackKeys.nextElement();
				Hashtable metricHash	= (Hashtable)stackHash.get(stackName);
				// A null instance table ends the whole call, so stacks enumerated after this one
				// get no measures.
				if(metricHash == null)
				{
					return;
				}
				Enumeration metricKeys = metricHash.keys();
				String key 		= "";
				String instanceId 	= "";
				while (metricKeys.hasMoreElements()) 
				{
					String instanceName 	= (String)metricKeys.nextElement();
										
					// An empty instance name leaves key unchanged, so it reuses the previous
					// instance's key in this stack, or "" when it is the first.
					if (stackName != null && !instanceName.equalsIgnoreCase("")) 
					{
						key = stackName + ":" + instanceName;
					}
					key = key.trim();
					
					// -5 marks a value not found: a metric missing from the instance table, or
					// present with a null Double, keeps it.
					double cpu_idle		=	-5;
					double cpu_nice		=	-5;
					double cpu_steal	=	-5;
					double cpu_system	=	-5;
					double cpu_user		=	-5;
					double cpu_waitio	=	-5;
					double load_1		=	-5;
					double load_5		=	-5;
					double load_15		=	-5;
					double memory_buffers=	-5;
					double memory_cached	=	-5;
					double memory_free	=	-5;
					double memory_swap		=	-5;
					double memory_total		=	-5;
					double memory_used		=	-5;
					double procs		=	-5;
					Hashtable metricHash2	=	(Hashtable)metricHash.get(instanceName);
					// An instance whose metric table is null or empty gets no measure at all, not
					// a row of -5 values.
					if(metricHash2 != null && metricHash2.size() != 0)
					{
						
						Enumeration metricHashKeys	=	metricHash2.keys();
						while(metricHashKeys.hasMoreElements())
						{
							double dbValue			=	-5;
							String metricName		=	(String)metricHashKeys.nextElement();
							if(metricName == null)
							{
								continue;
							}
							Double dbValue1		=	(Double)metricHash2.get(metricName);
							if(dbValue1 != null)
							{
								dbValue				=	dbValue1.doubleValue();
							}
							
							// Names match ignoring case, and names outside the sixteen listed are
							// skipped. If two names differ only in case, the one enumerated later
							// overwrites the earlier value.
							if(metricName.equalsIgnoreCase("cpu_idle"))
							{
								cpu_idle				=	dbValue;								
							}
							else if(metricName.equalsIgnoreCase("cpu_nice"))
							{
								cpu_nice				=	dbValue;								
							}	
							else if(metricName.equalsIgnoreCase("cpu_steal"))
							{
								cpu_steal				=	 dbValue;								
							}	
							else if(metricName.equalsIgnoreCase("cpu_system"))
							{
								cpu_system				=	dbValue;								
							}
							else if(metricName.equalsIgnoreCase("cpu_user"))
							{
								cpu_user				=	dbValue;								
							}	
							else if(metricName.equalsIgnoreCase("cpu_waitio"))
							{
								cpu_waitio				=	 dbValue;								
							}
							else if(metricName.equalsIgnoreCase("load_1"))
							{
								load_1					=	 dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("load_5"))
							{
								load_5					=	 dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("load_15"))
							{
								load_15					=	 dbValue;								
							}						
							else if(metricName.equalsIgnoreCase("memory_buffers"))
							{
								memory_buffers			=	 dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("memory_cached"))
							{
								memory_cached			=	 dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("memory_free"))
							{
								memory_free				=	dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("memory_swap"))
							{
								memory_swap				=	 dbValue;								
							}						
							else if(metricName.equalsIgnoreCase("memory_total"))
							{
								memory_total			=	 dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("memory_used"))
							{
								memory_used				=	dbValue;								
							}							
							else if(metricName.equalsIgnoreCase("procs"))
							{
								procs					=	 dbValue;								
							}
						}
						// The adds below fix the list order, cpu_idle first and procs last, not
						// measureType, whose Hashtable has no order. An instance reporting only
						// cpu_user = 12.0 yields -5 at every index except 4, which holds 12.0.
						ArrayList listValue 	= new ArrayList();
						listValue.add(new Double(cpu_idle));
						listValue.add(new Double(cpu_nice));						
						listValue.add(new Double(cpu_steal));
						listValue.add(new Double(cpu_system));						
						listValue.add(new Double(cpu_user));
						listValue.add(new Double(cpu_waitio));
						listValue.add(new Double(load_1));
						listValue.add(new Double(load_5));
						listValue.add(new Double(load_15));
						listValue.add(new Double(memory_buffers));
						listValue.add(new Double(memory_cached));						
						listValue.add(new Double(memory_free));
						listValue.add(new Double(memory_swap));
						listValue.add(new Double(memory_total));						
						listValue.add(new Double(memory_used));
						listValue.add(new Double(procs));
						addNewMeasure(key, listValue);					
					}
				}
			}
		}
	}
	
	/**
	 * Runs one measurement pass built from the command-line arguments, passing an empty map.
	 */
	public static void main(String argv[])
	{
		AWSOpsWorksTest test		=	new AWSOpsWorksTest(argv);
		Hashtable currentMeasuresMap = new Hashtable();
		test.computeMeasures(currentMeasuresMap);
	}
}
