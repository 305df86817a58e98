/*
 * Reports database-wide space usage in gigabytes. It connects to Tibero through TbDataSource using
 * credentials from the test parameters and sums each data file's capacity and free space. It then
 * adds one unkeyed row holding the total, used and free sizes plus used and free percentages. The
 * use_max_size parameter decides whether capacity is a file's size limit or its current
 * allocation. Its own close helpers release the result set, statement and connection right after
 * the loop and again in finally.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibDbGrowthTest extends GenericTest 
{
	private String tibSid = "";
	private String username = "";
	private String password  = "";
	private boolean useMaxSize  = true;
	/**
	 * 1024 * 1024 * 1024 = 1073741824 bytes per gigabyte; the product is computed in int before
	 * widening, and it fits below Integer.MAX_VALUE.
	 */
	private double gbConvertor = 1024 * 1024* 1024;
	
	public TibDbGrowthTest(String[] args)
	{
		super(args);
	
		setMeasureCount(measureCount);
 		 
		username = getValueForParam("username");
	  	password = getValueForParam("password");
	  	tibSid =   getValueForParam("tibero_sid");
	  	String bUseMaxSize = getValueForParam("use_max_size");
	  	
	  	// A missing value and the literals NULL or none, in any letter case, are all turned into
	  	// an empty string.
	  	if ((null == username) || "NULL".equalsIgnoreCase(username) || "none".equalsIgnoreCase(username))
	  		username = "";

	  	if ((null == password) || "NULL".equalsIgnoreCase(password) || "none".equalsIgnoreCase(password))
	  		password = "";

	  	if ((null == tibSid) || "NULL".equalsIgnoreCase(tibSid) || "none".equalsIgnoreCase(tibSid))
	  		tibSid = "";
	  	
	  	// Only "true" or "yes", trimmed and in any case, enable max-size mode; a missing or
	  	// different value turns it off, overriding the field's initial true.
	  	if (bUseMaxSize != null && (bUseMaxSize.trim().equalsIgnoreCase("true") || 
	  			bUseMaxSize.trim().equalsIgnoreCase("yes")))	  	
	  		useMaxSize = true;
	  	else
	  		useMaxSize = false;
		
	}
	
	
	
	public void computeMeasures(Hashtable ddData)
	{
		ArrayList measureList = new ArrayList();
		Connection conn 	= null;
		Statement srcStmt 	= null;
		ResultSet srcRs 	= null;
		String query = "";
		double totalMaxSize=0.0;
		double totalOccupied=0.0;
		double totalAvl=0.0;
		double totalGbMax=0.0;
		double totalGbOccupied=0.0;
		double totalGbAvl=0.0;
		// decode uses bytes when maxbytes is 0, and the left join keeps data files that have no
		// DBA_FREE_SPACE rows, with a null free_size.
		query = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes allocated_size,b.free_space free_size from dba_data_files a left join (select file_id,sum(bytes) as free_space from DBA_FREE_SPACE group by file_id) b on a.file_id = b.file_id";
		double dbFilesSize = 0.0;
		try
		{
			String source 	= "";

			// source is empty, so the URL takes the form jdbc:tibero:thin:@host:port:sid.
			String url = "jdbc:tibero:thin:@"+source+targetHost+":"+portNo+":"+tibSid;

			System.out.println("URL::"+url);

			TbDataSource ds = new TbDataSource();

			ds.setURL( url );

			ds.setUser( username );

			ds.setPassword( password );

			try
			{

				conn = ds.getConnection( ) ;

			}
			catch( Exception ex )
			{
				// A connection failure is only printed here; the null check below then logs it and
				// returns.
				ex.printStackTrace();
			}
			
			if(conn == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid);
				return;
			}

			try
			{
				//------ Executing queries on Tibero database -----------------------------------------------------
				srcStmt = conn.createStatement();
				
			}
			catch(Exception ex)
			{
				logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid,ex.toString());
				ex.printStackTrace();

				//even connection can be closed so dont need to throw exception closeConn does exception handling
				closeConn(conn);
				
				return ;
			}
					
			srcRs = srcStmt.executeQuery(query);
			
			
			double fileId = 0.0;
			double maxSize = 0.0;
			double allocated_Size = 0.0;
			double avlAllocated = 0.0;
			
			while(srcRs.next())
			{				
								
				// getDouble returns 0 for SQL NULL, so a file without free-space rows contributes
				// 0 free bytes.
				fileId = srcRs.getDouble(1);
				maxSize = srcRs.getDouble(2);
				allocated_Size = srcRs.getDouble(3);
				avlAllocated = srcRs.getDouble(4);
				
				// This repeats the SQL decode fallback in Java: a zero total size falls back to
				// the allocated bytes.
				if(maxSize == 0)
					maxSize = allocated_Size;
			
				if (useMaxSize)
				{
					totalMaxSize 	+= maxSize;
					// Per-file free space in max mode is the unallocated headroom plus free bytes
					// inside the allocation. For example, a 10 GB limit with 4 GB allocated and 1
					// GB free gives 10 - 4 + 1 = 7 GB. totalOccupied is reassigned on each row;
					// the running sum is kept in totalAvl.
					totalOccupied 	=  maxSize  - allocated_Size + avlAllocated;
					totalAvl 	+= totalOccupied;
				}
				else
				{
					// Without max size, capacity is only the allocated bytes and free space is the
					// DBA_FREE_SPACE sum.
					totalMaxSize		 += allocated_Size;
					totalAvl 	+= avlAllocated;
				}
			}
			
			// Resources are closed here and then again in finally; the helpers set only their own
			// parameters to null, so the same objects are closed a second time.
			if(srcRs!=null) closeRs(srcRs);
			if(srcStmt!=null) closeStmt(srcStmt);
			if(conn!=null) closeConn(conn);
			
			totalGbMax=totalMaxSize/gbConvertor;
			// totalGbOccupied holds the total capacity, the same value as totalGbMax, and it is
			// the base for the first measure and both percentages.
			totalGbOccupied=totalMaxSize/gbConvertor;
			totalGbAvl=totalAvl/gbConvertor;
			
			// Measure order: capacity, used (capacity minus free), free, used percent, free
			// percent.
			measureList.add(new Double(totalGbOccupied));
			measureList.add(new Double(totalGbOccupied - totalGbAvl));
			measureList.add(new Double(totalGbAvl));
			
			BigDecimal bd = null;
			// Percentages are rounded half-even to two decimals; 10 GB capacity with 7 GB free
			// gives 30.00 and 70.00. A zero capacity yields NaN or infinity, which new BigDecimal
			// rejects with NumberFormatException, so the outer catch logs it before any measure is
			// added.
			bd = new BigDecimal (( totalGbOccupied - totalGbAvl) / totalGbOccupied * 100 ).setScale(2,BigDecimal.ROUND_HALF_EVEN);
			measureList.add(new Double(bd.doubleValue()));
			bd = new BigDecimal (( totalGbAvl)/totalGbOccupied * 100).setScale(2,BigDecimal.ROUND_HALF_EVEN);
			measureList.add(new Double(bd.doubleValue()));
			
			// No key is passed, so the whole database is reported as a single row.
			addNewMeasure(measureList);
				
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+tibSid,e.toString());
		}
		finally
		{
			closeRs(srcRs);
			closeStmt(srcStmt);
			closeConn(conn);
		}
	}
/**
 * Close errors are swallowed without output; assigning null changes only the parameter, not the
 * caller's variable.
 */
private void closeRs(ResultSet rs)
{
	if(rs != null)
	{
		try
		{
			rs.close();
			rs = null;
		}
		catch(Exception dummy)
		{
		}
	}
}

/**
 * Any failure, including an Error, is printed and not rethrown, so cleanup still goes on to the
 * connection.
 */
private void closeStmt(Statement stmt)
{
	if(stmt != null)
	{
		try
		{
			stmt.close();
			stmt = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}
	}
}

private void closeConn(Connection conn)
{
	if(conn != null)
	{
		try
		{
			conn.close();
			conn = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}
	}
}

public static void main(String[] args)
{
	// Runs one collection from the command line with an empty ddData table.
	TibDbGrowthTest obj = new TibDbGrowthTest(args);
	Hashtable ht = new Hashtable();
	obj.computeMeasures(ht);
	
}

}
