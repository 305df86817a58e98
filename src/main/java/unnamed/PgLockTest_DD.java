package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgLockTest_DD extends EgTest_DD {
	boolean uploadStatus = false;	
	private PgLockTest lock = null;

	public PgLockTest_DD(String debug) {
		super(debug);
	}

	public void Number_of_lock_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest testObject) {
		try {
			lock=(PgLockTest)testObject;
			// The first character of info is dropped to get the lock mode name. info must
			// therefore be at least one character long, or the exception is logged.
			String ddKey=info.substring(1,info.length());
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
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			logToErrorFile("[PgLockTest].Number_of_lock_dd()","Exception while uploading "+e.toString());
		}                             
	} 
}
