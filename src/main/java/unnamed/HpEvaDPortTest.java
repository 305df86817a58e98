/*
 * Runs the evaperf `ps` command for the configured array through a generated batch or shell
 * script, parses the port lines and reports, per port, its status and the change in eight counters
 * since the previous run. The constructor reads and normalises the parameters and calls
 * createBatchFile, which writes the script and sets tmpCmd. Each computeMeasures call then runs
 * that script and parses the lines into currValueHsh. It diffs them against preValueHsh through
 * getDiff and adds one measure per port. preValueHsh is the state carried between calls, so a port
 * with no earlier sample gets -5 for its counters. When SSSU settings are present, the controller
 * part of each key is mapped to a name through mapList.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 *
 *<p>Description : This Class is responsible to get the DISK Controller Port stats 
 *for HP EVA SAN array disks.
 */
public class HpEvaDPortTest extends GenericTest {
	/**
	 * Helper whose setData is called in a cycle only when one of the SSSU location, username or
	 * password parameters is non-empty.
	 */
	private EgHpEvaSanHelper sanhelper = null; // EgHpEvaSanHelper object reference 
		  
	/**
	 * Flat list filled by EgHpEvaSanHelper.getter and read by ctlrNameMapping, where index i holds
	 * an id and index i-1 holds its name.
	 */
	private ArrayList mapList = new ArrayList();
	/**
	 * Set on every computeMeasures call, and decides whether measure names are passed through
	 * ctlrNameMapping.
	 */
	private boolean isDiscover = false;
	
	EgUtilities egu;
	String evaPerfPath = ""; //Evaperf command executable path     
	String debugFlag ="";
	String arrayName ="";
	String rptName="";
	String procName="";	
	/**
	 * The evaperf command line built by createBatchFile, passed as the command argument to
	 * getExecOutputLines on Windows.
	 */
	String tmpCmd="";
	String sys_OS= null;
	boolean debug = false; 
	/**
	 * Passed to getExecOutputLines on Windows; it falls back to 15 when the parameter is missing,
	 * blank or not a number.
	 */
	long timeout = 15;
	
	/**
	 * Counter lists of the previous cycle, keyed like currValueHsh; the two tables are swapped at
	 * the end of computeMeasures.
	 */
	Hashtable preValueHsh = new Hashtable();
	Hashtable currValueHsh = new Hashtable();
	
	String sssulocation="";
	String username="";
	String password="";
	
	
	/*
	 * <p>Description : Constructor - reads the configuration and creates the bat file 
	 */

	public  HpEvaDPortTest(String[] args) {
		super(args);
		// Nine values per port: the status followed by the eight counter deltas that getDiff
		// returns.
		setMeasureCount(9);	
		evaPerfPath = getValueForParam("EvaPerfLocation"); // Evaperf location
		String valueForParam = getValueForParam("timeout") ;
		debugFlag = getValueForParam("debug"); //debug
		arrayName = getValueForParam("ArrayName"); // HpArray Name  
		sssulocation = getValueForParam("SSSULocation");
		username = getValueForParam("username");
		password = getValueForParam("password");
		// Names the generated scripts, as rptName + "DPS.bat" or rptName + "DPS.sh" under the
		// install lib folder.
		rptName = reportingName ;	
		egu = EgUtilities.createInstance();		
		 
		
		//If the Debug is not configured or wrongly configured defaulting to false
		if(debugFlag == null)
			debug=false;
		
		// Only "true" or "yes", in any case, turn debug output on; any other value leaves it
		// false.
		if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")) ) 
			debug=true;
		
		if (evaPerfPath == null)
			evaPerfPath = "";
		else 
			evaPerfPath = replace(evaPerfPath, "\\", "\\\\");
		
		if(arrayName == null)
			arrayName = "";
		// Commas become spaces so that quoteArgs splits the list into separate arguments, e.g.
		// "A1,A2" ends up as 'A1' 'A2' on Unix; a comma at position 0 is not replaced.
		if(arrayName.indexOf(",")>0)
			arrayName = replace(arrayName, ",", " ");

	    if(valueForParam == null ||  valueForParam.trim().length()==0) // If the timeout not configured. Defaulting it to 15
		{
	    	timeout = 15;		 
		}
		else
		{
			try
			{
				timeout = Long.parseLong(valueForParam);
			}
			catch(Exception e)
			{  
				timeout = 15;			 
			}
		}
	    
	    
	    // Upper-cased so that the UNIX/LINUX/SOLARIS/SUNOS checks elsewhere match regardless of
	    // case.
	    sys_OS  = System.getProperty("os.name") ;
	    
		if(sys_OS == null)
		{
			logToErrorFile("Error", "HpEvaDPortTest.constructor", "Operating System Name not Found");
			return;
		}
		else
			sys_OS = sys_OS.toUpperCase();
			
		
		// Must come after sys_OS is set, because createBatchFile reads it to choose between .bat
		// and .sh and also fills tmpCmd.
		boolean batFileStatus = createBatchFile(); // Creates batch file if it is Windows OS, for others shell scrips gets created	
	    if(!batFileStatus)
	    { 	   
	    	logToErrorFile("Error", "HpEvaDPortTest", "Batch File not created");
	    	return;
	    } 		
	    else
		    if(debug)
		       System.out.println("[HpEvaDPortTest] Batch File created successfully");	       	
		    	
		sanhelper = new EgHpEvaSanHelper(args);
	}
	
