/*
 * Lists the monitor set names known to the SAP system through JCo 2 as one measure value.
 * getMeasList connects, logs on to XMI and runs BAPI_SYSTEM_MS_GETLIST for the configured XMI
 * user. It then joins the NAME column of the MONITOR_SETS table into a single string. Each failing
 * step returns a list holding only "-", and the finally block releases the client on every path.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class SapMonSetsJco2_cf extends AsAbapJco2Base{

	public SapMonSetsJco2_cf(String[] args){
		super(args);		
		this.setMeasureCount(1);
		this.setConfigInfoTestFlag(false);

	}
		
	public ArrayList getMeasList(){
		JCO.Client clientConn = null;
		try{
			ArrayList measuresList = new ArrayList();
			clientConn = getConnection();
			if (clientConn == null){
				measuresList.add("-");				
				return measuresList;
			}

			if(!logonToXMI(clientConn)){
				measuresList.add("-");
				return measuresList;
			}
			
			JCO.Function function = createFunction("BAPI_SYSTEM_MS_GETLIST");					
			if (function == null){
				measuresList.add("-");
				return measuresList;
			}
			
			// JCo 2 setValue takes the value first and the field name second.
			function.getImportParameterList().setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
			try{
				executeFunction(function, clientConn, true);
			}catch(Exception e){
				printOut("ERROR : Exception while executing BAPI_SYSTEM_MS_GETLIST function : "+e.toString());
				logToErrorFile("ERROR",entity,"Exception while executing BAPI_SYSTEM_MS_GETLIST function : "+e.toString());
				measuresList.add("-");
				return measuresList;
			}
			
			JCO.Table monSetTable = function.getTableParameterList().getTable("MONITOR_SETS");
			int nrows = monSetTable.getNumRows();
			// The TreeSet sorts the names and drops duplicates, e.g. rows B, A, B yield " [ A ] ,
			// [ B ] ".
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

			// With zero rows the list holds an empty string rather than "-".
			measuresList.add(allSets.toString());
			printOut("INFO : [SapMonSetsTest_cf]measuresList========>"+measuresList);
			return measuresList;			
		}finally{
			releaseClient(clientConn);
		}		
	}
	
	public static void main(String[] args){
			
		for(int i = 0; i < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{	
				// Replaces the value after -password with EgCrypt.decrypt's result; only the first
				// occurrence is handled.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		SapMonSetsJco2_cf msetTest = new SapMonSetsJco2_cf(args);
		msetTest.decryptPassword();
	
	System.out.println("Measures list : " + msetTest.getMeasList().toString());
}
}
