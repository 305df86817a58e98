/*
 * Collects per-server figures for one WebtoB node by running the wswebadmin si command (directly,
 * or on non-Windows through a generated shell script) and parsing its JSON reply. getData turns
 * each server row into eight numbers keyed by server name; debugComputeMeasures then replaces
 * every number but the status with its change since the previous run, using getDiff and subtract,
 * and adds the list as a measure. prevMeasTbl carries the raw lists between runs, so the first run
 * for a server reports raw values and later runs report deltas. A run stops early when node_name
 * or the WEBTOBDIR environment variable is empty.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reports the availability and statistics of the WebtoB servers of a node.
 * The data is read through "wswebadmin ... -C si" which returns JSON.
 * A server in state READY / RDY is reported as 0, any other state as 1.
 */

public class WbtobSrvAvalTest extends GenericTest {
	/**
	 * Runs external commands; as read below, the result's first element holds the output lines and
	 * its second the error lines.
	 */
	EgUtilities util = EgUtilities.createInstance();
	String node_name = null;
	/**
	 * Cleared by the constructor when node_name is missing or empty; debugComputeMeasures then
	 * only logs an error.
	 */
	boolean isParamEligible = true;
	
	//SimpleDateFormat
	protected final static String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Formats the timestamp in each console line written by printOut.
	 */
	protected final static SimpleDateFormat EG_SDF = new SimpleDateFormat( EG_TIME_FORMAT );
	
	/**
	 * Maps a server name to the raw eight-value list from the previous run; nothing here removes
	 * entries, so a server that disappears keeps its last list.
	 */
	Hashtable prevMeasTbl = new Hashtable();
    
    String webtobDir = null; 
    /**
     * Marks a missing value for subtract; both constants hold the same number, so a rejected
     * result looks like a missing input.
     */
    private static final double REJECT_VALUE = -5.0d;
    private static final double MANIPULATED_REJECT_VALUE = -5.0d;
    
    /**
     * Chooses between running wswebadmin directly and running it through the generated script.
     */
    boolean isWin = false;

	/**
	 * The constructor
	 */
	public WbtobSrvAvalTest(String[] args)
	{
		super(args);
		
		// Eight values per server, matching the eight entries getData builds for each row.
		setMeasureCount(8);
		String METHOD_NAME = methodNameTemplate("Constructor");
		
		node_name = getValueForParam("node_name");
		
		if(node_name == null || node_name.equals(""))
		{
			// Placeholder so log lines still show a node; isParamEligible keeps it from reaching
			// the command.
			node_name = "None";
			isParamEligible = false;
			printOut(METHOD_NAME+"Entered Node name is not valid or null");
			putErrorMessageToLogfile(METHOD_NAME+"Entered Node name is not valid or null");
		}
		printOut(METHOD_NAME+"Node name :"+node_name);
		
		String osName=System.getProperty("os.name");
        if(osName!=null)
        osName=osName.trim().toLowerCase();
        else
            osName="";
        // Any os.name containing "win" or one of the listed release markers counts as Windows.
        if(osName.indexOf("win")>=0 ||osName.indexOf("VISTA")>=0 || osName.indexOf("2008")>=0 || osName.indexOf("2012")>=0 || osName.indexOf(" 7")>=0|| osName.indexOf(" 8")>=0 || osName.indexOf(" 10")>=0 || osName.indexOf("2016")>=0 || osName.indexOf("2019")>=0)
        {
          isWin = true;
        }
        
	}

	/**
	 * This method is responsible for computing all the measurements.
	 */
	@Override
	public void computeMeasures( Hashtable methods )
	{	
		/** Delegate to debugComputeMeasures, adding the measures */
		debugComputeMeasures(methods, true);
	}
    