    public void computeMeasures(Hashtable measures){              		
		
		Object obj = null;
		int detailsSec = 0; 
		
		Hashtable portStatusHash = new Hashtable() ;
		String key ="";
		double vstatus = -5 ;
		double vUtilisation = -5 ;
		double vReadsNoLock = -5 ;
		double vSendNoLock = -5 ;
		double vReceivesNoLock = -5 ;
		double vReadErrors = -5 ;
		double vWriteErrors = -5 ;
		double vSendErrors = -5 ;
		double vReceiveErrors = -5 ;
		
		
			if(debug)
			{
				System.out.println("[HpEvaDPortTest] Configured Array Name ==> " + arrayName);
				System.out.println("[HpEvaDPortTest] Command Executing ");
			}
		
			String cmd = tmpCmd;
			if(debug)
			 System.out.println("[HpEvaDPortTest]==> Going to invoke getExecuteOutputLines() "+new Date());
			
			ArrayList linesLst = null;
            
			// Same path that createBatchFile wrote on Windows.
			String batFilePath =EgInstallInfo.getInstallDir()+ "/lib/" + rptName +"DPS" + ".bat";
				// retrieving output of this shell script			
				if ( sys_OS.indexOf("UNIX") < 0  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0)
				{  //execute the .bat file
					// The debug variant passes the debug flag through; both variants apply the
					// configured timeout.
					if(debug)
				    	linesLst = this.egu.getExecOutputLines(batFilePath, timeout,cmd ,debug);
					else
						linesLst = this.egu.getExecOutputLines(batFilePath, timeout,cmd);
					
				}
				else
				{	//execute the shell script	   
				    String scriptFilePath = EgInstallInfo.getInstallDir()+ "/lib/" + rptName +"DPS"+ ".sh" ;	
		         
					// On Unix the script is run through getCommandOutputLines, which is not given
					// the timeout.
					linesLst = (this.egu.getCommandOutputLines(	scriptFilePath, true, true));
		         
				}
	
				if(debug)
			    	 System.out.println("[HpEvaDPortTest]==> Executed getExecuteOutputLines() successfully"+new Date());
			
				if(linesLst == null)// checks the command output
				{
					logToErrorFile("Error", "HpEvaDPortTest.execCommand", "Command Output is NULL");
					return;
				}		
				
				// Element 0 holds the output lines and element 1 the error lines; any error line
				// ends the cycle before parsing, leaving preValueHsh unchanged.
				ArrayList outputLst = (ArrayList) linesLst.get(0);
			    ArrayList errorLst = (ArrayList) linesLst.get(1);
			    
				if(errorLst != null && errorLst.size() > 0)
				{
					System.out.println("[HpEvaDPortTest] Command Execution Failed " + errorLst );
					logToErrorFile("Error", "HpEvaDPortTest.execCommand", "Command execution error " + errorLst );
					 
					return;
				}
				
			// Any non-empty SSSU setting switches discovery on, and the helper reloads its data in
			// this cycle.
			if( (sssulocation != null && sssulocation.length()>0) || (username != null && username.length()>0) || (password != null && password.length()>0) )
			{
				isDiscover=true;
				sanhelper.setData();	
				
			}
			else
				isDiscover=false;
				
			if(debug)
				System.out.println("[HpEvaDPortTest]-isDiscover : " + isDiscover);
				
				
				try{
					
							
					if(debug)
					{
						System.out.println("isDiscover=================COMMAND OUTPUT=====================");
						for(int count=0;count<outputLst.size();count++)
						{
							String output=(String)outputLst.get(count);
							System.out.println(output);
						}
						System.out.println("HpEvaDPortTest==================OUTPUT END=======================");
						System.out.println();
					}
				
				
					if(isDiscover)
					{
						
					// mapList is replaced only while discovering; otherwise it keeps its earlier
					// content, but it is not consulted then.
					mapList = EgHpEvaSanHelper.getter(arrayName,"CONTROLLER","");
					
					}
				
				    
						String Uppstr = "";
				
						for(int i=0;i<outputLst.size();i++)
						{
							String str = (String) outputLst.get(i);
							if(str.trim().length()==0)
								continue;
							
							
							// Lines before the first "--" line are treated as header; after it,
							// detailsSec stays 1 for the rest of the output.
							if(str.startsWith("--"))
							{
								detailsSec = 1;
								continue;
							}
							
							// Each data line needs twelve tokens: port, controller, state, eight
							// counters and a trailing token; a shorter line throws
							// NoSuchElementException, which ends parsing through the catch below.
							if(detailsSec!=0 && str.startsWith("DP"))
							{
								
							ArrayList valueList = new ArrayList();
											
							StringTokenizer st = new StringTokenizer(str," ");
							
							String vport = st.nextToken().trim();
							String vcontroller = st.nextToken().trim();
							// Example: the line "DP1 X Up 5 0 0 0 0 0 0 0 Y" gives the key
							// "DP1_X", which is later extended to "DP1_X_Y".
							key=vport+"_"+vcontroller ;
							
							
							String vcurrstatus = st.nextToken().trim();
							// A state other than UP or DOWN keeps the status of the previous line,
							// or -5 on the first line, because vstatus is declared outside the
							// loop.
							if(vcurrstatus.equalsIgnoreCase("UP"))
								vstatus = 1 ;
							else if(vcurrstatus.equalsIgnoreCase("DOWN"))
								vstatus = 0 ;
							
							// getValue turns a non-numeric token into -5, which getDiff then
							// treats like any other number.
							vUtilisation = getValue(st.nextToken().trim());
							vReadsNoLock = getValue(st.nextToken().trim());
							vSendNoLock = getValue(st.nextToken().trim());
							vReceivesNoLock = getValue(st.nextToken().trim());
							vReadErrors = getValue(st.nextToken().trim());
							vWriteErrors = getValue(st.nextToken().trim());
							vSendErrors = getValue(st.nextToken().trim());
							vReceiveErrors = getValue(st.nextToken().trim());
							
							String str1 = st.nextToken().trim();
							key=key+"_"+str1;
							
							
					
							valueList.add(new Double(vUtilisation));
							valueList.add(new Double(vReadsNoLock));
							valueList.add(new Double(vSendNoLock));
							valueList.add(new Double(vReceivesNoLock));
							valueList.add(new Double(vReadErrors));
							valueList.add(new Double(vWriteErrors));
							valueList.add(new Double(vSendErrors));
							valueList.add(new Double(vReceiveErrors));
							
							
							
							// A repeated key overwrites the earlier line's values and status.
							currValueHsh.put(key,valueList);
							portStatusHash.put(key,new Double(vstatus)) ;
							}
							
							
										
						}
						if(debug)
						 System.out.println("[HpEvaDPortTest] currValueHsh " +currValueHsh );
						
						if(debug)
						 System.out.println("[HpEvaDPortTest] preValueHsh " +preValueHsh );
						 
						// getDiff returns null only when it hits an exception outside its
						// per-value handling, or when a current list is null.
						Hashtable DiffHash = getDiff(currValueHsh,preValueHsh);
						
						if(DiffHash==null)
							return;
						
						//Setting values in to the protocol
						if(debug)
						 System.out.println("[HpEvaDPortTest] DiffHash " + DiffHash);
						
						
						Enumeration keys = DiffHash.keys();
						while(keys.hasMoreElements())
						{
							String keyname = (String)keys.nextElement();
							// Every DiffHash key comes from currValueHsh, which receives the same
							// keys as portStatusHash in the loop above, so the status lookup finds
							// a value.
							double status = ((Double)portStatusHash.get(keyname)).doubleValue();
							ArrayList DiffValueLst = (ArrayList)DiffHash.get(keyname);
							ArrayList Measurelst = new ArrayList();
							
							// The status goes first and the deltas follow in parse order, which
							// gives nine values to match setMeasureCount(9).
							Measurelst.add(new Double(status));
						
							
							for(int i=0;i<DiffValueLst.size();i++)
								Measurelst.add((Double)DiffValueLst.get(i));
						
							
								String setValName="";
								
								if(!isDiscover)
									setValName = keyname ;
								else
							    {
									
									// Splits at the last underscore, so "DP1_X_Y" gives portname
									// "DP1_X" and the trailing token "Y", which is mapped to a
									// controller name.
									int index = keyname.trim().lastIndexOf("_");
									String ctrlrname = keyname.substring(index+1);
									String portname = keyname.substring(0,index) ;//portname
									
									String selctrlrname  = ctlrNameMapping(ctrlrname);
									setValName=portname+"_"+selctrlrname;
						 	    
							    }
									
							
							if(debug)
								System.out.println("[HpEvaDPortTest] ==>" + setValName + " ==> " + Measurelst);
							addNewMeasure(setValName,Measurelst);						
							
						}								
						
					}	
				
					catch(Exception e)
					{
							e.printStackTrace();		
							logToErrorFile("Error", "[HpEvaDPortTest].computeMeasures", e.toString());
					}
					// Also runs after a caught exception, so the next cycle diffs against whatever
					// had been parsed up to that point.
					preValueHsh = currValueHsh ;
					currValueHsh = new Hashtable();
				
	}
    
   
    

