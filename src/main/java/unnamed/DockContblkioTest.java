/*
 * Turns successive samples of per-container block I/O counters into per-device deltas in MB.
 * computeMeasures keeps the last sample in ht_previousDataHash, and the first non-empty sample
 * only seeds it. Each later call walks every device key under blkio_stats, subtracts old from new
 * through getDiffValue, and passes a measure named container/device with five values to
 * addNewMeasure. Containers with no stored sample are skipped for that cycle. Every non-empty
 * sample then replaces the snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DockContblkioTest extends DockerBase {
	/**
	 * Holds the last sample, keyed by container ID. It is replaced as a whole each cycle, so
	 * containers that have disappeared drop out of it.
	 */
	Hashtable ht_previousDataHash = new Hashtable();	
	/**
	 * Stays true until a non-empty sample has been stored. An empty sample leaves it set.
	 */
	boolean isFirstTime = true;
	public DockContblkioTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * The ht_tmpDataHash argument is not read. All input comes from getContainerPerfMetrics.
	 */
	@Override
	public void computeMeasures (Hashtable ht_tmpDataHash)
	{
		Hashtable containerPerfMetrics = null;
		String containerName = null;
		
		Hashtable htContainerPerf = getContainerPerfMetrics();
		ArrayList alningred = null;
		
		// An empty sample returns before the snapshot update, so the next delta is taken against
		// the older stored sample.
		if(htContainerPerf == null || htContainerPerf.size() == 0) {
			return;
		}
		if(isFirstTime) {
			// clone copies only the top-level map. The nested per-container tables are shared with
			// htContainerPerf.
			ht_previousDataHash = (Hashtable)htContainerPerf.clone();
			isFirstTime = false;
			return;
		}
		// This map may be null or lack an ID. In both cases the name falls back to the container
		// ID itself.
		Hashtable containerIdNameMap = helper.getContainerIdNameMap();
		Enumeration enumPerfDataKeys = htContainerPerf.keys();
		
		String majordev_minordev = "";
		
		while(enumPerfDataKeys.hasMoreElements())
		{
			String container_id = (String)enumPerfDataKeys.nextElement();
			if(container_id == null) {
				continue;
			}
			containerPerfMetrics = (Hashtable)htContainerPerf.get(container_id);
			
			if(containerPerfMetrics == null || containerPerfMetrics.size() == 0) {
				continue;
			}
			
			Hashtable ht_prevData = (Hashtable)ht_previousDataHash.get(container_id);
			
			// A container first seen in this sample has nothing to diff against. It is skipped now
			// and reported from the next cycle on.
			if(ht_prevData == null || ht_prevData.size() == 0) {
				continue;
			}
			
			containerName = null;		
			
			if(containerIdNameMap != null && containerIdNameMap.containsKey(container_id)) {
				containerName = (String)(containerIdNameMap.get(container_id));
			}
			
			if(containerName == null) {
				containerName = container_id;
			}
			
			if(!containerPerfMetrics.containsKey("blkio_stats")) {
				System.out.println("[DockContblkioTest] blkio_stats hashtable is not available for "+ container_id);
				continue;
			}
			Hashtable blkio_stats = (Hashtable)containerPerfMetrics.get("blkio_stats");
			Hashtable blkiostats_previous = (Hashtable)ht_prevData.get("blkio_stats");
			String measure_name ="";
			
			// Only this container is skipped; the remaining containers and the snapshot update
			// at the end still run this cycle.
			if(blkiostats_previous == null || blkiostats_previous.size() == 0) {
				System.out.println("[DockContblkioTest] Previous hashtable is null, so continue");
				continue;
			}
			
			Enumeration enum_blkio = blkio_stats.keys();
			while(enum_blkio.hasMoreElements()) {
				
				majordev_minordev = (String)enum_blkio.nextElement();
				// -5.0 marks a value as unavailable.
				double read = -5.0;
				double write = -5.0;
				double sync = -5.0;
				double async = -5.0;
				double total = -5.0;
				
				double prevrread = -5.0;
				double prevwrite = -5.0;
				double prevsync = -5.0;
				double prevasync = -5.0;
				double prevtotal = -5.0;
				Hashtable previousvalue = (Hashtable)blkiostats_previous.get(majordev_minordev);
				// For a device missing from the previous sample, all five previous values stay at
				// -5, so getDiffValue returns -5 for each of them.
				if(previousvalue!= null) {
					if(previousvalue.containsKey("Read")) {
						prevrread = ((Double)previousvalue.get("Read")).doubleValue();
					}
					if(previousvalue.containsKey("Write")) {
						prevwrite = ((Double)previousvalue.get("Write")).doubleValue();
					}
					if(previousvalue.containsKey("Sync")) {
						prevsync = ((Double)previousvalue.get("Sync")).doubleValue();
					}
					if(previousvalue.containsKey("Async")) {
						prevasync = ((Double)previousvalue.get("Async")).doubleValue();
					}
					if(previousvalue.containsKey("Total")) {
						prevtotal = ((Double)previousvalue.get("Total")).doubleValue();
					}
				}
				Hashtable iostats = (Hashtable) blkio_stats.get(majordev_minordev);
				// byte deltas are reported in MB
				if(iostats != null) {
					if(iostats.containsKey("Read")) {
						read = getDiffValue("Read",prevrread,(((Double)iostats.get("Read")).doubleValue()));
					}
					if(iostats.containsKey("Write")) {
						write = getDiffValue("Write",prevwrite,(((Double)iostats.get("Write")).doubleValue()));
					}
					if(iostats.containsKey("Sync")) {
						sync = getDiffValue("Sync",prevsync,(((Double)iostats.get("Sync")).doubleValue()));
					}
					if(iostats.containsKey("Async")) {
						async = getDiffValue("Async",prevasync,(((Double)iostats.get("Async")).doubleValue()));
					}
					if(iostats.containsKey("Total")) {
						total = getDiffValue("Total",prevtotal,(((Double)iostats.get("Total")).doubleValue()));
					}
				}
					
				// List positions follow the fixed order read, write, sync, async, total.
				alningred = new ArrayList();
				// Example: container "db" and device key "8:0" give the measure name "db/8:0".
				measure_name = containerName+"/"+majordev_minordev;
				alningred.add(new Double(read));
				alningred.add(new Double(write));
				alningred.add(new Double(sync));
				alningred.add(new Double(async));
				alningred.add(new Double(total));
				addNewMeasure(measure_name, alningred);	}
			
		}
		// The snapshot is replaced only after all containers are processed, so every delta in a
		// cycle uses the same earlier sample.
		ht_previousDataHash = (Hashtable)htContainerPerf.clone();
	}
	
	/**
	 * Returns the byte delta in MB, or -5 when the key is null or either value is negative. There
	 * is no check for a counter going down, so a current value lower than the previous one gives a
	 * negative result. Example: prev 1048576 and current 3145728 give 2.0.
	 */
	public double getDiffValue (String key, double prev, double current)
	{
				
		double diff = -5;
		double previous = -5;
		double currentval = -5;
		
		// A null key returns -5 before any value is examined.
		if(key == null) {
			return diff;
		}
		if(prev >= 0) { 
			previous = prev;
		}
		if(current >= 0) {
			currentval = current;
		}
		
		// Both values must be non-negative. Example: prev 0 and current 524288 give 0.5, while
		// prev -5 (a missing key) and current 2097152 give -5.
		if(previous >= 0 && currentval >= 0) 
		{
			// 1024*1024 is the int 1048576, which is widened to double for the division.
			diff = (currentval - previous) / (1024*1024);
		}
		return diff;
		
	}

	/**
	 * Two calls are needed: the first stores the snapshot, and only the second can compute deltas,
	 * provided getContainerPerfMetrics returns data both times.
	 */
	public static void main(String[] args) {
		DockContblkioTest obj = new DockContblkioTest(args);
		for(int cnt = 0; cnt <2; cnt++) {
			obj.computeMeasures(new Hashtable());
		}
	}
}