	public void debugComputeMeasures( Hashtable methods, boolean isAddMeasure)
	{		
		String METHOD_NAME = methodNameTemplate("debugComputeMeasures");

		if (isParamEligible) {		
		// Read on each run; an empty or missing value ends the run without touching prevMeasTbl.
		webtobDir  = System.getenv("WEBTOBDIR");
		printOut(METHOD_NAME+"WEBTOBDIR value is "+webtobDir);
		if(webtobDir==null || webtobDir.trim().length() == 0)
		{

			printOut(METHOD_NAME+"Can't get webtobDir in this system....returning....... path parameter value is "+webtobDir);

			logToErrorFile("ERROR", "Can't get webtobDir in this system for "+entity,"Path Parameter value is "+webtobDir);
			return;
		}
		
		ArrayList execOutputLines = null;
		String cmd = null;
		if (!isWin) {
			printOut(METHOD_NAME+" webtobDir  value for non windows OS"+webtobDir);
			String webtobCmd = "/bin/wswebadmin -n " + node_name + " -s -C "
					+ "si" + " -f wsconfig";
			// The script sets the library path and PATH before calling wswebadmin, taking the
			// WebtoB directory and the node as its two arguments.
			boolean scriptAvailable = createWebtoBSvrAvailScript();
			if (scriptAvailable) {
				cmd = "/opt/egurkha/bin/webtob_svravail.sh" + " " + webtobDir + " " + node_name;
			} else {
				printOut(METHOD_NAME+" could not create the script ,so assingning command instead of script ");
				// The fallback is the same command run straight from WEBTOBDIR, e.g. /opt/webtob
				// plus /bin/wswebadmin -n node1 -s -C si -f wsconfig.
				cmd = webtobDir + webtobCmd;
			}
		} else {
				printOut(METHOD_NAME+" webtobDir  value for windows OS"+webtobDir);
				String webtobCmd = "/bin/wswebadmin -n " + node_name + " -s -C "
						+ "si" + " -f wsconfig";
				cmd =  webtobDir+webtobCmd;
		}
			
		printOut(METHOD_NAME+"Command  :"+cmd);
		execOutputLines = util.getExecOutputLines(cmd);
		printOut(METHOD_NAME+"Command output  : "+execOutputLines);
		String totalText = null;
		// Only the first output line is taken as the JSON text; with no output totalText stays
		// null, getData returns an empty table, and no measures are added.
		if (execOutputLines != null && !execOutputLines.isEmpty() && execOutputLines.get(0) != null
				&& !((ArrayList)execOutputLines.get(0)).isEmpty())
			totalText = (String)((ArrayList)execOutputLines.get(0)).get(0);
		
		Hashtable statusHash = getData(totalText);
		printOut(METHOD_NAME+"getData output  from json text: "+statusHash);
		Enumeration enumer = statusHash.keys();

		while(enumer != null && enumer.hasMoreElements())
		{		    
		    String serverName = (String)enumer.nextElement();
		    // dataAry and currAry start as the same list; getDiff returns a new list, so currAry
		    // keeps the raw values stored for the next run.
		    ArrayList dataAry = (ArrayList)statusHash.get(serverName);
		    ArrayList currAry = (ArrayList)statusHash.get(serverName);

		    // Report the difference to the previous values when there are any
		    if(prevMeasTbl != null && !prevMeasTbl.isEmpty() && prevMeasTbl.containsKey(serverName))
		    {
			ArrayList prevData = (ArrayList)prevMeasTbl.get(serverName);
			dataAry = getDiff(prevData, dataAry);
		    }
		    
		    if(isAddMeasure)
			addNewMeasure(serverName, dataAry);
		    
		    printOut(METHOD_NAME+"Server "+serverName + " and its status : "+ dataAry); 
		    
		    // Stored after reporting so the next run diffs against this run's raw values.
		    prevMeasTbl.put(serverName, currAry);
		}		
		}else {
			printOut(METHOD_NAME + "Entered Node name is not valid or null");
			putErrorMessageToLogfile(METHOD_NAME+ "Entered Node name is not valid or null");
		}
	}

