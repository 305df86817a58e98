/*
 * Reports blocking figures for each Azure SQL database: the number of root blockers, the number of
 * blocked processes and the longest blocking time. The database list is fetched once in the
 * constructor. Each run checks that the service version is at least 12. It then calls
 * getSysProcesses for every database and reads the per-database table found in dataForDDTable.
 * computeMeasures records the figures, while main runs the same pass without adding measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class SqlAzuBlockrTest extends AzureProcessBase{
	
	public Hashtable blockers=null;
	public int numBlockers=0;
	int defValue=-1;
	public Hashtable maxBlockTimeDDHash=new Hashtable();
	public int blockedProcs=0;
	ArrayList dbList=null;
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter = 0;
	private boolean isValidSqlAzureVersion = false;

	public SqlAzuBlockrTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// In passive mode the default value is -5 instead of -1.
		if(isPassive )
			defValue=-5;
		needAgentlessDD=true;
		dbList=new ArrayList();
		dbList=getDBList(isMultipleDB);	
	}
	@Override
	public void computeMeasures(Hashtable passiveMeasurePreProcessingTable)
	{	
		debugComputeMeasures(passiveMeasurePreProcessingTable,true);
	} 
	
public void debugComputeMeasures(Hashtable passiveMeasurePreProcessingTable,boolean isAddMeasures) {
		
		blockers=new Hashtable();
		maxBlockTimeDDHash=new Hashtable();		
		double maxBlocktime=0;
		try {
			
		  // The version is queried against the first database in the list. A result of 12.0 or
		  // higher sets isValidSqlAzureVersion, which nothing here sets back to false.
		  if(checkSqlAzureVersion){		
				if(dbList==null || dbList.size()<=0){					
					logToErrorFile("Error  :", entity, "Failed to find the SQL Azure version detail for targetHost:"+ targetHost +" reportingName :"+reportingName+" Port :"+portNo);
					return;
				}		
				String dbname=(String) dbList.get(0);	
				ArrayList<Double> alSqlAzureVer=new ArrayList<Double>();
				alSqlAzureVer = getSqlAzureVersion(dbname,reportingName+":"+targetHost+":"+portNo);				
				if (alSqlAzureVer != null && alSqlAzureVer.size() > 0){	
						if (alSqlAzureVer.get(0) >= 12.0){
							isValidSqlAzureVersion = true;
						}							
				}
			}	
			if (!isValidSqlAzureVersion){
				// The info message is logged on runs 1, 5, 9 and so on: the counter is reset to 0
				// on each logged run, incremented to 1, and only exceeds 3 after three silent
				// runs.
				if (msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ", "targetHost:"+ targetHost + " reportingName :"+reportingName+" Port :"+portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}		
			
			 	for(int i=0;i< dbList.size();i++){
				ArrayList blocked=null;

				String dbname=(String) dbList.get(i);
				getSysProcesses(dbname);

				if(dataForDDTable!=null && dataForDDTable.size()>0){
					// The per-database table is looked up under the key
					// reportingName:portNo:dbname.
					Hashtable bHt=(Hashtable)dataForDDTable.get(""+reportingName+":"+portNo+":"+dbname+"");
					
					// A missing entry ends the whole run, so databases later in the list are not
					// measured.
					if(bHt==null)
						return;
					 blocked=(ArrayList)bHt.get("blocked");
					printOut("SqlAzuBlockrTest : blockedList from Sysprocess >> "+blocked+" "+new Date()); 
					// blockedProcs is a field, so a null list keeps the count from the previous
					// database or run.
					if(blocked!=null)
						blockedProcs=blocked.size();
					blockers=(Hashtable)bHt.get("rootBlocker");
					if(blockers==null || blockers.size()<0)
						return;
					numBlockers = blockers.size();
					maxBlockTimeDDHash=(Hashtable)bHt.get("maxBlockingTimeDDHash");
					// A missing maxBlockingTime value fails on unboxing and is handled by the
					// catch below.
					maxBlocktime=(double)(Double)bHt.get("maxBlockingTime");
					ArrayList alColResult = new ArrayList();
				
					alColResult.add(new Double((double)numBlockers));
					alColResult.add(new Double((double)blockedProcs));
					alColResult.add(new Double(maxBlocktime));
				
					printOut("Got blocker measures : " + alColResult);
					// With isAddMeasures false, as in main, the figures are only printed.
					if(isAddMeasures)
						addNewMeasure(dbname,alColResult);
				}else{
					printOut("dataForDDTable is empty: "+dataForDDTable);
				}
			} 
		}catch (Exception e) {
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost+ " reportingName :"+reportingName+" Port :"+portNo , e.toString());
			e.printStackTrace();
		}
	}
	public static void main(String args[]){
		Hashtable pptTable = new Hashtable();
		new SqlAzuBlockrTest(args).debugComputeMeasures(pptTable,false);	
	}

	@Override
	public void freeTest() {		
		blockers=new Hashtable();
		maxBlockTimeDDHash=new Hashtable();
	}


}
