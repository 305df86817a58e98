/*
 * Reads the database name, creation date, log mode and open mode from v$database over a Tibero
 * connection and records them as rows keyed by the name. It follows the same open, query and close
 * sequence as the data-file collector: failures set configError and resources are released in
 * finally.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibDatabaseInfo_cf extends TibConfigBase
{

	String strQuery = "select NAME,CREATE_DATE,LOG_MODE,OPEN_MODE from v$database";
	
	public TibDatabaseInfo_cf(String[] args) 
	{
		super(args);
		
		setMeasureCount(4);
		
		setConfigInfoTestFlag(true);
		
	}
	
	public void computeMeasures(Hashtable ddData)
	{
		Connection conn = null;
		Statement srcStmt = null;
		ResultSet srcRs = null;
				
		try
		{
			conn = getTiberoConnection(entity,strDbHost,strDbPort,strTibSid,strUserName,strPassword,debug);
			
			if(conn == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+strTibSid);
				return;
			}

			try
			{
				//------ Executing queries on Tibero database -----------------------------------------------------
				srcStmt = conn.createStatement();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			
				//even connection can be closed so dont need to throw exception closeConn does exception handling
				closeConn(conn);
				// The finally block still runs after this return, so the connection reaches
				// closeConn twice.
				return ;
			}
					
			srcRs = srcStmt.executeQuery(strQuery);
			
			String instName = "";
			while(srcRs.next())
			{
				ArrayList measureList = new ArrayList();
				 
				// Column 1 (NAME) becomes the key and columns 2 to 4 are stored in SELECT order,
				// so reordering the query changes what each slot means.
				instName = srcRs.getString(1);

				measureList.add(srcRs.getString(2));
				measureList.add(srcRs.getString(3));
				measureList.add(srcRs.getString(4));
				
				
				// Values are added as raw getString results with no checkNull, so a SQL NULL
				// column is stored as null in the list.
				addNewMeasure(instName, measureList);
				
			}

			
		}
		catch(Exception e)
		{
			// Setting configError together with printing the trace is the only failure signal;
			// nothing is written to the error file here.
			configError = true;
			e.printStackTrace();
		}
		finally
		{
			closeRs(srcRs);
			closeStmt(srcStmt);
			closeConn(conn);
		}
	}

	public static void main(String[] args)
	{
		TibDatabaseInfo_cf obj = new TibDatabaseInfo_cf(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
		

	}

}