   /**
    * Returns the name whose id ends with ctrlrname; e.g. "AB" matches the id "00AB" and returns
    * the entry before it, trimmed. With no match it returns the input unchanged, and any exception
    * returns "".
    */
   private String ctlrNameMapping(String ctrlrname) {
      try 
      {
    	  int val = 0;
    	  String selCtrlrNme = ctrlrname;
    	  if(mapList == null || mapList.size() == 0)
  			return selCtrlrNme;
    	
    
  	
    	String Strdata = "";
    	val = mapList.size();
    	int len1 = selCtrlrNme.length();
    	// every third entry holds the controller id, the entry before it holds the controller name
    	for( int i= 1; i <=val ; i=i+3 )
    	{
    		Strdata = (String)mapList.get(i);
    		int len2 = Strdata.length();
    		if ((len1) <= len2) {
    			String samstr = Strdata.substring(len2 - (len1));
    			if (selCtrlrNme.trim().equals(samstr)) {
    				return ((String) mapList.get(i - 1)).trim();
    			}
    		}
    	}
    	return selCtrlrNme;
      } catch (Exception e) {
			e.printStackTrace();
		 return "";
		}
	}

/**
 * -5 is the marker for an unavailable value in every measure of this class.
 */
public double getValue(String val) 
   {
	   try 
	   {
		   return Double.parseDouble(val);
	   }
		
	   catch (Exception e) 
	   {
		   return -5 ;
	   }
	   
   }
		

	


