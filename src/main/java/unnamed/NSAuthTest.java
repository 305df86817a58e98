/*
 * Counts syslog lines that contain both "AAA" and "LOGIN_FAILED", and reports the count as a
 * single measure. Each matching line is parsed into a timestamp, user, client IP, failure reason
 * and browser. These are joined with "~!~" into one record in the public list AAAFailedLoginHash.
 * computeMeasures empties the list and calls collectValues and then getNewUpdatedLines.
 * NSAuthTest_DD reads the same list afterwards, so it sees records only between computeMeasures
 * and freeTest, which clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NSAuthTest extends NSLogBase{

	String logFilePath = "";
	String searchString = ""; //additional search string for the syslog messages
	String searchStringIdx = "";
	int searchIdx = 0;

	/** Failed AAA login entries **/
	public ArrayList AAAFailedLoginHash = new ArrayList();
	public NSAuthTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();

		try{
			// If the index is missing or not a number, the exception is ignored and searchIdx
			// stays 0.
			searchIdx = Integer.parseInt(searchStringIdx);
		}catch(Exception e) {}

		logFilePath = getValueForParam("log_File_Path");
		if(logFilePath != null)
			logFilePath = logFilePath.trim();
		else
			logToErrorFile(entity,"Error","please enter the log file path");
	}
	
	public void computeMeasures(Hashtable h){
		AAAFailedLoginHash = new ArrayList();
		try{
			// When collectValues returns false, no measure is added this cycle and the list stays
			// empty.
			if(!collectValues(logFilePath, searchString, searchIdx))
				return;

			/** AAA lines **/
			ArrayList lines = getNewUpdatedLines(reportingName);
			String counter = "";
			if(lines != null && lines.size() != 0) {
				for(int k=0; k<lines.size(); k++){

					String line = (String)lines.get(k);

					if(line != null && line.trim().length() != 0){

						if(line.indexOf("AAA") > -1 && line.indexOf("LOGIN_FAILED") >= 0) {

							// The timestamp is the text before the first space in the line.
							String timeStamp = line.substring(0,line.indexOf(" "));
							timeStamp = timeStamp.trim();
							if(timeStamp == null || timeStamp.length() == 0) timeStamp = "-";

							int idx1 = line.indexOf("User");
							int idx2 = line.indexOf("- Client_ip");
							int idx3 = line.indexOf("- Failure_reason");
							int idx4 = line.indexOf("- Browser");

							String user = "";
							String clientIP = "";
							String failureReason = "";
							String browser = "";

							if(idx1 > -1 && idx2 > -1)
								user = (line.substring(idx1+4,idx2)).trim();
							if(idx2 > -1 && idx3 > -1)
								clientIP = (line.substring(idx2+11,idx3)).trim();
							if(idx3 > -1 && idx4 > -1)
								failureReason = replace((line.substring(idx3+16,idx4)).trim(),"");
							if(idx4 > -1)
								browser	= replace((line.substring(idx4+9)).trim(),"");
							String key = timeStamp+"~!~"+user+"~!~"+clientIP+"~!~"+failureReason+"~!~"+browser;
							AAAFailedLoginHash.add(key);
						}
					}
				}
			}
			else
				System.out.println("[Netscaler Log Base] No new entries found in the NetScaler syslog file");

			uploadMeasures();
		} catch(Exception e){ e.printStackTrace(); }
	}

	private void uploadMeasures(){
		double msrValue = 0.0;
		// An empty list gives a measure of 0.0.
		if(AAAFailedLoginHash != null && AAAFailedLoginHash.size() > 0)
			msrValue = AAAFailedLoginHash.size();

		ArrayList measureValues = new ArrayList();
		measureValues.add(new Double(msrValue));
		addNewMeasure(measureValues);
	}

	public void freeTest() {
		AAAFailedLoginHash = new ArrayList();
	}

	// Strips all double quotes from the string
	private String replace(String str, String rep) {

		// With no quote in str, the text comes back unchanged. Otherwise the tokenizer drops every
		// quote, so "\"bad pw\"" becomes bad pw. The rep argument is not read.
		StringBuffer temp = new StringBuffer(str);
		if(str.indexOf("\"") > -1){
			StringTokenizer st = new StringTokenizer(str,"\"");
			temp = new StringBuffer();
			while(st.hasMoreElements())
				temp.append(st.nextElement());
		}
		return temp.toString();
	}

}
