/*
 * Counts database accounts other than SYS, SYSTEM, OUTLN and MGMT_VIEW whose default or temporary
 * tablespace is SYSTEM, and reports that count as its single measure. The constructor reads host,
 * port, SID, user and password from flag-style arguments. executeTest opens a connection, runs the
 * count query and stores the value under a key built from site, SID and the info separator. In
 * passive mode, a failed connection still completes the result sets and reports success.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class OraUserTsTest extends EgTest
{
	public String oraSid;
	public String userName;
	public String userPasswd;
	private String queryStmt;

	// Result Indexes for oracle generic parameters
	private int numOraUsrIndex =0;

	private String index;		// this variable stores index for the communication protocol format.
	private double defValue = -1.00;

	public static void main( String[] args )
	{
		(new OraUserTsTest( args )).executeTest();
	}

	public OraUserTsTest( String[] args )
	{
		super( args );

		//set the numOutputFields
		numOutputFields =1;

		// parse the arguments
		if ( ( args.length < 2 ) || ( !args[0].equalsIgnoreCase( "-host" ) ) )
		{
			// Arguments must start with -host followed by its value. Otherwise the process exits
			// with status -1.
			System.err.println( "Usage: OraUserTsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>" );
			System.exit( -1 );
		}

		// default values
		targetHost = new String( args[1] );
		// Port 1521 is used unless a -port flag is given.
		portNo = new String( "1521" );

		if ( args.length > 2 )
		{
			// Each recognised flag consumes the next argument, and unknown arguments are skipped.
			// A flag with no value after it prints the usage text and stops parsing.
			for( int i = 2;i < args.length;i++ )
			{
				if ( args[i].equalsIgnoreCase( "-port" ) )
				{
					i++;
					if ( i >= args.length )
					{
						System.err.println( "Usage: OraUserTsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>" );
						return;
					}
					portNo = new String( args[i] );
				}
				else if ( args[i].equalsIgnoreCase("-sid")|| args[i].equalsIgnoreCase("-info"))
				{
					// -sid and -info are synonyms. The value is also copied into the inherited sid
					// field.
					i++;
					if ( i >= args.length )
					{
						System.err.println( "Usage: OraUserTsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>" );
						return;
					}
					oraSid = new String( args[i] );
					sid = oraSid;
				}
				else if ( args[i].equalsIgnoreCase( "-user" ) )
				{
					i++;
					if ( i >= args.length )
					{
						System.err.println( "Usage: OraUserTsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>" );
						return;
					}
					userName = new String( args[i] );
				}
				else if ( args[i].equalsIgnoreCase( "-password" ) )
				{
					i++;
					if ( i >= args.length )
					{
						System.err.println( "Usage: OraUserTsTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>" );
						return;
					}
					userPasswd = new String( args[i] );
				}
			}
		}

		// In passive mode the default value becomes -5 instead of -1.
		if ( isPassive ) defValue = -5.0;
		queryStmt = "SELECT COUNT(*) FROM DBA_USERS WHERE USERNAME NOT IN ('SYS','SYSTEM','OUTLN','MGMT_VIEW') AND (DEFAULT_TABLESPACE='SYSTEM' OR TEMPORARY_TABLESPACE='SYSTEM')";
	}

	/**
	 * initTest must run first, because it sets the start time for this collection.
	 */
	@Override
	public boolean executeTest()
	{
		// set start time of test-collection.
		initTest();

		Connection sidConn = null;
		Object sidRs[] = new Object[1];

		try
		{
			// get connection.
			sidConn = ConnectionManager.getConnection( entity,targetHost, portNo, oraSid,userName,userPasswd,debug);

			// check connection
			if ( sidConn == null )
			{
				// In passive mode a missing connection still completes the result sets and counts
				// as success. In active mode it returns false.
				if ( isPassive )
				{
					updateAllResultSets();
					return true;
				}
				else
					return false;
			}
			else
			{
				Statement sidStmt = sidConn.createStatement();
				// Taking Data
				ResultSet temprs = sidStmt.executeQuery( queryStmt );
				// COUNT(*) yields one row, which is stored under the key site +
				// siteAndInfoSeparator + SID + infoFieldSeparator in result index 0.
				while( temprs.next() )
				{
					double sidValue = temprs.getDouble( 1 );
					index = new String( siteName + siteAndInfoSeparator + oraSid + configInfo.infoFieldSeparator );

					//fill all ResultSets.
					addValueToResultSet( index, numOraUsrIndex, sidValue);
				}
				temprs.close();
				sidStmt.close();
				sidConn.close();

				// set end time of test-collection.
				updateAllResultSets(true);
			}
			return true;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			// sidConn is null when getConnection itself threw, so this close is wrapped. The
			// finally block closes the connection again.
			try{
			sidConn.close();
			}catch(Exception e1){}

			// set end time of test-collection.
			updateAllResultSets();

			// The message names the target host.
			errorMsg = new String( "Exception while executing OrauserTsTest for target: " + targetHost );
			return false;
		}
		finally
		{
			if ( sidConn != null )
			{
				try
				{
					sidConn.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
	}
}
