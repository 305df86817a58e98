package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polls the volume table and reports 18 measures per volume name, nine of them rates derived from
 * the previous poll's counters.
 */
class LHVolSnapShotTest extends EgSnmpGenericTest
 {
	boolean isFirst=true;
	public LHVolSnapShotTest(String[] args){
		super(args);
        setMeasureCount(18);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");	
        this.isNewDynamicInfoTest = true;
    }

	/**
	 * Previous-poll raw counter tables, keyed by instance index; replaced wholesale at the end of
	 * each successful poll and diffed against the next one.
	 */
	Hashtable prevIOReadHash = new Hashtable();
	Hashtable prevIOWriteHash = new Hashtable();
	Hashtable prevReadByteHash = new Hashtable();
	Hashtable prevWrteByteHash = new Hashtable();
	Hashtable prevPendingReadOper = new Hashtable();
	Hashtable prevPendigWrOper = new Hashtable();
	Hashtable prevreadLatencyHash = new Hashtable();
	Hashtable prevWriteLatencyHash = new Hashtable();
	Hashtable prevCacheHitsHash = new Hashtable();
	

	/*
	 1: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.1.0 LHSVolumeCount
	 2: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.2.0 LHSVolumeName
	 3: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.3.0  LHSVolumeDeviceName	
	 4: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.5.0  LHSVolumeSize	
	 5: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.28.0 LHSVolumeUsedSize
	 6: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.31.0 LHSVolumeFreeSpacePercentage
	 7: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.32.0 LHSVolumeFreeSpace	
	 8: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.36.0 LHSVolumeIOReads	
	 9: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.37.0 LHSVolumeIOWrites	
	 10: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.38.0 LHSVolumeBytesRead	
	 11: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.39.0 LHSVolumeBytesWritten	
	 12: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.40.0 LHSVolumePendingReadOperations	
	 13: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.41.0 LHSVolumePendingWriteOperations	
	 14: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.42.0 LHSVolumeReadLatency	
	 15: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.43.0 LHSVolumeWriteLatency	
	 16: .1.3.6.1.4.1.9804.3.1.1.2.12.101.1.44.0 LHSVolumeCacheHits	
	*/
	@Override
	public void computeMeasures(Hashtable varBinds){
		try {
			//LHSVolumeTable 
			Hashtable volNameHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.2");
			Hashtable volSizeHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.5");
			Hashtable usedSpaceHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.28");
			Hashtable percentFreeSpaceHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.31");
			Hashtable freeSpaceHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.32");
			Hashtable ioReadHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.36");//different cacl.
			Hashtable ioWriteHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.37");//different cacl.
			Hashtable readByteHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.38");//different cacl.
			Hashtable writeByteHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.39");//different cacl.
			Hashtable pendingReadOper = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.40");
			Hashtable pendingWriteOper = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.41");
			Hashtable readLatencyHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.42");//different cacl.
			Hashtable writeLatencyHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.43");//different cacl.
			Hashtable cacheHits = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.101.1.44");
			// The volume name table drives the loop, so without it nothing can be reported; the
			// error is logged once per test instance, not every poll.
			if(volNameHash==null || volNameHash.size()==0){
				if(isFirst){
					logToErrorFile("Error :", "LHVolSnapShotTest error occured in getMeasure for targetHost:", targetHost);
					isFirst=false;
				}
				return;
			}
			// On the first poll the previous tables are empty, so every key gets -5 rather than a
			// rate from a zero baseline.
			Hashtable diffReadHash = getDiff(ioReadHash, prevIOReadHash, false, false);
			Hashtable diffWriteHash = getDiff(ioWriteHash, prevIOWriteHash, false, false);

			// Byte counters are scaled to megabytes before the per-second division.
			Hashtable diffReadByteHash = getDiff(readByteHash, prevReadByteHash, true, false);
			Hashtable diffWriteByteHash = getDiff(writeByteHash, prevWrteByteHash, true, false);

			Hashtable diffPendingReadHash = getDiff(pendingReadOper, prevPendingReadOper, false, false);
			Hashtable diffPendingwriteHash = getDiff(pendingWriteOper, prevPendigWrOper, false, false);

			// Latency counters keep the raw difference between polls, without division by elapsed
			// time.
			Hashtable diffReadLatencyHash = getDiff(readLatencyHash, prevreadLatencyHash, false, true);
			Hashtable diffWriteLatencyHash = getDiff(writeLatencyHash, prevWriteLatencyHash, false, true);
			Hashtable diffCacheHits = getDiff(cacheHits, prevCacheHitsHash, false, false);

			//1:LHSVolumeName,2:LHSVolumeSize,3:LHSVolumeUsedSize,4:LHSVolumeFreeSpace, 3 calculative..
			Enumeration enumeration = volNameHash.keys();
			while (enumeration.hasMoreElements()) {
				String keyId = (String) enumeration.nextElement(); 
				String volNameStr=(String)volNameHash.get(keyId);
				String volSizeStr=(String)volSizeHash.get(keyId);
				String usedSpaceStr=(String)usedSpaceHash.get(keyId);
				String freeSpaceStr=(String)freeSpaceHash.get(keyId);
				String freeSpaePercentStr=(String)percentFreeSpaceHash.get(keyId);
				// Blank or missing values become "-5" so parsing yields the shared sentinel
				// instead of throwing.
				if(volSizeStr==null || volSizeStr.trim().length()==0) volSizeStr="-5";
				if(usedSpaceStr==null || usedSpaceStr.trim().length()==0) usedSpaceStr="-5";
				if(freeSpaceStr==null || freeSpaceStr.trim().length()==0) freeSpaceStr="-5";
				if(freeSpaePercentStr==null || freeSpaePercentStr.trim().length()==0) freeSpaePercentStr="-5";
				double totalSize=-5, 
							usedSpace=-5,
							availableSpace=-5, 
							percentAvailSpace=-5,
							percentUsedSpace=-5,
							percentInvalidSpace=-5, 
							percentUsedFreeSpace=-5,
							percentAvailFreeSpace=-5;
				double _totalSize= getDoubleValue(volSizeStr); //in bytes
				double _usedSpace = getDoubleValue(usedSpaceStr); //in bytes
				double _availableSpace = getDoubleValue(freeSpaceStr); //in bytes
				double _invalidSpace= -5;
				//Bytes -> MBs
				if(_totalSize > 0){
					_totalSize /=1.048576E06;
				}
				if(_usedSpace > 0){
					_usedSpace /=1.048576E06;
				}
				if(_availableSpace > 0){
					_availableSpace /=1.048576E06;
				}
				
				//LHSVolumeSize - LHSVolumeUsedSpace
				if(_totalSize > 0 && _usedSpace > 0) {
					_invalidSpace = _totalSize - _usedSpace;
				}
				
				//LHSVolumeFreeSpace - LHSVolumeUsedSpace
				double financialSpace = -5;
				// Free space minus used space; stays -5 when either input is not positive.
				if(_availableSpace > 0 && _usedSpace > 0) {
					financialSpace = _availableSpace - _usedSpace;
				}
				
				// With total 2048 MB and used 512 MB this gives 25 percent; a -5 invalid space
				// yields a small negative percentage rather than -5.
				if(_totalSize > 0) {//take all percentage value for one total/size.
					percentUsedSpace = (_usedSpace/_totalSize) * 100;
					percentInvalidSpace = (_invalidSpace/_totalSize) * 100;
				}
				
				// Both ratios use free space as the denominator, e.g. used 512 over free 1024
				// gives 50 percent.
				if(_availableSpace > 0) { //take all percentage value for one total/size.
					percentUsedFreeSpace = ( _usedSpace/_availableSpace) * 100;
					percentAvailFreeSpace = (financialSpace/_availableSpace) * 100;
				}
				
				// The order here must match the 18 measures declared in the constructor.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(_totalSize));//1.total size.
				measureList.add(new Double(_availableSpace));//2.available free space
				measureList.add(new Double(_usedSpace));//3. used space
				measureList.add(new Double(_invalidSpace));//4. invalid space.
				measureList.add(new Double(percentUsedSpace));//5. percent used space
				measureList.add(new Double(percentUsedFreeSpace));//6. used space as percent of free space
				measureList.add(new Double(percentInvalidSpace));//7. percent invalid space
				measureList.add(new Double(percentAvailFreeSpace));//8. percent available free space
				// Parsed straight from the string; a non-numeric value throws and aborts the whole
				// poll, including the cache update below.
				measureList.add(new Double(freeSpaePercentStr));  //9. free space percentage
				measureList.add(getValue(diffReadHash,keyId));//10. ioReadHash 
				measureList.add(getValue(diffWriteHash,keyId));//11. ioWriteHash 
				measureList.add(getValue(diffReadByteHash,keyId));//12. readByteHash 
				measureList.add(getValue(diffWriteByteHash,keyId));//13. writeByteHash 
				measureList.add(getValue(diffPendingReadHash,keyId));//14. pendingReadOper 
				measureList.add(getValue(diffPendingwriteHash,keyId));//15. pendingWriteOper 
				measureList.add(getValue(diffReadLatencyHash,keyId));//16.readLatencyHash 
				measureList.add(getValue(diffWriteLatencyHash,keyId));//17. writeLatencyHash 
				measureList.add(getValue(diffCacheHits,keyId));//18. diffCacheHits 
				
				System.out.println("LhVolSnapShotTest:: info::"+volNameStr+" Measures::"+measureList);
				//Set into measure Hash Table.
				addNewMeasure(volNameStr, measureList);
			}

			//Cache Values Updation.
			prevIOReadHash = ioReadHash;
			prevIOWriteHash = ioWriteHash;
			prevReadByteHash = readByteHash;
			prevWrteByteHash = writeByteHash;
			prevPendingReadOper = pendingReadOper;
			prevPendigWrOper = pendingWriteOper;
			prevreadLatencyHash = readLatencyHash;
			prevWriteLatencyHash = writeLatencyHash;
			prevCacheHitsHash = cacheHits; 
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 1.
	 * @param currentHash : new value is here.
	 * @param previousHash : Old value is here
	 * @param toMega : Convert to megabytes : if Byte Values.
	 * @param convertLateMs : latency counter: keep the raw difference instead of a per-second rate.
	 * @return DiffHashTable.
	 */
	private Hashtable getDiff(Hashtable currentHash,Hashtable previousHash,boolean toMega, boolean convertLateMs){
		Hashtable diffHashTable = new Hashtable();
		if(currentHash==null || previousHash==null){
			return diffHashTable;
		}
		
		Enumeration currentHashKeys = currentHash.keys();
		while (currentHashKeys.hasMoreElements()) {
			String keyId = (String)currentHashKeys.nextElement();
			String currentStatStr=(String)currentHash.get(keyId);//Current Stats value.
			String previousStatStr=(String)previousHash.get(keyId);//Previous stats value.
			if(previousStatStr==null){ //No Data.
				diffHashTable.put(keyId, new Double(-5));
				continue;
			}
			
			if(currentStatStr==null){//No data.
				//Compute next time
				continue;
			}
			try {
				double diffValue =-5;
				double _currentStatValue= getDoubleValue(currentStatStr); 
				double _previousStatValue= getDoubleValue(previousStatStr);
				// A -5 or negative counter on either side leaves the -5 sentinel in place.
				if(_currentStatValue>=0 && _previousStatValue>=0){
					diffValue = _currentStatValue-_previousStatValue;
					if(convertLateMs){//Latency: raw difference.
						diffValue = diffValue;
					} else {
						if(toMega){//Convert To Mega..
							diffValue /=1.048576E06;
						}
						//Value Per Second					
						if(timeSinceLastTest > 0 && diffValue>=0){
							diffValue /=timeSinceLastTest;
						} else {//Error
							diffValue = -5;
						}
					}
					// Applies to the latency branch as well, where no division guards against a
					// counter going backwards.
					if(diffValue < 0){ //Error 
						diffValue = -5;
					}
				}
				diffHashTable.put(keyId, new Double(diffValue));
			}catch(Exception ne){
				ne.printStackTrace();
			}
		} 
		return diffHashTable;
	}
	
	/**
	 * 2.
	 * @param currentHash
	 * @param valKey
	 * @return Value : Or -5.
	 */
	private Double getValue(Hashtable currentHash, String valKey){
		//Default Value.
		Double currentVal = new Double(-5);
		if(currentHash==null) return currentVal;
		try {
			Double diffVal = (Double)currentHash.get(valKey);
			if(diffVal==null){//Error
				return currentVal;
			}
			currentVal =diffVal;
		} catch(Exception e){
			e.printStackTrace();
		}
		return currentVal;
	}
	
	/**3. get Double Value.
	 * 
	 * @param val
	 * @return the parsed value, or -5 if it cannot be parsed
	 */
	private double getDoubleValue(String val){
		double _doubleVal = -5;
		try {
			_doubleVal= Double.parseDouble(val);
		}catch(Exception e){
			e.printStackTrace();
		}
		return _doubleVal;
	}


	/*
	@param : Pass Os oid.
	@return : Oid Hash Table.
*/
public Hashtable getMeasure(String oidpassed){

		boolean flag = runSnmpCmdForOid(oidpassed); // Run The Snmp Vml File
		Hashtable initTable = new Hashtable(); // Init Table
		String vars_varBinds[] = null;
		String vals_varBinds[] = null;
		try {
			if (flag) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")){ // Avoide The Dynamic Object Identifiers.
						initTable.put(lhs[i], rhs[i]);
					}
				}
			} // End Of Flag
		} // End of Try Block
		catch (Exception e) {
			logToErrorFile("Error :", "LHVolSnapShotTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		} // End of catch.
		
		return initTable;
	} // End of getMeasure.
	

} //End Of LHVolSnapShotTest
