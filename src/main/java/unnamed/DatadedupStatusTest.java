/*
 * Builds per-volume deduplication measures from three sections of output, and records nine text
 * fields per volume. computeMeasures empties its four tables, asks the base class to collect
 * metrics, and takes the row lists stored under reportingName + ":Status", ":Volume" and
 * ":Metadata". getDedupInfoToHash indexes each section's rows by their first column into
 * statusHash, volumeHash and metadataHash. It drops the name column, and for the volume and
 * metadata sections it also drops the second column. computeMeasures then walks the keys of
 * statusHash, reads each volume's stored lists by position and scales some byte counts to
 * gigabytes. For each volume it adds one 38-value measure row and one ddHash entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**************************\ 
 |    Name: DatadedupStatusTest
 |    Description:Dedup status test
\**************************/

public class DatadedupStatusTest extends DataDedupTestBase {

/**
 * Equals 2^30 bytes, so dividing by it gives gigabytes: 2147483648 bytes becomes 2.0.
 */
private double bytesToGb = 1073741824.0;
/**
 * Maps a volume name to its 18 stored status columns. getDedupInfoToHash fills it, and
 * computeMeasures reads it by position.
 */
private Hashtable statusHash = new Hashtable();
/**
 * Maps a volume name to its 13 stored volume columns.
 */
private Hashtable volumeHash = new Hashtable();
/**
 * Maps a volume name to its 16 stored metadata columns.
 */
private Hashtable metadataHash = new Hashtable();
/**
 * Maps a volume name to the nine strings built in computeMeasures, in the order they are added
 * there.
 */
public Hashtable ddHash = new Hashtable();

public DatadedupStatusTest(String[] args)
{
	super(args);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
}

/**
 * Drops every per-volume table, so nothing from the last run survives into the next one.
 */
public void freeTest()
{
       	statusHash = new Hashtable();
       	volumeHash = new Hashtable();
       	metadataHash = new Hashtable();
       	ddHash = new Hashtable();
}

public void computeMeasures(Hashtable params)
{
		try
		{
				if(meAgentless) {
					System.out.println("[DatadedupStatusTest] Agentless monitoring not supported.So return.");
					return;
				}

				// Resetting before collecting stops a volume that has vanished since the last run
				// from being reported again, since the keys of statusHash decide which volumes get
				// rows.
				statusHash = new Hashtable();
				volumeHash = new Hashtable();
				metadataHash = new Hashtable();
				ddHash = new Hashtable();

				collectMetrics();

				// Empty output stops the run here, before any volume is reported.
				if((outputHash == null ) || (outputHash.size() == 0) ) {
					return;
				}

				ArrayList tmpList = null;
				ArrayList statusTmpList = null;
				ArrayList volumeTmpList = null;
				ArrayList metadataTmpList = null;


				tmpList = (ArrayList)outputHash.get(reportingName+":Status");
				// A missing section becomes an empty list, so the other sections are still used;
				// getDedupInfoToHash skips empty lists.
				if(tmpList == null)
					tmpList = new ArrayList();

				statusTmpList = tmpList;

				tmpList = (ArrayList)outputHash.get(reportingName+":Volume");
				if(tmpList == null)
					tmpList = new ArrayList();

				volumeTmpList = tmpList;

				tmpList = (ArrayList)outputHash.get(reportingName+":Metadata");
				if(tmpList == null)
					tmpList = new ArrayList();


				metadataTmpList = tmpList;

				// Must run before the loop, because the loop reads only the three tables this call
				// fills.
				getDedupInfoToHash(statusTmpList,volumeTmpList,metadataTmpList);


				// Only volumes that have a status row are reported; a volume seen only in the
				// volume or metadata output gets no measures. Hashtable returns its keys in no set
				// order.
				Enumeration volumeList = statusHash.keys();

				while(volumeList.hasMoreElements())
				{
						// -5.0 marks a value that could not be collected
						double dedupSavings 			= -5.0;
						double storageReservedSize 		= -5.0;
						double storageSavedSize 		= -5.0;
						double storageSavingRatio 		= -5.0;
						double dedupRate 				= -5.0;
						double storageSaved 			= -5.0;
						double storageSize 				= -5.0;
						double freeSpace 				= -5.0;
						double usedData 				= -5.0;
						double dataDeduped 				= -5.0;
						double nonDedupData 			= -5.0;
						double unusedSpace 				= -5.0;
						double savingsRate 				= -5.0;
						double numberOfFiles 			= -5.0;
						double filessizewith4kblock 	= -5.0;
						double dataDedupMode 			= -5.0;
						double dedupLevel 				= -5.0;
						double dirSize 					= -5.0;
						double corruptionThreatment 	= -5.0;
						double duprate 					= -5.0;
						double dataSaved 				= -5.0;
						double metaDataFileSize 		= -5.0;
						double metaDataChunky 			= -5.0;
						double metaDataStore 			= -5.0;
						double metaDataHot 				= -5.0;
						double metaDataWarm 			= -5.0;
						double metaDataCold 			= -5.0;
						double metaDataChunkData 		= -5.0;
						double metaDataFiles 			= -5.0;
						double metaStreamStore 			= -5.0;
						double metaStreamFiles 			= -5.0;
						double metaDataReparse 			= -5.0;
						double metaDataPolicy 			= -5.0;
						double metaStreamMapFiles 		= -5.0;
						double metaStreamMap4KBlocks 	= -5.0;
						double metaReparsePoints 		= -5.0;
						double metaChunkFiles 			= -5.0;
						double metaChunkDataSize 		= -5.0;


						// Text fields stay "-" when the section holding them is missing for this
						// volume.
						String computer 		= "-";
						String status 			= "-";
						String lastJobStarted 	= "-";
						String lastJobEnded 	= "-";
						String lastJobResult 	= "-";

						String dedup 			= "-";
						String workProfile 		= "-";
						String dataEncrypt 		= "-";

						String corruptionEnabled = "-";


						// Each pass takes one key; the defaults above remain for any section this
						// volume lacks.
						String sourceVolName 	= (String)volumeList.nextElement();

						// get all status info

						ArrayList tempList = (ArrayList)statusHash.get(sourceVolName);

						// 18 is exactly the size of each status list that getDedupInfoToHash
						// stores (19 raw columns minus the name), so for a stored volume this
						// check passes.
						if(tempList != null && tempList.size() >= 18){
							computer = (String)tempList.get(0);
							String dedupSavingsStr = (String)tempList.get(1);
							String storageReservedSizeStr = (String)tempList.get(2);
							String storageSavedSizeStr = (String)tempList.get(3);
							String storageSavingRatioStr = (String)tempList.get(4);
							String dedupRateStr = (String)tempList.get(5);
							String storageSavedStr = (String)tempList.get(6);
							String storageSizeStr = (String)tempList.get(7);
							String freeSpaceStr = (String)tempList.get(8);
							String usedDataStr = (String)tempList.get(9);
							String dataDedupedStr = (String)tempList.get(10);
							String nonDedupDataStr = (String)tempList.get(11);
							status = (String)tempList.get(12);
							String unusedSpaceStr = (String)tempList.get(13);
							lastJobStarted = (String)tempList.get(14);
							String savingsRateStr = (String)tempList.get(15);
							lastJobEnded = (String)tempList.get(16);
							String numberOfFilesStr = (String)tempList.get(17);

							// getDoubleValueOfString turns each text value into a number; the step
							// below then picks which values are scaled.
							dedupSavings = getDoubleValueOfString(dedupSavingsStr);
							storageReservedSize = getDoubleValueOfString(storageReservedSizeStr);
							storageSavedSize = getDoubleValueOfString(storageSavedSizeStr);
							storageSaved = getDoubleValueOfString(storageSavedStr);
							usedData = getDoubleValueOfString(usedDataStr);
							storageSize = getDoubleValueOfString(storageSizeStr);
							dataDeduped = getDoubleValueOfString(dataDedupedStr);
							unusedSpace = getDoubleValueOfString(unusedSpaceStr);
							savingsRate = getDoubleValueOfString(savingsRateStr);
							numberOfFiles = getDoubleValueOfString(numberOfFilesStr);
							storageSavingRatio = getDoubleValueOfString(storageSavingRatioStr);
							dedupRate = getDoubleValueOfString(dedupRateStr);
							freeSpace = getDoubleValueOfString(freeSpaceStr);
							nonDedupData = getDoubleValueOfString(nonDedupDataStr);

							// Only positive values are divided, so a -5.0 default or a zero passes
							// through unchanged. storageSaved, usedData, storageSize, dataDeduped,
							// unusedSpace, savingsRate and numberOfFiles are left unscaled.
							if(dedupSavings > 0)
								dedupSavings = dedupSavings / bytesToGb;
							
							if(storageReservedSize > 0)
								storageReservedSize = storageReservedSize / bytesToGb;
							
							if(storageSavedSize > 0)
								storageSavedSize = storageSavedSize / bytesToGb;
							
							if(storageSavingRatio > 0)
								storageSavingRatio = storageSavingRatio / bytesToGb;

							if(dedupRate > 0)
								dedupRate = dedupRate / bytesToGb;

							if(freeSpace > 0)
								freeSpace = freeSpace / bytesToGb;

							if(nonDedupData > 0)
								nonDedupData = nonDedupData / bytesToGb;
						}

						// get volume info

						tempList = (ArrayList)volumeHash.get(sourceVolName);

						// 13 matches the size of each stored volume list: 15 raw columns minus the
						// name and the second column.
						if(tempList != null && tempList.size() >= 13){
							String filessizewith4kblockStr = (String)tempList.get(0);
							String dataDedupModeStr = (String)tempList.get(1);
							String dedupLevelStr = (String)tempList.get(2);
							String dirSizeStr = (String)tempList.get(3);
							String corruptionThreatmentStr = (String)tempList.get(4);
							lastJobResult = (String)tempList.get(5);
							dedup = (String)tempList.get(6);
							workProfile = (String)tempList.get(7);
							dataEncrypt = (String)tempList.get(8);
							String duprateStr = (String)tempList.get(9);
							String dataSavedStr = (String)tempList.get(10);
							String metaDataFileSizeStr = (String)tempList.get(11); 
							String metaDataChunkyStr  = (String)tempList.get(12);

							// These five values go through getBooleanValueOfString instead of the
							// numeric parser.
							filessizewith4kblock = getBooleanValueOfString(filessizewith4kblockStr);
							dataSaved = getBooleanValueOfString(dataSavedStr);
							metaDataFileSize = getBooleanValueOfString(metaDataFileSizeStr);
							metaDataChunky = getBooleanValueOfString(metaDataChunkyStr);
							corruptionThreatment = getBooleanValueOfString(corruptionThreatmentStr);
							
							// The mode is coded as a number: 2 for "HyperV" and 3 for "Backup",
							// matched without regard to case, and 1 for any other text. A null
							// entry throws, and because the catch sits outside the while loop,
							// volumes not yet reached get no row.
							dataDedupMode = 1;

							if(dataDedupModeStr.equalsIgnoreCase("HyperV"))
								dataDedupMode = 2;
							else if(dataDedupModeStr.equalsIgnoreCase("Backup"))
								dataDedupMode = 3;
							
							dirSize = getDoubleValueOfString(dirSizeStr);

							// dirSize is the only value in this section scaled to gigabytes;
							// dedupLevel and duprate stay as parsed.
							if(dirSize > 0)
								dirSize = dirSize / bytesToGb;
							
							dedupLevel = getDoubleValueOfString(dedupLevelStr);
							duprate = getDoubleValueOfString(duprateStr);
						}

						// get metadata info

						tempList = (ArrayList)metadataHash.get(sourceVolName);

						// 16 matches the size of each stored metadata list: 18 raw columns minus
						// the name and the second column.
						if(tempList != null && tempList.size() >= 16){
							corruptionEnabled = (String)tempList.get(0);
							String metaDataStoreStr = (String)tempList.get(1);
							String metaDataHotStr = (String)tempList.get(2);
							String metaDataWarmStr = (String)tempList.get(3);
							String metaDataColdStr = (String)tempList.get(4);
							String metaDataChunkDataStr = (String)tempList.get(5);
							String metaDataFilesStr = (String)tempList.get(6);
							String metaStreamStoreStr = (String)tempList.get(7);
							String metaStreamFilesStr = (String)tempList.get(8);
							String metaDataReparseStr = (String)tempList.get(9);
							String metaDataPolicyStr = (String)tempList.get(10);
							String metaStreamMapFilesStr = (String)tempList.get(11);
							String metaStreamMap4KBlocksStr = (String)tempList.get(12);
							String metaReparsePointsStr = (String)tempList.get(13);
							String metaChunkFilesStr = (String)tempList.get(14);
							String metaChunkDataSizeStr = (String)tempList.get(15);

							metaDataStore = getDoubleValueOfString(metaDataStoreStr);
							metaDataHot = getDoubleValueOfString(metaDataHotStr);
							metaDataWarm = getDoubleValueOfString(metaDataWarmStr);
							metaDataCold = getDoubleValueOfString(metaDataColdStr);
							metaDataChunkData = getDoubleValueOfString(metaDataChunkDataStr);
							metaDataFiles = getDoubleValueOfString(metaDataFilesStr);
							metaStreamStore = getDoubleValueOfString(metaStreamStoreStr);
							metaStreamFiles = getDoubleValueOfString(metaStreamFilesStr);
							metaDataReparse = getDoubleValueOfString(metaDataReparseStr);
							metaDataPolicy = getDoubleValueOfString(metaDataPolicyStr);
							metaStreamMapFiles = getDoubleValueOfString(metaStreamMapFilesStr);
							metaStreamMap4KBlocks = getDoubleValueOfString(metaStreamMap4KBlocksStr);
							metaReparsePoints = getDoubleValueOfString(metaReparsePointsStr);
							metaChunkFiles = getDoubleValueOfString(metaChunkFilesStr);
							metaChunkDataSize = getDoubleValueOfString(metaChunkDataSizeStr);

							// Of the metadata values, only these three are scaled; the rest stay
							// as parsed. Example: 3221225472 becomes 3.0.
							if(metaDataWarm > 0)
								metaDataWarm = metaDataWarm / bytesToGb;

							if(metaDataCold > 0)
								metaDataCold = metaDataCold / bytesToGb;

							if(metaChunkDataSize > 0)
								metaChunkDataSize = metaChunkDataSize / bytesToGb;
						}

						// Positions 0 to 3 come from the status section, 4 to 7 from the volume
						// section and 8 from the metadata section. Each stays "-" when its section
						// is missing.
						ArrayList infoList = new ArrayList();

						infoList.add(computer);
						infoList.add(status);
						infoList.add(lastJobStarted);
						infoList.add(lastJobEnded);
						infoList.add(lastJobResult);

						infoList.add(dedup);
						infoList.add(workProfile);
						infoList.add(dataEncrypt);

						infoList.add(corruptionEnabled);

				 		// Keyed the same way as the measure row below, so the two can be matched
				 		// by volume name.
				 		ddHash.put(sourceVolName,infoList);						

						// Holds 38 values at indexes 0 to 37. Each value is identified only by its
						// position, so inserting or moving one shifts every later measure.
						ArrayList measureList = new ArrayList();

 						measureList.add(new Double(dedupSavings));//0
						measureList.add(new Double(storageReservedSize));//1
						measureList.add(new Double(storageSavedSize));//2
						measureList.add(new Double(storageSavingRatio));//3
						measureList.add(new Double(dedupRate));//4
						measureList.add(new Double(storageSaved));//5
						measureList.add(new Double(storageSize));//6
						measureList.add(new Double(freeSpace));//7
						measureList.add(new Double(usedData));//8
						measureList.add(new Double(dataDeduped));//9
						measureList.add(new Double(nonDedupData));//10
						measureList.add(new Double(unusedSpace));//11
						measureList.add(new Double(savingsRate));//12
						measureList.add(new Double(numberOfFiles));//13
						measureList.add(new Double(filessizewith4kblock));//14
						measureList.add(new Double(dataDedupMode));//15
						measureList.add(new Double(dedupLevel));//16
						measureList.add(new Double(dirSize));//17
						measureList.add(new Double(corruptionThreatment));//18
						measureList.add(new Double(duprate));//19
						measureList.add(new Double(dataSaved));//20

						measureList.add(new Double(metaDataFileSize));//21
						measureList.add(new Double(metaDataChunky));//22
						measureList.add(new Double(metaDataStore));//23
						measureList.add(new Double(metaDataHot));//24
						measureList.add(new Double(metaDataWarm));//25
						measureList.add(new Double(metaDataCold));//26
						measureList.add(new Double(metaDataChunkData));//27
						measureList.add(new Double(metaDataFiles));//28
						measureList.add(new Double(metaStreamStore));//29
						measureList.add(new Double(metaStreamFiles));//30
						measureList.add(new Double(metaDataReparse));//31
						measureList.add(new Double(metaDataPolicy));//32
						measureList.add(new Double(metaStreamMapFiles));//33
						measureList.add(new Double(metaStreamMap4KBlocks));//34
						measureList.add(new Double(metaReparsePoints));//35
						measureList.add(new Double(metaChunkFiles));//36
						measureList.add(new Double(metaChunkDataSize));//37

						// Adds one measure row per volume, named by the volume key.
						addNewMeasure(sourceVolName,measureList);
				}

		}catch (Exception e) 
		{
 
				// Any exception inside the loop ends the run; volumes handled before it were
				// already passed to addNewMeasure.
				System.out.println("[DatadedupStatusTest] Exception occured while calling the computeMeasures method "+e);
				logToErrorFile("ERROR","DatadedupStatusTest",EgInstallInfo.getStackTraceAsString(e));
				e.printStackTrace();
		}

	}


