/*
 * Builds detail rows for a group of measures and uploads them. There is one public method per
 * measure, and all of them share one signature. Each method casts the supplied EgTest to
 * VmgCtxXcXAWemTest, strips a leading "+" from attributeValue to get a host key, and fetches a
 * list of text entries from one of that object's hashtables: warnHash or errorHash for the two
 * count measures, or ddHash under a category prefix such as "SQLConfig:" or "Port:" for the timing
 * measures. The count measures pass entries through addLine unchanged. The timing measures append
 * "~!~" and the seconds until the next entry's timestamp, which getTimeInMillis parses using date
 * fields loaded from vmDateHash. getTimeInMillis also advances those fields, so entries are
 * handled strictly in list order, and each method ends with one uploadResults call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Extends EgTest_DD, from which addLine, uploadResults and logToErrorFile are used. The date
 * fields below belong to the instance, not to a single call, so values loaded or advanced during
 * one measure's call are still present when the next call on the same instance starts.
 */
public class VmgCtxXcXAWemTest_DD extends EgTest_DD {

	/**
	 * Takes the result of the most recent uploadResults call from whichever method ran last. Each
	 * call overwrites it, and nothing in this class acts on its value.
	 */
	boolean uploadStatus = false;

	/**
	 * Base date in dd/MM/yyyy form that getTimeInMillis puts in front of every time. It is loaded
	 * from element 0 of the host's vmDateHash list and may be moved forward one day by
	 * getTimeInMillis. While it is empty, every parsed time comes back as 0.
	 */
	private String currentDate = "";
	/**
	 * Loaded from element 1 of the vmDateHash list. While true, getTimeInMillis reads each entry's
	 * second token and advances currentDate on the first AM it sees, then clears this flag, so the
	 * day moves at most once until the list is loaded again.
	 */
	private boolean isPMFirst = false;
	/**
	 * Set by getTimeInMillis when an entry's second token is AM while isPMFirst holds. It is
	 * cleared together with isPMFirst as soon as currentDate has been advanced.
	 */
	private boolean isAM = false;
	/**
	 * Loaded from element 2 of the vmDateHash list. It chooses between the 12-hour pattern with an
	 * AM/PM field and the 24-hour pattern when getTimeInMillis builds its parser.
	 */
	private boolean isAMorPMAvail = false;
	/**
	 * Separator between hours, minutes and seconds in the parse pattern, loaded from element 3 of
	 * the vmDateHash list. With this default ":" and no AM/PM marker, the pattern is dd/MM/yyyy
	 * HH:mm:ss.
	 */
	private String timeFormatString = ":";

	/**
	 * Hands the XML file name to EgTest_DD, then sets the date fields to the same starting values
	 * as their declarations.
	 */
	public VmgCtxXcXAWemTest_DD(String xmlFileName) {
		super(xmlFileName);
		currentDate = "";
		isPMFirst = false;
		isAM = false;
		isAMorPMAvail = false;
		timeFormatString = ":";
	}

