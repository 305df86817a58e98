/*
 * Turns the text of a Redis CLIENT LIST reply into detail rows for a client table.
 * getClientDetails splits the reply held by a RedisClientTest into one line per client, skips
 * replication clients, and keeps each line's values in field order, optionally only for clients
 * whose flags value is b. generalClientList sorts those rows, caps their number at the test's
 * maximum client count, puts "-" in place of missing values, and turns flags and events into
 * words. It then hands each row to addLine, joined by fieldSep. Connected_clients_dd and
 * Blocked_clients_dd run this for all clients or only blocked ones, and call uploadResults only
 * when the rows were built.
 */
package unnamed;

import com.eg.EgUtils;
import org.slf4j.Logger;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RedisClientTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the latest uploadResults call made by either _dd method.
	 */
	boolean uploadStatus = false;
	/**
	 * Uses the same static logger as RedisBase, so messages from this class go to the same log as
	 * the Redis tests.
	 */
	protected static final Logger logger = RedisBase.logger;

	// maps client flag letters to readable descriptions
	public static final Hashtable flagDiscriptionTable=new Hashtable(); 
	static {	        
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


	public RedisClientTest_DD(String entity)
	{
		super(entity);
	}


	/**
	 * Returns one ArrayList of field values per client line, in the order the fields appear in the
	 * line. Keys are dropped, so callers read each field by its position. With blockedClients
	 * true, only lines whose flags value equals b (ignoring case) are kept. The test argument must
	 * be a RedisClientTest, or the cast throws ClassCastException.
	 */
	private ArrayList getClientDetails(EgTest test, boolean blockedClients)
	{ 
		RedisClientTest clientTest = (RedisClientTest)test;

		String clientList 		= clientTest.getclientList();
		logger.debug("[RedisClientTest_DD] [getClientDetails] The Client List is :  " + "\n" + clientList);

		StringTokenizer lineTokenizer 	= new StringTokenizer(clientList, "\n");
		ArrayList clientsDetails		= new ArrayList();

		//will execute lines times
		while (lineTokenizer.hasMoreTokens()) 
		{	
			// each client info will be part of the line
			String lineString = lineTokenizer.nextToken().trim();
			if(!lineString.contains("cmd=replconf")){//filter out slave replication clients

				boolean blocked 			= false;
				//each individual tree token considered as name=value
				StringTokenizer spaceTokenizer = new StringTokenizer(lineString, " ");
				ArrayList innerTable 		= new ArrayList();

				while(spaceTokenizer.hasMoreTokens())
				{
					String tokenString = spaceTokenizer.nextToken();
					int equal_index = tokenString.indexOf("=");

					// Tokens with no '=' or with '=' as their first character are skipped. A token
					// such as name= still adds an empty string, which keeps every later field at
					// its position; generalClientList later shows that empty value as "-".
					if(equal_index > 0)
					{
						String key 		= tokenString.substring(0, equal_index);
						String value	= tokenString.substring(equal_index+1);

						// Only a flags value that is exactly b counts as blocked; a combined value
						// such as xb leaves blocked false.
						if(key.equals("flags") && value.equalsIgnoreCase("b"))
						{
							blocked = true;
						}
						innerTable.add(value);
					}
				}

				if(blockedClients)
				{
					//add only blocked clients
					if(blocked)
					{
						clientsDetails.add(innerTable);
					}
				}
				else
				{
					clientsDetails.add(innerTable);
				}

			}//if !replconf    
		}

		return clientsDetails;
	}



	/**
	 * Builds one table row per selected client and returns true once all of them have been passed
	 * to addLine. It returns false when there are no client rows, or when any step throws; the
	 * exception is only logged, and rows already passed to addLine are not withdrawn.
	 */
	public boolean generalClientList(EgTest test, String reportingName, String portNo,boolean isBlocked){
		ArrayList clientsList 	= null;
		boolean success 			= false;	

		try
		{  
			clientsList = getClientDetails(test, isBlocked);				

			if(clientsList == null || clientsList.size() == 0)
			{ 
				return success;
			}

			logger.debug("[" +reportingName + ":"+portNo +"][RedisClientTest_DD] [generalClientList] The ClientDetails are "+clientsList);
			
			RedisClientTest redisClientTest = (RedisClientTest)test;

			int max_client = redisClientTest.getMaxClient();				
			int lineCount = clientsList.size();
			// Keeps the smaller of the two counts. With 5 client lines and a maximum of 3,
			// max_client becomes 3; with 2 lines it becomes 2, so sortList.get never reads past
			// the end of the list.
			max_client = lineCount>max_client?max_client:lineCount;

			logger.debug("[" +reportingName + ":"+portNo +"][RedisClientTest_DD] [generalClientList] max_client :"+max_client);


			int totalCols = 18;//total columns
			// The sorter receives 18 columns, matching indexes 0 to 17 read below. Column 5 is the
			// sixth value of each line, the idle value in this field order, and it is compared as
			// a Double in descending order.
			EgSorter egSort = new EgSorter(clientsList,totalCols);
			ArrayList sortList 		= new ArrayList();

			int sortCol=5;//sort by idle

			sortList = (ArrayList) egSort.sort(sortCol, "Double", "desc");

			logger.debug("[" +reportingName + ":"+portNo +"][RedisClientTest_DD] [generalClientList] The sortList are "+sortList);
			int i;
			// Only the first max_client rows of the sorted list are output.
			for(i=0;i<max_client;i++)
			{
				ArrayList valueList = (ArrayList)  sortList.get(i);
				String id			= (String)		valueList.get(0);

				if( id == null || id.length() == 0)
				{
					id  	= "-";			
				}

				String ipAndPort	= (String)		valueList.get(1);
				// There is no ':' guard. An addr value without a colon makes lastIndexOf return -1 and
				// substring throw, which ends the whole loop through the catch. The empty check
				// below runs only after this split.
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
				// The lookup uses the whole flags value, so only single letters found in the table
				// get a description. Any other value, such as a combination of letters, maps to
				// null and is then shown as "-".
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
				// A multi value of -1 is reported as 0.
				multi				=multi.equals("-1")?"0":multi;

				if( multi == null || multi.length() == 0)
				{
					multi  	= "-";			
				}

				String qbuf		= (String)valueList.get(11);
				// Byte counts for qbuf, qbuf-free, obl and omem are converted from B to MB through
				// EgUtils before output.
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


				// The output order differs from the input order: name comes before ip and port,
				// and db moves ahead of age. Each row ends with a trailing fieldSep.
				String comp = id + fieldSep + name + fieldSep + ip + fieldSep + port + fieldSep + fd +fieldSep  + db + fieldSep  + age + fieldSep  + idle + fieldSep  + flags + fieldSep  + sub + fieldSep  + psub + fieldSep  + multi + fieldSep + qbuf + fieldSep  +qbuf_free + fieldSep  + obl + fieldSep+oll+ fieldSep+omem + fieldSep+events + fieldSep+cmd + fieldSep ;


				logger.info("[" +reportingName + ":"+portNo +"][RedisClientTest_DD] [generalClientList] comp"  + " : " + comp );

				addLine(comp);

			}
			success = true;
		}
		catch(Exception e)
		{
			logger.error("[" +reportingName + ":"+portNo +"][RedisClientTest_DD] [generalClientList] Exception while fetching the values", e);
		}

		return success;
	}


	
	/**
	 * Lists every client except replication ones. The collected lines are uploaded only when
	 * generalClientList succeeded; an exception during the upload is logged and the method returns
	 * normally.
	 */
	public void Connected_clients_dd(String methodName,String measureName, String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test) 
	{  
		
		logger.debug("[" +reportingName + ":"+portNo +"]  RedisClientTest_DD - Test cycle START" );

		boolean isBlocked=false;
		boolean success=generalClientList( test,  reportingName,  portNo, isBlocked);
		
		logger.debug("[" +reportingName + ":"+portNo +"]  RedisClientTest_DD - Test cycle END "  );
		
		if(success)
		{
			try
			{
				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				if(uploadStatus)
				{
					return;
				}
			}
			catch(Exception e) 
			{

				logger.error("Error", "Exception while uploading RedisClientTest_DD");
			}
		}
	}  
	
	/**
	 * Follows the same flow as Connected_clients_dd, but with isBlocked true, so only clients
	 * whose flags value is b are listed.
	 */
	public void Blocked_clients_dd(String methodName,String measureName, String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test) 
	{  
		boolean isBlocked=true;
		boolean success=generalClientList( test,  reportingName,  portNo, isBlocked);
		logger.debug("[" +reportingName + ":"+portNo +"][RedisClientTest_DD] [Blocked_clients_dd] getting values in dd is success="+success);
		if(success)
		{
			try
			{
				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

				if(uploadStatus)
				{
					return;
				}
			}
			catch(Exception e) 
			{

				logger.error("Error", "Exception while uploading RedisClientTest_DD");
			}
		}
	}
	/**
	 * Runs the parsing once on its own and then again through generalClientList, so getclientList
	 * is called twice on the RedisClientTest built from the command-line arguments.
	 */
	public static void main(String[] args)
	{
		RedisClientTest test=new RedisClientTest(args);
		RedisClientTest_DD dd=new RedisClientTest_DD(null);
		dd.getClientDetails(test, false);
		dd.generalClientList(test, "RedisClientTest_DD", "6379", false);
	}

}
