/*
 * Scans the lines newly appended to a monitored log for pitboss watch additions, watch deletions,
 * system restarts and process restarts, and reports the count of each as four measures.
 * collectValues and getNewUpdatedLines from the base class supply the new lines. For each matching
 * line, the text after its marker is kept in one of four list fields, which PitbossTest_DD reads
 * directly to build detail rows. computeMeasures only appends to these lists, and only freeTest
 * empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PitbossTest extends NSLogBase {

	String logFilePath ="";
	String searchString="";
	String searchStringIdx="";
	int searchIdx=0;
	/**
	 * Each list holds the tail of each matching log line, taken after its marker and untrimmed;
	 * PitbossTest_DD reads these fields by name.
	 */
	ArrayList dd_watchAdded			= new ArrayList();
	ArrayList dd_watchDeleted	    = new ArrayList();
	ArrayList dd_systemRestarts	    = new ArrayList();
	ArrayList dd_processRestarts	= new ArrayList();
	
	public PitbossTest(String[] params) 
	{
		super(params);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod   = true;
		logFilePath = getValueForParam("log_file_path");
		searchString = getValueForParam("search_string").trim();
		searchStringIdx = getValueForParam("search_string_index").trim();
		try{
			// If the index is missing or not numeric, the exception is swallowed and searchIdx
			// keeps its default of 0.
			searchIdx = Integer.parseInt(searchStringIdx);
		} catch(Exception ex){}		
		// A blank path, or the word NULL or none, is only logged; construction still completes and
		// collectValues is later called with that path.
		if(logFilePath == null || logFilePath.trim().length()==0 || logFilePath.equalsIgnoreCase("NULL") ||
					logFilePath.equalsIgnoreCase("none") )
		{
			logToErrorFile("Error",entity,"NetScalar : logFilePath is not valid ..");				
		}
	}

	public void computeMeasures(Hashtable previousTestData)
	{
		ArrayList al_measurements=new ArrayList();
		try
		{
			// When collection fails, the method returns before addNewMeasure, so no measures at
			// all are reported for this cycle.
			boolean isDataCollectionSuccess = collectValues(logFilePath, searchString, searchIdx);
			if(!isDataCollectionSuccess)
			{
				System.out.println(reportingName + "[PitbossTest] Unable to collect data");
				return;
			}
			ArrayList lines = getNewUpdatedLines(reportingName);// calculates new added lines
			if(lines!=null && lines.size()>0)
			{
				String currentLine = "";
				for(int i=0; i<lines.size(); i++)
				{
					currentLine = (String)lines.get(i);
					// The branches are checked in order, so a line is counted under the first
					// marker it contains. The two watch markers also need the word PITBOSS on the
					// line, but the restart markers do not.
					if(currentLine.indexOf("PITBOSS")>-1 && currentLine.indexOf("Adding pitboss watch")>-1)
					{
						// Keeps only what follows the marker: for "x PITBOSS Adding pitboss watch
						// foo" it stores " foo", with the leading space that the detail class
						// trims later.
						currentLine = currentLine.substring(currentLine.indexOf("Adding pitboss watch")+"Adding pitboss watch".length());
						dd_watchAdded.add(currentLine);
					}
					else if(currentLine.indexOf("PITBOSS")>-1 && currentLine.indexOf("Deleting pitboss watch")>-1)
					{
						currentLine = currentLine.substring(currentLine.indexOf("Deleting pitboss watch")+"Deleting pitboss watch".length());
						dd_watchDeleted.add(currentLine);
					}
					else if(currentLine.indexOf("PB_SYSTEM_RESTART")>-1)
					{
						currentLine = currentLine.substring(currentLine.indexOf("PB_SYSTEM_RESTART")+"PB_SYSTEM_RESTART".length());
						dd_systemRestarts.add(currentLine);
					}
					else if(currentLine.indexOf("PB_PROCESS_RESTART")>-1)
					{
						currentLine = currentLine.substring(currentLine.indexOf("PB_PROCESS_RESTART")+"PB_PROCESS_RESTART".length());
						dd_processRestarts.add(currentLine);
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Lines classified before the exception stay in the lists, and the four measures below
			// are still reported.
			String stack = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error",entity,stack);	
		}
		// Measures are added in a fixed order: watches added, watches deleted, system restarts,
		// process restarts. Each is the current list size, or 0 for an empty list.
		if(dd_watchAdded != null && dd_watchAdded.size()>0)
			al_measurements.add(new Double(dd_watchAdded.size()));
		else
			al_measurements.add(new Double(0 )	);

		if(dd_watchDeleted != null && dd_watchDeleted.size()>0)
			al_measurements.add(new Double(dd_watchDeleted.size()));
		else
			al_measurements.add(new Double(0 )	);
	
		if(dd_systemRestarts != null  && dd_systemRestarts.size()>0)
			al_measurements.add(new Double(dd_systemRestarts.size() ));
		else
			al_measurements.add(new Double(0 )	);
	
		if(dd_processRestarts != null  && dd_processRestarts.size()>0)
			al_measurements.add(new Double(dd_processRestarts.size() ));
		else
			al_measurements.add(new Double(0 )	);

		addNewMeasure(al_measurements);
	}
	/**
	 * Runs one collection cycle using the command-line arguments as test parameters.
	 */
	public static void main(String[] a)
	{
		PitbossTest log = new PitbossTest(a);
		Hashtable h = new Hashtable();
		log.computeMeasures(h);	
	}	
	//---------------------------------------
	public void freeTest()
	{
		// Fresh empty lists make the next computeMeasures count start again from zero.
		dd_watchAdded			= new ArrayList();
		dd_watchDeleted	    	= new ArrayList();
		dd_systemRestarts	    = new ArrayList();
		dd_processRestarts		= new ArrayList();
	}
}
