/*
 * Scans new lines of a log file for NIC event markers, sorts the text after each marker into one
 * list per event kind, and reports the size of each list as a measure. The constructor reads the
 * log path, search string and search index from the parameters. computeMeasures passes these to
 * collectValues, takes the lines from getNewUpdatedLines, and hands nine counts to addNewMeasure.
 * The lists are package-visible and NSIntrTest_DD reads them directly. They keep growing across
 * computeMeasures calls until freeTest replaces them with empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NSIntrTest extends NSLogBase {  

	String logFilePath  = "";
	String searchString = "";
	String searchStringIdx = "";
	/**
	 * Stays 0 when search_string_index is not a valid integer, because the parse failure is
	 * ignored.
	 */
	int searchIdx = 0;
	
	/**
	 * One list per marker, nine in all; each entry is the text that followed the marker in a
	 * matched line.
	 */
	ArrayList nicStopEvent = new ArrayList();
	ArrayList nicStartEvent = new ArrayList();
	ArrayList nicHungStateEvent = new ArrayList();
	ArrayList nicResetEvent = new ArrayList();
	ArrayList interfaceFromChannel = new ArrayList();
	ArrayList interfaceThroughput = new ArrayList();
	ArrayList nicThroughput = new ArrayList();
	ArrayList interfacePoweredON = new ArrayList();
	ArrayList interfacePoweredOFF = new ArrayList();
	
	public NSIntrTest(String [] param_list) {

		super(param_list);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod = true;
		
		logFilePath = getValueForParam("log_file_path");
		
		searchString = getValueForParam("search_string").trim();
		
		searchStringIdx	 = getValueForParam("search_string_index").trim();
		try{
			searchIdx = Integer.parseInt(searchStringIdx);
		}catch(Exception e){	}
		
		// An unusable path is only logged here; construction goes on and the same path is still
		// passed to collectValues.
		if(logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")){
			logToErrorFile("Error",entity,"NetScalar : logFilePath is not valid ..");
		}
		
		
	}

	public void computeMeasures(Hashtable input_Table)
	{
		
		ArrayList measureList = new ArrayList();
		
		try{
			
		
		// When collection fails, the method returns from inside the try, before measureList is
		// filled, so no measures are reported for this run.
		if(!collectValues(logFilePath,searchString,searchIdx)){
			System.out.println(reportingName + "[NSIntrTest] Unable to collect data");
			return;
		}
		
		ArrayList temp_List = getNewUpdatedLines(reportingName); 
		
		if(temp_List != null && temp_List.size() > 0 ) {
			
			// Markers are tested in a fixed order and only the first one found counts, so each
			// line adds to one list at most. The kept text is everything after the first
			// occurrence of the marker: "ts NICSTOP eth0 down" adds " eth0 down" to nicStopEvent.
			for(int i = 0 ; i < temp_List.size(); i++ )	{
				
				String curLine = (String)temp_List.get(i);
				
					if(curLine.indexOf("NICSTOP") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICSTOP") + "NICSTOP".length());
						nicStopEvent.add(curLine);
						
					}else if(curLine.indexOf("NICSTART") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICSTART") + "NICSTART".length());
						nicStartEvent.add(curLine);
						
					}else if(curLine.indexOf("NICHANG") > -1) {

						curLine = curLine.substring(curLine.indexOf("NICHANG") + "NICHANG".length());
						nicHungStateEvent.add(curLine);	
						
					}else if(curLine.indexOf("NICRESET") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICRESET") + "NICRESET".length());
						nicResetEvent.add(curLine);
						
					}else if(curLine.indexOf("NICMIGRATE") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICMIGRATE") + "NICMIGRATE".length());
						interfaceFromChannel.add(curLine);	
						
					}else if(curLine.indexOf("NICLOW_THROUGHPUT") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICLOW_THROUGHPUT") + "NICLOW_THROUGHPUT".length());
						interfaceThroughput.add(curLine);	
						
					}else if(curLine.indexOf("NICNORMAL_THROUPUT") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICNORMAL_THROUPUT") + "NICNORMAL_THROUPUT".length());
						nicThroughput.add(curLine);
						
					}else if(curLine.indexOf("NICPOWERON") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICPOWERON") + "NICPOWERON".length());
						interfacePoweredON.add(curLine);
						
					}else if(curLine.indexOf("NICPOWEROFF") > -1) {
						
						curLine = curLine.substring(curLine.indexOf("NICPOWEROFF") + "NICPOWEROFF".length());
						interfacePoweredOFF.add(curLine);						
					}
			}
			
		}	
	}catch(Exception e)	{	

		// An exception while sorting lines is logged, and the measures below are still built from
		// whatever the lists hold so far.
		String errStr = com.eg.EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, errStr);	
	}

		// Nine Doubles are added in a fixed order, nicStopEvent first and interfacePoweredOFF
		// last, each equal to its list's size, or 0 when the list is empty. For example, two
		// NICSTOP lines and one NICPOWEROFF line on fresh lists give [2.0, 0.0, 0.0, 0.0, 0.0,
		// 0.0, 0.0, 0.0, 1.0].
		if(nicStopEvent!= null && nicStopEvent.size() > 0) 
			measureList.add(new Double(nicStopEvent.size()));
		else
			measureList.add(new Double(0));
			
		if(nicStartEvent != null && nicStartEvent.size() > 0) 
			measureList.add(new Double(nicStartEvent.size()));
		else
			measureList.add(new Double(0));
			
		if(nicHungStateEvent != null && nicHungStateEvent.size() > 0) 
			measureList.add(new Double(nicHungStateEvent.size()));
		else
			measureList.add(new Double(0));
			
		if(nicResetEvent != null && nicResetEvent.size() > 0) 
			measureList.add(new Double(nicResetEvent.size()));
		else
			measureList.add(new Double(0));	
		
		if(interfaceFromChannel != null && interfaceFromChannel.size() > 0) 
			measureList.add(new Double(interfaceFromChannel.size()));
		else
			measureList.add(new Double(0));	
		
		if(interfaceThroughput != null && interfaceThroughput.size() > 0) 
			measureList.add(new Double(interfaceThroughput.size()));
		else
			measureList.add(new Double(0));	
		
		if(nicThroughput != null && nicThroughput.size() > 0) 
			measureList.add(new Double(nicThroughput.size()));
		else
			measureList.add(new Double(0));	
			
		if(interfacePoweredON != null && interfacePoweredON.size() > 0) 
			measureList.add(new Double(interfacePoweredON.size()));
		else
			measureList.add(new Double(0));
			
		if(interfacePoweredOFF != null && interfacePoweredOFF.size() > 0) 
			measureList.add(new Double(interfacePoweredOFF.size()));
		else
			measureList.add(new Double(0));

		System.out.println("measureList : " + measureList);			
		addNewMeasure(measureList);	
		
		
	}	

	/**
	 * Runs one collection from the command line, using the arguments as the parameter list.
	 */
	public static void main(String[] fakeArguments)	{

		Hashtable input_Table = new Hashtable();
		new NSIntrTest(fakeArguments).computeMeasures(input_Table);	

	}	

	/**
	 * Replaces each list with a new empty one, so the next computeMeasures counts only lines read
	 * after this call, and NSIntrTest_DD sees no earlier entries.
	 */
	public void freeTest() {
		
		nicStopEvent = new ArrayList();
		nicStartEvent = new ArrayList();
		nicHungStateEvent = new ArrayList();
		nicResetEvent = new ArrayList();
		interfaceFromChannel = new ArrayList();
		interfaceThroughput = new ArrayList();
		nicThroughput = new ArrayList();
		interfacePoweredON = new ArrayList();
		interfacePoweredOFF = new ArrayList();			
	}	

}
