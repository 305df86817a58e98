/*
 * Converts the local-disk records that collectMetrics gathers for the current reportingName into
 * thirteen numeric measures per disk, plus eight descriptive strings per disk. computeMeasures
 * clears storageDiskDDHash, reads the list from storageLocalDiskHash and turns it into a Hashtable
 * keyed by slot. The private converters below map each disk's state text to codes, and
 * getDoubleParseCommon parses the numeric attributes; -5.0 marks a missing or unmatched value.
 * Each disk's codes go to addNewMeasure under its slot key, the same key that storageDiskDDHash
 * uses.
 */
package unnamed;

import com.eg.EgLangInfo;

public class UCSStoraLocDiskTest extends UCSTestBase{
	/**
	 * Maps slot key to connectionProtocol, deviceType, model, vendor, variantType, revision,
	 * serial and deviceVersion, in that order. Values are stored as read, so unlike the
	 * port-channel tables an item can be null.
	 */
	public java.util.Hashtable storageDiskDDHash=new java.util.Hashtable();
	public UCSStoraLocDiskTest(String testArgs[]){
		super(testArgs);
		setMeasureCount(super.measureCount);
		isNewDynamicInfoTest=true;
	}
	
	public void freeTest(){
		storageDiskDDHash=new java.util.Hashtable();
	}
	
