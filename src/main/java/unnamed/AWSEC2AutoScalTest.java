/*
 * Reads grouped CloudWatch-style EC2 metrics for auto scaling groups and turns them into one
 * measure row per entry. The constructor registers the namespace, service name, filter dimension
 * and the metric-to-statistic table with the base class. computeMeasures then walks the nested
 * Hashtable returned by getAWSMonitor: outer key, inner key, then metric name to Double. Byte and
 * operation counts are scaled, disk and network totals are derived, and all nineteen values go to
 * addNewMeasure in a fixed order. Any metric with no value stays at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEC2AutoScalTest extends AWSEc2CloudBase {
	private String nameSpace = "AWS/EC2"; 
	/**
	 * Maps each requested metric name to the statistic to fetch, here always "Average". It is
	 * static and built once, so every instance registers the same sixteen metrics.
	 */
	private static Hashtable  measureType = null; 

	private String filterName = "AutoScalingGroupName";
	private String serviceName = "EC2_AutoScale";

	static{
		if( measureType == null ) {
			measureType = new Hashtable(); 
			measureType.put( "CPUUtilization", "Average" );
			measureType.put( "CPUCreditUsage", "Average" );
			measureType.put( "CPUCreditBalance", "Average" );
			measureType.put( "CPUSurplusCreditBalance", "Average" );
			measureType.put( "CPUSurplusCreditsCharged", "Average" );
			measureType.put( "NetworkIn", "Average" );
			measureType.put( "NetworkOut", "Average" );
			measureType.put( "DiskReadBytes", "Average" );
			measureType.put( "DiskWriteBytes", "Average" );
			measureType.put( "DiskReadOps", "Average" );
			measureType.put( "DiskWriteOps", "Average" );
			measureType.put( "StatusCheckFailed", "Average" );
			measureType.put( "StatusCheckFailed_Instance", "Average" );
			measureType.put( "StatusCheckFailed_System", "Average" );
			measureType.put( "NetworkPacketsIn", "Average" );
			measureType.put( "NetworkPacketsOut", "Average" );
		}
	}
	public AWSEC2AutoScalTest(String args[]){
		super(args);
		
		// Both flags are set before setTestMetrics, so the metric setup runs with the dynamic-info
		// mode already on.
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		
		setTestMetrics(nameSpace,serviceName,measureType,filterName);
		
	}
	@Override
	public void computeMeasures(Hashtable htbParams) {
		// Nested tables: outer key, then an inner key per entry, then metric name to Double value.
		Hashtable resultTable = getAWSMonitor();
		Hashtable rtnTb = null;
		if ( resultTable == null || resultTable.size() == 0 )
		{
			System.out.println( reportingName + " [AWSEC2AutoScalTest] value : " + resultTable );
			return;
		}
		
		if( resultTable != null && resultTable.size() > 0 ) {
			Enumeration keys=  resultTable.keys();
			while( keys.hasMoreElements() ) {
				String  one = (String ) keys.nextElement();
				rtnTb = (Hashtable) resultTable.get(one);
				// A null inner table returns from the whole method, so any outer keys not yet
				// visited produce no rows.
				if( rtnTb == null )
					return;
				Enumeration instanceName = rtnTb.keys(); 	
				String value = "";
				String key = "";
				while( instanceName.hasMoreElements() ) {
					key =  (String) instanceName.nextElement();
					// The row name is "outer:inner". An empty inner key leaves value as it was,
					// which is "" on the first pass.
					if( one != null && key.length() > 0 )
						value = one + ":" +key ;
					value = value.trim();
					// -5 marks a metric that has no value
					double CPUUtilization		 				= -5.0d;
					double CPUCreditUsage 						= -5.0d;
					double CPUCreditBalance 					= -5.0d;
					double CPUSurplusCreditBalance 				= -5.0d;
					double CPUSurplusCreditsCharged 			= -5.0d;
					double NetworkIn 							= -5.0d;
					double NetworkOut 							= -5.0d;
					double DiskReadBytes 						= -5.0d;
					double DiskWriteBytes 						= -5.0d;
					double DiskReadOps 							= -5.0d;
					double DiskWriteOps	 						= -5.0d;
					double StatusCheckFailed 					= -5.0d;
					double StatusCheckFailed_Instance 			= -5.0d;
					double StatusCheckFailed_System 			= -5.0d;
					double NetworkPacketsIn 					= -5.0d;
					double NetworkPacketsOut 					= -5.0d;
					double DiskOps = -5.0d;
					double DiskBytes = -5.0d;
					double NetworkTotal = -5.0d;

					Hashtable tmpTableValue =  (Hashtable)rtnTb.get(key);
					// An empty metric table for one key skips only that key.
					if( tmpTableValue == null || tmpTableValue.size() == 0 ) continue;
					Enumeration metrics = tmpTableValue.keys();

					while( metrics.hasMoreElements() )
					{
						double rawValue = -5.0d;
						String measureVal = (String) metrics.nextElement();
						if( measureVal == null )
						{
							continue;
						}
						Double val = null;
						// A metric missing from the table keeps rawValue at -5, so its field stays
						// at the -5 marker.
						val = (Double) tmpTableValue.get( measureVal );
						if( val != null )
						{
							rawValue = val.doubleValue();
						}

						if( measureVal.equalsIgnoreCase("CPUUtilization")) {
							CPUUtilization = rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("CPUCreditUsage")) {
							CPUCreditUsage =   rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("CPUCreditBalance")) {
							CPUCreditBalance = rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("CPUSurplusCreditBalance")) {
							CPUSurplusCreditBalance   =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("CPUSurplusCreditsCharged")) {
							CPUSurplusCreditsCharged =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("NetworkIn")) {
							if( rawValue >= 0 )
								NetworkIn =   rawValue / ( 1024 * 60 );
							continue;
						}
						if( measureVal.equalsIgnoreCase("NetworkOut")) {
							if( rawValue >= 0 )
								NetworkOut =   rawValue/ ( 1024 * 60 );
							continue;
						}
						if( measureVal.equalsIgnoreCase("DiskReadBytes")) {
							if( rawValue >= 0)
								DiskReadBytes =  rawValue/ ( 1024 * 60 );
							continue;
						}
						if( measureVal.equalsIgnoreCase("DiskWriteBytes")) {
							if( rawValue >= 0)
								DiskWriteBytes = rawValue/ ( 1024 * 60 );
							continue;
						}
						if( measureVal.equalsIgnoreCase("DiskReadOps")) {
							if( rawValue >= 0 )
								DiskReadOps =  rawValue / 60;
							continue;
						}
						if( measureVal.equalsIgnoreCase("DiskWriteOps")) {
							if( rawValue >= 0 )
								DiskWriteOps = rawValue / 60;
							continue;
						}
						if( measureVal.equalsIgnoreCase("StatusCheckFailed")) {
							StatusCheckFailed =   rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("StatusCheckFailed_Instance")) {
							StatusCheckFailed_Instance =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("StatusCheckFailed_System")) {
							StatusCheckFailed_System =   rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("NetworkPacketsIn")) {
							NetworkPacketsIn =   rawValue;
							continue;
						}	
						if( measureVal.equalsIgnoreCase("NetworkPacketsOut")) {
							NetworkPacketsOut = rawValue ;
							continue;
						}
					}
					
					// Missing parts are skipped in the sum. Read 3 and write -5 give 3. Read -5
					// and write 4 give 4. If both are -5, the second branch takes write, so the
					// total stays -5.
					if( DiskReadOps >= 0 && DiskWriteOps >= 0 ) {
						DiskOps = DiskReadOps + DiskWriteOps;
					} else if( DiskReadOps < 0d ) {
						DiskOps =  DiskWriteOps;
					} else if( DiskWriteOps < 0d ) {
						DiskOps =  DiskReadOps ;
					}
					
					if( DiskReadBytes >= 0 && DiskWriteBytes >= 0 ) {
						DiskBytes =  DiskReadBytes + DiskWriteBytes;
					} else if( DiskReadBytes < 0d ) {
						DiskBytes =  DiskWriteBytes;
					} else if( DiskWriteBytes < 0d ) {
						DiskBytes =  DiskReadBytes;
					}
						
					if( NetworkIn >= 0 && NetworkOut >= 0 ) {
						NetworkTotal =  NetworkIn + NetworkOut ;
					} else if( NetworkIn < 0d ) {
						NetworkTotal =  NetworkOut ;
					} else if( NetworkOut < 0d ) {
						NetworkTotal =  NetworkIn ;
					}
					
					// The list order is fixed, and it differs from measureType's names: the
					// derived totals come after the status and packet values, and the two surplus
					// credit values come last.
					ArrayList arrValue = new ArrayList();
					arrValue.add(new Double( CPUCreditBalance ));
					arrValue.add(new Double( CPUCreditUsage ));
					arrValue.add(new Double( CPUUtilization ));
					arrValue.add(new Double( DiskReadBytes ));
					arrValue.add(new Double( DiskReadOps ));
					arrValue.add(new Double( DiskWriteBytes ));
					arrValue.add(new Double( DiskWriteOps ));
					arrValue.add(new Double( NetworkIn ));
					arrValue.add(new Double( NetworkOut ));
					arrValue.add(new Double( StatusCheckFailed ));
					arrValue.add(new Double( StatusCheckFailed_Instance ));
					arrValue.add(new Double( StatusCheckFailed_System ));
					arrValue.add(new Double( NetworkPacketsIn ));
					arrValue.add(new Double( NetworkPacketsOut ));
					arrValue.add(new Double( DiskOps ));
					arrValue.add(new Double( DiskBytes ));
					arrValue.add(new Double( NetworkTotal ));
					
					arrValue.add(new Double( CPUSurplusCreditBalance ));
					arrValue.add(new Double( CPUSurplusCreditsCharged ));
						
					// Adds one row per inner key, named by value, holding the nineteen values.
					addNewMeasure(value,arrValue);					
				}
			}
				
		}
	}
	
	public static void main( String args[] )
	{
		AWSEC2AutoScalTest a = new AWSEC2AutoScalTest( args );
		// Builds from the command-line arguments and runs one pass. computeMeasures never reads
		// the empty parameter table.
		a.computeMeasures(new Hashtable());	
	}
}
