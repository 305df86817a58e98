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

public class HitachiVSPHelper extends GenericTest {
	/**
	 * Shared by every instance in the JVM and keyed by reportingName. Each value is the Hashtable
	 * built by getMeasures, with the section keys "port", "cache", "process", "lun", "ptygrp",
	 * "ldev" and "esw". setData replaces or removes an entry, getMeasures may remove one, and the
	 * accessors read entries while holding syncString.
	 */
	public static Hashtable san_measures = new Hashtable();

	private String[] dirlist = null;
	protected long lastTime = 0;
	/**
	 * Maps reportingName to a Long holding the millisecond time when setData last started a
	 * collection for that name; setData uses it to decide whether enough time has passed to
	 * collect again.
	 */
	public static Hashtable ht_lastTime = new Hashtable();
	/**
	 * The lock object for setData and every accessor. It is static, so all instances share one
	 * monitor and only one collection or read runs at a time across reporting names.
	 */
	public static String syncString = "SAN";
	
	EgUtilities egu = null ;
	
	String cmd = "";
	String sys_OS = "";
	String user = "";
	String pass = "";
	String processName = "";
	String portpath = "";
	String lupath = "";
	String pgpath = "";
	String procpath = "";
	String cachepath = "";
	String ldevpath = "";
	String path = "";
	String cmdpath = "";
	String debugFlag = "";
	String tmp_timeout = "";

