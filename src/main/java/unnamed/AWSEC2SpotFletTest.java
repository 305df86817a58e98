/*
 * Collects EC2 Spot metrics for entries chosen by a filter dimension and reports each entry as a
 * row of nine values. The constructor reads the filter name from a parameter and registers the
 * namespace, service name and metric table with the base class. computeMeasures walks the nested
 * Hashtable from getAWSMonitor (outer key, inner key, metric name to Double). It copies each known
 * metric into its slot without scaling, with -5 for any metric that has no value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEC2SpotFletTest extends AWSEc2CloudBase {

	private String nameSpace = "AWS/EC2Spot"; 
	/**
	 * Nine metric names, each fetched with the "Average" statistic. The table is static, so all
	 * instances share it.
	 */
	private static Hashtable  measureType = null; 
	private String filterName = "";
	private String serviceName = "EC2Spot";


	static{
		if( measureType == null ) {
			measureType = new Hashtable(); 
			measureType.put( "AvailableInstancePoolsCount", "Average" );
			measureType.put( "BidsSubmittedForCapacity", "Average" );
			measureType.put( "EligibleInstancePoolCount", "Average" );
			measureType.put( "FulfilledCapacity", "Average" );
			measureType.put( "MaxPercentCapacityAllocation", "Average" );
			measureType.put( "PendingCapacity", "Average" );
			measureType.put( "PercentCapacityAllocation", "Average" );
			measureType.put( "TargetCapacity", "Average" );
			measureType.put( "TerminatingCapacity", "Average" );
		}
	}

	public AWSEC2SpotFletTest(String args[])
	{
		super(args);

		isNewDynamicInfoTest = true;
		// This replaces the "" default with the configured value, so the parameter must be read
		// before setTestMetrics receives filterName.
		filterName = getValueForParam( "EC2Spot_filter_Name");
		setTestMetrics(nameSpace,serviceName,measureType,filterName);
	}

	@Override
	public void computeMeasures(Hashtable htbParams)
	{
		// The same nesting as the auto scaling test: outer key, inner key per entry, then metric
		// name to Double.
		Hashtable resultTable = getAWSMonitor();
		Hashtable rtnTb = null;
		if ( resultTable == null || resultTable.size() == 0 )
		{
			System.out.println( reportingName + " [AWSEC2SpotFletTest] value : " + resultTable );
			return;
		}

		if( resultTable != null && resultTable.size() > 0 ) {
			Enumeration keys=  resultTable.keys();
			while( keys.hasMoreElements() ) {
				String  one = (String ) keys.nextElement();
				rtnTb = (Hashtable) resultTable.get(one);
				// A null inner table ends the whole method, not just this outer key.
				if( rtnTb == null )
					return;
				Enumeration instanceName = rtnTb.keys(); 	
				String value = "";
				String key = "";
				while( instanceName.hasMoreElements() ) {
					key =  (String) instanceName.nextElement();

					// Rows are named "outer:inner". An empty inner key keeps the previous name, or
					// "" on the first entry.
					if( one != null && !key.equalsIgnoreCase( "") ) {
						value = one + ":" +key ;
					}
					value = value.trim();
					// -5 marks a metric that has no value
					double AvailableInstancePoolsCount = -5.0d;
					double BidsSubmittedForCapacity = -5.0d;
					double EligibleInstancePoolCount = -5.0d;
					double FulfilledCapacity = -5.0d;
					double MaxPercentCapacityAllocation = -5.0d;
					double PendingCapacity = -5.0d;
					double PercentCapacityAllocation = -5.0d;
					double TargetCapacity = -5.0d;
					double TerminatingCapacity = -5.0d;


					Hashtable tmpTableValue =  (Hashtable)rtnTb.get(key);
					if( tmpTableValue == null || tmpTableValue.size() == 0 ) continue;
					Enumeration metrics = tmpTableValue.keys();
					
					while( metrics.hasMoreElements() )
					{
						// Each metric starts at -5, so a key with a null Double reports -5 for
						// that slot.
						double rawValue = -5.0d;
						String measureVal = (String) metrics.nextElement();
						if( measureVal == null )
						{
							continue;
						}
					
						Double val = null;
						val = (Double) tmpTableValue.get( measureVal );
						if( val != null )
						{
							rawValue = val.doubleValue();
						}

						// Unlike the auto scaling test, no value here is scaled or filtered on
						// sign. Negative raw values pass through unchanged.
						if( measureVal.equalsIgnoreCase("AvailableInstancePoolsCount")) {
							AvailableInstancePoolsCount = rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("BidsSubmittedForCapacity")) {
							BidsSubmittedForCapacity =   rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("EligibleInstancePoolCount")) {
							EligibleInstancePoolCount = rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("FulfilledCapacity")) {
							FulfilledCapacity   =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("MaxPercentCapacityAllocation")) {
							MaxPercentCapacityAllocation =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("PendingCapacity")) {
							PendingCapacity =   rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("PercentCapacityAllocation")) {
							PercentCapacityAllocation =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("TargetCapacity")) {
							TargetCapacity =  rawValue;
							continue;
						}
						if( measureVal.equalsIgnoreCase("TerminatingCapacity")) {
							TerminatingCapacity = rawValue;
							continue;
						}

					}
					// The list follows the declaration order of the nine metrics, which is
					// alphabetical here.
					ArrayList arrValue = new ArrayList();
					arrValue.add(new Double( AvailableInstancePoolsCount ));
					arrValue.add(new Double( BidsSubmittedForCapacity ));
					arrValue.add(new Double( EligibleInstancePoolCount ));
					arrValue.add(new Double( FulfilledCapacity ));
					arrValue.add(new Double( MaxPercentCapacityAllocation ));
					arrValue.add(new Double( PendingCapacity ));
					arrValue.add(new Double( PercentCapacityAllocation ));
					arrValue.add(new Double( TargetCapacity ));
					arrValue.add(new Double( TerminatingCapacity ));

					addNewMeasure(value,arrValue);					
				}
			}

		}
	}

	public static void main( String args[] )
	{
		AWSEC2SpotFletTest a = new AWSEC2SpotFletTest( args );
		// Runs a single pass with the given arguments. The empty table is not read by
		// computeMeasures.
		a.computeMeasures(new Hashtable());	
	}
}
