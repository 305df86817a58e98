/*
 * Builds one row of 20 numbers for each storage pool and passes it to addNewMeasure under the
 * pool's key, or only prints it in test mode. The pool performance map and the pool flag map both
 * come from the base class, and setData runs first to prepare that state. An empty performance map
 * yields a single unkeyed default row. An empty flag map does not stop the run; each pool then
 * gets -5 for both flag values. In each row, positions 0 to 8 of a pool's performance list are
 * kept as plain numbers and positions 9 to 17 go through getBytesToGBConverter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *EMCECS Storage Pool test class
 *
 */
public class EMCECSStPoolTest extends EMCECSBase{
	/**
	 * Holds the text of the warning being logged; it is reset to "" after each use so the next
	 * warning starts empty.
	 */
	private String logMessage = "";
	/** Constructor
	 * 
	 */
	public EMCECSStPoolTest(String args1[])
	{
		// The argument array goes to EMCECSBase unchanged, already holding the decrypted password
		// from main.
		super(args1);
		
	}
	
	/**
	 * main method
	 *   
	 * @param args
	 */
	public static void main(String args[])
	{	
		// Replaces the token after the first -password with its decrypted value in place, so the
		// constructor sees the plain value. If -password is the last argument, args[i+1] throws
		// ArrayIndexOutOfBoundsException before any object is built.
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
			    args[(i+1)] = EgCrypt.decrypt(args[(i+1)]);
			    break;
			}
		}
	
		EMCECSStPoolTest objECCompute = new EMCECSStPoolTest(args);
		// Passing true makes debugComputeMeasures only print the rows, never calling
		// addNewMeasure, so a run from the command line reports nothing.
		objECCompute.debugComputeMeasures(new Hashtable(),true);
	}
	
	/**
	 * compute measures for test
	 * 
	 * @param computeHash
	 */
	public void computeMeasures(Hashtable computeHash)
	{
		// Entry point for real runs: isTesting is false, so rows are added. computeHash is passed
		// on but debugComputeMeasures never reads it.
		boolean isTesting = false;
		debugComputeMeasures(computeHash,isTesting);
	}
		
	/**
	 * debug compute measures for test
	 * 
	 * @param computeHash
	 */
	public void debugComputeMeasures(Hashtable computeHash,boolean isTesting)
	{
		String prefix = "[debugComputeMeasures] :";

		// A failure in setData is only logged; the method goes on and queries the maps with
		// whatever state the base class holds.
		try
		{
			setData();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			printOutStackTrace(prefix + " Exception occured in setData()",exception);
		}
		try{
			
			Hashtable storagePoolsPerfDataMap = getStoragePoolsPerfData();	
			
			// The null test comes first so the later calls never run on null; any empty result
			// ends the run with the default row.
			if(storagePoolsPerfDataMap == null || storagePoolsPerfDataMap.isEmpty() || storagePoolsPerfDataMap.size() == 0)
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				
				// Twenty defaults, the same length as a per-pool row built below, keep the measure
				// layout the same when there is no data.
				ArrayList dataTempAL = setDefaultValue(20);
				if(!isTesting)
				{
					addNewMeasure(dataTempAL);
				}
				printOut(prefix + "No Data for this measure  ,Assinging default values ,Measure list :"+dataTempAL);
				
				// Returning here means no pool gets a keyed row in this run.
				return;
			}
			else
			{
				printOut(prefix + "Measure from node info : "+storagePoolsPerfDataMap);
				printOut(prefix + "Measure from node info size : "+storagePoolsPerfDataMap.size());
			}

            // protection and cold storage flags per storage pool
            Hashtable storagePoolsDataMap =getStoragePoolsData();
        	
			// The flag map is optional: when it is missing, only a warning is logged and every
			// pool keeps the -5 flag values.
			if(storagePoolsDataMap == null || storagePoolsDataMap.isEmpty() || storagePoolsDataMap.size() == 0)
			{
				logMessage = new StringBuilder().append("[debugComputeMeasures] :command output null or size is zero or empty for ").append(this.targetHost).append(",So returning").append(" for getStoragePoolsData").toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			else
			{
				printOut(prefix + "Data from getStoragePoolsData :"+storagePoolsDataMap);
			}		
			
			Enumeration keys = storagePoolsPerfDataMap.keys();
			// No keys means nothing to report, so the method ends without adding any row, not even
			// a default one.
			if ((keys == null) || (!keys.hasMoreElements())) {
				return;
			}
			while ((keys != null) && (keys.hasMoreElements()))
		    {
		      String key = (String)keys.nextElement();
		      printOut(prefix + "key  :"+key);
		     	    	  
		      ArrayList outData = (ArrayList)storagePoolsPerfDataMap.get(key);
			  
		      // A pool with no values is skipped and gets no row. A list shorter than 18 entries
		      // instead throws at the get calls below, the outer catch takes it, and the pools
		      // after it also get no row.
		      if(outData == null || outData.isEmpty() || outData.size() <= 0)
		      {   
		    	   continue;
		      }
		      
		      printOut(prefix + "key  :"+key+" ,outData  :"+outData);
		      
		      // Concatenating with "" turns any element into text for convertToDouble; a null
		      // element becomes "null".
		      String currentFreeSpace = "" + outData.get(0);
		      String avgChunkRate = "" + outData.get(1);
		      String avgChunkRecycleRate = "" + outData.get(2);
		      String currentNumChunksRWatermark = "" + outData.get(3);
		      String currentPercentCapacityUsed = "" + outData.get(4);
		      String totalChunk = "" + outData.get(5);
		      String currentProvisionedSize = "" + outData.get(6);
		      String csRecycleChunkSpace = "" + outData.get(7);
		      String storagePoolGCRecycleRate = "" + outData.get(8);
		      String avgFreeSize = "" + outData.get(9);
		      String avgUnavailableSize = "" + outData.get(10);
		      String avgUsedSize = "" + outData.get(11);
		      String freeSize = "" + outData.get(12);
		      String provisionedSize = "" + outData.get(13);
		      String recycleChunkSize = "" + outData.get(14);
		      String sealedFreeSize = "" + outData.get(15);
		      String sealedProvisionedSize = "" + outData.get(16);
		      String sealedUnavailableSize = "" + outData.get(17);
		      // -5 marks a flag that could not be read, so it stays apart from the values
		      // getDoubleFromBooleanString returns.
		      double dIsProtected = -5,dIsColdStorageEnabled = -5;
		      
		      if(storagePoolsDataMap != null && storagePoolsDataMap.containsKey(key))
		      {
		    	  // The flag list is read as id at position 0, protected at 1 and cold storage at
		    	  // 2; a list shorter than 3 entries throws and ends the loop through the outer
		    	  // catch.
		    	  ArrayList strStoragePoolPerfDataAL = (ArrayList) storagePoolsDataMap.get(key);
		    	  
		    	  // The id is only printed; it does not go into the row.
		    	  String strID = (String)strStoragePoolPerfDataAL.get(0);
		    	  String strIsProtected = (String)strStoragePoolPerfDataAL.get(1);
		    	  dIsProtected = getDoubleFromBooleanString(strIsProtected);
		        
		    	  printOut(prefix+"Is protected ?"+"\t    \t:"+dIsProtected);
		    	  String strIsColdStorageEnabled = (String)strStoragePoolPerfDataAL.get(2);
		    	  dIsColdStorageEnabled = getDoubleFromBooleanString(strIsColdStorageEnabled);
		    	  printOut(prefix+"Is ColdStorageEnabled"+"\t    \t:"+dIsColdStorageEnabled);
		    	  printOut(prefix+"Key :"+key+",Data from measureStatusDataHash : Storage pool name :"+key+" ,strID :"+strID+", strIsProtected :"+strIsProtected+", strIsColdStorageEnabled :"+strIsColdStorageEnabled);
		      }
		      else
		      {
		    	 printOut(prefix+"Key :"+key+",there is no informations found for isProtected ,isColdStorageEnabled");
		      }		      
				
				
		      double tempCurrentFreeSpace = convertToDouble(currentFreeSpace);
		      double tempAvgChunkRate = convertToDouble(avgChunkRate);
		      double tempAvgChunkRecycleRate = convertToDouble(avgChunkRecycleRate);
		      double tempCurrentNumChunksRWatermark = convertToDouble(currentNumChunksRWatermark);
		      double tempCurrentPercentCapacityUsed = convertToDouble(currentPercentCapacityUsed);
		      double tempTotalChunk = convertToDouble(totalChunk);
		      double tempCurrentProvisionedSize = convertToDouble(currentProvisionedSize);
		      double tempCsRecycleChunkSpace = convertToDouble(csRecycleChunkSpace);
		      double tempStoragePoolGCRecycleRate = convertToDouble(storagePoolGCRecycleRate);
		      // Values at positions 9 to 17 go through getBytesToGBConverter.
		      double tempAvgFreeSize = getBytesToGBConverter(convertToDouble(avgFreeSize));
		      double tempAvgUnavailableSize = getBytesToGBConverter(convertToDouble(avgUnavailableSize));
		      double tempAvgUsedSize = getBytesToGBConverter(convertToDouble(avgUsedSize));
		      double tempFreeSize = getBytesToGBConverter(convertToDouble(freeSize));
		      double tempProvisionedSize = getBytesToGBConverter(convertToDouble(provisionedSize));
		      double tempRecycleChunkSize = getBytesToGBConverter(convertToDouble(recycleChunkSize));
		      double tempSealedFreeSize = getBytesToGBConverter(convertToDouble(sealedFreeSize));
		      double tempSealedProvisionedSize = getBytesToGBConverter(convertToDouble(sealedProvisionedSize));
		      double tempSealedUnavailableSize = getBytesToGBConverter(convertToDouble(sealedUnavailableSize));
		      
		      // The order of the adds fixes each value's position in the row: the two flags first,
		      // then the 18 performance values in their list order. Moving one shifts every later
		      // position.
		      ArrayList measureFinalTempAL = new ArrayList();
		      measureFinalTempAL.add(new Double(dIsProtected));
		      measureFinalTempAL.add(new Double(dIsColdStorageEnabled));
		      measureFinalTempAL.add(new Double(tempCurrentFreeSpace));
		      measureFinalTempAL.add(new Double(tempAvgChunkRate));
		      measureFinalTempAL.add(new Double(tempAvgChunkRecycleRate));
		      measureFinalTempAL.add(new Double(tempCurrentNumChunksRWatermark));
		      measureFinalTempAL.add(new Double(tempCurrentPercentCapacityUsed));
		      measureFinalTempAL.add(new Double(tempTotalChunk));
		      measureFinalTempAL.add(new Double(tempCurrentProvisionedSize));
		      measureFinalTempAL.add(new Double(tempCsRecycleChunkSpace));
		      measureFinalTempAL.add(new Double(tempStoragePoolGCRecycleRate));
		      measureFinalTempAL.add(new Double(tempAvgFreeSize));
		      measureFinalTempAL.add(new Double(tempAvgUnavailableSize));
		      measureFinalTempAL.add(new Double(tempAvgUsedSize));
		      measureFinalTempAL.add(new Double(tempFreeSize));
		      measureFinalTempAL.add(new Double(tempProvisionedSize));
		      measureFinalTempAL.add(new Double(tempRecycleChunkSize));
		      measureFinalTempAL.add(new Double(tempSealedFreeSize));		      
		      measureFinalTempAL.add(new Double(tempSealedProvisionedSize));
		      measureFinalTempAL.add(new Double(tempSealedUnavailableSize));
		      
		      if(!isTesting)
		      {
		    	  // Each row goes in under the pool name, so each pool shows up as its own entry.
		    	  addNewMeasure(key,measureFinalTempAL);
		      }
		      
		      printOut(prefix+"Key :"+key+", Measure list :"+measureFinalTempAL);
		    }
			
		
		}
		catch(Exception exception)
		{
			// Any exception inside the loop ends it, so pools not yet handled get no row in this
			// run.
			exception.printStackTrace();
			printOutStackTrace(prefix + " Exception occured ",exception);
		}
	}
}
