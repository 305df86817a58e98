/*
 * Lists the SAP monitor set names through JCo 3 as one measure value, working inside a stateful
 * JCo context. getMeasList looks up the destination named destName, sets a session id and begins
 * the context through a ContextManager run on a thread. It then logs on to XMI, runs
 * BAPI_SYSTEM_MS_GETLIST and joins the sorted, de-duplicated set names into one string. Once the
 * context has begun, each later exit path ends it with a second ContextManager and calls
 * endSession. Each failure returns a list holding only "-".
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class SapMonSetsJco3_cf extends AsAbapJco3Base{

	/**
	 * Holds the destination looked up at the start of getMeasList.
	 */
	JCoDestination destn = null;
	public SapMonSetsJco3_cf(String[] args){
		super(args);		
		this.setMeasureCount(1);
		this.setConfigInfoTestFlag(false);
	}
	
	public ArrayList getMeasList(){
		ArrayList measuresList = new ArrayList();

		try{
			// A failure here happens before any session id or context exists, so this path returns
			// without endSession.
			destn = JCoDestinationManager.getDestination(destName);

		} catch (Exception e){
			printOut("ERROR : Exception while getting destination with name "+destName+" : "+e.toString());
        	logToErrorFile("ERROR",entity,"Exception while getting destination with name "+ destName + " : "+e.toString());
			measuresList.add("-");
			return measuresList;			
		}


		setSessID();
			
	
		/*
		* Begin the JCo context for this session
		*/
		try{
			// The ContextManager built with 1 runs under the label Begin Context; if it throws,
			// this path calls endSession but not the End Context step.
			runThread(new ContextManager(this,this.sessID,this.destName,1), "Begin Context");
		} catch (Exception e){
				printOut("Error beginning context : " + e.toString());
				logToErrorFile("ERROR",reportingName + " : " + entity,"Error beginning context : " + e.toString());
				measuresList.add("-");
				endSession();
				return measuresList;			
		}		

 
			// XMI interface name and version
			if(!logonToXMI("XAL", "1.0")){
				// After a failed XMI logon: log off, end the context, then end the session before
				// returning "-".
				logoffFromXMI();
		
				try{
					runThread(new ContextManager(this,this.sessID,this.destName,2), "End Context");
				} catch (Exception e){
					printOut("Error ending context : " + e.toString());
					logToErrorFile("ERROR",reportingName + " : " + entity,"Error ending context : " + e.toString());	
				}
				measuresList.add("-");
				endSession();
				return measuresList;
			}
			
			JCoFunction function = getFunction("BAPI_SYSTEM_MS_GETLIST");					
			if (function == null){

				
				// End the JCo context for this session
	        	try{
					runThread(new ContextManager(this,this.sessID,this.destName,2), "End Context");
				} catch (Exception e){
					printOut("Error ending context : " + e.toString());
					logToErrorFile("ERROR",reportingName + " : " + entity,"Error ending context : " + e.toString());						
				}					
				
				measuresList.add("-");
				
				endSession();
				return measuresList;
				
			}
			
			// Unlike JCo 2, the JCo 3 setValue takes the field name first and the value second.
			function.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);
			try{
				executeFunction(function, true);
			}catch(Exception e){
				printOut("ERROR : Exception while executing BAPI_SYSTEM_MS_GETLIST function : "+e.toString());
				logToErrorFile("ERROR",entity,"Exception while executing BAPI_SYSTEM_MS_GETLIST function : "+e.toString()); 

				// End the JCo context for this session
	        	try{
					runThread(new ContextManager(this,this.sessID,this.destName,2), "End Context");
				} catch (Exception f){
					printOut("Error ending context : " + f.toString());
					logToErrorFile("ERROR",reportingName + " : " + entity,"Error ending context : " + f.toString());	
				}				
				
				
				measuresList.add("-");
				
				endSession();
				
				return measuresList;
			}
			
			JCoTable monSetTable = function.getTableParameterList().getTable("MONITOR_SETS");
			int nrows = monSetTable.getNumRows();
			// Sorted and de-duplicated as in the JCo 2 lister; zero rows leave an empty string in
			// the list.
			TreeSet monSets = new TreeSet();
			StringBuffer allSets = new StringBuffer();			
			for(int i=0;i<nrows;i++){			
				monSets.add(monSetTable.getString("NAME"));				
				monSetTable.nextRow();				
			}
			Iterator iter = monSets.iterator();
			String tmpMonSet;
			if(iter.hasNext()){
				tmpMonSet = (String)iter.next();
				allSets.append(" [ " + tmpMonSet + " ] " );			
			}
			while(iter.hasNext()){
				tmpMonSet = (String)iter.next();
				allSets.append(",");
				allSets.append(" [ " + tmpMonSet + " ] ");			
			}

			measuresList.add(allSets.toString());
			printOut("INFO : [SapMonSetsTest_cf]measuresList========>"+measuresList);

			// End the JCo context for this session
    	try{
				// End Context runs on success too, and its failure is only logged, so the joined
				// names are still returned.
				runThread(new ContextManager(this,this.sessID,this.destName,2), "End Context");
			} catch (Exception f){
				printOut("Error ending context : " + f.toString());
				logToErrorFile("ERROR",reportingName + " : " + entity,"Error ending context : " + f.toString());	
			}	

			endSession();

			return measuresList;			
	}
	
	public static void main(String[] args){
			
		for(int i = 0; i < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{	
				// Replaces the value after -password with EgCrypt.decrypt's result before the test
				// reads its arguments.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		SapMonSetsJco3_cf msetTest = new SapMonSetsJco3_cf(args);
		msetTest.decryptPassword();
	
	System.out.println("Got measures list " + msetTest.getMeasList());
}
}
