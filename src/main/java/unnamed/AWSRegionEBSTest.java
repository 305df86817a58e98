/*
 * Reports EBS volume measures for a region by joining per-volume detail from CloudEc2Helper with
 * averaged CloudWatch readings from the AWS/EBS namespace returned by getAWSMonitor. The
 * constructor registers the averaged metric names and the VolumeId filter with the base class.
 * computeMeasures walks the volume data by outer key and then inner key, scales and combines the
 * readings, and adds one 17-value measure list for each inner key. Along the way it stores each
 * inner key's detail list in dd_List, which AWSRegionEBSTest_DD reads later to add detail lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSRegionEBSTest extends AWSEc2RegionBase { 
	
	/**
	 * Maps an inner key to the second element of its volume data entry. computeMeasures fills it
	 * and the _DD class reads it, so it stays empty until computeMeasures has run. Between runs
	 * its entries are overwritten by put, not cleared.
	 */
	public Hashtable dd_List = new Hashtable();

	private String nameSpace = "AWS/EBS";
	/**
	 * Maps each metric name to its statistic and is shared by all instances; every EBS metric here
	 * is requested as an Average.
	 */
	private static Hashtable measureType = null;
	private String filterName = "VolumeId";
	private String serviceName = "EBS";
	private String excldRegion = ""; 
	private boolean isCollectData = false;
	
	
	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("VolumeReadBytes", "Average");
			measureType.put("VolumeWriteBytes", "Average");
			measureType.put("VolumeReadOps", "Average");
			measureType.put("VolumeWriteOps", "Average");
			measureType.put("VolumeTotalReadTime", "Average");
			measureType.put("VolumeTotalWriteTime", "Average");
			measureType.put("VolumeIdleTime", "Average");
			measureType.put("VolumeQueueLength", "Average");
			measureType.put("VolumeThroughputPercentage", "Average");
			measureType.put("VolumeConsumedReadWriteOps", "Average");
		}
	}
	
	/**
	 * Sets isNewDynamicInfoTest before handing the namespace, service name, metric table and
	 * filter to setTestMetrics.
	 */
	public AWSRegionEBSTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	@Override
	public void computeMeasures(Hashtable params) {
		// Combines the CloudWatch metrics with the EBS volume details and reports one measure set per volume
		Hashtable awsMonitor = this.getAWSMonitor();
		Hashtable instanceDetailsByState = null; 
		
		CloudEc2Helper cloudEc2Helper=CloudEc2Helper.getCloudEc2Helper();
		ArrayList regionDetailsList = cloudEc2Helper.getRegionDetails(cInfo);
		Hashtable ec2VolumeData = cloudEc2Helper.getEBSVolumeData(cInfo,regionDetailsList);
		
		// Nothing is reported when neither source holds data. The else branch below also returns
		// when only CloudWatch data exists, so the volume data drives every measure.
		if((awsMonitor == null || awsMonitor.size() == 0) && (ec2VolumeData == null || ec2VolumeData.size() == 0)){
			return;
		}
		ArrayList dataFromCloudWatch = null;
		if(ec2VolumeData != null && ec2VolumeData.size() > 0){
			Enumeration instanceIdEnumrt = ec2VolumeData.keys();
			while(instanceIdEnumrt.hasMoreElements()){
				String instanceId = (String)instanceIdEnumrt.nextElement();
				Hashtable metricData = (Hashtable) ec2VolumeData.get(instanceId);
				Hashtable metricHashtable = null;
				// An outer key absent from the CloudWatch table leaves metricHashtable null, and
				// the CloudWatch-derived values for its entries then stay at -5.0.
				if((awsMonitor != null)&&(awsMonitor.containsKey(instanceId))){
					metricHashtable = (Hashtable)awsMonitor.get(instanceId);
				}
				
				if(metricData != null && metricData.size() > 0){
					Enumeration metricEnumrt = metricData.keys();
					String day = "";
					String key = "";
					while(metricEnumrt.hasMoreElements()){
						
						String metricName = (String)metricEnumrt.nextElement();
						ArrayList instanceState = null;
						ArrayList metricValues = null;
						dataFromCloudWatch = (ArrayList) metricData.get(metricName);
						
						// Each entry is a list whose element 0 is the state list and element 1 the
						// detail list; a list with fewer than two elements leaves both null.
						if((dataFromCloudWatch != null)&&(dataFromCloudWatch.size() >= 2)){
							instanceState = (ArrayList) dataFromCloudWatch.get(0);
							metricValues = (ArrayList) dataFromCloudWatch.get(1);
						}			
						
						if((instanceId != null)&&!(metricName.equalsIgnoreCase(""))){
							key = instanceId+":"+metricName;
						}
						key = key.trim();
						if((metricValues != null)&&(metricValues.size() > 0)){					
							// Only non-empty detail lists are stored, so the _DD class finds
							// nothing for a key whose list was empty.
							dd_List.put(metricName,metricValues);						
						}
						
						// -5.0 marks a value with no reading, and it passes into the measure list
						// unchanged unless it is set below.
						double totalReadOps						= -5.0;
						double totalWriteOps  					= -5.0;
						double readBytes						= -5.0;
						double writeBytes						= -5.0;
						double totalReadTime					= -5.0;
						double totalWriteTime					= -5.0;
						double idleTime							= -5.0;
						double queueLength						= -5.0;
						double throughputPercentage				= -5.0;
						double consumedReadWriteOps				= -5.0;
						double avgInstanceToStatePoll			= -5.0;
						double day1								= -5.0;
						double day2								= -5.0;
						double day3								= -5.0;
						double diskTotalReadBytes				= -5.0;
						double volumeSize						= -5.0;
						double totalbyteInKb					= -5.0;
						double byteps							= -5.0;
						
						if(instanceState != null && instanceState.size() > 0 ){
							// The first two elements are always read; the third and fourth only
							// when the list holds them.
							if(instanceState.size() >= 2){									
								Double dayC = (Double) instanceState.get(0);
								if(dayC != null)
									day2 = dayC.doubleValue();
								Double daysC = (Double) instanceState.get(1);
								if(daysC != null)
									day1 = daysC.doubleValue();
								Double day3C = instanceState.size() > 2 ? (Double) instanceState.get(2) : null;
								if(day3C != null)
									day3 = day3C.doubleValue();
								Double volumeSizeC = instanceState.size() > 3 ? (Double) instanceState.get(3) : null;
								if(volumeSizeC != null)
									volumeSize = volumeSizeC.doubleValue();
							}
						}
						
						Hashtable temp = null;
						if(metricHashtable != null){
							temp = (Hashtable)metricHashtable.get(metricName);
						}
						
						if((temp != null)&&(temp.size() > 0)){
							Enumeration enmrt = temp.keys();
							while(enmrt.hasMoreElements()){
								
								double value = -5.0;
								String key1 = (String)enmrt.nextElement();
								
								if(key1 == null){
									continue;
								}
								Double mValue = (Double)temp.get(key1);
								if(mValue != null)
									value = mValue.doubleValue();
								
								// Byte metrics are divided by 1024, so 2048 becomes 2.0, and op
								// counts are divided by 300, so 600 becomes 2.0. Negative readings
								// are ignored for these four metrics, while the remaining metrics
								// are copied as read, even when the value is -5.0.
								if(key1.equalsIgnoreCase("VolumeReadBytes")){
									if(value >= 0){
										readBytes = value/1024.0;
									}
								}else if(key1.equalsIgnoreCase("VolumeWriteBytes")){
									if(value >= 0){
										writeBytes = value/1024.0;
									}
								}else if(key1.equalsIgnoreCase("VolumeReadOps")){
									if(value >= 0){
										totalReadOps = value/300.0;
									}
								}else if(key1.equalsIgnoreCase("VolumeWriteOps")){
									if(value >= 0){
										totalWriteOps = value/300.0;
									}
								}else if(key1.equalsIgnoreCase("VolumeTotalReadTime")){
									totalReadTime = value;
								}else if(key1.equalsIgnoreCase("VolumeTotalWriteTime")){
									totalWriteTime = value;
								}else if(key1.equalsIgnoreCase("VolumeIdleTime")){
									idleTime = value;
								}else if(key1.equalsIgnoreCase("VolumeQueueLength")){
									queueLength = value;
								}else if(key1.equalsIgnoreCase("VolumeThroughputPercentage")){
									throughputPercentage = value;
								}else if(key1.equalsIgnoreCase("VolumeConsumedReadWriteOps")){
									consumedReadWriteOps = value;
								}
							}
						}
								
						// missing readings count as zero in the totals
						double readOps = totalReadOps;
						if(totalReadOps == -5.0){
							readOps = 0.0;
						}									
						double writeOps = totalWriteOps;
						if(totalWriteOps == -5.0){
							writeOps = 0.0;
						}
						
						
						// byteps sums the two op rates, not bytes: read 2.0 and write 3.0 give
						// 5.0. Each operand is either 0 or a non-negative quotient, so this branch
						// always runs.
						if((readOps >= 0.0)&&(writeOps >= 0.0)){
							byteps = readOps + writeOps;
						}		
						
						double readKb = readBytes;
						if(readBytes == -5.0){
							readKb = 0.0;		
							// When day1 equals 1.0, a missing byte reading is reported as 0 rather
							// than -5.0. readKb itself is zeroed either way for the kilobyte
							// total.
							if(day1 == 1.0){
								readBytes = 0.0;
							}
						}
						double writeKb = writeBytes;
						if(writeBytes == -5.0){
							writeKb = 0.0;
							if(day1 == 1.0){
								writeBytes = 0.0;
							}
						}
						
						// Both operands are at least 0 here, so the kilobyte total is always
						// computed; for example 2.0 + 0.0 = 2.0.
						if((writeKb >= 0.0)&&(readKb >= 0.0)){
							totalbyteInKb = readKb + writeKb;
						}
						
						// Computes the ops as a percentage of the volume size, only when a
						// positive size was read. For example, 5.0 ops on size 10 gives 50, while
						// on size 4 it gives 125, which is capped to 100 below.
						if((byteps >= 0.0) && (volumeSize > 0)){					
							diskTotalReadBytes = (byteps/volumeSize)*100;
	
						}
						
						if(diskTotalReadBytes > 100){
							diskTotalReadBytes = 100;
						}					
						
								
						// Builds seventeen values in a fixed order, beginning with day1 and day2
						// and ending with the op rate, size, percentage and kilobyte total.
						ArrayList result = new ArrayList();
						result.add(new Double(day1));
						result.add(new Double(day2));
						result.add(new Double(consumedReadWriteOps));
						result.add(new Double(idleTime));
						result.add(new Double(queueLength));
						result.add(new Double(readBytes));
						result.add(new Double(totalReadOps));
						result.add(new Double(throughputPercentage));
						result.add(new Double(totalReadTime));
						result.add(new Double(totalWriteTime));
						result.add(new Double(writeBytes));
						result.add(new Double(totalWriteOps));
						result.add(new Double(day3));
						result.add(new Double(byteps));
						result.add(new Double(volumeSize));
						result.add(new Double(diskTotalReadBytes));
						result.add(new Double(totalbyteInKb));
						
						this.addNewMeasure(metricName,result);
					}						 
				}				
			}
		}else{
			
			return;			
		}			
	}
	
	
	
	
	/**
	 * Builds the test from command-line arguments and runs one computeMeasures pass with empty
	 * parameters.
	 */
	public static void main(String arg[]){
		AWSRegionEBSTest ebs = new AWSRegionEBSTest(arg);
		ebs.computeMeasures(new Hashtable());
	 
	}  
}
