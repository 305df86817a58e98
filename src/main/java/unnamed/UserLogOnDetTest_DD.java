/*
 * Builds and uploads detailed-diagnosis rows for the measures of a user logon test, using data
 * that an already-run UserLogOnDetTest holds in its hashtables. Each public *_dd method casts the
 * test it is given and strips a leading "+" from the object name in info. It then looks up that
 * object's entries, or every object's when the name is "total" and the method supports it, adds
 * one row per entry through addLine and finally calls uploadResults. Rows are joined with the
 * inherited fieldSep, and "-5" fills each column a measure does not supply, so every measure's
 * value keeps a fixed column position. A return inside the try block skips the upload entirely,
 * whereas a caught exception still leads to an upload of whatever rows were already added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * addLine, fieldSep, uploadResults and logToErrorFile are not declared here, so every method
 * relies on EgTest_DD for row collection, the separator and the upload itself.
 */
public class UserLogOnDetTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any method; it stays false
	 * until the first upload and keeps its old value when a method returns early or the upload
	 * throws.
	 */
	boolean uploadStatus = false;
	public UserLogOnDetTest_DD(String machineId) {
		super(machineId);
	}

	//for the CSE total processing time test
	public void CSE_processtime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		// the object name is uploaded as received, without the leading "+" being stripped
		String origTestObject = info;
		// cesHash_DD maps an object name to a list of "~!~"-joined strings whose first three
		// tokens are read as avgTime, maxTime and mandt. tot_cseDispName maps the same object name
		// to a table from mandt to a display name.
		Hashtable cesHash_DD = null;
		Hashtable tot_cseDispName = null;
		boolean is623Mgr = false;
		Hashtable disp_cseHash = null;
		try{		  
			// A test that is not a UserLogOnDetTest throws ClassCastException here; the catch
			// below absorbs it and the upload still runs with no rows.
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			cesHash_DD = predObj.cesHash_DD;
			is623Mgr = predObj.is623Mgr;
			// Returning inside the try leaves the method, so a missing or empty table means
			// nothing at all is uploaded for this measure.
			if(cesHash_DD == null || cesHash_DD.size() == 0)
				return ;
			// Only the working copy loses the "+", so "+srvA" is looked up as "srvA" in both
			// tables.
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			tot_cseDispName = predObj.tot_cseDispName;
			// "total", in any letter case, walks every object in cesHash_DD in Hashtable
			// enumeration order and does not sort the lists; any other name selects only its own
			// list, which is sorted.
			if(info.equalsIgnoreCase("total")){

				Enumeration cesEnum = cesHash_DD.keys();
				while(cesEnum.hasMoreElements()){
					String systemName = (String)cesEnum.nextElement();
					// Blank keys are skipped. The key is trimmed before both lookups, so a key
					// stored with surrounding spaces finds no time list below and is skipped as
					// well.
					if(systemName == null || systemName.trim().length() == 0)
						continue;
					systemName = systemName.trim();
					// Reset for each object so that one object's display names never carry over to
					// the next.
					disp_cseHash = null;
					if(tot_cseDispName != null && tot_cseDispName.size() > 0 ){

						if(tot_cseDispName.containsKey(systemName))
							disp_cseHash = (Hashtable)tot_cseDispName.get(systemName);
					}
					ArrayList timeList = (ArrayList)cesHash_DD.get(systemName);
					if(timeList==null || timeList.size() == 0)
						continue;
					int timeSize = timeList.size();
					for(int f=0; f<timeSize; f++){
						String mline = (String)timeList.get(f);
						if(mline == null || mline.length() == 0)
							continue;
						mline = mline.trim();
						// For example, "1.5~!~4.0~!~100" splits into ["1.5","4.0","100"]; a line
						// with fewer than three tokens produces no row.
						ArrayList tokenList = myTokenizer(mline,"~!~");
						if(tokenList == null || tokenList.size() < 3)
							continue;
						String avgTime = (String)tokenList.get(0);
						String maxTime = (String)tokenList.get(1);
						String mandt = (String)tokenList.get(2); 
						// "-5" is emitted whenever the object has no display-name table or its
						// table lacks this mandt key.
						String dispName = "-5";
						if(disp_cseHash != null && disp_cseHash.size() > 0 && disp_cseHash.containsKey(mandt)){
							dispName = (String)disp_cseHash.get(mandt);
						}

						// Diagnostic print, shown only when the test's debugOn flag is set.
						if(predObj.debugOn)
							System.out.println(" mline ->"+mline+" and dispName =>"+dispName);
						// A total row is the object name, the whole trimmed line and the display
						// name, with none of the five trailing "-5" columns that single-object
						// rows carry.
						addLine(systemName +fieldSep+mline+fieldSep+dispName);
					}
				}
			}
			else{
				// A missing or empty list returns before the upload, so a single unknown object
				// produces no upload.
				ArrayList timeList = (ArrayList)cesHash_DD.get(info);
				if(timeList==null || timeList.size() == 0)
					return ;
				// mySorter builds and returns a new list of rebuilt strings, so the list stored in
				// cesHash_DD keeps its original order.
				timeList = mySorter(timeList);
				disp_cseHash = null;
				if(tot_cseDispName != null && tot_cseDispName.size() > 0 && tot_cseDispName.containsKey(info))
					disp_cseHash = (Hashtable)tot_cseDispName.get(info);
				int timeSize = timeList.size();
				for(int f=0; f<timeSize; f++){
					String mline = (String)timeList.get(f);
					if(mline == null || mline.length() == 0)
						continue;
					mline = mline.trim();
					ArrayList tokenList = myTokenizer(mline,"~!~");
					if(tokenList == null || tokenList.size() < 3)
						continue;
					String avgTime = (String)tokenList.get(0);
					String maxTime = (String)tokenList.get(1);
					String mandt = (String)tokenList.get(2);
					String dispName = "-5";
					if(disp_cseHash != null && disp_cseHash.size() > 0 && disp_cseHash.containsKey(mandt)){
						dispName = (String)disp_cseHash.get(mandt);
					}
					if(predObj.debugOn)
						System.out.println(" [userlogondettest_DD]line ->"+mline+" and dispName =>"+dispName);

					// Single-object rows end with five "-5" columns after the display name.
					addLine(info +fieldSep+mline+fieldSep+dispName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");


				}
			}

		}
		catch(Exception e){
			// A failure while building rows is only printed; control falls through, so rows added
			// before the failure are still uploaded.
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			// Upload failures are logged, not rethrown, and uploadStatus is not assigned in that
			// case.
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	//for the CSE_error test
	public void CSE_error_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		// Uses the same row layout as the single-object branch of CSE_processtime_dd, but reads
		// the list stored under the object name plus ":Error". There is no "total" branch, so
		// "total" simply looks up "total:Error".
		String origTestObject = info;
		Hashtable cesHash_DD = null;
		Hashtable tot_cseDispName = null;
		boolean is623Mgr = false;
		Hashtable disp_cseHash = null;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			cesHash_DD = predObj.cesHash_DD;
			is623Mgr = predObj.is623Mgr;
			if(cesHash_DD == null || cesHash_DD.size() == 0)
				return ;
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			tot_cseDispName = predObj.tot_cseDispName;
		
			// For example, info "+srvA" reads the key "srvA:Error", while display names still come
			// from the plain "srvA" entry of tot_cseDispName.
			ArrayList timeList = (ArrayList)cesHash_DD.get(info+":Error");
			if(timeList==null || timeList.size() == 0)
				return ;
			// The list reaches mySorter only when it is non-empty, so the null that mySorter
			// returns for empty input never arrives here.
			timeList = mySorter(timeList);
			disp_cseHash = null;
			if(tot_cseDispName != null && tot_cseDispName.size() > 0 && tot_cseDispName.containsKey(info))
				disp_cseHash = (Hashtable)tot_cseDispName.get(info);
			int timeSize = timeList.size();
			for(int f=0; f<timeSize; f++){
				String mline = (String)timeList.get(f);
				if(mline == null || mline.length() == 0)
					continue;
				mline = mline.trim();
				ArrayList tokenList = myTokenizer(mline,"~!~");
				if(tokenList == null || tokenList.size() < 3)
					continue;
				String avgTime = (String)tokenList.get(0);
				String maxTime = (String)tokenList.get(1);
				String mandt = (String)tokenList.get(2);
				String dispName = "-5";
				if(disp_cseHash != null && disp_cseHash.size() > 0 && disp_cseHash.containsKey(mandt)){
					dispName = (String)disp_cseHash.get(mandt);
				}
				if(predObj.debugOn)
					System.out.println(" [userlogondettest_DD]line ->"+mline+" and dispName =>"+dispName);

				addLine(info +fieldSep+mline+fieldSep+dispName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");


			}
		}

		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	//for the CSE_warn test
		public void CSE_warn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
			// Mirrors CSE_error_dd, reading the list stored under the object name plus ":Warning"
			// with the same sorting and row layout.
			String origTestObject = info;
			Hashtable cesHash_DD = null;
			Hashtable tot_cseDispName = null;
			boolean is623Mgr = false;
			Hashtable disp_cseHash = null;
			try{		  
				UserLogOnDetTest predObj = (UserLogOnDetTest)test;
				cesHash_DD = predObj.cesHash_DD;
				is623Mgr = predObj.is623Mgr;
				if(cesHash_DD == null || cesHash_DD.size() == 0)
					return ;
				if(info.startsWith("+")){
					info = info.substring(1);
				}
				tot_cseDispName = predObj.tot_cseDispName;
			
				// For example, info "srvA" reads "srvA:Warning"; a missing list returns before any
				// upload.
				ArrayList timeList = (ArrayList)cesHash_DD.get(info+":Warning");
				if(timeList==null || timeList.size() == 0)
					return ;
				timeList = mySorter(timeList);
				disp_cseHash = null;
				if(tot_cseDispName != null && tot_cseDispName.size() > 0 && tot_cseDispName.containsKey(info))
					disp_cseHash = (Hashtable)tot_cseDispName.get(info);
				int timeSize = timeList.size();
				for(int f=0; f<timeSize; f++){
					String mline = (String)timeList.get(f);
					if(mline == null || mline.length() == 0)
						continue;
					mline = mline.trim();
					ArrayList tokenList = myTokenizer(mline,"~!~");
					if(tokenList == null || tokenList.size() < 3)
						continue;
					String avgTime = (String)tokenList.get(0);
					String maxTime = (String)tokenList.get(1);
					String mandt = (String)tokenList.get(2);
					String dispName = "-5";
					if(disp_cseHash != null && disp_cseHash.size() > 0 && disp_cseHash.containsKey(mandt)){
						dispName = (String)disp_cseHash.get(mandt);
					}
					if(predObj.debugOn)
						System.out.println(" [userlogondettest_DD]line ->"+mline+" and dispName =>"+dispName);

					addLine(info +fieldSep+mline+fieldSep+dispName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");


				}
			}

			catch(Exception e){
				e.printStackTrace();
			}
			//uploading here
			try{	
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}	
		}

	/**
	 * Splits on each literal occurrence of the delimiter (not a regex) and trims each piece. Empty
	 * pieces are kept, so "a~!~~!~b" gives ["a","","b"] and a trailing delimiter adds a final "".
	 * Null or empty input gives an empty list, and any other input gives at least one element.
	 */
	public  ArrayList myTokenizer(String value, String delimiter) {
		if(value == null || value.length() == 0)
			return new ArrayList();
		ArrayList tokens = new ArrayList();
		int delimLoc = -1,prevLoc = 0;
		try {
			delimLoc = value.indexOf(delimiter);
			while(delimLoc >= 0)
			{
				// there are more tokens
				tokens.add(value.substring(prevLoc, delimLoc).trim());
				// Resuming after the delimiter's full length keeps the leftover characters of a
				// multi-character delimiter out of the next token.
				prevLoc = delimLoc + delimiter.length();
				delimLoc = value.indexOf(delimiter, prevLoc);
			}
			// The text after the last delimiter, or the whole string when there is none, is always
			// added.
			tokens.add(value.substring(prevLoc).trim());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return tokens;
	}



	/**
	 * Reports the value stored in totalTrimHash under the object name plus "~NPQ" in the fifth of
	 * eleven columns. "total" hands the whole table to totalDescriptor with the same suffix.
	 */
	public void Net_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable totalTrimHash = null;
		boolean is623Mgr = false;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			totalTrimHash = predObj.totalTrimHash;
			is623Mgr = predObj.is623Mgr;
			// When the test's is623Mgr flag is set, the method returns before building rows, so
			// nothing is uploaded for this measure.
			if(is623Mgr)
				return;
			if(totalTrimHash == null || totalTrimHash.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			if(info.equalsIgnoreCase("total"))
				totalDescriptor(totalTrimHash,"~NPQ");
			else{
				// For example, info "srvA" reads the key "srvA~NPQ"; a missing or empty value adds
				// no row, but the upload still runs.
				String tempValue = (String)totalTrimHash.get(info+"~NPQ");
				if(tempValue != null && tempValue.length() >0){
					addLine(info+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+tempValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	/**
	 * Adds one row for each totalTrimHash key that contains endStr, in enumeration order. The
	 * suffix chooses the column: ~NPQ fifth, ~UPQ sixth, ~GPQ seventh, ~GPSQ eighth, ~PRESHL
	 * ninth, ~SHL tenth. This matches the single-object row of each calling method; any other
	 * suffix adds nothing.
	 */
	private void totalDescriptor(Hashtable totalTrimHash,String endStr){
		try{
			Enumeration totalHashEnum = totalTrimHash.keys();
			while(totalHashEnum.hasMoreElements()){
				String key = (String)totalHashEnum.nextElement();
				if(key == null || key.trim().length() == 0)
					continue;
				key = key.trim();
				// The match is a contains test, but the cut below always removes the last
				// endStr.length() characters. Keys are therefore taken to end with the suffix; for
				// example, "srvA~GPQ" with "~GPQ" becomes "srvA".
				boolean stringMatched = key.indexOf(endStr) > -1?true:false;
				if(!stringMatched)
					continue;
				String keyValue = (String)totalTrimHash.get(key);
				key = key.substring(0,key.length() - endStr.length());
				// Keys whose value is missing or empty add no row.
				if(keyValue == null || keyValue.length() == 0)
					continue;
				if(endStr.equalsIgnoreCase("~NPQ"))
					addLine(key+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+keyValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				else if(endStr.equalsIgnoreCase("~UPQ"))
					addLine(key+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+keyValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				else if(endStr.equalsIgnoreCase("~GPQ"))
					addLine(key+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+keyValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				else if(endStr.equalsIgnoreCase("~GPSQ"))
					addLine(key+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+keyValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				else if(endStr.equalsIgnoreCase("~PRESHL"))
					addLine(key+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+keyValue+fieldSep+"-5"+fieldSep+"-5");
				else if(endStr.equalsIgnoreCase("~SHL"))
					addLine(key+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+keyValue+fieldSep+"-5");

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Reports the "~UPQ" value of the object in the sixth column, or every "~UPQ" key through
	 * totalDescriptor for "total".
	 */
	public void User_prof_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable totalTrimHash = null;
		boolean is623Mgr = false;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			totalTrimHash = predObj.totalTrimHash;
			is623Mgr = predObj.is623Mgr;
			// With is623Mgr set, the method returns before any upload, as in the other
			// totalTrimHash measures.
			if(is623Mgr)
				return;
			if(totalTrimHash == null || totalTrimHash.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			if(info.equalsIgnoreCase("total"))
				totalDescriptor(totalTrimHash,"~UPQ");
			else{
				// For example, "srvA" reads "srvA~UPQ"; an empty value adds no row, but the upload
				// still runs.
				String tempValue = (String)totalTrimHash.get(info+"~UPQ");
				if(tempValue != null && tempValue.length() >0){
					addLine(info+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+tempValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Reports the "~GPQ" value of the object in the seventh column, or every "~GPQ" key for
	 * "total".
	 */
	public void GP_time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable totalTrimHash = null;
		boolean is623Mgr = false;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			is623Mgr = predObj.is623Mgr;
			// is623Mgr is checked before totalTrimHash is read; the outcome is the same as in the
			// sibling methods, which is a return with no upload.
			if(is623Mgr)
				return;
			totalTrimHash = predObj.totalTrimHash;
			if(totalTrimHash == null || totalTrimHash.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			if(info.equalsIgnoreCase("total"))
				totalDescriptor(totalTrimHash,"~GPQ");
			else{
				String tempValue = (String)totalTrimHash.get(info+"~GPQ");
				if(tempValue != null && tempValue.length() >0){
					addLine(info +fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+tempValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	/**
	 * Reports the "~GPSQ" value of the object in the eighth column, or every "~GPSQ" key for
	 * "total".
	 */
	public void GP_script_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable totalTrimHash = null;
		boolean is623Mgr = false;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			totalTrimHash =  predObj.totalTrimHash;
			is623Mgr = predObj.is623Mgr;
			if(is623Mgr)
				return;
			if(totalTrimHash == null || totalTrimHash.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			if(info.equalsIgnoreCase("total"))
				totalDescriptor(totalTrimHash,"~GPSQ");
			else{
				// "~GPSQ" and "~GPQ" are separate keys, so "srvA~GPSQ" never satisfies the "~GPQ"
				// lookup.
				String tempValue = (String)totalTrimHash.get(info+"~GPSQ");
				if(tempValue != null && tempValue.length() >0){
					addLine(info +fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+tempValue+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	/**
	 * Reports the "~PRESHL" value of the object in the ninth column, or every "~PRESHL" key for
	 * "total".
	 */
	public void Preshell_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable totalTrimHash = null;
		boolean is623Mgr = false;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			totalTrimHash =  predObj.totalTrimHash;
			is623Mgr = predObj.is623Mgr;
			if(is623Mgr)
				return;
			if(totalTrimHash == null || totalTrimHash.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			if(info.equalsIgnoreCase("total"))
				totalDescriptor(totalTrimHash,"~PRESHL");
			else{
				String tempValue = (String)totalTrimHash.get(info+"~PRESHL");
				if(tempValue != null && tempValue.length() >0){
					addLine(info +fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+tempValue+fieldSep+"-5"+fieldSep+"-5");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	/**
	 * Reports the "~SHL" value of the object in the tenth column, or every "~SHL" key for "total";
	 * the eleventh column is "-5" in every row of these measures.
	 */
	public void Shell_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable totalTrimHash = null;
		boolean is623Mgr = false;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			totalTrimHash =  predObj.totalTrimHash;
			is623Mgr = predObj.is623Mgr;
			if(is623Mgr)
				return;
			if(totalTrimHash == null || totalTrimHash.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			if(info.equalsIgnoreCase("total"))
				totalDescriptor(totalTrimHash,"~SHL");
			else{
				// "srvA~PRESHL" does not contain "~SHL", so pre-shell values never appear among
				// shell rows.
				String tempValue = (String)totalTrimHash.get(info+"~SHL");
				if(tempValue != null && tempValue.length() >0){
					addLine(info +fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+tempValue+fieldSep+"-5");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Uploads the lines stored in userDisc_DD under the object name, trimmed but otherwise
	 * unchanged; there is no "total" branch and no reformatting.
	 */
	public void User_accnt_discvry_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable userDisc_DD= null;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			userDisc_DD = predObj.userDisc_DD;
			if(userDisc_DD == null || userDisc_DD.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			// The part before the first "_on_" must be non-empty. For example, "u1_on_srv1" gives
			// "u1", while "_on_srv1" gives "" and returns without uploading. An empty info yields
			// an empty token list, so get(0) throws, and the catch then lets an upload with no
			// rows go ahead.
			ArrayList temst = myTokenizer(info,"_on_");
			String userId = (String)temst.get(0);
			if(userId == null || userId.length() == 0)
				return;
			// The lookup uses the whole stripped name, not just the user part.
			ArrayList userDiscvList = (ArrayList)userDisc_DD.get(info);
			if(userDiscvList == null || userDiscvList.size() == 0)
				return ;
			int uDiscvListSize = userDiscvList.size();
			for(int eachUser = 0;eachUser <uDiscvListSize;eachUser++ ){
				String mline = (String)userDiscvList.get(eachUser);
				if(mline == null || mline.length() == 0)
					continue;
				mline = mline.trim();
				System.out.println("the user account discovery line ===>"+mline);
				addLine(mline);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Uploads the lines that ObjFileHash_DD holds for the object. A line whose first {...} block
	 * is found in that object's table in tot_gpoIdHash gets the mapped name appended.
	 */
	public void Tot_GP_accesstime_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable ObjFileHash_DD = null;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			ObjFileHash_DD = predObj.ObjFileHash_DD;
			System.out.println(" ObjFileHash_DD details=>"+ObjFileHash_DD);
			if(ObjFileHash_DD == null || ObjFileHash_DD.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			ArrayList tempList = myTokenizer(info,"_on_");
			String userId = (String)tempList.get(0);
			if(userId == null || userId.length() == 0)
				return;
			ArrayList GP_objAcctnLst = (ArrayList)ObjFileHash_DD.get(info);
			if(GP_objAcctnLst == null || GP_objAcctnLst.size() == 0)
				return ;
			// tot_gpoIdHash is keyed by the same stripped object name; a missing entry leaves
			// every line unchanged.
			Hashtable gpoidHash = (Hashtable)predObj.tot_gpoIdHash.get(info);
			System.out.println(" ObjFileHash_DD gpoidHash=>"+gpoidHash);
			int GP_objAcctnLstSize = GP_objAcctnLst.size();
			for(int eachGPobjAcct = 0;eachGPobjAcct <GP_objAcctnLstSize;eachGPobjAcct++ ){
				String gpaline = (String)GP_objAcctnLst.get(eachGPobjAcct);
				if(gpaline == null || gpaline.length() == 0)
					continue;
				gpaline = gpaline.trim();
				if(gpaline.indexOf("{") > -1 && gpaline.indexOf("}") > -1){
					// The block runs from the first "{" through the first "}" inclusive, so
					// "5~!~{A1}~!~x" gives "{A1}", looked up with its braces. If the first "}"
					// comes before the first "{", substring throws, and the catch abandons the
					// remaining lines but still uploads those already added.
					String gpName = gpaline.substring(gpaline.indexOf("{"), gpaline.indexOf("}")+1);
					if(gpName != null && gpName.trim().length() > 0){
						gpName = gpName.trim();
						if(gpoidHash != null && gpoidHash.containsKey(gpName)){
							gpName = (String)gpoidHash.get(gpName);
							if(gpName != null && gpName.trim().length() > 0){
								// For example, "{A1}" mapped to "Default" turns the line into
								// "5~!~{A1}~!~x~!~Default"; a blank mapped name leaves the line as
								// it was.
								gpaline = gpaline+"~!~"+gpName;
							}	
						}
					}
				}
				System.out.println("the acLine ===>"+gpaline);
				addLine(gpaline);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Follows the flow of User_accnt_discvry_dd over slowLnkThresh_DD: the user part of the name
	 * gates the method, and stored lines go out trimmed and unchanged.
	 */
	public void Is_slow_link_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable slowLnkThresh_DD= null;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			slowLnkThresh_DD = predObj.slowLnkThresh_DD;
			System.out.println(" details about slow link=>"+slowLnkThresh_DD);
			if(slowLnkThresh_DD == null || slowLnkThresh_DD.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			ArrayList temst = myTokenizer(info,"_on_");
			String userId = (String)temst.get(0);
			if(userId == null || userId.length() == 0)
				return;
			// The whole stripped name, including the "_on_" part, is the key.
			ArrayList slowLnkThrshList = (ArrayList)slowLnkThresh_DD.get(info);
			if(slowLnkThrshList == null || slowLnkThrshList.size() == 0)
				return ;
			int slowLnkThrshListSize = slowLnkThrshList.size();
			for(int eachUser = 0;eachUser <slowLnkThrshListSize;eachUser++ ){
				String mline = (String)slowLnkThrshList.get(eachUser);
				if(mline == null || mline.length() == 0)
					continue;
				mline = mline.trim();
				System.out.println("the slow link threshold===>"+mline);
				addLine(mline);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	/**
	 * Follows the same flow over tot_file_DD, uploading each stored line for the object as it is
	 * after trimming.
	 */
	public void Num_large_files_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		String origTestObject = info;
		Hashtable tot_file_DD= null;
		try{		  
			UserLogOnDetTest predObj = (UserLogOnDetTest)test;
			tot_file_DD = predObj.tot_file_DD;
			System.out.println(" dtot_file_DD=>"+tot_file_DD);
			if(tot_file_DD == null || tot_file_DD.size() == 0){
				return;
			}
			if(info.startsWith("+")){
				info = info.substring(1);
			}
			ArrayList temst = myTokenizer(info,"_on_");
			String userId = (String)temst.get(0);
			if(userId == null || userId.length() == 0)
				return;
			// A missing or empty list returns before the upload, so no upload happens for that
			// object.
			ArrayList fileInfoList = (ArrayList)tot_file_DD.get(info);
			if(fileInfoList == null || fileInfoList.size() == 0)
				return ;
			int fileInfoListSize = fileInfoList.size();
			for(int eachUser = 0;eachUser <fileInfoListSize;eachUser++ ){
				String mline = (String)fileInfoList.get(eachUser);
				if(mline == null || mline.length() == 0)
					continue;
				mline = mline.trim();
				System.out.println("thefiles listeshold===>"+mline);
				addLine(mline);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//uploading here
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,origTestObject,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	// sorts the entries by their second token, largest first
	private ArrayList mySorter(ArrayList timeList){
		// Null rather than an empty list comes back for empty input; all three callers return on
		// an empty list before calling this.
		if(timeList == null || timeList.size() == 0)
			return null;
		double time = 0;
		ArrayList tList = new ArrayList();
		int listSize = timeList.size();
		// Four parallel arrays hold each entry's tokens, so a single set of swaps keeps an entry's
		// fields together.
		double tempHolder[] = new double[listSize];
		String instNames[] = new String[listSize];
		String mandtNames[] = new String[listSize];
		String extraNames[] = new String[listSize];
		ArrayList tmpList = null;
		String temp1="",temp2="",temp3="",temp4="";
		for(int k=0; k<listSize; k++){
			temp1 = (String)timeList.get(k);
			tmpList = myTokenizer(temp1,"~!~");
			// An entry with fewer than three tokens keeps null names and a time of 0.0 in its
			// slot, and still yields a rebuilt string. A fourth token is also read, and a
			// non-numeric second token or a missing fourth token throws out of this method,
			// leaving the caller's catch to upload with no rows.
			if(tmpList == null || tmpList.size() < 3)
				continue;
			instNames[k] = (String)tmpList.get(0);
			tempHolder[k] = Double.parseDouble((String)tmpList.get(1));
			mandtNames[k] = (String)tmpList.get(2);
			extraNames[k] = (String)tmpList.get(3);
		}
		// For each x, every earlier slot with a smaller time is swapped with slot x, which leaves
		// slots 0..x in descending order after each pass. Times 1,2,3 become 2,1,3 after x=1 and
		// 3,2,1 after x=2; equal times are never swapped.
		for(int x=0; x<listSize; x++){
			for(int y=0; y<x; y++){
				if(tempHolder[x] > tempHolder[y]){
					time = tempHolder[x];
					tempHolder[x] = tempHolder[y];
					tempHolder[y] = time;

					temp2 = mandtNames[x];
					mandtNames[x] = mandtNames[y];
					mandtNames[y] = temp2;

					temp1 = instNames[x];
					instNames[x] = instNames[y];
					instNames[y] = temp1;

					temp3 = extraNames[x];
					extraNames[x] = extraNames[y];
					extraNames[y] = temp3;

				}
			}
		}

		String dummy ="";
		for(int z=0 ; z<tempHolder.length; z++){
			// Rebuilt strings are joined with fieldSep rather than "~!~", and the time prints as a
			// double, so "5" comes back as "5.0".
			dummy = instNames[z]+fieldSep+tempHolder[z]+fieldSep+mandtNames[z]+fieldSep+extraNames[z];
			tList.add(dummy);
		}
		return tList;

	}

}