	/**
	 * Copies the warning entries recorded for one host into output rows without a timing column.
	 * targetHost is not read; the host key is taken from attributeValue.
	 */
	public void No_of_warning_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			// attributeValue may begin with "+", which is removed only for the hashtable lookup.
			// uploadResults below still receives the unmodified attributeValue.
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.warnHash;
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] warnHash : " +detail);
			// With no warnings recorded for any host, the method returns from inside the try
			// block. The upload block after it is therefore never reached, and nothing is uploaded
			// for this measure.
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList warningList = (ArrayList) detail.get(ipAddress);
			// Unlike the error method, this empty-list return sits inside the debug check, so it
			// is taken only when isDebugOn is set. With debugging off, the loop runs on whatever
			// the lookup returned. Any exception it raises is caught below, and the upload still
			// runs.
			if(eventsHistorytest.isDebugOn){
				if (warningList == null || warningList.size() == 0) {
					return;
				}
			}
			
			int size = warningList.size();
			for (int i = 0; i < size; i++) {
				line = (String) warningList.get(i);
				// Blank or null entries are passed over with continue, so warnings after an empty
				// entry are still added.
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				// The entry goes out exactly as stored, with no "~!~" separator or duration
				// appended.
				addLine(line);
			}
		} catch (Exception e) {
			// A failure while reading the list is printed and then ignored. Rows added before the
			// failure stay in place, and the upload block below still runs.
			e.printStackTrace();
		}
		try {
			// Sits in its own try block, so it runs even after a failure in the loop. Only the
			// early returns inside the first block prevent it.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as No_of_warning_dd but over errorHash. Here the empty-list return applies whether
	 * or not debugging is on.
	 */
	public void No_of_error_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {
		
		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.errorHash;
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] errorHash : " +detail);
			// An empty or missing errorHash ends the call before uploadResults, so no upload
			// happens for this host.
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList errorList = (ArrayList) detail.get(ipAddress);
			// A host with no error entries also returns before uploading. Only a non-empty list
			// leads to addLine and uploadResults.
			if (errorList == null || errorList.size() == 0) {
				return;
			}
			int size = errorList.size();
			for (int i = 0; i < size; i++) {
				line = (String) errorList.get(i);
				// A null or blank entry is skipped with continue, so a gap in the list does not
				// stop the remaining errors from being added.
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				addLine(line);
			}
		} catch (Exception e) {
			// The exception is printed and execution carries on, so uploadResults below still
			// sends whatever rows were added before the failure.
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the "SQLConfig:" entries for one host into rows of the form entry~!~seconds, where
	 * seconds is the gap between this entry's timestamp and the next entry's. Each entry is timed
	 * against its successor. The last entry is either written with 0.0 or, when it is a delay
	 * marker, supplies the duration of the entry before it and writes no row itself.
	 */
	public void Agnt_SQL_cnfg_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] Agnt_SQL_cnfg_tym detail : " +detail);
			if (detail == null || detail.size() == 0) {
				return;
			}
			// ddHash keys join a category prefix and the host: "SQLConfig:" followed by
			// attributeValue without its "+". A host with no list under that exact key finds
			// nothing here.
			ArrayList agentSQLList = (ArrayList) detail.get("SQLConfig:" + ipAddress);
			if (agentSQLList == null || agentSQLList.size() == 0) {
				return;
			}
			// delayFlag starts false and is set only while handling the second-to-last entry. It
			// then tells the final iteration to emit nothing.
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// The date context is keyed by the bare host. A missing list, or one with fewer than
			// four elements, leaves the date fields as the last call on this instance left them.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				// Elements 0 and 3 must be Strings and elements 1 and 2 Booleans. Any other type
				// throws ClassCastException, which is caught below, so no rows are added but the
				// upload still runs.
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] currentDate : " +currentDate);
			
			int size = agentSQLList.size();
			for (int i = 0; i < size; i++) {
				line = (String) agentSQLList.get(i);
				// Here a blank entry is skipped with continue; most ddHash methods in this class
				// return at a blank entry instead. A skipped entry is still the successor of the
				// entry before it, whose end time then stays 0, so that entry's row shows 0.0.
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				// All three values are cleared at the top of each iteration, so a duration from
				// one entry never carries into the next entry's row.
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// Every entry except the last two is timed against its successor. Example with a
				// base date loaded and the 24-hour ":" format: "10:00:00 Event -> A" followed by
				// "10:00:05 Event -> B" gives 5000 ms, written as "10:00:00 Event -> A~!~5.0".
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						// getTimeInMillis returns 0 when the text before the event marker is
						// empty, when no base date is loaded or when parsing fails. 0 is how an
						// unknown time is represented in this loop.
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)agentSQLList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					// All three tests matter. A zero on either side means a time could not be
					// read, and an end that does not come after the start would give a zero or
					// negative gap. In each of these cases timeTaken stays 0.
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)agentSQLList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						// The text after the first "~!~" is read as a duration in milliseconds.
						// For example, "delay~!~2500" gives 2500, which the division below turns
						// into 2.5. A non-numeric value throws NumberFormatException and ends the
						// loop through the catch block.
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						// Remembered so that the final iteration drops the marker entry instead of
						// writing it out as a row.
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				// Durations are kept in milliseconds until this point and divided by 1000, so the
				// row value is in seconds. A zero stays 0 and appears as 0.0 because timeTaken is
				// a double.
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				// When the last entry was a delay marker, its value has already gone to the entry
				// before it, so no row is written for it. Without a marker, the last entry falls
				// through both branches above and is written with ~!~0.0.
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				// Worked through for the entries "10:00:00 Event -> A", "10:00:05 Event -> B" and
				// "delay~!~3000": the rows are "10:00:00 Event -> A~!~5.0" and "10:00:05 Event ->
				// B~!~3.0", and the marker yields no row.
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs after the loop whether it finished normally or stopped on an exception, so a
			// partial set of rows is still uploaded.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces the same entry~!~seconds rows as Agnt_SQL_cnfg_tym_dd, but from the "MsUsv:"
	 * entries of ddHash for the host.
	 */
	public void Agnt_USV_setng_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList MsUsvList = (ArrayList) detail.get("MsUsv:" + ipAddress);
			// Prints the fetched list, not the whole ddHash. The print comes before the empty
			// check, so a missing list shows as null in the debug output.
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] MsUsvList : " +MsUsvList);
			if (MsUsvList == null || MsUsvList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// Reloading the date fields here matters because getTimeInMillis may have advanced
			// currentDate and cleared isPMFirst during an earlier call. If vmDateHash has no entry
			// for this host, those changed values carry over.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = MsUsvList.size();
			for (int i = 0; i < size; i++) {
				line = (String) MsUsvList.get(i);
				if (line == null || line.trim().length() == 0) {
					// A blank or null entry returns from the whole method, not just the loop. This
					// call then never reaches uploadResults, even if earlier entries were already
					// passed to addLine.
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// For five entries, indices 0, 1 and 2 take this branch, index 3 takes the
				// second-to-last branch, and index 4 falls through both.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)MsUsvList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)MsUsvList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// parseDouble accepts forms such as "1500" and "1500.0". The value is
						// treated as milliseconds, the same unit as the computed gaps, before the
						// division below.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				// Skipping here only suppresses output. The marker text is never handed to
				// getTimeInMillis, so it is not mistaken for a timestamp.
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Environ:" entries of ddHash. This key differs from the "Environment:"
	 * key that Envrnmnt_tym_dd reads, so the two methods work on separate lists.
	 */
	public void Agnt_envrnmtl_setng_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList EnvironList = (ArrayList) detail.get("Environ:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] EnvironList : " +EnvironList);
			// A host with no list under this prefix ends the call before any date state is loaded
			// and before any upload.
			if (EnvironList == null || EnvironList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// The four-element check looks only at the length. Each element is still cast, so a
			// list holding other types fails inside the try block.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = EnvironList.size();
			for (int i = 0; i < size; i++) {
				line = (String) EnvironList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// startTime and endTime are epoch milliseconds from getTimeInMillis. Their
				// difference is converted to double only after both values are known to be
				// positive.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)EnvironList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					// An end equal to the start is rejected as well, so two entries stamped with
					// the same second produce 0.0.
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)EnvironList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				// Only positive values are divided. A zero stays exactly 0 and is concatenated as
				// "0.0".
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "SysUtil:" entries of ddHash, computed in the same way as the other
	 * timing methods.
	 */
	public void Agnt_sys_utilty_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// The host part of the key is attributeValue without its "+" prefix, which is also the
			// key used for vmDateHash below.
			ArrayList SysUtilList = (ArrayList) detail.get("SysUtil:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] SysUtilList : " +SysUtilList);
			if (SysUtilList == null || SysUtilList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			// The date, both flags and the separator all come from this one list, so they are
			// replaced together whenever a list of at least four elements is present.
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = SysUtilList.size();
			for (int i = 0; i < size; i++) {
				line = (String) SysUtilList.get(i);
				if (line == null || line.trim().length() == 0) {
					// Leaves the method at once, so entries after the blank one are neither timed
					// nor written, and uploadResults is not called.
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// A list with one entry matches neither timing branch, so that entry is written
				// with ~!~0.0. With two entries, index 0 is the second-to-last and takes the next
				// branch.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)SysUtilList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)SysUtilList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// Only this branch sets delayFlag. A "delay~!~" entry in any earlier
						// position is passed to getTimeInMillis as ordinary text: the parse fails,
						// an error is logged and 0 comes back, so the gaps around it are written
						// as 0.0.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "SysMntr:" entries of ddHash.
	 */
	public void Agnt_sys_mntrg_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList SysMntrList = (ArrayList) detail.get("SysMntr:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] SysMntrList : " +SysMntrList);
			if (SysMntrList == null || SysMntrList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = SysMntrList.size();
			for (int i = 0; i < size; i++) {
				// Each entry is cast to String at run time. A different type ends the loop through
				// the catch block, after which the upload still runs.
				line = (String) SysMntrList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						// Every entry except the last is parsed twice: once as the end of its
						// predecessor's gap and once as the start of its own. Side effects in
						// getTimeInMillis, such as advancing currentDate, therefore happen on the
						// first of these two parses.
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)SysMntrList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					// Example with the 12-hour ":" format and isPMFirst set: "11:59:50 PM"
					// followed by "12:00:10 AM" moves the base date forward one day while parsing
					// the second entry. That gives a gap of 20000 ms, written as 20.0.
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)SysMntrList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Kiosk:" entries of ddHash. Its second-to-last branch also prints the
	 * raw gap to standard output.
	 */
	public void Agnt_kiosk_setng_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList KioskList = (ArrayList) detail.get("Kiosk:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] KioskList : " +KioskList);
			if (KioskList == null || KioskList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// vmDateHash is keyed by the host alone, not by the "Kiosk:" key, so every category
			// for the same host reads the same date context.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = KioskList.size();
			for (int i = 0; i < size; i++) {
				line = (String) KioskList.get(i);
				// Stopping at a blank entry means the entries after it are never timed or written
				// in this call.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)KioskList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)KioskList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
							// Prints the gap in milliseconds, before the division by 1000, to
							// standard output whether or not isDebugOn is set.
							System.out.println("taskTime-->"+timeTaken);
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Application:" entries of ddHash.
	 */
	public void Applcatn_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList ApplcatnList = (ArrayList) detail.get("Application:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] ApplcatnList : " +ApplcatnList);
			if (ApplcatnList == null || ApplcatnList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = ApplcatnList.size();
			for (int i = 0; i < size; i++) {
				line = (String) ApplcatnList.get(i);
				// Unlike the SQL configuration method, a blank entry here ends the whole call
				// rather than being skipped.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)ApplcatnList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					// The patterns in getTimeInMillis stop at seconds, so computed gaps are
					// multiples of 1000 ms and appear as whole seconds such as 7.0. Only a delay
					// marker can produce a fractional value.
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)ApplcatnList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				// Rows keep the entry text unchanged, including any "Event ->" part. Only the
				// "~!~" separator and the seconds are added.
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Printer:" entries of ddHash. As in every ddHash method here, targetHost
	 * is not read and the host comes from attributeValue.
	 */
	public void Prntr_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// A list is found only under exactly "Printer:" plus the host. Without it the call
			// returns without uploading.
			ArrayList PrntrList = (ArrayList) detail.get("Printer:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] PrntrList : " +PrntrList);
			if (PrntrList == null || PrntrList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// The date context is read once before the loop, not per entry, so an advanced
			// currentDate carries from one entry to the next within this call.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = PrntrList.size();
			for (int i = 0; i < size; i++) {
				line = (String) PrntrList.get(i);
				// A null entry takes the same path as a blank one, because the null test runs
				// first and keeps trim from being called on it.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// Example: entries at 09:00:00, 09:00:30 and 09:02:00 with no marker give rows
				// ending ~!~30.0, ~!~90.0 and ~!~0.0. The middle value is computed in the
				// second-to-last branch.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)PrntrList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)PrntrList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// A marker value of zero or less skips the division below and is written
						// unchanged. For example, "delay~!~-5" becomes ~!~-5.0 on the
						// second-to-last row.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Network:" entries of ddHash.
	 */
	public void Ntwrk_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// A null lookup result and an empty list are both treated as nothing to report, and
			// both end the call without an upload.
			ArrayList NtwrkList = (ArrayList) detail.get("Network:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] NtwrkList : " +NtwrkList);
			if (NtwrkList == null || NtwrkList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// The list loaded here also sets the shared date fields for every later call on this
			// instance, not only for the entries processed in this call.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = NtwrkList.size();
			for (int i = 0; i < size; i++) {
				line = (String) NtwrkList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// i stays below size-2 for every entry but the final two, so i+1 is always a valid
				// index in this branch.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)NtwrkList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)NtwrkList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// When the marker is present, neither the entry nor the marker is passed
						// to getTimeInMillis in this iteration. The entry's duration comes
						// entirely from the marker.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				// Each row is the entry text, the literal "~!~" and then the double in seconds,
				// for example ~!~12.0.
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "VirtualDrive:" entries of ddHash. Its second-to-last branch also prints
	 * the raw gap.
	 */
	public void Vrtual_drv_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList VrtualList = (ArrayList) detail.get("VirtualDrive:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] VrtualList : " +VrtualList);
			if (VrtualList == null || VrtualList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			// Only the first four elements are read, so any further elements in the list have no
			// effect.
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = VrtualList.size();
			for (int i = 0; i < size; i++) {
				line = (String) VrtualList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)VrtualList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					// When the last entry is an ordinary timestamp, this branch parses both
					// entries, and the gap goes to the second-to-last row.
					String nextLine = (String)VrtualList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
							// Printed before the division, so a value shown here as 4000.0 is
							// written in the row as 4.0.
							System.out.println("taskTime-->"+timeTaken);
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Registry:" entries of ddHash.
	 */
	public void Registry_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// The list holds one host's entries in the order they will be timed. Reordering them
			// would pair different successors and change every duration.
			ArrayList RegistryList = (ArrayList) detail.get("Registry:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] RegistryList : " +RegistryList);
			if (RegistryList == null || RegistryList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			// With a list of the required length, the fields are overwritten even if an earlier
			// call had already advanced currentDate.
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = RegistryList.size();
			for (int i = 0; i < size; i++) {
				line = (String) RegistryList.get(i);
				// The return exits the try block and skips the upload block as well.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)RegistryList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)RegistryList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// A missing value after "~!~" gives an empty string, on which parseDouble
						// throws. The catch ends the loop, and the upload block still runs.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Environment:" entries of ddHash.
	 */
	public void Envrnmnt_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// The lookup uses "Environment:", not the shorter "Environ:" key of
			// Agnt_envrnmtl_setng_tym_dd.
			ArrayList EnvrnmntList = (ArrayList) detail.get("Environment:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] EnvrnmntList : " +EnvrnmntList);
			if (EnvrnmntList == null || EnvrnmntList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = EnvrnmntList.size();
			for (int i = 0; i < size; i++) {
				line = (String) EnvrnmntList.get(i);
				// Entries are read in list order, and the first blank one stops the method without
				// an upload.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)EnvrnmntList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					// Example with the 24-hour "." separator: "14.05.00" followed by "14.06.15" is
					// parsed with dd/MM/yyyy HH.mm.ss, giving 75000 ms and a row value of 75.0.
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)EnvrnmntList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "Port:" entries of ddHash.
	 */
	public void port_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// Empty ddHash, a missing key and an empty list all return before uploadResults.
			ArrayList PortList = (ArrayList) detail.get("Port:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] PortList : " +PortList);
			if (PortList == null || PortList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// Casting the looked-up value to ArrayList assumes vmDateHash stores lists. Another
			// type throws inside the try block, so no rows are added, but the upload still runs.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = PortList.size();
			for (int i = 0; i < size; i++) {
				line = (String) PortList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// An entry whose time cannot be read yields 0 for its own row and also for the row
				// before it, since it serves as the previous entry's end.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)PortList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)PortList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// The marker's value becomes this row's duration directly; no timestamps
						// are compared for this entry.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "IniFile:" entries of ddHash. Its second-to-last branch also prints the
	 * raw gap.
	 */
	public void Ini_file_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList IniFileList = (ArrayList) detail.get("IniFile:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] IniFileList : " +IniFileList);
			if (IniFileList == null || IniFileList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = IniFileList.size();
			for (int i = 0; i < size; i++) {
				line = (String) IniFileList.get(i);
				// A blank entry returns here without uploading, so a single blank entry at index 0
				// means no rows and no upload for this call.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)IniFileList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)IniFileList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
							// Written to standard output regardless of isDebugOn, in milliseconds
							// before conversion to seconds.
							System.out.println("taskTime-->"+timeTaken);
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "ExternalTask:" entries of ddHash.
	 */
	public void Extrnl_tsk_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList ExtrnlTskList = (ArrayList) detail.get("ExternalTask:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] ExtrnlTskList : " +ExtrnlTskList);
			if (ExtrnlTskList == null || ExtrnlTskList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// The date context for the host is loaded before the first parse. Loading it later
			// would leave the first entries parsed against the previous call's date.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = ExtrnlTskList.size();
			for (int i = 0; i < size; i++) {
				line = (String) ExtrnlTskList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// For a two-entry list this branch is never entered, because index 0 is already
				// the second-to-last entry.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)ExtrnlTskList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)ExtrnlTskList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// For example, "delay~!~750" gives 750 here and 0.75 after the division by
						// 1000.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "FileSystem:" entries of ddHash.
	 */
	public void File_sys_opr_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList FileSysList = (ArrayList) detail.get("FileSystem:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] FileSysList : " +FileSysList);
			if (FileSysList == null || FileSysList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// If no list exists for the host, parsing uses the date fields left by earlier calls,
			// or the constructor's values if none have run. With the empty starting date, every
			// row shows 0.0.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = FileSysList.size();
			for (int i = 0; i < size; i++) {
				line = (String) FileSysList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// Each of these entries gets the gap to the entry that follows it in the list, not
				// to the earliest or latest entry.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)FileSysList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)FileSysList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				// Rows for all earlier entries have already been written by the time the marker
				// entry is reached.
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "UserDsn:" entries of ddHash.
	 */
	public void Usr_dns_Tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			// The prefix is exactly "UserDsn:". Lookup is case-sensitive because ddHash is a
			// Hashtable keyed by String.
			ArrayList UsrDnsList = (ArrayList) detail.get("UserDsn:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] UsrDnsList : " +UsrDnsList);
			if (UsrDnsList == null || UsrDnsList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = UsrDnsList.size();
			for (int i = 0; i < size; i++) {
				line = (String) UsrDnsList.get(i);
				// Blank entries end the method early, unlike the skip used in the SQL
				// configuration method.
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)UsrDnsList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)UsrDnsList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						// With a marker present, delayFlag stays set for the final iteration only,
						// since the loop ends right after it.
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timing rows for the "FileAssociation:" entries of ddHash.
	 */
	public void File_assocatn_tym_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String attributeValue,
			String msmtHost, String msmtTime, String state,
			EgTest envAT) {

		String line = null;
		try {
			VmgCtxXcXAWemTest eventsHistorytest = (VmgCtxXcXAWemTest) envAT;
			String ipAddress = attributeValue;
			if(ipAddress.startsWith("+"))
				ipAddress = ipAddress.substring(1);
			Hashtable detail = eventsHistorytest.ddHash;
			if (detail == null || detail.size() == 0) {
				return;
			}
			ArrayList FileAssocatnList = (ArrayList) detail.get("FileAssociation:" + ipAddress);
			if(eventsHistorytest.isDebugOn)
				System.out.println("[VmgCtxXcXAWemTest_DD] FileAssocatnList : " +FileAssocatnList);
			if (FileAssocatnList == null || FileAssocatnList.size() == 0) {
				return;
			}
			
			long startTime = 0;
			long endTime = 0;
			double timeTaken = 0;
			boolean delayFlag = false;
			// The same host key without "+" is used for both the ddHash lookup and this date
			// lookup.
			ArrayList vmDateList = (ArrayList)eventsHistorytest.vmDateHash.get(ipAddress);
			
			if(vmDateList != null && vmDateList.size() >= 4){
				currentDate = (String) vmDateList.get(0);
				isPMFirst = ((Boolean)vmDateList.get(1)).booleanValue();
				isAMorPMAvail = ((Boolean)vmDateList.get(2)).booleanValue();
				timeFormatString = (String)vmDateList.get(3);
			}
			
			int size = FileAssocatnList.size();
			for (int i = 0; i < size; i++) {
				line = (String) FileAssocatnList.get(i);
				if (line == null || line.trim().length() == 0) {
					return;
				}
				timeTaken = 0;
				startTime = 0;
				endTime = 0;
				// When both times parse and the later entry comes after the earlier one, the row
				// carries the difference in seconds; any other outcome leaves 0.0.
				if(i < (size-2)){
					
					if (line != null && line.trim().length() > 0) {
						startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
					}
					String nextLine = (String)FileAssocatnList.get(i + 1);
					if (nextLine != null && nextLine.trim().length() > 0) {
						endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
					}
					
					if(startTime > 0 && endTime > 0 && endTime > startTime){
						timeTaken = new Long(endTime - startTime).doubleValue();
					}	
				}else if(i == (size-2)){
					String nextLine = (String)FileAssocatnList.get(i + 1);
					// a trailing "delay~!~" entry carries the time taken by this entry
					if (nextLine != null && nextLine.trim().indexOf("delay~!~") > -1) {
						String taskValues = nextLine.trim();
						String taskTimeValue = taskValues.substring(nextLine.indexOf(
								"~!~") + 3);
						timeTaken = Double.parseDouble(taskTimeValue);
						delayFlag = true;
					} else {
						if (line != null && line.trim().length() > 0) {
							startTime = getTimeInMillis(line, ipAddress, eventsHistorytest);
						}
						if (nextLine != null && nextLine.trim().length() > 0) {
							endTime = getTimeInMillis(nextLine, ipAddress, eventsHistorytest);
						}
						if(startTime > 0 && endTime > 0 && endTime > startTime){
							timeTaken = new Long(endTime - startTime).doubleValue();
						}
					}
					
				}
				
				if(timeTaken > 0){
					timeTaken = timeTaken/1000;
				}
				
				if(i == (size-1) && delayFlag){
					continue;
				}
				
				// The entry text is kept whole, so the uploaded row still contains any "Event ->",
				// "Warning ->" or "Exception ->" part that was cut only for parsing.
				addLine(line+"~!~"+timeTaken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Called once per method call, after all rows for the host have been passed to
			// addLine.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, attributeValue, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Cuts the event/warning/exception text off the line and parses the leading time against currentDate
	private long getTimeInMillis(String line, String ipAddress, VmgCtxXcXAWemTest eventsHistorytest){
		// Assigned only after a successful parse, so an empty prefix, an empty currentDate or any
		// parse failure returns 0, which callers treat as no time.
		long eventTime = 0;
 		try{
			// The unmodified entry is kept because the AM check below tokenizes the full entry,
			// while parsing uses only the prefix that remains after cutting.
			String actualLine = line;
 		
 			// Only the first matching marker family is cut, checked in the order event, warning,
 			// exception, and the capitalised form is tried before the lower-case one. For
 			// "10:15:30 AM Event -> X" the remaining text is "10:15:30 AM ". An entry with none of
 			// these markers is parsed whole.
 			if(line.indexOf("Event ->") > -1 || line.indexOf("event ->") > -1){
				if(line.indexOf("Event ->") > -1){
					line = line.substring(0, line.indexOf("Event ->"));
				}else if(line.indexOf("event ->") > -1){
					line = line.substring(0, line.indexOf("event ->"));
				}
			}else if(line.indexOf("Warning ->") > -1 || line.indexOf("warning ->") > -1){
				if(line.indexOf("Warning ->") > -1){
					line = line.substring(0, line.indexOf("Warning ->"));
				}else if(line.indexOf("warning ->") > -1){
					line = line.substring(0, line.indexOf("warning ->"));
				}
			}else if(line.indexOf("Exception ->") > -1 || line.indexOf("exception ->") > -1){
				if(line.indexOf("Exception ->") > -1){
					line = line.substring(0, line.indexOf("Exception ->"));
				}else if(line.indexOf("exception ->") > -1){
					line = line.substring(0, line.indexOf("exception ->"));
				}
			}
 		
			// A marker at the very start leaves nothing to parse, giving 0 without logging an
			// error.
			if(line.trim().length() == 0){
				return 0;
			}
			line = line.trim();
			// The second whitespace-separated token of the raw entry is taken as the AM/PM marker.
			// With fewer than two tokens, the method returns 0 while isPMFirst is set.
			if(isPMFirst){
				StringTokenizer eachTimeParts = new StringTokenizer(actualLine);
				if(eachTimeParts.countTokens() < 2){
					return eventTime;
				}else{
					String timeValue = eachTimeParts.nextToken();
					String timeFormat = eachTimeParts.nextToken();
					timeFormat = timeFormat.trim();
					// Only AM triggers the day change; PM or any other token leaves isAM as it
					// was.
					if(timeFormat.equalsIgnoreCase("AM")){
						isAM = true;
					}
				}
				eachTimeParts = null;
			}
			// Runs at most once per loaded date context. The first AM entry after an afternoon
			// start moves currentDate forward one day and clears both flags, so later AM entries
			// are parsed against the new day without moving it again.
			if(isPMFirst && isAM){
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
				// currentDate must be in dd/MM/yyyy form here. Any other layout throws
				// ParseException, which is logged below and leaves the result at 0.
				Date dt = dayFormat.parse(currentDate);
				// getDate and setDate work on the day of the month. Setting a day past the end of
				// the month rolls into the next month, because Date normalises out-of-range
				// fields.
				int date = dt.getDate();
				date++;
				dt.setDate(date);
				// The advanced date is written back in dd/MM/yyyy, and
				// that string is what the parse below joins with the time.
				currentDate = dayFormat.format(dt);
				isPMFirst = false;
				isAM = false;
			}
			SimpleDateFormat sdf = null;
			// With no base date nothing is parsed and 0 is returned, so every gap for the host is
			// written as 0.0.
			if(currentDate != null && currentDate.trim().length() > 0){
				sdf = null;
				if(isAMorPMAvail){
					// The pattern is built from timeFormatString. For example, "." with
					// isAMorPMAvail set gives "dd/MM/yyyy hh.mm.ss a", so currentDate followed by
					// " 10.15.30 AM" is parsed. Without the marker the "a" field is left out and
					// the hour is read as a 24-hour HH field.
					sdf = new SimpleDateFormat("dd/MM/yyyy hh"+timeFormatString+"mm"+timeFormatString+"ss a");
				}else{
					sdf = new SimpleDateFormat("dd/MM/yyyy HH"+timeFormatString+"mm"+timeFormatString+"ss");
				}
				// The date and the cut time are joined by one space, matching the space in the
				// pattern. The parser uses the default time zone, and getTime returns epoch
				// milliseconds. Text left after the last pattern field is ignored by parse.
				eventTime = sdf.parse(currentDate+" "+line).getTime();
			}

		}catch(Exception e){
			// Failures are written to the error log under the test's entity rather than printed.
			// The method still returns normally, with 0.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",eventsHistorytest.entity, stackTrace);
		}
		if(eventsHistorytest.isDebugOn)
			System.out.println("[VmgCtxXcXAWemTest_DD]eventTime --->"+eventTime);
		return eventTime;
	}
}
