/*
 * Builds the NO_OF_DISK detail rows for one storage pool from the disk lists
 * NutClusStrPoolTest.computeMeasures left in ht_diskDD, then uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NutClusStrPoolTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	public NutClusStrPoolTest_DD(String args){
		super(args);
	}
	
	/**
	 * info minus its first character must equal the pool name used as the key in
	 * NutClusStrPoolTest.
	 */
	public void NO_OF_DISK_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Hashtable ht_diskDD = ((NutClusStrPoolTest)test).ht_diskDD;
			// An empty info makes substring throw. The catch below swallows it, and the upload
			// still runs with no rows.
			ArrayList al_disk = (ArrayList)ht_diskDD.get(info.substring(1).trim());
			if(al_disk == null || al_disk.size() == 0){
				// Returning here leaves the method, so nothing is uploaded when the pool has no
				// disks.
				return;
			}
			int s = al_disk.size();
			for(int i=0;i<s;i++){
				NutanixExternalServer server = (NutanixExternalServer)al_disk.get(i);
				if(server != null && server != null){
					
					String _diskUuid = server.getDiskUuid();
					
					String _id = server.getId();
					if(_id == null || _id.equalsIgnoreCase("")){
						_id = "-";
					}
					
					// Only the text after the first "::" is kept, so "abc::42" becomes "42"; an id
					// without "::" stays whole.
					if(_id.indexOf("::") != -1){
						_id = _id.substring(_id.indexOf("::") + 2);
					}
					
					String _diskStatus = server.getDiskStatus();
					
					String _hostName = server.getHostName();
					
					if(_diskUuid == null || _diskUuid.equalsIgnoreCase("")){
						_diskUuid = "-";
					}
					if(_diskStatus == null || _diskStatus.equalsIgnoreCase("")){
						_diskStatus = "-";
					}
					if(_hostName == null || _hostName.equalsIgnoreCase("")){
						_hostName = "-";
					}
					
					// Host, Id, Status
					addLine(_hostName + "~!~" + _id + "~!~" + _diskStatus);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NO_OF_DISK_dd()
	
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
