package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports nine space measures per storage pool table row, named by pool name and volume name.
 */
class LHVolumeSpaceTest extends EgSnmpGenericTest {
	boolean isFirst=true;
	public LHVolumeSpaceTest(String[] args){
        super(args);
        setMeasureCount(9);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");	
        this.isNewDynamicInfoTest = true;
	}
	/*
	 .1.3.6.1.4.1.9804.3.1.1.2.12.97.1.5.0 LHSStoragePoolSize
	 .1.3.6.1.4.1.9804.3.1.1.2.12.97.1.11 LHSStoragePoolName (K)
	*/
	
	
  @Override
  public void computeMeasures(Hashtable varBinds) {
    try {
      //LHSStoragePoolTable
		  Hashtable poolName=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.11");
		  Hashtable volNameH=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.2");
		  Hashtable totalH=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.5"); 
		  Hashtable usedH=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.31");
	      Hashtable availableH=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.32");	    
		  Hashtable percentH=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.33");
		  Hashtable reservedH=getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.97.1.51");
		// Without the row names nothing can be reported; logged only on the first failure.
		if(volNameH==null || volNameH.size()==0){
			if(isFirst){
				logToErrorFile("Error :", "LHVolumeSpaceTest error occured in getMeasure for targetHost:", targetHost);
				isFirst=false;
			}
			return;
		}

      // Iterate through each entry of the storage pool table.
      Enumeration enumeration = volNameH.keys();
      while (enumeration.hasMoreElements()) {
         String keyId = (String) enumeration.nextElement(); // Get the instance index of the entry
      	String volNameStr=(String)volNameH.get(keyId);
		  // A table that came back with no row for this index returns null here; null or blank
		  // values are later set to "-5".
		  String volSizeStr=(String)totalH.get(keyId);
		  String usedSpaceStr=(String)usedH.get(keyId);
		  String freeSpaceStr=(String)availableH.get(keyId);
		  String freeSpaePercentStr=(String)percentH.get(keyId);
		  String reservedStr=(String)reservedH.get(keyId);
		  String poolNameStr=(String)poolName.get(keyId);

		  if(volSizeStr==null || volSizeStr.trim().length()==0) volSizeStr="-5";
		  if(usedSpaceStr==null || usedSpaceStr.trim().length()==0) usedSpaceStr="-5";
		  if(freeSpaePercentStr==null || freeSpaePercentStr.trim().length()==0) freeSpaePercentStr="-5";
		  if(reservedStr==null || reservedStr.trim().length()==0) reservedStr="-5";
		  double totalSize=-5,
					usedSpace=-5,
					availableSpace=-5,
					percentAvailSpace=-5,
					percentUsedSpace=-5,
					percentReservedSpace=-5,
					percentUsedFreeSpace=-5,
					percentAvailFreeSpace=-5;
		  double _totalSize= getDoubleValue(volSizeStr);//in bytes
		  double _usedSpace = getDoubleValue(usedSpaceStr); //in bytes
		  double _invalidSpace= -5;
		  double freeSpacePercentage = getDoubleValue(freeSpaePercentStr);
		  double _reservedSize = getDoubleValue(reservedStr);
		  //Bytes -> MBs
		  if(_totalSize > 0)
			  _totalSize /=1.048576E06;
		  if(_usedSpace > 0)
			  _usedSpace /=1.048576E06;
		  // Column 33 is kept in the freeSpacePercentage variable and scaled the same way as the
		  // byte columns before the percentages use it.
		  if(freeSpacePercentage > 0)
			  freeSpacePercentage /=1.048576E06;
		  if(_reservedSize > 0)
			  _reservedSize /=1.048576E06;

		  //percentages of the pool size
		  if(_totalSize > 0) {
			  // Used and reserved sizes as percentages of the pool size, e.g. 512 of 2048 MB gives
			  // 25.
			  percentUsedSpace = (_usedSpace/_totalSize) * 100;
			  percentReservedSpace = (_reservedSize/_totalSize) * 100;
		  }
		  // Stays -5 unless the free value is positive and the used value is known.
		  if (freeSpacePercentage > 0 && _usedSpace >= 0) {
			  _invalidSpace = freeSpacePercentage - _usedSpace;
			  percentAvailFreeSpace = ( _invalidSpace/freeSpacePercentage) * 100;
		  }

		  if(freeSpacePercentage > 0) { //take all percentage value for one total/size.
			  percentUsedFreeSpace = ( _usedSpace/freeSpacePercentage) * 100;
		  }

		  // A missing pool name shows up as "null:" in the instance name.
		  String storagePool = poolNameStr + ":" + volNameStr;

		  ArrayList measureList = new ArrayList();
              measureList.add(new Double(_totalSize));//1.total size.
              measureList.add(new Double(freeSpacePercentage));//2.
              measureList.add(new Double(_usedSpace));//3. used space
              measureList.add(new Double(_reservedSize));//4. reserved size.
              measureList.add(new Double(percentUsedSpace));//5. percent used space
              measureList.add(new Double(percentUsedFreeSpace));//6.
			  measureList.add(new Double(percentReservedSpace));//7. percent reserved space
              measureList.add(new Double(percentAvailFreeSpace));//8.
			  // Built from the raw string; a missing or non-numeric value is reported as -5.
			  measureList.add(new Double(getDoubleValue(freeSpaceStr))); //9

		  //Set into measure Hash Table.
		  addNewMeasure(storagePool, measureList);
      }
	
    } // End of Main Try Block.
    catch (Exception e) { 
      e.printStackTrace();
    } // End Of Catch Block.
  } // End of computeMeasure method.

	//3. get Double Value.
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
			logToErrorFile("Error :", "LHVolumeSpaceTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		} // End of catch.
		
		return initTable;
	} // End of getMeasure.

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

}// End Of LHVolumeSpaceTest Class.
