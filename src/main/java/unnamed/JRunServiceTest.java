/*
 * Reports eight request-handling values for each server whose metrics log sits under homeDir/logs.
 * It uses the same hourly directory scan, parallel modification-time lists and index field i as
 * the server test beside it. When a log has changed, its last line is tokenized and seven raw
 * counters are read from fixed positions. From these it derives the per-second request rate, the
 * average queueing, processing and response times, and read and write rates scaled by 1024 and
 * timeSinceLastTest. Unchanged, unreadable or oddly shaped logs report -1 through resetValue and
 * setMeasures.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *	Reads the JRun metrics logs and reports request handling measures per server.
 */


public class JRunServiceTest extends GenericTest
{
  /**
   * Seven of these are read from the log; avgQueueingTime, avgProcTime and srvResponceTime are
   * derived from them.
   */
  double avgQueueingTime,avgProcTime,srvResponceTime,bytesReadRate,bytesWrittenRate;
  double totalTimeInDelayState,requestDelayCount,requestDroppedCount;
  double requestHandledTime,requestHandledCount;

  String homeDir,temp,fileName =null;
  String[] servList = null;
  String serverName = null;
  String line = null;
  StringTokenizer st;
  File logFile = null;
  BufferedReader data;
  long lastModifiedTime,newTime;
  boolean flag = true;
  long startTime;
  /**
   * Current server index, read by CheckForUpdate; set it before each call.
   */
  int i;
  EgDateInfo date = new EgDateInfo();
  boolean debug = false;
  ArrayList lastModifiedTimeList = new ArrayList();
  ArrayList currentModifiedTimeList = new ArrayList();
  ArrayList flagList = new ArrayList();
  ArrayList measureList = null;
  boolean firstTime = true;
  /**
   * One hour in milliseconds, the interval between directory scans.
   */
  long msecPerHour = 60 * 60 * 1000;
  
  /**
   * Runs five polls twenty seconds apart and ignores any exception.
   */
  public static void main(String[] argv)
  {
   JRunServiceTest jrunservicetest = new JRunServiceTest(argv);
   Hashtable h = new Hashtable();

   int i=0;
   while(i < 5)
   {
     try
     {
     jrunservicetest.executeTest();
     Thread.sleep(20000);
     }
     catch(Exception e)
     {
     }
     i++;
   }
  }

  public JRunServiceTest( String argv[] ) {
    super( argv );
    setMeasureCount( 8 );
    startTime = 0;

    // Same argument layout as JRunServerTest; with fewer than six arguments, homeDir is left unset
    // here.
    if ( argv.length < 2 || !argv[0].equalsIgnoreCase("-host") )
      {
      usage();
      return;
      }

    if( argv.length > 2  && !argv[2].equalsIgnoreCase( "-port" ))
      {
      usage();
      return;
      }

    if(argv.length > 4 && !argv[4].equalsIgnoreCase("-homeDir") )
      {
      usage();
      return;
      }

      
    // computeMeasures replaces homeDir with the homeDir parameter, or returns early without it.
    if(argv.length > 5)
      homeDir = argv[5];

  }

  public void usage() 
   {
    System.err.println( "Usage: JRunThreadTest -host <targetHost> -port <Port> -homeDir <homeDir> " );
   }

  /**
   * Stores the file's current modification time at i and returns true only if it is later than the
   * stored last time, which then takes the new value. A missing file reads as 0 and never counts
   * as updated.
   */
  public synchronized boolean CheckForUpdate(File logFile)
  {  
     currentModifiedTimeList.set(i,new Long(logFile.lastModified()));
     if(debug)
   	   System.out.println("currentModifiedTimeList :"+currentModifiedTimeList.get(i)+" lastModifiedTimeList:"+lastModifiedTimeList.get(i));
     if((Long) currentModifiedTimeList.get(i) > (Long)lastModifiedTimeList.get(i))
     {
	 lastModifiedTimeList.set(i,currentModifiedTimeList.get(i));
	 return true;
     }
     else
	   return false;
  }

  /**
   * Empties the list by repeatedly removing its head.
   */
  public void cleanUpArrayList(ArrayList list)
  {
	int j = list.size();
	for(int i= 0; i < j ; i++)
    {
   	  list.remove(0);
    }
  }


