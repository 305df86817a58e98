/*
 * Counts five kinds of TCP syslog events: connection delinks, other-connection delinks, connection
 * terminations, and the NAT forms of the two delinks. For each matching line, the text after the
 * event name is kept in that kind's list. The list sizes are reported as five measures.
 * computeMeasures only appends to these lists, and freeTest empties them, so each count covers
 * every matching line since the last freeTest. main runs one cycle from the command line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSDelinkTest extends NSLogBase{

	String logFilePath = "";
	String searchString = ""; //additional search string for the syslog messages
	String searchStringIdx = "";
	int searchIdx = 0;
	ArrayList dd_connDelinks = new ArrayList();
	ArrayList dd_otherConnDelinks = new ArrayList();
	ArrayList dd_connTerminate = new ArrayList();
	ArrayList dd_NATconnDelinks = new ArrayList();
	ArrayList dd_NATotherConnDelinks = new ArrayList();



	public NSDelinkTest(String [] args) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod = true;

		logFilePath = getValueForParam("log_file_path");

		// An invalid path is only logged, so searchString stays "" and searchIdx stays 0.
		if( logFilePath == null || logFilePath.trim().length() == 0 ||logFilePath.equalsIgnoreCase("NULL") 	|| logFilePath.equalsIgnoreCase("none")  ) {
			logToErrorFile("Error", entity, "NetScalar : logFilePath is not valid ..");
		} else {

			searchString = getValueForParam("search_string").trim();
			searchStringIdx = getValueForParam("search_string_index").trim();

			try{
				searchIdx = Integer.parseInt(searchStringIdx);
			}catch(Exception e) {}
		}

	}

	public void computeMeasures (Hashtable Data) {

		ArrayList measures = new ArrayList();
		try {

			// Returning here skips addNewMeasure, so no measures are reported this cycle.
			if(!collectValues(logFilePath, searchString, searchIdx)){
				System.out.println(reportingName+"[NSDelinkTest] Unable to collect data");
				return;
			}

			ArrayList newLines = getNewUpdatedLines(reportingName);
			String lineValue = "";
			if(newLines != null && newLines.size() > 0){
				// A line that matches several event names is counted once, in the first branch it
				// meets.
				for(int i=0; i<newLines.size(); i++){
					lineValue = (String)newLines.get(i);
					// Longer event names contain the shorter ones, so they are checked first
					if ( (lineValue.indexOf("TCP") > -1) && (lineValue.indexOf("NAT_OTHERCONN_DELINK") > -1 ) ) {
						// The stored text is everything after the event name. For example, "TCP
						// NAT_OTHERCONN_DELINK src=1" stores " src=1".
						int idx = lineValue.indexOf("NAT_OTHERCONN_DELINK")+"NAT_OTHERCONN_DELINK".length();
						String str = lineValue.substring(idx);
						dd_NATotherConnDelinks.add(str);
					} else if ( (lineValue.indexOf("TCP") > -1) && (lineValue.indexOf("NAT_CONN_DELINK") > -1 ) ) {
						int idx = lineValue.indexOf("NAT_CONN_DELINK")+"NAT_CONN_DELINK".length();
						String str = lineValue.substring(idx);
						dd_NATconnDelinks.add(str);
					} else if ( (lineValue.indexOf("TCP") > -1) && (lineValue.indexOf("OTHERCONN_DELINK") > -1 ) ) {
						int idx = lineValue.indexOf("OTHERCONN_DELINK")+"OTHERCONN_DELINK".length();
						String str = lineValue.substring(idx);
						dd_otherConnDelinks.add(str);
					} else if((lineValue.indexOf("TCP") > -1) && (lineValue.indexOf("CONN_DELINK") > -1)) {
						int idx = lineValue.indexOf("CONN_DELINK")+"CONN_DELINK".length() ;
						String str = lineValue.substring(idx);
						dd_connDelinks.add(str);
					} else if ( (lineValue.indexOf("TCP") > -1) && (lineValue.indexOf("CONN_TERMINATE") > -1 ) ) {
						int idx = lineValue.indexOf("CONN_TERMINATE")+"CONN_TERMINATE".length();
						String str = lineValue.substring(idx);
						dd_connTerminate.add(str);
					}

				}
			}

		} catch ( Exception exp ) {
			// After an exception the counts below are still reported, using whatever the lists
			// already hold.
			String s = com.eg.EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("Error", entity, s);

		}

		// The five values go into measures in this order: CONN_DELINK, OTHERCONN_DELINK,
		// CONN_TERMINATE, NAT_CONN_DELINK, NAT_OTHERCONN_DELINK. The order must stay the same for
		// each position to keep its meaning.
		if( dd_connDelinks != null && dd_connDelinks.size() >0 ) measures.add( new Double (dd_connDelinks.size()));
		else measures.add( new Double (0.0));
		if( dd_otherConnDelinks != null && dd_otherConnDelinks.size() >0 ) measures.add( new Double (dd_otherConnDelinks.size()));
		else measures.add( new Double (0.0));
		if( dd_connTerminate != null && dd_connTerminate.size() >0 ) measures.add( new Double (dd_connTerminate.size()));
		else measures.add( new Double (0.0));
		if( dd_NATconnDelinks != null && dd_NATconnDelinks.size() >0 ) measures.add( new Double (dd_NATconnDelinks.size()));
		else measures.add( new Double (0.0));
		if( dd_NATotherConnDelinks != null && dd_NATotherConnDelinks.size() >0 ) measures.add( new Double (dd_NATotherConnDelinks.size()));
		else measures.add( new Double (0.0));

		addNewMeasure(measures);



	}

	/**
	 * computeMeasures does not read the Hashtable it is given, so an empty one is passed.
	 */
	public static void main   (String args[]) {
		NSDelinkTest eObj = new NSDelinkTest(args);
		eObj.computeMeasures(new Hashtable());
	}

	public void freeTest () {

		// Only this method empties the lists, and it resets all five together.
		dd_connDelinks = new ArrayList();
		dd_otherConnDelinks = new ArrayList();
		dd_connTerminate = new ArrayList();
		dd_NATconnDelinks = new ArrayList();
		dd_NATotherConnDelinks = new ArrayList();
	}
}
