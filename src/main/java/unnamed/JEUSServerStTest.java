/*
 * Turns the server-state table returned by serverState() into two numeric measures and one detail
 * line per server. getServerStateData parses the JSON text into a table that maps each row key to
 * that row's values as strings. debugComputeMeasures then maps each row's status and restart flag
 * to number codes and reports them keyed by server name. It also stores the remaining fields,
 * joined with fieldSep, in JeusServerStateHashDD. JEUSServerStTest_DD reads that table, and
 * freeTest replaces it with an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JEUSServerStTest extends JEUSBase {
                                                                    					    	
	/**
	 * Maps a server name to a one-element list holding that server's detail line; each run
	 * overwrites the entry for a server that appears again, and freeTest empties the table.
	 */
	public Hashtable JeusServerStateHashDD = new Hashtable();
					      
	/**
	 * Number of values reported when no server rows are found, one for each of the two codes sent
	 * per server.
	 */
	private final static int JEUS_SERVER_STATUS_MEASURE_COUNT =2;
	
	/**
	 * Shared by all instances; it stays empty until the first constructor loads it from
	 * EgTesterInfo.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock object for that first load of fieldSep.
	 */
	protected static String sync0 = new String("x");
	
	public JEUSServerStTest(String[] args) {
		super(args);
								 																 				
		// The check is repeated inside the lock so that two instances built at the same time load
		// the separator only once.
		if (fieldSep.length() == 0) {
		   synchronized (sync0) {
			  if (fieldSep.length() == 0) {
			  EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
			  fieldSep = egTesterInfo.getDDSeparator1();
			  }
		   }
		}
		
	}

	public void freeTest() {
		// Replaces the shared detail table, so JEUSServerStTest_DD no longer sees entries from
		// earlier runs.
		JeusServerStateHashDD = new Hashtable();
		return;
	}
					
	public void computeMeasures(Hashtable args) {
		debugComputeMeasures(args, false);
	} 

	
	/**
	 * With testing set to true, the values are only printed and addNewMeasure is skipped, but
	 * JeusServerStateHashDD is still filled.
	 */
	public void debugComputeMeasures(Hashtable ht6, boolean testing) {
			
			     
					String serverName = null;
					String serverStatus = null;
					String nodeName = null;
					String pID = null;
					String cluster = null;
					String startstopTime = null;
					String needToRestart = null;
					String listenPort = null;
					String runningEngines = null;
					String serverNameDD = null;
					String JSONString = null;
					// -5 is the value sent for both measures when no server rows are found.
					double JeusServerStatsStatus = -5;
	                double JeusServerNeedRestart = 0;
										
					try {
						
												
						JSONString = serverState();							
						
						printOut("[debugComputeMeasures] :JSONString  :" + JSONString);
				
						Hashtable currMeasureHT = getServerStateData(JSONString);
						
						// A parse failure or a missing result also ends up here, because
						// getServerStateData returns an empty table in those cases.
						if ((currMeasureHT == null) || (currMeasureHT.isEmpty()) || (currMeasureHT.size()<= 0)) {
							
							ArrayList<Double> noDataMeasurelist = new ArrayList<Double>();
						             for(int i = 0 ; i< JEUS_SERVER_STATUS_MEASURE_COUNT ; i++){
								       noDataMeasurelist.add(new Double(-5));
								  }	
							  if(!testing){
								 // With no server name, the two -5 values are reported as one set
								 // without a key.
								 addNewMeasure(noDataMeasurelist);  
								}						
						}else{
			           		   Enumeration serverNamekeys = currMeasureHT.keys(); 
					  while (((serverNamekeys != null) && (serverNamekeys.hasMoreElements()))) {
						//take the next instance name
						Object instName = serverNamekeys.nextElement();
			            
						 // Each row must hold at least nine values in this order; a shorter row
						 // throws, and the catch below then skips every later row.
						 ArrayList serverStateData = (ArrayList) currMeasureHT.get((String)instName);
						 
						 ArrayList<Double> measureList = new ArrayList<Double>();	
						 
						 ArrayList<String> ddmeasureList = new ArrayList<String>();	
						 
						 serverName = (String) serverStateData.get(0);
						 serverStatus = (String) serverStateData.get(1);
						 nodeName = (String) serverStateData.get(2);
						 pID = (String) serverStateData.get(3);
						 cluster = (String) serverStateData.get(4);
						 startstopTime = (String) serverStateData.get(5);
						 needToRestart = (String)serverStateData.get(6);
						 listenPort = (String)serverStateData.get(7);
						 runningEngines = (String)serverStateData.get(8);
						
						 serverNameDD = serverName;
                           
						 printOut("[debugComputeMeasures] :serverName "+serverName);
						 printOut("[debugComputeMeasures] :serverStatus "+serverStatus);
						 printOut("[debugComputeMeasures] :nodeName "+nodeName);
						 printOut("[debugComputeMeasures] :pID "+pID);
						 printOut("[debugComputeMeasures] :cluster "+cluster);
						 printOut("[debugComputeMeasures] :startstopTime "+startstopTime);
						 printOut("[debugComputeMeasures] :needToRestart "+needToRestart);
						 printOut("[debugComputeMeasures] :listenPort "+listenPort);
						 printOut("[debugComputeMeasures] :runningEngines "+runningEngines);
				        
						 //Remove the uncessary characters 
						 if(serverStatus.indexOf("(")>-1){
			          		 // Text from the first "(" onward is dropped, so "RUNNING(x)" becomes
			          		 // "RUNNING" and is coded 0 below.
			          		 serverStatus = serverStatus.substring(0, serverStatus.indexOf("("));	 														
						 }	
						 
						 
							//Server State - (0 - RUNNING, 1 - STOPPED, -1 - Other)
						if (serverStatus.equalsIgnoreCase("RUNNING")){
						      JeusServerStatsStatus = 0;
						}
						else if (serverStatus.equalsIgnoreCase("STOPPED")){
							 JeusServerStatsStatus = 1;
						}else{
		                     // Any other state text is coded -1, including "null", which is the
		                     // text stored for a JSON null.
		                     JeusServerStatsStatus = -1;
						}
							
							
						//needToRestart - (0 - false, 1 - true, -1 - Other)
						if (needToRestart.equalsIgnoreCase("false")){	
							 JeusServerNeedRestart = 0;
						}
						else if (needToRestart.equalsIgnoreCase("true")){
							 JeusServerNeedRestart = 1;
						}else{
		                     // Anything other than "true" or "false" (case is ignored) gives -1.
		                     JeusServerNeedRestart = -1;
						}	 
						 
						 // The detail line holds pid, node, cluster, start/stop time, listen port
						 // and running engines, separated by fieldSep; status and the restart flag
						 // are left out because they are sent as measures.
						 ddmeasureList.add(pID + fieldSep + nodeName 	+ fieldSep 	+ cluster 	+ fieldSep 	+ startstopTime + fieldSep + listenPort + fieldSep + runningEngines);
						 
						 // Keyed by the same name that is passed to addNewMeasure below.
						 JeusServerStateHashDD.put(serverNameDD, ddmeasureList);
						 
						 measureList.add(new Double(JeusServerStatsStatus));
						 measureList.add(new Double(JeusServerNeedRestart));
						 						 							  					  
						 printOut("[debugComputeMeasures] :Info "+serverName+" measureList "+measureList);
						 printOut("[debugComputeMeasures] :Info "+serverName+" ddmeasureList "+ddmeasureList);
						 
								if (!testing)
								 addNewMeasure(serverNameDD, measureList);
					  }
              }	
						
			
				
	
					 } catch (Exception e) {
							// The run stops at the first failure; rows already reported stay
							// reported and the remaining rows are skipped.
							logMessage = "[debugComputeMeasures] :Error occured";
							printOutStackTrace(logMessage,e);
							logMessage = "";
							e.printStackTrace();
					 }	
							
						
	} //End of debugComputeMeasures method
	
	/**
     *	Parses the jeusadmin JSON result into a table of row key to row values.
     *
     * @param JSONString
     * @return
     */
	private Hashtable getServerStateData(String JSONString) {
		
		Object column_names = null;
		Object rows = null;
		Object values = null;
		String row_key = null;
		ArrayList columnNames = new ArrayList();
		JSONArray values_array = null;
		JSONObject rows_obj = null;
		
		String functionName = "[getServerStateData] :";
		Hashtable<String, ArrayList> currMeasureHT = new Hashtable();
	
		
		JSONObject totalresultobj = new JSONObject();
		// A null or empty string skips parsing, and the empty table is returned.
		if (JSONString != null && JSONString.length() > 0 ) {
		//Convert the JSON string to a JSONObject		
        JSONParser parser = new JSONParser();	
		
		try { 
			  totalresultobj = (JSONObject)parser.parse(JSONString);
			  printOut(functionName + " totalresultobj  " + totalresultobj);
		} catch (ParseException e) {
			logMessage = functionName + "Error in JSON text parse to Object ";
			printOutStackTrace(logMessage,e);
			logMessage = "";
			e.printStackTrace();
			// Text that cannot be parsed yields an empty table, which the caller treats as no
			// data.
			return currMeasureHT;  
		}
	
		JSONObject data_obj = null;
		JSONArray set_rows_array = null;
	
		try {
			
				// The expected shape is jeusadmin-result.data[0] holding column-names and rows;
				// only the first data element is read, and a missing level or a wrong type throws
				// into the catch below.
				JSONObject rows_result_obj = (JSONObject) totalresultobj.get("jeusadmin-result");
				JSONArray data_array = (JSONArray) rows_result_obj.get("data");
				data_obj = (JSONObject) data_array.get(0);
				column_names = data_obj.get("column-names");
				JSONArray set_col_array = (JSONArray) column_names;
				// Column names are collected only for the log output below; the caller matches
				// values to fields by position, not by name.
				for(int i =0; i< set_col_array.size(); i++){
					columnNames.add(set_col_array.get(i).toString());							
			   }
				rows = data_obj.get("rows");
				set_rows_array = (JSONArray) rows;
				for(int i =0; i< set_rows_array.size(); i++){
					row_key = null;
					values = null;
					
					ArrayList serverStateData = new ArrayList();	
					rows_obj = (JSONObject) set_rows_array.get(i);
					row_key = (String)rows_obj.get("row-key");
					values = rows_obj.get("values");
					values_array = (JSONArray) values;
					for(int j=0; j< values_array.size(); j++){
						// Each value is stored as its string form; a JSON null value is stored as
						// the text "null".
						serverStateData.add(String.valueOf(values_array.get(j)));							
				   }
					// A repeated row key replaces the earlier row, and a null key makes Hashtable
					// throw, which ends the loop.
					currMeasureHT.put(row_key, serverStateData);
				}
				
				
				}catch (Exception e) {
					logMessage = functionName + "Error in JSON object ";
					printOutStackTrace(logMessage,e);
					logMessage = "";
					e.printStackTrace();
					// Rows stored before the failure are kept in the returned table.
					return currMeasureHT;  
			 }
	
				printOut(functionName + "columnNames "+columnNames);
				printOut(functionName + "rows "+set_rows_array);
			    printOut(functionName + "currMeasureHT "+currMeasureHT);
	            
		}
		return currMeasureHT;
	}

	public static void main(String[] args) {
		JEUSServerStTest JEUSServerSt = new JEUSServerStTest(args);
		// With testing set to true, measures are printed but not reported.
		JEUSServerSt.debugComputeMeasures(new Hashtable(), true);
		
	}

}
