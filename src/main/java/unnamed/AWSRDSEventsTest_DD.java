/*
 * Uploads the event text behind each RDS event measure, with one method per category, reading the
 * public tables that AWSRDSEventsTest.computeMeasures filled. Each method casts the passed test
 * object to AWSRDSEventsTest and takes the table for its category. It then derives the instance id
 * from info, adds each non-null event string for that id with addLine, and calls uploadResults
 * with its other arguments, keeping the result in uploadStatus. The upload is skipped only when
 * the whole category table is null or empty, not when the given id has no events. These calls must
 * follow computeMeasures and precede freeTest to find data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSRDSEventsTest_DD extends EgTest_DD{     
    /**
     * Shared by all thirteen methods: it holds the result of the most recent uploadResults call
     * that returned. When an upload throws or is skipped, it keeps the earlier value.
     */
    boolean uploadStatus = false;

	public AWSRDSEventsTest_DD(String groupNames){
		super(groupNames);
	}


    /**
     * Adds every non-null creation event string for the instance as a line, then uploads.
     * targetHost is not used.
     */
    public void Evt_creation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_creation = ((AWSRDSEventsTest)egtObj).ht_creation;
        // The first character of info is dropped and the rest trimmed to get the
        // instance id key; for example " db1" or "#db1" both give "db1". An empty info
        // makes substring(1) throw StringIndexOutOfBoundsException.
        String tmpID = info.substring(1).trim();
        // A table holding any id at all leads to an upload, even when tmpID is absent from it, so
        // uploadResults can run with no addLine call made for this instance.
        if((ht_creation != null) && (ht_creation.size() != 0)) {
			ArrayList creationList = (ArrayList)ht_creation.get(tmpID);
			// An id stored with an empty list adds no lines here but still reaches the upload
			// below. computeMeasures stores such a list when the category key maps to an empty
			// list.
			if((creationList != null) && (creationList.size() > 0)) {
				for(int i = 0; i < creationList.size(); i++) {
					content = (String)creationList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			// Any exception from uploadResults is printed and logged with a category-specific
			// message. The method then returns normally and leaves uploadStatus unchanged.
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading create events data");
			}
		}
	}

    /**
     * Reads the table filled from the "availability" key. A null egtObj throws
     * NullPointerException at the cast below, and a test object of another class throws
     * ClassCastException, both before any line is added.
     */
    public void Evt_availa_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_availEvents = ((AWSRDSEventsTest)egtObj).ht_availEvents;
        String tmpID = info.substring(1).trim();
        if((ht_availEvents != null) && (ht_availEvents.size() != 0)) {
			ArrayList availList = (ArrayList)ht_availEvents.get(tmpID);
			if((availList != null) && (availList.size() > 0)) {
				for(int i = 0; i < availList.size(); i++) {
					content = (String)availList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading availability events data");
			}
		}
	}

    /**
     * Reads ht_configChnge, which computeMeasures fills from the key "configuration change",
     * spaces included. Each event string becomes its own line, in list order.
     */
    public void Evt_config_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_configChnge = ((AWSRDSEventsTest)egtObj).ht_configChnge;
        String tmpID = info.substring(1).trim();
        if((ht_configChnge != null) && (ht_configChnge.size() != 0)) {
			ArrayList configChngeList = (ArrayList)ht_configChnge.get(tmpID);
			if((configChngeList != null) && (configChngeList.size() > 0)) {
				for(int i = 0; i < configChngeList.size(); i++) {
					content = (String)configChngeList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading configuration change data");
			}
		}
	}

    /**
     * Reads the table filled from the "low storage" key. Each list element is cast to String, so a
     * non-String element throws ClassCastException outside the try, and the upload is not done.
     */
    public void Evt_lowstorage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_lowstorage = ((AWSRDSEventsTest)egtObj).ht_lowstorage;
        String tmpID = info.substring(1).trim();
        if((ht_lowstorage != null) && (ht_lowstorage.size() != 0)) {
			ArrayList lowstorList = (ArrayList)ht_lowstorage.get(tmpID);
			if((lowstorList != null) && (lowstorList.size() > 0)) {
				for(int i = 0; i < lowstorList.size(); i++) {
					content = (String)lowstorList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading low storage data");
			}
		}
	}

    /**
     * Reads the table filled from the "notification" key. Null elements are skipped, so a list of
     * three entries with one null adds two lines.
     */
    public void Evt_notifictn_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_notifictn = ((AWSRDSEventsTest)egtObj).ht_notifictn;
        String tmpID = info.substring(1).trim();
        if((ht_notifictn != null) && (ht_notifictn.size() != 0)) {
			ArrayList notificList = (ArrayList)ht_notifictn.get(tmpID);
			if((notificList != null) && (notificList.size() > 0)) {
				for(int i = 0; i < notificList.size(); i++) {
					content = (String)notificList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading notification data");
			}
		}
	}

    /**
     * Reads the table filled from the "read replica" key. uploadResults receives the unmodified
     * info rather than tmpID, so its leading character is passed on.
     */
    public void Evt_redreplic_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_redreplic = ((AWSRDSEventsTest)egtObj).ht_redreplic;
        String tmpID = info.substring(1).trim();
        if((ht_redreplic != null) && (ht_redreplic.size() != 0)) {
			ArrayList redreplList = (ArrayList)ht_redreplic.get(tmpID);
			if((redreplList != null) && (redreplList.size() > 0)) {
				for(int i = 0; i < redreplList.size(); i++) {
					content = (String)redreplList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading read replica data");
			}
		}
	}

    /**
     * Reads the table filled from the "recovery" key. The field is read at call time, so a
     * freeTest or another computeMeasures between measuring and this call changes what gets
     * uploaded.
     */
    public void Evt_recovery_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_recovery = ((AWSRDSEventsTest)egtObj).ht_recovery;
        String tmpID = info.substring(1).trim();
        if((ht_recovery != null) && (ht_recovery.size() != 0)) {
			ArrayList recovList = (ArrayList)ht_recovery.get(tmpID);
			if((recovList != null) && (recovList.size() > 0)) {
				for(int i = 0; i < recovList.size(); i++) {
					content = (String)recovList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading recovery data");
			}
		}
	}

    /**
     * Reads the table filled from the "restoration" key. The id is derived the same way as
     * elsewhere; for example info "#db-2" gives "db-2", and " db-2 " also gives "db-2".
     */
    public void Evt_restore_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_restore = ((AWSRDSEventsTest)egtObj).ht_restore;
        String tmpID = info.substring(1).trim();
        if((ht_restore != null) && (ht_restore.size() != 0)) {
			ArrayList restoreList = (ArrayList)ht_restore.get(tmpID);
			if((restoreList != null) && (restoreList.size() > 0)) {
				for(int i = 0; i < restoreList.size(); i++) {
					content = (String)restoreList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading restoration data");
			}
		}
	}

    /**
     * Reads ht_bckupEvents, filled from the "backup" key, whose count takes the ninth slot of the
     * measure row.
     */
    public void Evt_backup_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_bckupEvents = ((AWSRDSEventsTest)egtObj).ht_bckupEvents;
        String tmpID = info.substring(1).trim();
        if((ht_bckupEvents != null) && (ht_bckupEvents.size() != 0)) {
			ArrayList bckupList = (ArrayList)ht_bckupEvents.get(tmpID);
			if((bckupList != null) && (bckupList.size() > 0)) {
				for(int i = 0; i < bckupList.size(); i++) {
					content = (String)bckupList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading backup data");
			}
		}
	}

    /**
     * Reads ht_maintn, filled from the "maintenance" key, whose count takes the tenth slot of the
     * measure row.
     */
    public void Evt_maintn_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_maintn = ((AWSRDSEventsTest)egtObj).ht_maintn;
        String tmpID = info.substring(1).trim();
        if((ht_maintn != null) && (ht_maintn.size() != 0)) {
			ArrayList maintnList = (ArrayList)ht_maintn.get(tmpID);
			if((maintnList != null) && (maintnList.size() > 0)) {
				for(int i = 0; i < maintnList.size(); i++) {
					content = (String)maintnList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading maintenance data");
			}
		}
	}

    /**
     * Reads ht_failover, filled from the "failover" key. It is a separate table from ht_failure,
     * which Evt_failure_dd reads.
     */
    public void Evt_failover_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_failover = ((AWSRDSEventsTest)egtObj).ht_failover;
        String tmpID = info.substring(1).trim();
        if((ht_failover != null) && (ht_failover.size() != 0)) {
			ArrayList failoverList = (ArrayList)ht_failover.get(tmpID);
			if((failoverList != null) && (failoverList.size() > 0)) {
				for(int i = 0; i < failoverList.size(); i++) {
					content = (String)failoverList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading failover data");
			}
		}
	}

    /**
     * Reads ht_failure, filled from the "failure" key, whose count takes the twelfth slot of the
     * measure row.
     */
    public void Evt_failure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_failure = ((AWSRDSEventsTest)egtObj).ht_failure;
        String tmpID = info.substring(1).trim();
        if((ht_failure != null) && (ht_failure.size() != 0)) {
			ArrayList failurList = (ArrayList)ht_failure.get(tmpID);
			if((failurList != null) && (failurList.size() > 0)) {
				for(int i = 0; i < failurList.size(); i++) {
					content = (String)failurList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading failur data");
			}
		}
	}

    /**
     * Reads ht_deletion, filled from the "deletion" key, whose count takes the last slot of the
     * measure row.
     */
    public void Evt_delete_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest egtObj){
        String content = null;
        Hashtable ht_deletion = ((AWSRDSEventsTest)egtObj).ht_deletion;
        String tmpID = info.substring(1).trim();
        if((ht_deletion != null) && (ht_deletion.size() != 0)) {
			ArrayList deletionList = (ArrayList)ht_deletion.get(tmpID);
			if((deletionList != null) && (deletionList.size() > 0)) {
				for(int i = 0; i < deletionList.size(); i++) {
					content = (String)deletionList.get(i);
					if(content != null){
						addLine(content);
					}
				}
			}
			try{

				uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading deletion events data");
			}
		}
	}

}