  public void computeMeasures(Hashtable parameters) 
  {
    measureList =  new ArrayList();

    if(!parameters.containsKey("homeDir"))
    {
      setErrorMessage("Home path to JRun server has not been passed");
      return;
    }
    homeDir = (String)parameters.get("homeDir");

    // On the first call, or when more than an hour has passed since the last scan, reloads the
    // file list and drops all per-server state, which is rebuilt below.
    if((System.currentTimeMillis() - startTime) > msecPerHour || startTime == 0)
    {
	servList = getServerList(homeDir);
	startTime = System.currentTimeMillis();
	firstTime = true;
	cleanUpArrayList(currentModifiedTimeList);
	cleanUpArrayList(lastModifiedTimeList);
	cleanUpArrayList(flagList);
    }

    if(firstTime && servList != null)
    {
	for(int j = 0; j < servList.length ; j++)
	{
		currentModifiedTimeList.add(j,new Long(0));
		lastModifiedTimeList.add(j,new Long(0));
		flagList.add(j,new Boolean(true));
	}
	firstTime = false;
    }

    i = 0;

    if(servList != null)
    {

		while(i < servList.length)
		{
	        measureList =  new ArrayList();
		    fileName = homeDir + "/logs/" + servList[i] ;
 		    int dash = servList[i].indexOf("-");
 		    serverName = (dash >= 0) ? servList[i].substring(0,dash) : servList[i];
		    logFile = new File(fileName);

		    // Seeding with the current time makes a server's first check return false, so it
		    // reports -1 values until its log changes.
		    if(((Boolean) flagList.get(i)).booleanValue() == true)
		    {
			lastModifiedTimeList.set(i,new Long(logFile.lastModified()));
			flagList.set(i,new Boolean(false));				//If this routine runs for the first time	
		    }

		    if(CheckForUpdate(logFile) == true)
		    {
			try
			{
			    data = new BufferedReader(new FileReader(fileName));
			    if(data == null)
			    {	
			    	setErrorMessage("No data in file");
			       	return;
			    }
			    // Keeps only the last line; an empty file leaves a single space, which fails the
			    // "metrics" test below.
			    String templine = " ";
			    while((line = data.readLine()) != null)
			    {
					templine = line;
			    }

			    data.close();
			    data = null;

			    if(templine==null || templine.indexOf("metrics") <= 0)
			    {
					resetValue();
					setMeasures();
					i = i+1;
					continue;
			    }

		    	st = new StringTokenizer(templine);
			    
			    // A 19-token line has the seven counters at tokens 13 to 19, read with
			    // Double.parseDouble. A 17-token line has them at tokens 11 to 17, read with
			    // parse, which also accepts braced sums.
			    if( st.countTokens() == 19 )
			    {

	 		   			st.nextToken();                                
				   	 	st.nextToken();
						st.nextToken();                                
				   		st.nextToken();
						st.nextToken();                                
						st.nextToken();
				   		st.nextToken();
						st.nextToken();                                

					   	st.nextToken();
						st.nextToken();                                
				   		st.nextToken();
						st.nextToken();                             

					   	requestHandledCount = Double.parseDouble(st.nextToken());
						requestHandledTime = Double.parseDouble(st.nextToken()); 
					   	bytesReadRate = Double.parseDouble(st.nextToken());
					   	bytesWrittenRate = Double.parseDouble(st.nextToken());       
					   	totalTimeInDelayState = Double.parseDouble(st.nextToken());
						requestDelayCount = Double.parseDouble(st.nextToken());
					   	requestDroppedCount = Double.parseDouble(st.nextToken());
			    }
			
			    else if(st.countTokens() == 17)
			    {
					st.nextToken();                                
			   		st.nextToken();
					st.nextToken();                                
			   		st.nextToken();
					st.nextToken();                                
					st.nextToken();
			   		st.nextToken();
					st.nextToken();  
 					st.nextToken();                              
					st.nextToken();

				    requestHandledCount = parse(st.nextToken());
					requestHandledTime = parse(st.nextToken()); 
					bytesReadRate = parse(st.nextToken());
					bytesWrittenRate = parse(st.nextToken());       
				    totalTimeInDelayState = parse(st.nextToken());
					requestDelayCount = parse(st.nextToken());
					requestDroppedCount = parse(st.nextToken());
					}
					else
					{
						resetValue();
						setMeasures();
						i = i+1;
						continue;
					}
						
					// Each average divides by the handled count and then by 1000. With 50
					// requests, 10000 delay time and 25000 handling time, queueing is 0.2 and
					// processing 0.5. A count of zero or less gives 0 for both.
					if(requestHandledCount > 0)
					{
		    			avgQueueingTime = totalTimeInDelayState /requestHandledCount;
						avgQueueingTime = avgQueueingTime/1000;
			
		    			avgProcTime = requestHandledTime /requestHandledCount; 
						avgProcTime = avgProcTime/1000;
				    }
					else
					{
					    avgQueueingTime = 0;
						avgProcTime = 0;
				   	}
					// Response time is the sum of the two averages, 0.7 in that example.
					srvResponceTime = avgQueueingTime + avgProcTime;

		    		// Byte counters become 1024-byte units per unit of timeSinceLastTest, so
		    		// 204800 over 20 gives 10.0. Without a positive interval, both rates are -1.
		    		if(timeSinceLastTest > 0)
					{
					    bytesReadRate = (bytesReadRate / 1024)/timeSinceLastTest;
						bytesWrittenRate = (bytesWrittenRate / 1024)/timeSinceLastTest;
					}
		    		else
					{
					    bytesReadRate = -1;
						bytesWrittenRate = -1;
					}

				    if(debug)
		    		{
			    		System.out.println("\nservList :"+serverName);
						System.out.println("avgQueueingTime (Sec)" + avgQueueingTime);
				        System.out.println("avgProcTime (Sec)" + avgProcTime);
						System.out.println("avgResponceTime (Sec)" + srvResponceTime);
				        System.out.println("bytesReadRate (KB/Sec)"+ bytesReadRate);
						System.out.println("bytesWrittenRate (KB/Sec)" + bytesWrittenRate);
 				        System.out.println("requestDelayCount (N) " + requestDelayCount);
						System.out.println("requestDroppedCount (N) " + requestDroppedCount);
					}
				    setMeasures();
			    }
		        catch(FileNotFoundException fe)
				{
				     setErrorMessage("The monitoring log file not found");
					if(debug)
				       System.out.println("The monitoring log file not found");
				     resetValue();
					 setMeasures();
			   	     try
				     {
					   if(data!=null)
				   	   {
					     data.close();
	      				 data = null;
		   		   	   }
					}	
			   		catch(Exception ex)
			   		{	}
			    }
		        catch(Exception e)
				{
				     if(debug)
				          System.out.println("AA" + e);
				     // A bad numeric token lands here and reports -1 values for this server.
				     e.printStackTrace();
				     resetValue();
					 setMeasures();
			   	     try
				     {
				         if(data!=null)
				         {
					     data.close();
	      				 data = null;
		   		        }
					  }
				     catch(Exception ex){	}
			   }
		} //log file not modified since last check
		else
		{
			    try
		    	{
          		     	resetValue();
			    	 	setMeasures();
			   	 	if(data!=null)
			   	    {
			   	    	data.close();
			   	    	data = null;
			   	    }
			   	 }
			   	 catch(Exception e)
				{	}
		}
			  i = i+1;
		}				                                     								  	// while loop
	}  													  //servList!=null

 }


