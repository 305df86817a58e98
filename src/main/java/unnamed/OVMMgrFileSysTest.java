/*
 * Turns per-file-server file system details from OVMManagerBase into measure rows. After
 * refreshing the data with collectMeasures, it reports size, free space, used space, utilization
 * percent and a shared flag for each server name, putting -5 in any slot it cannot fill.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMMgrFileSysTest extends OVMManagerBase {
	public OVMMgrFileSysTest( String[] args ) {
		super( args );
		setMeasureCount(measureCount);
	}
	@Override
	public void computeMeasures( Hashtable measureList ){
		// Refreshes the shared manager data before the details are read.
		collectMeasures( );
		Hashtable<String, Hashtable> ht_FileSysDetails = getFileSystemDetails( );
		if(isDebugEnabled)
		{
			System.out.println(reportingName+" [OVMMgrFileSysTest] ht_FileSysDetails ="+ht_FileSysDetails);
		}
		// No details means no measures are added for this run.
		if(ht_FileSysDetails == null) {
			return ;
		}
		Enumeration<String> fileServers = ht_FileSysDetails.keys();
		while(fileServers.hasMoreElements()){
			String fileServerName = fileServers.nextElement();
			if(fileServerName == null) {
				continue;
			}
			Hashtable htFileServerDetails = ht_FileSysDetails.get(fileServerName );
			
			// -5 marks a value that could not be obtained.
			double filesystemsize = -5;
			double filesystemused = -5;
			double filesystemfree = -5;		
			double utilization = -5;
			double isshared = -5;
			Double dFileSize = null;
			Double dUsedSize = null;
			Double dFreeSize = null;
			Boolean dIsShared = null;
			// A server with no details still gets a row, with all five values at -5.
			if(htFileServerDetails == null) {							
				ArrayList measureList1=new ArrayList();
				measureList1.add(new Double(filesystemsize));
				measureList1.add(new Double(filesystemfree));
				measureList1.add(new Double(filesystemused));
				measureList1.add(new Double(utilization));
				measureList1.add(new Double(isshared));
				if(isDebugEnabled)
				{
					System.out.println(reportingName+" [OVMMgrFileSysTest] fileServerName 1 = "+fileServerName+"\tmeasureList = "+measureList1);
				}
				addNewMeasure(fileServerName, measureList1);
			}else{
			 	dFileSize = (Double) htFileServerDetails.get("filesystemsize");
			    dUsedSize = (Double)htFileServerDetails.get("filesystemused");
			    dFreeSize = (Double)htFileServerDetails.get("filesystemfree");
			    dIsShared = (Boolean)htFileServerDetails.get("isshared");
									
				// The shared flag becomes 1.0 or 0.0 and stays -5 when absent.
				if(dIsShared  != null) {
					if(dIsShared .booleanValue() == true) {
						isshared = 1.0;
					}else{
						isshared = 0.0;
					}
				}
				if(dFileSize != null){
					filesystemsize = dFileSize.doubleValue();					
				}
				if(dUsedSize != null){
					filesystemused = dUsedSize.doubleValue();					
				}
				if(dFreeSize != null){
					filesystemfree = dFreeSize.doubleValue();					
				}
				// Utilization needs a known used value and a positive size. For example, used 40
				// and size 160 give 25.0; a size of 0 leaves -5.
				if((filesystemused >= 0) && (filesystemsize > 0)){
					utilization = (filesystemused/filesystemsize)*100; 
				}								
				// The row order is size, free, used, utilization, shared, which differs from the
				// order the values are read.
				ArrayList measureList1=new ArrayList();
				measureList1.add(new Double(filesystemsize));
				measureList1.add(new Double(filesystemfree));
				measureList1.add(new Double(filesystemused));
				measureList1.add(new Double(utilization));
				measureList1.add(new Double(isshared));
				if(isDebugEnabled)
				{
					System.out.println(reportingName+" [OVMMgrFileSysTest] fileServerName = "+fileServerName+"\tmeasureList = "+measureList1);
				}
				addNewMeasure(fileServerName, measureList1);
			}
		}
	}
	/**
	 * Runs one debug-enabled pass with an empty measure list.
	 */
	public static void main( String[] args ){
		OVMMgrFileSysTest ovmMgrFileSysTest = new OVMMgrFileSysTest( args );
		ovmMgrFileSysTest.isDebugEnabled = true;
		ovmMgrFileSysTest.computeMeasures( new Hashtable ());
		
	}
}
