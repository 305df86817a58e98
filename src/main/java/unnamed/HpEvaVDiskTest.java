/*
 * Builds and runs a shell or batch script that reports per-virtual-disk statistics for the
 * configured arrays, then turns each output row into nine numeric measures plus a status string.
 * The constructor reads the parameters, detects the operating system and writes the script, so it
 * must complete before computeMeasures runs that same script. computeMeasures checks stderr and,
 * when any of SSSU location, username or password is set, loads controller and LUN name mappings
 * from EgHpEvaSanHelper. It then parses the output by header and separator lines. The public
 * ddVirDisk table shares each row's status, under the measure's instance name, with
 * HpEvaVDiskTest_DD.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Each instance is tied to one reporting name, whose script file it writes and later executes.
 */
public class HpEvaVDiskTest  extends GenericTest {
	
		// EgUtilities instance for accesing class methods
		EgUtilities egu;
		
		// String's to hold values from the test parameters
		String evaPerfPath = "";
		/**
		 * Only "true" or "yes", in any case, turns on the console tracing; any other value leaves
		 * it off.
		 */
		String debugFlag = "";
		/**
		 * May hold several names separated by commas or whitespace, and each becomes a separately
		 * quoted command argument.
		 */
		String arrayName = "";
 		/**
 		 * Part of the script file name, so tests with different reporting names write different
 		 * scripts under the install lib folder.
 		 */
 		String rptName = "";
		
		// Extra String's for internal use
		String procName = "";
		/**
		 * Set by createBatchFile and passed again to getExecOutputLines on the batch path.
		 */
		String tmpCmd = "";
		/**
		 * Upper-cased os.name; a name containing none of UNIX, LINUX, SOLARIS or SUNOS selects the
		 * .bat path everywhere in this class.
		 */
		String sys_OS = null;
		
		// Used for controling debug messages
		boolean debug = false;
		
		/**
		 * Used only on the batch path; the shell path runs without it.
		 */
		long timeout = 15L;
		
		/**
		 * Rebuilt on each computeMeasures call; maps an instance name to a one-element list
		 * holding that row's status text.
		 */
		public Hashtable ddVirDisk= null;

		private EgHpEvaSanHelper sanhelper = null;
		
		/**
		 * Flat list read in groups of three by ctlrNameMapping: entry i is matched against the
		 * controller, and entry i-1 is the name returned.
		 */
		private ArrayList mapList = new ArrayList();
		
		/**
		 * Maps an upper-cased LUN to the name used in the instance name when discovery is on.
		 */
		private Hashtable luntable = new Hashtable();
		
		/**
		 * Chooses whether instance names are built from raw controller and LUN or from the
		 * helper's mappings.
		 */
		private boolean isDiscover = false;
		
		String sssulocation  = "";
		String username = "";
		String password = "";
		
