package unnamed;

import java.util.Hashtable;

/**
 * Writes the JVM name, vendor and version as one detail line, using data that SWSJVMTest
 * collected.
 */
public class SWSJVMTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;
	
	
	public SWSJVMTest_DD(String EgConfigFile) {
		super(EgConfigFile);
		
	}

	public void Heap_Memory_Size_dd( String Setup,
	           String DD_DDName,
	           String TL,
	           String TL_Id,
	           String InstanceName,
	           String InstanceDetails,
	           String ContainerName,
	           String Caption,
	           String ContainerDir,
	           String Table_Name,
	           EgTest test)
	{

		// test must be the SWSJVMTest from the same cycle, or the cast fails.
		Hashtable jvmInfo = ((SWSJVMTest)test).jvmInfo;
		if (jvmInfo == null || jvmInfo.size() == 0) {
			return;
		}
		
		String lineToWrite = "";
		
		
		// JVM_Version
		String JVM_Name = jvmInfo.get("process.1.jvm.vMName").toString();
		String JVM_Vendor = jvmInfo.get("process.1.jvm.vMVendor").toString();
		String JVM_Version = jvmInfo.get("process.1.jvm.vMVersion").toString();
		// Values are joined with fieldSep from the parent class, so field order matters to
		// whatever reads the line.
		lineToWrite += JVM_Name+fieldSep+JVM_Vendor+fieldSep+JVM_Version;
		
		
		System.out.println("SWSJVMTest_DD = "+lineToWrite);
		addLine (lineToWrite);
		
		
        try {
        	// An exception from uploadResults is only printed. uploadStatus keeps its old value in
        	// that case.
        	uploadStatus=uploadResults (Setup, DD_DDName, TL_Id,InstanceName,InstanceDetails,ContainerName,Caption, ContainerDir,Table_Name);
        } catch (Exception e) {
            e.printStackTrace ();
        }
		
	}
	
}
