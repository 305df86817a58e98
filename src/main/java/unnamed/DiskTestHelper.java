/*
 * Collects per-drive disk performance counters for one target host through the native EgJNIUtil
 * helper. The constructor creates the helper handle. getDriveCount picks the counter object and
 * counter list from the os string, discovers instances and keeps the drive names. getAlMeasures
 * then reads counters for given instances, using the object and counters that getDriveCount set,
 * so getDriveCount must run first. A failure in either method calls removeHandles, which stops and
 * clears the helper; the next call rebuilds it through initHandles.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class DiskTestHelper {

	EgJNIUtil egPerfUtil = null;
	String targetHost;
	String os;
	String object;
	/**
	 * Filled by getDriveCount with the kept drive names and handed out unchanged by
	 * getDriveStrings.
	 */
	String instances[];
	/**
	 * The NT list has five counters with "% Free Space" first; the other list has only the four
	 * I/O counters. Each row that getCounterValue returns therefore has a different column count
	 * per os.
	 */
	private static String[] countersForNT = {
			"% Free Space",
			"Disk Reads/sec",
			"Disk Writes/sec",
			"Disk Read Bytes/sec",
			"Disk Write Bytes/sec"};

	private static String[] countersFor2K = {
			"Disk Reads/sec",
			"Disk Writes/sec",
			"Disk Read Bytes/sec",
			"Disk Write Bytes/sec"};

	private String[] counters;
	Vector driveArr = null;
	Vector pending = null;
	int index = 0;
	/**
	 * -1 marks that discovery failed or the handle was released; otherwise it holds the number of
	 * kept drives.
	 */
	int driveCount = -1;



	public DiskTestHelper(String targetHost, String os){
		this.targetHost = targetHost;
		this.os = os;
		initHandles();
	}

	public void initHandles(){
		// The helper is created lazily, so calling this again after removeHandles makes a fresh
		// handle.
		if(egPerfUtil==null){
			egPerfUtil = new EgJNIUtil();
			EgJNIUtil.isHostAvailable(targetHost);
		}
	}


	public int getDriveCount(){
		initHandles();
		// Only "nt" in any letter case selects LogicalDisk with five counters; any other os value
		// selects PhysicalDisk with four.
		if(os.equalsIgnoreCase("nt")){
			object = "LogicalDisk";
			counters = countersForNT;
		}
		else{
			object = "PhysicalDisk";
			counters = countersFor2K;
		}
		String[] driveList = null;
		try{
			driveList = EgJNIUtil.discoverPdhInstances(object,targetHost);
			if(driveList==null){
				removeHandles();
				driveCount = -1;
				return -1;
			}
		}
		catch(Exception e){
			System.out.println("exception for "+targetHost);
			removeHandles();
			driveCount = -1;
			return -1;
		}

		Vector driveVector = new Vector();
		if(driveList!=null){
			for(int i=0; i<driveList.length; i++){
				// An instance is kept only if it does not start with "_Total" and contains a
				// colon. For example, "_Total" and "0" are dropped while "C:" is kept.
				if( (!driveList[i].startsWith("_Total")) && (driveList[i].indexOf(":")>-1) ){
					driveVector.addElement(driveList[i]);
				}
			}
		}

		int vecSize = driveVector.size();
		instances = new String[vecSize];

		if(os.equalsIgnoreCase("nt")){
			instances = new String[vecSize];
			for(int i=0; i<vecSize; i++){
				String driveNo = (String)driveVector.get(i);
				instances[i] = driveNo;
			}
		}
		else{
			for(int i=0; i<vecSize; i++){
				instances[i] = (String)driveVector.get(i);
			}
		}
		driveCount = driveVector.size();
		return driveVector.size();
	}


	public String[] getDriveStrings(){
		return instances;
	}

	/**
	 * The parameter hides the instances field. A null result from the helper releases the handle
	 * and is returned as null.
	 */
	public double[][] getAlMeasures(String instances[]){
		double[][] valArr = null;
		initHandles();
		if(egPerfUtil!=null){

			valArr = egPerfUtil.getCounterValue(object,instances,
					counters,targetHost,"perfmon");

		}

		if(valArr==null){
			removeHandles();
			return null;
		}
		return valArr;
	}


	/**
	 * Stops the helper only if one exists, and always leaves the field null so that initHandles
	 * can recreate it.
	 */
	public void removeHandles(){
		if(egPerfUtil!=null){
			egPerfUtil.stop();
			driveCount = -1;
		}
		egPerfUtil = null;
	}
}