	public void computeMeasures(java.util.Hashtable paramHash) {
		try{
			// The table is cleared before collecting, so a run with no disk records leaves an
			// empty table rather than the previous one.
			storageDiskDDHash=new java.util.Hashtable();
			collectMetrics();
			java.util.Hashtable storLocalDiskHash=new java.util.Hashtable();
			java.util.ArrayList listStatLocalDisk=new java.util.ArrayList();
			if(storageLocalDiskHash.containsKey(super.reportingName)){
				listStatLocalDisk=(java.util.ArrayList)storageLocalDiskHash.get(super.reportingName);
			}
			if(listStatLocalDisk!=null && listStatLocalDisk.size()>0){
				storLocalDiskHash=getValueAsHashtable(listStatLocalDisk);
			}
			if(storLocalDiskHash==null || storLocalDiskHash.size()==0){
				return;
			}
			// -5.0 is the common value for missing or unmatched input. Each reported value is
			// reassigned for every disk, so no disk carries over another disk's codes.
			double A1 = -5.0;
			double A2 = -5.0;
			double A3 = -5.0;
			double A4 = -5.0;
			double A5 = -5.0;
			double A6 = -5.0;
			double A7 = -5.0;
			double A8 = -5.0;
			double A9 = -5.0;
			double A10 = -5.0;
			double A13 = -5.0;
			double A14 = -5.0;
			double A15 = -5.0;
			double A16 = -5.0;
			double A17 = -5.0;
			java.util.Enumeration slotIdsEnum=storLocalDiskHash.keys();
			while(slotIdsEnum.hasMoreElements()){
				String slotKey=(String)slotIdsEnum.nextElement();
				// Keys that are blank or only spaces are skipped.
				if(slotKey==null || slotKey.trim().length()==0){
					continue;
				}
				java.util.Hashtable slotHash=(java.util.Hashtable)storLocalDiskHash.get(slotKey);
				// 21 is the number of attributes read below. A disk with fewer entries gets
				// neither a measure nor a detail entry.
				if(slotHash==null || slotHash.size()<21){ // Total Eles count
					continue;
				}
				String operability=(String)slotHash.get("operability");
				String powerState=(String)slotHash.get("powerState");
				String presence=(String)slotHash.get("presence");
				String configState=(String)slotHash.get("configState");
				String thermal=(String)slotHash.get("thermal");
				String diskState=(String)slotHash.get("diskState");
				String linkSpeed=(String)slotHash.get("linkSpeed");
				String linkState=(String)slotHash.get("linkState");
				String bootable=(String)slotHash.get("bootable");
				String blockSize=(String)slotHash.get("blockSize");
				String numBlocks=(String)slotHash.get("numberOfBlocks");
				String size=(String)slotHash.get("size");
				String physicalBlockSize=(String)slotHash.get("physicalBlockSize");
				String connectionProtocol=(String)slotHash.get("connectionProtocol");
				String deviceType=(String)slotHash.get("deviceType");
				String model=(String)slotHash.get("model");
				String vendor=(String)slotHash.get("vendor");
				String variantType=(String)slotHash.get("variantType");
				String revision=(String)slotHash.get("revision");
				String serial=(String)slotHash.get("serial");
				String deviceVersion=(String)slotHash.get("deviceVersion");
				// link speed is reset for every disk
				double A12 = -5.0;
				A1=getEquipmentOperabilityState(operability);
				A2=getPowerState(powerState);
				A3=getPresenceState(presence);
				A4=getConfigState(configState);
				A5=getEquipmentSensorThresholdStatus(thermal);
				A6=getDriveState(diskState);
				A9=getLinkState(linkState);
				A10=getBootable(bootable);
				A13=getDoubleParseCommon(numBlocks);
				A14=getDoubleParseCommon(size);
				// The speed figure is the text before the first dash, so "12-x" gives 12.0 through
				// getDoubleParseCommon. No dash, or a dash in the first position, leaves A12 at
				// -5.0.
				if(linkSpeed.indexOf("-") > 0){
					String linku[]=linkSpeed.split("-");
					A12=getDoubleParseCommon(linku[0]);
				}
				A15=getDoubleParseCommon(blockSize);
				A16=getDoubleParseCommon(physicalBlockSize);
				java.util.ArrayList items = new java.util.ArrayList();
				items.add(connectionProtocol);
				items.add(deviceType);
				items.add(model);
				items.add(vendor);
				items.add(variantType);
				items.add(revision);
				items.add(serial);
				items.add(deviceVersion);
				storageDiskDDHash.put(slotKey, items);
				java.util.ArrayList computedArray=new java.util.ArrayList();
				// The order does not follow the variable numbering: six state codes, then link
				// speed (A12), link state, bootable, block size (A15), number of blocks (A13),
				// size (A14) and physical block size (A16).
				computedArray.add(new Double(A1));
				computedArray.add(new Double(A2));
				computedArray.add(new Double(A3));
				computedArray.add(new Double(A4));
				computedArray.add(new Double(A5));
				computedArray.add(new Double(A6));
				computedArray.add(new Double(A12));
				computedArray.add(new Double(A9));
				computedArray.add(new Double(A10));
				computedArray.add(new Double(A15));
				computedArray.add(new Double(A13));
				computedArray.add(new Double(A14));
				computedArray.add(new Double(A16));
				addNewMeasure(slotKey, computedArray);
			}
		}catch(Exception e){
			System.out.println("[UCSStoraLocDiskTest] Exception occured while calling the computerMeasures method : " + e);
			String trace= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, trace);
			e.printStackTrace();
		}
	}
	/**
	 * Trimmed and case-insensitive: Equipped gives 1, Mismatched 2, Missing 3. Null, blank or any
	 * other text gives -5.0.
	 */
	private double getPresenceState(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			if(runStateStr.equalsIgnoreCase("Equipped")){
				returnStateVal = 1;
			}else if(runStateStr.equalsIgnoreCase("Mismatched")){
				returnStateVal = 2;
			}else if(runStateStr.equalsIgnoreCase("Missing")){
				returnStateVal = 3;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	
	/**
	 * Applying gives 1, Applied 2, "Failed to apply" 3, Orphaned 4, not-applied 5. Anything else
	 * gives -5.0.
	 */
	private double getConfigState(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			if(runStateStr.equalsIgnoreCase("Applying")){
				returnStateVal = 1;
			}else if(runStateStr.equalsIgnoreCase("Applied")){
				returnStateVal = 2;
			}else if(runStateStr.equalsIgnoreCase("Failed to apply")){
				returnStateVal = 3;
			}else if(runStateStr.equalsIgnoreCase("Orphaned")){
				returnStateVal = 4;
			}else if(runStateStr.equalsIgnoreCase("not-applied")){
				returnStateVal = 5;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	/**
	 * Codes 1 to 14 follow the order of the else-if chain below and unknown gives 0. Text not
	 * listed gives -5.0.
	 */
	private double getDriveState(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			// "unknown" has its own if; the chain after it matches nothing for that text, so the 0
			// stays.
			if(runStateStr.equalsIgnoreCase("unknown")){
				returnStateVal = 0;
			}
			if(runStateStr.equalsIgnoreCase("Online")){
				returnStateVal = 1;
			}else if(runStateStr.equalsIgnoreCase("Good")){
				returnStateVal = 2;
			}else if(runStateStr.equalsIgnoreCase("Unconfigured-Good")){
				returnStateVal = 3;
			}else if(runStateStr.equalsIgnoreCase("Unconfigured Bad")){
				returnStateVal = 4;
			}else if(runStateStr.equalsIgnoreCase("Dedicated Hot Spare")){
				returnStateVal = 5;
			}else if(runStateStr.equalsIgnoreCase("Global Hot Spare")){
				returnStateVal = 6;
			}else if(runStateStr.equalsIgnoreCase("Failed")){
				returnStateVal = 7;
			}else if(runStateStr.equalsIgnoreCase("Copyback")){
				returnStateVal = 8;
			}else if(runStateStr.equalsIgnoreCase("Rebuilding")){
				returnStateVal = 9;
			}else if(runStateStr.equalsIgnoreCase("Predictive Failure")){
				returnStateVal = 10;
			}else if(runStateStr.equalsIgnoreCase("Disabled For Removal")){
				returnStateVal = 11;
			}else if(runStateStr.equalsIgnoreCase("Offline")){
				returnStateVal = 12;
			}else if(runStateStr.equalsIgnoreCase("Jbod")){
				returnStateVal = 13;
			}else if(runStateStr.equalsIgnoreCase("Foreign Configuration")){
				returnStateVal = 14;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	
	/**
	 * unknown gives 0, Active 1, Powersave 2, Transitioning 3; other text gives -5.0.
	 */
	private double getPowerState(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			if(runStateStr.equalsIgnoreCase("unknown")){
				returnStateVal = 0;
			}else if(runStateStr.equalsIgnoreCase("Active")){
				returnStateVal = 1;
			}else if(runStateStr.equalsIgnoreCase("Powersave")){
				returnStateVal = 2;
			}else if(runStateStr.equalsIgnoreCase("Transitioning")){
				returnStateVal = 3;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	
	/**
	 * unknown gives 0 and ok gives 1. Null, blank or other text gives -5.0.
	 */
	private double getThermalState(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			if(runStateStr.equalsIgnoreCase("unknown")){
				returnStateVal = 0;
			}else if(runStateStr.equalsIgnoreCase("ok")){
				returnStateVal = 1;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	
	/**
	 * Unlike the other converters, any non-blank text other than unknown or optimal gets code 2
	 * instead of -5.0.
	 */
	private double getLinkState(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			if(runStateStr.equalsIgnoreCase("unknown")){
				returnStateVal = 0;
			}else if(runStateStr.equalsIgnoreCase("optimal")){
				returnStateVal = 1;
			}else{
				returnStateVal = 2;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	
	/**
	 * true gives 1 and false gives 2. unknown and any other text give -5.0. The unknown check runs
	 * before trimming, but a padded unknown still ends at -5.0 because it matches neither true nor
	 * false.
	 */
	private double getBootable(String runStateStr){
		double returnStateVal = -5.0;
		try{
			if(runStateStr == null || runStateStr.trim().length() == 0){
				return returnStateVal;
			}
			if(runStateStr.equalsIgnoreCase("unknown")){
				return returnStateVal;
			}
			runStateStr = runStateStr.trim();
			if(runStateStr.equalsIgnoreCase("true")){
				returnStateVal = 1;
			}else if(runStateStr.equalsIgnoreCase("false")){
				returnStateVal = 2;
			}
		}catch (Exception e){
		}
		return returnStateVal;
	}
	
	/**
	 * Null, blank, "unknown" and "not-applicable" (case-insensitive) give -5.0. Other text gives
	 * whatever EgLangInfo.getDoubleValue returns for the trimmed text. It serves sizes, block
	 * counts and the link-speed prefix.
	 */
	private double getDoubleParseCommon(String blockSize){
		double returnStateVal = -5.0;
		try{
			if(blockSize == null || blockSize.trim().length() == 0 || blockSize.equalsIgnoreCase("unknown") || blockSize.equalsIgnoreCase("not-applicable")){
				return returnStateVal;
			}
			// An exception from the parse is swallowed, so the result stays -5.0.
			returnStateVal=EgLangInfo.getDoubleValue(blockSize.trim());
		}catch (Exception e){
		}
		return returnStateVal;
	}
}
