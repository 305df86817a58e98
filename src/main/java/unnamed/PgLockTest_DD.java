package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgLockTest_DD extends EgTest_DD {
	boolean uploadStatus = false;	
	private PgLockTest lock = null;

	public PgLockTest_DD(String debug) {
		super(debug);
	}

	public void Number_of_lock_dd(String tableName,
			String reportingEntityName,
			String entityId,
			String entityName,
			String hostName,
			String reportingName,
			String key1,
			String defaultValue,
			String time,
			String time_cons,
			EgTest testObject) {
		try {
			lock=(PgLockTest)testObject;
			// The first character of key1 is dropped to get the lock mode name. key1 must
			// therefore be at least one character long, or the exception is logged.
			String ddKey=key1.substring(1,key1.length());
			Hashtable hash1=lock.ddHash;
			if(hash1==null){
				return;
			}
			// No rows for this mode, such as a mode that was reported only as 0, means nothing is
			// added or uploaded.
			ArrayList alist=(ArrayList)hash1.get(ddKey);
			if(alist==null){
				return;
			}
			for(int i=0;i<alist.size();i++){
				String addline=(String)alist.get(i);
				System.out.println("[PgLockTest].Number_of_lock_dd() addLine value ==> "+addline);
				if (addline != null)
					addLine(addline);
			}
			uploadStatus = uploadResults(tableName, reportingEntityName, entityName,
					hostName, reportingName, key1, defaultValue, time, time_cons);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("[PgLockTest].Number_of_lock_dd()","Exception while uploading "+e.toString());
		}                             
	} 
}
