/*
 * Measures how much of the Tibero total shared memory is used by up to six named SGA areas, in
 * megabytes. computeMeasures connects and reads the TOTAL_SHM_SIZE parameter and the used size of
 * each area. It adds a measure with the total, the summed use, the remainder and the used
 * percentage. It then rebuilds tibTsmDDList with one pool name and size string per area, sorted
 * descending by size. Calls keep no baseline from one run to the next; freeTest empties the detail
 * list.
 */
package unnamed;

import com.egurkha.util.EgSorter;
import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibTsmTest extends GenericTest
{

	private String tibSid="";
	private String username ="";
	private String password ="";
	/**
	 * Separator placed between pool name and value in each detail row; static, so it is read once
	 * and shared by all instances.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor for the one-time fieldSep setup.
	 */
	private static String lock = new String("x");

	public ArrayList tibTsmDDList=new ArrayList();

	public TibTsmTest(String[] args)
	{
		super(args);

		this.setMeasureCount(measureCount);

		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			username = "";
		}

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}

		if (tibSid == null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none"))
		{
			tibSid = "";
		}


		// Checked again inside the lock so constructors that reach this point together fetch the
		// separator only once.
		if (this.fieldSep.length() == 0)
		{
			synchronized (lock)
			{
				if (this.fieldSep.length() == 0)
				{
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	/** Reports the total shared memory, the part of it used by the SGA
	  * pools, the remainder and the used percentage, and fills the
	  * per-pool detail list sorted by usage.
	  * @param measures not used
	  */
	public void computeMeasures(Hashtable measures)
	{
		Connection con=null;
		Statement stmt=null;
		ResultSet rs=null;
		// Both queries divide by 1024*1024, so the total and each pool size are in megabytes.
		String totalShm="select value/(1024*1024) from v$parameters where name ='TOTAL_SHM_SIZE'";
		String sga="Select name,used/(1024*1024) from v$SGA where name in " +
		"('SHARED POOL ALLOCATORS (LC)',"+
		"'SHARED POOL ALLOCATORS (DD)'," +
		"'SHARED POOL ALLOCATORS (SLAB)',"+
		"'SHARED POOL ALLOCATORS (MISC)',"+
		"'Database Buffers',"+
		"'Redo Buffers')";
		Hashtable hashTableResult = new Hashtable();
		try
		{

			String connURL = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo +":"+ tibSid;
			System.out.println("URL::"+connURL);
			TbDataSource dataSource = new TbDataSource();
			dataSource.setURL(connURL);
			dataSource.setUser(username);
			dataSource.setPassword(password);

			try
			{
				con = dataSource.getConnection();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (con == null)
			{
				// logError
				this.logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid);
				return;
			}

			try
			{
				stmt=con.createStatement();
			}
			catch(Exception e)
			{
				// logError
				this.logToErrorFile("Error :", entity+" Failed to Create Statement"+ " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid, e.toString());
				e.printStackTrace();
				this.closeConn(con);
				return;
			}

			String priceWithoutDollar="";
			String entName="";
			String equityHandle="";
			double eqtyHandleweight=0;
			// Only the last row's text is kept; with no row it stays as initialised, which
			// getDoubleValue cannot parse, giving -5.
			rs=stmt.executeQuery(totalShm);
			while(rs.next())
			{
				priceWithoutDollar=rs.getString(1);
			}
			this.closeRs(rs);
			// Each area name maps to a one-element list holding its size text; a repeated name
			// would replace the earlier entry.
			rs=stmt.executeQuery(sga);
			while(rs.next())
			{
				ArrayList list=new ArrayList();
				entName =rs.getString(1);
				list.add(rs.getString(2));
				hashTableResult.put(entName, list);
			}
			this.closeRs(rs);
			this.closeStmt(stmt);
			this.closeConn(con);
			double bytesValue=getDoubleValue(priceWithoutDollar);
			// A missing, unparsable or non-positive total ends the run with no measure, and the
			// detail list from the previous run stays in place because it is only reset below.
			if(bytesValue<=0)
			{
				return;
			}
			double usedSga=0;
			double totalUsedSga=0;
			ArrayList sortList=new ArrayList();
			double totalUsedSgaPercent=0.0;
			String ps;

			// Reset only after the total is known to be valid.
			tibTsmDDList=new ArrayList();

			
			if (hashTableResult != null)
			{
				if( hashTableResult.size() > 0)
				{
				String currentName = "";
				Enumeration enumObj =  hashTableResult.keys();
				while (enumObj.hasMoreElements())
				{
					currentName = (String) enumObj.nextElement();

					ArrayList list =(ArrayList) hashTableResult.get(currentName);

					if (list != null)
					{
						if(list.size()!=0)
						{
							// An unparsable size becomes -5 and is summed as such.
							usedSga=getDoubleValue((String)list.get(0));
							totalUsedSga=totalUsedSga+usedSga;
							ArrayList tempList=new ArrayList();
							tempList.add(currentName);
							tempList.add(new Double(usedSga));
							sortList.add(tempList);
						}
					}
				}

			usedSga=0;
			double remainSGA=0;

			double usedSGAPercent=0.0;

			// Example: a total of 1024 MB with areas using 512, 200 and 56 MB gives 768 used, 256
			// remaining and 75 percent.
			remainSGA=bytesValue-totalUsedSga;
			usedSGAPercent=(totalUsedSga/bytesValue)*100;

			ArrayList quercioResultList=new ArrayList();
			quercioResultList.add(new Double(bytesValue));
			quercioResultList.add(new Double(totalUsedSga));
			quercioResultList.add(new Double(remainSGA));
			quercioResultList.add(new Double(usedSGAPercent));

			this.addNewMeasure(quercioResultList);

			if( sortList != null && sortList.size()>0)
			{
				// Each sortList row is a pool name followed by its Double size; the sorter is
				// asked for descending Double order.
				EgSorter sorter=new EgSorter(sortList,2);
				sortList=(ArrayList)sorter.sort(2,"Double","desc");
				System.out.println("sortList"+sortList);
				if( sortList != null && sortList.size() > 0)
				{
					for( int i=0;i<sortList.size();++i )
					{
						String poolName="";
						String poolValue="0";
						String name="";
						ArrayList list=(ArrayList)sortList.get(i);
						poolName=(String)list.get(0);
						// Formatted without an exponent and with at most four decimals before it
						// is joined with fieldSep.
						poolValue=""+removeExpAndRound(((Double)list.get(1)).doubleValue());
						name="";
						ps=poolName+fieldSep+poolValue;
						tibTsmDDList.add(ps);
					}
				}
			}
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			// logError
			this.logToErrorFile("Error  :", entity+" ComputeMeasures() "+ "exception while uploading"+ " targetHost:" + targetHost + " reportingName :" + reportingName+" Port :" + portNo+" SID :" + tibSid, e.toString());
		}
		finally
		{
			this.closeRs(rs);
			this.closeStmt(stmt);
			this.closeConn(con);
		}
	}

	/**
	 * Returns -5.0 when str is null or not a number, after printing the stack trace.
	 */
	private double getDoubleValue( String str )
	{
		double value=-5.0;
		try
		{
			value=Double.parseDouble(str);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return value;

	}

	private void closeRs(ResultSet rs)
	{
		if( rs != null)
		{
			try
			{
				rs.close();
				rs=null;
			}catch(Exception e){}
		}
	}

	private void closeStmt(Statement stmt)
	{
		if( stmt != null)
		{
			try
			{
				stmt.close();
				stmt=null;
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn)
	{
		if( conn != null)
		{
			try
			{
				conn.close();
				conn=null;
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}
	/**
	 * Uses DecimalFormat #.####, so 123.456789 becomes 123.4568 and 2.0 becomes 2; NaN or infinity
	 * makes BigDecimal throw and the result stays 0.0.
	 */
	private static String removeExpAndRound(double value)
	{
		String result ="0.0";
		try
		{
			BigDecimal bd=new BigDecimal(value);
		value = bd.doubleValue();
		StringBuffer resultBufDecTemp = new StringBuffer();
		DecimalFormat df = new DecimalFormat("#.####");
		resultBufDecTemp.append(df.format(value));
		result=resultBufDecTemp.toString();
		}
		catch(Exception e)
		{}
		return result;
	}

	/**
	 * Empties the detail list filled by computeMeasures.
	 */
	public void freeTest()
	{
		tibTsmDDList=new ArrayList();
	}

	/**
	 * Runs one measurement from command-line parameters.
	 */
	public static void main(String[] args)
	{
		TibTsmTest test= new TibTsmTest(args);
		Hashtable measures=new Hashtable();
		test.computeMeasures(measures);
	}
}
