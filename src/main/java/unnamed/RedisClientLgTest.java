/*
 * Reads the Redis CLIENT LIST text over a Jedis connection and reports long-running clients as
 * measure rows. computeMeasures calls getClientListByLongRun, which calls getClientDetails, which
 * calls getclientList. getClientDetails turns each text line into a list of its key=value values.
 * getClientListByLongRun sorts those rows by idle time, highest first, and keeps at most
 * getMaxClient() rows. A client older than the Max_Client_Age limit gets a row keyed by its host
 * plus its name or id. The clientList field keeps the last fetched text, so a failed connection
 * reuses the earlier result.
 */
package unnamed;

import com.eg.EgUtils;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import redis.clients.jedis.Jedis;

public class RedisClientLgTest extends RedisBase
{
    boolean uploadStatus = false;
    
    /**
     * Maps a CLIENT LIST flags value to readable text. It is read at the flags step with the whole
     * flags string as the key, so a value that is not a key gives null, which then becomes "-".
     */
    public static final Hashtable flagDiscriptionTable = new Hashtable();

    
    /**
     * Starts at 20. The constructor overrides it with the Max_Clients parameter, and getMaxClient
     * clamps it to MAX_CLIENT_LIMIT.
     */
    private int max_clients = 20;
    private static final int MAX_CLIENT_LIMIT = 200;
    
    /**
     * Holds the last text returned by CLIENT LIST. It stays "" until a connection succeeds, and
     * getClientDetails turns "" into an empty list.
     */
    private String clientList = "";
    
    
    final String groupSeperator = ":";
    
    
    
    static
    {
        flagDiscriptionTable.put("O", "Slave in monitor mode");
        flagDiscriptionTable.put("S", "Normal slave server");
        flagDiscriptionTable.put("M", "Master");
        flagDiscriptionTable.put("x", "MULTI/EXEC context");
        flagDiscriptionTable.put("b", "Waiting in a blocking operation");
        flagDiscriptionTable.put("i", "Waiting for a VM I/O");
        flagDiscriptionTable.put("d", "A watched keys has been modified - EXEC will fail");
        flagDiscriptionTable.put("c", "Connection to be closed after writing entire reply");
        flagDiscriptionTable.put("u", "Unblocked");
        flagDiscriptionTable.put("U", "Connected via a Unix domain socket");
        flagDiscriptionTable.put("r", "Readonly mode against a cluster node");
        flagDiscriptionTable.put("A", "Connection to be closed ASAP");
        flagDiscriptionTable.put("N", "No specific flag set");
    }
    /**
     * Constructor
      * @param args
     */
    public RedisClientLgTest(String[] args)
    {
        super(args);

        try
        {
            needAgentlessDD = true;         
         
            logger.info(logPrefix+ " Initializing RedisClientByLongRunTest ...");
            
            setMeasureCount(measureCount );
            logger.info(logPrefix + " RedisClientByLongRunTest initialized successfully");
        }
        catch (Exception e)
        {
            logger.error(logPrefix + " Exception while initializing RedisClientByLongRunTest", e);
        }  
        
        //Extract no. of max clients from manager details
        String maxClients = getValueForParam("Max_Clients"); 
        // A missing or empty value keeps the default of 20. A non-numeric value such as "abc"
        // resets it to 20, and "50" gives 50.
        if(maxClients != null && maxClients.length() > 0)
        {
           try
           {
               max_clients = Integer.parseInt(maxClients);
           }
           catch(Exception e) {max_clients = 20;}
       }

    }
    
    
    /**
     * The method that will be called from agent to get measures
     * @param params 
     */
    @Override
    public void computeMeasures(Hashtable params)
    {
        try
        {
            logger.debug(logPrefix + testStart);
            
    
          // The boolean result is not used here. Exceptions inside getClientListByLongRun are
          // caught there, so only failures outside it reach the catch below.
          getClientListByLongRun();
          
        }
        catch (Exception exp)
        {
            logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", exp);
            return;
        }
        finally
        {
            logger.debug(logPrefix + testEnd);
        }
    }
    
    
    /**
     * Method to return the Client Details of a Redis Instance
     * 
     * @return ArrayList 
     */
    
