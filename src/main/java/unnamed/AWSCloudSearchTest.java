/*
 * Collects CloudSearch metrics and reports one row of four values per outer key and metric key.
 * computeMeasures walks the nested table from getAWSMonitor (outer key, then metric key, then
 * statistic name). It names each row by joining the outer key and the metric key with a colon. The
 * filter dimension name comes from the CloudSearch_filter_Name parameter and, together with the
 * static measureType table, is handed to the base class in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Monitors AWS CloudSearch 
 */
public class AWSCloudSearchTest extends AWSEc2CloudBase {
	private String nameSpace = "AWS/CloudSearch";
	private static Hashtable measureType = null;
	private String filterName = "";	
	private String serviceName = "CloudSearch";
	
	static{
		if(measureType == null)
		{
			// Every metric uses the Maximum statistic.
			measureType = new Hashtable();
			measureType.put("SuccessfulRequests", "Maximum");
			measureType.put("SearchableDocuments", "Maximum");
			measureType.put("IndexUtilization", "Maximum");
			measureType.put("Partitions", "Maximum");
		}
	}

	public AWSCloudSearchTest(String[] args) {
		super(args);
		this.isNewDynamicInfoTest = true;
		// Overrides the empty default before setTestMetrics uses it.
		filterName = getValueForParam("CloudSearch_filter_Name");
        setTestMetrics(nameSpace,serviceName,measureType, filterName);
	}

	@Override
	public void computeMeasures(Hashtable dynamicMeasureTable) {
		Hashtable value = getAWSMonitor();
		if(value == null || value.size() == 0)
		{        
			System.out.println(reportingName + " [AWSCloudSearchTest] value : " + value);
			return;
		}

		
		if(value != null && value.size() > 0){
			
			Enumeration dpMapNamesEnum = value.keys();

			while(dpMapNamesEnum.hasMoreElements()){

				String dpId = (String)dpMapNamesEnum.nextElement();
				Hashtable dpMap = (Hashtable)value.get(dpId);

				// A missing inner table ends the whole run, not just this key, so keys not yet
				// visited produce no rows.
				if(dpMap == null)
					return;
	
				Enumeration metricNamesEnum = dpMap.keys();
				
				String metricName = "";
				String dpName = "";

				while(metricNamesEnum.hasMoreElements()) {
					metricName = (String)metricNamesEnum.nextElement();

					// For example, outer key "docs" and metric key "7" give "docs:7". An empty
					// metric key keeps the name from the previous iteration, or "" on the first.
					if(dpId != null && !metricName.equalsIgnoreCase("")) {
						dpName = dpId + ":" + metricName;
					}
							 
					dpName = dpName.trim();

					double successfulVal = -5;
					double searchableDocsVal = -5;
					double indexUtilizationVal = -5;
					double partitionsVal = -5;

					Hashtable metricNameMap = (Hashtable)dpMap.get(metricName);
					
					// A metric key with no statistics produces no row.
					if(metricNameMap == null || metricNameMap.size() == 0)
						continue;
					
					Enumeration metricTypes = metricNameMap.keys();				
					
					while(metricTypes.hasMoreElements()) {
						// Values default to -5, meaning no data, and are reported without any
						// rescaling.
						double metricValue = -5;
						String metricTypeName = (String)metricTypes.nextElement();
						
						if(metricTypeName == null)
							continue;

						Double metricValueObj = (Double)metricNameMap.get(metricTypeName);

						if(metricValueObj != null)
							metricValue = metricValueObj.doubleValue();

						if(metricTypeName.equalsIgnoreCase("SuccessfulRequests"))
							successfulVal = metricValue;
						else if(metricTypeName.equalsIgnoreCase("SearchableDocuments")) 							
							searchableDocsVal = metricValue;
						else if(metricTypeName.equalsIgnoreCase("IndexUtilization")) 
							indexUtilizationVal = metricValue;
						else if(metricTypeName.equalsIgnoreCase("Partitions"))
							partitionsVal = metricValue;							
						
				    }
					
					ArrayList list = new ArrayList();
					list.add(new Double(successfulVal));
					list.add(new Double(searchableDocsVal));
					list.add(new Double(indexUtilizationVal));
					list.add(new Double(partitionsVal));
					// Values are positional, in the order SuccessfulRequests, SearchableDocuments,
					// IndexUtilization, Partitions.
					addNewMeasure(dpName, list);					
			  }
			}
		}

	}
 
	/**
	 * Runs one collection pass with an empty dynamic measure table.
	 */
	public static void main(String[] args) {
		AWSCloudSearchTest egt = new AWSCloudSearchTest(args);
		egt.computeMeasures(new Hashtable());
	}
}
