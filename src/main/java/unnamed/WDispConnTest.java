/*
 * Runs wdispmon with ICMGetConnectionList for the configured profile and parses its
 * comma-separated output, whose third line is the column heading and whose later lines are
 * connections. Columns are located by heading name, each row's age is derived from its
 * connection_time, and rows are grouped by protocol in connectionHash. For every protocol seen,
 * one measure carries the connection count and the oldest connection's age in minutes, and ddHash
 * gets up to three of the longest-running connections as fieldSep-joined rows. Listed protocols
 * with no connections are reported as 0 and 0, and a missing or unusable result as -5 and -5.
 */
package unnamed;

import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is used to collect the Web Dispatcher Connection information
 */

public class WDispConnTest extends GenericTest{

	private String sapHomeDir="";
	private String profilePath="";
	private String sys_OS = "";
	private long timeOut = 60;
	private EgUtilities util ;
	/**
	 * Shared by all instances and filled once from the agent's diagnosis separator; it joins the
	 * columns of each diagnosis row.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static String syncLock =  new String("x");
	public Hashtable ddHash=new Hashtable();
	/**
	 * Protocols reported with 0 and 0 when the output lists no connection for them.
	 */
	ArrayList protocolList = new ArrayList();
        /**
         * Two -5 values, sent as the measure when the command gives no usable output.
         */
        public static final ArrayList dummyMeasList = new ArrayList();
        static {
              dummyMeasList.add ( new Double ( -5 ) );
              dummyMeasList.add ( new Double ( -5 ) );
        }

