/*
 * Turns per-host CPU performance counters into one row per processor plus a "Summary" row. After
 * getData succeeds, computeMeasures takes the "host" table from getPerformanceData and walks its
 * "cpu" metrics. It files each reading into a fixed slot of a list kept per instance in resultMap:
 * slot 0 usage, 1 throttled, 2 MHz, 3 used, 4 core utilization and 5 utilization, with -5 in any
 * slot that has no reading. The "rescpu" table then fills the Summary throttled slot, which is
 * divided by the processor count before the rows are passed to addNewMeasure. The reportSummary
 * flag, set once in the constructor, decides whether the Summary row is read and reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class EsxCpuTest extends VmEsx3iBase
{
    // controls whether the "Summary" instance is reported
    boolean reportSummary = true;

    public EsxCpuTest(String [] args)
    {
        super(args);

        // When the parameter is absent, the null leaves the default true; when it is present, only
        // "yes" or "true" (case ignored) keep it true, and any other value, even "1", turns the
        // Summary row off.
        String disableHostSummary = getValueForParam("Report_Summary");
        if ( disableHostSummary != null )
        {
            if ( disableHostSummary.equalsIgnoreCase("yes") || disableHostSummary.equalsIgnoreCase("true") )
                reportSummary = true;
            else
                reportSummary = false;
        }

        // The inherited measureCount also fixes the length of each per-instance list in
        // computeMeasures: 2 slots when it is at most 2, 3 when it is exactly 3, and 6 when it is
        // 4 or more.
        setMeasureCount(measureCount);
    }

    /**
     * oldTestData is not read here; each call rebuilds resultMap and objectList from the current
     * sample.
     */
    @Override
    public void computeMeasures(Hashtable oldTestData)
    {
		boolean status = true;

	    // Each holds the latest scaled reading of its kind; -5 is the same "no value" marker used
	    // for unfilled list slots.
	    double avg = -5, coreUtil = -5, util = -5, used = -5, mhz = -5, throttled = -5;
	    ArrayList values = null;
	    int index = 0;
		int instanceCount = 0;

		String instanceName = "", metricName = "";
		Hashtable testData = null;

		// Each distinct "Processor N" name is added once, so the size of this list is the
		// processor count used later to average the Summary throttled value.
		Vector objectList = new Vector();
		Hashtable resultMap = new Hashtable();

		status = getData();
        if ( !status )
            return;

		testData = getPerformanceData();
		// A missing level (no data, no "host" table, or an empty host table) ends the run without
		// adding any measures.
		if ( testData == null || !testData.containsKey("host") )
			return;

		testData = (Hashtable) testData.get("host");

		if ( testData == null || testData.size() <= 0)
			return;

		if ( testData.containsKey("cpu") )
		{
			Hashtable cpuData = (Hashtable) testData.get("cpu");
			if ( cpuData != null && cpuData.size() > 0 )
			{
	    	    Enumeration e = cpuData.keys();
	   	        while ( e.hasMoreElements() )
	   	        {
	   	        	instanceName = "";
	   	            metricName = (String) e.nextElement();
	   	            String formattedProcName = "";
	   	            // Values must be Double; negative readings are normalised to -5 so they match
	   	            // the unfilled-slot marker.
	   	            double val = ((Double) cpuData.get(metricName)).doubleValue();
	   	            if ( val < 0 )
	   	                val = -5;

	   	        	String instanceIndex = "";

	   	            // the processor index follows the last '#' of the metric name
	   	            index = metricName.lastIndexOf("#");
	   	            // When there is no '#', lastIndexOf gives -1 and the substring starts at 0, so
	   	            // the whole name becomes the index; only a name ending in '#' leaves the index
	   	            // empty and is filed under "Summary". For example, "usage#3" gives the
	   	            // instance "Processor 3".
	   	            if ( index + 1 < metricName.length() )
	   	                instanceIndex = metricName.substring(index+1, metricName.length());

	   	            if ( instanceIndex.length() > 0 )
	   	            {
	   	                formattedProcName = "Processor " + instanceIndex;
	   	                if (!objectList.contains(formattedProcName))
	   	                    objectList.add(formattedProcName);
	   	                instanceName = formattedProcName;
	   	            }
	   	            else
	   	            	instanceName = "Summary";

	   	            String lowerMetricName = metricName.toLowerCase();

	   	            // This test must come before the generic "usage" branch, because every "usage
	   	            // in mhz" name also contains "usage" and would otherwise be scaled and stored
	   	            // as the usage value; the MHz reading is stored unscaled in slot 2.
	   	            if (lowerMetricName.indexOf("cpu usage in mhz") >= 0 || lowerMetricName.indexOf("usage in mhz") >= 0)
	   	            {
	   	                mhz = val;
	   	                if (resultMap.containsKey(instanceName))
	   	                {
	   	                    values = (ArrayList) resultMap.get(instanceName);

	   	                    // Slot 2 exists only in lists built with more than two slots; with two
	   	                    // slots the MHz reading is dropped.
	   	                    if (measureCount > 2 && values != null && values.size() >= 3)
	   	                    {
	   	                        values.set(2, new Double(mhz));
	   	                    }

	   	                    resultMap.put(instanceName, values);
	   	                }
	   	                else
	   	                {
	   	                    // A new instance gets a full-length list with -5 in every slot except
	   	                    // the current metric's, so later metrics for the same instance can
	   	                    // overwrite their own slot by index.
	   	                    values = new ArrayList(measureCount);
	   	                    values.add(new Double(-5));
	   	                    values.add(new Double(-5));
	   	                    if (measureCount > 2)
	   	                        values.add(new Double(mhz));
	   	                    if (measureCount >= 4)
	   	                    {
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(-5));
	   	                    }
	   	                    resultMap.put(instanceName, values);
	   	                }
	   	            }
	   	            else if (lowerMetricName.indexOf("cpu usage (average)") >= 0 ||
	   	            		lowerMetricName.indexOf("cpu usage (average/rate)") >= 0 ||
	   	            		lowerMetricName.indexOf("usage") >= 0)
	   	            {
	   	                // A raw 2550, for example, becomes 25.5.
	   	                if ( val >= 0 )
	   	                    avg = val/100;

	   	                if (resultMap.containsKey(instanceName))
	   	                {
	   	                    values = (ArrayList) resultMap.get(instanceName);

	   	                    if (values != null && values.size() >= 2)
	   	                        values.set(0, new Double(avg));

	   	                    resultMap.put(instanceName, values);
	   	                }
	   	                else
	   	                {
	   	                	values = new ArrayList(measureCount);
	   	                    values.add(new Double(avg));
	   	                    values.add(new Double(-5));
	   	                    if (measureCount > 2)
	   	                        values.add(new Double(-5));
	   	                    if (measureCount >= 4)
	   	                    {
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(-5));
	   	                    }
	   	                    resultMap.put(instanceName, values);
	   	                }
	   	            }
	   	            else if (lowerMetricName.indexOf("cpu used") >= 0 ||
	   	            		lowerMetricName.indexOf("used") >= 0)
	   	            {
	   	                // Scaled by 1/1000, so 12000 becomes 12, stored in slot 3, which exists
	   	                // only in six-slot lists.
	   	                if ( val >= 0 )
	   	                    used = val/1000;

	   	                if (resultMap.containsKey(instanceName))
	   	                {
	   	                    values = (ArrayList) resultMap.get(instanceName);

	   	                    if (values != null && values.size() >= 4)
	   	                        values.set(3, new Double(used));

	   	                    resultMap.put(instanceName, values);
	   	                }
	   	                else
	   	                {
	   	                	values = new ArrayList(measureCount);
	   	                    values.add(new Double(-5));
	   	                    values.add(new Double(-5));
	   	                    if (measureCount > 2)
	   	                        values.add(new Double(-5));
	   	                    if (measureCount >= 4)
	   	                    {
	   	                        values.add(new Double(used));
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(-5));
	   	                    }
	   	                    resultMap.put(instanceName, values);
	   	                }
	   	            }
	   	            else if (lowerMetricName.indexOf("core utilization") >= 0)
	   	            {
	   	                // Tested ahead of the plain "utilization" branch below, so a
	   	                // core-utilization name lands in slot 4 rather than slot 5; a raw 8000
	   	                // becomes 80.
	   	                if ( val >= 0 )
	   	                    coreUtil = val/100;

	   	                if (resultMap.containsKey(instanceName))
	   	                {
	   	                    values = (ArrayList) resultMap.get(instanceName);

	   	                    if (values != null && values.size() >= 5)
	   	                        values.set(4, new Double(coreUtil));

	   	                    resultMap.put(instanceName, values);
	   	                }
	   	                else
	   	                {
	   	                	values = new ArrayList(measureCount);
	   	                    values.add(new Double(-5));
	   	                    values.add(new Double(-5));
	   	                    if (measureCount > 2)
	   	                        values.add(new Double(-5));
	   	                    if (measureCount >= 4)
	   	                    {
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(coreUtil));
	   	                        values.add(new Double(-5));
	   	                    }
	   	                    resultMap.put(instanceName, values);
	   	                }
	   	            }
	   	            else if (lowerMetricName.indexOf("utilization") >= 0)
	   	            {
	   	                // Any remaining name containing "utilization" goes to slot 5, also scaled
	   	                // by 1/100.
	   	                if ( val >= 0 )
	   	                    util = val/100;

	   	                if (resultMap.containsKey(instanceName))
	   	                {
	   	                    values = (ArrayList) resultMap.get(instanceName);

	   	                    if (values != null && values.size() >= 6)
	   	                        values.set(5, new Double(util));

	   	                    resultMap.put(instanceName, values);
	   	                }
	   	                else
	   	                {
	   	                	values = new ArrayList(measureCount);
	   	                    values.add(new Double(-5));
	   	                    values.add(new Double(-5));
	   	                    if (measureCount > 2)
	   	                        values.add(new Double(-5));
	   	                    if (measureCount >= 4)
	   	                    {
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(-5));
	   	                        values.add(new Double(util));
	   	                    }
	   						resultMap.put(instanceName, values);
	   	                }
	   	            }
	   	        }
			}
   	    }

   		// Every rescpu reading belongs to "Summary", whatever its metric name.
   		if ( reportSummary )
   		{
   			if ( testData.containsKey("rescpu") )
   			{
   				Hashtable rescpuData = (Hashtable) testData.get("rescpu");
   				if ( rescpuData != null && rescpuData.size() > 0 )
   				{
	   	    	    Enumeration e = rescpuData.keys();
	   	    	    while ( e.hasMoreElements() )
	   	    	    {
	    	   	    	instanceName = "Summary";
	   	    	        metricName = (String) e.nextElement();
	   	    	        double val = ((Double) rescpuData.get(metricName)).doubleValue();
	   	    	        if ( val < 0 )
	   	    	            val = -5;

	   	    	        String lowerMetricName = metricName.toLowerCase();
	   	    	        // Only the one-minute throttled counter is used; it is scaled by 1/100
	   	    	        // into slot 1, and a Summary list is created if no cpu metric produced
	   	    	        // one.
	   	    	        if (lowerMetricName.indexOf("cpu throttled (1 min. average)") >= 0 || lowerMetricName.indexOf("throttled (1 min average)"  ) >= 0)
	   	    	        {
	   	    	            if ( val >= 0 )
	   	    	                throttled = val/100;

			    	        if (resultMap.containsKey(instanceName))
			    	        {
			    	            values = (ArrayList) resultMap.get(instanceName);

			    	            if (values != null && values.size() >= 2)
			    	                values.set(1, new Double(throttled));

			    	            resultMap.put(instanceName, values);
			    	        }
			    	        else
			    	        {
			    	        	values = new ArrayList(measureCount);
			    	            values.add(new Double(-5));
			    	            values.add(new Double(throttled));
			    	            if (measureCount > 2)
			    	                values.add(new Double(-5));
			    	            if (measureCount >= 4)
			    	            {
			    	                values.add(new Double(-5));
			    	                values.add(new Double(-5));
			    	                values.add(new Double(-5));
			    	            }
			    				resultMap.put(instanceName, values);
			    	        }
			    	    }
			    	}
   				}
   	    	}
        }

        instanceCount = objectList.size();

        if ( resultMap == null || resultMap.size() <= 0 )
        	return;

        // Hashtable key order is unspecified, so the order in which instances are added is not
        // fixed.
        Enumeration e = resultMap.keys();
        while ( e.hasMoreElements() )
        {
        	instanceName = (String) e.nextElement();
        	values = (ArrayList) resultMap.get(instanceName);

        	// The cpu pass can create a Summary entry even when reportSummary is false, so that
        	// entry is dropped here.
        	if ( reportSummary == false )
        	{
        		if ( instanceName.equals("Summary") )
        			continue;
        	}

        	// the summary throttled value is averaged over the processor instances
        	if ( instanceName.equals("Summary") )
        		if ( instanceCount > 0 )
        		{
        			// Only a positive value is averaged: with 4 processors, 8.0 becomes 2.0, while
        			// -5 or 0 stays as it is.
        			Double dummyValue = (Double) values.get(1);
        			if ( dummyValue > 0 )
        				values.set(1, new Double((dummyValue).doubleValue()/instanceCount));
        		}

        	addNewMeasure(instanceName, values);
    	}
    }

    public static void main(String [] args)
    {
        // Runs one collection pass from the command line with an empty previous-data table.
        EsxCpuTest base = new EsxCpuTest(args);
        base.computeMeasures(new Hashtable());
    }
}
