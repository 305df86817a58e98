/*
 * Collects per-chunk Informix statistics by joining syschunks with syschkio and reports eight
 * values for each chunk, keyed by the chunk file's base name. Size, free space, usage percent and
 * a status code come from the current row. The four I/O rates come from the counters that the
 * previous map saved on the last run, divided by timeSinceLastTest. A chunk seen for the first
 * time gets -1 for every rate. The helper's connection, statement and result set are released in
 * the finally block once a connection exists.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used for Informix chunks measures collection
 * 
 *entity - chunk file name
 *Connection parameters
 *instance=<instance name>
 *user=<user name>
 *password=<password>
 *dblocale (defaults to none)
 *clientlocale (defaults to none)
 *
 *The measures are 
 *
 *chunk size
 *chunk free size
 *chunk usage in %
 *chunk status
 *read rate
 *write rate
 *page read rate
 *page write rate
 *
 *setMeasureCount: 8
 *
 */
public class IfxChunkTest extends GenericTest
{
	// attrs
	private String instance;
	private String user;
	private String pwd="";
	public String dblocale;
	public String clientlocale = "none";
	/**
	 * Maps a chunk's short file name to the raw reads, writes, pages read and pages written from
	 * the last run; it lives across computeMeasures calls so differences can be taken.
	 */
	private Hashtable previous = new Hashtable();

    // measure count
    private static final int i_measureCount = 8;
    
    /*******************************************************************************
    * Constructor. Reads the connection parameters from the given params.
    *
    * @param params test parameters
    *******************************************************************************/
    public IfxChunkTest(String[] params) 
    {
		super(params);
		// Every chunk's list gets exactly i_measureCount (8) entries: four from the row, then four
		// rates or -1 placeholders.
		setMeasureCount(i_measureCount);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale = getValueForParam("dblocale");
		clientlocale = getValueForParam("clientlocale");
		// Missing locale parameters become the literal "none" rather than staying null before they
		// reach InformixDbHelper.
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
		String sql_status_stmt = "select chksize,nfree,is_offline,is_recovering,is_inconsistent,fname,reads,writes,pagesread,pageswritten from syschunks A,syschkio B where A.chknum=B.chunknum";

    		
    	Statement stmt = null;
	ResultSet rs = null;

	InformixDbHelper dbhelper = new InformixDbHelper(targetHost,
			portNo,
			instance, user, pwd,
			dblocale, clientlocale);
	Connection con = dbhelper.getConnection();
	
	// Without a connection the run adds no measures and previous is untouched, so the next
	// successful run rates against the older counters.
	if(con == null) {
		logToErrorFile("ERROR",entity,  "Connection Null for this targetHost " + targetHost 
		+" reportingName :" + reportingName + " Port number " + portNo);
		
		System.out.println("Informix database connection is null");
		return;
	}
	    	
	try {
		// Statement creation is caught on its own so it gets its own log message; the early return
		// still passes through the outer finally.
		try {
			stmt = con.createStatement();
		} catch (Exception e) {
			logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
			e.printStackTrace();
			dbhelper.closeConn(con);
			return;
		}

	rs = stmt.executeQuery(sql_status_stmt);

		
	while(rs.next())	{
		String info=rs.getString("fname").trim();
		System.out.println("info="+info);
		
		// short chunk file name, without the directory part
		String info1=null;
		// Example: for "/ifx/data/rootchunk" the last '/' is at 9, so info1 is "rootchunk"; with
		// neither '/' nor '\' lastIndexOf gives -1 and substring(0) keeps the whole name.
		int dll=info.lastIndexOf("/");
		int dAg=-1;
		if(dll>=0)
		{
			info1= new String(info.substring(dll+1));
		}
		else {
			dAg=info.lastIndexOf("\\");
			info1= new String(info.substring(dAg+1));
		}
			
		System.out.println("short info="+info1);
		double chunksize=rs.getDouble("chksize");
		double nfree=rs.getDouble("nfree");
		
		int is_offline =rs.getInt("is_offline");
		int is_recovering=rs.getInt("is_recovering");
		int is_inconsistent= rs.getInt("is_inconsistent");
	
		double reads=rs.getDouble("reads");
		double writes=rs.getDouble("writes");	
		double pr=rs.getDouble("pagesread");
		double pw=rs.getDouble("pageswritten");
		// 1 = recovering, 2 = offline, 3 = inconsistent, 0 = ok
		int status=-1;
		// Flags are tested in this order, so a chunk both recovering and offline reports 1; only a
		// value of exactly 1 counts as set.
		if(is_recovering==1)
		{
			status=1;
		}
		else if(is_offline==1)
		{
			status=2;
		}
		else if(is_inconsistent==1)
		{
			status=3;
		}
		else
			status=0;
	
		ArrayList aLInfo=new ArrayList(i_measureCount);
		aLInfo.add(new Double(chunksize));
		aLInfo.add(new Double(nfree));
		double usage=0;
		// Example: chksize 1000 and nfree 250 give 100*750/1000 = 75; a size of 0 or less keeps
		// usage at 0 and avoids dividing by zero.
		if(chunksize>0)
			usage=100*(chunksize-nfree)/(chunksize);
		aLInfo.add(new Double(usage));
		aLInfo.add(new Double(status));

		ArrayList al1=(ArrayList) previous.get(info1);
		System.out.println("previous arraylist="+al1);
		if(al1==null)
		{
			System.out.println("first time");
			for(int i=4;i< i_measureCount; ++i)
			{
				aLInfo.add(new Double(-1));
			}
		}
		else
		{
			// Positions 0 to 3 follow the order written into past below: reads, writes, pages
			// read, pages written.
			double preads=((Double)al1.get(0)).doubleValue();
			double pwrites=((Double)al1.get(1)).doubleValue();						
			double ppr=((Double)al1.get(2)).doubleValue();
			double ppw=((Double)al1.get(3)).doubleValue();
			double readrate=-1;
			double writerate=-1;
			double prr=-1;
			double pwr=-1;
			// With timeSinceLastTest at 0 or less all four rates stay -1. Example: reads 1500 now
			// and 1200 before over 60 gives 5; a negative difference, as after a counter reset, is
			// reported as -1.
			if(timeSinceLastTest>0)
			{
					readrate=(reads-preads)/timeSinceLastTest;
					writerate=(writes-pwrites)/timeSinceLastTest;	
					prr=(pr-ppr)/timeSinceLastTest;
					pwr=(pw-ppw)/timeSinceLastTest;
				
				if(readrate<0) readrate=-1;
				if(writerate<0) writerate=-1;
				if(prr<0) prr=-1;
				if(pwr<0) pwr=-1;
			}
			aLInfo.add(new Double(readrate));
			aLInfo.add(new Double(writerate));
			aLInfo.add(new Double(prr));
			aLInfo.add(new Double(pwr));				
		}
	
		ArrayList past=new ArrayList(4);
		past.add(new Double(reads));
		past.add(new Double(writes));					
		past.add(new Double(pr));
		past.add(new Double(pw));
				

		// Raw counters, not rates, are stored so the next run can take differences.
		previous.put(info1,past);	

		System.out.println("before adding measures="+info1);
		// A blank short name, as for a path ending in '/', is not reported, though its counters
		// were already stored above.
		if(info1!=null && info1.trim().length()>0)
		{

			addNewMeasure(info1, aLInfo);
		}
		System.out.println("after adding measures="+info1);
	}

	} catch (Exception e) {
		// A failure mid-loop ends the run; rows processed before it have already been passed to
		// addNewMeasure.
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
