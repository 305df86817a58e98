/*
 * Reports WebTob HTH handler statistics for one node. The node_name parameter and the WEBTOBDIR
 * environment variable form a wswebadmin command. On Windows it runs directly; elsewhere it runs
 * through a generated shell script when that can be written. The first output line is parsed as
 * JSON, and its five summary counts become the measure list, padded with -5 values when nothing
 * parses. Per-handler rows are ranked into DDQueueList, kept to the top three and flattened into
 * "~!~"-joined strings. The remaining methods format console output and error-log messages.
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
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WbtobHndlrStTest extends GenericTest {
	/**
	 * Set to false when node_name is missing; debugComputeMeasures then only logs.
	 */
	boolean isParamEligible =true;
	String node_name = null;
	EgUtilities util = EgUtilities.createInstance();
	protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Formats the timestamp in every printOut line.
	 */
	protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(EG_TIME_FORMAT);    
	public static String fieldSep = "~!~";
    /**
     * Holds the ranked handler rows while getData runs, then their "~!~"-joined strings, or null
     * when no rows were found.
     */
    ArrayList DDQueueList = null;
    String webtobDir = null;
    boolean isWin = false;

	public WbtobHndlrStTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		String  methodName  = methodNameTemplate("Constructor");
		node_name = getValueForParam("node_name");
		
		// A missing node name is replaced by "None" for logging, and collection is disabled.
		if (node_name==null || node_name.equals("")) {
			node_name = "None";
			isParamEligible =false;
			printOut(methodName +"Entered Node name is not valid or null");
			putErrorMessageToLogfile(methodName +"Entered Node name is not valid or null");
		}
		printOut(methodName +"Node name :"+node_name );

	        String osName   = System.getProperty("os.name");
			String  os  = "" ;
			if (osName != null) {
                os = osName.trim().toLowerCase();
            }

            // os.name is lowercased first, so any name containing "win" sets isWin.
            if ((os.indexOf("win")>= 0) || (os.indexOf("VISTA")>=0) || (os.indexOf("2008")>=0) || (os.indexOf("2012")>=0) || (os.indexOf(" 7")>=0) || (os.indexOf(" 8")>=0) || (os.indexOf(" 10")>=0)||(os.indexOf("2016")>=0)||(os.indexOf("2019")>=0)) {
				isWin = true;
            }

	}

	public void computeMeasures(Hashtable parameters) {
		debugComputeMeasures(parameters,true);
	}

    /**
     * Clears the detail rows left from the last run.
     */
    public void freeTest() {
        DDQueueList = new ArrayList();
    }

	/**
	 * With runLive false the measures are only printed, not reported; main uses this mode.
	 */
	public void debugComputeMeasures(Hashtable parameters,boolean runLive) {
        String  methodName  = methodNameTemplate("debugComputeMeasures");
		ArrayList finalList =null;
		if(isParamEligible){
			webtobDir = System.getenv("WEBTOBDIR");
			printOut(methodName +"WEBTOBDIR value is "+webtobDir );
			// Without WEBTOBDIR neither command form can be built, so the run ends after logging.
			if (webtobDir == null || webtobDir.trim().length() == 0  ){
				printOut(methodName +"Can't get webtobDir in this system....returning....... path parameter value is "+webtobDir );
				String errorMsg = "Can't get webtobDir in this system for " + entity;
				logToErrorFile("ERROR", errorMsg, "Path Parameter value is "+webtobDir);
				return;
			}

			String command = null;
			if (!isWin)
            {
				printOut(methodName +" webtobDir  value for non windows OS"+webtobDir );
				int  exitValue = 0;
				// The script is created only once; if it cannot be written, the direct wswebadmin
				// command is used instead.
				boolean  isCommandRetured = createWebtoBHndlrScript();

				if( isCommandRetured )
				{
					// The script gets the WebTob directory as $1 and the node as $2.
					command = "/opt/egurkha/bin/webtob_hndlrst.sh "+webtobDir+" "+node_name ;
				}
				else
				{
                    command = webtobDir + "/bin/wswebadmin -n "+node_name+" -s -C "+ "\"" +"ci" + "\"" +" -f wsconfig" + "";
				}
			}
			else
			{	
				printOut(methodName +" webtobDir  value for windows OS"+webtobDir );
                command = webtobDir + "/bin/wswebadmin -n "+node_name+" -s -C "+ "\"" +"ci" + "\"" +" -f wsconfig" + "";
			}
			printOut(methodName +"Command  :"+command );
			ArrayList outputList = util.getExecOutputLines(command);
			printOut(methodName +"Command output  : "+outputList);
			String jsonText = null;
			// Only the first line of the first output list is used, so the JSON must be on a
			// single line.
			if (outputList != null && outputList.size() > 0 && outputList.get(0) != null && ((ArrayList)outputList.get(0)).size() > 0) {
				jsonText = (String)((ArrayList)outputList.get(0)).get(0);
			}

			// getData appends ranked rows to this list, so it is reset before the call.
			this.DDQueueList = new ArrayList();
			finalList =   getData(jsonText);
			printOut(methodName +"getData output  from json text: "+finalList);
			// When parsing fails, the measure count's worth of -5 values is reported, so every
			// measure still gets a value.
			if( finalList == null|| finalList.size() == 0 || finalList.isEmpty() ){
				if (finalList == null) {
					finalList = new ArrayList();
				}

				for(int i = 0; i< measureCount; i++)
				{
					finalList.add(new Double(-5));
				}
			}
			printOut(methodName +"Final measureList got : "+finalList);
			if (runLive == true) {
				addNewMeasure(finalList);
			}
            // An empty row list becomes null here.
            this.DDQueueList  =  convertArrayToDDString(this.DDQueueList  ) ;
			printOut(methodName +"Final DD got : "+this.DDQueueList);
		}else{
			printOut(methodName +"Entered Node name is not valid or null");
			putErrorMessageToLogfile(methodName +"Entered Node name is not valid or null");
		}
	}

	public static void main(String args[]) {
		new WbtobHndlrStTest(args).debugComputeMeasures(new Hashtable(),false);
	}

	/**
	 * Returns null for blank text and an empty list when the JSON cannot be parsed. Otherwise the
	 * list holds the five summary values, and each handler row is ranked into DDQueueList.
	 */
	private ArrayList getData(String jsonText) {
        String  methodName  = methodNameTemplate("getData");
		ArrayList finalList =null;
		if(jsonText == null || jsonText.trim().length() == 0 || jsonText.equals("")){
			printOut(methodName +"Json text is null or empty check...returning......");
			return finalList;
		}
		finalList = new ArrayList();
		JSONArray jsonArray = new JSONArray();
		JSONParser parser = new JSONParser();
		try {
			jsonArray = (JSONArray) parser.parse(jsonText);
		} catch (Exception ex) {
			putErrorMessageToLogfile(methodName +"Exception occured in getData method while parsing json text");
			printOutStackTrace(methodName +"Exception occured in getData method while parsing json text",ex);
			return finalList;
		}
		try {
		// Path read: [0].node[0].data.hth[0], holding a "data" array of rows and a "summary"
		// array.
		JSONObject nodeJson = (JSONObject)jsonArray.get(0);

		JSONArray node = (JSONArray) nodeJson.get("node");

		JSONObject nodeObjectList = (JSONObject) node.get(0);

		JSONObject dataJson = (JSONObject)nodeObjectList.get("data");
		JSONArray hthlist = (JSONArray)dataJson.get("hth");
		
		JSONObject hthList = (JSONObject)hthlist.get(0);
		JSONArray data = (JSONArray) hthList.get("data");
		JSONArray summaryArray =(JSONArray) hthList.get("summary");
		
		// json-simple reads integer numbers as Long; a non-integer value throws, and the catch
		// below returns what has been added so far.
		double Total = ((Long)summaryArray.get(0)).doubleValue();
		double Active = ((Long)summaryArray.get(1)).doubleValue();
		double Queued = ((Long)summaryArray.get(2)).doubleValue();
		double Connecting = ((Long)summaryArray.get(3)).doubleValue();
		double InUse = ((Long)summaryArray.get(4)).doubleValue();


		// Reported order is InUse, Total, Active, Queued, Connecting, which differs from the
		// summary order 0 to 4.
		finalList.add(new Double(InUse));
		finalList.add(new Double(Total));
		finalList.add(new Double(Active));
		finalList.add(new Double(Queued));
		finalList.add(new Double(Connecting));
		printOut(methodName +" Summary array is : "+summaryArray );
		JSONArray measurement =null;
		ArrayList measuresList= null;
		int size = data.size();
		
		for (int i = 0; i < size; i++) {
			 // Each row supplies elements 1 to 5; element 0 is not read.
			 measurement 		= 	(JSONArray) data.get(i);
			 measuresList 		= 		new ArrayList();
			String Name			=			(String)measurement.get(1);
			double Active_Thr	=			((Long)measurement.get(2)).doubleValue();
			double State		=			((Long)measurement.get(3)).doubleValue();
			String PID			=			(String)measurement.get(4);
			String lastkvyid	=			(String)measurement.get(5);

			measuresList.add(Name);
			measuresList.add(new Double(Active_Thr));
			measuresList.add(new Double(State));
			measuresList.add(PID);
			measuresList.add(lastkvyid);

			printOut(methodName +" Final measure arrays are : "+measurement.toJSONString());

			
			// Rows are ranked by measuresList index 2, the value read from row element 3, keeping
			// the top three.
			addToSortedList(DDQueueList, 2, measuresList);
		}
		
		return finalList;
		}
		catch(Exception ex) {
				// An error inside the row loop still returns the five summary values already
				// added.
				putErrorMessageToLogfile(methodName +"Exception occured in getData method while getting values");
			    printOutStackTrace(methodName +"Exception occured in getData method while getting values",ex);
				return finalList;
		} 
	}
	/**
	 * Keeps at most three rows.
	 */
	protected void addToSortedList(ArrayList maxObjects, int keyIndex, ArrayList values) {
		addToSortedList(maxObjects, keyIndex, values, 3);
	}
	/**
	 * Inserts values into maxObjects in descending order of the Double at keyIndex. The new row
	 * takes the place of the first smaller entry, and the displaced entry is inserted again
	 * recursively. With keys [5,4,3] full at size 3, inserting 6 yields [6,5,4] and the 3 is
	 * dropped. A maxSize of 0 or less means no limit.
	 */
	protected void addToSortedList(ArrayList maxObjects, int keyIndex, ArrayList values, int maxSize) {
        String  methodName  = methodNameTemplate("addToSortedList");
		try {
			Double toInsert = (Double)values.get(keyIndex);
			ArrayList prevValues = null;
			Double prevValue = null;
			boolean inserted = false;
			for (int i = 0; i < maxObjects.size(); i++) {
				prevValues = (ArrayList)maxObjects.get(i);
				prevValue = (Double)(prevValues.get(keyIndex));
				// The comparison is strict, so a row equal to an existing key goes after it.
				if (toInsert > prevValue) {
					maxObjects.set(i, values);
					addToSortedList(maxObjects, keyIndex, prevValues, maxSize);
					inserted = true;
					break;
				}
			}
					
			if(!inserted) {
				
				// When nothing is smaller and the list is already full, the new row is discarded.
				if(maxSize > 0) {
					
					if(maxObjects.size() < maxSize) {
						maxObjects.add(values);
					}
				}else {
					maxObjects.add(values);
				}
			}
					
			// Trims any entry past maxSize.
			if(maxSize > 0 && maxObjects.size() > maxSize) {
				maxObjects.remove(maxSize);
			}
		} catch(Exception e) {
			putErrorMessageToLogfile(methodName +"Error in addToSortedList method :");
			printOutStackTrace(methodName +"Error in addToSortedList method :",e);
			e.printStackTrace();
		}
	}	

    /**
     * Joins each row's values with fieldSep: ["h1", 4.0, 1.0, "12", "x"] becomes
     * "h1~!~4.0~!~1.0~!~12~!~x". Returns null for a null or empty input.
     */
    protected ArrayList convertArrayToDDString( ArrayList finalTopLst) {

        if (finalTopLst == null || finalTopLst.size()<=0 ||finalTopLst.isEmpty()) return null;
        StringBuffer sbf = null;		
		ArrayList  returnArrayList=null;
		ArrayList measureList =null;
        returnArrayList  =  new ArrayList()  ;
        for(int i = 0; i < finalTopLst.size(); i++) {
			measureList 		= 	(ArrayList) finalTopLst.get(i);
            sbf  =  new StringBuffer();
            for (int k = 0 ; k < measureList.size(); k++) {
                sbf.append(measureList.get(k));
				if (k != measureList.size() -1) {
					sbf.append(fieldSep);
				}
                
            }
            returnArrayList.add(sbf.toString());
        }         
        return returnArrayList;  
    }
	private boolean createWebtoBHndlrScript(){
        String methodName   = methodNameTemplate("createWebtoBHndlrScript");
       
        boolean isScriptCreated = true;
		try {
			// Returns true when the script already exists or is written; returns false when
			// writing it fails, so the caller runs wswebadmin directly.
			File scriptFile= new File("/opt/egurkha/bin/webtob_hndlrst.sh");
			PrintWriter out  = null;
			
			//we have to create only one time
			boolean fileExists = scriptFile.exists();
			// An existing script is reused as it is, so changing its content means removing the
			// old file.
			if (fileExists) return true;
			
			
			try{
				scriptFile.createNewFile();
				out = new PrintWriter(new FileWriter("/opt/egurkha/bin/webtob_hndlrst.sh"  ));
				
				
				out.println("#!/bin/sh");
				// AIX reads shared libraries from LIBPATH; other Unix systems use LD_LIBRARY_PATH.
				if (EgUtilities.getOSName().equalsIgnoreCase("AIX")) 
				{
                    out.println("LIBPATH=.:/opt/egurkha/lib:$LIBPATH");
					out.println("export LIBPATH");
				} else
				{
                    out.println("LD_LIBRARY_PATH=.:/opt/egurkha/lib:$LD_LIBRARY_PATH");
					out.println("export LD_LIBRARY_PATH");
				}
				// The positional arguments are exported for wswebadmin, and WebTob's bin is
				// appended to PATH so the command resolves without a full path.
				out.println("WEBTOBDIR_FOR_EG=$1");
				out.println("export WEBTOBDIR_FOR_EG");
				out.println("PATH=$PATH:$WEBTOBDIR_FOR_EG/bin/");
				out.println("export PATH");
				out.println("WEBTOB_NODE_FOR_EG=$2");
				out.println("export WEBTOB_NODE_FOR_EG");
				out.println("wswebadmin -n $2 -s -C "+ "\"" +"ci" + "\"" +" -f wsconfig" + "");
				out.println("");
				out.close();
				
				
				// Element 1 of the exec result is read as error lines; any output there is logged
				// as a permission problem.
				ArrayList commandOutput = util.getExecOutputLines("chmod 755 /opt/egurkha/bin/webtob_hndlrst.sh");
				if( commandOutput  !=null)
				{
					ArrayList errorList = (ArrayList) commandOutput.get(1);
					if(errorList != null && errorList.size()>0)
					{
                        putErrorMessageToLogfile(methodName  +"webtob_hndlrstl.temp file permission error "+errorList);
					}
				}
			}catch(Exception e){
				printOutStackTrace(methodName  +"webtob_hndlrst.temp file permission error ",e);
				e.printStackTrace();
				isScriptCreated = false;
			}
			finally{
			    try{if(out != null)out.close();}catch(Exception e1){}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isScriptCreated;
	}
	///////////////////////////////////////////////////////////////////////////
	// This method returns the formatted output for the template values
	///////////////////////////////////////////////////////////////////////////
	protected String methodNameTemplate(String methodName){
		// For "getData" this gives "[getData] :", which prefixes that method's messages.
		methodName = "[" + methodName + "] :";
		return methodName;
	}	
	///////////////////////////////////////////////////////////////////////////
	// This method prints the formatted output to the console
	///////////////////////////////////////////////////////////////////////////
	public void printOut(String s) {
		printOut(s, true);
	}
	///////////////////////////////////////////////////////////////////////////
	// This method prints the formatted output to the console
	///////////////////////////////////////////////////////////////////////////
	public void printOut(String s, boolean spring) {
		// With spring false nothing is printed.
		if (spring)
	System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + EG_SDF.format(new Date()) + " ] : >> " + s);
	}
	///////////////////////////////////////////////////////////////////////////
	// This method writes the formatted message to the error log
	///////////////////////////////////////////////////////////////////////////
	public void putErrorMessageToLogfile(String msg) {
		// Each log entry is tagged with its severity and "reportingName : entity".
		logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
	}
	public void putInfoMessageToLogfile(String msg) {
		logToErrorFile("INFO :", reportingName + " : " + entity, msg);
	}
	public void putWarningMessageToLogfile(String msg) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, msg);
	}
	///////////////////////////////////////////////////////////////////////////
	// This method prints the stack trace to the console and the error log
	///////////////////////////////////////////////////////////////////////////
	public void printOutStackTrace(String message, Exception e){
		// Captures the full stack trace as text, or only e.toString() if that fails, and sends it
		// to both the console and the error log.
		String lineBreak = " :";
		String exception = null;
		String finalException = "[StackTrace] :" + message + lineBreak;
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exception = sw.toString();
			pw.close();
		} catch (Exception ex) {
			exception = e.toString();
		}
		printOut(finalException + exception);
		putErrorMessageToLogfile(finalException + exception);
	}	
		
}
