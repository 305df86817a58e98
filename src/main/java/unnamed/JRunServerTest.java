/*
 * Reports four memory and session values for each server whose metrics log sits under
 * homeDir/logs. computeMeasures reloads the file list from getServerList at most once an hour. It
 * keeps three lists parallel to that list: last-seen times, current modification times and a
 * first-pass flag. Before each CheckForUpdate call it sets the field i to the file's position, and
 * that method reads and updates the lists at i. A log changed since the last check has its last
 * line parsed; every other case reports -1 for all four values through resetValue and setMeasures.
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
 *	Reads the JRun metrics logs and reports memory and session measures per server.
 */

public class JRunServerTest extends GenericTest 
{
  /**
   * Values for the current server; after resetValue, -1 marks them unavailable.
   */
  double totalMemory;
  double freeMemeory;
  double numOfSessions;
  double numOfSessionsInMem;
  
  String homeDir,temp,fileName;
  BufferedReader data;
  String line;
  StringTokenizer st;
  File logFile = null;
  long lastModifiedTime,newTime;
  boolean flag = true;
  ArrayList measureList = null;
  long startTime;
  String[] servList = null;
  EgDateInfo date = new EgDateInfo();
  /**
   * Index of the server being processed; CheckForUpdate reads it, so it must be set before that
   * call.
   */
  int i;
  String serverName = null;
  boolean debug = false;
  /**
   * These three lists are indexed like servList and are rebuilt whenever servList is reloaded.
   */
  ArrayList lastModifiedTimeList = new ArrayList();
  ArrayList currentModifiedTimeList = new ArrayList();
  ArrayList flagList = new ArrayList();
  boolean firstTime = true;
  /**
   * One hour in milliseconds (3,600,000), the interval between directory scans.
   */
  long msecPerHour = 60 * 60 * 1000;

  /**
   * Runs ten polls ten seconds apart and ignores any exception.
   */
  public static void main(String[] argv)
  {   
   JRunServerTest jruntest = new JRunServerTest(argv);
   Hashtable h = new Hashtable();
   
   int i=0;
   while(i < 10)
   {
     try
     {
     jruntest.executeTest();
     Thread.sleep(10000);
     }
     catch(Exception e)
     {
     }
     i++;
   }

  }
  
