/*
 * Reads nine scalar values over SNMP and reports them as a single measure row. Each value comes
 * from getMeasure. The snapshot id is passed through unchanged, two values map "0"/"1" to
 * Disabled/Enabled, six map "0"/"1" to No/Yes, and any other value becomes "-". The order of the
 * adds in computeMeasures fixes the column order and matches setMeasureCount(9).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsilonSnapDetails_cf extends EgSnmpGenericTest {

	public IsilonSnapDetails_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(false);
		isNewDynamicInfoTest = true;
		setMeasureCount(9);
		
		String snmpPort = getValueForParam("snmpPort");
		snmpPortNo = snmpPort;
		String snmpVersion = getValueForParam("snmpVersion");
		this.snmpVersion = snmpVersion;
		String snmpCommunity = getValueForParam("snmpCommunity");
		community = snmpCommunity;
	}
	
	public void computeMeasures(Hashtable ht) {
		
		String snapID = ".1.3.6.1.4.1.12124.1.13.1.3.0";
		// This value is not mapped like the others, so it may be "", "-" or the raw returned
		// value.
		String snapID_en = getMeasure(snapID);
	
		String snapInvalid = ".1.3.6.1.4.1.12124.1.13.1.1.0";
		String snapInvalidStatus = getMeasure(snapInvalid);
	
		String snapReadOnly = ".1.3.6.1.4.1.12124.1.13.1.2.0";
		String snapReadOnly_en = getMeasure(snapReadOnly);
	
		String snapsAlloc = ".1.3.6.1.4.1.12124.1.13.1.4.0";
		String snapsAlloc_en = getMeasure(snapsAlloc);
	
		String snapsListed = ".1.3.6.1.4.1.12124.1.13.1.5.0";
		String snapsListed_en = getMeasure(snapsListed);
	
		String hasLocks = ".1.3.6.1.4.1.12124.1.13.1.7.0";
		String hasLocks_en = getMeasure(hasLocks);
		
		String scheduled = ".1.3.6.1.4.1.12124.1.13.1.8.0";
		String scheduled_en = getMeasure(scheduled);
		
		String snapShrinks = ".1.3.6.1.4.1.12124.1.13.1.10.0";
		String snapShrinks_en = getMeasure(snapShrinks);
	
		String snapsExpands = ".1.3.6.1.4.1.12124.1.13.1.11.0";
		String snapsExpands_en = getMeasure(snapsExpands);
		
		// Only an exact "0" or "1" is mapped. Both "" from a failed walk and "-" from a blank
		// value end as "-".
		if(snapInvalidStatus.equals("0")){
			snapInvalidStatus = "Disabled";
		}else if(snapInvalidStatus.equals("1")){
			snapInvalidStatus = "Enabled";
		}else {
			snapInvalidStatus = "-";
		}
	
		if(snapReadOnly_en.equals("0")){
			snapReadOnly_en = "Disabled";
		}else if(snapReadOnly_en.equals("1")){
			snapReadOnly_en = "Enabled";
		}else {
			snapReadOnly_en = "-";
	   }
		
		if(snapsAlloc_en.equals("0")){
			snapsAlloc_en = "No";
		}else if(snapsAlloc_en.equals("1")){
			snapsAlloc_en = "Yes";
		}else {
			snapsAlloc_en = "-";
	  }
	
		if(snapsListed_en.equals("0")){
			snapsListed_en = "No";
		}else if(snapsListed_en.equals("1")){
			snapsListed_en = "Yes";
		}else {
			snapsListed_en = "-";
	 }
	
		if(hasLocks_en.equals("0")){
			hasLocks_en = "No";
		}else if(hasLocks_en.equals("1")){
			hasLocks_en = "Yes";
		}else {
			hasLocks_en = "-";
	 }
	
		if(scheduled_en.equals("0")){
			scheduled_en = "No";
		}else if(scheduled_en.equals("1")){
			scheduled_en = "Yes";
		}else {
			scheduled_en = "-";
	}
	
		if(snapShrinks_en.equals("0")){
			snapShrinks_en = "No";
		}else if(snapShrinks_en.equals("1")){
			snapShrinks_en = "Yes";
		}else {
			snapShrinks_en = "-";
	}
	
		if(snapsExpands_en.equals("0")){
			snapsExpands_en = "No";
		}else if(snapsExpands_en.equals("1")){
			snapsExpands_en = "Yes";
		}else {
			snapsExpands_en = "-";
	}
	
		// The nine entries go in this fixed order. addNewMeasure gets no row name, so each poll
		// writes one unnamed row.
		ArrayList measureList = new ArrayList();
		measureList.add(snapID_en);
		measureList.add(snapInvalidStatus);
		measureList.add(snapReadOnly_en);
		measureList.add(snapsAlloc_en);
		measureList.add(snapsListed_en);
		measureList.add(hasLocks_en);
		measureList.add(scheduled_en);
		measureList.add(snapShrinks_en);
		measureList.add(snapsExpands_en);
		
		System.out.println(entity + " MeasureList == > "+measureList);
		addNewMeasure(measureList);
	}
		
	/**
	 * Returns the value of the last row of the walk, unchanged when non-blank and "-" when blank.
	 * It returns "" when the command fails or yields no rows. An exception is logged, and the
	 * value found so far is returned.
	 */
	private String  getMeasure(String oidValue) {
		String oid = oidValue;
		boolean flag = runSnmpCmdForOid(oid);
		String snapIDName = "";
	
		try {
			if (flag) {
				for (int j = 0; j < lhs.length; j++) {
					if (rhs[j] != null && rhs[j].trim().length()>0) {
						snapIDName = rhs[j];
					}else{
						snapIDName = "-";
					}
				}
			}
	
		} catch (Exception e) {
			logToErrorFile("Error","Error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
		}
		return snapIDName;
	}
	
	/**
	 * Runs one poll with an empty table.
	 */
	public static void main(String args[]) {
		IsilonSnapDetails_cf obj = new IsilonSnapDetails_cf(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
	
}