	/**
	 * @param	params, test specific parameters
	 */
	public WDispConnTest (String[] params)
	{
		super(params);
		String cmd = "";
		sapHomeDir = getValueForParam ("web_dispatcher_dir");
		profilePath =getValueForParam ("profile_file");
		String timeout = getValueForParam ("timeout(seconds)");
		util = EgUtilities.createInstance();		
		try 
                {
			// A missing or non-numeric timeout falls back to 60.
			timeOut = Long.parseLong ( timeout );
		} 
                catch(Exception e) 
                {
			timeOut = 60;
		}
		sys_OS = System.getProperty("os.name").toUpperCase();

		// Same command building as the configuration test: for example, C:/sap/wd on Windows with
		// profile wd.pfl becomes C:\sap\wd\wdispmon pf=wd.pfl -function ICMGetConnectionList.
		if (sapHomeDir  != null && ! sapHomeDir.equalsIgnoreCase ("NULL") &&
		    ! sapHomeDir.equalsIgnoreCase ( "none" ) && sapHomeDir.trim().length() > 0)
                {
			if (sys_OS.trim().startsWith ("WIN") )
                        {
				sapHomeDir = sapHomeDir.replace('/','\\');
				if (! sapHomeDir.endsWith ("\\") )
                                {
                                     sapHomeDir += "\\";
                                }
				sapHomeDir = sapHomeDir+"wdispmon pf="+profilePath+" -function ICMGetConnectionList";

			}
                        else
                        {
				sapHomeDir = sapHomeDir.replace('\\','/');
				if ( ! sapHomeDir.endsWith ("/"))
                                {
                                     sapHomeDir += "/";
                                }
				sapHomeDir = sapHomeDir+"wdispmon pf="+profilePath+" -function ICMGetConnectionList";
			}
		}
		// Checked once without the lock so later constructors skip locking, and again inside it so
		// two constructors racing on first use load the separator only once.
		if (fieldSep.length() == 0)
                {
			synchronized ( syncLock )
                        {
				if ( fieldSep.length() == 0 )
                                {
					EgTesterInfo egInfo = new EgTesterInfo ( "agent" );
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}

		// Missing protocols are reported in this list order.
		protocolList.add("HTTP");
		protocolList.add("HTTPS");	
		protocolList.add("SMTP");
		protocolList.add("ROUTER");
		protocolList.add("P4");
		protocolList.add("P4SEC");
		protocolList.add("IIOP");
		protocolList.add("IIOPSEC");
		protocolList.add("TELNET");
		setMeasureCount(measureCount);
	}

	public void computeMeasures ( Hashtable params ) 
        {
		// Rebuilt on every run; holds this run's connections grouped by protocol.
		Hashtable connectionHash = new Hashtable();
		ddHash = new Hashtable();
		try 
                {
			ArrayList mainVec = util.getExecOutputLines( sapHomeDir, timeOut,sapHomeDir);
			if ( mainVec != null && mainVec.size() == 2)
                        {
				ArrayList vecOutput  = (ArrayList) mainVec.get ( 0 );
				ArrayList vecError   = (ArrayList) mainVec.get ( 1 );
				// The heading sits at index 2, so at least three lines are needed; the first two
				// lines are not parsed.
				if ( vecOutput != null && vecOutput.size() > 2 ) 
                                {
					String tempHeader = (String) vecOutput.get ( 2 );
					// Heading positions are 1-based in token order: for conid,protocol,role they
					// are 1, 2 and 3. A column whose heading is absent keeps -5, which never
					// equals a token position.
					StringTokenizer headingToken = new StringTokenizer (tempHeader,",");	
					// Every data row must have exactly this many tokens to be parsed.
					int headingCount = headingToken.countTokens ();

					int i = 0;
					int conidTokenCount 		=  -5;
					int protocolTokenCount 		=  -5;
					int rollTokenCount 		= -5;
					int requestTypeTokenCount 	= -5;
					int peerAddressTokenCount 	= -5;
					int peerPortTokenCount 		= -5;
					int localAddressTokenCount 	= -5;
					int localPortTokenCount 	= -5;
					int procTimeOutTokenCount 	= -5;
					int keepAliveTokenCount 	= -5;
					int connectionTimeTokenCount 	= -5;
					int nihdlTokenCount 		= -5;
 					
					while ( headingToken.hasMoreElements () )
		   			{
                          	 	i++;
                          	 	// Trimmed and upper-cased, then compared ignoring case, so spacing
                          	 	// and case in the heading do not matter.
                          	 	String tokenHeadingName = headingToken.nextToken().trim().toUpperCase();
                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "conid" ))
                                	{
                                 		conidTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "protocol" ))
                          	 	{
                                 		protocolTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "role" ))
                          	 	{
                                 		rollTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "requesttype" ))
                          	 	{
                                 		requestTypeTokenCount = i;
                          	 	}

                           	 	if ( tokenHeadingName.equalsIgnoreCase ( "peer_port" ))
                          	 	{
                                 		peerPortTokenCount  = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "peer_address" ))
                          	 	{
                                 		peerAddressTokenCount  = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "local_port" ))
                          	 	{
                                 		localPortTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "local_address" ))
                          	 	{
                                 		localAddressTokenCount = i;
                          	 	}

                           	 	if ( tokenHeadingName.equalsIgnoreCase ( "proc_timeout" ))
                          	 	{
                                 		procTimeOutTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "keepalive_timeout" ))
                          	 	{
                                 		keepAliveTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "connection_time" ))
                          	 	{
                                 		connectionTimeTokenCount = i;
                          	 	}

                          	 	if ( tokenHeadingName.equalsIgnoreCase ( "nihdl" ))
                          	 	{
                                 		nihdlTokenCount = i;
                          	 	}
                   		}	

					// Connection rows start at index 3, right after the heading.
					for ( int j = 3; j < vecOutput.size(); j++) 
                                	{

						long diffTimeInMili = 0;

						String protocol = "";
						String conid  = "";
						String role   = "";
						String requestType  = "";
						String peerAddress  = "";
						String peerPort     = "";
						String localAddress = "";
						String localPort    = "";
						String procTimeOut  = "";
						String keepAliveTimeOut = "";
						String connectionTime = "";
						String nihdl = "";

						String temp = (String) vecOutput.get ( j );
						StringTokenizer tempToken = new StringTokenizer (temp,",");

						int tokenCount = tempToken.countTokens ();

						int eachTokenNo = 0;
						// StringTokenizer skips empty fields between commas, so a row with an
						// empty column yields fewer tokens than the heading; such rows are logged
						// and skipped because positions would no longer line up.
						if ( tokenCount == headingCount) 
                                        	{

                                			while (tempToken.hasMoreElements () ) 
                                                	{
					                	eachTokenNo++;

                          		 			// Every branch, including the last one, consumes
                          		 			// exactly one token, so eachTokenNo stays in step with
                          		 			// the column position.
                          		 			if ( conidTokenCount == eachTokenNo ) 
		   	 			        	{
                                         		        	conid = tempToken.nextToken ().trim();
								}
								else if ( protocolTokenCount == eachTokenNo )  
								{
									protocol = tempToken.nextToken ().trim();
								}
   		          		 			else if ( rollTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	role = tempToken.nextToken ().trim();
								}
   		          		 			else if ( requestTypeTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	requestType = tempToken.nextToken ().trim();
								}
   		          		 			else if ( peerAddressTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	peerAddress = tempToken.nextToken ().trim();
								}
   		          		 			else if ( peerPortTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	peerPort = tempToken.nextToken ().trim();
								}
   		          		 			else if ( localAddressTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	localAddress = tempToken.nextToken ().trim();
       								}
   		          		 			else if ( localPortTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	localPort = tempToken.nextToken ().trim();
                                                        	}
   		          		 			else if ( procTimeOutTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	procTimeOut = tempToken.nextToken ().trim();
                                                        	}
   		          		 			else if ( keepAliveTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	keepAliveTimeOut = tempToken.nextToken ().trim();
                                                        	}
   		          		 			else if ( connectionTimeTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	connectionTime = tempToken.nextToken ().trim();
       								}
   		          		 			else if ( nihdlTokenCount == eachTokenNo ) 
		   	 					{
                                         		        	nihdl = tempToken.nextToken ().trim();
       								}
                                         			else 
                                                                {
							        	String tokenValue = tempToken.nextToken ().trim();
		                              			}
	                        			}
                                                	if( protocol != null )
                                                	{
	                                                	// Age of the connection: now minus connection_time
	                                                	// read as yyyy MM dd HH:mm:ss, or 0 when that text
	                                                	// does not parse.
	                                                	diffTimeInMili  = timeStampToMillsecond( connectionTime );
	                                                	String sDiffTimeInMili  = "";
	                                                	sDiffTimeInMili = Long.toString(diffTimeInMili);
						        	// All columns but protocol, joined by fieldSep; protocol is
						        	// the grouping key instead.
						        	String connectionKey = conid+fieldSep+role+fieldSep+requestType+fieldSep+peerAddress+fieldSep+peerPort+fieldSep+localAddress+fieldSep+localPort+fieldSep+procTimeOut+fieldSep+keepAliveTimeOut+fieldSep+connectionTime+fieldSep+nihdl;
        	                                        	// connectionHash maps a protocol to a list of
        	                                        	// two-element lists: the age in milliseconds as
        	                                        	// text, then the connection key.
        	                                        	ArrayList connectionVec = (ArrayList) connectionHash.get ( protocol );
                	                                	if( connectionVec == null )
                                                        	{
                                                                	ArrayList arrTempVec = new ArrayList();
                                                                	ArrayList connKeyVec = new ArrayList();

                                                                	// Age first and key second, the same layout for new
                                                                	// and existing protocols, which the reading loop
                                                                	// below relies on.
                                                                	arrTempVec.add( sDiffTimeInMili  );
                                                                	arrTempVec.add( connectionKey );

                                                                	connKeyVec.add( arrTempVec );
                                                                	connectionHash.put ( protocol, connKeyVec );
					        		}
                			                	else
                                     		        	{
									ArrayList arrTempVec = new ArrayList();
                                                                	arrTempVec.add( sDiffTimeInMili );
                                                                	arrTempVec.add( connectionKey );

                                                                	connectionVec.add( arrTempVec );
                                                                	connectionHash.put( protocol , connectionVec );
					                	}
                                                	}
						}
                                        	else
                                        	{
                                                	String userInfo ="ICMConnectionListTest";
       					        	logToErrorFile ( "Error" , userInfo ,"Column Heading token count and outline token count got difference curCountToken "+ tokenCount +" headingCount:"+headingCount+" targetHost :"+targetHost);
		        			}
					}

                                	if ( connectionHash != null && connectionHash.size() > 0  )
                                	{        
                                         	// Walks every protocol that has at least one
                                         	// connection and records it in availableProtocol for
                                         	// the zero-fill below.
                                         	Enumeration keys = connectionHash.keys();
                                         	ArrayList availableProtocol = new ArrayList ();
		        	         	while(keys.hasMoreElements())
			                 	{
				                	String key = (String)keys.nextElement();
                                                	availableProtocol .add ( key );

				                	ArrayList srcArr = (ArrayList) connectionHash.get ( key );
                                                	// The first entry of the sorted list is treated as
                                                	// the longest-running connection.
                                                	srcArr = sortMethod( srcArr );	

                                                	// up to three longest running connections per protocol go to the detailed diagnosis
                                                	ArrayList arrSDTmp = new ArrayList();
                                                	int srcArrSize = srcArr.size();
                                                	for( int i1 = 0; i1 < srcArrSize; i1++ )
				                	{
                                                        	ArrayList arrSrcTemp1 = new ArrayList();
					                	arrSrcTemp1 = (ArrayList)srcArr.get(i1);
                                                        	String  sMili = (String)arrSrcTemp1.get(0) ;	
                                                        	String  keyConn = (String)arrSrcTemp1.get(1) ;	
                                                        	double tempMili =Double.parseDouble(sMili);	
                                                        	// Milliseconds to minutes: 150000 ms gives 2.5.
                                                        	double miliInmin = tempMili/60000;	
                                                        	String sMiliInmin = Double.toString( miliInmin );

                                                        	if (debug) System.out.println("Long run in Millis >> "+tempMili);

                                                        	// The first entry produces the protocol's measure:
                                                        	// connection count, then the oldest age in minutes;
                                                        	// five HTTP rows with the oldest at 150000 ms give
                                                        	// 5.0 and 2.5.
                                                        	if( i1 == 0)
                                                        	{
                                                                	ArrayList sdThreadMeas = new ArrayList();
							        	sdThreadMeas.add (new Double (srcArrSize));
									sdThreadMeas.add (new Double (miliInmin));
                                                                	addNewMeasure( key ,sdThreadMeas );
                                                        	}
                                                        	if( i1 == 3)
                                                        	{
                                                                	break;
                                                        	}
                                                        	// Each diagnosis row is the connection key with the
                                                        	// age in minutes appended as its last column.
                                                        	keyConn = keyConn+fieldSep+sMiliInmin;
                                                        	arrSDTmp.add( keyConn );
                                                        	// The same list is stored again on each pass, so the
                                                        	// map ends up holding every row added before the
                                                        	// break.
                                                        	ddHash.put( key , arrSDTmp);
 				                	}
		                 		}

				 		// Protocols from protocolList with no row get 0 and 0; protocols seen in
				 		// the output but absent from the list were already reported above.
				 		ArrayList protocolMeas = new ArrayList ();
                                 		for( int j = 0; j < protocolList.size(); j++)
                                 		{
                                          		protocolMeas = new ArrayList();
                                          		protocolMeas.add( new Double( 0 ) );
                                          		protocolMeas.add ( new Double( 0 ) );

                                         		String protocolName = (String)protocolList.get(j) ;
                                         		if ( ! availableProtocol.contains ( protocolName ))
                                         		{
                                                 		addNewMeasure( protocolName , protocolMeas );
                                         		}
                                 		}
                 			}
                 			else
                 			{
                         			// No row was parsed, so every listed protocol is reported with
                         			// 0 and 0, all sharing one list.
                         			ArrayList protocolMeas = new ArrayList();
                         			protocolMeas.add ( new Double ( 0 ) );
                         			protocolMeas.add ( new Double ( 0 ) );

                         			for( int j = 0; j < protocolList.size(); j++)
                         			{
                                 			String protocolName = (String)protocolList.get(j) ;
                                 			addNewMeasure( protocolName , protocolMeas );
                         			}
                 			}
				}
                		else
                		{
                      			// A null output or fewer than three lines means there is no
                      			// heading to parse, so the run is logged and reported with the -5
                      			// measure.
                      			System.out.println("Error in WDispConnTest. No output. Errors = "+vecError+ " and output = "+vecOutput);
                      			logToErrorFile ( "ERROR" , entity, "Error in WDispConnTest. No output. Errors = "+vecError+ " and output = "+vecOutput);
                      			addNewMeasure ( dummyMeasList );
				}
	 		}
	 		else
	 		{
                		// The exec result did not have the expected output and error parts, so
                		// only the -5 measure is added.
                		addNewMeasure ( dummyMeasList );      	
	 		}
		}
		catch ( Exception e )
		{
			// Exceptions are only logged; no measure is added here.
			logToErrorFile ( "Error :","WDispConnTest " + "error occured in computeMeasure ", e.toString());
	        }
        }
	
	private long timeStampToMillsecond ( String strToFormate )
	{
		// A new formatter on each call; the text is read in the JVM's default time zone.
		SimpleDateFormat dfDateTime = new SimpleDateFormat ( "yyyy MM dd HH:mm:ss" );
		long diffTime = 0;
		try
		{
			long longTime = ( dfDateTime.parse (strToFormate)).getTime();
				
			// A connection_time later than now gives a negative age.
			diffTime =  System.currentTimeMillis ( ) - longTime ;
		} 
                catch ( Exception e ) 
                {
			// On a parse failure diffTime stays 0, so the connection counts with age 0.
			System.out.println ( reportingName + "    " + "Error  in timeStampToMillsecond()  :"+e.getMessage().toString() );
			logToErrorFile ( "Error  " , reportingName , "Error  in timeStampToMillsecond()  :"+e.getMessage().toString() );
		}
		return diffTime;
	}

	private ArrayList sortMethod ( ArrayList sortVec ) 
	{

		ArrayList retrnVec  = new ArrayList ( );
		// The caller relies on the returned list being ordered by age, longest first, since its
		// first entry is taken for the measure.
		EgSorter sort =  new EgSorter( sortVec , 2 );
		retrnVec = (ArrayList) sort .sort( 1, "Long" , "desc" );
		return retrnVec;
	}

	/**
	* Clears the detailed diagnosis data.
	*/
	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	 public static void main ( String[] args )
	 {
	  	WDispConnTest sdThTst = new WDispConnTest ( args ) ;
	  	// Runs one collection pass from the command line.
	  	sdThTst.computeMeasures ( new Hashtable() ) ;	
	 }
}