	/**
	 * Initialize variables and create a batch file 
	 * @param extArgs
	 */
	public HpEvaVDiskTest(String extArgs[]) {
		
		super(extArgs);
		
		// Nine matches the nine values added to tmpList for every data row.
		setMeasureCount(9);
		
		evaPerfPath = getValueForParam("EvaPerfLocation");
		String timestr = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		arrayName = getValueForParam("ArrayName");
		
		sssulocation = getValueForParam("SSSULocation");
		username = getValueForParam("username");
		password = getValueForParam("password");
		
 		rptName = reportingName;
 		
		egu = EgUtilities.createInstance();
		
		if(debugFlag == null){
			debug = false;	
		}

		if((debugFlag != null) && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))){
			debug = true;
		}
		
		if(evaPerfPath == null){
			evaPerfPath = "";
		}else{
			// Doubles every backslash, e.g. C:\Tools becomes C:\\Tools, before the path is quoted
			// into the cd line.
			evaPerfPath = replace(evaPerfPath,"\\","\\\\");
		}
		
		if(arrayName == null){
			arrayName = "";
		}
		
		// Turns "A,B" into "A B" so quoteArgs splits it into two arguments; a lone comma at
		// position 0 is not matched by this test.
		if(arrayName.indexOf(",") > 0){
			arrayName = replace(arrayName,","," ");
		}
		
		// A missing, blank or non-numeric value gives the default of 15.
		if(!(timestr == null || timestr.trim().length() == 0)){
			try{
				timeout = Long.parseLong(timestr);
			}catch(Exception e){
				timeout = 15L;
			}
		}else{
			timeout = 15L;
		}
		

		// Get Operating System name where this program is running!
		 sys_OS = System.getProperty("os.name");
			// Without an OS name the constructor returns before the script and the helper are
			// created.
			if(sys_OS == null){
				logToErrorFile("Error", "HpEvaVDiskTest.constructor","Operating System Name not Found");
				return;
			}else{
				sys_OS = sys_OS.toUpperCase();
			}
		// if the batch File is not created successfully then return
		if(!createBatchFile()){
			logToErrorFile("Error", "HpEvaVDiskTest","Batch File not created");
			return;
		}
		
		if(debug)  System.out.println("[HpEvaVDiskTest] Batch File created successfully");
		
		sanhelper = new EgHpEvaSanHelper(extArgs);
		
	}
	
	
   public void computeMeasures(Hashtable params)
   {
	   
	     int counter=0;
   		 // A new table per call, so statuses from an earlier run never linger.
   		 ddVirDisk = new Hashtable();

	     String strLUNID = "";
	     String strVdrives= "";
	     String strLun="",strCtlrMode="",vDisks="";
	     String strDDStatus = "-";
	     String tmpInfo = "",ID="";
		 double lnreads=-5,lnwrites=-5,readKBs=-5,writeKBs=-5,totalKBs=-5,avgReadQDepth=-5,avgWriteQDepth=-5,readReq=-5,writeReq=-5;
		
		 ArrayList tmpList = null;
		 int count=0;
		 
		
		
            if(debug) System.out.println("[HpEvaVDiskTest] Configured Array Name ==> " + arrayName);
           
            if(debug)  System.out.println("[HpEvaVDiskTest] Command Executing ");
           

             String strCmd = tmpCmd;
             
       		 if(debug) System.out.println("[HpEvaVDiskTest]==> Going to invoke getExecuteOutputLines() "+new Date());
       		 
       		ArrayList cmdOutput = null;
       		
       		String batfileName = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".bat";
       		
       		// Same OS test as createBatchFile, so the file written there is the one run here.
       		if(sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0){
       			
       			if(debug){
       				cmdOutput = egu.getExecOutputLines(batfileName, timeout,strCmd,debug);
       			}else{
       				cmdOutput = egu.getExecOutputLines(batfileName, timeout,strCmd);
       			}
         			
       		}else{
       			
       			String shFileName = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".sh";
       			
       			cmdOutput = egu.getCommandOutputLines(shFileName, true, true);
       		}
       		
       		 if(debug) System.out.println("[HpEvaVDiskTest]==> Executed getExecuteOutputLines() successfully"+ new Date());
       		 
       		 if(cmdOutput == null){
       			 logToErrorFile("Error","HpEvaVDiskTest.execCommand", "Command Output is NULL");
       			 return;
       		 }
       		 
       		 // Element 0 holds the stdout lines and element 1 the stderr lines.
       		 ArrayList outputList = (ArrayList)cmdOutput.get(0);
       		 ArrayList errorList = (ArrayList)cmdOutput.get(1);
       		 
       		 // Any stderr line aborts the whole run before any measure is added.
       		 if(errorList != null && errorList.size() > 0){
       			 System.out.println("[HpEvaVDiskTest] Command Execution Failed " + errorList);
       			 logToErrorFile("Error","HpEvaVDiskTest.execCommand", "Command execution error " + errorList);
       			 return;
       		 }
       		 
       		 // Any one of the three being non-empty is enough to switch on name mapping.
       		 if((sssulocation != null && sssulocation.length() > 0) || (username != null && username.length() > 0) || (password != null && password.length() > 0)){
       			 isDiscover = true;
       			 sanhelper.setData();
       		 }else{
       			 isDiscover = false;
       		 }
       		 
       		 if(debug) System.out.println("[HpEvaVDiskTest]-isDiscover : "+ isDiscover);
             
          
        	try {
    				
	              String strLine = "";
	              if(debug) System.out.println("HpEvaVDiskTest=================COMMAND OUTPUT=====================");
	              
	              for(int i = 0 ; i < outputList.size(); i++){
	            	  strLine = (String)outputList.get(i);
	            	  if(debug) System.out.println("[HpEvaVDiskTest]========>" + strLine);
	              }
	              if(debug) System.out.println("HpEvaVDiskTest==================OUTPUT END=======================");
	              if(debug) System.out.println();
    			
	              boolean headerFound = false;
				
                  if(isDiscover){
                	
                	  mapList = EgHpEvaSanHelper.getter(arrayName, "CONTROLLER","");
                	
                	  luntable = EgHpEvaSanHelper.lunMapping;
                	  
                	  System.out.println("[HpEvaVDiskTest]-MapList : " + mapList);
                	  System.out.println("[HpEvaVDiskTest]-luntable : " + luntable);
                  }	
	              String evaid = "";
	              
	              String lunFamily = "";
	              
	              int iEvaId = 0;
	              
	              int iLunid = 0;
	              
	              int lunindex = 0;
	              
	              for(int i = 0 ; i < outputList.size(); i++){
	            	  
	            	  strLine = (String)outputList.get(i);
					  
	            	  if(strLine == null) continue;
					  
	            	  strLine = strLine.trim();
					
	            	  if(strLine.length() == 0) continue;
					
	            	  // the header line gives the column positions of the controller and the LUN
	            	  if(!headerFound){
	            		  // Lines before the header are skipped. The header line is tokenised to
	            		  // find the positions of Ctlr and LUN. For example, Ctlr as token 18 and
	            		  // LUN as token 20 give lunindex 2.
	            		  if(strLine.startsWith("ID")){
								StringTokenizer st = new StringTokenizer(strLine," ");
								counter = 0;
	            			    while (st.hasMoreTokens()) {
	            			      String tok = st.nextToken().trim();
	            			      if(tok.equalsIgnoreCase("Ctlr")){
	            			    	  iEvaId = counter;
	            			      }else if(tok.equalsIgnoreCase("LUN")){
	            			    	  iLunid = counter;
	            			      }
	            			      counter++;
	            				}
	            			    lunindex = iLunid-iEvaId;
				            	if(debug) System.out.println("[HpEvaVDiskTest]Cntrl val==========>"+iEvaId);
				            	if(debug) System.out.println("[HpEvaVDiskTest]lun val==========>"+iLunid);
				            	if(debug) System.out.println("[HpEvaVDiskTest]lun position==========>"+lunindex);
	            			    headerFound = true;
	            		  }
							  // Skips the header line itself and every line before it.
							  continue;
						}
					  
					  
					// After the separator, count stays 1, so every following non-empty line is
					// parsed as a data row.
					if(strLine.startsWith("--")){
						count=1;
						continue;
					}
					
					if(count==1){
						tmpList = new ArrayList();
						StringTokenizer st = new StringTokenizer(strLine," ");
						// Expected row layout: ID, the nine numbers in tmpList order, three
						// skipped tokens, status, four skipped tokens, controller, and the LUN
						// lunindex tokens after the controller.
						ID=st.nextToken().trim();
						
						String tmpsctlrReadKBs=st.nextToken().trim();
						readKBs=getValue(tmpsctlrReadKBs);

						String tmpctlrWriteKBs=st.nextToken().trim();
						writeKBs=getValue(tmpctlrWriteKBs);
						
						String tmpctlrTotalKBs=st.nextToken().trim();
						totalKBs=getValue(tmpctlrTotalKBs);
						
						String tmpAvgReadQDepth=st.nextToken().trim();
						avgReadQDepth=getValue(tmpAvgReadQDepth);
						
						String tmpAvgWriteQDepth=st.nextToken().trim();
						avgWriteQDepth=getValue(tmpAvgWriteQDepth);
						
						String tmplnread=st.nextToken().trim();
						lnreads=getValue(tmplnread);
						
						String tmplnwrite=st.nextToken().trim();
						lnwrites=getValue(tmplnwrite);
						
						String tmpReadReq=st.nextToken().trim();
						readReq=getValue(tmpReadReq);
						
						String tmpWriteReq=st.nextToken().trim();
						writeReq=getValue(tmpWriteReq);
						
						
						for(int j=0;j<3;j++){
							st.nextToken();
						}
						strDDStatus=st.nextToken().trim();
						if(strDDStatus == null || strDDStatus.length() == 0)
		        			 strDDStatus = "-";
						
						
						for(int k=0;k<4;k++){
							st.nextToken();
						}
						evaid=st.nextToken().trim();
						
						// With lunindex 2 this skips one token, so the LUN is read two places
						// after the controller, as in the header.
						for(int m=1;m<lunindex;m++){
							st.nextToken();
						}
						// Upper-cased before it is used as the luntable key or in the instance
						// name.
						strLun = st.nextToken().trim().toUpperCase();
						if(debug) System.out.println("[HpEvaVDiskTest]lunName==========>"+strLun);
						
						// This order must match the order of measures the test reports.
						tmpList.add(new Double(readKBs));
						tmpList.add(new Double(writeKBs));
						tmpList.add(new Double(totalKBs));
						tmpList.add(new Double(avgReadQDepth));
						tmpList.add(new Double(avgWriteQDepth));
						tmpList.add(new Double(lnreads));
						tmpList.add(new Double(lnwrites));
						tmpList.add(new Double(readReq));
						tmpList.add(new Double(writeReq));
						
						
						ArrayList ddArrayList = new ArrayList();
						ddArrayList.add(strDDStatus);
						
						String mks = "", instanceName="";

		 				// Without discovery the name is controller_LUN, e.g. "A_5"; with it, the
		 				// mapped controller name and the LUN's entry in luntable.
		 				if(!isDiscover){
		 					instanceName = evaid+"_"+strLun;
		 				}else{
		 					mks=ctlrNameMapping(evaid);
		 					
		 					if(luntable != null && luntable.size() > 0){
		 						lunFamily = (String)luntable.get(strLun);
		 						if(debug) System.out.println("[HpEvaVDiskTest]lunfamily==========>"+lunFamily);
		 					}
		 					instanceName = mks+"_"+lunFamily;
		 				}
		 				
		 				if(debug) System.out.println("[HpEvaVDiskTest] ==>"+instanceName+" ==> "+tmpList);
		 				if(debug) System.out.println("[HpEvaVDiskTest] DD measure ==>"+instanceName+" ==> "+ddArrayList);
		 				
		 				// The status is stored under the same key, so the DD class can find it
		 				// with the descriptor it receives.
		 				addNewMeasure(instanceName,tmpList);
		 				ddVirDisk.put(instanceName,ddArrayList);
			            
					}		            	
	              }

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","[HpEvaVDiskTest].computeMeasures",e.toString());	
		}
       		
	}
   
   /**
    * Matches by suffix. For example, with evactlr "A1" and group entry "CTRL-A1", the last two
    * characters match and the preceding entry is returned trimmed. The input is returned unchanged
    * when the list is empty or nothing matches, and "" on an exception.
    */
   private String ctlrNameMapping(String evactlr){
	  
	   try{
		   
		   String ctlr = evactlr;
		   int index = 0;
		   
		   if(mapList == null || mapList.size() == 0){
			   return ctlr;
		   }
		   
		   int size = mapList.size();
		   
		   String tmpStr = "";
		   
		   for(int i = 1; i <= size; i = i + 3){
			   int ctlrlen = 0;
			   
			   tmpStr = (String) mapList.get(i);
			   
			   int tmpStrLen = tmpStr.length();
			   
			   ctlrlen = ctlr.length();
			   
			   // Entries shorter than the controller are skipped, so substring never gets a
			   // negative start.
			   if(ctlrlen <= tmpStrLen){
				   String tmpStrHost = tmpStr.substring(tmpStrLen-ctlrlen);				   
				   if(ctlr.trim().equals(tmpStrHost)){
					   tmpStr = (String) mapList.get(i-1);
					   return tmpStr.trim();
				   }
			   }
		   }
		   
		   return ctlr;   
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	   
	   return "";
   }
   
   /**
    * "12.5" gives 12.5, while null or any unparsable text gives -5.
    */
   public double getValue(String recValue){
		double value=-5;
		try{
			value=Double.parseDouble(recValue);
		}catch(Exception e){
			value=-5;
		}
		return value;
	}
   
   /**
    * Create a batch file to run EvaPerf tool
    */
   private boolean createBatchFile(){
		// tmpCmd instance variable has the command to get the Eva data
		// adding the array name to this command
		tmpCmd = "evaperf vd -sz "+quoteArgs(arrayName)+" -nots";
		
		// On the batch path, success is set only if the file exists after writing. On the shell
		// path, chmod must also report no errors.
		boolean success = false;
		
		PrintWriter out = null;
		
		try{
			if(sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0){
				// creating the batch file in the name of the test under the Egurkha lib location
				out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".bat"));
				// writting the command from the tmpcmd variable into the batch file
				out.println("@echo off");
				// When no path is configured, the cd line is written with an empty argument.
				out.println("cd /D " + (evaPerfPath.length() > 0 ? quoteArg(evaPerfPath) : evaPerfPath));
				out.println(tmpCmd);
				
				if((new File((EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".bat"))).exists()){
					success = true;
				}
			}else{
				out = new PrintWriter(new FileWriter((EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".sh")));
				
				out.println("\n#!/bin/sh");
				out.println("cd " + (evaPerfPath.length() > 0 ? quoteArg(evaPerfPath) : evaPerfPath));
				out.println(tmpCmd);
				
				ArrayList fileOutput = null;
				
				// The script path is passed to chmod as a single unquoted argument.
				String fileName = "chmod 700 " + EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".sh";
				
				// Makes the script executable for its owner only. Any stderr output makes the
				// method return false.
				fileOutput = egu.getExecOutputLines(fileName);
				
				if(fileOutput != null){
					
					ArrayList fileError = (ArrayList)fileOutput.get(1);
					
					if(fileError != null && fileError.size() > 0){
						logToErrorFile("Error","HpEvaVDiskTest.execCommand", "Shell Script File permission error " + fileError);
						return false;
					}
				}
				
				if((new File((EgInstallInfo.getInstallDir() + "/lib/" + rptName + "VD" + ".sh"))).exists()){
					success = true;
				}
			}
			
			// Flushes the script before it is run later. The finally block closes it again if an
			// exception skipped this line.
			out.close();
		
		}catch(Exception e){
			logToErrorFile("Error", "HpEvaVDiskTest.getMeasures","Batch file creation problem " + e.toString()); 
		}finally{
			try{
				if(out != null){
					out.close();
				}
				// A return in finally decides the result, so success as set above is returned even
				// after an exception in the try block.
				return success;
			}catch(Exception e){
				return false;
			}
		}
	}
    
   /**
    * Splits on whitespace, quotes each word and joins them with single spaces, e.g. A B becomes
    * "A" "B" on the batch path.
    */
   private String quoteArgs(String values){
	   StringBuffer buf = new StringBuffer();
	   StringTokenizer st = new StringTokenizer(values);
	   while(st.hasMoreTokens()){
		   if(buf.length() > 0) buf.append(" ");
		   buf.append(quoteArg(st.nextToken()));
	   }
	   return buf.toString();
   }
   
   /**
    * Batch quoting doubles % and ", so 50%"x becomes "50%%""x". Shell quoting wraps the value in
    * single quotes and rewrites each ' as '\'', so it's becomes 'it'\''s'.
    */
   private String quoteArg(String value){
	   if(sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0){
		   return "\"" + replace(replace(value,"%","%%"),"\"","\"\"") + "\"";
	   }
	   return "'" + replace(value,"'","'\\''") + "'";
   }
   
   /**
    * Method for replacing a String.
    * @param str
	* @param oldPattern
	* @param newPattern
    * @return
    */
	public static final String replace(String str, String oldPattern,String newPattern){
	   
		// Positions are searched in the unchanged str from the end backwards, so edits applied to
		// strBuf never shift a match still to be replaced; e.g. replace("a.b.c",".","-") gives
		// "a-b-c".
		StringBuffer strBuf = new StringBuffer(str);

	    int len = oldPattern.length();

	    int pos = str.length();

	    while((pos = str.lastIndexOf(oldPattern,pos - 1)) > -1){
	        strBuf.replace(pos,pos + len,newPattern);
	    }

		return strBuf.toString();
	}
	

	/**
	 * Runs one collection pass from the command line with an empty parameter table.
	 */
	public static void main (String[] args) {
		HpEvaVDiskTest HpEvaVDiskTestObj = new HpEvaVDiskTest(args);
		HpEvaVDiskTestObj.computeMeasures(new Hashtable());
	}
	
}