   /*
	 * <p>Description : To get differce between Currentvalue and previousvalue hash table 
   */
	 private Hashtable getDiff(Hashtable hash,Hashtable hash1) 
	 {
		  Hashtable resultHsh = new Hashtable();		
		  
		  // A null table on either side yields an empty result, so no measures are added for that
		  // cycle.
		  if(hash == null || hash1 == null)
			return resultHsh;
			
		  Enumeration enumKeys = null;
			
		  boolean firstTime = false;
			
		   try
		   {
			   enumKeys = hash.keys();
			   while(enumKeys.hasMoreElements())
			   {	ArrayList diffValArr = new ArrayList();
				 
				   String keyvalue = (String) enumKeys.nextElement();
				
				   ArrayList currValArr = (ArrayList) hash.get(keyvalue);
				   ArrayList prevValArr = (ArrayList) hash1.get(keyvalue);
				   
				   if(currValArr == null)
					 return null;
					
				   // A key with no previous sample is compared against zeros, and firstTime forces
				   // its deltas to -5.
				   if(prevValArr == null)
				   {
					 firstTime  = true;
				   
				     prevValArr = new ArrayList();
						
					 for(int i=0;i<currValArr.size();i++)
				    	 prevValArr.add(new Double(0));
					}
						
				   for(int j=0;j < currValArr.size() ;j++)
				   {
				 	 try
					 {
						Double curDouble= (Double)currValArr.get(j);
						Double prevDouble =(Double)prevValArr.get(j);
						
						double diffValue = 0;
						// Unboxing a null Double here throws NullPointerException, which the catch
						// below turns into -5.
						double curD = curDouble ;
						double prevD = prevDouble ;
						
						if(curDouble != null && prevDouble != null)
						{
							diffValue = curD-prevD;
								
							// A negative delta, e.g. 100 after 120 giving -20, is reported as -5
							// instead of a negative count.
							if(firstTime || diffValue<0)
									diffValue = -5;
								
							diffValArr.add(new Double(diffValue));
							
						} 
						else 	
							diffValArr.add(new Double(-5));
						
					}
				
			   		catch(Exception e)
			 	  	{
						diffValArr.add(new Double(-5));
						e.printStackTrace();
			 		}	
			    }
							
					
		   		resultHsh.put(keyvalue,diffValArr);
		   
		   }
		
				
		}
		catch(Exception e)
		{
				e.printStackTrace();
				return null;
		}
	
	return resultHsh;
 }

