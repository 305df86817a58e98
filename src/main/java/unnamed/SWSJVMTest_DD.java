/*
 * Writes one detail line naming the JVM, its vendor and its version for the measure computed by
 * SWSJVMTest, then uploads it. Heap_Memory_Size_dd reads the jvmInfo table left on the test by
 * computeMeasures and writes nothing when that table is null or empty.
 */
package unnamed;

import java.util.Hashtable;

public class SWSJVMTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;
	
	
	public SWSJVMTest_DD(String EgConfigFile) {
		super(EgConfigFile);
		
	}

	public void Heap_Memory_Size_dd( String methodName,
	           String measureName,
	           String targetHost,
	           String reportingName,
	           String portNo,
	           String siteName,
	           String info,
	           String msmtHost,
	           String msmtTime,
	           String state,
	           EgTest test)
	{

		// Throws ClassCastException unless the test is an SWSJVMTest.
		Hashtable jvmInfo = ((SWSJVMTest)test).jvmInfo;
		if (jvmInfo == null || jvmInfo.size() == 0) {
			return;
		}
		
		String lineToWrite = "";
		
		
		// JVM_Version
		String JVM_Name = jvmInfo.get("process.1.jvm.vMName").toString();
		String JVM_Vendor = jvmInfo.get("process.1.jvm.vMVendor").toString();
		String JVM_Version = jvmInfo.get("process.1.jvm.vMVersion").toString();
		// The inherited fieldSep separates the three values within the single line.
		lineToWrite += JVM_Name+fieldSep+JVM_Vendor+fieldSep+JVM_Version;
		
		
		System.out.println("SWSJVMTest_DD = "+lineToWrite);
		addLine (lineToWrite);
		
		
        try {
        	// If the upload throws, the failure is printed and uploadStatus keeps its earlier
        	// value.
        	uploadStatus=uploadResults (methodName, measureName, reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
        } catch (Exception e) {
            e.printStackTrace ();
        }
		
	}
	
}
