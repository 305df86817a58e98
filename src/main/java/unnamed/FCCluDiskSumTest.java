/*
 * Summarizes the disks of a failover cluster group into a row of up to thirteen measures, and
 * keeps per-disk detail rows in public lists that FCCluDiskSumTest_DD reads. computeMeasures first
 * reads the "AvailableDisk" entries into a name set. It then rebuilds one '#'-joined record per
 * disk from the "ClusterDisks" key/value lines, and classifies each record by status and by
 * membership in that set while summing sizes. The detail lists grow on every call and are emptied
 * only by freeTest, so running computeMeasures, then the detail uploads, then freeTest keeps each
 * cycle's rows separate.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluDiskSumTest extends FailOverClusterBase {

	/**
	 * Runs one measurement cycle from the command-line arguments with an empty handler table.
	 */
	public static void main(String argv[]) {
		Hashtable measureHandler = new Hashtable();
		FCCluDiskSumTest ClusterResourcesTest = new FCCluDiskSumTest(argv);
		ClusterResourcesTest.computeMeasures(measureHandler);
	}
	
	/**
	 * Each entry is name~!~status~!~shared~!~path~!~label~!~total/1024~!~free/1024 for one disk.
	 * The five lists below hold the same rows filtered by availability or status.
	 */
	public ArrayList totalDiskList_dd = new ArrayList();
	public ArrayList availDiskList_dd = new ArrayList();
	public ArrayList usedDskList_dd   = new ArrayList();
	public ArrayList offlineStatusDiskList_dd = new ArrayList();
	public ArrayList failedStatusDiskList_dd = new ArrayList();
	public ArrayList pendingStatusDiskList_dd = new ArrayList();

	public FCCluDiskSumTest(String[] argV) {
		super(argV);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable measureHandler){
		collectMetrics();	
		ArrayList resultStr = getClusterVauleForKey("ClusterDisks",reportingName);

		if (resultStr == null || (resultStr != null && resultStr.size() == 0) )
			return;
					
		ArrayList resultStrAvail = getClusterVauleForKey("AvailableDisk",reportingName);
       
        Hashtable availDiskTable = new Hashtable();        
        Hashtable onlineDiskTable = new Hashtable();            
        Hashtable offlineDiskTable = new Hashtable();           
        Hashtable failedDiskTable = new Hashtable();          
		Hashtable pendingDiskTable = new Hashtable();
		
		if( resultStrAvail != null && resultStrAvail.size() > 0 ) {

			for(int i = 0 ; i < resultStrAvail.size() ; i++) {

				String metrics = (String) resultStrAvail.get(i);

				if (    metrics == null || 
					    metrics.length() == 0)
				{
					continue;
				}

				metrics = metrics.trim();

				// '~' and '!' each act as a delimiter and empty fields between them are dropped.
				// Entries with fewer than four tokens are ignored, and only the first token is
				// kept as the disk name.
				StringTokenizer sTL = new StringTokenizer (metrics, "~!~");

				if(sTL.countTokens() < 4)
					continue;

				String name = sTL.nextToken();
				availDiskTable.put(name,name);
			}
		}

		String diskName = "";
		String diskStatus = "";
		String isSharedVolume = "";
		String path = "";
		String volLabel = "";
		String totalSize = "";
		String freeSpace = "";
		String diskStausAll = "";
		
		ArrayList clusDiskList = new ArrayList();
		
		for(int i = 0 ; i < resultStr.size() ; i++) {

			String metrics = (String) resultStr.get(i);

			if (    metrics == null || 
				    metrics.length() == 0)
			{
				continue;
			}

			metrics = metrics.trim();

			// Takes everything after the first ':' as the value, so "Name: G1:Disk1" yields
			// "G1:Disk1". A line with no ':' yields the whole line because indexOf returns -1.
			String value = metrics.substring(metrics.indexOf(":")+1);	

        	if ( value !=  null) {

                //If value length is greater than zero, trim the value
            	if ( value.length() > 0 ) {
                	value = value.trim();
            	}                                           

            	//If value has no content, then set it to "-"
           		if ( value.length() == 0 ) {
                	// The placeholder keeps an empty field from vanishing when the record is later
                	// split on '#', which would leave it short of seven tokens.
                	value = "-";
            	}
        	}

			// Each field is appended to the string built for the previous field, so lines must
			// arrive as Name, Status, IsSharedVolume, Path, VolumeLabel, TotalSize, FreeSpace. A
			// missing or reordered line joins onto a stale prefix from an earlier disk.
			if(metrics.startsWith("Name")) {
				diskName = value;
			} else if(metrics.startsWith("Status")) {
				diskStatus = diskName + "#" + value;
			} else if(metrics.startsWith("IsSharedVolume")) {
				isSharedVolume = diskStatus + "#" + value;
			} else if(metrics.startsWith("Path")) {
				path = isSharedVolume + "#" + value;
			} else if(metrics.startsWith("VolumeLabel")) {
				volLabel = path + "#" + value;
			} else if(metrics.startsWith("TotalSize")) {
				totalSize = volLabel + "#" + value;
			} else if(metrics.startsWith("FreeSpace")) {
				
				freeSpace = totalSize + "#" + value;	
				StringTokenizer stFL = new StringTokenizer (freeSpace, "#");

				// A complete record has exactly seven fields; a value containing '#' raises the
				// count and the disk is dropped.
				if(stFL.countTokens() == 7)
					clusDiskList.add(freeSpace);	
			}
		}

		int totClusDisk = 0;
		int availClusDisk = 0;
		int usedClusDisk = 0;		
		int clusDiskOnline =0;
		int clusDiskOffLine = 0;
		int clusDiskFailed = 0;
		int clusDiskPending =0;

		double totalSizeDisksAll = 0.0;
		double freeSpaceDisksAll = 0.0;
		double percFreeSpaceDisksAll = 0.0;

		double totalSizeDisksAllAvail = 0.0;
		double freeSpaceDisksAllAvail = 0.0;
		double percFreeSpaceDisksAllAvail =0.0;
		double percFreeTemp= 0.0;

		double totalSizeTemp = 0.0;
		double freeSpaceTemp = 0.0;

		double totalSizeDisk = 0.0;
		double freeSpaceDisk = 0.0;		
		double avlFreeSize = 0.0;
		double avlTotSize = 0.0;

		String totalDiskGrp = "";
		String totalDiskName = "";

		for(int i = 0 ; i < clusDiskList.size() ; i++) {

			String metrics = (String) clusDiskList.get(i);

			if (    metrics == null || 
				    metrics.length() == 0)
			{
				continue;
			}

			metrics = metrics.trim();
			StringTokenizer stDisk = new StringTokenizer (metrics, "#");

			if(stDisk.countTokens() < 7)
				continue;

			// Every record with seven or more tokens is counted, so a disk name listed twice is
			// counted twice.
			totClusDisk ++;	

			String name = stDisk.nextToken();

			// Splits "G1:Disk1" into group "G1" and disk "Disk1". A name without ':' keeps the
			// group and disk from the previous record, or empty strings for the first one.
			if(name.indexOf(":") != -1) {
				totalDiskGrp = name.substring(0,name.indexOf(":"));
				totalDiskName = name.substring(name.indexOf(":")+1);
			}

			String dStatus = stDisk.nextToken();
			dStatus = dStatus.trim();

			// Codes 2, 129 and 1 count as online, 3 and 130 as offline, and 128 as pending. Any
			// other value, including a non-numeric one, counts as failed, and the label replaces
			// the code in the detail rows.
			if(dStatus.equalsIgnoreCase("2")) {
				dStatus = "Online";
				onlineDiskTable.put(name,name);
			} else if (dStatus.equalsIgnoreCase("3")) {
				dStatus = "Offline";
				offlineDiskTable.put(name,name);
			} else if (dStatus.equalsIgnoreCase("129")) {
				dStatus = "Online Pending";
				onlineDiskTable.put(name,name);
			} else if (dStatus.equalsIgnoreCase("130")) {
				dStatus = "Offline Pending";
				offlineDiskTable.put(name,name);
			} else if (dStatus.equalsIgnoreCase("1")) {
				dStatus = "Initalizing";
				onlineDiskTable.put(name,name);
			} else if (dStatus.equalsIgnoreCase("128")) {
				dStatus = "Pending";
				pendingDiskTable.put(name,name);
			} else {
				dStatus = "Failed";
				failedDiskTable.put(name,name);
			}

			String isSVol =  stDisk.nextToken();
			String path1 =  stDisk.nextToken();
			String vlLabel = stDisk.nextToken();
			String SizeTotal = stDisk.nextToken();
			String SizeFree =  stDisk.nextToken();

			// Per-disk sizes above zero are divided by 1024 for the detail rows only; the totals
			// below sum the raw values and are divided at reporting time.
			totalSizeTemp = EgLangInfo.getDoubleValue(SizeTotal.trim());

			if(totalSizeTemp > 0)
				totalSizeTemp = totalSizeTemp/1024;

			freeSpaceTemp = EgLangInfo.getDoubleValue(SizeFree.trim());

			if(freeSpaceTemp > 0) {
				freeSpaceTemp = freeSpaceTemp/1024;
			}

			totalSizeDisksAll += EgLangInfo.getDoubleValue(SizeTotal.trim());
			freeSpaceDisksAll += EgLangInfo.getDoubleValue(SizeFree.trim());
			
			// A disk named in the AvailableDisk entries counts as available and any other as not
			// available, so those two counts always add up to the total count.
			if(availDiskTable != null && availDiskTable.containsKey(name)){
				availClusDisk ++;
				totalSizeDisksAllAvail += EgLangInfo.getDoubleValue(SizeTotal.trim());
				freeSpaceDisksAllAvail += EgLangInfo.getDoubleValue(SizeFree.trim());

				diskStausAll = totalDiskName +"~!~" + dStatus + "~!~" + isSVol + "~!~" + path1 + "~!~" + vlLabel + "~!~" + totalSizeTemp + "~!~" + freeSpaceTemp ;
				availDiskList_dd.add(diskStausAll);
			} else {
				usedClusDisk ++;
				diskStausAll = totalDiskName + "~!~" + dStatus + "~!~" + isSVol + "~!~" + path1 + "~!~" + vlLabel + "~!~" + totalSizeTemp + "~!~" + freeSpaceTemp;
				usedDskList_dd.add(diskStausAll);
			}

			diskStausAll = totalDiskName + "~!~" + dStatus + "~!~" + isSVol + "~!~" + path1 + "~!~"
							  + vlLabel + "~!~" + totalSizeTemp + "~!~" + freeSpaceTemp ;

			totalDiskList_dd.add(diskStausAll);
			
			// The status tables are keyed by name and keep entries across the loop, so a name seen
			// earlier with another status is counted under each status it was put in.
			if(onlineDiskTable != null && onlineDiskTable.containsKey(name))
				clusDiskOnline ++;

			if(offlineDiskTable != null && offlineDiskTable.containsKey(name)){
				clusDiskOffLine ++;
				offlineStatusDiskList_dd.add(diskStausAll);
			}
			
			if(failedDiskTable != null && failedDiskTable.containsKey(name)){
				clusDiskFailed ++;
				failedStatusDiskList_dd.add(diskStausAll);
			}
			if(pendingDiskTable != null && pendingDiskTable.containsKey(name)) {
				clusDiskPending ++;
				pendingStatusDiskList_dd.add(diskStausAll);
			}
		}			
		
		// Example: raw totals of 2048 and 512 give 25 percent. A zero total leaves the percentage
		// at 0, which is then reported as -5.
		if(totalSizeDisksAll >0 ) {
			percFreeTemp = (freeSpaceDisksAll/totalSizeDisksAll)*100;

			if(percFreeTemp > 0)
				percFreeSpaceDisksAll = percFreeTemp;
		}

		if(totalSizeDisksAllAvail > 0){
			percFreeTemp = (freeSpaceDisksAllAvail/totalSizeDisksAllAvail)*100;

			if(percFreeTemp > 0)
				percFreeSpaceDisksAllAvail = percFreeTemp;
		}

		ArrayList alResult = new ArrayList(); 
		Double tmp_result;

		//Measure 1: Total Number of Disks
		tmp_result = new Double(totClusDisk > 0 ? totClusDisk : - 5);
		alResult.add(tmp_result);

		//Measure 2: Number of Disks Available in the disks owned by this server
		tmp_result = new Double(availClusDisk > 0 ? availClusDisk : - 5);
		alResult.add(tmp_result);

		//Measure 3: Number of Disks Not Available in the disks owned by this server
		tmp_result = new Double(usedClusDisk > 0 ? usedClusDisk : - 5);
		alResult.add(tmp_result);

		//Measure 4: Total Disks Capacity
		tmp_result = new Double(totalSizeDisksAll > 0 ? (totalSizeDisksAll/1024) : - 5);
		alResult.add(tmp_result);

		//Measure 5: Total Free Space
		tmp_result = new Double(freeSpaceDisksAll > 0 ? (freeSpaceDisksAll/1024) : - 5);
		alResult.add(tmp_result);

		//Measure 6: Percentage of Free Space
		tmp_result = new Double(percFreeSpaceDisksAll > 0 ? percFreeSpaceDisksAll : - 5);
		alResult.add(tmp_result);

		//Measure 7: Avail Disks Capacity
		tmp_result = new Double(totalSizeDisksAllAvail > 0 ? totalSizeDisksAllAvail/1024 : - 5);
		alResult.add(tmp_result);

		//Measure 8: Avail Free Space
		tmp_result = new Double(freeSpaceDisksAllAvail > 0 ? freeSpaceDisksAllAvail/1024 : - 5);
		alResult.add(tmp_result);

		//Measure 9: Percentage of Avail Free Space
		tmp_result = new Double(percFreeSpaceDisksAllAvail > 0 ? percFreeSpaceDisksAllAvail : - 5);
		alResult.add(tmp_result);

		// The four status counts are appended only when measureCount exceeds nine, so the row
		// length follows the configured count.
		if (measureCount > 9) {
			//Measure 10: Number of Online Disks 
			tmp_result = new Double(clusDiskOnline);
			alResult.add(tmp_result);

			//Measure 11: Number of Offline Disks 	
			tmp_result = new Double(clusDiskOffLine);
			alResult.add(tmp_result);

			//Measure 12: Number of Failed Disks 	
			tmp_result = new Double(clusDiskFailed);
			alResult.add(tmp_result);

			//Measure 13: Number of Pending Disks 	
			tmp_result = new Double(clusDiskPending);
			alResult.add(tmp_result);
		}

        // The row is keyed by the group part of the last disk name that contained ':'; with no
        // such name the key is an empty string.
        addNewMeasure(totalDiskGrp ,alResult);	
	}

	/**
	 * Replaces all six detail lists with empty ones. Until it runs, rows from every
	 * computeMeasures call stay in the lists and are uploaded again.
	 */
	public void freeTest() {
		totalDiskList_dd = new ArrayList();
		availDiskList_dd = new ArrayList();
		usedDskList_dd   = new ArrayList();
		offlineStatusDiskList_dd = new ArrayList();
		failedStatusDiskList_dd = new ArrayList();
		pendingStatusDiskList_dd = new ArrayList();		
	}
}
