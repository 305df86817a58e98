/*
 * Builds detailed-diagnosis rows for datastore measures from data already gathered on a
 * VCDataStoreTest instance, which each *_dd method receives as masterClass and casts. Each *_dd
 * method turns measureName into a datastore key, looks that key up in one of the test's tables,
 * appends fieldSep-joined rows with addLine and then calls uploadResults, unless it returns or
 * throws first. The four file methods share one path: they collect directory, file name and size
 * from one slot of htDsFilesDetails_DD and hand them to topTenFileSize, which keeps the largest
 * ten. myTokenizer splits the '#~#'-joined host and VM strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCDataStoreTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call; every *_dd method overwrites it.
	 */
	boolean uploadStatus = false;
	
	public VCDataStoreTest_DD(String outputFile) {
		super(outputFile);
	}

	/**
	 * Emits one row per host and LUN of the datastore from the nested table ht_vSanHostLun
	 * (datastore key, then host id, then LUN key, then a property table). Each row is hostId,
	 * lunKey, SSD flag, capacity; LUNs flagged SSD are left out, so only non-SSD and unflagged
	 * LUNs appear.
	 */
	public void Total_capacity_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {
		try{
			// If masterClass is not a VCDataStoreTest this cast throws, the catch below logs it
			// and nothing is uploaded.
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;

			// The input name carries a one-character prefix that is dropped here before lookup; an
			// empty measureName throws and is caught below, so nothing is uploaded.
			String dsName = (measureName).substring(1);
			Hashtable ht_vSanHostLun = testObj.ht_vSanHostLun;
			if((ht_vSanHostLun != null) && ht_vSanHostLun.containsKey(dsName))
			{
				Hashtable ht_LunId = (Hashtable)ht_vSanHostLun.get(dsName);
				if((ht_LunId != null) && (ht_LunId.size() > 0))
				{
					Enumeration host_e = ht_LunId.keys();
					while(host_e.hasMoreElements())
					{

						String hostId = (String)host_e.nextElement();
						if(hostId == null)
						{
							continue;
						}

						Hashtable ht_VsanProp = (Hashtable)ht_LunId.get(hostId);
						if((ht_VsanProp == null) || (ht_VsanProp.size() == 0))
						{
							continue;
						}
						Enumeration prop_e = ht_VsanProp.keys();
						while(prop_e.hasMoreElements())
						{
							String lunKey = (String)prop_e.nextElement();
							if(lunKey == null)
							{
								continue;
							}
							Hashtable ht_Luns = (Hashtable)ht_VsanProp.get(lunKey);
							String lunCapacity = EgTest.BLANK+"-";
							String isSSD = EgTest.BLANK+"-";
							if((ht_Luns != null) && (ht_Luns.size() > 0) )
							{
								if(ht_Luns.containsKey("capacity"))
								{
									// The capacity must be stored as a Long; any other type
									// throws, which aborts the whole method before the upload.
									Long tempLong = (Long)ht_Luns.get("capacity");
									if(tempLong != null)
									{
										// Integer division by 1048576 truncates: 2147483648 gives
										// 2048 and 1500000 gives 1.
										lunCapacity = EgTest.BLANK+(tempLong.longValue()/(1024 * 1024));
									}
								}
								if(ht_Luns.containsKey("isSsd"))
								{
									Object tempCont = ht_Luns.get("isSsd");
									if(tempCont != null)
									{
										// 1 selects "SSD" and 0 "Non-SSD"; any other value leaves
										// the placeholder "-".
										long temp = (Long)tempCont;
										if(temp == 1)
										{
											isSSD = "SSD";
										}
										else if(temp == 0)
										{
											isSSD = "Non-SSD";
										}
									}
								}
							}
							// Only SSD LUNs are skipped; a missing or unrecognized flag still
							// produces a row.
							if(isSSD.equalsIgnoreCase("SSD")){
								continue;
							}
							addLine(hostId+fieldSep
									+
									lunKey+fieldSep
									+
									isSSD+fieldSep
									+
									lunCapacity);
						}
					}
				}
			}
			
			// Runs even when no row was added, for example when the datastore key is absent; an
			// exception in the lookups above skips it.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading total_capacity For VCDataStoreTest_DD");
		}
	}

	/**
	 * Emits one row per host attached to the datastore, from ht_DsHosts where each entry is a
	 * 'name#~#id' string; each row is '-', host name, host id, '-'.
	 */
	public void No_of_hosts_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;

			String dsName = (measureName).substring(1);
			Hashtable ht_DsHosts = testObj.ht_DsHosts;
			if((ht_DsHosts != null) && ht_DsHosts.containsKey(dsName))
			{
				Vector v_DsHosts = (Vector)ht_DsHosts.get(dsName);
				if((v_DsHosts != null) && (v_DsHosts.size() >0 ))
				{
					int VSize = v_DsHosts.size();
					for(int i=0;i<VSize;i++)
					{
						String tempVec = (String)v_DsHosts.get(i);
						if(tempVec ==null)
						{
							continue;
						}
						ArrayList hostData = new ArrayList();
						hostData = myTokenizer(tempVec, "#~#");
						String hostName = EgTest.BLANK;
						String hostId = EgTest.BLANK;
						
						// With fewer than two tokens both fields keep their defaults; tokens past
						// the second are ignored. Null or empty values become "-" below.
						if((hostData != null) && (hostData.size() >= 2))
						{
							hostName = (String)hostData.get(0);
							hostId = (String)hostData.get(1);


						}
						if((hostName == null) || (hostName.length() == 0))
						{
							hostName = "-";
						}
						if((hostId == null) || (hostId.length() == 0))
						{
							hostId = "-";
						}
						hostName = EgTest.getValidValue(hostName, 128);
						hostId = EgTest.getValidValue(hostId, 128);
						
						addLine(
								"-"+ fieldSep +
								hostName+fieldSep +
								hostId+fieldSep +
								"-");
					}

				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For VCDataStoreTest_DD");
		}

	}

	/**
	 * Copies the datastore's prebuilt lines from htLunData into the output unchanged, skipping
	 * null entries.
	 */
	public void Total_luns_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;

			String dsName = (measureName).substring(1);
			Hashtable htLunData = testObj.htLunData;
			
			if((htLunData != null) && htLunData.containsKey(dsName))
			{
				ArrayList arrLuns = (ArrayList)htLunData.get(dsName);
				if((arrLuns != null) && (arrLuns.size() > 0))
				{
					int arrSize = arrLuns.size();
					for(int i=0;i<arrSize;i++)
					{
						String tempStr = (String)arrLuns.get(i);
						if(tempStr != null)
						{
							addLine(tempStr);
						}
					}
					
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For VCDataStoreTest_DD");
		}

	}

	public void No_of_vms_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;
			
			// With showDDForVM off the method returns before uploadResults, so neither rows nor an
			// upload happen for this measure.
			if(!testObj.showDDForVM){
				return;
			}
			
			String dsName = (measureName).substring(1);
			Hashtable ht_DsVms = testObj.ht_DsVms;
			
			if((ht_DsVms != null) && ht_DsVms.containsKey(dsName))
			{
				Vector v_DsHosts = (Vector)ht_DsVms.get(dsName);
				if((v_DsHosts != null) && (v_DsHosts.size() >0 ))
				{
					int VSize = v_DsHosts.size();
					for(int i=0;i<VSize;i++)
					{
						String tempVec = (String)v_DsHosts.get(i);
						if(tempVec ==null)
						{
							continue;
						}
						ArrayList vmData = new ArrayList();
						vmData = myTokenizer(tempVec, "#~#");
						String vmId = EgTest.BLANK;
						String vmName = EgTest.BLANK;
						String vmState = EgTest.BLANK;
						
						// Tokens are read as id, name, state; with fewer than three, all three
						// keep their defaults and are then replaced by "-" when null or empty.
						if((vmData != null) && (vmData.size() >= 3))
						{
							vmId = (String)vmData.get(0);
							vmName = (String)vmData.get(1);
							vmState = (String)vmData.get(2);

						}
						if((vmId == null) || (vmId.length() == 0))
						{
							vmId = "-";
						}
						
						if((vmName == null) || (vmName.length() == 0))
						{
							vmName = "-";
						}
						
						if((vmState == null) || (vmState.length() == 0))
						{
							vmState = "-";
						}
						vmName = EgTest.getValidValue(vmName, 128);
						vmState = EgTest.getValidValue(vmState, 128);
						
						// The id goes through getValidIndex rather than getValidValue, unlike name
						// and state.
						addLine(EgTest.getValidIndex(vmId)+fieldSep+
								vmName+fieldSep+
								vmState);
					}

				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For VCDataStoreTest_DD");
		}
	}
	
	/**
	 * Lists the ten largest files held in slot 4 of the datastore's htDsFilesDetails_DD list.
	 * Unlike the first four methods, the '+' prefix is stripped only when it is present.
	 */
	public void Used_space_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {

		String temp = null;
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;
			String dsName = measureName;
			if(measureName.startsWith("+"))
			{
				dsName = (measureName).substring(1);
			}
			Hashtable ht_DsData = testObj.htDsFilesDetails_DD;
			
			if((ht_DsData != null) && (ht_DsData.size() > 0))
			{
				if(ht_DsData.containsKey(dsName))
				{
					ArrayList allFileData = new ArrayList();
					String dsDir = dsName;
					ArrayList listAllFiles = (ArrayList)ht_DsData.get(dsDir);
					// The list needs at least five slots to reach index 4; a shorter list leaves
					// allFileData empty, topTenFileSize returns null, and only the upload runs.
					if((listAllFiles != null) && (listAllFiles.size() >= 5))
					{
						Hashtable htAllFiles = (Hashtable)listAllFiles.get(4);
						// Each value in this table is cast to Double; a null table or a value of
						// another type throws, and the empty catch below ends the row collection
						// with no log.
						Enumeration ht_e = htAllFiles.keys();
						while(ht_e.hasMoreElements())
						{
							ArrayList tempArr = new ArrayList();
							String fileKey = (String)ht_e.nextElement();
							if((fileKey != null) && (fileKey.length() > 0))
							{
								Double size = (Double)htAllFiles.get(fileKey);
								// Splits at the first '/': 'vm01/disk.vmdk' gives 'vm01/' and
								// 'disk.vmdk', 'a/b/c' gives 'a/' and 'b/c', and a key without a
								// slash gives an empty directory with the whole key as file name.
								int slashLocation = fileKey.indexOf('/');
								String dirPath = fileKey.substring(0, slashLocation+1);
								String fileName = fileKey.substring(slashLocation+1, fileKey.length());
								tempArr.add(dirPath);
								tempArr.add(fileName);
								tempArr.add(size);
								allFileData.add(tempArr);
							}
						}
					}

					// Rows come back already formatted as directory, file name, size rounded to
					// two places, '-'.
					ArrayList topTenFiles = topTenFileSize(allFileData);
					if((topTenFiles != null) && (topTenFiles.size() > 0))
					{
						int arrSize = topTenFiles.size();
						for(int i=0; i<arrSize;i++)
						{
							temp = (String)topTenFiles.get(i);
							if(temp != null)
							{
								addLine(temp);
							}
						}
						
					}
					
				}
			}
		}catch(Exception e){
		
		}
		
		// Kept in its own try so the upload still runs when collecting rows above failed.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same path as Used_space_dd, but reads slot 0 of the datastore's file list and needs at least
	 * one slot.
	 */
	public void Disk_files_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {

		String temp = null;
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;
			
			String dsName = measureName;
			if(measureName.startsWith("+"))
			{
				dsName = (measureName).substring(1);
			}
			
			Hashtable ht_DsData = testObj.htDsFilesDetails_DD;
			
			if((ht_DsData != null) && (ht_DsData.size() > 0))
			{
				if(ht_DsData.containsKey(dsName))
				{
					ArrayList allFileData = new ArrayList();
					String dsDir = dsName;
					ArrayList listAllFiles = (ArrayList)ht_DsData.get(dsDir);
					if((listAllFiles != null) && (listAllFiles.size() >= 1))
					{	
							Hashtable htAllFiles = (Hashtable)listAllFiles.get(0);
							Enumeration ht_e = htAllFiles.keys();
							while(ht_e.hasMoreElements())
							{
								ArrayList tempArr = new ArrayList();
								String fileKey = (String)ht_e.nextElement();
								if((fileKey != null) && (fileKey.length() > 0))
								{
									Double size = (Double)htAllFiles.get(fileKey);
									int slashLocation = fileKey.indexOf('/');
									String dirPath = fileKey.substring(0, slashLocation+1);
									String fileName = fileKey.substring(slashLocation+1, fileKey.length());
									tempArr.add(dirPath);
									tempArr.add(fileName);
									tempArr.add(size);
									allFileData.add(tempArr);
								}
							}
					}

					ArrayList topTenFiles = topTenFileSize(allFileData);
					if((topTenFiles != null) && (topTenFiles.size() > 0))
					{
						int arrSize = topTenFiles.size();
						for(int i=0; i<arrSize;i++)
						{
							temp = (String)topTenFiles.get(i);
							if(temp != null)
							{
								addLine(temp);
							}
						}
						
					}
					
				}
			}
		}catch(Exception e){}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same path as Used_space_dd, but reads slot 1 of the datastore's file list and needs at least
	 * two slots.
	 */
	public void Snapshot_files_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {

		String temp = null;
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;
			
			String dsName = measureName;
			if(measureName.startsWith("+"))
			{
				dsName = (measureName).substring(1);
			}
			
			Hashtable ht_DsData = testObj.htDsFilesDetails_DD;
			
			if((ht_DsData != null) && (ht_DsData.size() > 0))
			{
				if(ht_DsData.containsKey(dsName))
				{
					ArrayList allFileData = new ArrayList();
					String dsDir = dsName;
					ArrayList listAllFiles = (ArrayList)ht_DsData.get(dsDir);
					if((listAllFiles != null) && (listAllFiles.size() >= 2))
					{	
						Hashtable htAllFiles = (Hashtable)listAllFiles.get(1);
						Enumeration ht_e = htAllFiles.keys();
						while(ht_e.hasMoreElements())
						{
							ArrayList tempArr = new ArrayList();
							String fileKey = (String)ht_e.nextElement();
							if((fileKey != null) && (fileKey.length() > 0))
							{
								Double size = (Double)htAllFiles.get(fileKey);
								int slashLocation = fileKey.indexOf('/');
								String dirPath = fileKey.substring(0, slashLocation+1);
								String fileName = fileKey.substring(slashLocation+1, fileKey.length());
								tempArr.add(dirPath);
								tempArr.add(fileName);
								tempArr.add(size);
								

								allFileData.add(tempArr);
							}
						}
					}

					ArrayList topTenFiles = topTenFileSize(allFileData);
					if((topTenFiles != null) && (topTenFiles.size() > 0))
					{
						int arrSize = topTenFiles.size();
						for(int i=0; i<arrSize;i++)
						{
							temp = (String)topTenFiles.get(i);
							if(temp != null)
							{
								addLine(temp);
							}
						}
						
					}
				}
			}
		}catch(Exception e){}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same path as Used_space_dd, but reads slot 2 of the datastore's file list and needs at least
	 * three slots.
	 */
	public void Swap_files_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {

		String temp = null;
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;
			String dsName = measureName;
			if(measureName.startsWith("+"))
			{
				dsName = (measureName).substring(1);
			}
			
			Hashtable ht_DsData = testObj.htDsFilesDetails_DD;
			
			if((ht_DsData != null) && (ht_DsData.size() > 0))
			{
				if(ht_DsData.containsKey(dsName))
				{
					ArrayList allFileData = new ArrayList();
					String dsDir = dsName;
					ArrayList listAllFiles = (ArrayList)ht_DsData.get(dsDir);
					if((listAllFiles != null) && (listAllFiles.size() >= 3))
					{	
						Hashtable htAllFiles = (Hashtable)listAllFiles.get(2);
						Enumeration ht_e = htAllFiles.keys();
						while(ht_e.hasMoreElements())
						{
							ArrayList tempArr = new ArrayList();
							String fileKey = (String)ht_e.nextElement();
							if((fileKey != null) && (fileKey.length() > 0))
							{
								Double size = (Double)htAllFiles.get(fileKey);
								int slashLocation = fileKey.indexOf('/');
								String dirPath = fileKey.substring(0, slashLocation+1);
								String fileName = fileKey.substring(slashLocation+1, fileKey.length());
								tempArr.add(dirPath);
								tempArr.add(fileName);
								tempArr.add(size);
								allFileData.add(tempArr);
							}
						}
					}

					ArrayList topTenFiles = topTenFileSize(allFileData);
					if((topTenFiles != null) && (topTenFiles.size() > 0))
					{
						int arrSize = topTenFiles.size();
						for(int i=0; i<arrSize;i++)
						{
							temp = (String)topTenFiles.get(i);
							if(temp != null)
							{
								addLine(temp);
							}
						}
						
					}
				}
			}
		}catch(Exception e){}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same path as Used_space_dd, but reads slot 3 of the datastore's file list and needs at least
	 * four slots.
	 */
	public void Other_files_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest masterClass) {

		String temp = null;
		try{
			VCDataStoreTest testObj =(VCDataStoreTest) masterClass;
			String dsName = measureName;
			if(measureName.startsWith("+"))
			{
				dsName = (measureName).substring(1);
			}
			
			Hashtable ht_DsData = testObj.htDsFilesDetails_DD;
			
			if((ht_DsData != null) && (ht_DsData.size() > 0))
			{
				if(ht_DsData.containsKey(dsName))
				{
					ArrayList allFileData = new ArrayList();
					String dsDir = dsName;
					ArrayList listAllFiles = (ArrayList)ht_DsData.get(dsDir);
					if((listAllFiles != null) && (listAllFiles.size() >= 4))
					{	
						Hashtable htAllFiles = (Hashtable)listAllFiles.get(3);
						Enumeration ht_e = htAllFiles.keys();
						while(ht_e.hasMoreElements())
						{
							ArrayList tempArr = new ArrayList();
							String fileKey = (String)ht_e.nextElement();
							if((fileKey != null) && (fileKey.length() > 0))
							{
								Double size = (Double)htAllFiles.get(fileKey);
								int slashLocation = fileKey.indexOf('/');
								String dirPath = fileKey.substring(0, slashLocation+1);
								String fileName = fileKey.substring(slashLocation+1, fileKey.length());
								tempArr.add(dirPath);
								tempArr.add(fileName);
								tempArr.add(size);
								allFileData.add(tempArr);
							}
						}
					}

					ArrayList topTenFiles = topTenFileSize(allFileData);
					if((topTenFiles != null) && (topTenFiles.size() > 0))
					{
						int arrSize = topTenFiles.size();
						for(int i=0; i<arrSize;i++)
						{
							temp = (String)topTenFiles.get(i);
							if(temp != null)
							{
								addLine(temp);
							}
						}
						
					}
				}
			}
		}catch(Exception e){}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);

			if(uploadStatus){
			}
			else{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	// Sorts the files by size, largest first, and returns lines for the ten largest
	private ArrayList topTenFileSize(ArrayList allFileData)
	{
		// Returns null rather than an empty list when there are no files; every caller checks for
		// null before using the result.
		if((allFileData == null) || (allFileData.size() == 0))
		{
			return null;
		}
		double temp = 0;
		ArrayList topFiles = new ArrayList();
		int dsSize = allFileData.size();
		double[] dataArray = new double[dsSize];
		String[] DirArray = new String[dsSize];
		String[] FileArray = new String[dsSize];
		String s=EgTest.BLANK, r= EgTest.BLANK;
		for(int i=0;i<dsSize;i++)
		{
			ArrayList dirFileSizes = (ArrayList)allFileData.get(i);
			DirArray[i] = (String)dirFileSizes.get(0);
			FileArray[i] = (String)dirFileSizes.get(1);
			dataArray[i] = (Double)dirFileSizes.get(2);
		}
		// Each pass inserts element i into the already descending prefix 0..i-1, swapping whenever
		// it is larger and carrying the displaced value onward: sizes 3, 5, 1 become 5, 3, 1. All
		// three arrays are swapped together so names stay with their sizes. Work grows with the
		// square of the file count.
		for(int i=0;i<dsSize;i++)
		{
			for(int j=0;j<i;j++)
			{
				if(dataArray[i] > dataArray[j])
				{
					temp=dataArray[i]; dataArray[i]=dataArray[j]; dataArray[j]=temp;
					s = DirArray[i]; DirArray[i] = DirArray[j]; DirArray[j] = s;
					r = FileArray[i]; FileArray[i] = FileArray[j]; FileArray[j] = r;
				}
			}
		}
		String line = EgTest.BLANK;
		// Only the first ten positions are read. Because the array is sorted, a non-positive size
		// there means all later ones are too, so fewer than ten lines can come back.
		for(int i=0;i<dataArray.length && i<10;i++)
		{
			if(dataArray[i] <= 0)
			{
				continue;
			}
			// Only the printed size is rounded; the sort compared the unrounded values.
			line = DirArray[i]+fieldSep+FileArray[i]+fieldSep+round(dataArray[i], 2)+fieldSep+"-";
			topFiles.add(line);
		}
		return topFiles;
	}
	
	/**
	 * Takes [name, Double] pairs, sorts them largest first with the same swap scheme as
	 * topTenFileSize and returns at most ten lines of name, unrounded value, '-', '-'.
	 */
	public ArrayList getTopTenValues(ArrayList arrTopTen){
		double tempDouble = 0;  
		ArrayList lsDataSorted = new ArrayList();
		int dsSize = arrTopTen.size();
		double[] dataArray = new double[dsSize];
		String[] DirArray = new String[dsSize];
		String s=EgTest.BLANK, r= EgTest.BLANK;
//		 To Store Values in arrays..
		double diskSize = -5;
		for(int i=0;i<dsSize;i++){
			ArrayList presize = (ArrayList)arrTopTen.get(i);
			// An entry that is null or not exactly two elements leaves its slot with a null name
			// and 0.0, which the <= 0 test below drops.
			if((presize == null) || (presize.size() != 2))
			{
				continue;
			}
			String Dir = (String)presize.get(0);
			diskSize = (Double)presize.get(1);
			DirArray[i] = Dir;
			dataArray[i] = diskSize;
		}

		
		for(int i=0;i<dsSize;i++){
			for(int j=0;j<i;j++){
				if(dataArray[i] > dataArray[j]){
					s = DirArray[i]; DirArray[i] = DirArray[j]; DirArray[j] = s; tempDouble = dataArray[i]; dataArray[i] = dataArray[j]; dataArray[j] = tempDouble;
				}
			}
		}

		String line = EgTest.BLANK;
		for(int i=0;i<dataArray.length;i++){
			if(dataArray[i] <= 0)
			{
				continue;
			}
			// Breaks at index 10, so at most ten lines are returned; non-positive values before
			// that point are skipped.
			if(i < 10 ){
				line = DirArray[i]+fieldSep+dataArray[i]+fieldSep+"-"+fieldSep+"-";
				lsDataSorted.add(line);
			}
			else{
				break;
			}
		}
		
		return lsDataSorted;
	}
	
	/**
	 * Splits on the whole delimiter string, not on its single characters, trimming each piece and
	 * keeping empty ones: 'h1 #~# id7' gives ['h1', 'id7'], 'a#~##~#b' gives ['a', '', 'b'], and a
	 * trailing delimiter adds a final empty piece. Null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String param, String delim){
		ArrayList arr = new ArrayList();
		if((param == null) || (param.length() == 0))
		{
			return arr;
		}

		int start = 0, indx = 0;
		String tempStr = null;
		indx = param.indexOf(delim);
		while(indx >= 0)
		{
			tempStr = param.substring(start, indx).trim();
			arr.add(tempStr);
			// The next search starts after the full delimiter, so no delimiter characters end up
			// in a piece.
			start = indx + delim.length();

			indx = param.indexOf(delim, start);
		}
		// The text after the last delimiter, or the whole string when there is no delimiter, is
		// always added.
		arr.add(param.substring(start).trim());

		return arr;
	}

}
