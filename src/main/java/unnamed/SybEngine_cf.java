/*
 * Reads the sysengines table on each call and reports the trimmed engine, status and starttime
 * columns of the last row returned, using the connection settings and helpers inherited from
 * SybConfigBase. computeMeasures runs debugComputeMeasures in reporting mode; in debug mode the
 * list is printed but not added as a measure.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

public class SybEngine_cf extends SybConfigBase 
{
	private boolean isFirstTime = true;
	private String versionQuery = "";
	
	public SybEngine_cf(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
		versionQuery = "select * from sysengines";
	}
	
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures( measures , false );
	}
	
    public void debugComputeMeasures(Hashtable measures,boolean isDebug)
	{
		String prefix = "[computeMeasures] : ";
		// An empty lookup result leaves isFirstTime true so the next call retries, and this call
		// goes on with the current defaultCharSet.
		if( isCharsetProcNeeded && isFirstTime )
		{
			String tmpCharSetStr = getCharSetName(strDbHost,strDbPort,strUserName,strPassword,strCharSet,strEncryptPassword);
			if(tmpCharSetStr != null && tmpCharSetStr.length() > 0 )
			{
				if(tmpCharSetStr == null || tmpCharSetStr.length() <= 0 )
				{
					 isFirstTime = true;
					 return ;
				}
				defaultCharSet = tmpCharSetStr;
				isFirstTime = false;
			}
		}
		SybConnection sybConn = null;
		SybStatement  sybStmt = null;
		ResultSet     sybRs = null;
		
		ArrayList measureList = null;
		try
		{
			sybConn = getConnection(strDbHost, strDbPort, strUserName,
					strPassword, defaultCharSet,strEncryptPassword );			
			if ( sybConn == null ) 
			{
				this.logToErrorFile("Error  :", entity , "Connection is null targetHost:"+targetHost +" reportingName :"+ reportingName  + " Port :" + portNo);				
				return ;
			}
			try 
		   	{
				sybStmt = (SybStatement)sybConn.createStatement();
			} 
		   	catch (Exception e1) 
		   	{			
				e1.printStackTrace();
				if(sybConn != null)closeConn(sybConn);
				return;
			}
			sybRs = sybStmt.executeQuery(versionQuery);
			String version = "";
			String datCreated = "";
			String configUsed = "";
			// Each row overwrites the previous one, so only the last row's values are reported;
			// with no rows all three become "-".
			while(sybRs.next())
			{
				version = sybRs.getString("engine");				
				datCreated = sybRs.getString("status");
				configUsed = sybRs.getString("starttime");				
			}
			// A null or blank value is reported as "-", anything else trimmed.
			if(version == null || version.trim().length() == 0 )
				version = "-";
			else
				version = version.trim();
			
			if(datCreated == null || datCreated.trim().length() == 0 )
				datCreated = "-";
			else
				datCreated = datCreated.trim();
			
			if(configUsed == null || configUsed.trim().length() == 0 )
				configUsed = "-";
			else
				configUsed = configUsed.trim();
			
			measureList = new ArrayList();
			measureList.add(version); 
			measureList.add(datCreated);
			measureList.add(configUsed); 
			printOut(prefix + "measureList::"+measureList );
			
			if( !isDebug )
			{			
				addNewMeasure(measureList);
			}
		}
		catch(Exception e)
		{
			// Any failure while connecting, querying or reading sets configError and adds no
			// measure.
			configError = true;
			e.printStackTrace();
		}
		finally
		{
			closeRs(sybRs);
			closeStmt(sybStmt);
			closeConn(sybConn);
		}
	}
	
	
	public static void main(String args[])
	{
		Hashtable measures = new Hashtable();
		new SybEngine_cf(args).computeMeasures(measures);
	}
	

}