    public ArrayList getClientDetails() 
    {
        // Each output line describes one client. Its space-separated key=value tokens become one
        // inner list of values, so a value's position in that list depends on the field order of
        // the server output.
        String clientList = getclientList(); 
        logger.debug("[RedisClientByLongRunTest] [getClientDetails] The Client List is :  \n" + clientList);
        StringTokenizer lineTokenizer = new StringTokenizer(clientList, "\n");
        
        ArrayList clientsDetails = new ArrayList();
        
        
        while(lineTokenizer.hasMoreTokens())
        {
            String lineString = lineTokenizer.nextToken().trim();
            // Lines for replication connections, whose command is replconf, are dropped before
            // parsing, so replicas never appear as clients.
            if(lineString.contains("cmd=replconf"))
            {
                continue;
            }
            
            StringTokenizer spaceTokenizer = new StringTokenizer(lineString, " ");
            ArrayList innerList = new ArrayList();
            while(spaceTokenizer.hasMoreTokens())
            {
                String tokenString = spaceTokenizer.nextToken();
                int equal_index = tokenString.indexOf("="); 
                if(equal_index > 0)
                {
                    String value = tokenString.substring(equal_index+1); 
                    innerList.add(value); 
                }
            }
            // The inner list is added even if it collected no values.
            clientsDetails.add(innerList); 
            
            
        }
        
        
        return clientsDetails;
    }
    
    
    /**
     * Method for fetching and populating the long running client values to be sent to DD
     */  
    