	boolean debug = false;
	/**
	 * Starts as a count from the "timeout" parameter and is multiplied by 60 in the constructor
	 * before it is passed to the execution thread. For example, "3" becomes 180, and a blank or
	 * non-numeric value falls back to 5 and becomes 300.
	 */
	long timeout = 5;
	/**
	 * Points at the same directory as cachepath, so getCacheData and getESWData parse the same
	 * files. The accessors tell them apart by file name.
	 */
	String eswPath = "";
	File uspBat = null;
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * The formatter for the timestamp that printOut adds to every message. The pattern uses a
	 * 12-hour clock with an AM/PM marker.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	
	
	
	/**
	 * The steps run in a fixed order: parameters, then paths, then the launcher script, then the
	 * command file, then processName. An early return after a failure leaves cmd and processName
	 * with whatever they held at that point.
	 */
	public HitachiVSPHelper(String args[]) {
		super(args);
		egu = EgUtilities.createInstance();
		tmp_timeout = getValueForParam("timeout");
		debugFlag = getValueForParam("debug");
		user = getValueForParam("userid");
		pass = getValueForParam("password");


		// A missing, blank or unparseable timeout all give the default of 5 before the
		// multiplication below.
		if (tmp_timeout == null || tmp_timeout.trim().length() == 0) {
			timeout = 5;
		} else {
			try {
				timeout = Long.parseLong(tmp_timeout);
			} catch (Exception e) {
				timeout = 5;
			}
		}
		
		
		timeout = timeout * 60;
		
		if (debugFlag == null) {
			debug = false;
		}
		
		// Debug is enabled only for "true" or "yes", in any letter case. Any other value, or no
		// value, leaves it false.
		if (debugFlag != null) {
			if (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")) {
				debug = true;
				
			}
		}
		
		// Null credentials are turned into empty strings so the login line written to the command
		// file never contains the text "null".
		if (user == null) {
			user = "";
		}
		
		if (pass == null) {
			pass = "";
		}
		
		// The export jars, the launcher script, the command file and all output directories live
		// under the installation's lib directory.
		cmdpath = EgInstallInfo.getInstallDir() + "/lib";
			
		// Everything else depends on a non-blank reportingName. Without one, only an error is
		// logged and every path and command stays empty.
		if (reportingName != null && reportingName.trim().length() != 0) {
			
			if (debug) {
				printOut("Command path--->" + cmdpath);
				printOut("Userid--->" + user);
				printOut("reporting name--->" + reportingName);
			}
			
			// The export tool writes one subdirectory per data group under
			// <cmdpath>/<reportingName>. Each section parser reads one of the paths built here.
			portpath = cmdpath + "/" + reportingName + "/Port_dat";
			lupath = cmdpath + "/" + reportingName + "/LU_dat";
			pgpath = cmdpath + "/" + reportingName + "/PG_dat";
			procpath = cmdpath + "/" + reportingName + "/PhyProc_dat";
			cachepath = cmdpath + "/" + reportingName + "/PhyESW_dat";
			eswPath = cachepath;
			ldevpath = cmdpath + "/" + reportingName + "/LDEV_dat";
			
			if (debug) {
				printOut("Port path--->" + portpath);
			}
			
			
			
			String osVer = System.getProperty("java.version");
			// This is a lexical String comparison, not a numeric one. "1.8.0_202" and "11.0.2"
			// both compare greater than "1.5", because '.' sorts below '1' in "11", while "1.4.2"
			// compares smaller.
			boolean jvmVer1_5_Or_Greater = (osVer.compareTo("1.5") > 0);

			String javaClientPath = EgInstallInfo.getInstallDir() + "/"
					+ "jre/bin/client";
			File clientPathFile = new File(javaClientPath);
			// The -client option is added on Windows only when a jre/bin/client directory exists
			// under the install directory.
			boolean isClientjvm = true;
			if (!clientPathFile.exists()) {
				isClientjvm = false;
			}

			// The Windows test uses startsWith on the lower-cased name. The Unix branch needs the
			// name to equal "unix" or "linux" exactly, ignoring case, so other OS names create no
			// launcher script.
			sys_OS = System.getProperty("os.name");
			if (sys_OS == null) {
				logToErrorFile("Error",
						"HitachiVSPHelper.getMeasures",
						"Operating System Name not Found");
				return;
			} else {
				sys_OS = sys_OS.toLowerCase();
			}

			// Instantiate a batch file depending on the operating system
			if (sys_OS.startsWith("windows")) {
				// Prepare a batch file for Windows if not found in path
				uspBat = new File(cmdpath + "/" + "runWin.bat");
				// The launcher is written only when it does not exist. An existing runWin.bat is
				// reused as it is, so changes to the template below reach an installation only
				// after that file is deleted.
				if (!uspBat.exists()) {
					PrintWriter out = null;
					try {
						uspBat.createNewFile();
						out = new PrintWriter(new FileWriter(cmdpath + "/"
								+ "runWin.bat"));

						String cmdDrive = "";
						// The drive letter is the single character before the first ':' in
						// cmdpath, so "C:/prog/lib" gives "C". A path with no colon makes
						// substring(-2, -1) throw, and the catch below logs the error and returns.
						int idx = cmdpath.indexOf(":");
						cmdDrive = cmdpath.substring(idx - 1, idx);
						if (debug) {
							printOut(" Drive name " + cmdDrive);
						}
						String tmpRunWinContents=cmdDrive + ":\n" + "cd " + cmdpath
								+ "\nif exist log%1 rmdir log%1% /S /Q\n"
								+ "set dr=%1%\nif exist %dr% rmdir %dr% /S /Q\n" + "set s=%1%.txt\n";
						

						// The script changes to the drive and to cmdpath. It deletes any leftover
						// log directory and output directory named after its first argument (the
						// reporting name), then sets s to "<name>.txt", the command file the java
						// line reads.
						out.println(cmdDrive + ":");
						out.println("cd " + cmdpath);
						out.println("if exist log%1 rmdir log%1% /S /Q");
						out.println("set dr=%1%");
						out.println("if exist %dr% rmdir %dr% /S /Q");
						out.println("set s=%1%.txt");
						
						
						// Both checks must pass for -client to be added. Otherwise the same java
						// command runs without it.
						if (jvmVer1_5_Or_Greater && isClientjvm) {
							out
									.println(EgInstallInfo.getInstallDir() + "/" + "jre/bin/java -client  -classpath \"" + cmdpath
											+ "/JSanExport.jar;" + cmdpath
											+ "/JSanRmiApiEx.jar;" + cmdpath
											+ "/JSanRmiServerUx.jar\" -Xmx536870912"
											+ " -Dmd.command=" + cmdpath + "/%s%"
											+ " -Dmd.logpath=" + cmdpath + "/log%1%"
											+ " -Dmd.rmitimeout=20 sanproject.getmondat.RJMdMain");
						} else {
							out
									.println(EgInstallInfo.getInstallDir() + "/" + "jre/bin/java -classpath \"" + cmdpath
											+ "/JSanExport.jar;" + cmdpath
											+ "/JSanRmiApiEx.jar;" + cmdpath
											+ "/JSanRmiServerUx.jar\" -Xmx536870912"
											+ " -Dmd.command=" + cmdpath + "/%s%"
											+ " -Dmd.logpath=" + cmdpath + "/log%1%"
											+ " -Dmd.rmitimeout=20 sanproject.getmondat.RJMdMain");
						}

						out.close();

						// The script takes the reporting name as its only argument, which selects
						// the command file, the log directory and the output directory.
						cmd = cmdpath + "/runWin.bat " + reportingName;
						

					} catch (Exception e) {
						logToErrorFile("Error",
								"HitachiVSPHelper.getMeasures",
								"runWin.bat file creation problem " + e.toString());

						// Returning here skips creating the command file and building processName.
						return;
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (Exception e) {
						}
					}
				} else {
					cmd = cmdpath + "/runWin.bat " + reportingName;
				}

			} else if (sys_OS.equalsIgnoreCase("UNIX")
					|| sys_OS.equalsIgnoreCase("LINUX")) {
				// Prepare a shell file for Unix if not found in path
				uspBat = new File(cmdpath + "/" + "runWin.sh");

				if (!uspBat.exists()) {
					BufferedWriter out = null;
					try {
						uspBat.createNewFile();
						// This is the same file as uspBat, reached through the install directory
						// instead of cmdpath.
						out = new BufferedWriter(new FileWriter(EgInstallInfo.getInstallDir()
								+ "/lib/runWin.sh"));
						if (debug) {
							printOut(" runWin Path ===> " + cmdpath);
						}
						// The shell script changes to cmdpath, deletes the log directory for the
						// given name and sets s to the command file name. Unlike the Windows
						// script, it does not delete the output directory.
						String tmpRunWinContents =  "#!/bin/sh\n"
						+ "cd " + cmdpath + "\n"
						+ "rm -rf \"log$1\"\n" + "s=\"$1.txt\"\n";

						// On this branch, -client depends only on the version comparison; the
						// client directory check is not made.
						if (jvmVer1_5_Or_Greater) {
							tmpRunWinContents=tmpRunWinContents+"java" + " -client" + " -classpath" + " \""
									+ cmdpath + "/JSanExport.jar" + ":" + cmdpath
									+ "/JSanRmiApiEx.jar" + ":" + cmdpath
									+ "/JSanRmiServerUx.jar\"" + " -Xmx536870912"
									+ " -Dmd.command=" + cmdpath + "/$s"
									+ " -Dmd.logpath=" + cmdpath + "/log$1"
									+ " -Dmd.rmitimeout=20" + " sanproject.getmondat.RJMdMain\n";
						} else {
							tmpRunWinContents=tmpRunWinContents+"java" + " -classpath" + " \""
									+ cmdpath + "/JSanExport.jar" + ":" + cmdpath
									+ "/JSanRmiApiEx.jar" + ":" + cmdpath
									+ "/JSanRmiServerUx.jar\"" + " -Xmx536870912"
									+ " -Dmd.command=" + cmdpath + "/$s"
									+ " -Dmd.logpath=" + cmdpath + "/log$1"
									+ " -Dmd.rmitimeout=20" + " sanproject.getmondat.RJMdMain\n";
						}
						out.write(tmpRunWinContents);
						out.close();
						// The script must be executable before getMeasures runs it. Index 1 of the
						// result is treated as the list of error lines; a non-empty list is logged
						// but does not stop construction.
						String changePermissionCommmand="chmod 755 "+cmdpath + "/runWin.sh";
						ArrayList execResult = egu.getExecOutputLines(changePermissionCommmand);
						
						if (execResult != null) {

							ArrayList errorList = (ArrayList) execResult.get(1);
							if(errorList!=null){
								if (errorList.size() > 0) {
									logToErrorFile("Error",
											"HitachiVSPHelper.execCommand", "Batch File permission error "
											+ errorList);
								}
							}

						}
						cmd = cmdpath + "/runWin.sh " + reportingName;
						
					} catch (Exception e) {
						logToErrorFile(
								"Error",
								"HitachiVSPHelper.getMeasures",
								"runWin.sh script file creation problem "
										+ e.toString());

						return;
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (Exception e) {
						}
					}
				} else {
					cmd = cmdpath + "/runWin.sh " + reportingName;
				}
			}

			
			File inputBatFile=null;
			
			// Unlike the launcher, the command file is recreated on every construction, so changes
			// to the host, the credentials or the group list take effect right away.
			inputBatFile = new File(cmdpath + "/" + reportingName
					+ ".txt");

			{
				PrintWriter writer = null;

				try {
					inputBatFile.createNewFile();
					writer = new PrintWriter(new FileWriter(cmdpath
							+ "/" + reportingName + ".txt"));
					// chmod 600 is run only on Unix or Linux because the file holds the user id
					// and password in plain text (see the login line below).
					String changePermissionCommmand="chmod 600 "+cmdpath
					+ "/" + reportingName + ".txt";
					if (sys_OS.equalsIgnoreCase("UNIX")
							|| sys_OS.equalsIgnoreCase("LINUX")) {
						ArrayList execResult = egu.getExecOutputLines(changePermissionCommmand);
						
						if (execResult != null) {

							ArrayList errorList = (ArrayList) execResult.get(1);
							if(errorList!=null){
								if (errorList.size() > 0) {
									logToErrorFile("Error",
											"HitachiVSPHelper.execCommand", "File permission error "
											+ errorList);
								}
							}

						}
					}
					
					// A null targetHost is written as an empty address so the svpip line is still
					// present.
					if (targetHost == null) {
						targetHost = "";
					}

					writer.println("svpip " + targetHost);
					writer.println("login \"" + user + "\" \"" + pass
							+ "\"");

					writer.println("shortrange -0002:");

					writer.println("show");

					writer.println("group PhyPG Short");
					writer.println("group PhyLDEV Short");
					writer.println("group PhyProc Short");
					writer.println("group PhyExG");
					writer.println("group PhyExLDEV");
					writer.println("group PhyESW Short");
					writer.println("group PG");
					writer.println("group LDEV");
					writer.println("group Port");
					writer.println("group PortWWN");
					writer.println("group LU");

					// The script changes to cmdpath first, so this relative outpath resolves to
					// <cmdpath>/<reportingName>, the root of portpath, lupath and the other
					// section paths.
					writer.println("outpath \""+reportingName+"\"");
					writer.println("option nocompress clear");
					writer.println("apply");

					writer.close();
					
					// getMeasures rebuilds cmd from sys_OS before each run, so the value left here
					// is not the one that gets executed.
					cmd = cmdpath + "/runWin.bat "	+ reportingName;
					
				} catch (Exception e) {
					logToErrorFile(
							"Error",
							"HitachiVSPHelper.getMeasures",
							"Batch File creation problem "
									+ e.toString());
					return;
				} finally {
					try {
						if (writer != null) {
							writer.close();
						}
					} catch (Exception e) {
					}
				}

		
					
				
				
			}

			

			// These are the same two -D options that the launcher passes to java for this
			// reporting name. For cmdpath "/opt/a/lib" and name "r1", the result is
			// "-Dmd.command=/opt/a/lib/r1.txt -Dmd.logpath=/opt/a/lib/logr1".
			processName = "-Dmd.command=" + cmdpath + "/" + reportingName
					+ ".txt" + " -Dmd.logpath=" + cmdpath + "/log"
					+ reportingName;
			

			if (debug) {
				printOut("Process Name--->" + processName.toUpperCase());
			}	
		}else{
			logToErrorFile("Error:","HitachiVSPHelper Constructor:","Reporting Name is null or empty");
		}

	}

