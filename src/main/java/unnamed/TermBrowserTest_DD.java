/*
 * Turns the per-process detail rows that a TermBrowserTest has collected into upload lines, then
 * uploads them as detailed diagnosis for two measures. Both methods drop a leading "+" from info
 * and look the rows up in a hash held by the test. They append one fieldSep-joined line per
 * window, tab or process through addLine, and only then call uploadResults, so the lines must be
 * added before that call. The browser method groups Internet Explorer and Edge tabs by process id
 * and writes one line per Chrome or Firefox tab. The CPU method sorts its rows before writing
 * them.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TermBrowserTest_DD extends EgTest_DD{
	
	public TermBrowserTest_DD(String serverId_1){
		super(serverId_1);
	}
	
	/**
	 * Holds the result of the latest uploadResults call from either method; when the upload
	 * throws, the earlier value is left in place.
	 */
	boolean uploadStatus = false;
	/**
	 * info is the process key; a leading "+" is dropped before lookup. Rows are four-column
	 * lists: name, pid, title, url. Nothing is uploaded when the hash or the key's rows are empty.
	 */
	public void No_of_processes_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test_1){
		// The caller must pass a TermBrowserTest, or this cast throws ClassCastException.
		TermBrowserTest test = (TermBrowserTest)test_1;
		Hashtable browserDDHash_1 = test.browserDDHash;
		if (browserDDHash_1 == null || browserDDHash_1.size() == 0) {
			return;
		}
		String processName_1 = info;
		if(processName_1.startsWith("+")){
			processName_1 = processName_1.substring(1);
		}
				
		ArrayList rows_1 = (ArrayList) browserDDHash_1.get(processName_1);
		if (rows_1 == null || rows_1.size() == 0) {
			return;
		}
		
		int rowSize_1 = rows_1.size();
		// A marker matches only after position 0 (indexOf > 0). A key that matches none of the
		// markers adds no lines but still reaches uploadResults.
		if ((processName_1.indexOf(":Internet Explorer") > 0) || (processName_1.indexOf(":Microsoft Edge") > 0)) {
			// Maps each process id to a list of [title, url] pairs, so all tabs of one browser
			// process end up on one upload line.
			Hashtable windowHash_1 = new Hashtable();
			ArrayList tabRows_1 = null;
			ArrayList newRows_1 = null;
			String windowId_1 = null;
			String processId_1 = null;
			for (int i_1 = 0; i_1 < rowSize_1; i_1++) {
				tabRows_1 = (ArrayList) rows_1.get(i_1);
				if (tabRows_1 != null && tabRows_1.size() >= 4) {
					 String procName_1 = (String) tabRows_1.get(0);
					 processId_1 = (String) tabRows_1.get(1);
					 String title_1 = (String) tabRows_1.get(2);
					 String url_1 = (String) tabRows_1.get(3);
					 if(processId_1 != null){
							newRows_1 = new ArrayList();
							newRows_1.add(title_1);
							newRows_1.add(url_1);
							tabRows_1 = (ArrayList) windowHash_1.get(processId_1);
							if(tabRows_1 == null){
								tabRows_1 = new ArrayList();
							}
							tabRows_1.add(newRows_1);
							windowHash_1.put(processId_1,tabRows_1);
						}
					
				}
			}
			// Returns without uploading when no row had four columns and a non-null pid.
			if (windowHash_1 == null || windowHash_1.size() == 0) {
				return;
			}
			// Hashtable enumeration order is not defined, so window lines come out in no fixed
			// order.
			Enumeration keys_1 = windowHash_1.keys();
			while (keys_1.hasMoreElements() == true) {
				windowId_1 = (String) keys_1.nextElement();
				if (windowId_1 == null)
					continue;
				String urlds_1 = "-";
				String titles_1 = "-";
				String domainds_1 = "-";
				tabRows_1 = (ArrayList) windowHash_1.get(windowId_1);
				String title_1 = "";
				String url_1 = "";
				String domain_1 = "";
				String domainName_1 = "";
				int tabCount_1 = 0;
				if (tabRows_1 != null && tabRows_1.size() > 0) {
					tabCount_1 = tabRows_1.size();
					for (int k_1 = 0; k_1 < tabCount_1; k_1++) {
						url_1 = "";
						title_1 = "";
						domain_1 = "";
						newRows_1 = (ArrayList) tabRows_1.get(k_1);
						if (newRows_1 == null|| newRows_1.size() < 2)
							continue;
						title_1 = (String) newRows_1.get(0);
						url_1 = (String) newRows_1.get(1);
						if (title_1.equals("-")) {
							domain_1 = "-";
						} else {
							int n_1 = url_1.indexOf("://");
							
							if (n_1 > -1) {
								String protocol_1 = url_1.substring(0, n_1);
								String str_1 = url_1.substring(n_1 + 3);
								n_1 = str_1.indexOf("/");
								if (n_1 > 0) {
									domainName_1 = str_1.substring(0, n_1);
									domain_1 = protocol_1 + "://" + domainName_1;
								}
							}
						}
						// The first tab seeds urlds_1 with its title and titles_1 with its URL.
						// Later tabs are appended after "#~#", so two tabs give "t1#~#t2" and
						// "u1#~#u2", with domains joined the same way.
						if (k_1 == 0) {
							urlds_1 = title_1;
							titles_1 = url_1;
							domainds_1 = domain_1;
						}else{
							urlds_1 += "#~#" + title_1;
							titles_1 += "#~#" + url_1;
							domainds_1 += "#~#" + domain_1;
						}
					}
					
				}
				
				// Seven fields: "-", the process id, two "-5" values, then the joined titles, URLs
				// and domains.
				String upLine_1 = "-"+fieldSep+windowId_1+fieldSep+"-5"+fieldSep+"-5"+fieldSep+urlds_1+fieldSep+titles_1+fieldSep+domainds_1;
				addLine(upLine_1);
			}


		}else if((processName_1.indexOf(":Chrome") > 0)||(processName_1.indexOf(":Firefox") > 0)){
			ArrayList tabRows_1 = null;
			String title_1 = "-";
			String url_1 = "-";
			String domain_1 = "-";
			
			for (int i_1 = 0; i_1 < rowSize_1; i_1++) {
				tabRows_1 = (ArrayList) rows_1.get(i_1);
				// Rows shorter than four columns are skipped. Each remaining tab becomes its own
				// line, with "-" for both the process name and the pid.
				if (tabRows_1 == null || tabRows_1.size() < 4)	continue;
				String procName_1 = "-";
				String pid_1 = "-";
				domain_1 = "-";
				title_1 = (String) tabRows_1.get(2);
				url_1 = (String) tabRows_1.get(3);
				if (title_1.equals("-")) {
					domain_1 = "-";
				} else {
					int n_1 = url_1.indexOf("://");
					
					if (n_1 > -1) {
						String protocol_1 = url_1.substring(0, n_1);
						String str_1 = url_1.substring(n_1 + 3);
						n_1 = str_1.indexOf("/");
						if (n_1 > 0) {
							String domainName_1 = str_1.substring(0, n_1);
							domain_1 = protocol_1 + "://" + domainName_1;
						}else{
							domain_1 = url_1;
						}
					}
				}
				String upLine_1 = procName_1+fieldSep+pid_1+fieldSep+"-5"+fieldSep+"-5"+fieldSep+title_1+fieldSep+url_1+fieldSep+domain_1;
				addLine(upLine_1);
			}
		}
		
		
		// Runs after all lines are added. An exception is logged and swallowed, so the upload
		// never throws out of this method.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)	return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
				
	}
	
	public void CPU_utilization_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test_1){
		TermBrowserTest test = (TermBrowserTest)test_1;
		Hashtable cpuDDHash_1 = test.cpuDDHash;
		if (cpuDDHash_1 == null || cpuDDHash_1.size() == 0) {
			return;
		}
		String processName_1 = info;
		if(processName_1.startsWith("+")){
			processName_1 = processName_1.substring(1);
		}
				
		ArrayList rows_1 = (ArrayList) cpuDDHash_1.get(processName_1);
		if (rows_1 == null || rows_1.size() == 0) {
			return;
		}	
		// EgSorter receives the four-column rows and sorts them by column 3 as Double values in
		// descending order. A null or empty result ends the method without an upload.
		EgSorter sortObj_1 = new EgSorter(rows_1, 4);
		rows_1 = (ArrayList) sortObj_1.sort(3, "Double", "desc");
		if (rows_1 == null || rows_1.size() == 0) {
			return;
		}
		int rowSize_1 = rows_1.size();
		ArrayList tabRows_1 = null;
		Double cpuUsage_1 = null;
		Double memUsage_1 = null;
		String pid_1 = null;
		// -5 marks a missing CPU or memory value. Both are reset for each row, so a null in one
		// row does not carry over the previous row's number.
		double usageVal_1 = -5;
		double memval_1 = -5;
		for (int i_1 = 0; i_1 < rowSize_1; i_1++) {
			tabRows_1 = (ArrayList) rows_1.get(i_1);
			if (tabRows_1 == null || tabRows_1.size() < 4)	continue;
			String procName_1 = (String) tabRows_1.get(0);
			pid_1 = (String) tabRows_1.get(1);
			cpuUsage_1 = (Double) tabRows_1.get(2);
			memUsage_1 = (Double) tabRows_1.get(3);
			usageVal_1 = -5;
			memval_1 = -5;
			if(cpuUsage_1 != null)	usageVal_1 = cpuUsage_1;
			if(memUsage_1 != null)	memval_1 = memUsage_1;
			// The line holds name, pid, CPU and memory; the doubles print through string
			// concatenation, for example 12.5 or -5.0.
			String upLine_1 = procName_1+fieldSep+pid_1+fieldSep+usageVal_1+fieldSep+memval_1;
			addLine(upLine_1);
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true)	return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
				
	}
	
}
