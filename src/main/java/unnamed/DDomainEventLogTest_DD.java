/*
 * Turns the per-severity event lists kept by DDomainEventLogTest into detail lines and uploads
 * them. Num_event_dd picks the list whose name matches the category, adds each line, then calls
 * uploadResults with the same arguments. It relies on computeMeasures having filled the lists
 * first.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Data Domain Event Logs key, monitored component name, created time, severity, message 
 */

public class DDomainEventLogTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private DDomainEventLogTest obj = null;

	/**
	 * public constructor
	 */
	public DDomainEventLogTest_DD(String appLogName) {
		super(appLogName);
	}

	/**
	 * adds the event lines of the requested severity as detailed measures and uploads them
	 */
	public void Num_event_dd(String timestamp, String classname, String method,
			String frequency, String detailMeasureId, String instanceDetail,
			String category, String type, String unit, String additionalInfo,
			EgTest test) {

		try {
			obj = (DDomainEventLogTest) test;
			ArrayList list = new ArrayList();
			// Drops the first character of category before comparing it, case-insensitively, with
			// the four measure names DDomainEventLogTest reports; an unmatched name leaves the
			// list empty, and only the upload runs.
			String info = category.substring(1,category.length());
			
			if(info.equalsIgnoreCase("Informational")){
				list = obj.informationalEvtList;
			}
			if(info.equalsIgnoreCase("Warning")){
				list = obj.warningEvtList;
			}
			if(info.equalsIgnoreCase("Error")){
				list = obj.errEventList;
			}
			if(info.equalsIgnoreCase("Critical")){
				list = obj.criticalEvtList;
			}
			if(list !=null && list.size() > 0){
				for(int i=0 ; i< list.size(); i++){
					addLine((String)list.get(i));
				}
			}
			
		} catch (Exception e) {
			logToErrorFile("Error", "DDomainEventLogTest_DD" + e.toString());
			System.out.println("[DDomainEventLogTest_DD] index Exception:"
					+ e.toString());
			e.printStackTrace();
		}

		// Runs even when the block above failed, so the upload goes ahead with whatever lines were
		// added.
		try {
			uploadStatus = uploadResults(timestamp, classname, frequency,
					detailMeasureId, instanceDetail, category, type, unit,
					additionalInfo);
			System.out
					.println("DDomainEventLogTest_DD uploadStatus:" + uploadStatus);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