  /**
   * Keeps names containing "metrics.log" after at least one character. Returns null when the
   * directory is missing or empty, and possibly an empty array.
   */
  private String[] getServerList(String home)
  {

    String dirPath = home + "/logs" ;
    ArrayList tempList = new ArrayList();

    File dir = new File(dirPath);
    String [] listServers = dir.list();

    if(listServers == null || listServers.length == 0 )
      return null;

    for(int i = 0; i < listServers.length; i++)
    {
      if(listServers[i].indexOf("metrics.log") > 0)
      {
					tempList.add(listServers[i]);
      }
    }
    String[] servers = new String[tempList.size()];
    for(int i = 0; i < servers.length ; i++)
    {
      servers[i] = (String)tempList.get(i);
    }

     return servers;
  }


  /**
   * Sets every reported value to -1; totalTimeInDelayState and requestHandledTime keep their
   * values but are not reported directly.
   */
  private void resetValue()
  {
    requestHandledCount = -1.0;
    avgQueueingTime  = -1.0;
    avgProcTime = -1.0;
    srvResponceTime = -1.0;
    bytesReadRate = -1.0;
    bytesWrittenRate = -1.0;
    requestDelayCount = -1.0;
    requestDroppedCount = -1.0;
  }

  private void setMeasures()
  {
    try
    {
   	double val;

	// The first measure is the request rate: 50 handled over a timeSinceLastTest of 10 gives 5.0.
	// It is -1 when the interval is not positive or the count was reset.
	if(timeSinceLastTest <= 0 || requestHandledCount == -1.0)
	   val = -1.0;
	else
	   val = requestHandledCount / timeSinceLastTest;

        // Value order: rate, queueing, processing, response, read rate, write rate, delayed count,
        // dropped count.
        measureList.add(new Double(val));
        measureList.add(new Double(avgQueueingTime));
        measureList.add(new Double(avgProcTime));
        measureList.add(new Double(srvResponceTime));
        measureList.add(new Double(bytesReadRate));
 	measureList.add(new Double(bytesWrittenRate));
 	measureList.add(new Double(requestDelayCount));
 	measureList.add(new Double(requestDroppedCount));
  	addNewMeasure(serverName,measureList);
    }
    catch(Exception ex)
    {
	System.out.println("EXECP: "+ ex);
    }
  }

  /**
   * Parses a plain number directly. A braced token loses its first and last characters, and if a
   * '+' remains, the two sides are added: "{12+30}" gives 42.0 and "{7}" gives 7.0.
   */
  private double parse(String str)
  {

	if((str.startsWith("{") == false) && (str.indexOf("+") < 0))
   	   return Double.parseDouble(str);

	str = str.substring(1,str.length()-1);
	int index = str.indexOf("+");

	if(index < 0)
 	   return Double.parseDouble(str);


	String pstr1 = str.substring(0,index);
	String pstr2 = str.substring(index+1);

	double p1 = Double.parseDouble(pstr1);
	double p2 = Double.parseDouble(pstr2);
	double pval = p1 + p2;

	return pval;
		
 }

}
