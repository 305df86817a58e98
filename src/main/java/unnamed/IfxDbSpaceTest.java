/*
 * Collects per-dbspace Informix statistics with two queries on one statement. The first sums chunk
 * size and free space for each non-mirrored dbspace into measureHash under "dbsnum:name". The
 * second sums pages read and written per dbsnum: raw counters go to pagesHash1, and rates against
 * the previous run's counters go to pagesHash. Each measureHash key is then split, the two rates
 * for its dbsnum are appended, and six values are reported under the dbspace name. previous
 * becomes a copy of pagesHash1 after the second query, so the next run's rates use this run's
 * counters.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used for Informix Dbspace measures collection
 * 
 *entity - dbspace name
 *Connection parameters
 *instance=<instance name>
 *user=<user name>
 *password=<password>
 *dblocale=<dblocale>
 *clientlocale=<clientlocale>
 *
 *The measures are 
 *
 *dbspace size
 *dbspace free size
 *dbspace used in %
 *number of chunks in this dbspace
 *page read rate
 *page write rate
 *
 *setMeasureCount: 6
 *
 */
public class IfxDbSpaceTest extends GenericTest
{
	// attrs
	public String instance;
	public String user;
	public String pwd="";
	public String dblocale;
	public String clientlocale = "none";
	/**
	 * Maps a dbsnum string from the second query to the raw pages read and pages written seen on
	 * the last run.
	 */
	private Hashtable previous = new Hashtable();

    // measure count
    private static final int i_measureCount = 6;
    
