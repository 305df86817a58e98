/*
 * Turns per-server aggregated EC2 performance data into seven-value measure rows. computeMeasures
 * first needs getPerformanceData to succeed, then reads getAggregateData, a table of server name
 * to a metric-name-to-Double table. For each server it rescales byte and operation counts. It then
 * calls addNewMeasure with CPU, network in/out, disk read/write bytes and disk read/write ops, in
 * that order. Values that are absent or null stay -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSEc2AggPerfTest extends AWSEc2RegionBase {
	public AWSEc2AggPerfTest( String[] args ) {
		super( args );
		isNewDynamicInfoTest=true;
		// measureCount is inherited, and it also serves as the initial capacity of each value
		// list.
		setMeasureCount(measureCount);
	}
	public void computeMeasures(Hashtable measureCriterias) {
		
		// Get all data
		if(getPerformanceData() == false )
			return;
		
		Hashtable aggregatedData = getAggregateData();
		// An aggregate that is null or empty ends the pass with no measures at all.
		if(aggregatedData == null || aggregatedData.size() == 0)
			return;
		Enumeration keys = aggregatedData.keys();
		while(keys.hasMoreElements()){

			String serverName = (String)keys.nextElement();
			double CPUUtilization = -5;
			double NetworkIn = -5;
			double NetworkOut = -5;
			double DiskReadBytes = -5;
			double DiskWriteBytes = -5;
			double DiskReadOps = -5;
			double DiskWriteOps = -5;

			if(serverName == null)
				continue;
			
			Hashtable st = (Hashtable)aggregatedData.get(serverName);
			// A server with no metric table still gets a row of seven -5 values, so it stays
			// listed.
			if(st == null || st.size() == 0){
					ArrayList si = new ArrayList( measureCount);
			        si.add(new Double(CPUUtilization));
			        si.add(new Double(NetworkIn));
			        si.add(new Double(NetworkOut));
			        si.add(new Double(DiskReadBytes));
			        si.add(new Double(DiskWriteBytes));
			        si.add(new Double(DiskReadOps));
			        si.add(new Double(DiskWriteOps));
			        addNewMeasure(serverName, si);
					continue;
			}
			Enumeration keys_st = st.keys();
			while (keys_st.hasMoreElements()){
				String metric = (String)keys_st.nextElement();
				if(metric == null)
					continue;
				Double dblObj = (Double)st.get(metric);
                // CPUUtilization is reported as read, with no scaling.
                if(metric.equalsIgnoreCase("CPUUtilization")){
                	if(dblObj != null){
                		CPUUtilization = dblObj;
                	}
                }
                else if(metric.equalsIgnoreCase("NetworkIn")){
                	if(dblObj != null){
                		NetworkIn = dblObj;
                		// Byte counts are divided by 1024*60 = 61440, so 6144000 becomes 100.
                		// Negative values, such as a stored -5, are left unscaled.
                		if(NetworkIn >= 0)
                           NetworkIn = NetworkIn / (1024 * 60);
                	}
                }
                else if(metric.equalsIgnoreCase("NetworkOut")){
                	if(dblObj != null){
                		NetworkOut = dblObj;
                      	if(NetworkOut >= 0)
                    	  NetworkOut = NetworkOut / (1024 * 60);
                	}
                }
                else if(metric.equalsIgnoreCase("DiskReadBytes")){
                	if(dblObj != null){
                		DiskReadBytes = dblObj;
                	  if(DiskReadBytes >= 0)
                		  DiskReadBytes = DiskReadBytes / (1024 * 60);
                	}
                }
                else if(metric.equalsIgnoreCase("DiskWriteBytes")){
                	if(dblObj != null){
                		DiskWriteBytes = dblObj;
                	   if(DiskWriteBytes >= 0)
                		   DiskWriteBytes = DiskWriteBytes / (1024 * 60);
                	}
                }
                else if(metric.equalsIgnoreCase("DiskReadOps")){
                	if(dblObj != null){
                		DiskReadOps = dblObj;
                	// Operation counts are divided by 60 only, so 1200 becomes 20.
                	if(DiskReadOps >= 0)
              				 DiskReadOps= DiskReadOps/ 60;
                	}	
                }
                else if(metric.equalsIgnoreCase("DiskWriteOps")){
                	if(dblObj != null){
                		DiskWriteOps = dblObj;
                 		if(DiskWriteOps >= 0)
              				 DiskWriteOps= DiskWriteOps / 60;	
                	}
                }
			}
				// This uses the same seven-value order as the empty-server row above, so both
				// lists must change together.
				ArrayList si = new ArrayList( measureCount);
		        si.add(new Double(CPUUtilization));
		        si.add(new Double(NetworkIn));
		        si.add(new Double(NetworkOut));
		        si.add(new Double(DiskReadBytes));
		        si.add(new Double(DiskWriteBytes));
		        si.add(new Double(DiskReadOps));
		        si.add(new Double(DiskWriteOps));
		        addNewMeasure(serverName, si);
		}
	}
	
	/**
	 * Builds the test from command-line arguments and runs a single computeMeasures pass.
	 */
	public static void main(String[] args ){
		AWSEc2AggPerfTest tst = new AWSEc2AggPerfTest( args );
		tst.computeMeasures( new Hashtable() );
	}
}
