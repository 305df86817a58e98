/*
 * Reads every row of /IWFND/C_LOGLV, with no filter, and adds one measure per row. The measure is
 * named from the row's use case and client. Its value is the log level code turned into readable
 * text. The rows are independent of each other, so the number of measures matches the number of
 * rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapGtyLogTest_cf extends AsAbapTblBase
{
	
	public AsAbapGtyLogTest_cf(String args[]){
		super(args);	
		setMeasureCount(1);
		setConfigInfoTestFlag(true);	
	}
		
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht,true);
	}

	public void debugComputeMeasures(Hashtable ht,boolean f)
	{	
		try{
			Hashtable instTbl = new Hashtable();		
			ArrayList filter = null;
		    
			ArrayList al = new ArrayList();	
			// Columns come back in this order, so index 0 is the use case, 1 the level and 2 the
			// client.
			ArrayList tblData = getTblData("/IWFND/C_LOGLV","LOG_USE_CASE,LOG_LEVEL,MANDT",filter);
			
			if(tblData == null || tblData.size() == 0){
				printOut("No Data from /IWFND/C_LOGLV table");
			}
			String logLevel = "";		
			for(int i=0;i<tblData.size();i++){
				
				ArrayList tblRow = (ArrayList)tblData.get(i);	

				String il_usecase = (String)tblRow.get(0);
				logLevel = (String)tblRow.get(1);
				String il_mandt = (String)tblRow.get(2);

				// Codes match case-insensitively; an unknown code or null is passed through
				// unchanged.
				if(logLevel != null && logLevel.equalsIgnoreCase("A")){
					logLevel = "All";
				}
				else if(logLevel != null && logLevel.equalsIgnoreCase("I")){
					logLevel = "Step Completion Information";
				}
				else if(logLevel != null && logLevel.equalsIgnoreCase("W")){
					logLevel = "Error,Security,Warning";
				}
				else if(logLevel != null && logLevel.equalsIgnoreCase("S")){
					logLevel = "Error,Security";
				} 
				else if(logLevel != null && logLevel.equalsIgnoreCase("E")){
					logLevel = "Error";
				}
				else if(logLevel != null && logLevel.equalsIgnoreCase("N")){
					logLevel = "None";
				}

				ArrayList measures = new ArrayList();
				
				measures.add(logLevel);
				
				// For example, the row ["SAT","E","100"] becomes the measure "Usecase Single
				// Activity Trace with 100" with value ["Error"].
				if(il_usecase != null && il_usecase.equalsIgnoreCase("SAT"))
					il_usecase = "Single Activity Trace";
				else if(il_usecase != null && il_usecase.equalsIgnoreCase("REG"))
					il_usecase = "Regular Processing";
				
				System.out.println("AsAbapGtyLogTest_cf Measure list "+measures);
				
				if(f){
					addNewMeasure("Usecase "+ il_usecase +" with "+ il_mandt,measures);
				}
			}
		}	
		catch(Exception e){
			// A failure stops the remaining rows, but measures already added stay.
			printOut("Got Exception in AsAbapGtyLogTest_cf "+e.toString());
		}
 	}	
	
	public static void main(String args[])
	{	
		AsAbapGtyLogTest_cf si=new AsAbapGtyLogTest_cf(args);
		si.debugComputeMeasures(new Hashtable(),false);
	}
}