	/**
	 * The main method
	 */
	public static void main(String[] args) throws InterruptedException
	{	
		WbtobSrvAvalTest gtst = new WbtobSrvAvalTest(args);
		
		/* Run the computation without adding the measures */
		
		gtst.debugComputeMeasures(new Hashtable(), false);
		
		/* Second iteration after 3 seconds, so that the differences are computed */
		
		Thread.sleep(3000);
		
		gtst.debugComputeMeasures(new Hashtable(), false);
	}
	
	/**
	 * Parses the JSON output and returns the values of each server keyed by server name.
	 */
	private Hashtable getData(String textData) {
			
			String METHOD_NAME = methodNameTemplate("getData");
		    
		    Hashtable retTbl = new Hashtable();
		    JSONArray totalresultobj = new JSONArray();
		    
		    if( textData != null && textData.length() > 0 ){
		        JSONParser parser = new JSONParser();
		        
		        try
                {
		          totalresultobj = (JSONArray)parser.parse(textData);
		          printOut(METHOD_NAME+" totalresultobj  :"+totalresultobj);
		        }catch(ParseException pe)
		        {
		            putErrorMessageToLogfile(METHOD_NAME + "Exception occured in getData method while parsing json text");
		            printOutStackTrace(METHOD_NAME + "Exception occured in getData method while parsing json text", pe);
		            return retTbl;
		        }
		          
		          try{
		          // Expected shape: an array whose first object has node[0].data.server, an array
		          // of rows; each row is an array read by position.
		          JSONObject jsonObject = (JSONObject)totalresultobj.get(0);
		          JSONArray nodeArray = (JSONArray) jsonObject.get("node");
		          JSONObject data=(JSONObject)((JSONObject)nodeArray.get(0)).get("data");
		          JSONArray server=(JSONArray) data.get("server");  
		   			for (int server_counter = 0; server_counter < server.size(); server_counter++) {
                    	
                    	JSONArray cf = (JSONArray)server.get(server_counter);
	                    
	                    ArrayList serverStatus = new ArrayList();
	                    final double REJECT_VALUE = -5.0d;
	                    double status_value = -5.0d;
	                    double pname_value = -5.0d;
	                    double cpu_value = -5.0d;
	                    double rss_value = -5.0d;
	                    double reqcounter_value = -5.0d;
	                    double pid_value = -5.0d;
	                    double lqmsgcnt_value = -5.0d;
	                    double lqbyte_value=-5.0d;
	                    double avgrsptime_value=-5.0d;
	                    
	                    // Row positions used are 1 for the name, 3 for the state and 4 to 10 for
	                    // integer figures; a figure that is not a Long fails the cast and ends
	                    // parsing, leaving only the servers read before it in retTbl.
	                    String ox_name=(String)cf.get(1);
	                    String status = (String)cf.get(3);
	                    
	                    pid_value=((Long) cf.get(4)).doubleValue();
	                    cpu_value = ((Long) cf.get(5)).doubleValue();
	                    rss_value = ((Long) cf.get(6)).doubleValue();
	                    reqcounter_value = ((Long) cf.get(7)).doubleValue();
	                    avgrsptime_value = ((Long) cf.get(8)).doubleValue();
	                    lqmsgcnt_value = ((Long) cf.get(9)).doubleValue();
	                    lqbyte_value = ((Long) cf.get(10)).doubleValue();
	                    
	                    status_value = REJECT_VALUE;
	                    // READY or RDY in any letter case gives 0; every other state gives 1.
	                    if(status.equalsIgnoreCase("READY") || status.equalsIgnoreCase("RDY") )
	                    {
	                        status_value = 0;
	                    }
	                    else
	                    {
	                        status_value = 1;
	                    }
	                    
	                    // This order fixes the measure order: status, lqmsgcnt, lqbyte, pid, cpu,
	                    // rss, reqcounter, avgrsptime.
	                    serverStatus.add(new Double(status_value));
	                    serverStatus.add(new Double(lqmsgcnt_value));
	                    serverStatus.add(new Double(lqbyte_value));
	                    serverStatus.add(new Double(pid_value));
	                    serverStatus.add(new Double(cpu_value));
	                    serverStatus.add(new Double(rss_value));
	                    serverStatus.add(new Double(reqcounter_value));
	                    serverStatus.add(new Double(avgrsptime_value));
	                    
	                    // A repeated server name replaces the earlier row.
	                    retTbl.put(ox_name, serverStatus);
                   
		   			}
		   			
		          } catch(Exception mapException)
	                {
	                    putErrorMessageToLogfile(METHOD_NAME + "Exception occured in getData method while getting values");
	                    printOutStackTrace(METHOD_NAME + "Exception occured in getData method while getting values", mapException);
	                    return retTbl;
	                }
  }    
		        
	   
		    return retTbl;
		
	}// end of the function getData
	
