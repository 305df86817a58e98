/*
 * Collects one configuration row per Tibero data file. It opens a connection with the inherited
 * settings, runs the DBA_DATA_FILES query, and for each row records the tablespace name, a "-"
 * placeholder and the maximum size under the file name through addNewMeasure. A failure after the
 * connection opens sets configError instead of propagating. The result set, statement and
 * connection are closed in the finally block.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibDataFile_cf extends TibConfigBase
{
	private String dataFileQuery = "";

	public TibDataFile_cf(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);		
		// MAXBYTES is divided by 1024 in SQL, so the third value is in kilobytes; for example,
		// 10485760 bytes arrive as 10240.
		dataFileQuery = "SELECT FILE_NAME,TABLESPACE_NAME,BYTES/1024,MAXBYTES/1024 FROM DBA_DATA_FILES";
		setConfigInfoTestFlag(true);
	}


	public void computeMeasures(Hashtable ddData)
	{
		Connection conn = null;
		Statement srcStmt = null;
		ResultSet srcRs = null;
		String sid = null;
		
		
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
				
				// The finally block still runs after this return, so closeConn is called a second
				// time on the same connection.
				return ;
			}
					
			srcRs = srcStmt.executeQuery(dataFileQuery);
			ResultSetMetaData metaData = srcRs.getMetaData();
			int count = metaData.getColumnCount();
			
			String name = null;
			
			while(srcRs.next())
			{
				
				ArrayList measureList = new ArrayList();
				
				name = srcRs.getString("FILE_NAME");
				
				measureList.add(checkNull(srcRs.getString("TABLESPACE_NAME"),null));
				// A fixed "-" keeps each list at three entries, so the maximum size always sits in
				// the third position.
				measureList.add("-");
				measureList.add(checkNull(srcRs.getString("MAXBYTES/1024"),null));
				
				
				System.out.println(entity+" name:"+name+" measureList::"+measureList);
				// The file name is the row key; every fetched row produces its own addNewMeasure
				// call.
				addNewMeasure(name,measureList);
			}

			
		}
		catch(Exception e)
		{
			// Apart from the printed stack trace, setting the inherited configError flag is how
			// this method reports a failed query.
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
		// Runs one collection from the command line; the empty ddData table is passed in but not
		// read by computeMeasures.
		TibDataFile_cf obj = new TibDataFile_cf(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
		
	}

}
