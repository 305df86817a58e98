/*
 * Turns the fault records gathered by a UCSCsFaultTest into detailed-diagnosis rows, with one
 * handler for each of five severities. Each handler casts the passed test to UCSCsFaultTest and
 * takes the list of dn strings stored under its severity key in faultsDDHash. It then looks each
 * trimmed dn up in faultsHash and joins eighteen fields of the matching record with the inherited
 * fieldSep, passing each row to addLine. After the rows are built, it calls uploadResults once
 * with the caller's arguments and keeps the outcome in uploadStatus. The handlers share only that
 * flag and whatever addLine and uploadResults keep in the base class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsFaultTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call made by any handler. It is false
	 * until the first upload and is overwritten on every later one.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes the test id straight to EgTest_DD; nothing else is set up here.
	 */
	public UCSCsFaultTest_DD( String testID ) {
        super( testID );
    }
	
	/**
	 * Builds rows for the faults listed under "critical". The other parameters are not used while
	 * building rows; all of them except targetHost and test are forwarded unchanged to
	 * uploadResults. The row-building loop here is outside any try, so a cast failure or other
	 * exception while building rows leaves the method before the upload step.
	 */
	public void Critical_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    		String info,String msmtHost,String msmtTime,String state,EgTest test){
		//read ddHash from test
		UCSCsFaultTest faultTest = (UCSCsFaultTest)test;
		Hashtable ddHash = faultTest.faultsDDHash;
		//cancel the process if no data found
		if(ddHash==null || ddHash.size()==0)
			return;
		Object  tempObj 			= null;
		tempObj = ddHash.get("critical");
		// The value is cast to ArrayList before its size is checked, so any other type stored
		// under this key throws instead of returning.
		if(tempObj == null || ((ArrayList)tempObj).size() == 0) 
			return;
		ArrayList list = (ArrayList)tempObj;
		int size = list.size();
		for(int j=0; j<size ;j++){
			// Entries are dn strings. Blank entries are skipped and the rest are trimmed, because
			// the record is looked up in faultsHash by the trimmed value.
			String dn = (String)list.get(j);
			if(dn==null || dn.length()==0)
				continue;
			dn = dn.trim();
			// A dn with no record, or with an empty record, in faultsHash produces no row; the
			// loop moves on to the next entry.
			Hashtable specHash = (Hashtable)faultTest.faultsHash.get(dn);
			if(specHash==null || specHash.size()==0)
				continue;
			// Every field is read with a String cast, so a non-String value in the record throws a
			// ClassCastException.
			String code 			= (String)specHash.get("code");
			String ack 				= (String)specHash.get("ack");
			String type 			= (String)specHash.get("type");
			String changeSet 		= (String)specHash.get("changeSet");
			String cause 			= (String)specHash.get("cause");
			String created 			= (String)specHash.get("created");
			String rule 			= (String)specHash.get("rule");
			String occur 			= (String)specHash.get("occur");
			String tags 			= (String)specHash.get("tags");
			String lastTransition 	= (String)specHash.get("lastTransition");
			String origSeverity 	= (String)specHash.get("origSeverity");
			String id 				= (String)specHash.get("id");
			String descr 			= (String)specHash.get("descr");
			String lc 				= (String)specHash.get("lc");
			// dn is replaced by the record's own "dn" value, so the row shows what the record
			// holds rather than the trimmed list entry. If the record has no dn, the first field
			// becomes null.
			dn 						= (String)specHash.get("dn");
			String severity 		= (String)specHash.get("severity");
			String prevSeverity 	= (String)specHash.get("prevSeverity");
			String highestSeverity 	= (String)specHash.get("highestSeverity");
			// Eighteen fields in fixed order: dn, descr, id, code, cause, type, tags, rule,
			// created, lastTransition, origSeverity, severity, prevSeverity, highestSeverity,
			// occur, ack, changeSet, lc. A missing key gives null, which string concatenation
			// writes as the text "null", so the field count stays at eighteen. For example, a
			// record holding only dn and descr yields those two values followed by sixteen "null"
			// fields.
			String data = dn + fieldSep + descr + fieldSep + id + fieldSep +
							code + fieldSep + cause + fieldSep + type + fieldSep + tags + fieldSep +
							rule + fieldSep + created + fieldSep + lastTransition + fieldSep +
							origSeverity + fieldSep + severity + fieldSep + prevSeverity + fieldSep +
							highestSeverity + fieldSep + occur + fieldSep + ack + fieldSep + changeSet + fieldSep + lc;
			addLine(data);
		}
 		// Upload runs once after the loop and covers every row added. A true result and a false
 		// one both end the method here; the flag is only kept in uploadStatus.
 		try{
 			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
 				 return;
 			}
 		}
 		catch(Exception e){
			// Upload failures are written to the error file with a fixed message. The exception
			// itself is not logged, and the method returns normally.
			logToErrorFile("Error", "[UCSCsFaultsTest_DD] Exception while uploading Critical_dd");
 		}
	}
	
	/**
	 * Same flow as Critical_dd, but for the "major" list and with row building inside a try. A
	 * failure there is printed, rows added before it are kept, and the upload below still runs.
	 * This handler also prints the severity map, each looked-up record and each row to standard
	 * output.
	 */
	public void Major_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    		String info,String msmtHost,String msmtTime,String state,EgTest test){
		
		try{
			UCSCsFaultTest faultTest = (UCSCsFaultTest)test;
			Hashtable ddHash = faultTest.faultsDDHash;
			System.out.println("ddHash is---->"+ddHash);
			// Returning here, inside the try, exits the whole method, so no upload happens when
			// the map or list is empty.
			if(ddHash==null || ddHash.size()==0)
				return;
			Object  tempObj 			= null;
			tempObj = ddHash.get("major");
			if(tempObj == null || ((ArrayList)tempObj).size() == 0) 
				return;

			ArrayList list = (ArrayList)tempObj;

			int size = list.size();
	
			for(int j=0; j<size ;j++){
				String dn = (String)list.get(j);
				if(dn==null || dn.length()==0)
					continue;

				dn = dn.trim();
			
							Hashtable specHash = (Hashtable)faultTest.faultsHash.get(dn);
							System.out.println("majoridData"+specHash);
							if(specHash==null || specHash.size()==0)
				continue;
			String code 			= (String)specHash.get("code");
			String ack 				= (String)specHash.get("ack");
			String type 			= (String)specHash.get("type");
			String changeSet 		= (String)specHash.get("changeSet");
			String cause 			= (String)specHash.get("cause");
			String created 			= (String)specHash.get("created");
			String rule 			= (String)specHash.get("rule");
			String occur 			= (String)specHash.get("occur");
			String tags 			= (String)specHash.get("tags");
			String lastTransition 	= (String)specHash.get("lastTransition");
			String origSeverity 	= (String)specHash.get("origSeverity");
			String id 				= (String)specHash.get("id");
			String descr 			= (String)specHash.get("descr");
			String lc 				= (String)specHash.get("lc");
			dn 						= (String)specHash.get("dn");
			String severity 		= (String)specHash.get("severity");
			String prevSeverity 	= (String)specHash.get("prevSeverity");
			String highestSeverity 	= (String)specHash.get("highestSeverity");
			String data = dn + fieldSep + descr + fieldSep + id + fieldSep +
							code + fieldSep + cause + fieldSep + type + fieldSep + tags + fieldSep +
							rule + fieldSep + created + fieldSep + lastTransition + fieldSep +
							origSeverity + fieldSep + severity + fieldSep + prevSeverity + fieldSep +
							highestSeverity + fieldSep + occur + fieldSep + ack + fieldSep + changeSet + fieldSep + lc;
			System.out.println("data is"+data);
			addLine(data);
			}
			}
			catch(Exception e){
					// Only the exception's text is printed here; no stack trace or error-file
					// entry is written for failures while building rows.
					System.out.println("[UCSCsFaultTest_DD] Major_dd exception occured: " + e);
			}
 		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
 				 return;
 			}
 		}
 		catch(Exception e){
			logToErrorFile("Error", "[UCSCsFaultsTest_DD] Exception while uploading Major_dd");
 		}
	}

	/**
	 * Mirrors Major_dd for the "minor" list, without printing the map, records or rows.
	 */
	public void Minor_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    		String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			UCSCsFaultTest faultTest = (UCSCsFaultTest)test;
			Hashtable ddHash = faultTest.faultsDDHash;
			if(ddHash==null || ddHash.size()==0)
				return;
			Object  tempObj 			= null;
			tempObj = ddHash.get("minor");
			if(tempObj == null || ((ArrayList)tempObj).size() == 0) 
				return;
			ArrayList list = (ArrayList)tempObj;
			int size = list.size();
			for(int j=0; j<size ;j++){
				String dn = (String)list.get(j);
				if(dn==null || dn.length()==0)
					continue;
				dn = dn.trim();
				Hashtable specHash = (Hashtable)faultTest.faultsHash.get(dn);
				if(specHash==null || specHash.size()==0)
					continue;
			String code 			= (String)specHash.get("code");
			String ack 				= (String)specHash.get("ack");
			String type 			= (String)specHash.get("type");
			String changeSet 		= (String)specHash.get("changeSet");
			String cause 			= (String)specHash.get("cause");
			String created 			= (String)specHash.get("created");
			String rule 			= (String)specHash.get("rule");
			String occur 			= (String)specHash.get("occur");
			String tags 			= (String)specHash.get("tags");
			String lastTransition 	= (String)specHash.get("lastTransition");
			String origSeverity 	= (String)specHash.get("origSeverity");
			String id 				= (String)specHash.get("id");
			String descr 			= (String)specHash.get("descr");
			String lc 				= (String)specHash.get("lc");
			dn 						= (String)specHash.get("dn");
			String severity 		= (String)specHash.get("severity");
			String prevSeverity 	= (String)specHash.get("prevSeverity");
			String highestSeverity 	= (String)specHash.get("highestSeverity");
			String data = dn + fieldSep + descr + fieldSep + id + fieldSep +
							code + fieldSep + cause + fieldSep + type + fieldSep + tags + fieldSep +
							rule + fieldSep + created + fieldSep + lastTransition + fieldSep +
							origSeverity + fieldSep + severity + fieldSep + prevSeverity + fieldSep +
							highestSeverity + fieldSep + occur + fieldSep + ack + fieldSep + changeSet + fieldSep + lc;
			addLine(data);
			}
			}
			catch(Exception e){
					System.out.println("[UCSCsFaultTest_DD] Minor_dd exception occured: " + e);
			}
 		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
 				 return;
 			}
 		}
 		catch(Exception e){
			logToErrorFile("Error", "[UCSCsFaultsTest_DD] Exception while uploading Minor_dd");
 		}
	}

	/**
	 * Mirrors Minor_dd, reading the "warning" list.
	 */
	public void Warning_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    		String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			UCSCsFaultTest faultTest = (UCSCsFaultTest)test;
			Hashtable ddHash = faultTest.faultsDDHash;
			if(ddHash==null || ddHash.size()==0)
				return;
			Object  tempObj 			= null;
			tempObj = ddHash.get("warning");
			if(tempObj == null || ((ArrayList)tempObj).size() == 0) 
				return;
			ArrayList list = (ArrayList)tempObj;
			int size = list.size();
			for(int j=0; j<size ;j++){
				String dn = (String)list.get(j);
				if(dn==null || dn.length()==0)
					continue;
				dn = dn.trim();
				Hashtable specHash = (Hashtable)faultTest.faultsHash.get(dn);
				if(specHash==null || specHash.size()==0)
					continue;
			String code 			= (String)specHash.get("code");
			String ack 				= (String)specHash.get("ack");
			String type 			= (String)specHash.get("type");
			String changeSet 		= (String)specHash.get("changeSet");
			String cause 			= (String)specHash.get("cause");
			String created 			= (String)specHash.get("created");
			String rule 			= (String)specHash.get("rule");
			String occur 			= (String)specHash.get("occur");
			String tags 			= (String)specHash.get("tags");
			String lastTransition 	= (String)specHash.get("lastTransition");
			String origSeverity 	= (String)specHash.get("origSeverity");
			String id 				= (String)specHash.get("id");
			String descr 			= (String)specHash.get("descr");
			String lc 				= (String)specHash.get("lc");
			dn 						= (String)specHash.get("dn");
			String severity 		= (String)specHash.get("severity");
			String prevSeverity 	= (String)specHash.get("prevSeverity");
			String highestSeverity 	= (String)specHash.get("highestSeverity");
			String data = dn + fieldSep + descr + fieldSep + id + fieldSep +
							code + fieldSep + cause + fieldSep + type + fieldSep + tags + fieldSep +
							rule + fieldSep + created + fieldSep + lastTransition + fieldSep +
							origSeverity + fieldSep + severity + fieldSep + prevSeverity + fieldSep +
							highestSeverity + fieldSep + occur + fieldSep + ack + fieldSep + changeSet + fieldSep + lc;
			addLine(data);
			}
			}
			catch(Exception e){
					System.out.println("[UCSCsFaultTest_DD] Warning_dd exception occured: " + e);
			}
 		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
 				 return;
 			}
 		}
 		catch(Exception e){
			logToErrorFile("Error", "[UCSCsFaultsTest_DD] Exception while uploading Warning_dd");
 		}
	}

	/**
	 * Mirrors Minor_dd, but the severity key is "info", so the test must store this list under
	 * exactly that key for any rows to appear.
	 */
	public void Information_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    		String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			UCSCsFaultTest faultTest = (UCSCsFaultTest)test;
			Hashtable ddHash = faultTest.faultsDDHash;
			if(ddHash==null || ddHash.size()==0)
				return;
			Object  tempObj 			= null;
			tempObj = ddHash.get("info");
			if(tempObj == null || ((ArrayList)tempObj).size() == 0) 
				return;
			ArrayList list = (ArrayList)tempObj;
			int size = list.size();
			for(int j=0; j<size ;j++){
				String dn = (String)list.get(j);
				if(dn==null || dn.length()==0)
					continue;
				dn = dn.trim();
				Hashtable specHash = (Hashtable)faultTest.faultsHash.get(dn);
				if(specHash==null || specHash.size()==0)
					continue;
			String code 			= (String)specHash.get("code");
			String ack 				= (String)specHash.get("ack");
			String type 			= (String)specHash.get("type");
			String changeSet 		= (String)specHash.get("changeSet");
			String cause 			= (String)specHash.get("cause");
			String created 			= (String)specHash.get("created");
			String rule 			= (String)specHash.get("rule");
			String occur 			= (String)specHash.get("occur");
			String tags 			= (String)specHash.get("tags");
			String lastTransition 	= (String)specHash.get("lastTransition");
			String origSeverity 	= (String)specHash.get("origSeverity");
			String id 				= (String)specHash.get("id");
			String descr 			= (String)specHash.get("descr");
			String lc 				= (String)specHash.get("lc");
			dn 						= (String)specHash.get("dn");
			String severity 		= (String)specHash.get("severity");
			String prevSeverity 	= (String)specHash.get("prevSeverity");
			String highestSeverity 	= (String)specHash.get("highestSeverity");
			String data = dn + fieldSep + descr + fieldSep + id + fieldSep +
							code + fieldSep + cause + fieldSep + type + fieldSep + tags + fieldSep +
							rule + fieldSep + created + fieldSep + lastTransition + fieldSep +
							origSeverity + fieldSep + severity + fieldSep + prevSeverity + fieldSep +
							highestSeverity + fieldSep + occur + fieldSep + ack + fieldSep + changeSet + fieldSep + lc;
			addLine(data);
			}
			}
			catch(Exception e){
					System.out.println("[UCSCsFaultTest_DD] Information_dd exception occured: " + e);
			}
 		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
 				 return;
 			}
 		}
 		catch(Exception e){
			logToErrorFile("Error", "[UCSCsFaultsTest_DD] Exception while uploading Warning_dd");
 		}
	}
}