	/**
	 * Returns null unless both lists are non-empty; otherwise index 0 is copied from currData and
	 * each later index is subtract(prev, curr), so the size follows prevData.
	 */
	public ArrayList getDiff(ArrayList prevData, ArrayList currData)
    {
	ArrayList result = null;

	if(prevData != null && currData != null && !prevData.isEmpty() && !currData.isEmpty())
	{
	  result = new ArrayList();
	  result.add((Double)currData.get(0));
	    
	  for(int i = 1; i < prevData.size(); i++)
	  {
	    Double prev = (Double)prevData.get(i);
	    Double curr = (Double)currData.get(i);
	    double output = subtract(prev.doubleValue(), curr.doubleValue());
	    result.add(new Double(output));
	  }
	}
	
	return result;
    }
    
    /**
     * Gives b - a when both are real values and b when either is the reject value, so a server
     * that just gained a figure reports it raw. Example: subtract(-5, 40) is 40, subtract(12, 40)
     * is 28, subtract(12, -5) is -5.
     */
    public double subtract(double a, double b)
    {
	double result = MANIPULATED_REJECT_VALUE;
	
	if(a==REJECT_VALUE && b==REJECT_VALUE)
	{
	    result = MANIPULATED_REJECT_VALUE;
	}
	else if(a==REJECT_VALUE && b!=REJECT_VALUE)
	{
	    result = b;
	}
	else if(b==REJECT_VALUE && a!=REJECT_VALUE)
	{
	    result = b;
	}
	else if(a!=REJECT_VALUE && b!=REJECT_VALUE)
	{
	    result = b-a;
	}
	
	return result;
    }
    
