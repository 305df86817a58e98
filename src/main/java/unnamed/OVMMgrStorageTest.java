package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/* The class performs the following testing
 * 
 * 1. Gets the details of storage arrays , this includes total size, free size and used size , status
 * 						and Allocated size of each storage array
 * 2. Gets the Total size of each Storage array
 * 3. Gets the allocated size of each Storage Array
 * 4. Gets the Free Size of each Storage Array
 * 5. Gets the Used size of each Storage Array
 * 6. Computes the Used Space(%) of each Storage Array with respect to its total size
 * 7. Converts the status of each Storage Array (online - 1, offline - 0)
 * 8. adds the measureList of each Storage Array
 */

public class OVMMgrStorageTest extends OVMManagerBase {

	public OVMMgrStorageTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable refData) {
		collectMeasures();

		Hashtable ht_StorageArrays = getStorageArrayDetails();
		if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrStorageTest] ht_storageArrayDetails ="+ht_StorageArrays);
		
		// A null map adds no measures at all, whereas a missing per-array detail still adds a row
		// of -5 values.
		if(ht_StorageArrays == null)
			return;
		
		Enumeration storageArrayNames = ht_StorageArrays.keys();
		
		while(storageArrayNames.hasMoreElements()){
			
			// -5 means not available; these values are reset for each array so nothing carries
			// over between arrays.
			double d_TotalSize = -5;
			double d_UsedSize = -5;
			double d_FreeSize = -5;
			double d_PercentUsed = -5;
			double d_AllocSize = -5;
			double d_operation = -5;
			
			String storageArrayName = (String)storageArrayNames.nextElement();
			
			if(storageArrayName == null)
				continue;
			
			Hashtable ht_storageDetail = (Hashtable)ht_StorageArrays.get(storageArrayName);
			
			if(ht_storageDetail == null){
				ArrayList measureList = new ArrayList();
				// Measure order is total, free, used, percent used, allocated, status; the same
				// order is used below.
				measureList.add(new Double(d_TotalSize));
				measureList.add(new Double(d_FreeSize));
				measureList.add(new Double(d_UsedSize));
				measureList.add(new Double(d_PercentUsed));
				measureList.add(new Double(d_AllocSize));
				measureList.add(new Double(d_operation));
				if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrStorageTest] storageArrayName 1 = "+storageArrayName+"\tmeasureList = "+measureList);
				addNewMeasure(storageArrayName,measureList);
				continue;
			}
			
			Double tmp_Total = (Double) ht_storageDetail.get("Totalsize");
			Double tmp_Used = (Double) ht_storageDetail.get("Usedsize");
			Double tmp_Free = (Double) ht_storageDetail.get("Freesize");
			Double tmp_Allocated = (Double) ht_storageDetail.get("Allocatedsize");
			String tmp_status = (String) ht_storageDetail.get("Status");
			
			if(tmp_status != null){
				if(tmp_status.equalsIgnoreCase("online"))
					d_operation = 1;
				else if(tmp_status.equalsIgnoreCase("offline"))
					d_operation = 0;
			}
			
			if(tmp_Total != null){
				d_TotalSize = tmp_Total.doubleValue();
				// Negative sizes are clamped to 0, so -5 remains only for values that are absent.
				if(d_TotalSize < 0)
					d_TotalSize = 0;
			}
			
			if(tmp_Used != null){
				d_UsedSize = tmp_Used.doubleValue();
				if(d_UsedSize < 0)
					d_UsedSize = 0;
			}
			
			if(tmp_Free != null){
				d_FreeSize = tmp_Free.doubleValue();
				if(d_FreeSize < 0)
					d_FreeSize = 0;
			}
			
			// Example: 25 used of 200 total gives 12.5. With a total of zero or absent, the
			// percentage stays -5.
			if(d_UsedSize >= 0 && d_TotalSize > 0){
				d_PercentUsed = (d_UsedSize/d_TotalSize)*100;
			}
			
			if(tmp_Allocated != null){
				d_AllocSize = tmp_Allocated.doubleValue();
				if(d_AllocSize < 0)
					d_AllocSize = 0;
			}
			
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(d_TotalSize));
			measureList.add(new Double(d_FreeSize));
			measureList.add(new Double(d_UsedSize));
			measureList.add(new Double(d_PercentUsed));
			measureList.add(new Double(d_AllocSize));
			measureList.add(new Double(d_operation));
			if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrStorageTest] storageArrayName = "+storageArrayName+"\tmeasureList = "+measureList);
			addNewMeasure(storageArrayName,measureList);
		}
	}

	public static void main(String[] args) {

		OVMMgrStorageTest ovmMgrStorageTest = new OVMMgrStorageTest(args);
		ovmMgrStorageTest.isDebugEnabled = true;
		ovmMgrStorageTest.computeMeasures(new Hashtable());
	}
}