    /*******************************************************************************
    * Constructor. Reads the connection parameters from the given params.
    *
    * @param params test parameters
    *******************************************************************************/
    public IfxDbSpaceTest(String[] params) 
    {
		super(params);
		// Six values per dbspace: size, free, usage and chunk count from the first query, then the
		// page read and write rates.
		setMeasureCount(i_measureCount);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale = getValueForParam("dblocale");
		clientlocale = getValueForParam("clientlocale");
		if(dblocale == null)
			dblocale = "none";
		if(clientlocale == null)
			clientlocale = "none";
	}

    
    /*******************************************************************************
     * Computes measures and add them
     *******************************************************************************/
    @Override
    public void computeMeasures(Hashtable runParamHash)
    {
		// the query computes the stats
		String sql_status_stmt ="select a.name,sum(b.chksize) chksize, sum(b.nfree)  nfree,count(*) num_chunks,a.dbsnum from sysdbspaces a ,syschunks b where a.dbsnum = b.dbsnum and a.is_mirrored=0 group by a.dbsnum,a.name";

		// Grouped only by dbsnum, so these rows are matched to the first query's rows through the
		// dbsnum part of the key, not by name.
		String sql_status1 ="select a.dbsnum,sum(b.pagesread) pagesread,sum(b.pageswritten) pageswritten from syschunks a,syschkio b where a.chknum=b.chunknum group by a.dbsnum";
    	
    	Statement stmt = null;
		ResultSet rs = null;

		InformixDbHelper dbhelper = new InformixDbHelper(targetHost,
				portNo,
				instance, user, pwd,
				dblocale, clientlocale);
		System.out.println("IfxDbSpaceTest before getting connection"+ " targetHost:" + targetHost
				+ " currentTime:" + new Date());
		Connection con = dbhelper.getConnection();
		// measureHash maps "dbsnum:name" to the four size values of this run.
		Hashtable measureHash = new Hashtable();
		// pagesHash maps dbsnum to the two rates (or -1) computed in this run.
		Hashtable pagesHash = new Hashtable();
		// pagesHash1 maps dbsnum to this run's raw counters and becomes the next baseline.
		Hashtable pagesHash1 = new Hashtable();
		// Without a connection no measures are added and previous keeps its older counters.
		if(con == null) {
			logToErrorFile("ERROR",entity,  "Connection Null for this targetHost " + targetHost 
			+" reportingName :" + reportingName + " Port number " + portNo);
			System.out.println("Informix database connection is null for targetHost:" + targetHost
					+ " currentTime:" + new Date());
			return;
		}
		System.out.println("IfxDbSpaceTest after getting connection"+ " targetHost:" + targetHost
				+ " currentTime:" + new Date());
	    	
		try {
			try {
				System.out.println("IfxDbSpaceTest before creating statement"+ " targetHost:" + targetHost
						+ " currentTime:" + new Date());
				stmt = con.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				e.printStackTrace();
				dbhelper.closeConn(con);
				return;
			}

		System.out.println("IfxDbSpaceTest after creating statement"+ " targetHost:" + targetHost
					+ " currentTime:" + new Date());

		System.out.println("IfxDbSpaceTest before executing query"+ " targetHost:" + targetHost
				+ " currentTime:" + new Date());
		rs = stmt.executeQuery(sql_status_stmt);
		System.out.println("IfxDbSpaceTest after executing query"+ " targetHost:" + targetHost
				+ " currentTime:" + new Date());
		while(rs.next())	{
		    // Trimmed because the name becomes the measure name after the key is split.
		    String info=rs.getString(1).trim();
			double chunksize=rs.getDouble(2);
			double nfree=rs.getDouble(3);
			double chunkcount=rs.getDouble(4);
			// Read as a string so it matches the string keys that the second query stores in
			// pagesHash.
			String dbsNum=rs.getString(5);

			// key is "<dbsnum>:<dbspace name>"
			String key=dbsNum+":"+info;
			
			// Holds size, free, usage and chunk count in that order; the two rates are appended
			// later, making six entries.
			ArrayList aLInfo=new ArrayList();
			aLInfo.add(new Double(chunksize));
			aLInfo.add(new Double(nfree));
			double usage=0;
			// Sizes are summed over the dbspace's chunks. Example: two chunks of 500 with 100 and
			// 300 free give 100*(1000-400)/1000 = 60.
			if(chunksize>0)
				usage=100*(chunksize-nfree)/(chunksize);
			aLInfo.add(new Double(usage));
			aLInfo.add(new Double(chunkcount));
			measureHash.put(key,aLInfo);
			System.out.println("IfxDbSpaceTest measureHash:"+measureHash);
					

		}
		// Closed before the same statement runs the second query; rs is nulled so the finally
		// block does not handle the old result set again.
		dbhelper.closeRs(rs);
		rs = null;
		
		System.out.println("IfxDbSpaceTest before executing query2"+ " targetHost:" + targetHost
				+ " currentTime:" + new Date());
		rs = stmt.executeQuery(sql_status1);
		System.out.println("IfxDbSpaceTest after executing query2"+ " targetHost:" + targetHost
				+ " currentTime:" + new Date());
		while(rs.next())	{
		    String info=rs.getString(1);
			double pr=rs.getDouble(2);	
			double pw=rs.getDouble(3);
		
			ArrayList al1=new ArrayList();
			al1.add(new Double(pr));
			al1.add(new Double(pw));
			// Raw counters are kept for every dbspace, first sighting or not, so the next run has
			// a baseline.
			pagesHash1.put(info,al1);

			System.out.println("IfxDbSpaceTest current hash:"+pagesHash1);
			al1=(ArrayList) previous.get(info);
			// First sighting of this dbsnum: both rates are -1 and the rate arithmetic is skipped.
			if(al1==null)
			{
				double ppr=-1;
				double ppw=-1;
				ArrayList al2=new ArrayList();
				al2.add(new Double(ppr));
				al2.add(new Double(ppw));

				pagesHash.put(info,al2);
				continue;
			}
			// Index 0 holds pages read and index 1 pages written from the previous run.
			double ppr=((Double)al1.get(Integer.valueOf("0").intValue())).doubleValue();
			double ppw=((Double)al1.get(Integer.valueOf("1").intValue())).doubleValue();

			double prr=-1;
			double pwr=-1;
			// Example: 8000 pages read now and 6000 before over 100 gives 20; a drop, as after a
			// counter reset, gives -1, and a non-positive interval leaves both at -1.
			if(timeSinceLastTest>0)
			{
				prr=(pr-ppr)/timeSinceLastTest;
				pwr=(pw-ppw)/timeSinceLastTest;
			
				
				if(prr<0) prr=-1;
				if(pwr<0) pwr=-1;	
				
			}
			ArrayList al=new ArrayList();
			al.add(new Double(prr));
			al.add(new Double(pwr));

			pagesHash.put(info,al);

			System.out.println("IfxDbSpaceTest pages hashtable:"+pagesHash);

		}
		// A copy of this run's counters becomes the baseline, so dbspaces missing from this run
		// drop out of previous.
		previous=(Hashtable)pagesHash1.clone();

		Enumeration e=measureHash.keys();
		while(e.hasMoreElements())
		{
			String info=(String)e.nextElement();
			
			System.out.println("IfxDbSpaceTest info:"+info);
			// Example: "3:datadbs" splits at the first ':' (index 1) into dbsnum "3" for the rate
			// lookup and name "datadbs" for the measure.
			int l=info.indexOf(":");
			String key1=info.substring(l+1,info.length());
			String key=info.substring(0,l);

			ArrayList al3=(ArrayList)measureHash.get(info);
			ArrayList al4=(ArrayList)pagesHash.get(key);
			if(al3!=null)
		       {
			       // No rate entry for this dbsnum, for example when the second query returned no
			       // row for it, gives -5 for both rates. This is distinct from the -1 used for a
			       // first sighting or a negative rate.
			       if(al4==null)
				{
					al3.add(new Double(-5));
					al3.add(new Double(-5));
				}
			else
				{
					double ppr=((Double)al4.get(Integer.valueOf("0").intValue())).doubleValue();
					double ppw=((Double)al4.get(Integer.valueOf("1").intValue())).doubleValue();
					al3.add(new Double(ppr));
					al3.add(new Double(ppw));
				}
			}
			else
			{
				al3=new ArrayList();
				al3.add(new Double(-5));
				al3.add(new Double(-5));
				al3.add(new Double(-5));
				al3.add(new Double(-5));
				al3.add(new Double(-5));
				al3.add(new Double(-5));
			}

			System.out.println("IfxDbSpaceTest info:"+key1+" measure:"+al3);
			// Reported under the dbspace name without its dbsnum prefix.
			addNewMeasure(key1,al3);

		}
		dbhelper.closeRs(rs);
		dbhelper.closeStmt(stmt);
		dbhelper.closeConn(con);
		
		} catch (Exception e) {
			// Measures are added only after both queries finish, so a failure in either query adds
			// none. previous keeps its older baseline because it is replaced only after the second
			// loop.
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());
			e.printStackTrace();
		} finally {
			dbhelper.closeRs(rs);
			dbhelper.closeStmt(stmt);
			dbhelper.closeConn(con);

		}
			      	
    }
}