	/**
	 * Runs one export and then parses every section. The result has an entry only for each section
	 * whose parser returned non-null. It returns null when the thread cannot be run or any
	 * exception escapes the parsing.
	 */
	private Hashtable getMeasures() {
		Hashtable portData = null;
		Hashtable lunData = null;
		Hashtable parGrpData = null;
		Hashtable logParData = null;
		Hashtable processorData = null;
		Hashtable cacheData = null;
		Hashtable eswData = null;	
		
		Hashtable report_data = new Hashtable();

		try {

			// Any OS name other than exactly "unix" or "linux" (ignoring case) runs the .bat
			// launcher.
			if (sys_OS.equalsIgnoreCase("UNIX")
					|| sys_OS.equalsIgnoreCase("LINUX")) {
				cmd = cmdpath + "/runWin.sh " + reportingName;
			} else {
				cmd = cmdpath + "/runWin.bat " + reportingName;
			}

            HitachiUSPThread ht = null; 

			try {
				if (debug) {
					printOut("getMeasures() ===> Executable Command===>" + cmd);
				}

                // The thread receives the command, the timeout after multiplication, processName
                // and the debug flag. join() has no limit, so this call, and setData's lock, wait
                // until the thread ends.
                ht = new HitachiUSPThread(cmd,timeout,processName,debug);
				if (debug) {
					printOut("getMeasures() ===> Going to invoke the Execution Thread "+ new Date());
				}
				ht.t.start();
                ht.t.join();
			} catch (Exception e) {
				logToErrorFile("Error","HitachiVSPHelper.getMeasures",e.toString());
				return null;
			}

            ArrayList execResult = ht.output;

			
			// Index 1 of the thread's output is read as the error lines. The size check keeps a
			// short or missing result from failing on get(1).
			if (execResult != null && execResult.size() > 1) {

				ArrayList errorList = (ArrayList) execResult.get(1);
				if(errorList!=null){
					if (errorList.size() > 0) {
						// On command errors, the previous measures for this name are removed from
						// the shared table. Parsing still goes on, and setData puts the new result
						// back if it is non-null.
						if (san_measures.containsKey(reportingName))
							san_measures.remove(reportingName);
	
						logToErrorFile("Error",
								"HitachiVSPHelper.getMeasures", "Command Execution error"
								+ errorList);
						
						if (debug) {
							printOut("Command Excecution Error");
						}						
					}
				}

			}			
			
			// Parse the Port Files to get Port Measures		
			portData = getPortData();
			if (debug) {
				if (portData != null) {
					printOut("PORT DATA===>" + portData.size());
				}
			}
			
			

			
			lunData = getLunData();
			if (debug) {
				if (lunData != null) {
					printOut("LUN DATA===>" + lunData.size());
				}
			}
			

			
			parGrpData = getParGrpData();
			if (debug) {
				if (parGrpData != null) {
					printOut("PARITY GROUP DATA===>" + parGrpData.size());
				}
			}
			
			
			processorData = getProcessorData();
			
			if (debug) {
				if (processorData != null) {
					printOut("PROCESSOR DATA===>"
							+ processorData.size());
				}
			}
				
			cacheData = getCacheData();
			
			if (debug) {
				if (cacheData != null) {
					printOut("CACHE DATA===>" + cacheData.size());
				}
			}		
			

			logParData = getLogParData();

			if (debug) {
				if (logParData != null) {
					printOut("LDEV DATA SIZE===>" + logParData.size());
				}
			}		
			

			eswData = getESWData();
			if (debug) {
				if (eswData != null) {
					printOut("ESW  DATA SIZE===>" + eswData.size());
				}
			}			

		
			
	
			
			// Each key set here must match the key that an accessor reads, for example "ptygrp"
			// for getVSPParityGrpData and "process" for the DRR and MP accessors.
			if (portData != null) {
				report_data.put("port", portData);
			}
			
			if (cacheData != null) {
				report_data.put("cache", cacheData);
			}

			if (processorData != null) {
				report_data.put("process", processorData);
			}

			if ( lunData != null) {
				report_data.put("lun", lunData);
			}

			if ( parGrpData != null) {
				report_data.put("ptygrp",parGrpData );
			}
			
			if ( logParData!= null) {
				report_data.put("ldev", logParData);
			}

			if (eswData != null) {
				report_data.put("esw", eswData);
			}			
			
			
			
		} catch (Exception e) {

			// Any exception here throws away all sections. setData then removes the stored entry
			// for this reporting name.
			return null;
		}

		return report_data;
	}	
	
	
	/**
	 * Reads nine fixed subdirectories of LDEV_dat. Each one becomes an array of per-file tables
	 * from getLdev33Measures, keyed by the directory name, such as "LDEV_IOPS". A missing
	 * subdirectory is logged and left out. The method returns null only when LDEV_dat itself is
	 * missing.
	 */
	private Hashtable getLogParData(){
		Hashtable logParGrpData = null;
		File dirLdev = new File(ldevpath);
			if (dirLdev.exists()) {
				logParGrpData = new Hashtable();
				

					String Ldev_IOPSPath="";
					String Ldev_TransRatePath="";
					String Ldev_Read_IOPSPath="";
					String Ldev_Write_IOPSPath="";
					String Ldev_Read_HitPath="";
					String Ldev_Write_HitPath="";
					String Ldev_C2D_TransPath="";
					String Ldev_BackTransPath="";
					String Ldev_ResponsePath="";

					Hashtable[] Ldev_IOPSData;
					Hashtable[] Ldev_TransRateData;
					Hashtable[] Ldev_Read_IOPSData;
					Hashtable[] Ldev_Write_IOPSData;
					Hashtable[] Ldev_Read_HitData;
					Hashtable[] Ldev_Write_HitData;
					Hashtable[] Ldev_C2D_TransData;
					Hashtable[] Ldev_BackTransData;
					Hashtable[] Ldev_ResponseData;
					
					Ldev_IOPSPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_IOPS";
					Ldev_TransRatePath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_TransRate";
					Ldev_Read_IOPSPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_Read_IOPS";
					Ldev_Write_IOPSPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_Write_IOPS";
					Ldev_Read_HitPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_Read_Hit";
					Ldev_Write_HitPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_Write_Hit";
					Ldev_C2D_TransPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_C2D_Trans";
					Ldev_BackTransPath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_BackTrans";
					Ldev_ResponsePath=cmdpath + "/" + reportingName + "/LDEV_dat/LDEV_Response";
					
					
					Ldev_IOPSData= getLdev33Measures(Ldev_IOPSPath);				

					
					if(Ldev_IOPSData!=null){						
						logParGrpData.put("LDEV_IOPS", Ldev_IOPSData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_IOPS not avaialable");
					}							
					
					
					Ldev_TransRateData= getLdev33Measures(Ldev_TransRatePath);
					
					
					if(Ldev_TransRateData!=null){
						
						logParGrpData.put("LDEV_TransRate", Ldev_TransRateData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_TransRate not avaialable");						
					}		
					
					
					
					Ldev_Read_IOPSData= getLdev33Measures(Ldev_Read_IOPSPath);
					
					if(Ldev_Read_IOPSData!=null){
						
						logParGrpData.put("LDEV_Read_IOPS", Ldev_Read_IOPSData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_Read_IOPS not avaialable");						
					}		

					
					
					Ldev_Write_IOPSData= getLdev33Measures(Ldev_Write_IOPSPath);
	
					
					if(Ldev_Write_IOPSData!=null){
						
						logParGrpData.put("LDEV_Write_IOPS", Ldev_Write_IOPSData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_Write_IOPS not avaialable");						
					}		
					
					
					
					Ldev_Read_HitData= getLdev33Measures(Ldev_Read_HitPath);
					
					
					if(Ldev_Read_HitData!=null){
						
						logParGrpData.put("LDEV_Read_Hit", Ldev_Read_HitData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_Read_Hit not avaialable");						
					}		
					
					
			
					Ldev_Write_HitData= getLdev33Measures(Ldev_Write_HitPath);
					
					
					if(Ldev_Write_HitData!=null){
						
						logParGrpData.put("LDEV_Write_Hit", Ldev_Write_HitData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_Write_Hit not avaialable");						
					}		
							
					
					
					Ldev_C2D_TransData= getLdev33Measures(Ldev_C2D_TransPath);
				
					
					if(Ldev_C2D_TransData!=null){
						
						logParGrpData.put("LDEV_C2D_Trans", Ldev_C2D_TransData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_C2D_Trans not avaialable");						
					}		
			
					
					
					
					Ldev_BackTransData= getLdev33Measures(Ldev_BackTransPath);
					
					if(Ldev_BackTransData!=null){
						
						logParGrpData.put("LDEV_BackTrans", Ldev_BackTransData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_D2CS_Trans not avaialable");						
					}		
					
					
					Ldev_ResponseData= getLdev33Measures(Ldev_ResponsePath);
	
					
					if(Ldev_ResponseData!=null){
						
						logParGrpData.put("LDEV_Response", Ldev_ResponseData);
					}else{
						logToErrorFile("Error","HitachiVSPHelper.getLogParData","Logical parity group -->LDEV_Response not avaialable");						
					}	


			}else{
				logToErrorFile("Error:","HitachiVSPHelper.getLogParData","Logical parity group information not available");
				
				logParGrpData=null;
			}		
			
			
		return logParGrpData;
	}
	
	
	/**
	 * Parses every file in one LDEV measure directory. Element i of the array holds the result of
	 * getParityGrpFileData for the i-th name from getFileNames. An element is null when that file
	 * fails to parse. Returns null when the directory is missing or cannot be listed.
	 */
	private Hashtable[] getLdev33Measures(String Ldev33DirPath){
		String[] ldev33FileNames = null;
		Hashtable[] Ldev33Data = null;
		File dirLdev = new File(Ldev33DirPath);

		if(dirLdev.exists()){
		ldev33FileNames=getFileNames(Ldev33DirPath);
			
			if(ldev33FileNames!=null){
				Ldev33Data=new Hashtable[ldev33FileNames.length];
							
				for(int i=0;i<Ldev33Data.length;i++){
					// This empty table is replaced right away by the parse result, which may be
					// null.
					Ldev33Data[i]= new Hashtable();
					// path is an instance field that every parse loop overwrites, so its value
					// only means something during the current iteration.
					path=Ldev33DirPath + "/" + ldev33FileNames[i];				
					try{
						Ldev33Data[i]=getParityGrpFileData(path);
					}catch(Exception e){				
						logToErrorFile("Error","HitachiVSPHelper.getLdev33Measures","LDEV measure file not available--->"+ldev33FileNames[i]);
					}
				}
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getLdev33Measures","LDEV measures file not available");
				Ldev33Data=null;
			}			
				
		}else{
			logToErrorFile("Error","HitachiVSPHelper.getLdev33Measures","LDEV directory not available");
			Ldev33Data=null;
		}
		
		
		return Ldev33Data;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Needs at least three files in Port_dat, or the whole section is null. Each file is stored
	 * under its name, upper-cased and trimmed, with the header-to-value table from getFileData as
	 * its value. Files that fail to parse are logged and skipped.
	 */
	private Hashtable getPortData(){
		String[] portFileNames = null;
		Hashtable portGrpData = null;
		File dirPort = new File(portpath);
		String fileName="";
		
			if (dirPort.exists()) {
				Hashtable Port_IOPSData = null;
				Hashtable Port_TransRateData = null;
				Hashtable Port_AdpConcData = null;	
				
				portGrpData = new Hashtable();
				
				portFileNames=getFileNames(portpath);
				
				if(debug){
					printOut("Port files size--->"+portFileNames.length);
				}	
				
				
				
				if((portFileNames!=null) && (portFileNames.length>=3)){				
					for(int i=0;i<portFileNames.length;i++){
						fileName=portFileNames[i].toUpperCase().trim();
						path=portpath + "/" + portFileNames[i];				
						Port_IOPSData= getFileData(path);
						
						if(Port_IOPSData==null){
							logToErrorFile("Error","HitachiVSPHelper.getPortData","Port Information-->Port_IOPS file not available");
						}else{
							portGrpData.put(fileName, Port_IOPSData);
						}
					}
				}else{
					logToErrorFile("Error","HitachiVSPHelper.getPortData","Port information measure files not available");
					portGrpData=null;
				}
				
				
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getPortData","Port information not available");
				
				portGrpData=null;
			}		
			
		return portGrpData;
	}
	
	
	/**
	 * Also needs at least three files. An accessor asks for a table by its stored key, which is
	 * the upper-cased, trimmed file name; for example "phy_short_mpa_csw.csv" is stored as
	 * "PHY_SHORT_MPA_CSW.CSV", the key getCacheMemUsageTestData reads.
	 */
	private Hashtable getCacheData(){
		
		String[] cacheFileNames = null;
		Hashtable cacheData = null;
		File dirPort = new File(cachepath);
		String fileName="";
		
			if (dirPort.exists()) {
				Hashtable Cache_CIRData = null;
				Hashtable Cache_CPRData = null;
				Hashtable Cache_CSWData = null;	
				
				cacheData = new Hashtable();
				
				cacheFileNames=getFileNames(cachepath);
				
				if(debug){
					printOut("cache files size--->"+cacheFileNames.length);
				}	
				

				if((cacheFileNames!=null) && (cacheFileNames.length>=3)){				
					for(int i=0;i<cacheFileNames.length;i++){
						fileName=cacheFileNames[i].toUpperCase().trim();
						path=cachepath + "/" + cacheFileNames[i];				
						Cache_CIRData= getFileData(path);
						
						if(Cache_CIRData==null){
							logToErrorFile("Error","HitachiVSPHelper.getCacheData","Cache Information-->PHY_Short_CSW_CMA file not available");
						}else{
							cacheData.put(fileName, Cache_CIRData);
						}
					}
				}else{
					logToErrorFile("Error","HitachiVSPHelper.getCacheData","Cache measure files not available");
					cacheData=null;
				}						

				
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getCacheData","Cache information not available");
				
				cacheData=null;
			}		
			
		return cacheData;
		
	}
	
	
	/**
	 * Parses the same directory as getCacheData and keeps the same files under upper-cased names,
	 * without trimming them. The ESW accessors read PHY_SHORT_CHA_ESW.CSV and
	 * PHY_SHORT_DKA_ESW.CSV from this copy.
	 */
	private Hashtable getESWData(){
		
		String[] ESWFileNames = null;
		Hashtable ESWData = null;
		File dirPort = new File(eswPath);
		String fileName="";
		
			if (dirPort.exists()) {
				Hashtable ESWDataF1= null;
							
				ESWData = new Hashtable();
				
				ESWFileNames=getFileNames(eswPath);
				// Every file name is printed whether debug is on or off.
				for(int i=0;i<ESWFileNames.length;i++){
					printOut("ESW files :"+ESWFileNames[i]);
				}
				if(debug){
					printOut("ESW files size--->"+ESWFileNames.length);
				}	
				
				

				if((ESWFileNames!=null) && (ESWFileNames.length>=3)){				
					for(int i=0;i<ESWFileNames.length;i++){
						fileName=ESWFileNames[i].toUpperCase();
						path=eswPath + "/" + ESWFileNames[i];				
						ESWDataF1= getFileData(path);
						
						if(ESWDataF1==null){
							logToErrorFile("Error","HitachiVSPHelper.getESWData","getESWData Information-->PHY_Short_CHA_ESW file not available");
						}else{
							ESWData.put(fileName, ESWDataF1);
						}
					}
				}else{
					logToErrorFile("Error","HitachiVSPHelper.getESWData","ESW  measure files not available");
					ESWData=null;
				}						
				
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getESWData","ESW information not available");
				
				ESWData=null;
			}		
			
		return ESWData;
		
	}
	

	/**
	 * Any non-empty PhyProc_dat directory is accepted. The DRR and MP accessors look up their
	 * files here by upper-cased name.
	 */
	private Hashtable getProcessorData(){
		
		String[] processorFileNames = null;
		Hashtable processorData = null;
		File dirProcessor = new File(procpath);
		String fileName="";
		
			if (dirProcessor.exists()) {
				Hashtable CHPData = null;
				Hashtable DRRData = null;
				Hashtable MPData = null;	
				
				processorData = new Hashtable();
				
				processorFileNames=getFileNames(procpath);
				
				if(debug){
					printOut("Proccessor files size--->"+processorFileNames.length);
				}	
				
				if((processorFileNames!=null) && (processorFileNames.length>0)){				
					for(int i=0;i<processorFileNames.length;i++){
						fileName=processorFileNames[i].toUpperCase();
						path=procpath + "/" + processorFileNames[i];				
						CHPData= getFileData(path);
						
						if(CHPData==null){
							logToErrorFile("Error","HitachiVSPHelper.getProcessorData","Processor Information-->PHY_Short_CHP file not available");
						}else{
							processorData.put(fileName, CHPData);
						}
					}
				}else{
					logToErrorFile("Error","HitachiVSPHelper.getProcessorData","Processor measure files not available");
					processorData=null;
				}						
				
				
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getProcessorData","Processor information not available");
				
				processorData=null;
			}		
			
		return processorData;
		
	}

	
	/**
	 * At least 14 files must be present, or the whole LUN section is null.
	 */
	private Hashtable getLunData(){
		
		String[] lunFileNames = null;
		Hashtable lunGrpData = null;
		File dirLUN = new File(lupath);
		String fileName="";
		
			if (dirLUN.exists()) {
				Hashtable LU_IOPSData = null;
				Hashtable LU_TransRateData = null;
				Hashtable LU_ResponseData = null;
				Hashtable LU_Read_RespData = null;
				Hashtable LU_Write_RespData = null;
				Hashtable LU_AdpConcData = null;
				Hashtable LU_AdpXferData = null;
				Hashtable LU_AdpPendQData = null;					
				
				lunGrpData = new Hashtable();
				
				lunFileNames=getFileNames(lupath);
				
				if(debug){
					printOut("LUN files size--->"+lunFileNames.length);
				}	
				
				
				if((lunFileNames!=null) && (lunFileNames.length>=14)){				
					for(int i=0;i<lunFileNames.length;i++){
						fileName=lunFileNames[i].toUpperCase();
						path=lupath + "/" + lunFileNames[i];				
						LU_IOPSData= getFileData(path);
						
						if(LU_IOPSData==null){
							logToErrorFile("Error","HitachiVSPHelper.getLunData","LUN Information-->LU_IOPS file not available");
						}else{
							lunGrpData.put(fileName, LU_IOPSData);
						}
					}
				}else{
					logToErrorFile("Error","HitachiVSPHelper.getLunData","Lun measure files not available");
					lunGrpData=null;
				}						
				
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getLunData","Lun information not available");
				lunGrpData=null;
			}		
			
		return lunGrpData;
		
	}

	
	/**
	 * The same rule applies as for LUN data: at least 14 files, or the section is null.
	 */
	private Hashtable getParGrpData(){
		
		String[] parityGrpFileNames = null;
		Hashtable parGrpData = null;
		File dirParGroup = new File(pgpath);
		String fileName="";
		
			if (dirParGroup.exists()) {
				Hashtable PG_IOPSData = null;
				Hashtable PG_TransRateData = null;
				Hashtable PG_AdpConcData = null;
				Hashtable PG_AdpBusyData = null;
				Hashtable PG_AdpPendQData = null;
				Hashtable PG_RResponseData = null;
				Hashtable PG_WResponseData = null;
				Hashtable PG_ResponseData = null;
				Hashtable PG_AdpXferData = null;										
				
				parGrpData = new Hashtable();
				
				parityGrpFileNames=getFileNames(pgpath);
				
				if(debug){
					printOut("Parity Group files size--->"+parityGrpFileNames.length);
				}				
				
				if((parityGrpFileNames!=null) && (parityGrpFileNames.length>=14)){				
					for(int i=0;i<parityGrpFileNames.length;i++){
						fileName=parityGrpFileNames[i].toUpperCase();
						path=pgpath + "/" + parityGrpFileNames[i];				
						PG_IOPSData= getFileData(path);
						
						if(PG_IOPSData==null){
							logToErrorFile("Error","HitachiVSPHelper.getLunData","Parity Group -->PG_IOPS file not available");
						}else{
							parGrpData.put(fileName, PG_IOPSData);
						}
					}
				}else{
					logToErrorFile("Error","HitachiVSPHelper.getLunData","Parity Group measures file not available");
					parGrpData=null;
				}						
				
				
			}else{
				logToErrorFile("Error","HitachiVSPHelper.getLunData","Parity Group Throughput Information not available");
				
				parGrpData= null;
			}		
			
		return parGrpData;		
	}	
	
	
	/**
	 * Reads an LDEV measure file line by line. Each line is classified by its characters at
	 * positions 1 and 2, and every key is prefixed with the current LDEV id so that several
	 * devices in one file do not overwrite each other. Returns null when the file cannot be opened
	 * or a line is too short for substring(1, 3). In both cases the outer catch discards
	 * everything parsed so far.
	 */
	private Hashtable getParityGrpFileData(String fileName){
		ArrayList readBuffer = new ArrayList();
		Hashtable parGrp = new Hashtable();
		BufferedReader dataBuffIn = null;
		String str = null;
		String tmpstr = "";
		
		ArrayList hdrList=new ArrayList();
		String ldev="";
		try {

			dataBuffIn = new BufferedReader(new FileReader(fileName));
			while ((str = dataBuffIn.readLine()) != null) {
				
				if (str != null && str.length() != 0) {
					
					tmpstr = str.substring(1, 3);
					
					
					// For example, the line "LDEV_A_0C.csv" sets ldev to "0C", and the data lines
					// that follow are stored under keys such as "0C_<header>".
					if(str.startsWith("LDEV")){
						// LDEV id is the part of the name between the last '_' and the last '.'
						tmpstr = str.substring((str.lastIndexOf("_")+1),str.lastIndexOf("."));
						ldev=tmpstr;
					}else if (tmpstr.startsWith("No")) {
						String[] val = null;
						String measure_value = "";

						val = getTokens(str, ",");
						for (int i = 2; i < val.length; i++) {
							measure_value = val[i];
							int strlen = measure_value.length();
							measure_value = measure_value.substring(1,
									(strlen - 1));
							hdrList.add(measure_value);

						}

					} else if (tmpstr.startsWith("1")) {
						String[] val = null;

						val = getTokens(str, ",");
						if (val != null) {
							if (val.length != 0) {
								for (int i = 2; i < val.length; i++) {
																
									
									parGrp.put(ldev+"_"+(String)hdrList.get(i - 2),
											val[i]);
								}

							}
						}

					} else {
						String[] val = null;

						val = getTokens(str, ",");
						if (val != null) {
							if (val.length > 2) {
								try {
									for (int i = 2; i < val.length; i++) {
										String tmpVal = Double.toString(((Double
												.parseDouble(val[i]) + Double
												.parseDouble((String) parGrp
														.get(ldev+"_"+(String)hdrList.get(i - 2))))/ 2));
										parGrp.put(ldev+"_"+(String)hdrList.get(i - 2), tmpVal);
									}
								} catch (Exception e) {
									logToErrorFile("Error",
											"HitachiVSPHelper.getParityGrpFileData",
											e.toString());

								}
							}
						}
					}

				}

			}
		} catch (Exception e) {
			logToErrorFile("Error","HitachiVSPHelper.getParityGrpFileData","Get Parity Group File data--->"+e.toString());
			parGrp=null;
		} finally {
			try {
				if (dataBuffIn != null) {
					dataBuffIn.close();
					dataBuffIn = null;
				}
			} catch (IOException e) {
				logToErrorFile("Error","HitachiVSPHelper.getParityGrpFileData",e.toString());
			}
		}
		return parGrp;
	}	

	
	
	
	/**
	 * Works like getParityGrpFileData but keys by header name alone, with no LDEV prefix. It reads
	 * the whole file into memory before classifying any line, and a failure to open or read the
	 * file returns null.
	 */
	private Hashtable getFileData(String fileName) {
		ArrayList readBuffer = new ArrayList();
		
		String [] tokens =null;

		Hashtable portGrp = new Hashtable();
		
		BufferedReader dataBuffIn = null;
		String str = null;

		String tmpstr = "";
		
		ArrayList hdrList=new ArrayList();
		try{

			dataBuffIn = new BufferedReader(new FileReader(fileName));	
			
			while(((str = dataBuffIn.readLine()) != null)){
					
					readBuffer.add(str);
				
			}
			
			
			for(int idx = 0; idx < readBuffer.size(); idx++) {
				String stbBuff=(String)readBuffer.get(idx);
				
				if (stbBuff != null && stbBuff.length() != 0) {
					
					// A non-empty line shorter than three characters makes substring throw. The
					// outer catch then logs the error and returns null for the whole file.
					tmpstr = stbBuff.substring(1, 3);
					
						
					if (tmpstr.startsWith("No")) {
						String[] val = null;
						String measure_value = "";
						// hdrList is rebuilt on each header line, so the data rows that follow are
						// matched only against the most recent header.
						hdrList=new ArrayList();
						
						
						
						
						val = getTokens(stbBuff, ",");
						
						// Columns 0 and 1 are skipped. For the header "\"No.\",\"T\",\"A\",\"B\"",
						// the header names are "A" and "B".
						for (int i = 2; i < val.length; i++) {
							measure_value = val[i];
							int strlen = measure_value.length();
							measure_value = measure_value.substring(1,
									(strlen - 1));
							hdrList.add(measure_value);
							
						
						}
						
						
						
					} else if (tmpstr.startsWith("1")) {
						String[] val = null;

						val = getTokens(stbBuff, ",");
						if (val != null) {
							if (val.length != 0) {
								for (int i = 2; i < val.length; i++) {
									// A row with more columns than there are headers makes
									// hdrList.get throw. That exception is not caught inside the
									// loop and makes the whole file return null.
									portGrp.put(
											(String)hdrList.get(i - 2),
											val[i]);
								}

							}
						}

					} else {
						String[] val = null;

						val = getTokens(stbBuff, ",");
						if (val != null) {
							if (val.length > 2) {
								try {
									for (int i = 2; i < val.length; i++) {
										// This uses the same pairwise running mean as the LDEV
										// parser: each later row halves the weight of everything
										// before it.
										String tmpVal = Double.toString(((Double
												.parseDouble(val[i]) + Double
												.parseDouble((String) portGrp
														.get((String)hdrList.get(i - 2))))/ 2));
										portGrp.put((String)hdrList.get(i - 2), tmpVal);
									}
								} catch (Exception e) {
									logToErrorFile("Error",
											"HitachiVSPHelper.getFileData",
											e.toString());

								}
							}
						}
					}

				}

			}
		} catch (Exception e) {
			logToErrorFile("Error","HitachiVSPHelper.getFileData",e.toString());
			portGrp=null;
		} finally {
			try {
				if (dataBuffIn != null) {
					dataBuffIn.close();
					dataBuffIn = null;
				}
			} catch (IOException e) {
				logToErrorFile("Error","HitachiVSPHelper.getFileData",e.toString());
			}
		}
		return portGrp;
	}
	

	/**
	 * StringTokenizer treats each character of delimeter as a separator and skips empty fields. So
	 * "a,,b" gives two tokens, and the columns after an empty field move one position to the left.
	 */
	private String[] getTokens(String mainStr, String delimeter) {
		try {
			StringTokenizer st = new StringTokenizer(mainStr, delimeter);
			String[] result = new String[st.countTokens()];
			int idx = 0;
			while (st.hasMoreTokens()) {
				result[idx] = st.nextToken();
				idx++;
			}
			return result;
		} catch (Exception e) {
			logToErrorFile("Error","HitachiVSPHelper.getTokens","Get Tokens--->"+e.toString());
			return null;
		}
	}

	/**
	 * Lists every entry of the directory, subdirectories included, in the order listFiles returns
	 * them, which is unspecified. When the path is not a readable directory, listFiles returns
	 * null, and the resulting exception is logged and turns into a null return.
	 */
	private String[] getFileNames(String dirPath) {
		String[] dlist = null;
		File directory = new File(dirPath);
		try {
			File[] flist = directory.listFiles();
			int count = flist.length;
			dlist = new String[count];
			for (int idx = 0; idx < count; idx++) {
				dlist[idx] = flist[idx].getName();
			}
		} catch (Exception e) {
			logToErrorFile("Error","HitachiVSPHelper.getFileNames",e.toString());
			return null;
		}
		return dlist;
	}

	/**
	 * The whole body holds the syncString lock, so a collection running for one reporting name
	 * blocks the collections and accessor reads of all others until the export thread finishes.
	 */
	protected void setData() {
		int numDevices = 0;
		synchronized (syncString) {
			boolean sanDataStatus = true;
			long diffTime = 0;
			long currentTime = 0;
			long lst_time = 0;
			long measurePeriodVar = measurePeriod;
			String reportingNameTmp=reportingName;
			

			try {
				currentTime = System.currentTimeMillis();
				if (debug) {
					printOut("Current Time in Millis--->" + currentTime);
				}
				

				Long tmplst_time = (Long) HitachiVSPHelper.ht_lastTime
						.get(reportingNameTmp);

				if (tmplst_time != null) {
					diffTime = currentTime - tmplst_time.longValue();
					if (debug) {
						printOut("Differential Timing--->" + diffTime);
					}				
				} else if (tmplst_time == null) {
					// With no earlier timestamp, diffTime becomes the full epoch millisecond
					// value, which is always past the threshold, so the first call for a name
					// always collects.
					diffTime = currentTime;				
				}

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.setData",
						"Last measure time taken not available "
								+ e.toString());
				return;
			}
			
			
			if (debug) {
				printOut("Measure Period value--->" + measurePeriod);
			}

			// A collection runs once at least 90% of measurePeriod has passed, and the period is
			// compared directly with a millisecond difference. With measurePeriod 300000 and the
			// last run at T, a call at T+275000 collects (275000 ≥ 270000) while a call at
			// T+260000 does nothing.
			if (diffTime >= (.9 * measurePeriodVar)) {
				sanDataStatus = false;
				lst_time = currentTime;

				try {
					// The timestamp is recorded before getMeasures runs, so a failed or slow
					// collection still counts toward the interval and delays the next try.
					HitachiVSPHelper.ht_lastTime.put(reportingNameTmp,
							new Long(lst_time));
					if (debug) {
						printOut("Last Time in Millis--->" + lst_time);
					}					
					
				} catch (Exception e) {
					logToErrorFile("Error", "HitachiVSPHelper.setData",
							"Last measure time taken not available "
									+ e.toString());
					return;
				}
			}

			if (debug) {
				printOut("sanDataStatus: " + sanDataStatus);
			}
			// When the interval has not passed, the existing entry in san_measures is left as it
			// is and the accessors keep returning the last data.
			if (!sanDataStatus) {

				try {					
					Hashtable tmpReportingName = new Hashtable();
					
					tmpReportingName=getMeasures();

					if (tmpReportingName != null) {
						san_measures.put(reportingNameTmp, tmpReportingName);
					} else {
						// A null result removes the stored data, so every accessor for this name
						// returns null until a later collection succeeds.
						if (san_measures.containsKey(reportingNameTmp))
							san_measures.remove(reportingNameTmp);

						logToErrorFile("Error", "HitachiVSPHelper.setData",
								"Measures not available");

					}

				} catch (Exception e) {
					logToErrorFile("Error", "HitachiVSPHelper.setData",
							"Measures not found :" + e.toString());
				}

			}

		}
	}
	
	
	/**
	 * Each accessor reads san_measures for this reporting name and then one section. It returns
	 * null when either level is missing, and it waits on syncString while a collection is running.
	 */
	protected Hashtable getVSPPortData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("port");
				}
				
				return measure_data;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspPortData",
						"PORT Information not found :" + e.toString());

				return null;
			}
		}

	}
	
	
	/**
	 * Returns the per-file LUN tables, keyed by upper-cased file name, as stored by getLunData.
	 */
	protected Hashtable getVSPLunData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("lun");

				}
				return measure_data;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspLunData",
						"LUN Information not found :" + e.toString());

				return null;
			}
		}

	}
	
	/**
	 * Reads the "ptygrp" key, which holds the parity group tables that getParGrpData stores.
	 */
	protected Hashtable getVSPParityGrpData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("ptygrp");
				}
				return measure_data;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspParityGrpData",
						"Parity Group Information not found :" + e.toString());

				return null;
			}
		}

	}

	/**
	 * Each value in this section is a Hashtable[] from getLdev33Measures, not a single table, and
	 * is keyed by LDEV subdirectory name.
	 */
	protected Hashtable getVSPLdevData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("ldev");
				}
				return measure_data;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspLdevData",
						"LDEV Information not found :" + e.toString());

				return null;
			}
		}

	}
	
	

	/**
	 * Goes one level deeper than the section accessors and returns the table for one file. It is
	 * null when the section or that exact upper-cased file name is missing.
	 */
	protected Hashtable getVSPChanProcData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("esw");
					
					if(measure_data!=null){
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_CHA_ESW.CSV");
					}					
				}
				
				return measure_data_the;
			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspChanProcData",
						"Channel adapters  -->UspChanProcData not found :" + e.toString());

				return null;
			}
		}

	}
	
	
	/**
	 * Reads the same "esw" section as the channel accessor but picks the disk adapter file.
	 */
	protected Hashtable getVSPDiskProcData() throws NullPointerException {
		Hashtable report_data = null, measure_data = null;
		Hashtable measure_data_the = null;

		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("esw");
					
					if(measure_data!=null){
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_DKA_ESW.CSV");
					}
					
				}
				
				
				
				return measure_data_the;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspDiskProcData",
						"Disk adapters  -->UspDiskProcData not found :" + e.toString());

				return null;
			}
		}

	}
	
	
	/**
	 * Reads the "process" section filled by getProcessorData.
	 */
	protected Hashtable getVSPDrrProcData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;		
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {
				report_data = (Hashtable) san_measures
						.get(reportingName);		

				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("process");
					
					if(measure_data!=null){
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_DRR.CSV");
					}
				}
				
				return measure_data_the;
				
			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspDrrProcData",
						"Processor -->UspDRRData not found :" + e.toString());

				return null;
			}
		}

	}
	
	
	/**
	 * Reads the same "process" section as getVSPDrrProcData but picks the microprocessor file.
	 */
	protected Hashtable getVSPMProcData() throws NullPointerException {
		Hashtable report_data = null,measure_data = null;		
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {
				
				report_data = (Hashtable) san_measures
						.get(reportingName);
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("process");
					
					if(measure_data!=null){
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_MP.CSV");
					}					
				}
				return measure_data_the;


			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getVSPMProcData",
						"Processor -->MicroProcessordata not found :" + e.toString());

				return null;
			}
		}

	}
	
	
	/**
	 * Reads the "cache" section. The key must equal getCacheData's upper-cased, trimmed file name.
	 */
	protected Hashtable getCacheMemUsageTestData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("cache");

					if (measure_data != null) {
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_MPA_CSW.CSV");
					}
				}
				return measure_data_the;


			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getCacheMemUsageTestData",
						"Cache -->CacheAdpCmemData not found :" + e.toString());

				return null;
			}
		}

	}
	
	
	/**
	 * Reads the same "cache" section and picks a different file.
	 */
	protected Hashtable getCacheAdpCmemTestData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;		
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {				
				report_data = (Hashtable) san_measures
						.get(reportingName);
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("cache");
					if (measure_data != null) {
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_MPA_SMA.CSV");
					}
				}
				return measure_data_the;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getCacheAdpCmemTestData",
						"Cache -->CacheAdpCmemTestData not found :" + e.toString());

				return null;
			}
		}

	}
	

	/**
	 * Returns the write-pending-rate file table from the "cache" section, or null.
	 */
	protected Hashtable getVSPCachePRateData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {

				report_data = (Hashtable) san_measures
						.get(reportingName);
			
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("cache");
					if (measure_data != null) {
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_WRITE_PENDING_RATE.CSV");
					}	
				}
				return measure_data_the;

			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getUspCachePRateData",
						"Cache -->USPCachePendRateData not found :" + e.toString());

				return null;
			}
		}

	}
	

	/**
	 * Reads an ESW-named file from the "cache" section, which is possible because cache and ESW
	 * data come from the same directory.
	 */
	protected Hashtable getVSPCSWSMAData() throws NullPointerException {
		Hashtable report_data = null;
		Hashtable measure_data = null;
		Hashtable measure_data_the = null;
		synchronized (syncString) {

			try {
				report_data = (Hashtable) san_measures
						.get(reportingName);
				if (report_data != null) {
					measure_data = (Hashtable) report_data.get("cache");
					if (measure_data != null) {
						measure_data_the = (Hashtable) measure_data.get("PHY_SHORT_ESW_CACHE.CSV");
					}				
				}
				return measure_data_the;


			} catch (Exception e) {
				logToErrorFile("Error", "HitachiVSPHelper.getFileMeasures",
						"Cache -->USPCacheChanSwData not found :" + e.toString());

				return null;
			}
		}

	}	
	
	/**
	 * A zero or negative time means no sleep. An interruption prints its message to standard error
	 * and returns early.
	 */
	private void sleepForPeriod(long sleepTime) {
		if (sleepTime > 0) {
			try {
				Thread thisThread = Thread.currentThread();
				thisThread.sleep(sleepTime);
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Builds one helper from the command-line parameters and runs a single collection. The result
	 * stays in the static san_measures, and only debug output shows it.
	 */
	public static void main(String[] args) {
		HitachiVSPHelper ushelp = new HitachiVSPHelper(args);
		ushelp.setData();
	}
	
	/***
	 * 
	 * @param msg
	 *            Message to be printed
	 * Prints the message prefixed with the entity, the reporting name and the
	 * current time.
	 */	
	public void printOut(String msg) {
		// Each message is prefixed with the entity, the reporting name and the time from mySDF.
		System.out.println( " >> [ " +entity +" ] : [ "+ reportingName + " ] : [ " + mySDF.format(new Date())  + " ] : >> " + msg);
	}	
	
	/**
	 * searchStr is a set of delimiter characters, not a substring. Runs of those characters
	 * collapse into one replacement, and any at the start or end are dropped. So ("a--b", "-",
	 * "+") gives "a+b" and ("a.b,c", ".,", "/") gives "a/b/c".
	 */
	public String replaceAll(String sourceStr, String searchStr,String replacementStr){
		
		String resultStr="";
			
			StringTokenizer tkn=new StringTokenizer(sourceStr,searchStr);

			try{
				resultStr=tkn.nextToken();
			}catch(NoSuchElementException e){				
				// A source made only of delimiter characters, or an empty one, has no tokens and
				// is returned unchanged.
				resultStr=sourceStr;
				return resultStr;
			}
						
			while(tkn.hasMoreTokens()){
				resultStr=resultStr+replacementStr+tkn.nextToken();
			}			
			
		return resultStr;		
	}	
}