  public JRunServerTest( String argv[] ) 
  {
    super( argv );
    setMeasureCount( 4 );
    startTime = 0;
    
    // The checks expect the layout "-host h -port p -homeDir d"; with fewer than six arguments,
    // homeDir is left unset here.
    if ( argv.length < 2 || !argv[0].equalsIgnoreCase("-host") )
      {
      usage();
      return;
      }  
    
    if(argv.length > 2 && !argv[2].equalsIgnoreCase( "-port" ))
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
   * Returns true only when the file's modification time is strictly later than the one stored at
   * i, then stores the new time, so each change is reported once. A missing file reads as time 0
   * and so never counts as updated.
   */
  public synchronized boolean CheckForUpdate(File logFile)
  {  

     currentModifiedTimeList.set(i,new Long(logFile.lastModified()));
     if(debug)
	     System.out.println("currentModifiedTimeList :"+currentModifiedTimeList.get(i)+" lastModifiedTimeList:"+lastModifiedTimeList.get(i));
     if((Long) currentModifiedTimeList.get(i) > (Long) lastModifiedTimeList.get(i))
     {
	 lastModifiedTimeList.set(i,currentModifiedTimeList.get(i));
 	 return true;
     }
     else
		return false;
  }
  

  /**
   * Empties the list by removing its head as many times as it had elements.
   */
  public void cleanUpArrayList(ArrayList list)
  {

	int j = list.size();
	for(int i= 0; i < j ; i++)
   		list.remove(0);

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

    // A startTime of 0 forces a scan on the first call. After that, the directory is rescanned
    // once more than an hour has passed, and all per-server state is dropped because positions may
    // change.
    if((System.currentTimeMillis() - startTime) > msecPerHour || startTime == 0)
    {
	servList = getServerList(homeDir);
	startTime = System.currentTimeMillis();
	firstTime = true;
	cleanUpArrayList(currentModifiedTimeList);
	cleanUpArrayList(lastModifiedTimeList);
	cleanUpArrayList(flagList);
    }

    // If getServerList returned null, the lists stay empty and firstTime stays true, so nothing is
    // reported until a later scan finds files.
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
  	    // Each server gets a fresh list, so setMeasures appends exactly four values to it.
  	    measureList =  new ArrayList();
	    fileName = homeDir + "/logs/" + servList[i] ;
     	    // The server name is the file name up to the first '-'. A matching file name without
     	    // '-' is keyed by the whole file name.
     	    int dash = servList[i].indexOf("-");
     	    serverName = (dash >= 0) ? servList[i].substring(0,dash) : servList[i];
	    logFile = new File(fileName);
	    // On a server's first pass, the stored time is seeded with the current one. The check
	    // below then returns false, and the server reports -1 values until its log changes.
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
	     
  	    	    String templine = " ";
  	     	    // Only the last line is kept; an empty file leaves templine as a single space,
  	     	    // which fails the test below.
  	     	    while((line = data.readLine()) != null)
  	     	    {
  	      	    	templine = line;
  	     	    }
 	     	    
		    data.close();
  	     	    data = null;

	     	    // The line must contain "metrics" somewhere after its first character.
	     	    if(templine==null || templine.indexOf("metrics") <= 0)
  	     	    {
			resetValue();
			setMeasures();
			i = i+1;
			continue;
	     	    }

  	     	    st = new StringTokenizer(templine);

	     	    // The figures sit at fixed positions: tokens 9 to 12 in a 19-token line, and
	     	    // tokens 7 to 10 in a 17-token line. Any other count reports -1 values.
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
 		    	// Memory counts are divided by 1024, so 2097152 becomes 2048.0.
 		    	totalMemory = Double.parseDouble(st.nextToken())/1024d;
		   	freeMemeory = Double.parseDouble(st.nextToken())/1024d;
		   	numOfSessions = Double.parseDouble(st.nextToken()); 
		   	numOfSessionsInMem = Double.parseDouble(st.nextToken());       
		     }
		    
	     	    else if(st.countTokens() == 17)
		    {
			st.nextToken();                                
			st.nextToken();
		   	st.nextToken();
		   	st.nextToken();
			st.nextToken();
		   	st.nextToken();
 		    	totalMemory = Double.parseDouble(st.nextToken())/1024d;
		   	freeMemeory = Double.parseDouble(st.nextToken())/1024d;
		   	numOfSessions = Double.parseDouble(st.nextToken()); 
		   	numOfSessionsInMem = Double.parseDouble(st.nextToken());       
		     }
		    else
		    {
			resetValue();
			setMeasures();
			i = i+1;
			continue;
		    }
	     	   if(debug)
		   {
		   	System.out.println("\nservList :"+serverName);			 
		   	System.out.println("totalMemory (MB)" + totalMemory);
			System.out.println("freeMemeory(MB) " + freeMemeory);			
			System.out.println("numOfSessions (N)" + numOfSessions);
			System.out.println("numOfSessionsInMem (N)" + numOfSessionsInMem);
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
		try{
		   if(data!=null)
		   {
			data.close();
	      		data = null;
		   }
		}	
		catch(Exception ex)
		{
		}
	     }
	     catch(Exception e)
	     {
		if(debug)
		   System.out.println("AA" + e);
		// A NumberFormatException from a bad token lands here and reports -1 values for this
		// server.
		e.printStackTrace();
		resetValue();
		setMeasures();
		try{
		   if(data!=null)
		   {
			data.close();
	      		data = null;
		   }
		}	
		catch(Exception ex)
		{
		}
	     }
    	    }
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
			{}
		}

	i = i+1;
	}				//End of while loop
 	
    }
     	
  }  	


  
  /**
   * Returns null when the directory is missing or empty. Otherwise it returns the names containing
   * "metrics.log" after at least one character, which may be an empty array.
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
     
  private void resetValue()
  {
    totalMemory = -1.0;
    freeMemeory = -1.0;
    numOfSessions = -1.0;
    numOfSessionsInMem = -1.0;
  }
  
  /**
   * Appends the four values in fixed order and reports them under serverName; measureList must
   * already be fresh for this server.
   */
  private void setMeasures()
  {
    measureList.add(new Double(totalMemory));
    measureList.add(new Double(freeMemeory));
    measureList.add(new Double(numOfSessions));
    measureList.add(new Double(numOfSessionsInMem));
    addNewMeasure(serverName,measureList);
  
  }
  
}