	/**
	 * Indexes each section's raw rows by their first column. A row too short for its section is
	 * skipped, and a later row with the same name replaces an earlier one. An exception is logged
	 * rather than passed on, so the tables stay partly filled and computeMeasures still reports
	 * whatever was stored.
	 */
	private void getDedupInfoToHash(ArrayList statusTmpList,ArrayList volumeTmpList,ArrayList metadataTmpList){
		try{
			// status info

			if(statusTmpList != null && statusTmpList.size() > 0)
			{
				for (int i=0,index=statusTmpList.size(); i < index; i++)
				{
					ArrayList tmpList = (ArrayList)statusTmpList.get(i);

					// Reads 19 columns, indexes 0 to 18.
					if(tmpList == null || tmpList.size() < 19) {
						continue;
					}

					String volumeName = (String)tmpList.get(0);
					String dedupSavingsStr = (String)tmpList.get(1);
					String storageReservedSizeStr = (String)tmpList.get(2);
					String storageSavedSizeStr = (String)tmpList.get(3);
					String storageSavingRatioStr = (String)tmpList.get(4);
					String dedupRateStr = (String)tmpList.get(5);
					String storageSavedStr = (String)tmpList.get(6);
					String savingsRateStr = (String)tmpList.get(7);
					String dataSavedStr = (String)tmpList.get(8);
					String dedupLevelStr = (String)tmpList.get(9);
					String workProfile = (String)tmpList.get(10);
					String dataEncrypt = (String)tmpList.get(11);
					String statusStr = (String)tmpList.get(12);
					String computer = (String)tmpList.get(13);
					String lastJobStarted = (String)tmpList.get(14);
					String lastJobEnded = (String)tmpList.get(15);
					String lastJobResult = (String)tmpList.get(16);
					String lastCorruptionScrubTime = (String)tmpList.get(17);
					String corruptionEnabled = (String)tmpList.get(18);

					ArrayList values = new ArrayList();
					values.add(dedupSavingsStr);
					values.add(storageReservedSizeStr);
					values.add(storageSavedSizeStr);
					values.add(storageSavingRatioStr);
					values.add(dedupRateStr);
					values.add(storageSavedStr);
					values.add(savingsRateStr);
					values.add(dataSavedStr);
					values.add(dedupLevelStr);
					values.add(workProfile);
					values.add(dataEncrypt);
					values.add(statusStr);
					values.add(computer);
					values.add(lastJobStarted);
					values.add(lastJobEnded);
					values.add(lastJobResult);
					values.add(lastCorruptionScrubTime);
					values.add(corruptionEnabled);
					// Stored position n holds raw column n+1, because column 0 becomes the key;
					// computeMeasures reads the list by these positions.
					statusHash.put(volumeName,values);
				}
			}

			// volume info; the second column is read but not stored
			if(volumeTmpList != null && volumeTmpList.size() > 0)
			{
				for (int i=0,index=volumeTmpList.size(); i < index; i++)
				{
					ArrayList tmpList = (ArrayList)volumeTmpList.get(i);

					// Reads 15 columns; the stored list keeps columns 2 to 14, so raw column n
					// ends up at position n-2.
					if(tmpList == null || tmpList.size() < 15) {
						continue;
					}

					String volumeName = (String)tmpList.get(0);
					String dedupEnabledStr = (String)tmpList.get(1);
					String fileSystem = (String)tmpList.get(2);
					String nonDedupStorageStr = (String)tmpList.get(3);
					String dedupStorageStr = (String)tmpList.get(4);
					String sysAvailable = (String)tmpList.get(5);
					String lastOptimizationJobStarted = (String)tmpList.get(6);
					String lastOptimizationJobEnded = (String)tmpList.get(7);
					String lastOptimizationJobResult = (String)tmpList.get(8);
					String optimizedFilesStr = (String)tmpList.get(9);
					String savingsRateStr = (String)tmpList.get(10);
					String savedSpaceDiskStr = (String)tmpList.get(11);
					String dedupVolumeSizeStr = (String)tmpList.get(12);
					String system = (String)tmpList.get(13);
					String computer = (String)tmpList.get(14);

					 ArrayList values = new ArrayList();
					values.add(fileSystem);
					values.add(nonDedupStorageStr);
					values.add(dedupStorageStr);
					values.add(sysAvailable);
					values.add(lastOptimizationJobStarted);
					values.add(lastOptimizationJobEnded);
					values.add(lastOptimizationJobResult);
					values.add(optimizedFilesStr);
					values.add(savingsRateStr);
					values.add(savedSpaceDiskStr);
					values.add(dedupVolumeSizeStr);
					values.add(system);
					values.add(computer);
					volumeHash.put(volumeName,values);
				}
			}

			// metadata info; the second column is read but not stored
			if(metadataTmpList != null && metadataTmpList.size() > 0)
			{
				for (int i=0,index=metadataTmpList.size(); i < index; i++)
				{
					ArrayList tmpList = (ArrayList)metadataTmpList.get(i);

					// Reads 18 columns; the stored list keeps columns 2 to 17, so raw column n
					// ends up at position n-2.
					if(tmpList == null || tmpList.size() < 18) {
						continue;
					}

					String volumeName = (String)tmpList.get(0);
					String dedupRateStr = (String)tmpList.get(1);
					String savingsRateStr = (String)tmpList.get(2);
					String totalNoOfChunkStoreFilesStr = (String)tmpList.get(3);
					String storageSizeStr = (String)tmpList.get(4);
					String freeSpaceStr = (String)tmpList.get(5);
					String dataSavedStr = (String)tmpList.get(6);
					String noOfHotChunkFileStr = (String)tmpList.get(7);
					String noOfWarmChunkFileStr = (String)tmpList.get(8);
					String noOfColdChunkFileStr = (String)tmpList.get(9);
					String totalChunkDataSizeStr = (String)tmpList.get(10);
					String totalNoOfFilesStr = (String)tmpList.get(11);
					String totalNoOfChunkByteStreamStoreStr = (String)tmpList.get(12);
					String totalNoOfChunkByteStreamStr = (String)tmpList.get(13);
					String totalNoOfStreamMapFileStr = (String)tmpList.get(14);
					String totalNoOfReparsePointStr = (String)tmpList.get(15);
					String totalNoOfStreamMap4KBlockStr = (String)tmpList.get(16);
					String computer = (String)tmpList.get(17);

					 ArrayList values = new ArrayList();
					values.add(savingsRateStr);
					values.add(totalNoOfChunkStoreFilesStr);
					values.add(storageSizeStr);
					values.add(freeSpaceStr);
					values.add(dataSavedStr);
					values.add(noOfHotChunkFileStr);
					values.add(noOfWarmChunkFileStr);
					values.add(noOfColdChunkFileStr);
					values.add(totalChunkDataSizeStr);
					values.add(totalNoOfFilesStr);
					values.add(totalNoOfChunkByteStreamStoreStr);
					values.add(totalNoOfChunkByteStreamStr);
					values.add(totalNoOfStreamMapFileStr);
					values.add(totalNoOfReparsePointStr);
					values.add(totalNoOfStreamMap4KBlockStr);
					values.add(computer);
					metadataHash.put(volumeName,values);
				}
			}
		}catch(Exception e){
			logToErrorFile("ERROR","DatadedupStatusTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}


/**
 * Runs one collection; computeMeasures does not read the params table.
 */
public static void main(String []args)
{

		Hashtable dedup = new Hashtable();
		new DatadedupStatusTest(args).computeMeasures(dedup);
}

}
