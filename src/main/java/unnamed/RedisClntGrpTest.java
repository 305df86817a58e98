/*
 * Collects numeric measures for each Redis client, grouped by client. computeMeasures calls
 * getClientListByGroup, which takes rows from getClientDetails. getClientDetails in turn reads the
 * CLIENT LIST reply through getclientList, over a Jedis connection obtained from getConnection.
 * Each non-replication client gets a measure list from finalMeasures, which is filled with parsed
 * numbers and registered with addNewMeasure under ip:name, or under ip:id when the client has no
 * name. The last fetched reply is kept in clientList and is returned again whenever no connection
 * is available.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import redis.clients.jedis.Jedis;

public class RedisClntGrpTest extends RedisBase
{    
	boolean uploadStatus 				= false;
	/**
	 * Maps a single client flag letter to a readable description.
	 */
	public static final Hashtable flagDiscriptionTable=new Hashtable(); 
	static 
	{	        
		flagDiscriptionTable.put("O",  "Slave in monitor mode");
		flagDiscriptionTable.put("S",  "Normal slave server");
		flagDiscriptionTable.put("M",  "Master");
		flagDiscriptionTable.put("x",  "MULTI/EXEC context");
		flagDiscriptionTable.put("b",  "Waiting in a blocking operation");
		flagDiscriptionTable.put("i",  "Waiting for a VM I/O");		
		flagDiscriptionTable.put("d",  "A watched keys has been modified - EXEC will fail");
		flagDiscriptionTable.put("c",  "Connection to be closed after writing entire reply");
		flagDiscriptionTable.put("u",  "Unblocked");
		flagDiscriptionTable.put("U",  "Connected via a Unix domain socket");
		flagDiscriptionTable.put("r",  "Readonly mode against a cluster node");
		flagDiscriptionTable.put("A",  "Connection to be closed ASAP");
		flagDiscriptionTable.put("N",  "No specific flag set");
	}

	/**
	 * Holds the last reply read by getclientList. It starts empty, so a run that never gets a
	 * connection yields no client rows.
	 */
	private String clientList = "";

	/**Constructor of this class
	 * 
	 * @param args
	 */
	public RedisClntGrpTest(String[] args)
	{
		super(args);

		try 
		{
			// Sets needAgentlessDD to true and registers the measure count with setMeasureCount.
			// An exception here is logged, and the object is still constructed.
			needAgentlessDD = true;
			logger.info(logPrefix + " Initializing RedisClientByGroupTest ..." );

			setMeasureCount(measureCount);
			logger.info(logPrefix + " RedisClientByGroupTest initialized successfully" );
		} 
		catch (Exception e) 
		{
			logger.error(logPrefix + " Exception while initializing RedisClientByGroupTest",e);				
		}
	}
	
	/**
	 * Ignores params and runs one collection pass between start and end log markers. Any exception
	 * from the pass is logged rather than thrown.
	 */
	@Override
	public void computeMeasures(Hashtable params)
	{
		try
		{
			logger.debug(logPrefix + testStart);
			getClientListByGroup();
		}
		catch(Exception exp)
		{
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method",exp);			
		}
		finally
		{
			logger.debug(logPrefix + testEnd);	
		}
	}

	/**
	 * Returns one list of field values per client line, with keys dropped and field order kept.
	 * Lines containing cmd=replconf are skipped, and so are tokens with no key before '='. Unlike
	 * RedisClientTest_DD, this version has no blocked filter, and its rows are not sorted.
	 */
	public ArrayList getClientDetails()
	{ 
		String clientList 			= getclientList();
		logger.debug("[RedisClientByGroupTest] [getClientDetails] The Client List is :  " + "\n" + clientList);

		StringTokenizer lineTokenizer 	= new StringTokenizer(clientList, "\n");
		ArrayList clientsDetails		= new ArrayList();

		//will execute lines times
		while (lineTokenizer.hasMoreTokens()) 
		{	
			String lineString = lineTokenizer.nextToken().trim();
			
			if(!lineString.contains("cmd=replconf")){//filter out slave replication clients
			
			//each individual tree token considered as name=value
			StringTokenizer spaceTokenizer = new StringTokenizer(lineString, " ");
			ArrayList innerList 		= new ArrayList();

			while(spaceTokenizer.hasMoreTokens())
			{
				String tokenString = spaceTokenizer.nextToken();
				int equal_index = tokenString.indexOf("=");

				if(equal_index > 0)
				{
					String value	= tokenString.substring(equal_index+1);

					innerList.add(value);
				}
			}
			clientsDetails.add(innerList);
			}//if !replconf
		}

		return clientsDetails;
	}

	/**
	 * Returns true after every client row has been registered, and false if there are no rows or
	 * if any step throws.
	 */
	public boolean getClientListByGroup()
	{
		ArrayList clientsList 	= null;
		boolean success 			= false;	
		String groupSeperator		=":";
		try
		{  
			clientsList = getClientDetails();				

			if(clientsList == null || clientsList.size() == 0)
			{
				// With no client rows, finalMeasures is still called once before the method
				// returns false.
				finalMeasures(measureCount);
				logger.info(logPrefix + " Redis Client List Details is null or empty, hence sending -5 values for all measures ");
				return success;
			}

			logger.debug("[" +reportingName + ":"+portNo +"][RedisClientByGroupTest] [getClientListByGroup] The ClientDetails are "+clientsList);
			
			for(int i=0;i<clientsList.size();i++)
			{      
				// A measure list is requested from finalMeasures for each client before that
				// client's values are set.
				ArrayList measure 		= finalMeasures(measureCount);				
				
				ArrayList valueList = (ArrayList)  clientsList.get(i);
				String id			= (String)		valueList.get(0);

				if( id == null || id.length() == 0)
				{
					id  	= "-";			
				}

				String ipAndPort	= (String)		valueList.get(1);
				String ip			= ipAndPort.substring(0,ipAndPort.lastIndexOf(':'));
				String port			= ipAndPort.substring(ipAndPort.lastIndexOf(':')+1);

				if( ipAndPort == null || ipAndPort.length() == 0)
				{
					ip  	= "-";
					port	= "-";
				}

				String fd			= (String)		valueList.get(2);

				if( fd == null || fd.length() == 0)
				{
					fd = "-";			
				}

				String name	= (String)valueList.get(3);
				if( name == null || name.length() == 0)
				{
					name = "-";
				}


				String age		= (String)valueList.get(4);

				if( age == null || age.length() == 0)
				{
					age  	= "-";			
				}

				String idle		= (String)valueList.get(5);

				if( idle == null || idle.length() == 0)
				{
					idle  	= "-";			
				}

				String flags	= (String)valueList.get(6);
				flags=(String)flagDiscriptionTable.get(flags);
				if( flags == null || flags.length() == 0)
				{
					flags  	= "-";			
				}

				String db		= (String)valueList.get(7);

				if( db == null || db.length() == 0)
				{
					db  	= "-";			
				}

				String sub		= (String)valueList.get(8);

				if( sub == null || sub.length() == 0)
				{
					sub  	= "-";			
				}

				String psub		= (String)valueList.get(9);

				if( psub == null || psub.length() == 0)
				{
					psub  	= "-";			
				}

				String multi		= (String)valueList.get(10);

				if( multi == null || multi.length() == 0)
				{
					multi  	= "-";			
				}

				String qbuf		= (String)valueList.get(11);
				qbuf=EgUtils.convertMemoryValues(qbuf,"B","MB");

				if( qbuf == null || qbuf.length() == 0)
				{
					qbuf  	= "-";			
				}

				String qbuf_free		= (String)valueList.get(12);
				qbuf_free=EgUtils.convertMemoryValues(qbuf_free,"B","MB");

				if( qbuf_free == null || qbuf_free.length() == 0)
				{
					qbuf_free  	= "-";			
				}

				String obl		= (String)valueList.get(13);
				obl=EgUtils.convertMemoryValues(obl,"B","MB");

				if( obl == null || obl.length() == 0)
				{
					obl  	= "-";			
				}

				String oll		= (String)valueList.get(14);

				if( oll == null || oll.length() == 0)
				{
					oll  	= "-";			
				}

				String omem		= (String)valueList.get(15);
				omem=EgUtils.convertMemoryValues(omem,"B","MB");

				if( omem == null || omem.length() == 0)
				{
					omem  	= "-";			
				}

				String events		= (String)valueList.get(16);
				if( events == null || events.length() == 0)
				{
					events  	= "-";			
				}else if(events.equals("r")){
					events="readable";
				}else if(events.equals("w")){
					events="writable";
				}

				String cmd			= (String)valueList.get(17);

				if( cmd == null || cmd.length() == 0)
				{
					cmd  	= "-";			
				}
				
				
				// Each string is parsed with new Double. A value that is not a number throws
				// NumberFormatException; the outer catch logs it, and no later clients are
				// registered. Index 0 holds id, and indexes 2 to 13 hold port, fd, db, age, idle,
				// sub, psub, the three MB values, oll and omem. Index 1 always gets -5, the value
				// the empty-list log message says it sends.
				measure.set(0,new Double(id));
				measure.set(1,new Double(-5));
				
				measure.set(2,new Double(port));
				measure.set(3,new Double(fd));
				measure.set(4,new Double(db));
				measure.set(5,new Double(age));
				measure.set(6,new Double(idle));
				measure.set(7,new Double(sub));
				measure.set(8,new Double(psub));
				measure.set(9,new Double(qbuf));
				measure.set(10,new Double(qbuf_free));
				measure.set(11,new Double(obl));
				measure.set(12,new Double(oll));
				measure.set(13,new Double(omem));
				// Named clients are keyed by ip:name, so connections from one host that share a
				// name pass the same key to addNewMeasure. Unnamed clients use ip:id instead, and
				// the Redis client id differs for each connection.
				if(!name.equals("-")){//name is "-" when not set
					addNewMeasure(ip+groupSeperator+name,measure);
					logger.info("[" +reportingName + ":"+portNo +"][RedisClientByGroupTest] [getClientListByGroup] "+ ip+":"+" Client Name: "+name + " , The ArrayList measure contains ="+ measure);
				}else{
					addNewMeasure(ip+groupSeperator+id,measure);
					logger.info("[" +reportingName + ":"+portNo +"][RedisClientByGroupTest] [getClientListByGroup]  "+ ip+":"+"Client ID: "+id +" : The ArrayList measure contains = "+ measure);
				}

			}
			success = true;
		}
		catch(Exception e)
		{
			logger.error("[" +reportingName + ":"+portNo +"][RedisClientByGroupTest] [getClientListByGroup] Exception while fetching the values", e);
		}

		return success;
	}

	public String getclientList()
	{
		// Opens a connection on each call and closes it after reading CLIENT LIST. If
		// getConnection returns null, the previous reply is returned, or the initial empty string
		// if there was none.
		Jedis jedis = getConnection();
		if(jedis==null){
			logger.debug("[getRedisMeasureClient] [getclientList] jedis is returning null...");
		}else{
			this.clientList = jedis.clientList();
			logger.debug("[getRedisMeasureClient] [getclientList] The Client List is :  " + "\n" + clientList);
			jedis.close();
		}
		return clientList;
	}

	public static void main(String[] args)
	{
		// Builds the test with null arguments and runs one collection pass.
		RedisClntGrpTest dd=new RedisClntGrpTest(null);
		dd.computeMeasures(new Hashtable());
	}
	
}
