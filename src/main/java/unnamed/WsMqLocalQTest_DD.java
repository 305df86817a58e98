/*
 * Builds drill-down lines for the local-queue test from data that WsMqLocalQTest collected during
 * its last poll. Current_queue_depth_dd groups the first numDDMsg message records of an occupied
 * queue by queue manager and queue, and writes a count, an average age and a total size for each
 * group. queueState_dd writes the state and reason recorded for a queue found in the
 * corrupted-queue table. Both return without uploading when there is nothing to report for the
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class WsMqLocalQTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	
	//constructor
 	public WsMqLocalQTest_DD(String settingName) {
 		super(settingName);
 	}

 	public void Current_queue_depth_dd(String methodName,String measureName,String targetHost,String reportingName,
		                     	 		String portNo,String instancename, String unit,
		                     	 		String msmtHost,String msmtTime,String state,EgTest mnmTest){

 		WsMqLocalQTest q = (WsMqLocalQTest)mnmTest;
 		String tmpInstance = instancename;

 		// Instance names may carry the field separator as a prefix; it is removed so the name
 		// matches the keys the test stored.
 		if(instancename.startsWith(EgConfigInfo.infoFieldSeparator)==true){
 			tmpInstance = instancename.substring(EgConfigInfo.infoFieldSeparator.length());
 		}

 		// Returning here skips the upload, so only queues that had a positive depth in the last
 		// poll get drill-down data.
 		if(q.occupiedQueues.contains(tmpInstance)==false)
 		{
 			return;
 		}

 		if(q.localqDD==null ||  q.localqDD.size()==0){
 			System.out.println("WsMqLocalQTestDD Cannot find messages in the queue ");
 			return;
 		}

		ArrayList list = (ArrayList)q.localqDD.get(tmpInstance);

		if(list==null||list.size()==0){
			return;
		}

		int totMsgs = list.size();

		Hashtable countHT = new Hashtable();
		Hashtable timeHT = new Hashtable();
		Hashtable sizeHT = new Hashtable();

		// At most numDDMsg records are examined. In each record, index 0 holds the put date, 3 the
		// queue manager, 5 the queue name and 6 the size in bytes, so records with fewer than
		// seven entries are skipped.
		for(int i=0; i < totMsgs && i < q.numDDMsg ;i++){
			ArrayList msgList = (ArrayList) list.get(i);
			if(msgList==null||msgList.size()<7){
				continue;
			}

			String queueName = (String)msgList.get(5);
			String qmgrName = (String)msgList.get(3);
			Long sizeBytes = (Long)msgList.get(6);
			Date putDateObj = (Date)msgList.get(0);
			// Age is the number of milliseconds since the put time, measured against the current
			// clock.
			double age = System.currentTimeMillis() - putDateObj.getTime();

			// Records are grouped per queue manager and queue; the three tables share this key and
			// hold the count, the summed age and the summed size.
			String key = qmgrName+"#"+queueName;

			Long tmpLong = (Long)countHT.get(key);
			Long tempLongObj=null;
			if(tmpLong==null){
				tempLongObj = new Long(1);
				countHT.put(key,tempLongObj);
				timeHT.put(key, new Double(age));
				sizeHT.put(key, sizeBytes);
			}
			else{
				long tempLong = (tmpLong.longValue()) + 1;
				countHT.put(key,new Long(tempLong));

				Long tmpSize = (Long)sizeHT.get(key);
				if(tmpSize==null) sizeHT.put(key,sizeBytes);
				else
				{
					sizeHT.put(key,new Long(tmpSize.longValue()+sizeBytes.longValue()));
				}

				Double ageDouble = (Double)timeHT.get(key);

				if(ageDouble == null) timeHT.put(key, new Double(age));
				else
					timeHT.put(key, new Double(age+ageDouble.doubleValue()));

			}
		}

		Enumeration enumer = countHT.keys();
		while(enumer.hasMoreElements()){

			String qmqKey = (String)enumer.nextElement();
			Long counterObj = (Long)countHT.get(qmqKey);
			Double ageObj = (Double)timeHT.get(qmqKey);
			Long sizeObj = (Long)sizeHT.get(qmqKey);

			// The key is split back at the first "#" into the queue manager and the queue name.
			int cnt = qmqKey.indexOf("#");
			if(cnt<0) continue;
			String qmgr = qmqKey.substring(0,cnt);
			String qname = qmqKey.substring(cnt+1);
			long counter = counterObj.longValue();
			double ageMs = 0;
			// ageMs ends up as the average age in minutes: two messages aged 60000 and 180000 ms
			// give 240000 / (2 * 60000) = 2.0.
			if(counter > 0 ){//Avoid divide by 0
				ageMs = ageObj.doubleValue()/(counter*1000.0*60.0);
			}
			// Size is the summed bytes in kilobytes, so 1024 + 2048 bytes gives 3.0; both figures
			// are rounded to four decimals.
			addLine(qmgr+fieldSep+qname+fieldSep+counter+fieldSep+round(ageMs,4)+fieldSep+round(sizeObj.longValue()/1024.0,4));
		}
	try {
		uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo,
									 instancename, unit, msmtHost, msmtTime);
		if (uploadStatus == true) {
			return;
		}
		else
			return;
	}
	catch (Exception ex) {
		ex.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}
	}

	public void queueState_dd(String methodName,String measureName,String targetHost,String reportingName,
	                     	 		String portNo,String instancename, String unit,
		                     	 		String msmtHost,String msmtTime,String displayName,EgTest mnmTest){

 		WsMqLocalQTest q = (WsMqLocalQTest)mnmTest;
 		Hashtable corruptedQueueHT = q.corruptedQueueHT;
 		String tmpInstance = instancename;

 		if(instancename.startsWith(EgConfigInfo.infoFieldSeparator)==true){
 			tmpInstance = instancename.substring(EgConfigInfo.infoFieldSeparator.length());
 		}


 		// The list stored for this queue holds the queue manager, the state and the reason code in
 		// its first three entries.
 		ArrayList list = (ArrayList)corruptedQueueHT.get(tmpInstance);

 		// Queues without an entry return before the upload, so nothing is sent for them.
 		if(list==null||list.size()==0){
 			System.out.println("WsMqLocalQTestDD.queueState_dd() Cannot find messages in the queue "+tmpInstance );
 			return;
 		}

 		String qmgrName = (String)list.get(0);
 		String state = (String)list.get(1);
 		String reasonCode = (String)list.get(2);

 		addLine(qmgrName+fieldSep+state+fieldSep+reasonCode);

 		try {
			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo,
										 instancename, unit, msmtHost, msmtTime);
			if (uploadStatus == true) {
				return;
			}
			else
				return;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading WsMqLocalQTestDD.queueState_dd()");
		}

	}

}