    private boolean createBatchFile()
    {
		Object obj = null;
		PrintWriter printWriter = null;
		// Treated as Windows when the name contains none of the four Unix names.
		boolean windows = sys_OS.indexOf("UNIX") < 0  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0;
		// Example: arrayName "A1 A2" on Unix gives: evaperf ps -sz 'A1' 'A2' -nots.
		tmpCmd = "evaperf ps -sz "+ quoteArgs(arrayName, windows)+" -nots" ;
		
    	boolean retValue = false;
    	
    	try{
		
    		
		String strLogicalDisk = "";			
	
    		if ( sys_OS.indexOf("UNIX") < 0  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0)	{	

			printWriter =  new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+ "/lib/" + rptName +"DPS" + ".bat"));

			// The /D switch lets cd change the drive as well as the folder.
			printWriter.println("cd /D "+ quote(evaPerfPath, true)) ;	
			printWriter.println(tmpCmd);	
			
			if ((new File(EgInstallInfo.getInstallDir()+ "/lib/" + rptName +"DPS" + ".bat")).exists())
				retValue = true; 
    	}
		else
		{  
			printWriter =  new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+ "/lib/" + rptName +"DPS" + ".sh"));

			// The "\n" puts an empty line before the #!/bin/sh line.
			printWriter.println("\n#!/bin/sh");
			printWriter.println("cd "+ quote(evaPerfPath, false)) ;	
			printWriter.println(tmpCmd);
 
	 		obj = null;
			//To give the permission to the .sh file
			String permissions = "chmod 700 "+EgInstallInfo.getInstallDir()+ "/lib/" + rptName +"DPS"+ ".sh";
			// chmod runs before the writer is closed at the end of this block; the FileWriter has
			// already created the file.
			ArrayList cmdLst = this.egu.getExecOutputLines(permissions);
				
			if(cmdLst != null)
			{
					ArrayList errLst = (ArrayList)cmdLst.get(1);
					if(errLst  != null && errLst.size()>0)
					{
						logToErrorFile("Error", "HpEvaDPortTest.execCommand", "Shell Script File permission error " +errLst);
						// The finally block still closes the writer on this early return.
						return false;
					}
			}
			
			if ((new File(EgInstallInfo.getInstallDir()+ "/lib/" +rptName +"DPS"+ ".sh")).exists())
				retValue = true;
			 
		}
    		printWriter.close();
	    	
		}		
		catch(Exception exp)
		{
		 		logToErrorFile("Error", "HpEvaDPortTest.getMeasures", "Batch file creation problem " + exp.toString());
		}
		finally
		{
		   try
			{
				if(printWriter != null)
					printWriter.close();	
			}
			catch(Exception e){
			}
	   	}
		return retValue;    	
    }	

    private static String quote(String value, boolean windows) {
    	// An empty value stays unquoted, so it contributes nothing to the cd line or to quoteArgs.
    	if (value.length() == 0)
    		return value;
    	if (windows)
    		return "\"" + replace(replace(value, "\"", ""), "%", "%%") + "\"";
    	// Wraps the value in single quotes and turns each ' into '\'', e.g. a'b becomes 'a'\''b'.
    	return "'" + replace(value, "'", "'\\''") + "'";
    }

    private static String quoteArgs(String value, boolean windows) {
    	StringBuffer result = new StringBuffer();
    	// An empty or all-space value yields an empty string, so the evaperf command gets no array
    	// argument.
    	StringTokenizer st = new StringTokenizer(value, " ");
    	while (st.hasMoreTokens()) {
    		if (result.length() > 0)
    			result.append(' ');
    		result.append(quote(st.nextToken(), windows));
    	}
    	return result.toString();
    }
  
  /**
   * Searches from the end of the original string, so inserted text is never searched again and the
   * earlier indexes stay valid while the buffer changes length.
   */
  public static final String replace( String str, String pattern, String replace) {
	    final StringBuffer result = new StringBuffer(str);
	    final int pattLength = pattern.length();
	    int index = str.length();
	    while ( (index = str.lastIndexOf(pattern, index - 1)) > -1) {
	      result.replace(index, index + pattLength, replace);
	    };
	    return result.toString();
 }
  
  public static void  main(String args[])
    {
	  	// Runs one cycle; because preValueHsh starts empty, every counter it reports is -5.
	  	new HpEvaDPortTest(args).computeMeasures(new Hashtable());	  	
	}

}
