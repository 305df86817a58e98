/*
 * Publishes the log replication configuration as a single measure of ten values: the replication
 * mode followed by destinations 1 through 9. computeValues must succeed first; when it fails,
 * configError is set and nothing is added. When datacoll is empty, no measure is added either.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibReplicationLog_cf extends TibConfigBase {
	public TibReplicationLog_cf(String[] p) {
		super(p);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable alertHashTable) {
		String query = null;
       if(!computeValues())
            {
                configError = true;
                return;
            }
        // Every key is read whether or not it is present, and each value passes through checkNull
        // with a null second argument. The list therefore always gets ten entries in this fixed
        // order.
        if(!datacoll.isEmpty())
		{
            ArrayList logReplicationList = new ArrayList();
			String  logReplicationMode =(String) datacoll.get("LOG_REPLICATION_MODE");
			String  logReplicationDest_1 =(String) datacoll.get("LOG_REPLICATION_DEST_1");
			String  logReplicationDest_2 =(String) datacoll.get("LOG_REPLICATION_DEST_2");
			String  logReplicationDest_3 =(String) datacoll.get("LOG_REPLICATION_DEST_3");
			String  logReplicationDest_4 =(String) datacoll.get("LOG_REPLICATION_DEST_4");
			String  logReplicationDest_5 =(String) datacoll.get("LOG_REPLICATION_DEST_5");
			String  logReplicationDest_6 =(String) datacoll.get("LOG_REPLICATION_DEST_6");
			String  logReplicationDest_7 =(String) datacoll.get("LOG_REPLICATION_DEST_7");
			String  logReplicationDest_8 =(String) datacoll.get("LOG_REPLICATION_DEST_8");
			String  logReplicationDest_9 =(String) datacoll.get("LOG_REPLICATION_DEST_9");
        	logReplicationList.add(checkNull(logReplicationMode,null));
        	logReplicationList.add(checkNull(logReplicationDest_1,null));
        	logReplicationList.add(checkNull(logReplicationDest_2,null));
        	logReplicationList.add(checkNull(logReplicationDest_3,null));
        	logReplicationList.add(checkNull(logReplicationDest_4,null));
        	logReplicationList.add(checkNull(logReplicationDest_5,null));
        	logReplicationList.add(checkNull(logReplicationDest_6,null));
        	logReplicationList.add(checkNull(logReplicationDest_7,null));
        	logReplicationList.add(checkNull(logReplicationDest_8,null));
        	logReplicationList.add(checkNull(logReplicationDest_9,null));

        	System.out.println(entity+" Measurelist::"+logReplicationList);
        	addNewMeasure(logReplicationList);
		}
	}
	

	/**
	 * Builds the test from command-line parameter pairs and runs one collection with an empty
	 * table.
	 */
	public static void main(String[] args) {
		Hashtable hashTable=new Hashtable();
		TibReplicationLog_cf l= new TibReplicationLog_cf(args);
		l.computeMeasures(hashTable);
	}

}
