/*
 * Counts SSL VPN denial and client-security failure events in new log lines and keeps each
 * matching line for detail reports. The constructor reads the same log path, search string and
 * index parameters as NSdhcpTest. computeMeasures collects lines through collectValues and
 * getNewUpdatedLines, files each line containing SSLVPN into one of four lists, and adds the four
 * list sizes as one measure row. After the row is added, clearDD empties any list whose detail
 * reporting is turned off in eg_tests.ini, so the counts are unaffected but those lines are not
 * kept. freeTest replaces all four lists.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSsslVpnTest extends NSLogBase {

	String logFilePath = "";
	String searchString = "";
	String searchStringIdx = "";
	int searchIdx = 0;

	/**
	 * Unlike NSdhcpTest, these lists keep the whole log line, not just the text after a token.
	 */
	ArrayList dd_nonHttpDenied = new ArrayList();
	ArrayList dd_httpDenied = new ArrayList();
	ArrayList dd_clientSecSslvpnFails = new ArrayList();
	ArrayList dd_clientSecExprFalse = new ArrayList();

	/**
	 * Base directory for eg_tests.ini, which clearDD reads on every computeMeasures call that gets
	 * past collection.
	 */
	String agentpath = EgInstallInfo.getInstallDir() + "/agent/config/";

	public NSsslVpnTest(String[] args){
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		fixedTestPeriod = true;

		logFilePath = getValueForParam("log_file_path");
		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();

		try{
			// Falls back to 0 if the index is not a valid integer.
			searchIdx = Integer.parseInt(searchStringIdx);
		}catch(Exception e){}

		// Only logged; construction goes on and computeMeasures still uses this path.
		if(logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")){
			logToErrorFile("Error",entity,"NetScalar : logFilePath is not valid ..");
			return ;
		}
	}

	public void computeMeasures(Hashtable prevMeasures) {

		ArrayList measures = new ArrayList();
		try{
			// A failed collection returns before addNewMeasure and before clearDD, so no row is
			// added and no list is trimmed.
			if(collectValues(logFilePath,searchString,searchIdx) == false){
				System.out.println(reportingName+"[NSsslVpnTest] Unable to collect data");
				return;
			}

			ArrayList lines = getNewUpdatedLines(reportingName);

			if(lines != null && lines.size() > 0){
				for(int ii = 0 ; ii < lines.size() ; ii++){
					String s = (String)lines.get(ii);
					// The NONHTTP check must come first. 'HTTP_RESOURCEACCESS_DENIED' is contained
					// in 'NONHTTP_RESOURCEACCESS_DENIED', so with the checks swapped every
					// non-HTTP denial would be counted as an HTTP denial. A line lands in only the
					// first matching list.
					if(s.indexOf("SSLVPN") > -1 && s.indexOf("NONHTTP_RESOURCEACCESS_DENIED") > -1){
						dd_nonHttpDenied.add(s);
					}else if(s.indexOf("SSLVPN") > -1 && s.indexOf("HTTP_RESOURCEACCESS_DENIED") > -1){
						dd_httpDenied.add(s);
					}else if(s.indexOf("SSLVPN") > -1 && s.indexOf("CLISEC_CHECK") > -1){
						dd_clientSecSslvpnFails.add(s);
					}else if(s.indexOf("SSLVPN") > -1 && s.indexOf("CLISEC_EXP_EVAL") > -1){
						dd_clientSecExprFalse.add(s);
					}
				}
			}

		}catch(Exception e){
			// A failure partway through the lines is logged, and the row below is still built from
			// the entries added so far.
			String stack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stack);
		}

		// The row order is non-HTTP denied, HTTP denied, client-security check failures, then
		// expression evaluation failures.
		if(dd_nonHttpDenied != null && dd_nonHttpDenied.size() > 0)
			measures.add(new Double(dd_nonHttpDenied.size()));
		else
			measures.add(new Double(0.0d));

		if(dd_httpDenied != null && dd_httpDenied.size() > 0)
			measures.add(new Double(dd_httpDenied.size()));
		else
			measures.add(new Double(0.0d));

		if(dd_clientSecSslvpnFails != null && dd_clientSecSslvpnFails.size() > 0)
			measures.add(new Double(dd_clientSecSslvpnFails.size()));
		else
			measures.add(new Double(0.0d));

		if(dd_clientSecExprFalse != null && dd_clientSecExprFalse.size() > 0)
			measures.add(new Double(dd_clientSecExprFalse.size()));
		else
			measures.add(new Double(0.0d));

		this.addNewMeasure(measures);

		// Called after addNewMeasure so the reported counts include lines whose details are then
		// dropped.
		clearDD();
	}

	// Drops the collected detail lines of each measure whose detailed diagnosis is switched off in eg_tests.ini
	private void clearDD(){

		// Section name in eg_tests.ini; this local hides the inherited entity field for the rest
		// of the method.
		String entity = "NetScalerLogs";

		IniFile inifile = new IniFile(agentpath + "eg_tests.ini");

		// Each key pairs the test name with a measure. Only the values 'no' or 'false', in any
		// case, clear a list, so an empty or any other value keeps the lines.
		String clearDD_nonHttpDenied = inifile.getValue(entity,"NSsslVpnTest:non_http_denied").trim();
		String clearDD_httpDenied = inifile.getValue(entity,"NSsslVpnTest:http_access_denied").trim();
		String clearDD_clientSecSslvpnFails = inifile.getValue(entity,"NSsslVpnTest:cs_check_sslvpn_fails").trim();
		String clearDD_clientSecExprFalse = inifile.getValue(entity,"NSsslVpnTest:cs_expr_eval_fails").trim();

		if(clearDD_nonHttpDenied != null && clearDD_nonHttpDenied.trim().length() > 0 && (clearDD_nonHttpDenied.equalsIgnoreCase("no") || clearDD_nonHttpDenied.equalsIgnoreCase("false"))){
			// A new list is assigned, so a list fetched earlier by a detail reader keeps its
			// entries.
			dd_nonHttpDenied = new ArrayList();
		}
		if(clearDD_httpDenied != null && clearDD_httpDenied.trim().length() > 0 && (clearDD_httpDenied.equalsIgnoreCase("no") || clearDD_httpDenied.equalsIgnoreCase("false"))){
			dd_httpDenied = new ArrayList();
		}
		if(clearDD_clientSecSslvpnFails != null && clearDD_clientSecSslvpnFails.trim().length() > 0 && (clearDD_clientSecSslvpnFails.equalsIgnoreCase("no") || clearDD_clientSecSslvpnFails.equalsIgnoreCase("false"))){
			dd_clientSecSslvpnFails = new ArrayList();
		}
		if(clearDD_clientSecExprFalse != null && clearDD_clientSecExprFalse.trim().length() > 0 && (clearDD_clientSecExprFalse.equalsIgnoreCase("no") || clearDD_clientSecExprFalse.equalsIgnoreCase("false"))){
			dd_clientSecExprFalse = new ArrayList();
		}		
	}

	/**
	 * Resets all four lists, including any that clearDD left in place.
	 */
	public void freeTest() {
		dd_nonHttpDenied = new ArrayList();
		dd_httpDenied = new ArrayList();
		dd_clientSecSslvpnFails = new ArrayList();
		dd_clientSecExprFalse = new ArrayList();
	}
}
