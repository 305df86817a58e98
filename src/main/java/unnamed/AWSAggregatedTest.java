/*
 * Turns per-group metric readings from getAggregateData into a fixed row of seven numbers per
 * group and reports each row through addNewMeasure. computeMeasures runs only after
 * getPerformanceData succeeds, matches metric names without regard to case, and leaves -5 for any
 * metric a group lacks. main builds the test from command-line arguments and runs one pass with an
 * empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAggregatedTest extends AWSEc2CloudBase {
	public AWSAggregatedTest(String[] args) {		
		super(args);
		this.isNewDynamicInfoTest = true;
		this.setMeasureCount(measureCount);
	}	

	@Override
	public void computeMeasures(Hashtable h1) {
		// Nothing is reported when getPerformanceData fails or getAggregateData yields no groups.
		if(!getPerformanceData())
			return;
		
		
		Hashtable aggregateData = getAggregateData();
		if(aggregateData == null || aggregateData.size() == 0)
			return;
		// Parse all groups in the aggregate data
		for ( Enumeration groupName_enum = aggregateData.keys() ; groupName_enum.hasMoreElements();) {
			
			
			String groupName = (String)groupName_enum.nextElement();
			if(groupName == null)
				continue;
			
			// Fill the default values 
			
			double  cpu_value = -5.0;
			double  input_value = -5.0;
			double  output_value = -5.0;
			double  diskRead_value = -5.0;
			double  diskWrite_value = -5.0;
			double  diskReadOps_value = -5.0;
			double  diskWriteOps_value = -5.0;
			
			// Get the Measuring Values corresponding to each group
			Hashtable group_data = (Hashtable)aggregateData.get(groupName);
			// Groups without data still report the default values
			if(group_data == null)
				group_data = new Hashtable();
			
			// Unrecognized metric names are ignored, and a null value keeps that metric's -5
			// default.
			for ( Enumeration metricName_enum = group_data.keys() ; metricName_enum.hasMoreElements();) {
			
				
				String metricName = (String)metricName_enum.nextElement();
				if(metricName == null)
					continue;
				Double metric_value = (Double)group_data.get(metricName);
			
				if(metricName.equalsIgnoreCase("CPUUtilization")) {
					
					if(metric_value != null)
						cpu_value = metric_value.doubleValue();
					
				}
				else if(metricName.equalsIgnoreCase("NetworkIn")) {
					
					if(metric_value != null){
						input_value = metric_value.doubleValue();
                        // Non-negative readings are divided by 61440 (60*1024); for example,
                        // 122880 becomes 2.0. Negative readings pass through unchanged.
                        if (input_value >= 0) input_value= input_value/(60*1024.0);
				    }
				}
				
				else if(metricName.equalsIgnoreCase("NetworkOut")) {
					
					if(metric_value != null){
						output_value = metric_value.doubleValue();
                        if (output_value >= 0) {
                            output_value = output_value/(60*1024.0);
                        }
                    }	
				}
				else if(metricName.equalsIgnoreCase("DiskReadBytes")) {
					
					if(metric_value != null){
						diskRead_value = metric_value.doubleValue();	
                        if (diskRead_value >= 0) {
                            diskRead_value =diskRead_value /(60*1024.0);
                        }
                    }
				}
				else if(metricName.equalsIgnoreCase("DiskWriteBytes")) {
					
					if(metric_value != null){					
						diskWrite_value = metric_value.doubleValue();	
                        if (diskWrite_value >= 0) {
                            diskWrite_value =diskWrite_value/(60*1024.0);
                        }
                    }
				}
				else if(metricName.equalsIgnoreCase("DiskReadOps")) {
					
					if(metric_value != null){					
						diskReadOps_value = metric_value.doubleValue();		
                        if (diskReadOps_value >= 0) {
                            // Operation counts are divided by 60 only, so 300 becomes 5.0.
                            diskReadOps_value= diskReadOps_value/60;
                        }
                    }
				}
				else if(metricName.equalsIgnoreCase("DiskWriteOps")) {
					
					if(metric_value != null){					
						diskWriteOps_value = metric_value.doubleValue();	
                        if (diskWriteOps_value >= 0) {
                            diskWriteOps_value = diskWriteOps_value/60;
                        }
                    }
				}
			} 
		
			// Row order is CPU, network in, network out, disk read, disk write, read ops, write
			// ops. measureCount only sets the list's initial capacity.
			ArrayList measure_values = new ArrayList(measureCount);
		
			measure_values.add(new Double(cpu_value));
			measure_values.add(new Double(input_value));
			measure_values.add(new Double(output_value));
			measure_values.add(new Double(diskRead_value));
			measure_values.add(new Double(diskWrite_value));
			measure_values.add(new Double(diskReadOps_value));
			measure_values.add(new Double(diskWriteOps_value));					
			// Add measures for object
			addNewMeasure(groupName, measure_values);
		}		
		
	}

	public static void main(String[] args){
		AWSAggregatedTest obj = new AWSAggregatedTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