    private boolean createWebtoBSvrAvailScript()
    {
	String METHOD_NAME = methodNameTemplate("createWebtoBSvrAvailScript");
	try
	{
		// An existing script is reused as is, so changes to the lines written below only reach
		// hosts without the file.
		File file = new File("/opt/egurkha/bin/webtob_svravail.sh"); 
		if (file.exists()) 
		{
               return true;
		}
	    PrintWriter pw = null;
	    try
	    {
		file.createNewFile();
		pw = new PrintWriter(new FileWriter("/opt/egurkha/bin/webtob_svravail.sh"));
		pw.println("#!/bin/sh");
		
		// AIX reads shared libraries from LIBPATH; other Unix systems use LD_LIBRARY_PATH.
		if(EgUtilities.getOSName().equalsIgnoreCase("AIX"))
		{
		   pw.println("LIBPATH=.:/opt/egurkha/lib:$LIBPATH");
		   pw.println("export LIBPATH");
		}
		else
		{
		   pw.println("LD_LIBRARY_PATH=.:/opt/egurkha/lib:$LD_LIBRARY_PATH");
	            pw.println("export LD_LIBRARY_PATH");
		}
		
		pw.println("WEBTOBDIR_FOR_EG=$1");				
		pw.println("export WEBTOBDIR_FOR_EG");
		pw.println("PATH=$PATH:$WEBTOBDIR_FOR_EG/bin/");
		pw.println("export PATH");
		pw.println("WEBTOB_NODE_FOR_EG=$2");
		pw.println("export WEBTOB_NODE_FOR_EG");
		// Runs the same si query as the direct command, with the node taken from $2.
		pw.println("wswebadmin -n $2 -s -C \"si\" -f wsconfig");
		
		pw.println("");
		pw.close();
		
		// Made executable so the command in debugComputeMeasures can run it; chmod errors are only
		// logged and true is still returned.
		ArrayList outputAry =  util.getExecOutputLines("chmod 755 /opt/egurkha/bin/webtob_svravail.sh");
		if(outputAry!=null)
		{
		    ArrayList errAry=(ArrayList)outputAry.get(1);
		    if (errAry!=null&&errAry.size() > 0)
		    {
		        putErrorMessageToLogfile(METHOD_NAME+"webtob_svravail.temp file permission error "+errAry);	
		    }	
		}
		
	    } catch (Exception ex) {
		    printOutStackTrace(METHOD_NAME + "webtob_svravail.temp file permission  error ", ex);
		    ex.printStackTrace();
		    // False makes the caller fall back to the direct wswebadmin command.
		    return false;
	    }
		finally {
		    try {
				if (pw != null)
					pw.close();
		    } catch (Exception exp) {
		    }
		}
	}
	catch(Exception e)
	{
	    // Exceptions reaching this outer catch are only printed, and the method still returns
	    // true.
	    e.printStackTrace();
	}
	
	return true;
    }

	/**
	 * This method returns a debug friendly method template that could be used in the beginning of all methods.
	 * This can be used to make the log files or the console messages more user friendly.
	 */ 
	protected String methodNameTemplate( String methodName )
	{
		return "[" + methodName + "] :";
	}
	
	/**
	 * This method prints out all the console messages.
	 */
	public void printOut( String logMsg )
	{
		printOut( logMsg, true );
	}
	
	/**
	 * This method prints out all the console messages.
	 */
	public void printOut( String logMsg, boolean doPrintOut )
	{
		if( doPrintOut )
			System.out.println( " >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + EG_SDF.format(new Date()) + " ] : >> " +logMsg );
	}
	
	/**
	 * This method dumps all the error messages.
	 */
	public void putErrorMessageToLogfile( String logMsg )
	{
		// All three log levels go to logToErrorFile; only the prefix differs.
		logToErrorFile( "ERROR :", reportingName + " : " + entity, logMsg );
	}
	
	/**
	 * This method dumps all the info messages.
	 */
	public void putInfoMessageToLogfile( String logMsg )
	{
		logToErrorFile( "INFO :", reportingName + " : " + entity, logMsg );
	}

	/**
	 * This method dumps all the warning messages.
	 */
	public void putWarningMessageToLogfile( String logMsg )
	{
		logToErrorFile( "WARNING :", reportingName + " : " + entity, logMsg );
	}
	
	/**
	 * This method will print the detail about the exception
	 */
	public void printOutStackTrace( String logMsg, Exception exp)
	{
		logMsg = "[StackTrace] :" + logMsg + " :";
		StringWriter writer = null;
		String stackTraceStr = null;
		try
		{
			// The full trace is written into a string so it can go both to the console and to the
			// error log; if that fails, only exp.toString() is used.
			writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter( writer );
			exp.printStackTrace( printWriter );
			stackTraceStr = writer.toString();
			printWriter.close();
		}
		catch ( Exception exception )
		{
			stackTraceStr = exp.toString();
		}

		printOut( logMsg + stackTraceStr);
		putErrorMessageToLogfile( logMsg + stackTraceStr);
	}
	
 }
