/*
 * computeMeasures takes the server list stored in measureHashTable under "Servers:" plus
 * reportingName and fetches each server's databases. It skips "master" and records every other
 * name, splitting them by state into on and off lists. addMeasures then reports five values per
 * cycle: total, on, off, added and removed. It works out added and removed by comparing this
 * cycle's names with prevRegDBList from the cycle before, and firstTime marks the first report.
 * The *_dd lists are package fields read by AzureDBStatusTest_DD, so they hold whatever the most
 * recent computeMeasures or freeTest left in them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class AzureDBStatusTest extends AzureTestBase{

	/**
	 * The server name and DATABASE_GENERIC_REST are appended to this prefix, giving ".../servers/"
	 * + name + "/databases?contentview=generic"; the %s is left as it is in the string handed to
	 * createUrl.
	 */
	private String DATABASE_REST = "https://management.core.windows.net/%s/services/sqlservers/servers/";
	private String DATABASE_GENERIC_REST = "/databases?contentview=generic";
	
	/**
	 * firstTime stays true until addMeasures first reports, and it decides whether the first
	 * report of an empty cycle is five -5 values.
	 */
	private boolean firstTime = true;
	
	public AzureDBStatusTest(String[] args_) {
		super(args_);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

/********** Reporters reporting for Tests ***** DD MEthods ******************/

	ArrayList regDBList_dd = new ArrayList(); 
	/**
	 * regDBList_dd and these four lists are read by AzureDBStatusTest_DD; the added and removed
	 * lists are filled only inside addMeasures.
	 */
	ArrayList powerOnDBList_dd = new ArrayList();
	ArrayList powerOffDBList_dd = new ArrayList(); 
	ArrayList addedDBList_dd = new ArrayList();
	ArrayList removedDBList_dd = new ArrayList();
	
	@Override
	public void freeTest() {
		
		// Each list is replaced by a new empty one, so a reader that runs after freeTest adds no
		// lines.
		regDBList_dd = new ArrayList(); 
		powerOnDBList_dd = new ArrayList();
		powerOffDBList_dd = new ArrayList(); 
		addedDBList_dd = new ArrayList();
		removedDBList_dd = new ArrayList();
	}
	/**
	 * regDBList stays null until a server list has been parsed; while it is null, addMeasures
	 * reports nothing.
	 */
	ArrayList regDBList = null; 

	@Override
	public void computeMeasures(Hashtable inputMap) {


		try{

			collectMeasureValues();
			// Returning here skips addMeasures, so the cycle reports nothing and the *_dd lists
			// keep their previous contents.
			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("Servers:"+reportingName)){
				
				System.out.println("["+entity+" measureHashTable values null");
				return;
			}
			
			Document serverDoc = (Document)measureHashTable.get("Servers:"+reportingName);

			if(serverDoc == null)
				return;

			ArrayList dbSerList = parsingValues(serverDoc,"Server");
			
			if(isDebugOn)
				System.out.println("["+entity+"] dbSerList==>"+dbSerList);

			if(dbSerList == null || dbSerList.size() == 0)
				return;
			
			// The lists are rebuilt only once a server list exists; addedDBList_dd and
			// removedDBList_dd are rebuilt in addMeasures instead.
			regDBList       		 = new ArrayList();
			regDBList_dd 			 = new ArrayList(); 
			powerOnDBList_dd 		 = new ArrayList();
			powerOffDBList_dd		 = new ArrayList(); 
			
			int        	dbSerListSize    = dbSerList.size();
			Hashtable  	server       	 = null;			
			String     	dbSererName   	 = null;
		 
			for(int i = 0 ; i < dbSerListSize ; i++){
				
				server = (Hashtable)dbSerList.get(i);
				
				if(server == null || server.size() == 0)
					continue;
				
				dbSererName = (String) (server.get("Server:Name"));

				if(isDebugOn)
					System.out.println("["+entity+"] dbSererName==>"+dbSererName);

				if(dbSererName == null || dbSererName.length() == 0)
					continue;
				else
					dbSererName = dbSererName.trim();
				
				// For each server, createUrl, the getUrl check and collectMeasures run in that
				// order; a blank URL or an unparsable reply skips only that server.
				createUrl(DATABASE_REST+dbSererName+DATABASE_GENERIC_REST);
				
				String url = getUrl();
				
				if(url == null || url.length() == 0)
					continue;
				
				Document dbListDoc = collectMeasures();

				if(dbListDoc == null)
					continue;

				ArrayList dbList = parsingValues(dbListDoc,"ServiceResource");
				
				if(isDebugOn)
					System.out.println("["+entity+"] dbList==>"+dbList);

				if(dbList == null || dbList.size() == 0)
					continue;

				int    dbListSize 	 = dbList.size();
				if(isDebugOn)
					System.out.println("["+entity+"] dbListSize==>"+dbListSize);
				Hashtable database 	 = null;
				String dbStatusStr 	 = null;
				double 	dbStatusVal  = -5.0;
				String databaseName  = null;

				for(int j = 0 ; j < dbListSize ; j++){
					
					database = (Hashtable)dbList.get(j);
					
					if(database == null || database.size() == 0)
						continue;
					
					databaseName = (String)(database.get("ServiceResource:Name"));//Name
					
					if(isDebugOn)
						System.out.println("["+entity+"] databaseName==>"+databaseName);
					
					if(databaseName == null || databaseName.length() == 0)
						continue;
					else
						databaseName = databaseName.trim();
					
					// "master" is matched without regard to case and is neither counted nor
					// listed.
					if(databaseName.equalsIgnoreCase("master"))
						continue;
					
					
					// The name is recorded before its state is checked, so a database with a blank
					// state counts in the total but in neither the on nor the off list.
					regDBList.add(databaseName);
					regDBList_dd.add(databaseName);
					
					dbStatusStr = (String)(database.get("ServiceResource:State"));

					if(isDebugOn)
						System.out.println("["+entity+"] dbStatusStr==>"+dbStatusStr);

					if(dbStatusStr == null || dbStatusStr.length() == 0)
						continue;

					dbStatusStr = dbStatusStr.trim(); 

					dbStatusVal = getDatabaseStatus(dbStatusStr);
					
					// Only "Normal" maps to 1. "Limited" (2.0) and any other non-blank state (3.0)
					// go to the off list.
					if(dbStatusVal == 1)
						powerOnDBList_dd.add(databaseName);
					else
						powerOffDBList_dd.add(databaseName);
					
				}
			}
			
			// This runs once after all servers. If every server was skipped, regDBList is empty
			// and addMeasures takes its no-database branch.
			addMeasures();
		

		}catch(Exception e){

			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stackTrace);
		}

	}

	/**
	 * getDatabaseStatus maps a state to 1.0 for "Normal" and 2.0 for "Limited", ignoring case and
	 * surrounding spaces, 3.0 for any other text and -5.0 for null or empty.
	 */
	private double getDatabaseStatus(String statusStr){

		double status = -5.0;
		
		try{
			
			if(statusStr == null || statusStr.length() == 0)
				return status;
			
			statusStr = statusStr.trim();
			 
			if(statusStr.equalsIgnoreCase("Normal"))
				status = 1.0;
			else if(statusStr.equalsIgnoreCase("Limited"))
				status = 2.0;
			else
				status = 3.0;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return status;
	}

	/**
	 * prevRegDBList holds the names reported in the previous cycle and is the baseline for the
	 * added and removed counts.
	 */
	private ArrayList prevRegDBList = new ArrayList();
	/**
	 * addMeasures reports the values in a fixed order (total, on, off, added, removed) and then
	 * makes this cycle's names the new baseline.
	 */
	void addMeasures(){
		
		addedDBList_dd = new ArrayList();
		removedDBList_dd = new ArrayList();
		
		ArrayList measureList = new ArrayList();

		if(regDBList == null){
			return;
		}else if(regDBList.size() == 0){
			
			// On the first cycle with no databases, all five values are -5. firstTime is cleared
			// and the baseline stays as it was.
			if(firstTime){
				
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				
				
				if(isDebugOn)
					System.out.println("["+entity+"] measureList if firsttime ->"+measureList);

				addNewMeasure(measureList);
				firstTime = false;
				return;
				
			}
			
			// On a later empty cycle, every previously seen name counts as removed. Example: a
			// baseline of [a, b] reports [0, 0, 0, 0, 2] and lists a and b as removed.
			measureList.add(new Double(0));
			measureList.add(new Double(0));
			measureList.add(new Double(0));
			measureList.add(new Double(0));
			
			if(prevRegDBList == null)
				measureList.add(new Double(-5));
			else
				measureList.add(new Double(prevRegDBList.size()));

			if(isDebugOn){
				System.out.println("["+entity+"] measureList if there is no DBs ==>"+measureList);
				System.out.println("["+entity+"] measureList if there is no DBs prevRegVMSList ==>"+prevRegDBList);
			}
			addNewMeasure(measureList);

			if(prevRegDBList != null){
				
				int size = prevRegDBList.size();
				
				for(int i=0;i<size;i++){
					
					String name = (String)prevRegDBList.get(i);
					
					if(name != null && name.length() != 0){
						
						name = name.trim();
						removedDBList_dd.add(name);
					}
				}
				
			}
			
			prevRegDBList = new ArrayList();
			
			return;
			
		}else if((regDBList != null && regDBList.size() != 0) || ((prevRegDBList != null) && (prevRegDBList.size() != 0))){


				if(regDBList != null){

					int regDBCnt   = regDBList.size();
					int powerOnCnt = powerOnDBList_dd.size();
					int powerOffCnt = powerOffDBList_dd.size();

					int added_Cnt     = -5;
					int removed_Cnt   = -5;

					if(!firstTime){
						added_Cnt = 0;
						removed_Cnt = 0;
					}

					// prevRegDBList is set to a new list wherever it is assigned, so this block
					// runs and added and removed start at 0 even on the first cycle.
					if(prevRegDBList != null){

						double prevRemDBCnt = prevRegDBList.size();

						added_Cnt = 0;
						removed_Cnt = 0;

						if(!firstTime){

							String dsName = null;

							// The two containsAll checks are both true when the two lists hold the
							// same names in any order; the per-name loops run only when they
							// differ.
							boolean containsFlag1 = regDBList.containsAll(prevRegDBList);
							boolean containsFlag2 = prevRegDBList.containsAll(regDBList);

							if(containsFlag1 != true || containsFlag2 != true){

								added_Cnt   = 0;
								removed_Cnt = 0;

								// Example: a baseline of [a, b] and a current list of [b, c] give
								// one added (c) and one removed (a), so with c on and b off the
								// values are [2, 1, 1, 1, 1].
								for(int i = 0 ; i < regDBCnt ; i++){

									dsName = (String)regDBList.get(i);

									if(!prevRegDBList.contains(dsName)){

										added_Cnt++;
										addedDBList_dd.add(dsName);
									}

								}

								for(int i = 0 ; i < prevRemDBCnt ; i++){

									dsName = (String)prevRegDBList.get(i);

									if(!regDBList.contains(dsName)){

										removed_Cnt++;
										removedDBList_dd.add(dsName);
									}
								}
							}
						}
					}

					measureList.add(new Double(regDBCnt));
					measureList.add(new Double(powerOnCnt));
					measureList.add(new Double(powerOffCnt));
					measureList.add(new Double(added_Cnt));
					measureList.add(new Double(removed_Cnt));


					if(isDebugOn)
						System.out.println("["+entity+"] measureList ==>"+measureList);

					addNewMeasure(measureList);

					// The baseline is copied into a new list, and firstTime is cleared only after
					// a report has been made.
					prevRegDBList = new ArrayList();
					prevRegDBList.addAll(regDBList);
					firstTime = false;
					
				}

		}
	}

	public static void main(String[] args){

		AzureDBStatusTest test = new AzureDBStatusTest(args);

		// Three cycles in a row go through the first-cycle branch and then the comparison with the
		// previous baseline.
		for(int i=0;i<3;i++)
		test.computeMeasures(new Hashtable());
	}


}
