/*
 * Each measurement run sends an ordered list of settings, as one serialized ArrayList, to the JTM
 * listener on trgtHost:JTM_Port. It reads back a serialized Hashtable and turns it into measures
 * plus per-key slow and error URL record lists. computeMeasures calls fillInMeasures (connect,
 * query, read, close, rebuild settings), then walks measuresHt. propsList is shared state:
 * makePropsList fills it and queryServer sends it. slowURLTable and errorURLTable are rebuilt each
 * run and read through the two detail getters, which JavaTransactionsTest_DD calls.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class JavaTransactionsTest extends GenericTest {
 
    public static final String []subCompNames = {"ALL_URLS","SLOW_URLS","ERROR_URLS", "FILTER","JSP", "HTTPSERVLET", "GENERICSERVLET","JDBC", "SQL","EXCEPTION",
    		"STRUTS", "NATIVE", "RMI", "JAXM", "EMAIL", "EJB","JNDI","JXTA", "POJO", "HTTP","WEBSERVICE"};

    
    //these two go hand in hand: property names and their default values, in the order sent to JTM
    public static final String [] propsOrder={"Url_Pattern_Discovery_Mode","URL_Patterns","Max_URL_Segments","Filtered_URL_Patterns", 
    		"Slow_URL_Threshold","Method_Exec_CutOff","Max_Slow_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period", "egMeasPeriod"};
    /**
     * Index-aligned with propsOrder; entry 0 is never used because makePropsList computes the mode
     * token itself.
     */
    public static final String[] propsOrderDefaultValue = {
    		"Auto","none","2","none",
    		"3","0.050","10", "10","180"};
      
	/**
	 * 21 sub-component names, so 42 measures.
	 */
	public static final int NUM_MEASURES = subCompNames.length*2;	
	
	private String logPrefix = " JavaTrans : ";
	
	
	//This is the name by which the testor for this class will identify itself to JTM
	private final String jtmSecurity = "JTM";  
	/**
	 * Keys map to a Hashtable holding "patternData", "SlowURLLists" and "ErrorURLLists"; it is
	 * replaced on every read attempt.
	 */
	private Hashtable measuresHt;

	private ArrayList propsList = new ArrayList();

	
    private final static int SOCK_TIMEOUT = 250;
    // ms to wait for JTM's reply
    private final static int READ_TIMEOUT = 2000;
    
    private final static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private final static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);    
	private static String servername = "localhost" ;

	
	private Socket cliSock = null;
	private ObjectOutputStream oos = null;
	private ObjectInputStream ois = null;
	
	
	/**
	 * Kept when the JTM_Port parameter does not parse.
	 */
	private int JTM_Port	= 13631;
	
	private String trgtHost = "localhost";
	
    /**
     * Together with firstRun, this limits the "following a previous successful connection" message
     * to the first failure after a run that was not the first.
     */
    private boolean prevTryFailed = false;
    private boolean firstRun;
    
    private String egMeasHost = "Unknown";
    private Hashtable slowURLTable = null;
    private Hashtable errorURLTable = null;
	
    

    public JavaTransactionsTest(String []args) {
        super(args);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;

        Double dummy = new Double(-1);

        setMeasureCount (NUM_MEASURES);

    	firstRun = true;
            
        initProps();
    	printOut("Properties initialized. Ready to contact JTM.");
    }


	
	private void initProps() {
		// Read props values
		makePropsList();
         
		trgtHost = getValueForParam("trgtHost");
		
		try
		{
			// Integer.parseInt(null) also throws NumberFormatException, so a missing parameter
			// also keeps 13631.
			JTM_Port = Integer.parseInt( getValueForParam("JTM_Port") );
		}
		catch (NumberFormatException nfe)
		{
			printErr("JTM_Port value "+getValueForParam("JTM_Port")+" is invalid. Connecting to default JTM port");
		}
	}
	
	
	
	/**
	 * Builds 10 entries: "JTM", then "Manual" only when the discovery parameter equals "false"
	 * ignoring case ("Auto" otherwise, including null), then values for propsOrder[1..8].
	 * Thresholds must parse as Double and per-period maxima as Integer; a failure substitutes the
	 * default. For example, Slow_URL_Threshold "abc" sends "3". An empty Filtered_URL_Patterns
	 * sends "none", while other parameters pass through unchecked, even null.
	 */
	private void makePropsList()
    {
		
		// Cleared first so a rebuild never appends to the previous list.
		if (propsList!= null && propsList.size()>0) propsList.clear();
		
		
		//Determine if JTM is to be used in auto mode or manual
		String utm = getValueForParam( propsOrder[0] );
		String jtmToken = "Auto";
		
		double d1=0,tmpD=0;
		int i1=0,i2=0,i3=0;
		String str1 = null;
		
		if( utm!=null && utm.equalsIgnoreCase("false") ) jtmToken = "Manual";
		propsList.add(jtmSecurity);
		propsList.add(jtmToken);
		
		String tmpStr;
		for (int i=1; i<propsOrder.length; i++)
		{
			tmpStr = getValueForParam(propsOrder[i]);
			String defVal = propsOrderDefaultValue[i];
			try
			{
				if ( propsOrder[i].equals("Slow_URL_Threshold") || propsOrder[i].equals("Method_Exec_CutOff")) 
				{
					d1 = new Double(tmpStr).doubleValue();
					propsList.add(tmpStr);
				}
				else if (propsOrder[i].equals("Max_Slow_URLs_Per_Test_Period") 
						|| propsOrder[i].equals("Max_Error_URLs_Per_Test_Period"))
				{
					i1 = new Integer(tmpStr).intValue();
					propsList.add(tmpStr);
				}
				else if ( propsOrder[i].equals("Filtered_URL_Patterns") )
				{
					if (tmpStr.equals(""))
					propsList.add(defVal);
					else propsList.add(tmpStr);
				}
				else
				{
					propsList.add(tmpStr);
				}
				d1 = tmpD = 0;
				i1=i2=i3=0;
			}
			catch (Exception e)
			{
				printErr(propsOrder[i]+" is invalid, assigning default value :"+defVal);
				propsList.add(defVal);
				tmpStr = defVal;
			}
			str1 = null;
		}
		printOut("propsList is "+propsList);
		
	}



	/**
	 * Returns the slow URL records stored for this measure key in the last run, or null when the
	 * table is empty or has no such key.
	 */
	public ArrayList getSlowURLDetails(String url) {
		
		ArrayList returnArrayList = null;
		
		if(slowURLTable!=null && slowURLTable.size()>0){
			
			returnArrayList = (ArrayList)slowURLTable.get(url);

		}
		
		return returnArrayList;
		
	}
	
	public ArrayList getErrorURLDetails(String url){
	
		ArrayList returnArrayList=null;
		
		if(errorURLTable!=null && errorURLTable.size()>0){
			
			returnArrayList=(ArrayList)errorURLTable.get(url);
			
		}
		return returnArrayList;
		
	}
	
	
	/**
	 * fillInMeasures must run first because it refreshes measuresHt. A key is reported as a
	 * measure only when the first patternData element is a Double above zero, but its URL lists
	 * are stored either way.
	 */
	public void computeMeasures(Hashtable dependentResults) {
		
	        	printOut(" ********************* BEGIN RUN ************************* ");
	        	
// 	        	get the measures from JTM
	        	fillInMeasures();
	        	
	        	// Replaced before filling, so after a failed run the detail getters find nothing
	        	// from earlier runs.
	        	slowURLTable = new Hashtable();
	    		errorURLTable = new Hashtable();
	        	
	        	if(measuresHt!=null && measuresHt.size()>0){
	        		
	        		String key=null;
	        		Hashtable table=null;
	        		ArrayList mainList=null;	
	        		ArrayList slowURLLists=null;
	        		ArrayList errorURLLists=null;
//	        		for each key we now add measures
	        		
	        		
	        		for( Iterator i=measuresHt.keySet().iterator();  i.hasNext();){
	        			
	        			key=(String)i.next();
	        			table = (Hashtable)measuresHt.get(key);
	        		
				if(table!=null && table.size()>0){
	        			
	        			mainList = (ArrayList)table.get("patternData");				
	        			

//					check if patterns exist
					if(mainList!=null && mainList.size()>0 && ((Double)mainList.get(0)).doubleValue() > 0 ){
						addNewMeasure(key, mainList);
					}
					
					slowURLLists=(ArrayList)table.get("SlowURLLists");
					errorURLLists=(ArrayList)table.get("ErrorURLLists");
					
					if(slowURLLists!=null){
						slowURLTable.put(key,slowURLLists);
					}

					if(errorURLLists!=null){
						errorURLTable.put(key,errorURLLists);
					}
				
	        		}	
				
			}				
			
				
		}
		
		// Cleared after any run, successful or not.
		firstRun = false;
		printOut(" ======================  END RUN ====================== ");
		
	}
	
		
	
	/**
	 * On success the list is cleared and rebuilt only if no data came back. After a good reply,
	 * the next run therefore sends just ["JTM"] (see queryServer). On connection failure,
	 * measuresHt is emptied and the full list is rebuilt for the next attempt.
	 */
	public void fillInMeasures()
	{	
		if (establishConnectionResources())
		{
			queryServer();
                        // Order matters: the request is written before the reply is read, and the
                        // socket is closed only after reading.
                        boolean gotData = getJTMData();
                        closeConnectionResources();
                        propsList.clear();  //clear the values for the previous run
			prevTryFailed = false;
			// rebuild the props list only when no data came back from JTM
			if (!gotData)
			{
		            makePropsList();
			}
		}
		else
		{
			printErr("Could not establish connection to JTM");
			measuresHt = new Hashtable();
			if ( !prevTryFailed && (!firstRun) )
			{
				printErr("Could not establish connection following a previous successful connection attempt. Preparing dummy data.");
			}
			prevTryFailed = true;
			makePropsList();
		}
	
	}
	
	/**
	 * Resolves the host, binds a fresh socket to a local ephemeral port (bind(null)), and connects
	 * with a 250 ms timeout. It returns true only when connected; otherwise the finally block
	 * closes the socket.
	 */
	public boolean establishConnectionResources()
	{
		boolean connSuccess = false;
		 
		
		try
		{
			InetAddress serverAddr = InetAddress.getByName(trgtHost);
	                //creates a socket but does not connect
			cliSock = new java.net.Socket();
			//bind the socket to a local IP address and port
			cliSock.bind(null);
			
			printOut("Trying to connect to " + serverAddr + " at port " + JTM_Port);
			try
			{
				//establish the connection on the given port
				cliSock.connect(new InetSocketAddress(serverAddr,JTM_Port), 250);
				printOut("Connected to " + serverAddr + " on port " + JTM_Port);
				connSuccess = true;
			}
			catch(UnknownHostException u)
			{
				printErr(u.toString());
				printErr(STEs2Str( u.getStackTrace()) );
				connSuccess = false;
			}
			catch(IOException ioe)
			{
				printErr(ioe.toString());
				printErr(STEs2Str( ioe.getStackTrace()) );
				connSuccess = false;
			}
		}
		catch (UnknownHostException uhe)
		{
			printErr(uhe.toString());
			printErr(STEs2Str( uhe.getStackTrace()) );
			connSuccess= false;
		}
		catch (IOException ioe)
		{
			printErr(ioe.toString());
			printErr(STEs2Str( ioe.getStackTrace()) );
			connSuccess= false;
		}
		finally
		{
			if (!connSuccess)
			{
				if (cliSock != null)
				{
					try 
					{
						cliSock.close();
					}
					catch (IOException ie)
					{
						printErr("Unable to close client socket \n");
						printErr(ie.toString());
						printErr(STEs2Str( ie.getStackTrace()) );
					}
				}
			}
		}
		return connSuccess;
	}
	
	
	
	/**
	 * Closes input, output, then socket; an IOException from an earlier close skips the later
	 * ones.
	 */
	public void closeConnectionResources()
	{
		try
		{
			if (ois!= null) ois.close();
			
			if (oos != null) oos.close();
			
			if (cliSock != null) cliSock.close();
		}
		catch (IOException ioe)
		{
			printErr("Error closing connection resources after getting measures from JTM");
			printErr(ioe.toString());
			printErr(STEs2Str( ioe.getStackTrace()) );
		}
	}

	
	
	/**
	 * A write failure is only logged; fillInMeasures still goes on to getJTMData.
	 */
	private void queryServer()
	{
//		Create the object output stream
		try
		{
			oos = new ObjectOutputStream(cliSock.getOutputStream());
//			serialize the list of stirngs and write to stream
			if ( propsList.size() == 0 ) propsList.add(jtmSecurity);
			oos.writeObject(propsList);
			oos.flush();
			printOut("Sent the following props list to JTM : "+propsList);
		}
		catch (IOException ioe)
		{
			printErr(ioe.toString());
			printErr(STEs2Str( ioe.getStackTrace()) );
		}
	}
	
	
	/**
	 * Waits up to 2000 ms for the reply. measuresHt is reset before reading, so any failure leaves
	 * it empty and returns false. A null reply counts as data and sets measuresHt to null, which
	 * computeMeasures tolerates. Any other non-Hashtable object fails the cast and returns false.
	 */
	public boolean getJTMData()
	{
		boolean gotData = false;
		Object retObj = null;
		measuresHt = new Hashtable();

//		Create the object input stream
		try
		{
//			Receive the response object from server
			
			cliSock.setSoTimeout(READ_TIMEOUT);
			ois = new ObjectInputStream(cliSock.getInputStream());
			// Only classes in java.lang and java.util may be deserialized; any other class is
			// rejected with an IOException, caught below.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
			retObj = ois.readObject();
			
			// A String reply means JTM sent no measures; measuresHt stays empty.
			if (retObj != null && retObj instanceof String)
			{
				//server responded with a string instead of the measures table
				gotData = false;
			}
			else
			{
				measuresHt = (Hashtable) retObj;
				printOut("Obtained measures object from JTM");
				gotData = true;
			}
			
		}
		catch (ClassNotFoundException cnfue)
		{
			printErr(cnfue.toString());
			printErr(STEs2Str( cnfue.getStackTrace()) );
		}
		catch (EOFException eofe)
		{
			printErr(eofe.toString());
			printErr(STEs2Str( eofe.getStackTrace()) );
		}
		catch (IOException ioe)
		{
			printErr(ioe.toString());
			printErr(STEs2Str( ioe.getStackTrace()) );
		}
		catch (Exception e)
		{
			printErr(e.toString());
			printErr(STEs2Str( e.getStackTrace()) );
		}
		return gotData;
		
	}
	
	

	
	
	/**
	 * Runs only if the garbage collector finalizes the object; it releases the list and any open
	 * connection.
	 */
	protected void finalize() throws Throwable
	{
		propsList.clear();
		closeConnectionResources();
		super.finalize()  ;
	}
	

	
	/**
	 * Prefixes each line with the object's toString, reportingName, the current time and
	 * logPrefix.
	 */
	public void printOut(String msg) {
		System.out.println(toString() +" "+this.reportingName+" " + mySDF.format(new Date()) + " :"+logPrefix+ msg);
	}
	
	
	public void printErr(String msg) {
		System.err.println(toString() +" "+this.reportingName+" " + mySDF.format(new Date()) + " :"+logPrefix+ msg);
	}

	
	/**
	 * One tab-indented line per stack frame; an empty array gives an empty string.
	 */
	String STEs2Str( StackTraceElement[] ste) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<ste.length; i++)
		{
			sb.append('\t').append(ste[i].toString()).append('\n');
		}
		return sb.toString();
	}
	

}
