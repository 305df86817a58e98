/*
 * Polls a device's real-server table over SNMP and reports three values for each real server: its
 * state, its new connections per unit of time and its data rate in MB per unit of time.
 * executeTest alternates between discovery runs and measurement runs. In a discovery run,
 * getAllLocalDirectors reads the identity columns into tables keyed by row index. In a measurement
 * run, the state and counter columns are read and compared with the values kept from the previous
 * run. hashCompare keeps the previous-value tables in step with the rows present, marking new rows
 * with -1 and removing the results of rows that disappear.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class LdRealServerTest extends EgSnmpTest
{
	// OIDS
	private String cldeRealIpAddress=".1.3.6.1.4.1.9.9.99.1.2.2.1.1";
	private String cldeRealPort=".1.3.6.1.4.1.9.9.99.1.2.2.1.2";
	private String cldeRealBindId=".1.3.6.1.4.1.9.9.99.1.2.2.1.3";
	private String cldeRealProtocol=".1.3.6.1.4.1.9.9.99.1.2.2.1.4";
	private String cldeRealState=".1.3.6.1.4.1.9.9.99.1.2.2.1.5";
	private String cldeRealTotalConnections=".1.3.6.1.4.1.9.9.99.1.2.2.1.6";
	private String cldeRealTotalBytes=".1.3.6.1.4.1.9.9.99.1.2.2.1.8";

	//COLUMNS
	private int stateIndex = 0;
	private int connRateIndex = 1;
	private int dataRateIndex = 2;

	// Conversion of bytes to  MB
	private double BtoMB = 1024*1024 ;
	// Rediscovery count to search the real servers
	private int reDiscoveryCount = 12;
	/**
	 * Counts calls since the last discovery; executeTest rediscovers once it wraps from 12 back to
	 * 0.
	 */
	private int reRun = 0;
	private Hashtable prevTotalConnections = new Hashtable();
	private Hashtable prevTotalBytes = new Hashtable();
	/**
	 * Maps each row index to its published result key, so the result can be removed when the row
	 * disappears.
	 */
	private Hashtable keyIndexMapping = new Hashtable();

	private Hashtable realIpAddress ;
	private Hashtable realPort ;
	private Hashtable realBindId ;
	private Hashtable realProtocol ;
	private Hashtable realState ;
	private Hashtable realTotalConnections;
	private Hashtable realTotalBytes ;


	public LdRealServerTest(String[] args)
	{
		super(args) ;
		// Three output columns: state, connection rate and data rate, at positions 0, 1 and 2.
		numOutputFields = 3 ;
		// Check inputs
	   	if (args.length < 2 || !args[0].equalsIgnoreCase("-host"))
	   	{
		   	System.err.println("Usage: LdRealServerTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
			System.exit(-1);
		}

		targetHost = new String(args[1]);

		// Options after -host come in name-value pairs. An option with no value prints usage and
		// ends parsing, leaving later options at their defaults.
		if (args.length > 2)
		{
			for (int i=2; i<args.length; i++)
			{
				if (args[i].equalsIgnoreCase("-snmpPort"))
				{
					if(++i >= args.length)
					{
						System.err.println("Usage:LdRealServerTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
						return ;
					}
					snmpPortNo = new String(args[i]) ;

				}
				else if (args[i].equalsIgnoreCase("-snmpCommunity"))
				{
					if(++i >= args.length)
					{
						System.err.println("Usage:LdRealServerTest -host <targetHost>  -snmpPort <snmpPort> -snmpCommunity <community>");
						return ;
					}
					community = new String(args[i]);

				}

			} // end of for
		} // end of if
	} // end of constructor






	public static void main(String args[])
	{
		LdRealServerTest cldeRealServer = new LdRealServerTest(args);
		cldeRealServer.executeTest();
		return ;
	}

	public boolean executeTest()
	{
		initTest();
		boolean status = false ;
		// Example cycle: a successful discovery sets reRun to 1. The next eleven calls measure
		// while it climbs to 12, and the last of them resets it to 0, so the call after that
		// rediscovers. A failed discovery leaves it at 0, so the next call tries again.
		if(reRun == 0) {
			if(getAllLocalDirectors())
				reRun = 1;
			updateAllResultSets();
			return true;
		}
		// With no rows discovered there is nothing to measure, so empty results are published and
		// discovery is forced on the next call.
		if (realIpAddress == null || realIpAddress.size() == 0 ) {
			updateAllResultSets();
			reRun = 0;
			return true;
		}
		reRun ++ ;
		if(reRun >=reDiscoveryCount)
			reRun = 0 ;

		findStates();
		findTotalConnections();
		findTotalBytes();
		int state = 0 ;
		long total = 0 ;
		long totalBytes = 0 ;
		double connRate = 0.0 ;
		double dataRat =  0.0 ;
		String hashKey = null ;
		Object obj = null;
		String temp = null;
		Enumeration keys = realIpAddress.keys() ;
		while(keys.hasMoreElements()) {
		// Rows missing any identity column or a state are skipped; the result key joins address,
		// port, bind id and protocol.
		obj = keys.nextElement();
		//real server key
		if(realPort.containsKey(obj) && realBindId.containsKey(obj) && realProtocol.containsKey(obj) && realState.containsKey(obj))
			hashKey = (String)realIpAddress.get(obj)+"_"+(String)realPort.get(obj) +"_"+ (String)realBindId.get(obj) +"_"+ (String)realProtocol.get(obj);
		else
			continue;

		//State
		temp = (String)realState.get(obj) ;
		// Rows without a state are skipped above; a missing counter or a non-numeric value
		// throws here.
		state = Integer.parseInt(temp) ;
		//total connections
		temp = (String)realTotalConnections.get(obj);
		total = (Long.parseLong(temp));
		//total bytes
		temp = (String)realTotalBytes.get(obj);
	    totalBytes = (Long.parseLong(temp));
		Long prevtotalConnections = (Long)prevTotalConnections.get(obj);
		Long prevTotalBytesL = (Long)prevTotalBytes.get(obj) ;
		// Example: 1000 connections before, 1600 now and a timeSinceLastTest of 300 give 2. The
		// byte difference is also divided by 1048576, so 314572800 bytes over 300 gives 1.
		if(timeSinceLastTest>0) {
			// Unboxing relies on findTotalConnections and findTotalBytes having run hashCompare,
			// which gives every counted row a previous entry.
			long prevConn = prevtotalConnections ;
			long prevBytes = prevTotalBytesL ;
			// -1 marks a row first seen this run, set by hashCompare, so no rate can be formed
			// yet.
			if(prevConn == -1){
				connRate = -1 ;
			}
			else {
				connRate = (double)(total- prevConn )/timeSinceLastTest ;
			}
			if( prevBytes == -1) {
				dataRat = -1 ;
			} else {
				dataRat = (double)(totalBytes-prevBytes)/(BtoMB *timeSinceLastTest) ;
			}
		} else {
			connRate	= -1 ;
			dataRat = -1 ;
		}
		// Add current numbers to hash as previous numbers for next time
		prevTotalConnections.put(obj, new Long(total)) ;
		prevTotalBytes.put(obj, new Long(totalBytes)) ;

		hashKey = siteName+siteAndInfoSeparator+infoFieldSeparator+hashKey ;
		// Remember the result key for this index so it can be removed later
		if(!keyIndexMapping.containsKey(obj))
			keyIndexMapping.put(obj , hashKey) ;
		addValueToResultSet(hashKey, stateIndex, state) ;
		addValueToResultSet(hashKey, connRateIndex, connRate) ;
		addValueToResultSet(hashKey, dataRateIndex, dataRat) ;
		} // end of while(keys has more elements )
		updateAllResultSets() ;
		status = true;



		return status ;

	}



	public boolean getAllLocalDirectors()
	{
	 boolean status = false	;
  //init
 	    realIpAddress = new Hashtable();
 		keyIndexMapping = new Hashtable() ;
		// Each walk fills a table from the lhs and rhs arrays left by runSnmpCmdForOid. If any
		// walk fails, the method returns false and reRun stays 0.
		if(runSnmpCmdForOid(cldeRealIpAddress)) {
			for (int i = 0; i < lhs.length; i++)
				realIpAddress.put(lhs[i], rhs[i]);
  	  	} else {
			return status ;
		}
		realPort = new Hashtable();
		if(runSnmpCmdForOid(cldeRealPort)) {
			for (int i = 0; i < lhs.length; i++)
				realPort.put(lhs[i], rhs[i]);
	  	}
		else {
			return status ;
		}
		realBindId = new Hashtable();
		if(runSnmpCmdForOid(cldeRealBindId)) {
		for (int i = 0; i < lhs.length; i++)
			realBindId.put(lhs[i], rhs[i]);
		}
		else {
		return status ;
		}
		realProtocol = new Hashtable();
		if(runSnmpCmdForOid(cldeRealProtocol)){
			for (int i = 0; i < lhs.length; i++)
				realProtocol.put(lhs[i], rhs[i]);
		} else {
			return status ;
		}
		status = true ;
		return status ;
	}  // end of getAllLocalDirectors()

	public void findStates() {

	  realState = new Hashtable();
	  if(runSnmpCmdForOid(cldeRealState)){
			for (int i = 0; i < lhs.length; i++)
				realState.put(lhs[i], rhs[i]);
		}
	}


	public void findTotalConnections() {
		realTotalConnections = new Hashtable();
		if(runSnmpCmdForOid(cldeRealTotalConnections)) {
			for(int i = 0; i < lhs.length; i++) {
				realTotalConnections.put(lhs[i], rhs[i]);
			}
		}

	   // Aligns the previous totals with the rows just read, before executeTest computes rates.
	   prevTotalConnections = hashCompare(prevTotalConnections, realTotalConnections) ;
	  return ;
	}

		public void findTotalBytes() {

		realTotalBytes = new Hashtable();
		if(runSnmpCmdForOid(cldeRealTotalBytes)) {
			for (int i = 0; i < lhs.length; i++)
				realTotalBytes.put(lhs[i], rhs[i]);

		} // end of collection





	  prevTotalBytes = hashCompare(prevTotalBytes ,realTotalBytes) ;
	return ;
	}

	public Hashtable hashCompare(Hashtable orignal, Hashtable newHash){
	Enumeration e = newHash.keys();

	while (e.hasMoreElements()) {
	  Object nextElement = e.nextElement();
	  if (!orignal.containsKey(nextElement))
	  {
			// A new row triggers a full rediscovery so that its identity columns are known this
			// run.
			getAllLocalDirectors();
			orignal.put(nextElement, new Long(-1)); // no previous value yet, so mark it with -1
	    }
	}

	e = orignal.keys();

	while (e.hasMoreElements()) {
		Object nextElement = e.nextElement();
		// Rows missing from the new walk lose both their baseline and their published result.
		if (!newHash.containsKey(nextElement)) // We cannot find those in orignal in new hashtable
		{
			  orignal.remove(nextElement);
				if(keyIndexMapping.containsKey(nextElement)) {
					String hashKey =  (String)keyIndexMapping.get(nextElement)   ;
					results.remove(hashKey) ;
				}

		 continue;
		}

   }
   return orignal;
 } // end of hashCompare
} // end of main class
