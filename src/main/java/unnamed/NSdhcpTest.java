/*
 * Counts DHCP events found in new log lines and keeps the text of each event for detail reports.
 * The constructor reads the log path, search string and search index parameters. computeMeasures
 * passes them to collectValues, takes lines from getNewUpdatedLines, sorts each line into one of
 * four lists by token, and reports the four list sizes as one measure row. The lists are
 * package-visible so NSdhcpTest_DD can read them after computeMeasures. They are only replaced
 * with empty lists in freeTest, so entries build up across calls until freeTest runs.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSdhcpTest extends NSLogBase {

	String logFilePath = "";
	String searchString = "";
	String searchStringIdx = "";
	/**
	 * Stays 0 when search_string_index is blank or not an integer, because the parse failure below
	 * is ignored.
	 */
	int searchIdx = 0;
	
	/**
	 * Each of the four lists holds, for one DHCP event kind, the text after the matched token;
	 * their sizes become the measure values.
	 */
	ArrayList dd_dhcpInvalid = new ArrayList();
	ArrayList dd_dhcpAcquiresLease = new ArrayList();
	ArrayList dd_dhcpReleaseLease = new ArrayList();
	ArrayList dd_pbrDependent = new ArrayList();
	
	
	public NSdhcpTest(String[] args){
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		fixedTestPeriod = true;
		
		logFilePath = getValueForParam("log_file_path");
		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();
		
		try{
			searchIdx = Integer.parseInt(searchStringIdx);
		}catch(Exception e){}
		
		// An unusable path is only logged; the object is still built, and computeMeasures still
		// passes this path to collectValues.
		if(logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")){
			logToErrorFile("Error",entity,"NetScalar : logFilePath is not valid ..");
			return ;
		}
	}

	public void computeMeasures(Hashtable prevMeasures) {
		
		ArrayList measures = new ArrayList();
		try{
			// When collection fails, no measure row is added at all, rather than a row of zeros.
			if(collectValues(logFilePath,searchString,searchIdx) == false){
				System.out.println(reportingName+"[NSdhcpTest] Unable to collect data");
				return;
			}
			
			ArrayList lines = getNewUpdatedLines(reportingName);
			
			if(lines != null && lines.size() > 0){
				for(int ii = 0 ; ii < lines.size() ; ii++){
					String s = (String)lines.get(ii);
					// The else-if chain puts a line into only the first category whose token it
					// contains. The stored text is whatever follows the token, e.g. 'x DHCPSVRERR
					// bad pool' keeps ' bad pool'.
					if(s.indexOf("DHCPSVRERR") > -1){
						String invalid = s.substring(s.indexOf("DHCPSVRERR")+"DHCPSVRERR".length());
						dd_dhcpInvalid.add(invalid);
					}else if(s.indexOf("DHCPCAQUIRE") > -1){
						String acquiredLease = s.substring(s.indexOf("DHCPCAQUIRE")+"DHCPCAQUIRE".length());
						dd_dhcpAcquiresLease.add(acquiredLease);
					}else if(s.indexOf("DHCPCRELEASE") > -1){
						String releaseLease = s.substring(s.indexOf("DHCPCRELEASE")+"DHCPCRELEASE".length());
						dd_dhcpReleaseLease.add(releaseLease);
					}else if(s.indexOf("DHCPCDEPENDPBR") > -1){
						String pbrDep = s.substring(s.indexOf("DHCPCDEPENDPBR")+"DHCPCDEPENDPBR".length());
						dd_pbrDependent.add(pbrDep);
					}
					
				}
				
			}
						
		}catch(Exception e){
			// Exceptions while reading lines are logged but do not stop reporting; the counts
			// below then cover whatever was added before the failure.
			String stack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stack);
		}
			
		// Four Doubles are added in fixed order: invalid, acquire, release, then PBR-dependent.
		// The 0.0 branch gives the same value size() would for an empty list.
		if(dd_dhcpInvalid != null && dd_dhcpInvalid.size() > 0)
			measures.add(new Double(dd_dhcpInvalid.size()));
		else
			measures.add(new Double(0.0d));
		
		if(dd_dhcpAcquiresLease != null && dd_dhcpAcquiresLease.size() > 0)
			measures.add(new Double(dd_dhcpAcquiresLease.size()));
		else
			measures.add(new Double(0.0d));
		
		if(dd_dhcpReleaseLease != null && dd_dhcpReleaseLease.size() > 0)
			measures.add(new Double(dd_dhcpReleaseLease.size()));
		else
			measures.add(new Double(0.0d));
		
		if(dd_pbrDependent != null && dd_pbrDependent.size() > 0)
			measures.add(new Double(dd_pbrDependent.size()));
		else
			measures.add(new Double(0.0d));
						
		this.addNewMeasure(measures);
	}
	
	/**
	 * Runs one collection with an empty previous-measures table, for standalone runs from the
	 * command line.
	 */
	public static void main(String[] args){
		NSdhcpTest test = new NSdhcpTest(args);
		test.computeMeasures(new Hashtable());
	}

	/**
	 * Replaces the lists rather than clearing them, so a list reference already taken by
	 * NSdhcpTest_DD keeps its old entries.
	 */
	public void freeTest() {
		dd_dhcpInvalid = new ArrayList();
		dd_dhcpAcquiresLease = new ArrayList();
		dd_dhcpReleaseLease = new ArrayList();
		dd_pbrDependent = new ArrayList();
	}
}
