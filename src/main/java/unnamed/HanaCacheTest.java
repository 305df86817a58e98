/*
 * Reads the SAP HANA view m_caches for one host and reports one measure per cache row. Each row is
 * keyed "host:port:cacheID" and carries seven values in a fixed order: total MB, used MB, then the
 * entry, insert, invalidate, hit and miss counts. As in HanaBlockTransTest, the host name comes
 * from ConnectionManager on the first successful call and is cached for later calls.
 * getDoubleValue turns missing or bad numbers into 0, and roundDouble limits the sizes to two
 * decimals through a US-locale formatter.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class HanaCacheTest extends GenericTest
{
	/**
	 * Matches the seven values added to each row's measure list in computeMeasures.
	 */
	private static final int CACHE_MEASURE_COUNT = 7; 
	private String userName ="";
	private String password ="";
	private String hostNameToFilter ="";
	private boolean checkHostName = true;;
	/**
	 * The formatter is given the pattern "#.##" and a '.' decimal separator in the constructor, so
	 * its output can be read back by Double.parseDouble in roundDouble.
	 */
	private DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
	private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
	public HanaCacheTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		userName = getValueForParam("user");
		password = getValueForParam("password");
		
		// A user or password that is null, "NULL" or "none" (any case) becomes an empty string.
		if( (userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")))
		{
			userName = "";
		}
		
		if( (password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")))
		{
			password = "";
		}
		dfs.setDecimalSeparator('.');
		df.applyPattern("#.##");				
		df.setDecimalFormatSymbols(dfs);						

	}
	
        @Override
	public void computeMeasures(Hashtable hashtable)
	{
		// If the lookup returns nothing, the method logs and returns without querying, leaving
		// checkHostName true so the next call retries.
		if(checkHostName)
		{
			ConnectionManager.collectHanaHostDetails(reportingName, entity,targetHost, portNo, userName, password, debug);
			ArrayList hanaDBList = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo) ;
			
			if ((null == hanaDBList) || (hanaDBList.size() <= 0 ) ) 
			{
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo);
				return;
			}
			
			hostNameToFilter = (String)hanaDBList.get(0);
			// Lowercased because the query compares against lower(host).
			hostNameToFilter = hostNameToFilter.toLowerCase().trim();
			checkHostName = false;
		}
		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+ ":targetHost:" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo);
		Connection conn = null;
		ResultSet rset = null; 
		Statement stmt =  null;
		
		String host = "";
		String port = "";
		String volumeID = "";
		String cacheID = "";
		double totalSizeMB = 0f;
		double usedSizeMB = 0f; 
		double entryCount = 0;
		double insertCount = 0;
		double invalidateCount = 0;
		double hitCount = 0;
		double missCount = 0;
		String info = "";
		String serverMemSize = "";
		String state = "";
		ArrayList value = null;
		
		
		StringBuffer queryBuf = new StringBuffer();
                queryBuf.append("select   host, port, volume_id, cache_id, total_size total_size_bytes,");
		queryBuf.append(" used_size used_size_bytes, entry_count, insert_count, invalidate_count, ");
		queryBuf.append("hit_count, miss_count from  m_caches where lower(host)='"+hostNameToFilter+"'");
		String query = queryBuf.toString();
		System.out.println(entity+"==>Query:"+query+" targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
		try
		{
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
			
			if(conn == null)
			{
				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
				return;
			}
			
			try
			{
				stmt = conn.createStatement();			
			}
			catch(Exception e)
			{
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
				closeSt(stmt);
				closeConn(conn);
				e.printStackTrace();
				return;
			}

			rset = stmt.executeQuery(query);
			while(rset.next())
			{
				host = rset.getString(1);
				port = rset.getString(2);
				volumeID = rset.getString(3);
				cacheID = rset.getString(4);
				// sizes are reported in bytes, measured in MB
				totalSizeMB = roundDouble((getDoubleValue(rset.getString(5)))/(1024*1024));
				usedSizeMB = roundDouble((getDoubleValue(rset.getString(6)))/(1024*1024));
				// Count columns are read as strings and converted, so a null or unparseable value
				// is reported as 0.
				entryCount = getDoubleValue(rset.getString(7));
				insertCount = getDoubleValue(rset.getString(8));
				invalidateCount = getDoubleValue(rset.getString(9));
				hitCount = getDoubleValue(rset.getString(10));
				missCount = getDoubleValue(rset.getString(11));
				// The info key for each row is host, port and cache id joined by colons, so each
				// cache on the host is reported as a separate measure.
				info = host+":"+port+":"+cacheID;

                            System.out.println("host "+ host);
                            System.out.println("port   "+port);
                            System.out.println("cacheID  "+cacheID);
                            System.out.println("totalSizeMB  " +totalSizeMB);
                            System.out.println("usedSizeBytes  "+usedSizeMB);
                            System.out.println("entryCount  "+entryCount);
                            System.out.println("insertCount  "+insertCount);
                            System.out.println("invalidateCount  "+invalidateCount);
                            System.out.println("hitCount  "+hitCount);
                            System.out.println("missCount  "+missCount);		

                            // The order here must stay the same as the fixed order of the seven
                            // measure values.
                            value = new ArrayList();
                            value.add(new Double(totalSizeMB));
                            value.add(new Double(usedSizeMB));
                            value.add(new Double(entryCount));
                            value.add(new Double(insertCount));
                            value.add(new Double(invalidateCount));
                            value.add(new Double(hitCount));
                            value.add(new Double(missCount));

                            System.out.println("["+entity+"]"+"info===>"+info+" measure===>"+value);
                            addNewMeasure(info,value);
			}
		}
		catch (SQLException e) 
		{
			logToErrorFile("ERROR :", entity+" SQL Error in computeMeasures targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
			System.out.println("ERROR : Exception occured in "+entity +"targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
			System.out.println("ERROR : Exception occured in "+entity +"targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
		}
		finally
		{
			try
			{
			// Closes in the order result set, statement, connection. Each helper swallows its own
			// failure, so the later closes still run.
			closeRs(rset);
			closeSt(stmt);
			closeConn(conn);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}
	
	private void closeRs(ResultSet rset)
	{
		try
		{
			if(rset != null)
			{
				rset.close();
			}
			rset = null;
		}
		catch(Exception ex)   {}

	}

	private void closeSt(Statement stmt)
	{
		try
		{
			if(stmt != null)
			{
				stmt.close();
			}
			stmt = null;
		}
		catch(Exception ex)   {}

	}

	private void closeConn(Connection con)
	{
		try
		{
			if(con != null)
			{
				con.close();
			}
			con = null;
		}
		catch(Exception ex)   {}

	}
	
	/**
	 * Returns 0 for null, empty, "none" (any case) or text that does not parse. Otherwise it
	 * parses the trimmed text, so " 42 " gives 42.0.
	 */
	private double getDoubleValue(String val)
	{
		double ret = 0f;
		
		if( (val != null) && (val.length() != 0) &&(!val.equalsIgnoreCase("none")) )
		{
			try
			{
				ret = Double.parseDouble(val.trim());
			}
			catch(Exception ex)
			{
				ret = 0f;
			}
		}
		
		return ret;
	}
	
	/**
	 * Formats the value through BigDecimal with "#.##" and parses the text back, so at most two
	 * decimals are kept. Example: 0.125 becomes 0.12 under DecimalFormat's default half-even
	 * rounding.
	 */
	private double roundDouble(double setValue)
    {
		double retValue = setValue;
		BigDecimal big = new BigDecimal(setValue);
		String formatValue = df.format(big);
		retValue = Double.parseDouble(formatValue);
		return retValue;
    }

	/**
	 * Builds the test from the command-line arguments and runs one measurement with an empty
	 * table.
	 */
	public static void main(String args[])
	{		
		String argsArray[] = args;
		HanaCacheTest hanaCacheTest = new HanaCacheTest(argsArray);
		Hashtable hashtable = new Hashtable();
		hanaCacheTest.computeMeasures(hashtable);
	}
        
}
