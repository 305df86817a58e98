/*
 * Collects performance statistics for one storage target, identified by reportingName, by running
 * an external Java export program and then parsing the CSV files it leaves under
 * cmdpath/reportingName. The constructor writes a launcher script and a command file into the
 * install lib directory. setData decides whether enough time has passed and, if so, calls
 * getMeasures. getMeasures runs the launcher on a worker thread, reads six directories of CSV
 * output into nested Hashtables and stores the result in the static san_measures map. The
 * protected getUsp… and getCache… accessors later read single tables back out of that map, all
 * synchronized on the shared syncString lock.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiUSPHelper extends GenericTest{
	/**
	 * Shared by every instance in the JVM: maps reportingName to a Hashtable whose keys are
	 * "port", "cache", "process", "lun", "ptygrp" and "ldev". setData writes it, getMeasures may
	 * clear an entry, and the accessors read it, all while holding syncString.
	 */
	public static Hashtable san_measures = new Hashtable();
	private String[] dirlist = null;
	protected long lastTime = 0;
	/**
	 * Maps reportingName to a Long holding the System.currentTimeMillis() value of the last
	 * collection that setData started. Because it is static and keyed by name, instances that
	 * share a reportingName also share one throttle.
	 */
	public static Hashtable ht_lastTime = new Hashtable();
	/**
	 * A string literal is interned, so every instance, and any other code that locks on the same
	 * "SAN" literal, uses this one monitor. As a result, collections and reads are serialized
	 * across all targets, not only within one target.
	 */
	public static String syncString = "SAN";
	
	EgUtilities egu;
	
	String cmd = "";
	String sys_OS = "";
	String user = "";
	String pass = "";
	String processName = "";
	String portpath ="";
	String lupath = "";
	String pgpath="";
	String procpath="";
	String cachepath="";
	String ldevpath = "";
	/**
	 * Scratch field that the directory readers overwrite with the path of the file they are about
	 * to parse, so its value only means something during one of those loops.
	 */
	String path = "";
	String cmdpath = "";
	String debugFlag = "";
	String tmp_timeout = "";
	
	boolean debug = false ;
	
	/**
	 * Holds the configured number of minutes until the constructor multiplies it by 60. It is then
	 * passed to HitachiUSPThread.
	 */
	long timeout = 5;
	
	/**
	 * Points at the generated launcher script: runWin.bat on Windows or runWin.sh on Unix or
	 * Linux. It stays null on other operating systems.
	 */
	File uspBat = null;
	
	/**
	 * Reads timeout, debug, userid and password from the arguments and builds the per-target
	 * output paths. It then makes sure a launcher script exists and rewrites the command file that
	 * the export program reads. Any failure is logged and ends the constructor early, which leaves
	 * later fields at their empty defaults.
	 */
	public HitachiUSPHelper(String[] arguments){
		super(arguments);
		egu = EgUtilities.createInstance();
		
		tmp_timeout = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		user = getValueForParam("userid");
		pass = getValueForParam("password");
		
		// A missing, blank or unparsable value falls back to 5 minutes. For example, "abc" makes
		// Long.parseLong throw, and the catch sets timeout to 5.
		if((tmp_timeout == null) || (tmp_timeout.trim().length() ==0) ){
			timeout =5;
		}
		else{			
			try{
				timeout = Long.parseLong(tmp_timeout);
			}
			catch(Exception ex){
				timeout = 5l;
			}
		}
		// Converts minutes to seconds. The default 5 becomes 300, and "10" becomes 600.
		timeout =timeout*60;
		
		if(debugFlag == null){
			debug = false;
		}
		// Only "true" or "yes", in any letter case, turn on the console tracing. Any other text,
		// such as "1", leaves debug false.
		if((debugFlag != null) && ((debugFlag.equalsIgnoreCase("true")) || (debugFlag.equalsIgnoreCase("yes")))){
			debug  = true;
		}
		
		if(user == null){
			user = "";
		}
		if(pass == null){
			pass = "";
		}
		
		// The scripts, the command file, the export jars and all output directories live under
		// this directory.
		cmdpath = EgInstallInfo.getInstallDir() + "/lib";
		// Without a reporting name, no paths, scripts or command file are prepared. cmd and
		// processName stay "", so a later getMeasures has nothing usable to run.
		if(reportingName == null || reportingName.trim().length() == 0 ){
			logToErrorFile("Error:", "HitachiUspHelper Constructor:", "Reporting Name is null or empty");
			return;
		}
		else{
			if(debug){
				System.out.println("[HitachiUSPHelper]===>Command path--->" + cmdpath);
				System.out.println("[HitachiUSPHelper]===>Userid--->" + user);
				System.out.println("[HitachiUSPHelper]===>reporting name--->" +reportingName );
			}
			
			// The export program writes into cmdpath/reportingName because the command file ends
			// with "outpath reportingName" and the scripts first cd into cmdpath. These six
			// subdirectories are where the readers look for output.
			portpath = cmdpath +"/"+ reportingName +"/"+"Port_dat";
			lupath = cmdpath +"/"+ reportingName +"/"+ "LU_dat";
			pgpath =  cmdpath +"/"+ reportingName +"/" + "PG_dat";
			procpath = cmdpath + "/"+ reportingName +"/"+ "PhyProc_dat";
			cachepath  =  cmdpath +"/"+ reportingName +"/" + "PhyCSW_dat";
			ldevpath = cmdpath +"/"+ reportingName +"/" + "LDEV_dat";
			
			if(debug){
				System.out.println("[HitachiUSPHelper]===>Port path--->" +portpath  );
			}
			sys_OS =System.getProperty("os.name");
			boolean jre_5_y = false;
			String jre_update = System.getProperty("java.version");
			
			// This is a lexicographic String comparison, not a numeric one. "1.5" itself gives 0,
			// so the flag stays false, while any longer string that begins with "1.5" sorts after
			// it and sets the flag to true.
			if((jre_update.compareTo("1.5")) > 0){
				jre_5_y = true;
			}
			// checkfile stays non-null only when the client JVM directory exists
			File checkfile = new File((EgInstallInfo.getInstallDir() + "/jre/bin/client"));
			if(!checkfile.exists()){
				checkfile = null;
			}
			
			if(sys_OS == null) {
				logToErrorFile("Error","HitachiUSPHelper.getMeasures","Operating System Name not Found");
				return;
			}
			
			sys_OS = sys_OS.toLowerCase();
		
			
			// os.name was lower-cased above, so any Windows variant matches this prefix.
			if(sys_OS.startsWith("windows")) {
				uspBat = new File((cmdpath + "/" + "runWin.bat"));
				
				// The script is generated only when it is absent. An existing runWin.bat is reused
				// unchanged, so edits to the text below reach a machine only after its old file
				// has been deleted.
				if(!uspBat.exists()){
					PrintWriter file_wr = null;
					try{
						uspBat.createNewFile();
						file_wr = new PrintWriter(new FileWriter(cmdpath + "/" + "runWin.bat" ));
						
						// The drive letter is taken as the single character before the first colon
						// in cmdpath. If cmdpath has no colon, indexOf returns -1,
						// substring(-2,-1) throws, and the catch logs the error and returns.
						int n = cmdpath.indexOf(":");
						String subPathInst = null;
						subPathInst = cmdpath.substring(n-1, n);
						
					
						if(debug){
							System.out.println("[HitachiUSPHelper] ===> Drive name " + subPathInst);
						}
						
						String rrcmd =subPathInst +":" + "\n" +
								"cd " + cmdpath + "\n" +
								"if exist log%1 rmdir log%1% /S /Q" + "\n" +
								"set dr=%1%"+ "\n" +
								"if exist %dr% rmdir %dr% /S /Q"+ "\n"+
								"set s=%1%.txt" + "\n" ;
				
						file_wr.println(subPathInst +":");
						file_wr.println("cd " + cmdpath );	
						file_wr.println("if exist log%1 rmdir log%1% /S /Q");
						file_wr.println("set dr=%1%");
						file_wr.println("if exist %dr% rmdir %dr% /S /Q");
						file_wr.println("set s=%1%.txt");
						
						// The -client flag is added only when the version test passed and the
						// install's jre/bin/client directory exists.
						if((jre_5_y) &&(checkfile != null) ){
							
						file_wr.println(EgInstallInfo.getInstallDir() + "/jre/bin/java" + " -client" + " " +" -classpath \"" + cmdpath +"/"+ "JSanExport.jar;"+ cmdpath +"/"+
							"JSanRmiServerEx.jar\" -Xmx268435456" + " " + "-Dmd.command="+ cmdpath+"/"+ "%s%"+ " " +"-Dmd.logpath=" + cmdpath +"/"+
				                     "log%1%" + " " + "sanproject.getmondat.RJMdMain");
						}
						else{
							file_wr.println(EgInstallInfo.getInstallDir() + "/jre/bin/java" + " -classpath \"" + cmdpath +"/"+ "JSanExport.jar;"+ cmdpath +"/"+
									"JSanRmiServerEx.jar\" -Xmx268435456" + " " + "-Dmd.command="+ cmdpath+"/"+ "%s%"+ " " +"-Dmd.logpath=" + cmdpath +"/"+
						                     "log%1%" + " " + "sanproject.getmondat.RJMdMain");
						}
						
						file_wr.close();
						
						// The reporting name becomes %1 inside the script. That names the log
						// directory (log%1) and the command file (%1.txt), and the script deletes
						// the old log and output directories before each run.
						cmd = cmdpath + "/" + "runWin.bat" + " " + reportingName;
					}
					catch(Exception ex1){
						logToErrorFile("Error","HitachiUSPHelper.getMeasures","runWin.bat file creation problem " +ex1.toString());
						return;
					}
					finally{
						try{
							if(file_wr!= null) file_wr.close();
						}
						catch(Exception e){}
						
					}
				}
				else{
					cmd = cmdpath + "/" + "runWin.bat" + " " + reportingName;
				}
				
			}//Windows ends
			else if(sys_OS.equalsIgnoreCase("UNIX") || sys_OS.equalsIgnoreCase("LINUX")){
				uspBat = new File((cmdpath + "/" + "runWin.sh"));
				
				
				if(!uspBat.exists()){
					BufferedWriter buff_wr = null;
					try{
							uspBat.createNewFile();
							// This writes the same file as uspBat, because cmdpath is the install
							// directory plus "/lib".
							buff_wr = new BufferedWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib" + "/"+ "runWin.sh" ));
						if(debug){
							System.out.println("[HitachiUSPHelper] ===> runWin Path" + " "+ "===>"+ " " + cmdpath);
						}	
						
						String data = "#!/bin/sh" + "\n" +
								"cd " +cmdpath + "\n" +
								"rm -rf log$1" + "\n" +
								"s=$1.txt"+"\n";
						// Unlike the Windows branch, this branch does not check for the client JVM
						// directory, and it runs the java found on the PATH instead of the bundled
						// one.
						if(jre_5_y){
							data += "java -client" + " -classpath \"" + cmdpath +"/"+ "JSanExport.jar:"+ cmdpath +"/"+
							"JSanRmiServerEx.jar\" -Xmx268435456" +" " + "-Dmd.command="+ cmdpath +"/"+ "$s"+ " " +
									"-Dmd.logpath=" + cmdpath +"/" + "log$1" + " " +
									"sanproject.getmondat.RJMdMain"; 
						}
						else{
							data += "java" + " -classpath \"" + cmdpath +"/"+ "JSanExport.jar:"+ cmdpath +"/"+
									"JSanRmiServerEx.jar\" -Xmx268435456" +" " + "-Dmd.command="+ cmdpath +"/"+ "$s"+ " " +
											"-Dmd.logpath=" + cmdpath +"/" + "log$1" + " " +
											"sanproject.getmondat.RJMdMain"; 
						}		
						buff_wr.write(data);	
						buff_wr.close();
						// The new script must be made executable before egu can run it. The second
						// list in the returned output holds error lines, and a non-empty list is
						// logged without stopping the constructor.
						String command = "chmod 755 " +cmdpath + "/"+ "runWin.sh";
						
						ArrayList output = egu.getExecOutputLines(command);
						if(output != null){
							ArrayList errors = null;
							errors = (ArrayList)output.get(1);
							if(errors != null){
								if(errors.size() > 0 ){
									logToErrorFile("Error" , "HitachiUSPHelper.execCommand","Batch File permission error "+ errors);
								}
							}
						}
						cmd = cmdpath + "/" + "runWin.sh" + " " + reportingName;
					}
					catch(Exception ex1){
						logToErrorFile("Error","HitachiUSPHelper.getMeasures","runWin.sh script file creation problem " +ex1.toString());
						return;
					}
					finally{
						try{
							if(buff_wr!= null) buff_wr.close();
						}
						catch(Exception e){}
						
					}
				}
				else{
					cmd = cmdpath + "/" + "runWin.sh" + " " + reportingName;
				}
			}
			
			
			// The command file is recreated on every construction, so a changed host, userid or
			// password takes effect on the next instance.
			File file =new File(cmdpath + "/" + reportingName +".txt");
			{
				PrintWriter pwfile = null;
				try{
						file.createNewFile();
						pwfile = new PrintWriter(new FileWriter(cmdpath + "/" + reportingName + ".txt" ));
						
						if(sys_OS.equalsIgnoreCase("UNIX") || sys_OS.equalsIgnoreCase("LINUX")){
							// This restricts the file to its owner because the file holds the
							// login password in plain text.
							String command = "chmod 600 " +cmdpath + "/"+ reportingName +".txt";
							
							ArrayList output = egu.getExecOutputLines(command);
							if(output != null){
								ArrayList errors = null;
								errors = (ArrayList)output.get(1);
								if(errors != null){
									if(errors.size() > 0 ){
										logToErrorFile("Error" , "HitachiUSPHelper.execCommand","File permission error "+ errors);
									}
								}
							}
							
						}
						if(targetHost == null){
							targetHost = "";
						}
						
						// These commands are written in a fixed order, one per line, for the
						// export program to read. A null targetHost was replaced with "" just
						// above, so the first line becomes "svpip " rather than failing.
						pwfile.println("svpip "+ targetHost);
						pwfile.println("login "+user +" "+ pass);
						pwfile.println("shortrange -0002:");
						pwfile.println("show");
						pwfile.println("group PhyPG Short");
						pwfile.println("group PhyLDEV Short");
						pwfile.println("group PhyProc Short");
						pwfile.println("group PhyExG");
						pwfile.println("group PhyExLDEV");
						pwfile.println("group PhyCSW Short");
						pwfile.println("group PG");
						pwfile.println("group LDEV");
						pwfile.println("group Port");
						pwfile.println("group PortWWN");
						pwfile.println("group LU");
						// This output directory name is the link between the command file and the
						// paths such as portpath that the readers use.
						pwfile.println("outpath "+ reportingName);
						pwfile.println("option nocompress clear");
						pwfile.println("apply");
					
				  pwfile.close();
					// getMeasures recomputes cmd from the OS before every run, so this value is
					// never the one executed.
					cmd = cmdpath + "/" + "runWin.bat" + " " + reportingName;
				}
				catch(Exception ex1){
					logToErrorFile("Error","HitachiUSPHelper.getMeasures","Batch File creation problem " +ex1.toString());
					return;
				}
				finally{
					try{
						if(pwfile!= null) pwfile.close();
					}
					catch(Exception e){}
					
				}
			}
			// This string is passed, together with cmd, to HitachiUSPThread. It repeats the
			// command-file and log-path options that the scripts pass to java.
			processName = "-Dmd.command="+cmdpath + "/" + reportingName +".txt " + "-Dmd.logpath=" + cmdpath + "/" +"log"+ reportingName ;

			if(debug){
				System.out.println("[HitachiUSPHelper]===>Process Name--->" +processName.toUpperCase() );
			}
		}//End of parent else statement
	}
	
	/**
	 * Runs one export and gathers its output. It returns null if the worker thread throws, if the
	 * command reports errors, or if anything else throws. Otherwise it returns a map that holds
	 * only the categories whose directory could be read, so the map may be empty.
	 */
	private Hashtable getMeasures(){		
		Hashtable backup_measures = new Hashtable();
		try{
			
			// The script name is rebuilt from sys_OS each time. On an OS that got no script, this
			// still points at runWin.bat.
			if(sys_OS.equalsIgnoreCase("UNIX") || sys_OS.equalsIgnoreCase("LINUX")){
				cmd = cmdpath + "/" + "runWin.sh" + " " + reportingName;
			}
			else {
				cmd = cmdpath + "/" + "runWin.bat" + " " + reportingName;
			}
			ArrayList output = null;
			try{
				
				
					if(debug){
						System.out.println("[HitachiUSPHelper].getMeasures() ===> Executable Command===>" +cmd);
						
					}
					HitachiUSPThread th_spool = new HitachiUSPThread(cmd,timeout, processName,debug);
					if(debug){
						System.out.println(("[HitachiUSPHelper].getMeasures() ===> Going to invoke the Execution Thread "+ new Date()));
					}
					// join blocks the caller until the worker thread ends. Because setData holds
					// syncString during this call, all other collections and reads wait for it
					// too.
					th_spool.t.start();
					th_spool.t.join();
					output  = th_spool.output;
			
			}
			catch(Exception pe) {
				logToErrorFile("Error", "HitachiUSPHelper.getMeasures",pe.toString());
				return null;
			}
			
			// Index 1 of the thread's output is treated as the error-line list. Any error line
			// discards this target's previous measures, so the accessors then return null rather
			// than old data.
			if(output != null && output.size() > 1){
				ArrayList errors = null;
				errors = (ArrayList)output.get(1);
				if(errors != null){
					if(errors.size() > 0 ){
						if(san_measures.containsKey(reportingName)){
							san_measures.remove(reportingName);
						}
						logToErrorFile("Error" , "HitachiUSPHelper.getMeasures","Command Execution error"+ errors);
						if(debug){
							System.out.println("[HitachiUSPHelper]===>Command Excecution Error");
						}
						return null;
						
					}
				}
			}
		
			// Each reader returns null when its directory or files are missing. That one category
			// is then left out while the others are still stored.
			Hashtable ht_port =getPortData();
			if(debug){
				if(ht_port != null ){
					System.out.println("PORT DATA===>" + ht_port.size());
				}
			}
			Hashtable ht_lun = getLunData();
			if(debug){
				if(ht_lun != null ){
					System.out.println("LUN DATA===>" + ht_lun.size());
				}
			}
			Hashtable ht_ParGrp = getParGrpData();
			if(debug){
				if(ht_ParGrp != null ){
					System.out.println("PARITY GROUP DATA===>" + ht_ParGrp.size());
				}
			}
			Hashtable ht_proc = getProcessorData();
			if(debug){
				if(ht_proc != null ){
					System.out.println("PROCESSOR DATA===>" + ht_proc.size());
				}
			}
			Hashtable ht_cache = getCacheData();
			if(debug){
				if(ht_cache != null ){
					System.out.println("CACHE DATA===>" + ht_cache.size());
				}
			}
			Hashtable ht_ldev2 = getLogParData();
			if(debug){
				if(ht_ldev2 != null ){
					System.out.println("LDEV DATA SIZE===>" + ht_ldev2.size());
				}
			}
			
			if(ht_port != null) backup_measures.put("port",ht_port);
			if(ht_cache != null) backup_measures.put("cache",ht_cache);
			if(ht_proc != null) backup_measures.put("process",ht_proc);
			if(ht_lun != null) backup_measures.put("lun",ht_lun);
			if(ht_ParGrp != null)	backup_measures.put("ptygrp",ht_ParGrp);
			if(ht_ldev2 != null)	backup_measures.put("ldev",ht_ldev2);
				
		}
		catch(Exception ex){
			// Any unexpected exception turns into null without logging. setData then removes this
			// target's entry from san_measures.
			return null;
		}
		return backup_measures;
	}
	
	
	/**
	 * Reads nine fixed subdirectories of LDEV_dat. Each subdirectory found is stored under its own
	 * name, and its value is an array with one Hashtable per file. The method returns null only
	 * when LDEV_dat itself is missing.
	 */
	private Hashtable getLogParData() {
		Hashtable ht_ldev_data = new Hashtable();
		Hashtable[] sub_data_ht;
		
		File ldev_file_path = new File(ldevpath);
		 String ldevDir_LDEV1 = null; 
		 String ldevDir_LDEV2 = null;
		 String ldevDir_LDEV3 = null;
		 String ldevDir_LDEV4 = null;
		 String ldevDir_LDEV5 = null;
		 String ldevDir_LDEV6 = null;
		 String ldevDir_LDEV7 = null;
		 String ldevDir_LDEV8 = null;
		 String ldevDir_LDEV9 = null;
		 
		if(ldev_file_path.exists()){
			ht_ldev_data = new Hashtable();
			ldevDir_LDEV1 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" + "LDEV_IOPS";
			ldevDir_LDEV2 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" + "LDEV_TransRate";
			ldevDir_LDEV3 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" + "LDEV_Read_IOPS";
			ldevDir_LDEV4 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" + "LDEV_Write_IOPS";
			ldevDir_LDEV5 = cmdpath + "/" + reportingName + "/" +"LDEV_dat" + "/" + "LDEV_Read_Hit";
			ldevDir_LDEV6 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" + "LDEV_Write_Hit";
			ldevDir_LDEV7 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" +"LDEV_C2D_Trans";
			ldevDir_LDEV8 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" +"LDEV_BackTrans";
			ldevDir_LDEV9 = cmdpath + "/" + reportingName + "/" + "LDEV_dat" + "/" +"LDEV_Response";
			// A null array, meaning a missing or unlistable subdirectory, is only logged. The
			// matching key is then simply absent from the returned map.
			sub_data_ht = getLdev33Measures(ldevDir_LDEV1);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_IOPS",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_IOPS not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV2);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_TransRate",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_TransRate not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV3);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_Read_IOPS",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_Read_IOPS not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV4);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_Write_IOPS",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_Write_IOPS not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV5);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_Read_Hit",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_Read_Hit not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV6);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_Write_Hit",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_Write_Hit not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV7);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_C2D_Trans",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_C2D_Trans not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV8);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_BackTrans",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_D2CS_Trans not avaialable");
			}
			sub_data_ht = getLdev33Measures(ldevDir_LDEV9);
			if(sub_data_ht != null){
				ht_ldev_data.put("LDEV_Response",sub_data_ht);
			}
			else{
				logToErrorFile("Error" ,"HitachiUSPHelper.getLogParData", "Logical parity group -->LDEV_Response not avaialable");
			}
		}
		else{
			ht_ldev_data = null;
			logToErrorFile("Error:","HitachiUSPHelper.getLogParData", "Logical parity group information not available");
		}
		
		
		return ht_ldev_data;
	}
	
	/**
	 * Builds an array of Hashtables aligned index by index with the file names that getFileNames
	 * returns, and that order is whatever File.listFiles gives. An element is null when
	 * getParityGrpFileData returns null for that file.
	 */
	private Hashtable[] getLdev33Measures(String dirName) {
		String[] file_name = null ;
		Hashtable[] ht_sub_ldev = null;	
		File dir_path = new File(dirName);
		
		if(dir_path.exists()){		
				file_name = getFileNames(dirName);
				if(file_name != null){
					ht_sub_ldev  = new Hashtable[file_name.length];
					for(int i=0;i<ht_sub_ldev.length;i++){
						ht_sub_ldev[i] = new Hashtable();
						path = dirName + "/" + file_name[i];
						try{
							// getParityGrpFileData handles its own exceptions and returns null on
							// failure, so this assignment can store null into the slot that was
							// just filled.
							ht_sub_ldev[i] = getParityGrpFileData(path);
						}	
						catch(Exception ex){
							logToErrorFile("Error" ,"HitachiUSPHelper.getLdev33Measures", "LDEV measure file not available--->" +file_name[i]);
						}
						
					}
				}
				else{
					ht_sub_ldev = null;
					logToErrorFile("Error" ,"HitachiUSPHelper.getLdev33Measures" ,"LDEV measures file not available");
				}	
		 }
		else{
			ht_sub_ldev = null;
			logToErrorFile("Error" ,"HitachiUSPHelper.getLdev33Measures", "LDEV directory not available");
		}
		 return ht_sub_ldev;
	}
	
	
	/**
	 * Maps each file name in Port_dat, upper-cased and trimmed, to that file's parsed table. Files
	 * that fail to parse are skipped. The whole result is null if the directory is missing or
	 * holds fewer than three entries.
	 */
	private Hashtable getPortData(){
		Hashtable ht_port= null;
		Hashtable ht_port_file = null;
		
		File port_file_path = new File(portpath);
		
		if(port_file_path.exists()){
			ht_port = new Hashtable();
			String[] portfilenames =getFileNames(portpath) ;
			String name = "";
			if(debug){
				System.out.println("Port files size--->" + portfilenames.length );
			}
			// With fewer than 3 entries, even successfully parsed files are discarded and the
			// whole category becomes null.
			if((portfilenames != null) && (portfilenames.length >= 3)){
				for(int i=0;i<portfilenames.length;i++){
					name = portfilenames[i];
					name = name.toUpperCase().trim();
					path = portpath + "/" + portfilenames[i];
					ht_port_file = getFileData(path);
					if(ht_port_file == null){
						logToErrorFile("Error","HitachiUSPHelper.getPortData","Port Information-->Port_IOPS file not available");
					}
					else{
						ht_port.put(name,ht_port_file);
					}
				}
			}
			else{
				ht_port = null;
				logToErrorFile("Error" , "HitachiUSPHelper.getPortData", "Port information measure files not available");
			}
		}
		else{
			ht_port = null;
			logToErrorFile("Error" , "HitachiUSPHelper.getPortData", "Port information not available");
		}
		return ht_port;
	}
	
	
	/**
	 * Works the same way as getPortData for PhyCSW_dat. The accessors look up upper-cased names,
	 * so a file such as "PHY_Short_CSW_CMA.csv" is found under "PHY_SHORT_CSW_CMA.CSV".
	 */
	private Hashtable getCacheData(){
		Hashtable ht_cache = null;
		Hashtable ht_cache_file_data = null;
		String filename = "";
		File cache_file_path = new File(cachepath);
		if(cache_file_path.exists()){
			ht_cache = new Hashtable();
			filename = "";
			String[] cachefilenames =getFileNames(cachepath) ;
			if(debug){
				System.out.println("cache files size--->"+cachefilenames.length);
			}
			if((cachefilenames != null) && ( cachefilenames.length >= 3)){
				for(int i=0;i<cachefilenames.length;i++){
					filename = cachefilenames[i];
					filename = filename.toUpperCase().trim();
					path = cachepath + "/" + cachefilenames[i];
					ht_cache_file_data = getFileData(path);
					if(ht_cache_file_data == null){
						logToErrorFile("Error" , "HitachiUSPHelper.getCacheData", "Cache Information-->PHY_Short_CSW_CMA file not available");
						
					}
					else{
						ht_cache.put(filename,ht_cache_file_data);
					}
				}
			}
			else{
				ht_cache = null;
				logToErrorFile("Error" , "HitachiUSPHelper.getCacheData", "Cache measure files not available");
			}
		}
		else{
			ht_cache = null;
			logToErrorFile("Error" , "HitachiUSPHelper.getCacheData", "Cache information not available");
		}
		return ht_cache;
	}
	
	/**
	 * Works the same way as getPortData for PhyProc_dat, except the names are upper-cased but not
	 * trimmed. getUspChanProcData, getUspDiskProcData and getUspDrrProcData read three of these
	 * entries.
	 */
	private Hashtable getProcessorData(){
		Hashtable ht_proc = null;
		Hashtable ht_vsscsi_file = null;
		String name = "";
		File proc_file_path = new File(procpath);
		if(proc_file_path.exists()){
			ht_proc = new Hashtable();
			name = "";
			String[] procfilenames =getFileNames(procpath) ;
			if(debug){
				System.out.println("Proccessor files size--->" + procfilenames.length);
			}
			if((procfilenames != null) && ( procfilenames.length >= 3)){
				for(int i =0 ; i<procfilenames.length ; i++){
					name = procfilenames[i];
					name = name.toUpperCase();
					path = procpath + "/" + procfilenames[i];
					ht_vsscsi_file = getFileData(path);
					if(ht_vsscsi_file == null){
						logToErrorFile("Error" , "HitachiUSPHelper.getProcessorData", "Processor Information-->PHY_Short_CHP file not available");
					}
					else{
						ht_proc.put(name,ht_vsscsi_file);
					}
				}
			}
			else{
				ht_proc = null;
				logToErrorFile("Error" , "HitachiUSPHelper.getProcessorData", "Processor measure files not available");
			}
		}else{
			ht_proc = null;
			logToErrorFile("Error" , "HitachiUSPHelper.getProcessorData", "Processor information not available");
		}
		return ht_proc;
	}
	
	private Hashtable getLunData(){
		Hashtable ht_lun = null;
		Hashtable ht_lun_data_ht = null;
		File lun_file_path = new File(lupath);
		if(lun_file_path.exists()){
			ht_lun = new Hashtable();
			String name = "";
			String[] lunfilenames = getFileNames(lupath) ;
			if(debug){
				System.out.println("LUN files size--->" +lunfilenames.length );
			}
			// Lun output needs at least 14 entries, not the 3 required by the port, cache and
			// processor directories. With fewer, the whole category becomes null.
			if((lunfilenames != null) && (lunfilenames.length >= 14)){
				for(int i = 0; i<lunfilenames.length ; i++){
					name = lunfilenames[i];
					name = name.toUpperCase();
					path = lupath + "/" + lunfilenames[i];
					ht_lun_data_ht = getFileData(path);
					if(ht_lun_data_ht == null){
						logToErrorFile("Error", "HitachiUSPHelper.getLunData", "LUN Information-->LU_IOPS file not available");
					}else{
						ht_lun.put(name,ht_lun_data_ht);
					}
				}
			}
			else{
				ht_lun = null;
				logToErrorFile("Error" ,"HitachiUSPHelper.getLunData", "Lun measure files not available");
			}
		}
		else{
			ht_lun = null;
			logToErrorFile("Error" ,"HitachiUSPHelper.getLunData", "Lun information not available");
		}
		
		return ht_lun;
	}
	
	/**
	 * Works the same way as getLunData for PG_dat, with the same minimum of 14 entries. Its log
	 * messages carry the getLunData method name.
	 */
	private Hashtable getParGrpData() {
		Hashtable ht_pargrp = null;
		Hashtable ht_pargrp_data_ht = null;
		
		File parity_grp_file_path = new File(pgpath);
		
		
		if(parity_grp_file_path.exists())
		{
			ht_pargrp = new Hashtable();
			String name = "";
			String[] parity_names ;
			parity_names =getFileNames(pgpath) ;
			if(debug){
				System.out.println("Parity Group files size--->" +parity_names.length );
			}
			if((parity_names != null) && (parity_names.length >= 14))
			{
				for(int i = 0; i<parity_names.length ; i++)
				{
					name = parity_names[i];
					name = name.toUpperCase();
					path = pgpath + "/" + parity_names[i];
                    ht_pargrp_data_ht = getFileData(path);
					if(ht_pargrp_data_ht == null){
						logToErrorFile("Error", "HitachiUSPHelper.getLunData", "Parity Group -->PG_IOPS file not available");	
					}
					else
					{
						ht_pargrp.put(name,ht_pargrp_data_ht);
					}
				}
			
			}else
			{
				ht_pargrp = null;
				logToErrorFile("Error" ,"HitachiUSPHelper.getLunData", "Parity Group measures file not available");
			}
		}
		else
		{
			ht_pargrp = null;
			logToErrorFile("Error" , "HitachiUSPHelper.getLunData", "Parity Group Throughput Information not available");	
		}
		
		
		return ht_pargrp;
	}
	
	
	
	/**
	 * Parses one LDEV CSV file into a flat table. Each key is the LDEV name from the file, an
	 * underscore and a column header, and each value is a string. Any exception outside the
	 * per-row averaging makes the method return null.
	 */
	private Hashtable getParityGrpFileData(String fullPath){
		Hashtable temp_ht= new Hashtable();
		ArrayList keys = new ArrayList();
		String key = "";
		BufferedReader buff_rd = null;
		String ldevname = "";
		try{
		
			buff_rd = new BufferedReader(new FileReader(fullPath));
			String line = null;
			String first = "";
			String val = "";
			while((line=buff_rd.readLine()) != null ){
				if((line != null) && (line.length() != 0 )){
					// This takes the characters at indexes 1 and 2, which skips a leading quote. A
					// non-empty line shorter than three characters throws, and the outer catch
					// then returns null for the whole file.
					first = line.substring(1,3);
					// The LDEV name is the text between the last "_" and the last "." of this
					// line. For example, "LDEV_A_07.csv" gives "07". It must appear before the
					// data rows, or their keys start with "".
					if(line.startsWith("LDEV")){
						ldevname = line.substring((line.lastIndexOf("_")+1) , line.lastIndexOf("."));
					}
					else if(first.startsWith("No")){
						String[] temp = getTokens(line,",");
						for(int i=2;i<temp.length;i++){
							int len = temp[i].length();
							temp[i] = temp[i].substring(1,len-1);
							keys.add(temp[i]);
						}
					}//keys
					else if(first.startsWith("1")){
						String[] temp1 = getTokens(line,",");
						if(temp1 != null && temp1.length != 0){
							for(int j=2;j<temp1.length;j++){
								key = ldevname + "_"+(String)keys.get(j-2);
								temp_ht.put(key,temp1[j]);
							}
						}
					}//initial
					else{
						String[] temp = getTokens(line,",");
						if((temp != null) && (temp.length > 2)){
							try{
								for(int k=2;k<temp.length;k++){
									key = ldevname + "_"+(String)keys.get(k-2);
									double hashval = Double.parseDouble((String)temp_ht.get(key));
									double value = Double.parseDouble(temp[k]);
									// Each later row halves the gap to its own value instead of
									// averaging all rows. For example, values 10, 20 and 30 give
									// 10, then 15, then 22.5. A non-number or a missing seed stops
									// the rest of that row after logging.
									double total = (hashval + value)/2;
									val = Double.toString(total);
									temp_ht.put(key,val);
								}
							}
							catch(Exception ex){
								logToErrorFile("Error" ,"HitachiUSPHelper.getParityGrpFileData", ex.toString());
							}
						}
						
					}
				}
			}
		}catch(Exception ex){
			logToErrorFile("Error" , "HitachiUSPHelper.getParityGrpFileData", "Get Parity Group File data--->"+ ex.toString());
			return null;
		}finally{
			try{
				if(buff_rd !=null) buff_rd.close();
			}catch(IOException e){
				logToErrorFile("Error" ,"HitachiUSPHelper.getParityGrpFileData", e.toString());
			}
		}
		return temp_ht;
	}
	
	
	/**
	 * Reads the whole CSV into memory first, then parses it. The result maps each header to one
	 * value: the first data row's value, blended with each later row by repeated halving. It
	 * returns null if the file cannot be read or a seed row has more columns than there are keys.
	 */
	private Hashtable getFileData(String fullPath){
		ArrayList filedata = new ArrayList();		
		Hashtable temp_ht= new Hashtable();
		ArrayList keys = new ArrayList();
		BufferedReader buff_rd = null;
		try{
		
			buff_rd = new BufferedReader(new FileReader(fullPath));
			String line = null;
			while((line=buff_rd.readLine()) != null ){
				filedata.add(line);
			}
		
			for(int i=0;i<filedata.size();i++){
				String first = (String)filedata.get(i);
				if((first != null) && (first.length() != 0 )){
					String string = first.substring(1,3);
					if(string.startsWith("No")){
						// Unlike getParityGrpFileData, each header row replaces the key list, so
						// columns in later rows pair with the newest header.
						keys = new ArrayList();
						String[] temp = getTokens(first,",");
						for(int j=2;j<temp.length;j++){
							int len = temp[j].length();
							temp[j] = temp[j].substring(1,len-1);
							keys.add(temp[j]);
						}
					}
					else if(string.startsWith("1")){
						String[] temp1 = getTokens(first,",");
						if(temp1 != null && temp1.length != 0){
							for(int k=2;k<temp1.length;k++){
								// Keys are the unprefixed column headers. If this row has more
								// columns than the header, keys.get throws outside the inner try,
								// and the whole file yields null.
								temp_ht.put((String)keys.get(k-2),temp1[k]);
							}
						}
					}
					else{
						String[] temp = getTokens(first,",");
						if((temp != null) && (temp.length > 2)){
							try{
								String val="";
								for(int k=2;k<temp.length;k++){
									double hashval = Double.parseDouble((String)temp_ht.get((String)keys.get(k-2)));
									double value = Double.parseDouble(temp[k]);
									// This uses the same running blend as the LDEV parser: stored
									// value plus new value, divided by 2. For example, 4 then 8
									// gives 6.0, stored as a String.
									double total = (hashval + value)/2;
									val = Double.toString(total);
									temp_ht.put((String)keys.get(k-2),val);
								}
							}catch(Exception ex){
								logToErrorFile("Error" ,"HitachiUSPHelper.getFileData", ex.toString());
							}
						}
						
					}
				}
			}
		}catch(Exception ex){
			logToErrorFile("Error" , "HitachiUSPHelper.getFileData", ex.toString());
			return null;
		}finally{
			try{
				if(buff_rd !=null) buff_rd.close();
			}catch(IOException e){
				logToErrorFile("Error" ,"HitachiUSPHelper.getFileData", e.toString());
			}
		}
		return temp_ht;
	}
	
	
	/**
	 * Splits on any character in delimiter. StringTokenizer skips empty fields, so in "a,,b" the
	 * two commas produce only two tokens, and every later column shifts one place left.
	 */
	private String[] getTokens(String line , String delimiter){
		StringTokenizer tokenizer = null;
		String[] tokens = null;
		int i = 0;
		try {
			tokenizer = new StringTokenizer(line,delimiter);
			tokens = new String[tokenizer.countTokens()];
			while (tokenizer.hasMoreTokens()) {
				tokens[i] = tokenizer.nextToken();
				i++;
			}
			return tokens;
		} catch (Exception err) {
			logToErrorFile("Error" , "HitachiUSPHelper.getTokens" , "Get Tokens--->"+ err.toString());
			return null;
		}
	}
	
	
	/**
	 * Returns the bare names of the entries in the directory, in listFiles order, which can
	 * include subdirectories. It returns null, after logging, when the path is not a readable
	 * directory.
	 */
	private String[] getFileNames(String path) {
		String[] names = null;
		int arrsize = 0;
		File[] list;
		File f = null;
		int i = 0;
		f =new File (path);//dirpath object is being created
		
		try{
			// listFiles returns null for a missing or non-directory path. The next line then
			// throws a NullPointerException, which the catch turns into a null result.
			list = f.listFiles();
			arrsize = list.length;
			names = new String[arrsize];
			i = 0;
			do{
				if(i < arrsize){
					File file = list[i];
					names[i] = file.getName();
					i++;
				}else{
					break;
				}
			}
			while(true);
		}
		catch(Exception e){
			logToErrorFile("Error" , "HitachiUSPHelper.getFileNames", e.toString());
			return null;
		}
		return names;
	}
	
	/**
	 * Refreshes this target's entry in san_measures at most about once per measurePeriod. The
	 * timestamp is checked and updated and getMeasures runs while syncString is held, so
	 * concurrent callers for the same name cannot both start an export.
	 */
	protected void setData(){
		
		synchronized(syncString){
			boolean status = false;
			long currTime = 0;
			// This local variable hides the field of the same name, so the field is never updated
			// here. The timestamp that persists is the one kept in ht_lastTime.
			long lastTime = 0;
			long diffTime = 0;
			
			String rn = reportingName;

			try{
				currTime = System.currentTimeMillis();
				if(debug){
					System.out.println("Current Time in Millis--->" + currTime );
				}
				Long ht_lstTm = (Long) ht_lastTime.get(rn);
				if(ht_lstTm != null){
					lastTime = ht_lstTm.longValue();
					diffTime = currTime - lastTime;
					if(debug){
						System.out.println("Differential Timing--->" + diffTime);
					}
				}else if (ht_lstTm == null) {
					// With no earlier timestamp, the current epoch millisecond count is used as
					// the gap, and that is far above any threshold, so the first call always
					// collects.
					diffTime = currTime;
				}
			}catch(Exception err1){
				logToErrorFile("Error", "HitachiUSPHelper.setData", "Last measure time taken not available "+ err1.toString());
				return;
			}
			
			if(debug){				
				System.out.println("Measure Period value--->"+ measurePeriod);
			}
			// Collection runs once 90% of measurePeriod has elapsed. For example, if measurePeriod
			// were 300000, a call 280000 ms after the last one would collect, and one at 260000 ms
			// would skip.
			if(diffTime >= (0.90*(measurePeriod))){
				status = false;
				try{
					// The timestamp is recorded before getMeasures runs, so a failed export still
					// waits a full period before the next attempt.
					ht_lastTime.put(rn,new Long(currTime));
					if(debug){
						System.out.println("Last Time in Millis--->" + currTime );
					}
				}catch(Exception e2){
					logToErrorFile("Error", "HitachiUSPHelper.setData", "Last measure time taken not available " + e2.toString());
					return;
				}
			}else{
				status = true;
			}
			
			if(debug){				
				System.out.println("sanDataStatus: "+ status);
			}
			
			if(!status){
				try{
					
					Hashtable temp_measures = new Hashtable();
					temp_measures = getMeasures();
					if(temp_measures != null){
						// A successful result replaces the previous one entirely. A null result
						// removes the old entry, so readers never see data from an earlier run
						// after a failure.
						san_measures.put(rn,temp_measures);
					}else{
						if(san_measures.containsKey(rn)){
							san_measures.remove(rn);
						}
						logToErrorFile("Error" ,"HitachiUSPHelper.setData", "Measures not available");
					}
				}catch(Exception e){
					logToErrorFile("Error" ,"HitachiUSPHelper.setData", "Measures not found :" + e.toString());
				}
			}
		}
	}
	
	/**
	 * Returns the port table for this reportingName, keyed by upper-cased file name, as stored. It
	 * is the shared object itself, not a copy. It returns null when no collection has succeeded or
	 * the port category was missing.
	 */
	protected Hashtable getUspPortData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("port");
				}	
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getUspPortData", "PORT Information not found :" + ex.toString());
				return null;
			}
		}
		return ht_getportwwn;
	}
	
	/**
	 * Returns the stored lun table for this reportingName, or null if no collection has succeeded
	 * or the category was missing.
	 */
	protected Hashtable getUspLunData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("lun");
				}
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getUspLunData", "LUN Information not found :" + ex.toString());
				return null;
			}
		}		
		return ht_getportwwn;
	}

	/**
	 * Returns the stored parity group table, under the "ptygrp" key, or null if it is absent.
	 */
	protected Hashtable getUspParityGrpData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("ptygrp");
				}
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getUspParityGrpData", "Parity Group Information not found :" + ex.toString());
				return null;
			}
		}
		return ht_getportwwn;
	}
	
	/**
	 * Returns the stored LDEV map, whose values are Hashtable arrays rather than Hashtables, or
	 * null if it is absent.
	 */
	protected Hashtable getUspLdevData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("ldev");
				}
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getUspLdevData", "LDEV Information not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_getportwwn;
	}
	
	/**
	 * Goes two levels down: from the target's measures to the "process" category, then to one
	 * file's table. The file name must match the upper-cased name that getProcessorData stored,
	 * because that method does not trim.
	 */
	protected Hashtable getUspChanProcData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_proc_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("process");
					if(ht_getportwwn !=null){
						ht_proc_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_CHP.CSV");
					}
				}
			}catch(Exception ex){
				logToErrorFile("Error" ,"HitachiUSPHelper.getUspChanProcData", "Processor -->UspChanProcData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_proc_data;
	}
	
	/**
	 * Returns the "PHY_SHORT_DKP.CSV" table from the processor category, or null if any level is
	 * missing.
	 */
	protected Hashtable getUspDiskProcData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_proc_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("process");
				}
				if(ht_getportwwn !=null){
					ht_proc_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_DKP.CSV");
				}
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getUspDiskProcData", "Processor -->UspDiskProcData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_proc_data;
	}

	
	/**
	 * Returns the "PHY_SHORT_DRR.CSV" table from the processor category, or null if any level is
	 * missing.
	 */
	protected Hashtable getUspDrrProcData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_proc_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("process");
				}
				if(ht_getportwwn !=null){
					ht_proc_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_DRR.CSV");
				}
			}catch(Exception ex){
				logToErrorFile("Error" , "HitachiUSPHelper.getUspDrrProcData","Processor -->UspDRRData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_proc_data;
	}
	
	/**
	 * Returns the "PHY_SHORT_MPA_CSW.CSV" table from the cache category, or null if any level is
	 * missing.
	 */
	protected Hashtable getCacheMemUsageTestData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_cache_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("cache");
				}
				if(ht_getportwwn !=null){
					ht_cache_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_MPA_CSW.CSV");
				}
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getCacheMemUsageTestData", "Cache -->CacheAdpCmemData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_cache_data;
	}
	
	/**
	 * Returns the "PHY_SHORT_MPA_SMA.CSV" table from the cache category, or null if any level is
	 * missing.
	 */
	protected Hashtable getCacheAdpCmemTestData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_cache_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("cache");
				}
				if(ht_getportwwn !=null){
					ht_cache_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_MPA_SMA.CSV");
				}
			}catch(Exception ex){
				logToErrorFile("Error","HitachiUSPHelper.getCacheAdpCmemTestData", "Cache -->CacheAdpCmemTestData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_cache_data;
	}
	
	/**
	 * Returns the "PHY_SHORT_WRITE_PENDING_RATE.CSV" table from the cache category, or null if any
	 * level is missing.
	 */
	protected Hashtable getUspCachePRateData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_cache_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("cache");
				}
				if(ht_getportwwn !=null){
					ht_cache_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_WRITE_PENDING_RATE.CSV");
				}
				
			}catch(Exception ex){
				logToErrorFile("Error" ,"HitachiUSPHelper.getUspCachePRateData", "Cache -->USPCachePendRateData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_cache_data;
	}
	
	/**
	 * Returns the "PHY_SHORT_CSW_CMA.CSV" table from the cache category, or null if any level is
	 * missing.
	 */
	protected Hashtable getUspCSWSMAData()throws NullPointerException{
		Hashtable ht_san_measurement = null;
		Hashtable ht_getportwwn = null;
		Hashtable ht_cache_data = null;
		
		synchronized(syncString){
			try{
				ht_san_measurement = (Hashtable)san_measures.get(reportingName);
				if(ht_san_measurement !=null){
					ht_getportwwn = (Hashtable)ht_san_measurement.get("cache");
				}
				if(ht_getportwwn !=null){
					ht_cache_data = (Hashtable)ht_getportwwn.get("PHY_SHORT_CSW_CMA.CSV");
				}
			}catch(Exception ex){
				logToErrorFile("Error" ,"HitachiUSPHelper.getFileMeasures", "Cache -->USPCacheChanSwData not found :" + ex.toString());
				return null;
			}
			
		}
		return ht_cache_data;
	}
	
	/**
	 * Zero or negative values return at once. Thread.sleep is static, so it always pauses the
	 * calling thread, and an interruption only prints its message.
	 */
	private void sleepForPeriod(long msec){
		if(msec > 0){
			try{
				Thread thread = Thread.currentThread();
				thread.sleep(msec);
			}catch(Exception e){
				System.err.println(e.getMessage()) ;
			}
		}
	}
	
	/**
	 * Runs one construction and one setData pass with the command-line arguments. The result stays
	 * in the static san_measures map, and nothing is printed unless debug is set.
	 */
	public static void main(String[] args){
		HitachiUSPHelper usp = new HitachiUSPHelper(args);
		usp.setData();
	}
}
