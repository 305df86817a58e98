/*
 * Writes and uploads the detailed diagnosis for one disk-alignment measurement, using the
 * partition details that VmgDiskAlignTest stored in its public table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**  
 * This class DD for Disk Align test
 */
public class VmgDiskAlignTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	public VmgDiskAlignTest_DD(String EntityHierarchy)
	{
		super(EntityHierarchy);
	}
	public void Disk_align_status_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, 
			String TestType, String msmtHost, String msmtTime, String state, 
			EgTest testObject) {

	// testObject must be a VmgDiskAlignTest, or the cast throws.
	Hashtable Diskaligntest_dd = ((VmgDiskAlignTest)testObject).Diskaligntest_dd;
	
	// The lookup key is TestType without its first character, matching the "descriptor:DeviceID"
	// keys of the table.
	String DataStore = TestType.substring(1) ;

	// An empty table returns before any upload.
	if( Diskaligntest_dd == null || Diskaligntest_dd.size() == 0)
		return;
	if(Diskaligntest_dd.containsKey(DataStore)) {
		ArrayList Device_Name_Arr = (ArrayList)Diskaligntest_dd.get(DataStore);
		if(Device_Name_Arr != null && Device_Name_Arr.size() >=4 ) {
			String Partition_Size = (String )Device_Name_Arr.get(0);
			String Device_Name = (String)Device_Name_Arr.get(1);
			String Datastore_Name = (String)Device_Name_Arr.get(2);
			String Unaligned_Partition = (String)Device_Name_Arr.get(3);
			// One line of four fields joined by fieldSep: size, partition name, datastore name(s),
			// and the fourth stored value, which is the VMFS name.
			addLine(Partition_Size+fieldSep+Device_Name+fieldSep+Datastore_Name+fieldSep+Unaligned_Partition);
		}
	}

	try {
		// The upload runs even when the key was not found and no line was added.
		uploadStatus = uploadResults(methodName, measureName, 
				reportingName, portNo, siteName, 
				TestType, msmtHost, msmtTime, state);
		if(uploadStatus == true) {
		}	
	} catch (Exception e) {
		e.printStackTrace();
		// Upload failures are printed and logged, not rethrown.
		logToErrorFile("Error","Exception while uploading");

	}
	return ;

  }
}
