/*
 * Counts spooled files created on an IBM i system during the window since the previous poll and
 * reports them as three measures, one each for the Clear, Warning and Critical status groups.
 * computeMeasures connects through AS400Helper and keeps the end of each window in timeHash. It
 * rebuilds ddHash with one "~!~"-joined text line per spooled file, keyed by group, and
 * AS400SpFileTest_DD reads that map afterwards to build drill-down rows. The first call only
 * records the time and returns, so measures start from the second call. getGMTFormatTime shifts
 * the local clock by the zone offset to get the window bounds.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.list.SpooledFileListItem;
import com.ibm.as400.access.list.SpooledFileOpenList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AS400SpFileTest extends GenericTest{
	private String userID = null;
	private String password = null;
	private String system = null;
	private int num_Measures = 4;
	/**
	 * Holds one entry, keyed by reportingName plus ":GMT", whose value is the end of the last
	 * window; the next call uses it as the start of its window.
	 */
	private Hashtable timeHash = new Hashtable();
	/**
	 * Maps a group name to the list of spooled-file lines in that group. It is public so the
	 * drill-down class can read it, and it is replaced at the start of each computeMeasures and in
	 * freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	public static final long ONE_MINUTE_IN_MILLIS = 60000;// millisecs
	/**
	 * Stays true only until the first computeMeasures call, which records a start time instead of
	 * reporting.
	 */
	boolean isFirst = true;
	
	/**
	 * These group names are the ddHash keys that the count loop below looks up and that the
	 * drill-down methods read.
	 */
	private static final String[] spoolFileInTypes = new String[]{"Warning", "Clear", "Critical" };

	public AS400SpFileTest(String[] args) {
		super(args);
		this.system = getValueForParam("ServerName");
		this.userID = getValueForParam("UserID");
		this.password = getValueForParam("Password");
		setMeasureCount(measureCount);
	}

	public static void main(String[] args) {
		new AS400SpFileTest(args).computeMeasures(new Hashtable());
	}

	
	public void freeTest(){
		ddHash = new Hashtable();
	}//End of freeTest()
	
	public void computeMeasures(Hashtable paramsHash) {
		ArrayList measureList = null;
		// A fresh map each run means the drill-down only ever sees the current window; on the
		// first call it stays empty because of the early return below.
		ddHash = new Hashtable();

		String jobCompletionStatus = "";
		AS400 as400 = null;
		try {
			as400 = AS400Helper.getAS400Instance(system, userID, password, this);

			//Get spl file from AS400.
			SpooledFileOpenList list = new SpooledFileOpenList(as400);

			Date sysTimeNow = Calendar.getInstance().getTime();
			Date current_GMT = getGMTFormatTime(sysTimeNow);
			// The first call has no earlier time to filter from, so it stores the current time and
			// reports nothing; the second call then covers the span since the first.
			if(isFirst){
				if(debug)System.out.println("[AS400SpFileTest] current_GMT--> "+ current_GMT);
				timeHash.put(reportingName+":GMT" , current_GMT);
				isFirst = false;
				return;
			}

			Date previous_GMT = (Date)timeHash.get(reportingName+":GMT");
			if(debug){
				System.out.println("[AS400SpFileTest] previous_GMT--> "+ previous_GMT);
				System.out.println("[AS400SpFileTest] current_GMT--> "+ current_GMT);
			}

			// Fallback window of 1000*60*5 = 300000 ms, so a current time of 12:00:00 gives a
			// start of 11:55:00.
			if(previous_GMT==null){
				long currTime = current_GMT.getTime();
				previous_GMT = new Date(currTime-1000*60*5);  //Setting previous time of 5 minutes
			}
			// Stored before the listing runs, so the next call's window starts exactly where this
			// one ends.
			timeHash.put(reportingName+":GMT" , current_GMT);

			list.setFilterUsers(new String[] { "*ALL" });
			list.setFilterCreationDate(previous_GMT, current_GMT);
			list.addSortField(2, false);

			list.open();
			Enumeration en = list.getItems();
			
			while (en.hasMoreElements()) {
				String spoolFileType = "";
				SpooledFileListItem listItem = (SpooledFileListItem) en.nextElement();
				if(listItem == null){
					continue;
				}

				String name        = listItem.getName();
				int number           = listItem.getNumber();
				String jobName     = listItem.getJobName();
				String jobNumber   = listItem.getJobNumber();
				String jobUser     = listItem.getJobUser();
				String status      = listItem.getStatus();
				String pName       = listItem.getPrinterName();
				int pgCount          = listItem.getTotalPages();

				// Fields in order: file name, file number, job name, job number, job user, status,
				// printer, total pages; the drill-down passes this text through unchanged.
				String line = name + "~!~" + number  + "~!~" + jobName + "~!~"+ jobNumber + "~!~" + jobUser + "~!~" + status + "~!~" + pName+ "~!~" + pgCount;
				
				if(debug){
					System.err.println("[AS400SpFileTest] "+"line--> "+line);
				}

				// Files with a blank status are neither counted nor kept for drill-down.
				if(status == null || status.trim().length() == 0){
					continue;
				}
				// Seven statuses map to Clear, *WRITING to Warning and *HELD to Critical. Any
				// other status leaves the type empty, and no count or drill-down method looks up
				// that key.
				if(status.equalsIgnoreCase("*READY") || status.equalsIgnoreCase("*OPEN") || status.equalsIgnoreCase("*CLOSED") 
						|| status.equalsIgnoreCase("*SAVED") ||status.equalsIgnoreCase("*MESSAGE") ||
						status.equalsIgnoreCase("*PENDING") || status.equalsIgnoreCase("*PRINTER")){

					spoolFileType = "Clear";
				}else if(status.equalsIgnoreCase("*WRITING") ){

					spoolFileType = "Warning";
				}else if(status.equalsIgnoreCase("*HELD")){

					spoolFileType = "Critical";
				}
				
				// Appends to the group's list if there is one, otherwise starts a new list, so
				// each group ends up with exactly one list in ddHash.
				if(ddHash!=null && ddHash.containsKey(spoolFileType)){
					ArrayList lstData = (ArrayList) ddHash.get(spoolFileType);
					if(lstData==null || lstData.size()==0){//If no previous spoolFiles of this particular type were available
						lstData  = new ArrayList();
					}
					lstData.add(line);
					ddHash.put(spoolFileType, lstData);
				}else{
					ArrayList lstData  = new ArrayList();
					lstData.add(line);
					ddHash.put(spoolFileType, lstData);
				}
			}
			list.close();
			//DRILL DOWN data set over

			int size = spoolFileInTypes.length;
			// A group with no lines keeps its count at 0.
			double clearCount = 0, warningCount = 0, criticalCount = 0;
			for(int i=0;i<size;i++){
				String spoolFileType = spoolFileInTypes[i];
				if(spoolFileType==null || spoolFileType.length()==0){
					continue;
				}
				if(ddHash!=null && ddHash.containsKey(spoolFileType)){
					ArrayList lstData = (ArrayList) ddHash.get(spoolFileType);
					if(lstData==null || lstData.size()==0){
						continue;
					}
					// The count is the number of lines in the group; for example, 2 *READY files
					// and 3 *HELD files give the measures [2.0, 0.0, 3.0].
					int countVal = lstData.size();
					if(spoolFileType.equalsIgnoreCase("Warning")){
						warningCount = countVal;
					}else if(spoolFileType.equalsIgnoreCase("Clear")){
						clearCount = countVal;
					}else if(spoolFileType.equalsIgnoreCase("Critical")){
						criticalCount = countVal;
					}
				}
			}

			//First creating the Measurelist, then drill-down data dict set
			measureList = new ArrayList();
			// The measures are positional: Clear first, then Warning, then Critical.
			measureList.add(new Double(clearCount));
			measureList.add(new Double(warningCount));
			measureList.add(new Double(criticalCount));

			if(debug){
				System.out.println("[AS400SpFileTest] "+"ddHash--> "+ddHash);
				System.out.println("MeasureList for AS400SpFileTest == "+measureList);
			}
			
			addNewMeasure(measureList);
			as400.disconnectService(AS400.COMMAND);

		} catch (Exception e) {
			// On any failure the error is logged, no measure is added for this run and the command
			// service is disconnected.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
			if (as400 != null) {
				as400.disconnectService(AS400.COMMAND);
			}
		}
	}
	/**
	 * Subtracts the default zone's raw offset, then subtracts the DST savings as well if the
	 * result falls in daylight time and is still in daylight time afterwards. For example, with a
	 * +1h zone and 1h DST in summer, 12:00 becomes 11:00, is in DST, and becomes 10:00. The method
	 * returns null if an exception is caught.
	 */
	private Date getGMTFormatTime(Date date){
		Date gmtDt = null;
		try{
			TimeZone defaultTZ = TimeZone.getDefault();
			gmtDt = new Date(date.getTime()-defaultTZ.getRawOffset());
			if(defaultTZ.inDaylightTime(gmtDt)){
				Date dstAdjusted = new Date(gmtDt.getTime()-defaultTZ.getDSTSavings());
				if(defaultTZ.inDaylightTime(dstAdjusted)){
					gmtDt = dstAdjusted;
				}
			}
		}catch(Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
		return gmtDt;
	}
}//End of AS400SpFileTest class