    public boolean getClientListByLongRun()
    {
        ArrayList clientsList = null;
        boolean success = false;
        try
        {
            clientsList = getClientDetails();
            
            // No client lines means no row is added and the method returns false.
            if(clientsList == null  || clientsList.size() == 0)
            {
                finalMeasures(measureCount);
                logger.info(logPrefix +" Redis Client LIst Details is null or empty, hence sending -5 values for all measures ");
                return false;
            }
            
            logger.debug("["+reportingName+":"+portNo+"]" + "[RedisClientByLongRunTest]" + " [generalClientList] The ClientDetails are "+ clientsList);
            
            //get the maximum number of clients to be sent to DD
            int max_client = getMaxClient();  
            
            // get the total no. of clients
            int lineCount = clientsList.size();
            // Takes the smaller of the line count and the cap. With 35 clients and a cap of 20, 20
            // rows are examined; with 8 clients, all 8 are.
            max_client = (lineCount > max_client) ? max_client : lineCount;
               
            // Each row is treated as 18 columns, indexes 0 to 17, which are read by position in
            // the loop below.
            int totalCols = 18 ; // Total no. of columns in the list
            EgSorter egSort = new EgSorter(clientsList, totalCols);
            // sorting the list in descending order of "idle"
            ArrayList sortList = new ArrayList();
            // Column 5 is the sixth value, which the loop reads as idle. Sorting it as a Double in
            // descending order puts the most idle clients first, so the cap keeps those.
            int sortCol =  5;
                // get the sorted list from the class mentioned above
            sortList = (ArrayList) egSort.sort(sortCol, "Double", "desc");                        
            logger.debug("["+reportingName+":"+portNo+"]" + "[RedisClientByLongRunTest]" + " [generalClientList] The Sorted Client List are "+ sortList);
                    
            for (int i=0; i<max_client; i++)
            {
                // Each iteration starts from a fresh default list from finalMeasures, and the
                // slots set below overwrite its defaults.
                ArrayList measure = finalMeasures(measureCount);  //find better way of doing it
                ArrayList valueList = (ArrayList) sortList.get(i);
                String id = (String) valueList.get(0);
                if(id == null || id.length() == 0)
                    id = "-";
        
                String ipAndPort = (String) valueList.get(1);
                // The address field is split at the last ':' into host and port.
                String ip = ipAndPort.substring(0, ipAndPort.lastIndexOf(":"));
                String port = ipAndPort.substring(ipAndPort.lastIndexOf(":")+1);
                if(ipAndPort == null || ipAndPort.length() == 0)
                {	
                    ip = "-";
                    port = "-";
                }
        
                String fd = (String) valueList.get(2);
                if(fd == null || fd.length() == 0)
                    fd = "-";
        
                String name = (String) valueList.get(3);
                if(name == null || name.length() == 0 )
                    name = "-";
        
                String age = (String) valueList.get(4);
                if(age == null || age.length() == 0)
                	age = "-";
                                
                String idle = (String) valueList.get(5);
                if(idle == null || idle.length() == 0)
                	idle = "-";
                
                String flags = (String) valueList.get(6);
                // Replaces the raw flag with its description. For example, "N" becomes "No
                // specific flag set".
                flags = (String)flagDiscriptionTable.get(flags);
                
                if(flags == null || flags.length() == 0)
                	flags = "-";
                
                String db = (String) valueList.get(7); 
                if(db == null || db.length() == 0)
                	db = "-";
                
                String sub = (String) valueList.get(8); 
                if(sub == null || sub.length() == 0)
                	sub = "-";
                                
                String psub = (String) valueList.get(9); 
                if(psub == null || psub.length() == 0)
                	psub = "-";
                
                String multi = (String) valueList.get(10); 
                if(multi == null || multi.length() == 0)
                	multi = "-";
                
                String  qbuf = (String) valueList.get(11); 
				// The input buffer size is passed to EgUtils with units "B" and "MB" before the
				// empty check, and the same is done for qbuf_free, obl and omem.
				qbuf	= EgUtils.convertMemoryValues(qbuf,"B","MB");;
                if(qbuf == null || qbuf.length() == 0)
                	qbuf = "-";
                
                String qbuf_free = (String) valueList.get(12); 
				qbuf_free	= EgUtils.convertMemoryValues(qbuf_free,"B","MB");;
                if(qbuf_free == null || qbuf_free.length() == 0)
                	qbuf_free = "-";
                
                String obl = (String) valueList.get(13); 
				obl	= EgUtils.convertMemoryValues(obl,"B","MB");;
                if(obl == null || obl.length() == 0)
                	obl = "-";
                
                String oll = (String) valueList.get(14); 
                if(oll == null || oll.length() == 0)
                	oll = "-";
                
                String omem = (String) valueList.get(15); 
				omem = EgUtils.convertMemoryValues(omem,"B","MB");;
                if(omem == null || omem.length() == 0)
                	omem = "-";
                
                String events = (String) valueList.get(16); 
                if(events == null || events.length() == 0)
                	events = "-";
                else
                {
                	// Only the exact values "r" and "w" are renamed. Any other value passes
                	// through unchanged, and the events text is not stored in the measure.
                	if(events.equals("r"))
                		events = "readable";
                	else if(events.equals("w"))
                		events = "writable";
                }
                String cmd = (String) valueList.get(17); 
                if(cmd == null || cmd.length() == 0)
                	cmd = "-";
                // Slot layout: 0 id, 1 a fixed -5.0, 2 port, 3 fd, 4 db, 5 age, 6 idle, 7 sub, 8
                // psub, 9 to 11 the buffer sizes, 12 oll, 13 omem. name, flags, multi, events and
                // cmd are not stored. A "-" here makes new Double throw NumberFormatException,
                // which the outer catch logs before returning false.
                measure.set(0, new Double(id)); 
                measure.set(1, new Double(-5.0));
                measure.set(2, new Double(port)); 
                measure.set(3, new Double(fd)); 
        
                measure.set(4, new Double(db));
                measure.set(5, new Double(age));//client life
                measure.set(6, new Double(idle));
                measure.set(7, new Double(sub));
                measure.set(8, new Double(psub));
                measure.set(9, new Double(qbuf));	
                measure.set(10, new Double(qbuf_free));	
                measure.set(11, new Double(obl));	
                measure.set(12, new Double(oll));	
                measure.set(13, new Double(omem));	
                
                // Age is parsed as an int, so age must be a whole number at this point.
                int clientAge = Integer.parseInt(age);
                // get the max age of the clients
                String maxAge = getValueForParam("Max_Client_Age"); 
                // The limit defaults to 1800 seconds and is reread from the Max_Client_Age
                // parameter on every iteration. A non-numeric parameter throws and ends the method
                // through the outer catch.
                int maxClientAge = 1800;
                if(maxAge != null && maxAge.length() > 0)
                {
                    maxClientAge = Integer.parseInt(maxAge); 
                    logger.debug(logPrefix+ "[getRedisMeasureClient] [getMaxClient] The maximum Age of clients in seconds:  "+ maxAge); 
                }
                if(!name.equals("-") && clientAge > maxClientAge)
                {
                    addNewMeasure(ip+":"+name, measure);
                    logger.info("["+reportingName+":"+portNo+"]" +"[RedisClientByLongRunTest] [generalClientList]  Client Name: "+name+" , The ArrayList measure contains = "  + " : " + measure );
                }
                else if(clientAge > maxClientAge) // unnamed long running client, identified by its id
                {
                    addNewMeasure(ip+":"+id, measure);
                    logger.info("["+reportingName+":"+portNo+"]" +"[RedisClientByLongRunTest] [generalClientList] Client ID: "+id+" , The ArrayList measure contains = "  + " : " + measure );
                }
                else
                {
                    logger.info("["+reportingName+":"+portNo+"]" +"[RedisClientByLongRunTest] [generalClientList] **** No Long Running Clients in Redis  ");
                    // Because rows are ordered by idle time rather than age, younger clients can
                    // fall anywhere in the loop. Each one adds an unkeyed default row from
                    // finalMeasures.
                    addNewMeasure(finalMeasures(measureCount));
                }
            }
            // Reached only when every capped row was processed without an exception.
            success = true;
            return success;
        }
        catch(Exception e)
        {
            logger.error("["+reportingName+":"+portNo+"]" +"[RedisClientByLongRunTest] [generalClientList] Exception while fetching the values",e);
        }
        return success;
    } 
    
    
    /**
     * Method for getting the maximum number of clients to be fetched.
     * 
     */
    public int getMaxClient()
    {
        // Overwrites the field itself, so a configured 500 becomes 200 from then on.
        if(max_clients > (MAX_CLIENT_LIMIT))
            max_clients = MAX_CLIENT_LIMIT; 
        
        logger.debug(logPrefix+ "[getRedisMeasureClient] [getMaxClient] The maximum number of clients :  "+ max_clients); 
        return max_clients; 
    }
  
  
    /**
     * Get the client details using clientlist
     * @return
     */
    public String getclientList()
    {
        // A null connection leaves clientList unchanged, so the previous text, or "" before the
        // first success, is returned. The connection is closed after each successful read.
        Jedis jedis = getConnection();
        if(jedis == null)
        {
            logger.debug("[getRedisMeasureClient] [getclientList] jedis is returning null...");  
        }
        else
        {
            clientList = jedis.clientList();
            logger.debug("[getRedisMeasureClient] [getclientList] The Client List is :  \n" + clientList);  
            jedis.close();
            
        }   


        return clientList;
    }
    public static void main(String[] args) {
    	// Runs one collection cycle with null arguments and an empty parameter table.
    	RedisClientLgTest dd = new RedisClientLgTest(null);
    	dd.computeMeasures(new Hashtable());
    }
    
}
