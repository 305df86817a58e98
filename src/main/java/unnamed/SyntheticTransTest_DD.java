/*
 * Builds the detail rows for three measures of a synthetic-transaction test. Each method takes the
 * transaction name from info and looks it up in a table fetched from the SyntheticTransTest passed
 * as ST. It then formats fieldSep-separated rows that use "-" for unused columns, hands each row
 * to addLine, and calls uploadResults once with the measurement details. A method returns without
 * adding rows or uploading when the table has nothing for the transaction. The uploadStatus field
 * holds the result of the most recent upload made by any of the three methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SyntheticTransTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public SyntheticTransTest_DD(String name){
		super(name);
	}


	/**
	 * Writes one nine-column row whose fourth column is the failure text recorded for the
	 * transaction. For example, info "+Login" with a recorded value "timeout" gives "-", "-", "-",
	 * "timeout" and then five more "-" columns. The "+summary" entry is skipped before any lookup.
	 */
	public void Availability_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ST) {
			if (info.equals("+summary")) {
			return;
		}
		Hashtable failedTransDD = ((SyntheticTransTest)ST).getFailedTransDD();
		String failedValue = "";
		String logtxt = "";
		String t_name = "";
		// info is expected as "<prefix>+<transaction>"; without a '+' the lookup key stays ""
		// and the table is queried with the empty key.
		if (info.indexOf("+") > -1) {
			t_name = info.substring(info.indexOf("+") + 1);
		}
		failedValue = (String) failedTransDD.get(t_name);
		// A missing or empty failure text means nothing is recorded for this transaction, so no
		// row is written and nothing is uploaded.
		if (failedValue == null || failedValue.length() == 0) return;

		logtxt += "-" + fieldSep;
		logtxt += "-" + fieldSep;
		logtxt += "-" + fieldSep;
		logtxt += failedValue + fieldSep;
		logtxt += "-" + fieldSep;
		logtxt += "-" + fieldSep;
		logtxt += "-" + fieldSep;
		logtxt += "-" + fieldSep;
		logtxt += "-";
		if(logtxt.length()>0){
        addLine(logtxt);
		}
		try{
			// Exceptions thrown by the upload are printed and not rethrown, so the caller carries
			// on as if the upload had finished.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
			}else{
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return;
		}


		/**
		 * Unlike the other two methods this one has no "+summary" check. The transaction maps to a
		 * nested table read through the keys url, pageId, harContent and scriptName.
		 */
		public void Load_Time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ST) {
			Hashtable DDInfo = ((SyntheticTransTest)ST).getDDDInfo();
			String logtxt = "";
			String t_name = "";
			if (info.indexOf("+") > -1) {
				t_name = info.substring(info.indexOf("+") + 1);
			}
			Hashtable DDinfo = (Hashtable) DDInfo.get(t_name);
			if (DDinfo == null || DDinfo.size() ==0) return;
			String url = "";
			String har_content = "";
			String pageName = "";
			String scriptName = "";
			url = (String) DDinfo.get("url");
			pageName = (String) DDinfo.get("pageId");
			har_content = (String) DDinfo.get("harContent");
			scriptName = (String) DDinfo.get("scriptName");

			// Only the script name and HAR content fall back to "-". A url or pageId absent from
			// the nested table is appended as the text "null".
			if (scriptName == null) scriptName = "-";
			if (har_content == null) har_content = "-";

			// Row layout: HAR content, url, page id, five "-" columns, then the script name.
			logtxt += har_content + fieldSep;
			logtxt += url + fieldSep;
			logtxt += pageName + fieldSep;
			logtxt += "-" + fieldSep;
			logtxt += "-" + fieldSep;
			logtxt += "-" + fieldSep;
			logtxt += "-" + fieldSep;
			logtxt += "-" + fieldSep;
			logtxt += scriptName;
			if(logtxt.length()>0){
					addLine(logtxt);
			}
			try{
					uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
					if(uploadStatus == true){
					}else{
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return;
		}

		/**
		 * Writes one six-column row per recorded error message, in list order, with the message in
		 * the fifth column. All rows are added before a single upload.
		 */
		public void Error_Count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ST) {
			if(info.equals("+summary")){
				return;
			}
			Hashtable ErrorDDInfo = ((SyntheticTransTest)ST).getErrorDDInfo();
			String logtxt = "";
			String t_name = "";
			String errMsg = "";
			if (info.indexOf("+") > -1) {
				t_name = info.substring(info.indexOf("+") + 1);
			}
			ArrayList ErrList = (ArrayList) ErrorDDInfo.get(t_name);
			// An absent or empty error list returns before any row is added or any upload is made.
			if (ErrList == null || ErrList.size() ==0) return;

			for (int i=0; i<ErrList.size();i++) {
				errMsg = (String) ErrList.get(i);
				// logtxt is cleared for each message, so each row carries only its own message.
				logtxt = "";
				logtxt += "-" + fieldSep;
				logtxt += "-" + fieldSep;
				logtxt += "-" + fieldSep;
				logtxt += "-" + fieldSep;
				logtxt += errMsg + fieldSep;
				logtxt += "-";
				if(logtxt.length()>0){
						addLine(logtxt);
				}
			}
			
			try{
					uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
					if(uploadStatus == true){
					}else{
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return;

		}
}
