/*
 * Builds and uploads per-measure lines for a device RUM test. Each public *_dd method takes the
 * same measurement context plus the owning test object, casts that object to RUMDeviceTest and
 * reads its data. Every measure method first calls Apdex_Score_dd, which adds one session/user
 * line per entry of the test's session map, clears the map and uploads. The measure method then
 * adds its own lines with the inherited addLine and calls uploadResults. Four of the count-style
 * measures add a single DUMMY line when the test reports data for a prefixed key; the two
 * percentage measures copy rows fetched from the test instead. uploadStatus and the two shared
 * date formatters are the only fields declared here.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMDeviceTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance;
	 * each upload overwrites it, including the one inside Apdex_Score_dd.
	 */
	boolean uploadStatus =false;
	private final static String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Parses the request-time column in Percentage_Slow_dd; being static, one instance is shared
	 * by all objects of this class.
	 */
	private final static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	/**
	 * Output format for the reformatted request time; also shared, and only used while holding the
	 * lock on mySDF.
	 */
	private final static SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);

	/**
	 * The mode string is handed to EgTest_DD unchanged; this class adds no setup of its own.
	 */
	public RUMDeviceTest_DD(String lcPmode){
		super(lcPmode);
	}

	/**
	 * Handles the all-requests measure. The lookup key is "All:" followed by info without its
	 * first character, and only when info contains a '+'. So info "+home" gives "All:home", while
	 * info "home" or null gives "All:". Exceptions from the lookup or the upload are caught and
	 * logged here.
	 */
	public void Page_Requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		// This cast sits outside the try block, so a test object of another type raises
		// ClassCastException to the caller before anything is added.
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		// Runs first, so any pending session/user lines are added and uploaded under the
		// "Apdex_Score" measure name before this measure's own lines.
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		String tempInfo = "";
		// substring(1) drops the first character wherever the '+' appears, so "a+b" becomes "+b",
		// not "b".
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("All:" + tempInfo ));
			// isDDAvailable is called a second time here, after the debug log above; the branch
			// depends on this call's result.
			if(tt_dd.isDDAvailable("All:" + tempInfo )) {
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD is available for measure="+measureName+", sending dummy");
				// Only a placeholder line is added for this measure; no row data is copied from
				// the test.
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD line sent successfully for measure="+measureName);
			}
		}
		catch (Exception ex) {
			// The message goes out at error level and the full stack trace only at trace level;
			// the exception is not rethrown.
			EgRUMBase.logger.error("[" + reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Page request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Page request DD : ",
					ex);
		}
	}

	/**
	 * Same flow as Page_Requests_dd, with the lookup key prefixed by "Slow:".
	 */
	public void Slow_Requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		String tempInfo = "";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Slow:" + tempInfo ));
			if(tt_dd.isDDAvailable("Slow:" + tempInfo )) {
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD line sent successfully for measure="+measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Slow request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Slow request DD : ",
					ex);
		}
	}


	/**
	 * Same flow as Page_Requests_dd, with the lookup key prefixed by "Error:".
	 */
	public void Error_Requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		String tempInfo = "";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Error:" + tempInfo ));
			if(tt_dd.isDDAvailable("Error:" + tempInfo )) {
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD line sent successfully for measure="+measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Error request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Error request DD : ",
					ex);
		}
	}


	/**
	 * Same flow as Page_Requests_dd, with the lookup key prefixed by "Satisfied:".
	 */
	public void Satisfied_Requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		String tempInfo = "";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Satisfied:" + tempInfo ));
			if(tt_dd.isDDAvailable("Satisfied:" + tempInfo )) {
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD line sent successfully for measure="+measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Satisfied request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Satisfied request DD : ",
					ex);
		}
	}

	/**
	 * Same flow as Page_Requests_dd, but the key prefix is "Tolerating:", which differs from the
	 * method name.
	 */
	public void Tolerated_Requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		String tempInfo = "";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Tolerating:" + tempInfo ));
			if(tt_dd.isDDAvailable("Tolerating:" + tempInfo )) {
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD line sent successfully for measure="+measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Tolerated request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Tolerated request DD : ",
					ex);
		}
	}


	/**
	 * Same flow as Page_Requests_dd, with the lookup key prefixed by "Frustrated:".
	 */
	public void Frustrated_Requests_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		String tempInfo = "";
		if(info != null && info.length() > 0 && info.indexOf("+") > -1) {
			tempInfo = info.substring(1);
		}
		try {
			EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] isDDAvailable= "+tt_dd.isDDAvailable("Frustrated:" + tempInfo ));
			if(tt_dd.isDDAvailable("Frustrated:" + tempInfo )) {
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD is available for measure="+measureName+", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				EgRUMBase.logger.debug("["+reportingName+"][ RUMDeviceTest_DD ] DD line sent successfully for measure="+measureName);
			}
		}
		catch (Exception ex) {
			EgRUMBase.logger.error("[" + reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Frustrated request DD : " + ex.getMessage());
			EgRUMBase.logger.trace("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Frustrated request DD : ",
					ex);
		}
	}

	/**
	 * Copies each row returned by getDDData into one fieldSep-joined line, reformatting column 9
	 * as a date. If there are no rows, it returns without uploading anything for this measure,
	 * although Apdex_Score_dd may already have uploaded.
	 */
	public void Percentage_Slow_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){

		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");
		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);
		// Unlike the count-style methods, the key is everything after the first '+': "site+page"
		// gives "page". With no '+' or a null info, the key is "".
		String infoName = "";
		if (info != null) {
			if (info.indexOf("+") > -1) {
				infoName = info.substring(info.indexOf("+") + 1);
			}
		}
		// Each element is expected to be an ArrayList of Strings; a non-String cell throws
		// ClassCastException, which is not caught here.
		ArrayList slowDD = tt_dd.getDDData(infoName);
		if (slowDD == null || slowDD.size() == 0) {
			return;
		}
		StringBuffer buffer = null;
		for (int i = 0; i < slowDD.size(); ++i) {
			buffer = new StringBuffer();
			ArrayList slowList = (ArrayList) slowDD.get(i);
			String requestTime = "";
			// Stays "-" when the date cannot be parsed, so the column is still present and the
			// other columns keep their positions.
			String finalDate = "-";
			for (int j = 0; j < slowList.size(); ++j) {
				// column 9 holds the request time, reformatted for the DD line
				if (j == 9) {
					try {
						requestTime = (String) slowList.get(j);
						// mySDF reads "yyyy-MM-dd HH:mm:ss" and finalFormat writes "dd/MM/yyyy
						// HH:mm:ss", so "2020-03-04 05:06:07" becomes "04/03/2020 05:06:07". Both
						// are shared static SimpleDateFormat instances, which are not thread-safe,
						// so they are used under the lock on mySDF.
						synchronized (mySDF) {
							Date firstDate = mySDF.parse(requestTime);
							finalDate = finalFormat.format(firstDate);
						}
					} catch (Exception e) {
						EgRUMBase.logger.error("[" + reportingName
								+ "][ RUMDeviceTest_DD ] Exception while Parsing Date in Percentage slow DD : "
								+ requestTime);
					}
					// finalDate is appended even after a parse failure, so every row keeps the
					// same number of columns.
					buffer.append(finalDate).append(fieldSep);
				} else {
					// A null cell is appended as the text "null" by StringBuffer.append.
					buffer.append((String) slowList.get(j)).append(fieldSep);
				}
			}
			// An empty row leaves the buffer empty, so no line is added for it.
			if ((buffer != null) && (buffer.length() > 0)) {
				String finalStringDD = buffer.toString();
				// Each cell was followed by fieldSep, so only the final separator is removed. For
				// example, ["a","b"] gives "a<sep>b<sep>" and then "a<sep>b".
				if (finalStringDD.endsWith(fieldSep)) {
					finalStringDD = finalStringDD.substring(0,
							finalStringDD.lastIndexOf(fieldSep));
				}
				addLine(finalStringDD);
			}
		}
		// Called once, after all rows have been added, rather than once per row.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			EgRUMBase.logger.error("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error occured in Percentage slow DD : "
					+ ex.getMessage());
			EgRUMBase.logger.trace(
					"["
							+ reportingName
							+ "][ RUMDeviceTest_DD ] Error occured in Percentage slow DD : ",
					ex);
		}

	}


	/**
	 * Adds one line per resource row from getDDResourceData, made of the row's first two columns.
	 * Unlike Percentage_Slow_dd, it calls uploadResults even when every row has been skipped, as
	 * long as the list itself was non-empty.
	 */
	public void Percentage_Normal_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tst){
		EgRUMBase.logger.trace("["+reportingName+"]"+"[ RUMDeviceTest_DD ] methodName="+methodName+" \t "+"measureName="+measureName+" \t "+
				"targetHost="+targetHost+" \t "+"reportingName="+reportingName+" \t "+"portNo="+portNo+" \t "+"siteName="+siteName+" \t "+
				"info="+info+" \t "+"msmtHost="+msmtHost+" \t "+"msmtTime="+msmtTime+" \t "+"state="+state+" \t ");

		RUMDeviceTest tt_dd=(RUMDeviceTest)tst;
		Apdex_Score_dd(methodName,"Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, tst);

		String infoName = "";
		if (info != null) {
			if (info.indexOf("+") > -1) {
				infoName = info.substring(info.indexOf("+") + 1);
			}
		}
		ArrayList slowDD = tt_dd.getDDResourceData(infoName);
		if (slowDD == null || slowDD.size() == 0) {
			return;
		}
		StringBuffer buffer = null;
		for (int i = 0; i < slowDD.size(); ++i) {
			buffer = new StringBuffer();
			ArrayList slowList = (ArrayList) slowDD.get(i);
			// Assumes each row has at least two cells; a shorter row throws
			// IndexOutOfBoundsException outside any try block.
			String tran_guid = (String) slowList.get(0);
			String resourceTimingDetails = (String) slowList.get(1);
			// Rows whose timing text is null or "-" produce no line at all.
			if (resourceTimingDetails == null
					|| resourceTimingDetails.equals("-")) {
				continue;
			}
			// The line keeps its trailing fieldSep, for example "g1<sep>t1<sep>"; it is not
			// trimmed as in Percentage_Slow_dd.
			buffer.append(tran_guid).append(fieldSep);
			buffer.append(resourceTimingDetails).append(fieldSep);
			if ((buffer == null) || (buffer.length() <= 0)) {
				continue;
			}
			addLine(buffer.toString());
		}

		// Exceptions here are logged with the measure name, and the method returns normally.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			EgRUMBase.logger.error("["
					+ reportingName
					+ "][ RUMDeviceTest_DD ] Error in sending DD for measure "
					+ measureName + " : " + ex.getMessage());
			EgRUMBase.logger.trace(
					"["
							+ reportingName
							+ "][ RUMDeviceTest_DD ] Error in sending DD for measure "
							+ measureName, ex);
		}
	}


	/**
	 * Adds one line per session/user pair from the test's session map, clears the map, then
	 * uploads. If the map is null or empty, nothing is added or uploaded. Because the map is
	 * cleared, a second call adds nothing until the map is filled again. The other methods call
	 * this with measureName "Apdex_Score".
	 */
	public void Apdex_Score_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest tst){
		RUMDeviceTest rumDeviceTest = (RUMDeviceTest) tst;
		// The raw HashMap is read as String keys and String values; any other type fails the casts
		// below with ClassCastException.
		HashMap sessionUserMapping = rumDeviceTest.getUNameSessionMap();

		if (sessionUserMapping != null && !sessionUserMapping.isEmpty()) {

			EgRUMBase.logger.debug("[" + reportingName
					+ "] [ RUMDeviceTest_DD ] sessionUserMapping = "
					+ sessionUserMapping);
			// to create each line in csv
			StringBuffer recordSB = null;

			// HashMap iteration order is unspecified, so the order of the session lines can vary
			// between runs.
			Set keys = sessionUserMapping.keySet();
			Iterator itr = keys.iterator();
			String sessionString, userName;

			while (itr.hasNext()) {
				recordSB = new StringBuffer();
				sessionString = (String) itr.next();
				userName = (String) sessionUserMapping.get(sessionString);

				// Each line is "<session><fieldSep><user>"; a null user is written as "null".
				recordSB.append(sessionString).append(fieldSep)
						.append(userName);
				// sets string for csv dd file
				addLine(recordSB.toString());
			}
			// clear map once its lines are added
			rumDeviceTest.clearUNameSessionMap();

			// Clearing happens before this call, so if the upload throws, the pairs are already
			// gone from the map and are not added again on the next call.
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
				siteName, info, msmtHost, msmtTime, state);
			EgRUMBase.logger.debug("["+ reportingName + "] [ RUMDeviceTest_DD ] uploadStatus returns: " + uploadStatus);

			} catch (Exception e) {
				EgRUMBase.logger.error("[" + reportingName
						+ "] [ RUMDeviceTest_DD ] Error in method: "
						+ methodName, e);
			}
		}
	}
}
