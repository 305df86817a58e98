/*
 * Collects host port figures from an EVA performance command. The constructor writes a shell
 * script or batch file once, and each computeMeasures call runs it. Each output row starting with
 * FP or MP, after a separator line starting with "--", yields a port key, an up/down state and
 * eight numeric counters. getDiff turns the counters in currValueHsh into deltas against the
 * previous call's preValueHsh, so a port's first interval reports -5 for every counter. When any
 * SSSU location, user name or password parameter is set, the controller part of each key is
 * replaced by a name looked up in the controller list from EgHpEvaSanHelper.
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

public class HpEvaHPortTest extends GenericTest
{
        /** Helper used to read discovery data
                 * from the san device
                 */
        private EgHpEvaSanHelper sanhelper = null;
        /**
         * Flat list from the helper's CONTROLLER getter, read by ctlrNameMapping in groups of
         * three; it is refreshed only when isDiscover is true and otherwise keeps its previous
         * contents.
         */
        private ArrayList mapList = new ArrayList();

        /**
         * Recomputed on each computeMeasures call from whether any SSSU location, user name or
         * password is configured; it decides whether keys get the mapped controller name.
         */
        private boolean isDiscover = false;

        EgUtilities egu;
        
		String evaPerfPath  	= "";
		String debugFlag	  	= "";
		String arrayName		=	"";
		String rptName			=	"";
		String procName			= "";
				
		/**
		 * Command line built by createBatchFile; passed as an extra argument on the non-Unix
		 * execution path only.
		 */
		String tmpCmd 			= "";
		/**
		 * Upper-cased os.name, checked for UNIX, LINUX, SOLARIS or SUNOS to choose between the .sh
		 * and .bat script.
		 */
		String sys_OS			= null;
		boolean debug			= false;
		/**
		 * Passed to the non-Unix execution call; stays 15 when the parameter is missing, empty or
		 * not a whole number.
		 */
		long timeout			= 15;
		/**
		 * Counter lists from the previous call, keyed like currValueHsh; empty until the first
		 * call finishes, so every port seen for the first time gets -5 deltas.
		 */
		Hashtable preValueHsh 	= new Hashtable();
		/**
		 * Counter lists filled by the current call, keyed by first column, second column and
		 * controller id joined with underscores; moved into preValueHsh at the end of
		 * computeMeasures.
		 */
		Hashtable currValueHsh 	= new Hashtable();
		
		String sssulocation = "";
		String username = "";
		String password = "";
		
	public HpEvaHPortTest(String[] parms)
	{
		super(parms);
		// Nine measures per port: the operational state followed by the eight counter deltas built
		// in computeMeasures.
		setMeasureCount(9);
		evaPerfPath	  =	getValueForParam("EvaPerfLocation");
		
		String timeStr 	  =	getValueForParam("timeout");
		debugFlag	  	  =	getValueForParam("debug");
		arrayName	      =	getValueForParam("ArrayName");
        sssulocation = getValueForParam("SSSULocation");
        username = getValueForParam("username");
        password = getValueForParam("password");
        
        rptName 		=  reportingName;
        egu 			= EgUtilities.createInstance();
        
                if(debugFlag == null)
                        debug  = false;
                                
                // Debug output is on only for true or yes, ignoring case; any other value leaves
                // it off.
                if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
                        debug  = true;


                if(evaPerfPath == null)
                        evaPerfPath	= "";
                else
                        evaPerfPath = replace(evaPerfPath, "\\", "\\\\");
		
				if(arrayName	==	null)
						arrayName	=	"";
						
				// Commas become spaces so quoteArgs later quotes each array name on its own;
				// EVA1,EVA2 becomes EVA1 EVA2, while a string whose only comma is at index 0 is
				// left unchanged because indexOf must be above zero.
				if(arrayName.indexOf(",") > 0)
						arrayName	=	replace(arrayName,",", " ");
								
			    if(timeStr == null || timeStr.trim().length() == 0)
			    {
			 		timeout	= 	15;
			    }
			    else
			    {
			    	try
			    	{
			    		timeout = Long.parseLong(timeStr);
			   		}
			   		catch(Exception ex)
			    	{
			    		timeout	= 	15;
			    	}
			    }
						
				sys_OS  = System.getProperty("os.name");
				if(sys_OS == null)
				{
					logToErrorFile("Error","HpEvaHPortTest.constructor", "Operating System Name not Found");
					// Returning here leaves the script unwritten and sanhelper null.
					return;	
				}

				sys_OS  	= sys_OS.toUpperCase();
   	
   				// The script must exist before computeMeasures can run it; on failure the
   				// constructor returns before sanhelper is created.
   				if(!createBatchFile())
   				{
   						logToErrorFile("Error","HpEvaHPortTest", "Batch File not created");
   						return;
   				}
   				else
   				{
						if(debug) System.out.println("[HpEvaHPortTest] Batch File created successfully");
   				}

	    //set discovery data

        sanhelper = new EgHpEvaSanHelper(parms);

	}
        
	
	public void computeMeasures(Hashtable dbRow)
	{
		Object dbRowHsh	= null;	
		boolean procLine	= false;
		Hashtable prefixValue	= new Hashtable();
		String portName	= "";
		String prefix	= "";
		String portId	= "";
		
		double operationalValue	= -5;
		double portCondition	= -5;
		double portType	= -5;
		double port_WWN1	= -5;
		double port_WWN2	= -5;
		double connectionType	= -5;
		double fabricLoopId	= -5;
		double hardAlpaID	= -5;
		double softAlpaID	= -5;
			
		
		
		if(debug)
		{
			System.out.println("[HpEvaHPortTest] Configured Array Name ==> " + arrayName);			 
			System.out.println("[HpEvaHPortTest] Command Executing ");
			 
		} 
		
	   ArrayList cmdOutput	 = null;
	   
	   if(debug)
	   	System.out.println("[HpEvaHPortTest]==> Going to invoke getExecuteOutputLines() " + new Date());


	   String unixCmd			=	EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".bat";			
	   
	   // On these systems the .sh script runs through getCommandOutputLines without the timeout;
	   // all other systems run the .bat with timeout and tmpCmd.
	   if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >=0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
	   {		
		  	 unixCmd    =	EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".sh";		
		  	 
		  	 cmdOutput	    =  egu.getCommandOutputLines(unixCmd, true, true);   
		  			 		
	   }
	   else
	   {
	   		if(debug)
	   			cmdOutput	=  egu.getExecOutputLines(unixCmd,timeout,tmpCmd,debug);
	   		else
				cmdOutput	=  egu.getExecOutputLines(unixCmd,timeout,tmpCmd);
	   }
	   if(debug) System.out.println("[HpEvaHPortTest]==> Executed getExecuteOutputLines() successfully" + new Date()); 	  

        if (cmdOutput == null)
        {
			logToErrorFile("Error","HpEvaHPortTest.execCommand", "Command Output is NULL");
			return;
        }
		
	   // Element 0 holds standard output lines and element 1 error lines; any error line ends the
	   // call before the previous-value tables are swapped.
	   ArrayList commandOutput	= (ArrayList) cmdOutput.get(0);
	   ArrayList errLst		= (ArrayList) cmdOutput.get(1);
	   
	   
	   if(errLst != null && errLst.size() > 0)
	   {
	   		System.out.println("[HpEvaHPortTest] Command Execution Failed " + errLst);
	   		logToErrorFile("Error","HpEvaHPortTest.execCommand", "Command execution error " + errLst);
	   		return;	   	
	   }

	    // Discovery is on when any one of the three parameters is non-empty; setData then runs on
	    // every cycle, before the controller list is fetched.
	    if (sssulocation != null && sssulocation.length() > 0 ||
                username != null && username.length() > 0 ||
                password != null && password.length() > 0)
        {
            isDiscover = true;
            //set data
            sanhelper.setData();
        }
            else
            isDiscover = false;

	   	

		if(debug) System.out.println("[HpEvaHPortTest]-isDiscover : " + isDiscover);
	   
		   try
		   {
				if(debug)
				{
					System.out.println("HpEvaHPortTest=================COMMAND OUTPUT=====================");
					for(int i=0;i<commandOutput.size();i++)
					{
						String line	=	(String)commandOutput.get(i);
						System.out.println(line);
					}
				  System.out.println("HpEvaHPortTest==================OUTPUT END=======================");
				  System.out.println();
				}

                if (isDiscover)
                mapList = EgHpEvaSanHelper.getter(arrayName,"CONTROLLER","");
		   
				for(int i=0;i<commandOutput.size();i++)
				{
					String line	=	(String)commandOutput.get(i);

 
					if(line.trim().length() == 0) continue;
 

					// Rows are parsed only after a line starting with "--", which marks the end of
					// the column header.
					if(line.startsWith("--"))
					{						
						procLine	= true;
						continue;
					}
				
					// Columns are taken by position, split on spaces: name, number, state, eight
					// numbers, controller id and one more column. For FP 1 UP 3 4 5 10 20 0 0 0 A
					// B the key becomes FP_1_A. A row with fewer than thirteen columns makes
					// nextToken throw, and the outer catch then ends the whole loop.
					if(procLine && (line.startsWith("FP") || line.startsWith("MP")))
					{	
						ArrayList values = new ArrayList();

						StringTokenizer stkLine = new StringTokenizer(line," ");
			
						String tmp	= "";
					
						tmp = stkLine.nextToken().trim();
						prefix = tmp + "_";
									
						tmp = stkLine.nextToken().trim();
						prefix = prefix + tmp;
						
						tmp = stkLine.nextToken().trim();
						// A state other than UP or DOWN leaves operationalValue as the previous
						// row set it, or -5 on the first row.
						if(tmp.equalsIgnoreCase("UP"))
							operationalValue = 1;
						else if(tmp.equalsIgnoreCase("DOWN"))
							operationalValue = 0;

						//INDEX_VALUE
						tmp = stkLine.nextToken().trim();
						// getValue turns a non-numeric column into -5, so one bad column does not
						// drop the row.
						fabricLoopId = getValue(tmp);

						//HA
						tmp = stkLine.nextToken().trim();
						hardAlpaID = getValue(tmp);


						//SA
						tmp = stkLine.nextToken().trim();
						softAlpaID = getValue(tmp);

						//OUT_OF_ORDER_FRAME
						tmp = stkLine.nextToken().trim();
						double oofFrames = getValue(tmp);

						//ORDERLY_FRAMES
						tmp = stkLine.nextToken().trim();
						double orderlyFrames = getValue(tmp);

						//DISCARD_FRAME
						tmp = stkLine.nextToken().trim();
						double discardframes = getValue(tmp);

						//CLBLOCK_CNT
						tmp = stkLine.nextToken().trim();
						double cbblockcnt = getValue(tmp);

						//INVALID_FRAME
						tmp = stkLine.nextToken().trim();
						double invalidframes = getValue(tmp);

						//controller id
						tmp = stkLine.nextToken().trim();
						portId = tmp;

						//the next column is required but not used
						stkLine.nextToken();

						 prefix = prefix+"_"+portId;
						
						values.add(new Double(fabricLoopId));
						values.add(new Double(hardAlpaID));
						values.add(new Double(softAlpaID));
						values.add(new Double(oofFrames));
						values.add(new Double(orderlyFrames));
						values.add(new Double(discardframes));
						values.add(new Double(cbblockcnt));
						values.add(new Double(invalidframes));

						// The eight counters go into currValueHsh for deltas, while the state is
						// kept apart in prefixValue because it is reported as read.
						currValueHsh.put(prefix,values);
						prefixValue.put(prefix, new Double(operationalValue));
					}

				}

				if(debug)
				{
					System.out.println("[HpEvaHPortTest] currValueHsh " + currValueHsh);
					System.out.println("[HpEvaHPortTest] preValueHsh " + preValueHsh);
				}
				
				Hashtable diffHsh	= 	getDiff(currValueHsh, preValueHsh);
		
				// A null result returns before the tables are swapped, so this call's counters
				// stay in currValueHsh for the next call.
				if(diffHsh == null)
						return;

				if(debug) System.out.println("[HpEvaHPortTest] DiffHash " + diffHsh);
				
				String strCtlrName = "";
				Enumeration keys = diffHsh.keys();
			
				while(keys.hasMoreElements())
				{
					String pName				=	(String)keys.nextElement();
					// State for the same key; it is added first so the value order matches the
					// nine measures.
					double operValue	 =	((Double)prefixValue.get(pName)).doubleValue();
					ArrayList values	=	(ArrayList)diffHsh.get(pName);
					
					ArrayList valueList = new ArrayList();
					valueList.add(new Double(operValue));

					for(int i =0 ;i<values.size();i++)
					{
						Double tmpD	= (Double)values.get(i);
						valueList.add(tmpD);
					}
					
					if(!isDiscover)
					{
						prefix = pName;
					}
					else
					{
                        // The controller id is the text after the last underscore and is swapped
                        // for the mapped name: FP_1_A with A mapped to Ctrl_A gives FP_1_Ctrl_A,
                        // and with no match the id is kept.
                        int pos = pName.trim().lastIndexOf("_");
                        strCtlrName = pName.substring(pos+1);
                        pName = pName.substring(0,pos);
                        strCtlrName = ctlrNameMapping(strCtlrName);
                        prefix = pName + "_" + strCtlrName;
                    }

					if(debug) System.out.println("[HpEvaHPortTest] ==>" + pName + " ==> " + valueList);


					addNewMeasure(prefix,valueList);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();	
				logToErrorFile("Error","[HpEvaHPortTest].computeMeasures",ex.toString());
			}

   		// Runs after the try block, so it also happens after a parse exception; this call's
   		// counters become the baseline for the next call's deltas.
   		preValueHsh	=	currValueHsh;
	   	currValueHsh	= 	new Hashtable();
	  return;	   
	  			
	}

    /**
     * Checks the entries at positions 1, 4, 7 and so on for one whose trailing characters equal
     * the given id, and returns the trimmed entry just before it. With no match it returns the id
     * unchanged, and if an exception is thrown it returns an empty string. Example: id 5A matches
     * entry 50001FE15A, so the entry at the previous index is returned.
     */
    private String ctlrNameMapping(String snameStr)
    {
       try
        {
            String devName = snameStr;
            int pos = -1;
            if (mapList == null || mapList.size() == 0) return devName;

             int mapsize =  mapList.size();
             int ndevpos = -1;
             int mapdevpos = -1;
             String tmpName = "";

            for (int cnt = 1; cnt <= mapsize; cnt = cnt + 3)
            {
                tmpName = (String)mapList.get(cnt);
                mapdevpos = tmpName.length();
                ndevpos = devName.length();
                // An entry shorter than the id cannot end with it, and the substring below would
                // fail.
                if (ndevpos > mapdevpos) continue;
                tmpName = tmpName.substring(mapdevpos - ndevpos);
                if ( devName.trim().equals(tmpName))
                {
                    devName = (String)mapList.get(cnt - 1);
                    devName = devName.trim();
                    break;
                }
            }

            return devName;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }
	
    /**
     * Non-numeric or null input gives -5, the value used for unavailable measures.
     */
    public double getValue(String strInput)
    {
    	try
    	{
    		return Double.parseDouble(strInput);
    	}
   		catch(Exception ex)
    	{
    		return -5;
    	}
    	
    }
    
    /**
     * Builds, for every key of currHsh, a list of current minus previous values: 100 then 130
     * gives 30. A key missing from preHsh gets -5 for every element. A negative difference, such
     * as 100 falling to 40, also gives -5, as does an element that cannot be read. Returns an
     * empty table when either input is null, and null when a key maps to no list or an unexpected
     * exception occurs.
     */
    private Hashtable getDiff(Hashtable currHsh, Hashtable preHsh)
	{
			Hashtable diffHsh	=	new Hashtable();

			if(currHsh == null)
					return diffHsh;

			if(preHsh == null)
					return diffHsh;
					
			boolean tmpFlag		=	false;
			
			try
			{ 
				int i = 0;
				Enumeration keys = currHsh.keys();
				
				while(keys.hasMoreElements())
				{
										
					ArrayList diffList	=	new ArrayList();
					
					String devKey			=	(String)keys.nextElement();
										
					ArrayList currValues	=	(ArrayList)currHsh.get(devKey);
					
					ArrayList preValues		=	(ArrayList)preHsh.get(devKey);
					
					double currValue	=	0.0;
					double preValue		=	0.0;
					
					tmpFlag		=	false;
					
					if(currValues ==  null)
						return null;
						
					if(preValues==null)
					{
						tmpFlag		=	true;
						preValues	=	new ArrayList();
						
						for(i=0;i<currValues.size();i++)
						{
							Double tmp	=	new Double(0);
							
							preValues.add(tmp);
						}
					}

						
					for(i=0;i<currValues.size();i++)
					{
						double diffValue	=	0.0;						
	
						try
					    {
							Double currentT		=	(Double)currValues.get(i);
							Double preT			=	(Double)preValues.get(i);
							
							currValue	=	currentT.doubleValue();
							preValue	=	preT.doubleValue();
							
							diffValue	=	currValue - preValue;
							
							if(tmpFlag)
								diffValue	=	-5;
							
							if(diffValue < 0)
								diffValue = -5;
							
							diffList.add(new Double(diffValue));
						}
						catch(Exception ex)
						{
							diffList.add(new Double(-5));
							
							ex.printStackTrace();
						}
					}
					
					diffHsh.put(devKey,diffList);
									
				}	
												
				return diffHsh;	
												
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;	
	}
	
	
  	/**
  	 * Writes lib/ plus the reporting name plus HPSS.sh or HPSS.bat under the install directory.
  	 * The script changes into the EVA performance tool folder and runs evaperf ps for the
  	 * configured arrays. Returns true only if the file exists afterwards. On Unix-like systems it
  	 * also runs chmod 700 on the script, and any error output from that step returns false.
  	 */
  	private boolean createBatchFile()
   	{
   		tmpCmd    =  "evaperf ps -sz " + arrayName  + " -nots";

   		boolean fileCreated		=	false;
   	   		
   		PrintWriter printWriter = null;
   		String cmdFileName		=	"";
   		
   		try
   		{
   			if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >=0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
   			 {		
	   			printWriter = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".sh"));
				printWriter.println("\n#!/bin/sh");
				printWriter.println("cd " + quoteArg(evaPerfPath, true));
				printWriter.println("evaperf ps -sz " + quoteArgs(arrayName, true) + " -nots");
				
				cmdFileName	=	EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".sh";
				
				ArrayList cmdOutput ;
				
				//changepermissions
				String cmd	= "chmod 700 " + EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".sh";
	   			
	   			cmdOutput = egu.getExecOutputLines(cmd);
	   			
			   if(cmdOutput != null)
				{
					 ArrayList errLst		= (ArrayList) cmdOutput.get(1);
					 
					 if(errLst != null && errLst.size() > 0)
					 {
	   						logToErrorFile("Error","HpEvaHPortTest.execCommand", "Shell Script File permission error " + errLst);
							return false;	
					 }
				}
   			}
   			else
   			{
   				printWriter = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".bat"));
				printWriter.println("cd /D " + quoteArg(evaPerfPath, false));
				printWriter.println("evaperf ps -sz " + quoteArgs(arrayName, false) + " -nots");
						
				cmdFileName	=	EgInstallInfo.getInstallDir() + "/lib/"+ rptName + "HPSS"+".bat";
			}
			
			// Closing flushes the script before its existence is checked.
			printWriter.close();
			
			File cmdfptr	=	new File(cmdFileName);
			
			if(cmdfptr.exists())
			{
				fileCreated	=	true;
			}


         }
         catch (Exception e)
		 {
			logToErrorFile("Error","HpEvaHPortTest.getMeasures", "Batch file creation problem " + e.toString());
			return false;
		 }
		finally
        {
        	try
        	{
	            if (printWriter != null)printWriter.close();
                }
                catch (Exception ex)
                {
                    // A return from finally overrides the try result, so a failing close reports
                    // false even when the file was written.
                    return false;
                }
         }
		return fileCreated;
	}

	/**
	 * Splits on whitespace, quotes each part and joins them with one space; EVA1 EVA2 on Unix
	 * gives 'EVA1' 'EVA2'.
	 */
	private static String quoteArgs(String args, boolean unix)
	{
		StringBuffer sb = new StringBuffer();
		StringTokenizer stk = new StringTokenizer(args);
		while (stk.hasMoreTokens())
		{
			if (sb.length() > 0) sb.append(' ');
			sb.append(quoteArg(stk.nextToken(), unix));
		}
		return sb.toString();
	}

	/**
	 * Unix wraps the value in single quotes and writes each embedded quote as '\''. Windows wraps
	 * it in double quotes, doubling % so cmd does not expand variables and doubling embedded
	 * double quotes. Null or empty input gives an empty string.
	 */
	private static String quoteArg(String value, boolean unix)
	{
		if (value == null || value.length() == 0) return "";
		if (unix)
			return "'" + replace(value, "'", "'\\''") + "'";
		return "\"" + replace(replace(value, "%", "%%"), "\"", "\"\"") + "\"";
	}
	
	/**
	 * This method takes in three string arguments, the string, the character
	 * whose occurances in the string needs to be replaced and the replacement
	 * for matching occuraces of the character. The string containing the
	 * replaced characters in the original string is returned.
	 *
	 * @param originalString       the string on which the replacement needs to be done
	 * @param replaceString        the string to be searched
	 * @param replaceWith          the replacement string
	 * @return  the string
	 */


	public static final String replace( String originalString, String replaceString, String replaceWith )
	{
		// Searches the unchanged original from the end, so each match's index is still valid in
		// the buffer because only text after it has been edited; a,b,c with a comma replaced by a
		// space gives a b c.
		StringBuffer buffer = new StringBuffer( originalString );
		int l = replaceString.length();

		int p = originalString.length();
		while ((p = originalString.lastIndexOf(replaceString, p - 1)) > -1)
		{
			buffer.replace(p, p + l, replaceWith);
		}

		return buffer.toString();
	}//end of the replace()



	/**
	 * Runs one cycle with command-line parameters; since no earlier call exists, every counter
	 * delta reported is -5.
	 */
	public static void main(String[] args)
	{
		HpEvaHPortTest evaTest = new HpEvaHPortTest(args);
		Hashtable evaHshTmp = new Hashtable();
		evaTest.computeMeasures(evaHshTmp);
	}
	
}
