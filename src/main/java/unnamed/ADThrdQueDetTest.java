/*
 * Samples six ATQ performance counters of the NTDS instance in the DirectoryServices object and
 * adds them as one measure row. Counters are read locally when meAgentless is false, or through
 * perfmon on targetHost when the test is agentless and isPerfmon is set. The counter reader is
 * created on first use and kept between calls. stopTest drops it, so the next computeMeasures
 * creates a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADThrdQueDetTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;	
	private static final String object = "DirectoryServices";
	private static final String[] instances = {"NTDS"};
	/**
	 * The order here sets the column order: result[0][k] holds counter k, and it becomes measure
	 * k+1.
	 */
	private static final String[] counters = {"ATQ Estimated Queue Delay","ATQ Outstanding Queued Requests","ATQ Request Latency","ATQ Threads LDAP","ATQ Threads Other","ATQ Threads Total"};
	
	public ADThrdQueDetTest(String[] args){
		super(args);
		// Six measures, one per counter.
		setMeasureCount(6);
		isDynamicInfoTest = true;
	}
	/**
	 * Reads the ATQ counters of the NTDS instance and adds them as a new measure.
	 * Negative counter values are reported as -5.
	 * 
	 *  @param h unused
	 * 
	 */
	public void computeMeasures(Hashtable h) {
		double[][] result = null;		
		try{
			// An agentless test without perfmon leaves result null, which leads to stopTest below.
			if(!meAgentless){
				if(egPerfUtil == null){
					egPerfUtil = new EgJNIUtil();
				}
				result = egPerfUtil.getCounterValue(object, instances, counters);
				
			}else if(isPerfmon){
				checkNbt();
				if (	nbtName == null ||
						nbtName.length()==0 ){
					System.out.println("[ADThrdQueDetTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil == null){	
					EgJNIUtil.isHostAvailable(nbtName); // check the host before the first remote read
					egPerfUtil = new EgJNIUtil();
				}
				result =  egPerfUtil.getCounterValue(object,instances,counters, targetHost, "perfmon");
			}
			if(result == null){
				stopTest();
				return;
			}
			 
			ArrayList valData = new ArrayList();
			
			// Row 0 is the single NTDS instance; a negative reading such as -1 is reported as -5.
			double m1 = result[0][0]<0?-5:result[0][0];
			double m2 = result[0][1]<0?-5:result[0][1];
			double m3 = result[0][2]<0?-5:result[0][2];
			double m4 = result[0][3]<0?-5:result[0][3];
			double m5 = result[0][4]<0?-5:result[0][4];
			double m6 = result[0][5]<0?-5:result[0][5];
			valData.add(new Double(m1));
			valData.add(new Double(m2));
			valData.add(new Double(m3));
			valData.add(new Double(m4));
			valData.add(new Double(m5));
			valData.add(new Double(m6));
			addNewMeasure(valData);
		}catch(Exception e){
			System.out.println("Exception occured while [ADThrdQueDetTest] compute measures calling : "+e.getMessage());
			e.printStackTrace(System.err);
		}
		return;
	}
	
	/**
	 * Stops the EgJNIUtil instance.
	 */
	public void stopTest(){
		if(egPerfUtil != null)
			egPerfUtil.stop();
		// Cleared even when null, so the next computeMeasures always builds a new reader.
		egPerfUtil = null;
	}
}
