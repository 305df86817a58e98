/*
 * Collects storage performance data by running an external Java export tool and parsing the CSV
 * folders it writes. The constructor reads the test parameters and builds every path under the
 * install's lib directory. It creates a launcher script if none exists and rewrites a command file
 * that names the host, login, data groups and output folder. setData, under the syncString lock,
 * runs the launcher at most once per throttle window for each reportingName, parses the output
 * into nested Hashtables and stores them in the static san_measures. The protected getters then
 * read slices of that table under the same lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HitachiVSPGxHelper extends GenericTest{
	
	/**
	 * Static, so it is shared by every instance in the JVM. It maps reportingName to a Hashtable
	 * with up to six keys ("port", "process", "lun", "ptygrp", "ldev", "cache"). An entry is
	 * removed when a collection fails, so readers get null rather than old data.
	 */
	public static Hashtable san_measures = new Hashtable();		
	private String[] dirlist=null;
	protected long lastTime =0;   
	/**
	 * Maps reportingName to a Long holding the currentTimeMillis at which setData last started a
	 * collection. setData compares against it to skip runs that come too soon.
	 */
	public static Hashtable ht_lastTime = new Hashtable(); 
	/**
	 * setData and every getter synchronize on this object. A collection therefore blocks all
	 * readers, whatever their reportingName.
	 */
	public static String syncString = "SAN";
	EgUtilities egu;
	String cmd = "";
	String sys_OS = "";
	String user = "";
	String pass = "";
	String processName="";
	/**
	 * These six paths are the output subfolders the export run writes under cmdpath/reportingName.
	 * The constructor fills them, and they stay "" if it returns early.
	 */
	String portpath = ""; 
    String lupath = "";
    String pgpath = "";
    String procpath ="";
    String cachepath = "";
    String ldevpath = "";
    String path = "";
	/**
	 * This is the install's lib directory. It holds the launcher script, the jars named in it, the
	 * command file, the log folder and the output folder.
	 */
	String cmdpath ="";
	String debugFlag ="";
	String tmp_timeout ="";
	boolean debug = false;
	/**
	 * The parameter is given in minutes, but the field holds seconds once the constructor has run.
	 * The default of 5 becomes 300.
	 */
	long timeout = 5;
	String eswPath = ""; 
	File uspBat= null;
	/**
	 * Written into the command file on the "dkcsn" line. It is empty when the parameter is missing
	 * or blank.
	 */
	protected String dkcSerialNumber ="";
		
	public HitachiVSPGxHelper(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		// getValueForParam comes from GenericTest. Missing userid or password values are turned
		// into "" below, so the login line is always written.
		tmp_timeout = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		user = getValueForParam("userid");
		pass = getValueForParam("password");
		dkcSerialNumber = getValueForParam("dkc_serial_number");
		if(dkcSerialNumber == null || dkcSerialNumber.trim().length() == 0) {
			dkcSerialNumber = "";
		}
		printOut(" dkc_serial_number  :"+dkcSerialNumber);
		// Worked cases: "10" gives 600 seconds. Blank or null gives 5, which becomes 300. "abc"
		// fails parseLong, falls back to 5 and also becomes 300.
		if(tmp_timeout == null || tmp_timeout.trim().length() == 0){
			timeout = 5;
		}else{
			try {
				timeout = Long.parseLong(tmp_timeout);
			} catch (Exception e) {
				timeout = 5;
			}
		}
		//Converting Timeout from  Minutes to Seconds
		timeout = timeout*60;
		if(debugFlag == null){
			debug = false;
		}
        // debug is true only for "true" or "yes", in any letter case. Any other value leaves it
        // false.
        if(debugFlag != null){
			if(debugFlag. equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")){
				debug = true;
			}
		}
		if(user == null){
			user = "";
		}
        if(pass == null){
			pass = "";
		}
        cmdpath = EgInstallInfo.getInstallDir() +"/lib";       
        // Without a reporting name the constructor returns here. No paths, script command or
        // processName are set, so a later getMeasures finds no output folders.
        if(reportingName == null || reportingName.trim().length() == 0){
        	logToErrorFile("Error:","HitachiVSPGxHelper Constructor:","Reporting Name is null or empty");
        	return;
        }
		if(debug){
			printOut("Command path--->"+cmdpath);
			printOut("Userid--->"+user);
			printOut("reporting name--->"+reportingName);		
		}
        portpath = cmdpath + "/" + reportingName +"/Port_dat";
    	lupath = cmdpath + "/" + reportingName +"/LU_dat";
    	pgpath = cmdpath + "/" + reportingName + "/PG_dat";
    	procpath = cmdpath + "/" + reportingName + "/PhyProc_dat";
    	cachepath = cmdpath + "/" + reportingName + "/PhyMPU_dat";
    	ldevpath = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat";
		if(debug){printOut("Port path--->"+portpath);}
        sys_OS = System.getProperty("os.name");
        String javaVersion  = System.getProperty("java.version");
        boolean useJava15 = false;
        boolean jreClientExists = false;
        // This is a lexical String comparison, not a numeric one. Any java.version that sorts
        // after "1.5" makes both scripts add -client.
        if(javaVersion.compareTo("1.5") > 0){
        	useJava15 = true;
        }
        // Only the Windows script checks this. It adds -client only when the bundled
        // jre/bin/client directory exists as well.
        File fClient = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
		if (!fClient.exists()){
			jreClientExists = false;
		} else {
			jreClientExists = true;
		}
        // If os.name is missing, no launcher or command file is made.
        if(sys_OS == null){
			logToErrorFile("Error", "HitachiVSPGxHelper.getMeasures","Operating System Name not Found");
			return; 
		}
        sys_OS = sys_OS.toLowerCase();
		// The script is written only when runWin.bat is absent. Later runs reuse the existing
		// file, so edits to the template below reach an install only after that file is deleted.
		if(sys_OS.startsWith("windows")){
			uspBat = new File(cmdpath+"/runWin.bat");
        	if(!uspBat.exists()){
        		PrintWriter pw1 = null;
        		try{
        			uspBat.createNewFile();
        			pw1 = new PrintWriter(new FileWriter(cmdpath+"/"+"runWin.bat"));
        			// The drive letter is taken as the single character before the first ':' in
        			// cmdpath. If cmdpath has no colon, substring gets negative bounds and throws;
        			// the catch below logs it and the constructor returns.
        			int ind = cmdpath.indexOf(":");
        			String drive = cmdpath.substring(ind-1,ind);
        			if(debug){
        				printOut("Drive name "+drive);
        			}
        			String stmt = drive+":\n"+"cd "+cmdpath+"\nif exist log%1 rmdir log%1% /S /Q\nset dr=%1%\nif exist %dr% rmdir %dr% /S /Q\nset s=%1%.txt\n";
        			// The script switches drive and changes into cmdpath. It removes the log%1 and
        			// %1 folders left by the last run, then sets s to "%1.txt", the command file,
        			// which md.command points at. %1 is the reportingName passed as the script
        			// argument.
        			pw1.println(drive+":");
        			pw1.println("cd "+cmdpath);     			
        			pw1.println("if exist log%1 rmdir log%1% /S /Q");     			
        			pw1.println("set dr=%1%");
        			pw1.println("if exist %dr% rmdir %dr% /S /Q");
        			pw1.println("set s=%1%.txt");
        			
        			// The two variants differ only in the -client flag. Both use the bundled jre
        			// and a ';'-separated classpath.
        			if (useJava15 && jreClientExists){
        				pw1.println(
        				EgInstallInfo.getInstallDir()+"/jre/bin/java -client  -classpath \""+
        				cmdpath+"/JSanExport.jar;" +
        				cmdpath+"/JSanRmiApiSx.jar;" +
        				cmdpath+"/JSanRmiServerUx.jar;" +
        				cmdpath+"/SanRmiApi.jar\" " +
        				"-Xmx536870912 -Dmd.command="+cmdpath+"/%s%" + " -Dmd.logpath="+cmdpath+"/log%1% " +
        				"-Dmd.rmitimeout=20 sanproject.getmondat.RJMdMain"
        				);
        			} else {
        				pw1.println(
        					EgInstallInfo.getInstallDir()+"/jre/bin/java -classpath \""+
        					cmdpath+"/JSanExport.jar;" +
        					cmdpath+"/JSanRmiApiSx.jar;" +
        					cmdpath+"/JSanRmiServerUx.jar;" +
        					cmdpath+"/SanRmiApi.jar\" " +
        					"-Xmx536870912 -Dmd.command="+cmdpath+"/%s%" + " -Dmd.logpath="+cmdpath+"/log%1% " +
        					"-Dmd.rmitimeout=20 sanproject.getmondat.RJMdMain"
        					);
        			}
        			
        			pw1.close();
        			cmd = cmdpath+"/runWin.bat "+reportingName;
        		}catch(Exception e){
        			logToErrorFile("Error", "HitachiVSPGxHelper.getMeasures","runWin.bat file creation problem "+e.toString());
        			return;
        		}finally{
        			try{
        				if(pw1 != null){
        					pw1.close();
        					pw1 = null;
        				}
        			}catch(Exception ee){
        			}	
        		}
        	}else{
        		cmd = cmdpath+"/runWin.bat "+reportingName;
        	}
        }else if(sys_OS.equalsIgnoreCase("UNIX") || sys_OS.equalsIgnoreCase("LINUX")){
        	uspBat = new File(cmdpath+"/runWin.sh");
        	if(!uspBat.exists()){
        		BufferedWriter pw1 = null;
        		try{
        			uspBat.createNewFile();
        			pw1 = new BufferedWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib"+"/runWin.sh"));        			
        			if(debug){				
				     	printOut("runWin Path ===> "+cmdpath);
					}	
        			// Unlike the batch script, this one deletes only the log$1 folder before
        			// starting java. It runs whichever java is on the PATH, with a ':'-separated
        			// classpath.
        			String stmt="#!/bin/sh\ncd \""+cmdpath+"\"\nrm -rf \"log$1\"\ns=\"$1.txt\"\n";
        			if (useJava15){
        				stmt += "java -client -classpath \""+cmdpath+"/JSanExport.jar:" 
        				+cmdpath+"/JSanRmiApiSx.jar:" 
        				+cmdpath+"/JSanRmiServerUx.jar:" 
        				+cmdpath+"/SanRmiApi.jar\" -Xmx536870912" 
        				+" \"-Dmd.command="+cmdpath+"/$s\" " +
        				"\"-Dmd.logpath="+cmdpath+"/log$1\" -Dmd.rmitimeout=20 sanproject.getmondat.RJMdMain\n";
        			}else{
        				stmt += "java -classpath \""+cmdpath+"/JSanExport.jar:" 
        				+cmdpath+"/JSanRmiApiSx.jar:" 
        				+cmdpath+"/JSanRmiServerUx.jar:" 
        				+cmdpath+"/SanRmiApi.jar\" -Xmx536870912" 
        				+" \"-Dmd.command="+cmdpath+"/$s\" " +
        				"\"-Dmd.logpath="+cmdpath+"/log$1\" -Dmd.rmitimeout=20 sanproject.getmondat.RJMdMain\n";
        			}			
        			pw1.write(stmt);
        			pw1.close();
        			// Sets the script's mode to 755 so it can be run. Element 1 of the list from
        			// getExecOutputLines is treated as the lines of error output, and any such
        			// line is logged.
        			String convCmd = "chmod 755 "+cmdpath+"/runWin.sh";
        			ArrayList cmdOutputList = egu.getExecOutputLines(convCmd);
					if(cmdOutputList != null){	
						ArrayList errList = (ArrayList) cmdOutputList.get(1);
						if(errList != null && errList.size()>0){
							logToErrorFile("Error","HitachiVSPGxHelper.execCommand","Batch File permission error "+errList);
						}
					}
        			cmd = cmdpath+"/runWin.sh "+reportingName;
        		}catch(Exception e){
        			logToErrorFile("Error", "HitachiVSPGxHelper.getMeasures","runWin.sh script file creation problem "+e.toString());
        			return;
        		}finally{
        			try{
        				if(pw1 != null){
        					pw1.close();
        					pw1 = null;
        				}
        			}catch(Exception ee){
        			}	
        		}
        	}else{
        		cmd = cmdpath+"/runWin.sh "+reportingName;
        	}
        }
        // Unlike the launcher, the command file is rewritten on every construction, so changes to
        // the host, user, password or serial number take effect at once.
        File f1 = new File(cmdpath +"/"+reportingName +".txt");
        {
        	PrintWriter pw = null;
			try{
				f1.createNewFile();
				pw = new PrintWriter(new FileWriter(cmdpath +"/"+reportingName +".txt"));				
				// On Unix or Linux the file is set to mode 600, owner read and write only, before
				// the password is written into it.
				if(sys_OS.equalsIgnoreCase("UNIX") || sys_OS.equalsIgnoreCase("LINUX")){
								String convCmd = "chmod 600 "+cmdpath+"/"+reportingName+".txt";
								ArrayList cmdOutputList = egu.getExecOutputLines(convCmd);
								if(cmdOutputList != null){						
									ArrayList errList = (ArrayList) cmdOutputList.get(1);
									if(errList != null && errList.size()>0){
										logToErrorFile("Error","HitachiVSPGxHelper.execCommand","File permission error "+errList);
									}
								}
				}
			// A null targetHost is written as an empty "ip" value rather than the text "null".
			if(targetHost == null){
				targetHost = "";
			}
			// The command file gives the host address, the serial number and the quoted
			// credentials. It then gives the sampling range, the list of data groups to export and
			// the output folder, which is relative to cmdpath because both scripts change into it.
			// It ends with the options and the final apply.
			pw.println("ip "+targetHost);
			pw.println("dkcsn "+dkcSerialNumber);
			pw.println("login \""+ user+"\" \""+pass+"\"");
			pw.println("range -0002:");
			pw.println("show");
			pw.println("group PhyPG Short");	
			pw.println("group PhyLDEV Short");
			pw.println("group PhyProc Short"); 
			pw.println("group PhyExG");
			pw.println("group PhyExLDEV");
			pw.println("group PG");
			pw.println("group PhyMPU");
			pw.println("group LDEVEachOfCU");
			pw.println("group Port");			
			pw.println("group PortWWN");			
			pw.println("group LU");    
			pw.println("outpath \""+reportingName+"\"");		
			pw.println("option nocompress clear");
			pw.println("apply");
			pw.close();
			// getMeasures rebuilds cmd from the operating system before each run, so this value is
			// never the one executed.
			cmd = cmdpath+"/runWin.bat "+reportingName;
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getMeasures","Batch File creation problem "+e.toString());
				return;
			}finally{
				try{
					if(pw != null){
						pw.close();
						pw = null;
					}
				}catch(Exception ee){}				
			}
        }
        	
		// This is the pair of -D options that appear on the launched java command line. It is
		// passed with cmd to the execution thread.
		processName = "-Dmd.command=" + cmdpath + "/" + reportingName +".txt -Dmd.logpath=" + cmdpath + "/log" + reportingName;
		if(debug){			
			printOut("Process Name--->"+ processName.toUpperCase());
		}  
		
	}
	
	/**
	 * Returns null if the thread cannot start, the command writes error output or an exception
	 * escapes. Otherwise it returns a table in which each category whose parser returned null is
	 * simply left out.
	 */
	private Hashtable getMeasures(){
		Process pro = null;
		BufferedReader in = null;
		BufferedReader errReader = null;
		ArrayList eswList = null;
        Hashtable san = new Hashtable();
		try{	
			// cmd is rebuilt here because the constructor may have left the .bat form in place on
			// Unix.
			if(sys_OS.equalsIgnoreCase("UNIX") || sys_OS.equalsIgnoreCase("LINUX")){
				cmd = cmdpath+"/runWin.sh "+reportingName;
			}else{
				cmd = cmdpath+"/runWin.bat "+reportingName;
			}
			Hashtable returnSanData = null;
			HitachiUSPThread ht;
			try{
				if(debug){printOut("getMeasures() ===> Executable Command===>"+cmd);}
				ht = new HitachiUSPThread(cmd,timeout,processName,debug);
			    if(debug){printOut("getMeasures() ===> Going to invoke the Execution Thread "+new Date());}
			    // join blocks until the thread ends, so parsing below never starts before the
			    // export run has finished. The thread receives timeout in seconds.
			    ht.t.start();
			    ht.t.join();		   
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getMeasures", e.toString());							
				return null;
			}  				
			// Element 1 of ht.output is treated as error lines. Any such line discards the whole
			// run and evicts this reportingName's stale entry.
			ArrayList cmdList = ht.output;			
			if(cmdList != null){	
				if(cmdList.size()>1){
					ArrayList errList = (ArrayList) cmdList.get(1);
					if(errList != null && errList.size()>0){
						if(san_measures.containsKey(reportingName)){san_measures.remove(reportingName);}
						logToErrorFile("Error", "HitachiVSPGxHelper.getMeasures", "Command Execution error"+errList);
						if(debug)printOut("Command Excecution Error");
						return null;
					}
				}
			}  
			  
			// Each parser returns null when its folder or files are missing. The null results are
			// left out below instead of failing the whole collection.
			returnSanData = new Hashtable();	
			
			  Hashtable port_data =null;
			  port_data = getPortData();
			  if(debug && port_data != null){			  	
			  	printOut("PORT DATA SIZE===>"+port_data.size());			  	
			  }
			  Hashtable luData =null;			  
			  luData = getLunData();
			  if(debug && luData != null){
			  printOut("LUN DATA SIZE ===>"+luData.size());				  
			  }			  
			  Hashtable parData =null;			  			  
			  parData = getParGrpData();
			  if(debug && parData != null){
			  printOut("PARITY GROUP DATA SIZE===>"+parData.size());
			  }
			  Hashtable procData =null;			  
			  procData = getProcessorData();
			  if(debug && procData != null){
			  printOut("PROCESSOR DATA SIZE===>"+procData.size());
			  }
			  Hashtable ldevData = null;
			  ldevData = getLogParData();
			  if(debug && ldevData != null){
			  printOut("LDEV DATA SIZE SIZE===>"+ldevData.size());			 
			  }
			  Hashtable cacheData =null;			  
			  cacheData = getCacheData();
			  if(debug && cacheData != null){
			  printOut("CACHE DATA SIZE===>"+cacheData.size());				  
			  }
			  
			 // These keys are the ones the protected getters look up.
			 if(port_data != null){returnSanData.put("port",port_data);}
			 if(procData != null){returnSanData.put("process",procData);}
			 if(luData != null){returnSanData.put("lun",luData);}
			 if(parData != null){returnSanData.put("ptygrp",parData);}
			 if(ldevData != null){returnSanData.put("ldev",ldevData);}
			 if(cacheData != null){returnSanData.put("cache",cacheData);}
			 			  
			return returnSanData;
		}catch(Exception e){		
			return null;
		}
	}
	
	
	/**
	 * Each of the nine measure subfolders of LDEVEachOfCU_dat is parsed by getLdev33Measures and
	 * stored under the subfolder's name. A missing subfolder is logged and its key left out. The
	 * method returns null only when LDEVEachOfCU_dat itself is missing.
	 */
	private Hashtable getLogParData(){
		File fileDir = null;
        if((new File(ldevpath)).exists()){
			Hashtable ldevFileData = new Hashtable();
			String[] pgrpmeas = null;
			String[] pgrpmeas1 = null;
			String[] pgrpmeas2 = null;
			String[] pgrpmeas3 = null;
			String[] pgrpmeas4 = null;
			String[] pgrpmeas5 = null;
			String[] pgrpmeas6 = null;
			String[] pgrpmeas7 = null;
			String[] pgrpmeas8 = null;
			String path1 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_IOPS";
			String path2 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_TransRate";
			String path3 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_Read_IOPS";
			String path4 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_Write_IOPS";
			String path5 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_Read_Hit";
			String path6 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_Write_Hit";
			String path7 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_C2D_Trans";
			String path8 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_BackTrans";
			String path9 = cmdpath + "/" + reportingName + "/LDEVEachOfCU_dat/LDEV_Response";
			Hashtable hd1 [] = getLdev33Measures(path1);
			if(hd1 != null){
				ldevFileData.put("LDEV_IOPS", hd1);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_IOPS not avaialable");
			}
			Hashtable hd2 [] = getLdev33Measures(path2);
			if(hd2 != null){
				ldevFileData.put("LDEV_TransRate", hd2);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_TransRate not avaialable");
			}
			Hashtable hd3 [] = getLdev33Measures(path3);
			if(hd3 != null){
				ldevFileData.put("LDEV_Read_IOPS", hd3);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_Read_IOPS not avaialable");
			}
			
			Hashtable hd4 [] = getLdev33Measures(path4);
			if(hd4 != null){
				ldevFileData.put("LDEV_Write_IOPS", hd4);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_Write_IOPS not avaialable");
			}
			Hashtable hd5 [] = getLdev33Measures(path5);
			if(hd5 != null){
				ldevFileData.put("LDEV_Read_Hit", hd5);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_Read_Hit not avaialable");
			}
			Hashtable hd6 [] = getLdev33Measures(path6);
			if(hd6 != null){
				ldevFileData.put("LDEV_Write_Hit", hd6);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_Write_Hit not avaialable");
			}
			Hashtable hd7 [] = getLdev33Measures(path7);
			if(hd7 != null){
				ldevFileData.put("LDEV_C2D_Trans", hd7);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_C2D_Trans not avaialable");
			}
			Hashtable hd8 [] = getLdev33Measures(path8);
			if(hd8 != null){
				ldevFileData.put("LDEV_BackTrans", hd8);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_D2CS_Trans not avaialable");
			}
			Hashtable hd9 [] = getLdev33Measures(path9);
			if(hd9 != null){
				ldevFileData.put("LDEV_Response", hd9);
			}else{
				logToErrorFile("Error", "HitachiVSPGxHelper.getLogParData", "Logical parity group -->LDEV_Response not avaialable");
			}
			// This prints to standard output whether or not debug is set.
			System.out.println("Final LDEV data from VSP gx helper  :"+ldevFileData);
			return ldevFileData;
		}else{
			logToErrorFile("Error:","HitachiVSPGxHelper.getLogParData","Logical parity group information not available");
			return null;
		}
	}
	
		
	/**
	 * Returns one table for each entry of the folder, in the order File.listFiles gives, which is
	 * not guaranteed. A slot is null when getParityGrpFileData cannot read that file. The method
	 * returns null when the folder or its listing is missing.
	 */
	private Hashtable[] getLdev33Measures(String ldevper){
		File fileDir= null;
		Hashtable[] hd =null; 
		if((new File(ldevper)).exists()){
			String [] pgrp4 = getFileNames(ldevper);
			if(pgrp4 != null){
			hd = new Hashtable[pgrp4.length];
				for(int k =0;k<pgrp4.length;k++){
					hd[k] = new Hashtable();
					// path is an instance field that every parser overwrites. It is shared scratch
					// state, relied on only within a single getMeasures call.
					path = ldevper + "/" +pgrp4[k];
						try{
						hd[k] = getParityGrpFileData(path);
						}catch(Exception e){
							logToErrorFile("Error","HitachiVSPGxHelper.getLdev33Measures","LDEV measure file not available--->"+pgrp4[k]);
						}
				}
			}else{
				logToErrorFile("Error","HitachiVSPGxHelper.getLdev33Measures","LDEV measures file not available");
				return null;
			}
			return hd;
		}else{
			logToErrorFile("Error","HitachiVSPGxHelper.getLdev33Measures","LDEV directory not available");
			return null;
		}		
	}	

	/**
	 * Needs at least 3 entries in Port_dat, otherwise it returns null. Each readable file is
	 * stored under its name, upper-cased and trimmed. Unreadable files are logged and skipped.
	 */
	private Hashtable getPortData(){
		File fileDir=null;
		if((new File(portpath)).exists()){			
			Hashtable hd =null; 
			Hashtable hdPortData =null; 
			String[] port = getFileNames(portpath);
			String portName = "";
			if(debug){
				printOut("Port files size--->"+port.length);				                                  
	        }
			if(port != null && port.length >= 3 ){
				hdPortData = new Hashtable();
				for(int k =0;k<port.length;k++){
					portName = port[k].toUpperCase().trim();
					path = portpath + "/" +port[k];
					hd = getFileData(path);
					if(hd == null){
            			logToErrorFile("Error","HitachiVSPGxHelper.getPortData","Port Information-->"+"Port_IOPS file not available");
						continue;
            		}
					
					hdPortData.put(portName,hd);					
				}
			}else{
				logToErrorFile("Error","HitachiVSPGxHelper.getPortData","Port information measure files not available");
				return null;
			}
			return hdPortData ;	
		}
		logToErrorFile("Error","HitachiVSPGxHelper.getPortData","Port information not available");
		return null;
	}
    
	/**
	 * Sorts the PhyMPU files by name prefix into write-pending and cache-usage groups. Each
	 * group's per-file tables are merged with putAll into one table, stored under
	 * "PHY_Write_Pending_Rate" or "PHY_Cache_Usage_Rate". Prefixes added by getCacheFileData keep
	 * files from overwriting each other's columns.
	 */
	private Hashtable getCacheData(){
		File fileDir=null;
		if((new File(cachepath)).exists()){
			Hashtable hdFileData =new Hashtable();
			String[ ] pgrpmeas1=null;
			String[ ] pgrpmeas2=null;
			ArrayList afilenamelist = null;
			String filename ="";
			afilenamelist =getFileNamesForCacheFromPhyMPU(cachepath);
			System.out.println("All files in cache path :"+afilenamelist);
			if(debug){
				printOut("cache files --->"+afilenamelist);
			}
			if(afilenamelist != null && !(afilenamelist.isEmpty()) && afilenamelist.size()> 0){
				ArrayList wrtepndfiles =(ArrayList)afilenamelist.get(0);
				ArrayList usgratefiles =(ArrayList)afilenamelist.get(1);
				String key="PHY_Write_Pending_Rate";
				String key1="PHY_Cache_Usage_Rate";
				Hashtable wrtepndData =new Hashtable();
				// If a later file has the same key as an earlier one, putAll replaces the earlier
				// value.
				for(int k =0;k<wrtepndfiles.size();k++){
					path = cachepath + "/" +wrtepndfiles.get(k);
					Hashtable hd1 = getCacheFileData(path,key);
					if(hd1 == null){
						logToErrorFile("Error","HitachiVSPGxHelper.getCacheData","Cache Information-->write Pending rate file not available for this path :"+path);
					}else{
					wrtepndData.putAll(hd1);
					System.out.println("cswcma for writePendingFiles  :"+wrtepndData);
					}
				
				}
				hdFileData.put(key,wrtepndData);
				System.out.println("finalcacheinfo  for write pending files :"+hdFileData);
				Hashtable usgrateData =new Hashtable();
				for(int k =0;k<usgratefiles.size();k++){
					path = cachepath + "/" +usgratefiles.get(k);
					Hashtable hd1 = getCacheFileData(path,key1);
					if(hd1 == null){
            			logToErrorFile("Error","HitachiVSPGxHelper.getCacheData","Cache Information-->Cache usage rate file not available for this path :"+path);
            			
            		}else{
            				usgrateData.putAll(hd1);
            				System.out.println("cswcma for cacheUsageFiles  :"+usgrateData);
            		}
				}
				hdFileData.put(key1, usgrateData);
				System.out.println("finalcacheinfo  for cache usage files :"+hdFileData);
				
			}else{
				logToErrorFile("Error","HitachiVSPGxHelper.getCacheData","Cache measure files not available");
				return null;
			}
			return hdFileData ;	
				
		}
		logToErrorFile("Error","HitachiVSPGxHelper.getCacheData","Cache information not available");
		return null;
	}
	
	
	
	/**
	 * Any non-empty Processor folder is accepted. Keys are upper-cased file names, so
	 * "PHY_Short_CHP.csv" is stored as "PHY_SHORT_CHP.CSV", the key getUspChanProcData looks up.
	 */
	private Hashtable getProcessorData(){
		File f1 = null;
		if((new File(procpath)).exists()){
			Hashtable hdFileData =null;
			String[ ] pgrpmeas1=null;
			String[ ] pgrpmeas2=null;
			String filename="";
			pgrpmeas1 =getFileNames(procpath);
			if(debug){
				printOut("Proccessor files size--->"+pgrpmeas1.length); 
			}
			if(pgrpmeas1 != null && pgrpmeas1.length > 0 ){
				hdFileData = new Hashtable();
				for(int k =0;k<pgrpmeas1.length;k++){
					filename =pgrpmeas1[k].toUpperCase();
					path = procpath + "/" +pgrpmeas1[k];
					Hashtable hd = getFileData(path);
            		if(hd == null){
            			logToErrorFile("Error","HitachiVSPGxHelper.getProcessorData","Processor Information-->"+"PHY_Short_CHP file not available");
						continue;
            		}
					hdFileData.put(filename,hd);
					
				}
			}else{
				logToErrorFile("Error","HitachiVSPGxHelper.getProcessorData","Processor measure files not available");
				return null;
			}
			return hdFileData ;	
				
		}
		logToErrorFile("Error","HitachiVSPGxHelper.getProcessorData","Processor information not available");
		return null;
	}
	
	
	/**
	 * Needs at least 14 entries in LU_dat, otherwise it returns null. Each readable file is stored
	 * under its upper-cased name, and unreadable ones are skipped.
	 */
	private Hashtable getLunData(){
		File f2 = null;
		if((new File(lupath)).exists()){
			Hashtable hdFileData =null;
			String[ ] pgrpmeas1=null;
			String[ ] pgrpmeas2=null;
			String[ ] pgrpmeas3=null;
			String[ ] pgrpmeas4=null;
			String[ ] pgrpmeas5=null;
			String[ ] pgrpmeas6=null;
			String[ ] pgrpmeas7=null;
			String[ ] pgrpmeas8=null;
			String filename="";
			pgrpmeas1 =getFileNames(lupath);
			if(debug){
				printOut("LUN files size--->"+pgrpmeas1.length);				
			}
			if(pgrpmeas1 != null && pgrpmeas1.length >= 14 ){
				hdFileData = new Hashtable();
					for(int k =0;k<pgrpmeas1.length;k++){
						filename =pgrpmeas1[k].toUpperCase();
						path = lupath + "/" +pgrpmeas1[k];
						Hashtable hd = getFileData(path);
						if(hd == null){
							logToErrorFile("Error","HitachiVSPGxHelper.getLunData","LUN Information-->"+"LU_IOPS file not available");
							continue;
						}
						hdFileData.put(filename,hd);
				}
			}else{
				logToErrorFile("Error","HitachiVSPGxHelper.getLunData","Lun measure files not available");
				return null;
			}
			return hdFileData ;		
		}
		logToErrorFile("Error","HitachiVSPGxHelper.getLunData","Lun information not available");
		return null;
	}
	
	/**
	 * Same rules as getLunData, applied to PG_dat with the same minimum of 14 entries. Its log
	 * messages reuse the getLunData label.
	 */
	private Hashtable getParGrpData(){
		File f1 = null;
		if((new File(pgpath)).exists()){
			Hashtable hdFileData =null;
			String[ ] pgrpmeas1=null;
			String[ ] pgrpmeas2=null;
			String[ ] pgrpmeas3=null;
			String[ ] pgrpmeas4=null;
			String[ ] pgrpmeas5=null;
			String[ ] pgrpmeas6=null;
			String[ ] pgrpmeas7=null;
			String[ ] pgrpmeas8=null;
			String[ ] pgrpmeas9=null;
			String filename="";
			pgrpmeas1 =getFileNames(pgpath);
			if(debug){
				printOut("Parity Group files size--->"+pgrpmeas1.length);
				
			}
			if(pgrpmeas1 != null && pgrpmeas1.length >= 14 ){
				hdFileData = new Hashtable();
					for(int k =0;k<pgrpmeas1.length;k++){
						filename =pgrpmeas1[k].toUpperCase();
						path = pgpath + "/" +pgrpmeas1[k];
						Hashtable hd = getFileData(path);
						if(hd == null){
							logToErrorFile("Error","HitachiVSPGxHelper.getLunData","Parity Group -->"+"PG_IOPS file not available");
							continue;
						}
						hdFileData.put(filename,hd);
					
				}
			}else{
				logToErrorFile("Error","HitachiVSPGxHelper.getLunData","Parity Group measures file not available");
				return null;
			}
			return hdFileData ;		
		}
		logToErrorFile("Error","HitachiVSPGxHelper.getLunData","Parity Group Throughput Information not available");
		return null;
	}
	
	/**
	 * Parses the same layout as getFileData. The one difference is that al is never reset, so a
	 * second header row appends names while lookups at j-2 still use the first header's positions.
	 */
	private Hashtable getParityGrpFileData(String path){		
		ArrayList lines = new ArrayList();
		Hashtable hd = new Hashtable();		
		BufferedReader br = null;
		String str = null;
		String token = "A";
		String[] tokens = null;
		ArrayList al = new ArrayList();
		try{
			br = new BufferedReader(new FileReader(path));
			String line=null;
			String ss ="";
			while( ( line = br.readLine()) != null){
				lines.add(line);
			}
			for(int i= 0 ;i<lines.size() ;i++){
				line = (String)lines.get(i);
				if(line == null || line.length() == 0){continue;}
				// ss holds characters 1 and 2, the two after the leading character. A line shorter
				// than 3 characters throws here, and the outer catch then returns null for the
				// whole file.
				ss = line.substring(1, 3);
				// In a header row, columns 0 and 1 are skipped. Each remaining name loses its
				// first and last character, so "\"X\"" becomes X.
				if(ss.startsWith("No")){					

					tokens = getTokens(line,",");
                    
					for(int j = 2; j < tokens.length;j++){
						 int d= tokens[j].length();
						 tokens[j] = tokens[j].substring(1,d-1);
							al.add(tokens[j]);
					}
					
					continue;
				}else if(ss.startsWith("1")){
					tokens = getTokens(line,",");
					
					if(tokens != null && tokens.length != 0){
						for(int j = 2; j < tokens.length;j++){
							hd.put(al.get(j-2),tokens[j]);
							
						}
					}
					continue;
				}else{
					tokens = getTokens(line,",");
					
					if(tokens != null && tokens.length > 2){
						try{
							double d1=0;
							double d2=0;
							for(int j = 2; j < tokens.length;j++){
								
								// Each new value is averaged with the held one, which weights
								// later rows more. Samples 10, 20 and 30 give 15, then 22.5. A
								// non-numeric cell or a missing stored value throws, and the catch
								// leaves the rest of that row unapplied.
								String tmpstr =   Double.toString((Double.parseDouble(tokens[j])+Double.parseDouble((String) hd.get(al.get(j-2)))) /2)  ;
									hd.put(al.get(j-2),tmpstr); 
							}
						}catch(Exception e){
							logToErrorFile("Error","HitachiVSPGxHelper.getParityGrpFileData",e.toString());
						}
					}										
				}												
			}
		}catch(Exception e){
			logToErrorFile("Error","HitachiVSPGxHelper.getParityGrpFileData","Get Parity Group File data--->"+e.toString());
			return null;
		}finally{
			try{if(br != null){br.close();br = null;}}catch(IOException e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getParityGrpFileData", e.toString());
			}
		}			
		return hd;
	}
	
	/**
	 * Like getParityGrpFileData, but a line starting with key1 (case-sensitive) sets a prefix for
	 * the rows that follow. For example, "PHY_Cache_Usage_Rate_MP01.csv" gives findex "MP01", so
	 * columns are stored as "MP01_<name>". A line equal to key1+".csv", ignoring case, clears the
	 * prefix.
	 */
	private Hashtable getCacheFileData(String path,String key1){		
		ArrayList lines = new ArrayList();
		Hashtable hd = new Hashtable();		
		BufferedReader br = null;
		String str = null;
		String token = "A";
		String[] tokens = null;
		ArrayList al = new ArrayList();
		String findex="";
		try{
			br = new BufferedReader(new FileReader(path));
			String line=null;
			String ss ="";
			while( ( line = br.readLine()) != null){
				lines.add(line);
			}
			for(int i= 0 ;i<lines.size() ;i++){
				line = (String)lines.get(i);
				if(line == null || line.length() == 0){continue;}
				ss = line.substring(1, 3);
                // This check runs before the row-type test, so a name line is never taken as a
                // header or a data row.
                if(line.startsWith(key1)){
                	if(line.equalsIgnoreCase(key1+".csv")){
                		findex="";
                	}else{
                	findex = line.substring(line.lastIndexOf("_")+1,line.lastIndexOf("."));}
                	System.out.println("getCacheFileData  findex  :"+findex);
					continue;
				}
				if(ss.startsWith("No")){
					
					tokens = getTokens(line,",");
                    
					for(int j = 2; j < tokens.length;j++){
						int d= tokens[j].length();
						tokens[j] = tokens[j].substring(1,d-1);
						al.add(tokens[j]);
					}
					System.out.println("getCacheFileData  desclist  :"+al);
					continue;
				}else if(ss.startsWith("1")){
					tokens = getTokens(line,",");
					
					if(tokens != null && tokens.length != 0){
						for(int j = 2; j < tokens.length;j++){
							if(findex ==null ||findex.equalsIgnoreCase("") ||findex.trim().length() == 0) {
								hd.put(al.get(j-2),tokens[j]);
							}
							else {
								hd.put(findex+"_"+al.get(j-2),tokens[j]);
							}
							
						}
					}
					continue;
				}else{
					tokens = getTokens(line,",");
					
					if(tokens != null && tokens.length > 2){
						try{
							double d1=0;
							double d2=0; 
							String tmpstr="";
							for(int j = 2; j < tokens.length;j++){
								d1=Double.parseDouble(tokens[j]);
								d2=0;
								// The stored key must be built the same way as in the first-sample
								// branch, with or without the prefix, or the lookup misses and the
								// parse throws.
								if(findex ==null ||findex.equalsIgnoreCase("") ||findex.trim().length() == 0) {
									d2=Double.parseDouble((String) hd.get(al.get(j-2)));
									tmpstr= Double.toString((d1+d2)/2);
									hd.put(al.get(j-2),tmpstr);
								}
								else {
									d2=Double.parseDouble((String) hd.get(findex+"_"+al.get(j-2)));
									tmpstr= Double.toString((d1+d2)/2);
									hd.put(findex+"_"+al.get(j-2),tmpstr);
								}
								
							}
						}catch(Exception e){
							logToErrorFile("Error","HitachiVSPGxHelper.getCacheFileData",e.toString());
						}
					}										
				}												
			}
		}catch(Exception e){
			logToErrorFile("Error","HitachiVSPGxHelper.getCacheFileData","Get Cache File data--->"+e.toString());
			return null;
		}finally{
			try{if(br != null){br.close();br = null;}}catch(IOException e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getCacheFileData", e.toString());
			}
		}	
		System.out.println("getCacheFileData  filehsh  :"+hd);
		return hd;
	}
	
	
	/**
	 * Returns a table of column name to value as text, or null when the file cannot be read or any
	 * line is too short to classify.
	 */
	private Hashtable getFileData(String path){		
		ArrayList lines = new ArrayList();
		Hashtable hd = new Hashtable();		
		BufferedReader br = null;
		String str = null;
		String token = "A";
		String[] tokens = null;
		ArrayList al = new ArrayList();
		try{
			br = new BufferedReader(new FileReader(path));
			String line=null;
			String ss ="";
			while( ( line = br.readLine()) != null){
				lines.add(line);
			}
			// "No" rows hold the column names, "1" rows the first sample; later rows are averaged into the stored value
			for(int i= 0 ;i<lines.size() ;i++){
				line = (String)lines.get(i);
				if(line == null || line.length() == 0){continue;}
				ss = line.substring(1, 3);
				if(ss.startsWith("No")){
					// A fresh name list for each header row lets each block in the file use its
					// own column names.
					al = new ArrayList();
					tokens = getTokens(line,",");
                    
					for(int j = 2; j < tokens.length;j++){
						 int d= tokens[j].length();
						 tokens[j] = tokens[j].substring(1,d-1);
						al.add(tokens[j]);
					}					
				}else if(ss.startsWith("1")){
					tokens = getTokens(line,",");
					
					if(tokens != null && tokens.length != 0){
						for(int j = 2; j < tokens.length;j++){
							hd.put(al.get(j-2),tokens[j]);
							
						}
					}					
				}else{
					tokens = getTokens(line,",");
					
					if(tokens != null && tokens.length > 2){
						try{
							double d1=0;
							double d2=0;
							for(int j = 2; j < tokens.length;j++){
								
								String tmpstr =   Double.toString((Double.parseDouble(tokens[j])+Double.parseDouble((String) hd.get(al.get(j-2)))) /2)  ;
									hd.put(al.get(j-2),tmpstr); 
							}
						}catch(Exception e){
							logToErrorFile("Error","HitachiVSPGxHelper.getFileData",e.toString());
						}
					}										
				}												
			}
		}catch(Exception e){
			logToErrorFile("Error","HitachiVSPGxHelper.getFileData",e.toString());
			return null;
		}finally{
			try{if(br != null){br.close();br = null;}}catch(IOException e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getFileData", e.toString());
			}
		}			
		return hd;
	}
	
	/**
	 * StringTokenizer treats runs of delimiters as one and drops empty fields. So "a,,b" gives 2
	 * tokens, and an empty CSV cell shifts the later columns left by one. Callers skip tokens 0
	 * and 1.
	 */
	private String[] getTokens(String str, String delim){
		String[] tokens = null;
		int i = 0;
		StringTokenizer stk = null;
		try{
			stk = new StringTokenizer(str,delim);
			tokens = new String[stk.countTokens()];
			while(stk.hasMoreTokens()){
				tokens[i] = stk.nextToken();
				i++;
			}
		}catch(Exception e){
			logToErrorFile("Error","HitachiVSPGxHelper.getTokens","Get Tokens--->"+e.toString());
			return null;
		}
		return tokens;
	}
	
	/**
	 * Returns the names of every entry, files and folders alike. It returns null when path is not
	 * a readable directory, because listFiles returns null and reading its length throws.
	 */
	private String[] getFileNames(String path) {
		File fileDir = null;
		fileDir = new File(path);
		File[] farr = null;
		String[] lstdirs = null;
		try{
			farr = fileDir.listFiles();
			lstdirs=new String [farr.length];
			for(int h=0;h<farr.length;h++){
				lstdirs[h]=(farr[h].getName());
			}
		}catch(Exception e){
			logToErrorFile("Error","HitachiVSPGxHelper.getFileNames",e.toString());
			return null;
		}	
		return lstdirs;
	}

	/**
	 * Returns a two-element list: write-pending names at index 0 and cache-usage names at index 1.
	 * Names are matched by upper-cased prefix, and other files are ignored. Returns null if the
	 * listing fails.
	 */
	private ArrayList getFileNamesForCacheFromPhyMPU(String path) {
		File fileDir = null;
		fileDir = new File(path);
		File[] farr = null;
		ArrayList alcachelst=new ArrayList();
		ArrayList wpedlst=new ArrayList();
		ArrayList usingratelst=new ArrayList();
		try{
			farr = fileDir.listFiles();
			String fn="";
			String partfn="";
			for(File f1 : farr){
				fn=f1.getName();
				partfn =fn.toUpperCase();
				if(partfn.startsWith("PHY_CACHE_USAGE_RATE")) {
					usingratelst.add(fn);
				}
				if(partfn.startsWith("PHY_WRITE_PENDING_RATE")) {
					wpedlst.add(fn);
				}
			}
			alcachelst.add(wpedlst);
			alcachelst.add(usingratelst);
		}catch(Exception e){
			logToErrorFile("Error","HitachiVSPGxHelper.getFileNames",e.toString());
			return null;
		}	
		return alcachelst;
	}
	
	/**
	 * Runs a collection only when at least 0.90 * measurePeriod has passed since the last start
	 * for this reportingName. With measurePeriod 300000, a call 250000 later is skipped and one
	 * 280000 later runs. On the first call no time is stored, so diff equals curTime and the run
	 * goes ahead.
	 */
	protected void setData() {
		long diff = 0;
		boolean sanDataStatus = false;
		// The whole check-and-collect runs under the lock, so concurrent instances for the same
		// reportingName cannot start duplicate runs. All getters wait meanwhile.
		synchronized(syncString){			
			Hashtable measures = null;
			long curTime = 0;			
			long lastTimeTaken = 0;			
			String tmp_reportingName=reportingName;
			try{
				curTime = System.currentTimeMillis();	
				if(debug){printOut("Current Time in Millis--->"+curTime);}
				Long ht_time = (Long) ht_lastTime.get(tmp_reportingName);				
				if(ht_time != null){
					lastTimeTaken = ht_time.longValue();
					diff = curTime - lastTimeTaken;
					if(debug){printOut("Differential Timing--->"+diff);}				
				}else if(ht_time == null){					
					diff = curTime;
				}					
		    }catch(Exception e){
				logToErrorFile("Error","HitachiVSPGxHelper.setData", "Last measure time taken not available "+e.toString());				
				return;
			}
			if(debug){printOut("Measure Period value--->"+measurePeriod);}
			
			if(diff >= (0.90 * measurePeriod)){
				sanDataStatus = false;	
				// The time is recorded before collecting, so a failed or slow run still holds off
				// the next attempt until the window has passed.
				lastTimeTaken = curTime;
				try{
					ht_lastTime.put(tmp_reportingName,new Long(lastTimeTaken));
					if(debug){printOut("Last Time in Millis--->"+lastTimeTaken);}					
				}catch(Exception e){
					logToErrorFile("Error","HitachiVSPGxHelper.setData", "Last measure time taken not available "+e.toString());				
					return;
				}			
			}else{
				sanDataStatus = true;
			}
			if(debug){printOut("sanDataStatus: "+sanDataStatus);}
			if(!sanDataStatus){
				try{				
					Hashtable cmdData = new Hashtable();	
					cmdData = getMeasures();
					if(cmdData != null){
						// Success replaces this reportingName's entry, and failure removes it.
						// Readers never see data from an earlier run after a failed one.
						san_measures.put(tmp_reportingName,cmdData);
					}else{
						if(san_measures.containsKey(tmp_reportingName)){san_measures.remove(tmp_reportingName);}
						logToErrorFile("Error","HitachiVSPGxHelper.setData","Measures not available");
					}
				}catch(Exception e){
					logToErrorFile("Error","HitachiVSPGxHelper.setData","Measures not found :"+e.toString());
				}
			}				
		}
		
	}
	
	/**
	 * Returns the whole "cache" table (from getCacheData) for this reportingName, or null when no
	 * collection has stored one.
	 */
	protected Hashtable getVSPGxCacheData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("cache");
				}		
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getVSPGxCacheData", "VSPGx cache Information not found :"+e.toString());
				hd = null;
			}
			if(hd == null) return null ;
			return hd;
		}		
	}
	
	/**
	 * Returns the "port" table, keyed by upper-cased port file name, or null.
	 */
	protected Hashtable getVSPGxPortData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("port");
				}		
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getVSPGxPortData", "PORT Information not found :"+e.toString());
				hd = null;
			}
			if(hd == null) return null ;
			return hd;
		}		
	}
	
	/**
	 * Returns the "lun" table, keyed by upper-cased LU file name, or null.
	 */
	protected Hashtable getVSPGxLunData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("lun");
				}		
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getVSPGxLunData", "LUN Information not found :"+e.toString());
				hd = null;
			}
			if(hd == null) return null ;
			return hd;
		}		
	}
	
	/**
	 * Returns the "ptygrp" table, keyed by upper-cased PG file name, or null.
	 */
	protected Hashtable getVSPGxParityGrpData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("ptygrp");
				}		
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getVSPGxParityGrpData", "Parity Group Information not found :"+e.toString());
				hd = null;
			}
			if(hd == null) return null ;
			return hd;
		}		
	}
	
	/**
	 * Returns the "ldev" table. Each value is an array of per-file tables, one for each of the
	 * nine LDEV measure subfolders.
	 */
	protected Hashtable getVSPGxLdevData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("ldev");
				}		
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getVSPGxLdevData", "LDEV Information not found :"+e.toString());
				hd = null;
			}
			if(hd == null) return null ;
			return hd;
		}		
	}
			
	/**
	 * Looks up one processor file's table inside "process", using the upper-cased file name as the
	 * key. It returns null at any missing level.
	 */
	protected Hashtable getUspChanProcData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;
			Hashtable hd1 = null;
			Hashtable san = null;
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd1 = (Hashtable)san.get("process");
					if(hd1 != null){
						hd = (Hashtable)hd1.get("PHY_SHORT_CHP.CSV");
					}
				}		
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getUspChanProcData", "Processor -->UspChanProcData not found :"+e.toString());
				hd = null;
			}
			if(hd == null) return null ;
			return hd;
		}		
	}
		
	/**
	 * Same lookup as getUspChanProcData, for the key "PHY_SHORT_DKP.CSV".
	 */
	protected Hashtable getUspDiskProcData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("process");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_SHORT_DKP.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getUspDiskProcData", "Processor -->UspDiskProcData not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}
	
	/**
	 * Same lookup as getUspChanProcData, for the key "PHY_SHORT_DRR.CSV".
	 */
	protected Hashtable getUspDrrProcData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("process");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_SHORT_DRR.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getUspDrrProcData", "Processor -->UspDRRData not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}
	
	/**
	 * Same lookup as getUspChanProcData, for the key "PHY_MP.CSV".
	 */
	protected Hashtable getVSPGxMProcData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("process");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_MP.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getVSPGxMProcData", "Processor -->MicroProcessordata not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}
		
	/**
	 * Looks up a file-name-style key directly inside the "cache" table, returning null at any
	 * missing level.
	 */
	protected Hashtable getCacheMemUsageTestData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("cache");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_SHORT_MPA_CSW.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getCacheMemUsageTestData", "Cache -->CacheAdpCmemData not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}
		
	
	/**
	 * Same pattern as getCacheMemUsageTestData, with the key "PHY_SHORT_MPA_SMA.CSV".
	 */
	protected Hashtable getCacheAdpCmemTestData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("cache");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_SHORT_MPA_SMA.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getCacheAdpCmemTestData", "Cache -->CacheAdpCmemTestData not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}
	
	
	/**
	 * Same pattern as getCacheMemUsageTestData, with the key "PHY_SHORT_WRITE_PENDING_RATE.CSV".
	 */
	protected Hashtable getUspCachePRateData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("cache");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_SHORT_WRITE_PENDING_RATE.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getUspCachePRateData", "Cache -->USPCachePendRateData not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}	
	/**
	 * Same pattern as getCacheMemUsageTestData, with the key "PHY_SHORT_CSW_CMA.CSV".
	 */
	protected Hashtable getUspCSWSMAData()throws NullPointerException{
		synchronized(syncString){
			Hashtable hd = null;			
			Hashtable san = null;
			Hashtable hd1 = null;	
			try{
				san = (Hashtable) san_measures.get(reportingName);
				if(san != null){
					hd = (Hashtable)san.get("cache");
				}
				if(hd != null){
					hd1 = (Hashtable)hd.get("PHY_SHORT_CSW_CMA.CSV");
				}
			}catch(Exception e){
				logToErrorFile("Error", "HitachiVSPGxHelper.getFileMeasures", "Cache -->USPCacheChanSwData not found :"+e.toString());
				hd = null;
			}
			return hd1;
		}		
	}
	
	/**
	 * Thread.sleep is static, so this sleeps the calling thread for sleepPeriod milliseconds. A
	 * zero or negative value returns at once, and an interruption only prints its message to
	 * standard error.
	 */
	private void sleepForPeriod (long sleepPeriod) {
		try {
			if (sleepPeriod > 0) {
				Thread.currentThread().sleep(sleepPeriod);
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}	
	
	/**
	 * Arguments go straight to GenericTest. One construction and one setData run a single
	 * collection, and its result stays only in the static san_measures.
	 */
	public static void main(String args[]) {		
		HitachiVSPGxHelper hsh = new HitachiVSPGxHelper(args);		
		hsh.setData();
    }
	
	/**
	 * Each line shows entity, reportingName and the time in mySDF's format before the message.
	 */
	public void printOut(String stmt){
		Date dt = new Date();
		System.out.println(" >> [ "+entity+" ] : [ "+reportingName+" ] : [ "+mySDF.format(dt)+" ] : >> "+stmt);
	}
	
	/**
	 * StringTokenizer treats strOld as a set of single delimiter characters, not as a substring.
	 * So ("a-b_c", "-_", "+") gives "a+b+c", and ("a--b", "-", "+") gives "a+b", because runs
	 * collapse. Leading and trailing delimiters are dropped. A string made only of delimiters has
	 * no first token and is returned unchanged.
	 */
	public String replaceAll(String str,String strOld,String strNew){
		String rpStr = "";
		StringTokenizer st = new StringTokenizer(str,strOld);
		try{ 
			rpStr = st.nextToken();
		}catch (NoSuchElementException e){
			return str;
		}
		while(st.hasMoreTokens()){
			rpStr += strNew + st.nextToken();
		}
		return rpStr;
	}
	
	/**
	 * A 12-hour clock followed by an AM/PM marker, for example 05/03/21 02:07:09 PM.
	 */
	private static String myDatePattern  = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
}
