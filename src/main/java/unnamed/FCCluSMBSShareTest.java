/*
 * Reports SMB server share counters for each instance, but only while isWindowsServiceRunning
 * finds ClusSvc running. computeMeasures rechecks the service through getServiceStatus once every
 * four calls and chooses the counter source by agent mode. It reads ten counters per discovered
 * instance, in the order of the counters array. It then adds fifteen values per instance, where
 * each read and write pair is followed by a combined figure. egutil lives across calls until
 * stopTest stops it and sets it to null, and a new one is then built on demand.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluSMBSShareTest extends GenericTest {
	private static final String object = "SMB Server Shares";
	/**
	 * The loop takes counterValues columns 0 to 9 by position in this order, so changing the order
	 * here moves values between measures.
	 */
	private static final String[] counters = {"Read Bytes/sec", "Write Bytes/sec",
		"Read Requests/sec", "Write Requests/sec","Avg. sec/Read","Avg. sec/Write",
		"Avg. Bytes/Read","Avg. Bytes/Write","Avg. Read Queue Length","Avg. Write Queue Length"};
	
	private EgJNIUtil egutil = null;
	
	private int maxTimeCount = 3;
	private int timeCount = 0;
	private boolean clusterRunningState = false;
	

	public FCCluSMBSShareTest(String argv[]) {
		super(argv);
		setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable dci) {
		int count = 0;
		try {
			if(timeCount==0) {
				getServiceStatus();
			}
			 
			 // For example, the first call checks the service and leaves the count at 1, and the
			 // next three calls raise it to 4. On the fourth call, 4 > 3 resets it to 0, so the
			 // fifth call checks again, and clusterRunningState holds the last result in between.
			 timeCount++;
			 if(timeCount>maxTimeCount) {
				 timeCount=0;
			}
			 
			if(!clusterRunningState) {
				return;
			}
			
			 double[][] counterValues = null;
			 String instances[] = null;
			 
			 // When meAgentless is true and isPerfmon is false, no branch fills counterValues, so
			 // the null check below stops the test.
			 if(!this.meAgentless) {
				 WindowsOsHelper osHelper = new WindowsOsHelper(this.reportingName, this.meAgentless);
				 String osType = osHelper.setOs();
				 
				 // An OS type string containing 2008 returns with no measures and keeps egutil as
				 // it is.
				 if(osType!=null && osType.indexOf("2008")>-1) {
					 return;
				 }
				 
				 if(this.egutil==null) {
					 this.egutil = new EgJNIUtil();
				 }
				 
				 instances = this.egutil.discoverInstances(object);
				 
				 if(instances==null || instances.length==0) {
					 System.out .println("[FCCluSMBSShareTest] No instance found!");
					 stopTest();
					 return;
				 }
				 
				 counterValues = this.egutil.getCounterValue(object, instances, counters);
				 
			 } else if(this.isPerfmon) {
				 this.checkNbt();
				 if(this.nbtName==null) {
			        	this.errorMsg = "["+this.getClass().getSimpleName()+"] Failed to get the NETBios name for  "+this.targetHost;
			        	this.setErrorMessage(this.errorMsg);
			        	stopTest();
			        	return;
				 }
				 
				 WindowsOsHelper osHelper = new WindowsOsHelper(this.nbtName, this.reportingName, this.meAgentless);
				 String osType = osHelper.setOs();
				 
				 if(osType!=null && osType.indexOf("2008")>-1) {
					 return;
				 }
				 
				 if (this.egutil == null) {
		                EgJNIUtil.isHostAvailable(this.nbtName);
		                this.egutil = new EgJNIUtil();
		            }
				 
		         instances = this.egutil.discoverPdhInstancesWithTotal(
		                    object, this.nbtName);
		         
		         if(instances==null || instances.length==0) {
					 System.out .println("[FCCluSMBSShareTest] No instance found!");
					 stopTest();
					 return;
				 }
		         
		         counterValues = this.egutil.getCounterValue(object, instances, counters, this.nbtName, "perfmon");	 
			 }//End isperfmon
			 
			 if(counterValues==null || counterValues.length==0) {
				 stopTest();
				 return;
			 }
			 
			 // Rows are read by instance position, so counterValues needs at least one row of ten
			 // values for every instance.
			 count = instances.length;
			 
			 for(int i = 0; i <count; i++) {
	    		double readBytes = counterValues[i][0];
	    		double writeBytes = counterValues[i][1];
	    		double readWriteBytes = 0.0;
		    	
	    		// Only a positive value is divided by 1024, multiplied by 8 and added to the sum,
	    		// while any other value is reported unchanged. For example, 4096 read and 0 write
	    		// give 32, 0 and a combined 32.
	    		if(readBytes>0) {
					readBytes = readBytes/1024;
					readBytes = readBytes * 8;
					readWriteBytes += readBytes;
				}
					
				if(writeBytes>0) {
					writeBytes = writeBytes/1024;
					writeBytes = writeBytes * 8;
					readWriteBytes += writeBytes;
				}
				
				double readRequestsSec = counterValues[i][2];
				double writeRequestsSec = counterValues[i][3];
				double readWriteRequestsSec = 0.0;
				
				// Only positive request rates count toward the combined value, so 5 and 0 give 5.
				if(readRequestsSec>0.0) {
					readWriteRequestsSec += readRequestsSec;
				}
				
				if(writeRequestsSec>0.0) {
					readWriteRequestsSec += writeRequestsSec;
				}
				
				double readREquestsLage = counterValues[i][4];
				double writeRequestsLage = counterValues[i][5];
				double readWriteREquestsLage = 0.0;
				
				// Divided by 1000; with both sides positive the combined value is the sum halved. For
				// example, 4 and 6 give 0.005. With only one positive side the combined value is that
				// side.
				if(readREquestsLage>0) {
					readREquestsLage = readREquestsLage/1000;
					readWriteREquestsLage += readREquestsLage;
				}
				
				if(writeRequestsLage>0) {
					writeRequestsLage = writeRequestsLage/1000;
					readWriteREquestsLage += writeRequestsLage;
				}
				
				if(readREquestsLage>0 && writeRequestsLage>0) {
					readWriteREquestsLage = readWriteREquestsLage/2;
				}
				
				double avgReadBytes = counterValues[i][6];
				double avgWriteByte = counterValues[i][7];
				double readWriteAvgBytes = 0.0;
					
				if(avgReadBytes>0.0) {
					readWriteAvgBytes += avgReadBytes;
				}
				
				if(avgWriteByte>0.0) {
					readWriteAvgBytes += avgWriteByte;
				}
				
				double readQueue = counterValues[i][8];
				double writeQueue = counterValues[i][9];
				double readWriteQueue = 0.0;
				
				if(readQueue>0.0) {
					readWriteQueue += readQueue;
				}
				
				if(writeQueue>0.0) {
					readWriteQueue += writeQueue;
				}
				
				// The values go as read, write and combined for each of the five counter pairs, in
				// the order of the counters array.
				ArrayList m_value_array = new ArrayList();
				m_value_array.add(new Double(readBytes));
				m_value_array.add(new Double(writeBytes));
				m_value_array.add(new Double(readWriteBytes));
				m_value_array.add(new Double(readRequestsSec));
				m_value_array.add(new Double(writeRequestsSec));
				m_value_array.add(new Double(readWriteRequestsSec));
				m_value_array.add(new Double(readREquestsLage));
				m_value_array.add(new Double(writeRequestsLage));
				m_value_array.add(new Double(readWriteREquestsLage));
				m_value_array.add(new Double(avgReadBytes));
				m_value_array.add(new Double(avgWriteByte));
				m_value_array.add(new Double(readWriteAvgBytes));
				m_value_array.add(new Double(readQueue));
				m_value_array.add(new Double(writeQueue));
				m_value_array.add(new Double(readWriteQueue));
				
				String ins_name = instances[i];
	            this.addNewMeasure(ins_name, m_value_array);
	    	}//End for loop 

		} catch (Exception e) {
			System.out
					.println("Exception occured while "+this.getClass().getSimpleName()+" compute measure calling" + e);
		}
	}
	public void stopTest() {
		if(this.egutil!=null){
			this.egutil.stop();
			this.egutil = null;
		}
	}
	
	 public void getServiceStatus(){
		    boolean status = false;
		    String serviceName = "ClusSvc";
	        EgServiceStates obj = new EgServiceStates();
	        obj.execute(6L*EgConfigInfo.msecPerMin);
	        Hashtable result = obj.getServiceStates();
	        // A null or empty result leaves status false, so calls return early until the next
	        // check finds the service running.
	        if (result != null && result.size() > 0) {
	        	status = this.isWindowsServiceRunning(serviceName, result);
	        }
	        this.clusterRunningState = status;
	 }
	 
}
