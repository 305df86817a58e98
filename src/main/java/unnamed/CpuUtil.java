/*
 * Collects per-process CPU data for a host by running the GetCpu collector, either inside this JVM
 * or as a separate java command, and caches the results per host in static hashtables shared by
 * every instance. initJava builds that command line once, and execute uses it for each run.
 * execute serves a cached copy while the host's cache lifetime lasts; otherwise it rechecks under
 * a per-host lock, runs the collector, splits processor lines from process lines, and adapts the
 * lifetime to how long the run took. When getAppPid is set, it also stores pid, user and measure
 * tables from EgAppPid, which the static getters then read by host.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CpuUtil{

	/**
	 * Key into every static per-host table; the String constructors replace the "localhost"
	 * default.
	 */
	private String rhost="localhost";
	
	// Synchronizes the access of the CPU decoder for each host,
	// by using one java.lang.String (in a java.util.Hashtable) for one host
	public static String newSync=new String("ns");
	/**
	 * Lock guarding creation of the per-host lock objects kept in syncHash.
	 */
	public static String syncString=new String("cpuUtil1");
	public static Hashtable syncHash=new Hashtable();
	/**
	 * Per-host cache lifetime in milliseconds, derived by execute from the duration of the last
	 * run.
	 */
	public static Hashtable timeOut =new Hashtable();
	public static Hashtable apppidMap=new Hashtable();
	public static Hashtable output=new Hashtable();
	public static Hashtable procoutput=new Hashtable();
	/**
	 * Time of the last run per host; execute stores it even when that run returned no lines.
	 */
	public static Hashtable times=new Hashtable();
	
	public static Hashtable memory=new Hashtable();
	public static Hashtable memorytimes=new Hashtable();
	
	/**
	 * Whether the cached output for a host was stored together with pid tables; an instance with
	 * getAppPid set reuses the cache only when this is true.
	 */
	public static Hashtable apppidStatus=new Hashtable();
	public static Hashtable userHash=new Hashtable();
	public static Hashtable processMeasureHash=new Hashtable();
	public static String localOs=null;
	
	private static String whoami=new String("CpuUtil");
	/**
	 * Command line shared by all instances, built once by initJava; it ends with the collector
	 * class name so execute can append host, memory and OS as arguments.
	 */
	private static String cmd=null;
	private  EgUtilities egutil;
	private static long MB=1024*1024;
	
	EgJNIUtil egPerfUtil=null;

	public boolean getAppPid=false;
	public String iniFile	= EgInstallInfo.getInstallDir() + "/agent/config/eg_cpu.ini";
	public static String oslang=null;
	public static String userlang=null;
	public String osName=null;
	public CpuUtil(){
		initJava();
	}
	
	public CpuUtil(boolean getAppPid){
		initJava();
		this.getAppPid=getAppPid;
	}

	public CpuUtil(String str){
		rhost=str;
		initJava();
	}

	public CpuUtil(String str,boolean getAppPid){
		rhost=str;
		initJava();
		this.getAppPid=getAppPid;
	}

	public static void main(String[] argc){
		CpuUtil cpu=new CpuUtil();
		ArrayList list=cpu.execute(false);
		System.out.println(list);
	}

	/**
	 * Chooses the key for the ENCODING_FORMAT section: with primary language ENU and a different
	 * user locale, the locale is the key; with both ENU, the UI language code is the key; with any
	 * other primary language, that code is the key. Returns null when the primary code is empty or
	 * no value is found. It also records the raw primary and UI codes in oslang and userlang.
	 */
	private static String getEncodingFormat(){
		
		// INSTALL_DIR/lib/eg_lang_info.ini
		String eg_lang_file = EgInstallInfo.getInstallDir() + "/lib/eg_lang_info.ini";
		String encoding_format_file = EgInstallInfo.getInstallDir() + "/lib/eg_encode.ini";
		
		IniFile lang_ini_file_pointer = new IniFile(eg_lang_file,false);
		IniFile ini_file_pointer = new IniFile(encoding_format_file,false);
		
		String prim_lang_code = lang_ini_file_pointer.getValue("OS_INFO", "Primary Language Code");
		String user_locale = lang_ini_file_pointer.getValue("OS_INFO", "User Locale");
		String ui_lang_code = lang_ini_file_pointer.getValue("OS_INFO", "UI Language code");
		oslang=prim_lang_code;
		userlang=ui_lang_code;
		// A missing "User Locale" value is treated like "-".
		if(user_locale == null || user_locale.equalsIgnoreCase("-")){
			user_locale = "";
		}
		if(prim_lang_code!=null && prim_lang_code.length() > 0){
			
			prim_lang_code = prim_lang_code.trim();
			
			if(user_locale!=null && user_locale.length()>0){
				user_locale = user_locale.trim();
			}
			
			String encoding_format = "";
			
			if(prim_lang_code.equalsIgnoreCase("ENU")){
				if(!user_locale.equalsIgnoreCase("ENU")){ // if the system not in US English ex : Catalan etc. but UI is in English 
					encoding_format = ini_file_pointer.getValue("ENCODING_FORMAT", user_locale);
				}
				else{
					encoding_format = ini_file_pointer.getValue("ENCODING_FORMAT", ui_lang_code);
				}
			}
			else{ // if system is Non-English
				encoding_format = ini_file_pointer.getValue("ENCODING_FORMAT", prim_lang_code);
			}
			
			if(encoding_format!=null && encoding_format.length() > 0){
				encoding_format = encoding_format.trim();
				return encoding_format;
			}
		}
		
		return null;
	}


	/**
	 * Double-checked build of cmd under the whoami lock, so concurrent first calls build it once.
	 */
	private static void initJava(){
		if(cmd==null){
			synchronized(whoami){
				if(cmd==null){
					// The classpath uses backslashes and semicolons, which is Windows path syntax.
					String jarfiles=EgInstallInfo.getInstallDir()+"\\lib\\";
					String tempjarfiles=jarfiles+"eg_agent.jar;";
					tempjarfiles+=jarfiles+"eg_util.jar;";
					tempjarfiles+=jarfiles+"eg_plus.jar;";
					tempjarfiles+=jarfiles+";";
					String packLib=" -cp \""+tempjarfiles+"\"";
					
					String javaversion=System.getProperty("java.specification.version");
					
					if((javaversion != null) && (javaversion.equalsIgnoreCase("1.3"))){
						tempjarfiles=tempjarfiles+jarfiles+"jnet.jar;"+jarfiles+"jcert.jar;"+jarfiles+"jsse.jar;";
						packLib=" -cp \""+tempjarfiles+"\"";
					}
				
					String defaultProxyClassString=getEnvParameters();

					String homedir=EgInstallInfo.getInstallDir()+"\\jre\\bin\\";
					String os = System.getProperty("os.name");

					String jversion=System.getProperty("java.version");
					String heapDump = null;
					// Versions are compared as strings, not numbers: "1.8.0" against "10.0"
					// compares '.' with '0' and is smaller, so it takes the 1.7 branch, while
					// "11.0.2" is greater and takes the first branch.
					boolean isjdk15 = jversion.compareTo("1.5") > 0 ? true : false;

					// Each branch sends error and heap-dump files to the null device, adding the
					// crash-dump switch each version range accepts; versions at or below 1.6 get
					// no extra flags.
					if(jversion.compareTo("10.0") > 0){
						heapDump = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";	
						if(os!=null && os.toLowerCase().indexOf("win")>=0){
							heapDump = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";	
						}
					} else if(jversion.compareTo("1.7") > 0){
						heapDump = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";	
						if(os!=null && os.toLowerCase().indexOf("win")>=0){
							heapDump = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";	
						}
					} else if(jversion.compareTo("1.6") > 0){
						heapDump = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";	
						if(os!=null && os.toLowerCase().indexOf("win")>=0){
							heapDump = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";	
						}
					}
						
					String java = "java ";
					if(heapDump != null){
						java += heapDump + " ";
					}
					
					boolean clientavailable=true;
					String encoding_format=getEncodingFormat();
					String encoding_format_string = " ";
					if(encoding_format != null){
						encoding_format_string = " -Dfile.encoding=\""+encoding_format+"\" ";
					}

					// The presence of the jre/bin/client directory decides whether the -client
					// flag can be used.
					String clientcheckfile=EgInstallInfo.getInstallDir() + "/jre/bin/client";
					clientavailable=new File(clientcheckfile).exists()==true ? true : false;

					// The heap limit is added only when the configured value is positive.
					String maxmem="";
					if(EgMainAgent.getCpuExecMemory>0)
						maxmem="-Xmx"+EgMainAgent.getCpuExecMemory+"M";

					// Only the middle branch adds -client, when the client directory exists and
					// the version string compares above "1.5"; the other two branches build
					// identical lines without it.
					if(os.toLowerCase().indexOf("win") >= 0 && clientavailable == false){
						cmd=homedir+java+maxmem+" "+packLib+" "+defaultProxyClassString+encoding_format_string+" -Djava.library.path=\""+EgInstallInfo.getInstallDir()+"\\bin;"+EgInstallInfo.getInstallDir()+"\\lib"+"\" -DegurkhaInstallDir=\""+EgInstallInfo.getInstallDir()+"\""+" unnamed.GetCpu ";
						return;
					}else if(isjdk15==true && clientavailable==true){
						cmd=homedir+java+maxmem+" -client "+packLib+" "+defaultProxyClassString+encoding_format_string+" -Djava.library.path=\""+EgInstallInfo.getInstallDir()+"\\bin;"+EgInstallInfo.getInstallDir()+"\\lib"+"\" -DegurkhaInstallDir=\""+EgInstallInfo.getInstallDir()+"\""+" unnamed.GetCpu ";
						return;
					}
										
					cmd=homedir+java+maxmem+" "+packLib+" "+defaultProxyClassString+encoding_format_string+" -Djava.library.path=\""+EgInstallInfo.getInstallDir()+"\\bin;"+EgInstallInfo.getInstallDir()+"\\lib"+"\" -DegurkhaInstallDir=\""+EgInstallInfo.getInstallDir()+"\""+" unnamed.GetCpu ";
					return;
				}
			}
		}
	}
	/**
	 * The convenience overloads pass 3000 and enable the cache unless told otherwise.
	 */
	public ArrayList execute(boolean remote,boolean updtcache){
		return execute(remote,3000,updtcache);
	}

	public ArrayList execute(boolean remote){
		return execute(remote,3000,true);
	}

	public ArrayList execute(boolean remote , long timeoutlimit){
		return execute(remote,timeoutlimit,true);
	}

	/**
	 * Returns the "#Processor@" lines from this host's last successful run; this is the stored
	 * list itself, not a copy.
	 */
	public ArrayList getProcResult(){
		return (ArrayList)procoutput.get(rhost);
	}
	/**
	 * The cache is checked twice: first without a lock for speed, then under the host's lock,
	 * because another thread may have refreshed the data while this one waited.
	 */
	public ArrayList execute(boolean remote , long timeoutlimit,boolean cachestatus){
		String sysobj=null;
		synchronized (syncString){
			sysobj=(String)syncHash.get(rhost);
			if(sysobj==null){
				// A new String gives each host its own lock object, separate from any other String
				// with the same text.
				sysobj=new String(rhost);
				syncHash.put(rhost,sysobj);
			}
		}
		Long obj;
		long timeout=EgMainAgent.processInfoRefresh;
		obj=(Long)timeOut.get(rhost);
		if(obj!=null)
			timeout=obj.longValue();
		// However short the learned lifetime, the cache is kept at least processInfoRefresh
		// milliseconds.
		if(timeout<EgMainAgent.processInfoRefresh)
			timeout=EgMainAgent.processInfoRefresh;
		
		long currenttime = System.currentTimeMillis();
		obj=(Long)times.get(rhost);
		if(obj!=null){
			long oldtime=obj.longValue();
			if((cachestatus==true) && ((currenttime-oldtime)<timeout)){
				if(getAppPid==true){
					Boolean b=(Boolean)apppidStatus.get(rhost);
					if(b!=null && b.booleanValue()==true){
						ArrayList outputList = (ArrayList)output.get(rhost);
						if(outputList!=null)
							return (ArrayList)outputList.clone();
					}
				}
				else{
					ArrayList outputList = (ArrayList)output.get(rhost);
					if(outputList!=null)
						return (ArrayList)outputList.clone();
				}
			}
		}
		
		ArrayList out=new ArrayList();
		synchronized(sysobj){
			obj=(Long)times.get(rhost);
			currenttime = System.currentTimeMillis();
			if(obj!=null){
				long oldtime=obj.longValue();
				if((cachestatus==true) && ((currenttime-oldtime)<timeout)){
					if(getAppPid==true){
						Boolean b=(Boolean)apppidStatus.get(rhost);
						if(b!=null && b.booleanValue()==true){
							ArrayList outputList = (ArrayList)output.get(rhost);
							if(outputList!=null)
								return (ArrayList)outputList.clone();
						}
					}
					else{
						ArrayList outputList = (ArrayList)output.get(rhost);
						if(outputList!=null)
							return (ArrayList)outputList.clone();
					}
				}
			}
			// The memory figure from FindMemory is passed to the collector as an argument.
			long mem=new FindMemory().execute(remote,rhost );
			boolean jvmrun=true;
			// Remote hosts are collected in a separate process, so the in-JVM path is turned off.
			if(remote){
				EgJNIUtil.isHostAvailable(rhost);
				jvmrun=false;
			}
			
			// The local OS name is resolved once and kept in the static localOs for all later
			// instances; for remote hosts osName stays as set by setOS.
			if(osName==null && jvmrun){
				if(localOs==null){
					osName = getMyos(null);
					localOs=osName;
				}else{
					osName = localOs;
				}					
			}
			
			String cmdexe = cmd+" "+rhost+" "+mem+" "+osName;
			
			// Set the user language before collecting the process data
			EgJNIUtil.setUserLanguage();

				long start=0;
				long end=0;
				if(jvmrun==false){
					System.out.println("Executing "+cmdexe);
					
					egutil=EgUtilities.createInstance();
					start = System.currentTimeMillis();
					ArrayList lines = egutil.getExecOutputLines(cmdexe);
					end = System.currentTimeMillis();
					System.out.println((end-start)+" "+new Date()+" After executing "+cmdexe);
					// The child's output is used only when at least two entries come back, and the
					// first entry is taken as the result list.
					if (lines!=null && (lines.size()>=2)){
						out = (ArrayList)lines.get(0);
					}
				}else{
					start = System.currentTimeMillis();
					out = GetCpu.execute(rhost,""+mem,osName);
					end = System.currentTimeMillis();
				}
				
				if (out!=null && (out.size()>0)){
					// The new lifetime is four times the run duration, clamped between
					// processInfoRefresh and three times that value, then capped at four times
					// msecPerMin. With processInfoRefresh at 60000, a 2000 ms run gives 8000,
					// raised to 60000; a 50000 ms run gives 200000, lowered to 180000.
					long timetaken=end-start;
					long usefulprocesstime=timetaken*4;
					if(usefulprocesstime<EgMainAgent.processInfoRefresh)
						usefulprocesstime=EgMainAgent.processInfoRefresh;
					else if(usefulprocesstime>3*EgMainAgent.processInfoRefresh)
						usefulprocesstime=3*EgMainAgent.processInfoRefresh;
					
					if(usefulprocesstime>4*EgConfigInfo.msecPerMin)
						usefulprocesstime=4*EgConfigInfo.msecPerMin;
					
					timeOut.put(rhost,new Long(usefulprocesstime));
					ArrayList newOut=new ArrayList();
					ArrayList newOusProc=new ArrayList();
					String tempout;
					double avgproc=0.0;
					// Lines starting with "#Processor@" go to the processor list and all other
					// lines to the process list.
					for(int i=0;i<out.size();i++){
						tempout=(String)out.get(i);
						if(tempout.startsWith("#Processor@"))
							newOusProc.add(tempout);
						else
							newOut.add(tempout);
					}
					out=newOut;
					// Pid, user and measure tables are stored only when non-null, so a failed
					// lookup leaves the previous tables in place.
					if(getAppPid==true){
						EgAppPid pid=new EgAppPid();
						Hashtable apppid=pid.execute(rhost);
						Hashtable pidUserHash=pid.userHash;
						Hashtable pidProMeasureHash=pid.processMeasureHash;
						if(apppid!=null)
							apppidMap.put(rhost,apppid);
						if(pidUserHash!=null)
							userHash.put(rhost,pidUserHash);
						if(pidProMeasureHash!=null)
							processMeasureHash.put(rhost,pidProMeasureHash);
						
						apppidStatus.put(rhost,new Boolean(true));
					}
					else{
						apppidStatus.put(rhost,new Boolean(false));
					}
					// When a run yields nothing, the old output stays cached, but the timestamp
					// below still advances, so that old output is served again within the
					// lifetime.
					output.put(rhost,out);
					procoutput.put(rhost,newOusProc);	
				}
			times.put(rhost,new Long(System.currentTimeMillis()));
			// On success this is the same list object now held in output.
			return out;
		}
	}
	public static Hashtable getPidMap(String rhost){
		return (Hashtable)apppidMap.get(rhost);
	}
	
	/**
	 * The no-argument getters read the entries stored under "localhost".
	 */
	public static Hashtable getPidMap(){
		return (Hashtable)apppidMap.get("localhost");				
	}
	
	public static Hashtable getUserMap(String rhost){
		return (Hashtable)userHash.get(rhost);
	}
	
	public static Hashtable getUserMap(){
		return (Hashtable)userHash.get("localhost");
	}
	
	public static Hashtable getPidProcessData(String rhost){
		return (Hashtable)processMeasureHash.get(rhost);
	}
	
	public static Hashtable getPidProcessData(){
		return (Hashtable)processMeasureHash.get("localhost");
	}
	
	/**
	 * For localhost the given name is normalized through getMyos; for other hosts it is stored
	 * unchanged.
	 */
	public void setOS(String os){
		if (rhost.equalsIgnoreCase("localhost")){
			osName = getMyos(os);
		}else{
			osName = os;
		}
	}
	
	private String getMyos(String osN){
		String OS=null;
		if (osN==null){
			OS = System.getProperty("os.name");
			// A non-blank value from WindowsOsHelper overrides the os.name property.
			String temp = new WindowsOsHelper().setOs();
			if ((temp != null) && (temp.trim().length() > 0)){
			    OS = temp;
			}
		}else{
			OS = osN;
		}
		OS = OS.toLowerCase();
	    String myOs = null;
	    // Checks run in order, so the first match wins: "windows 7" gives "2008", "windows server
	    // 2012 r2" gives "2012", and "windows server 2019" gives "2019". XP, 2003, 2000 and NT
	    // need an exact match; any other name containing "windows" maps to "2012", and non-Windows
	    // names give null.
	    if ((OS.indexOf("2008") > -1) || (OS.indexOf("vista") > -1) || (OS.indexOf("windows 7") > -1)){
	      myOs = "2008";
	    }
	    else if ((OS.indexOf("windows 8") > -1) || (OS.indexOf("2012") > -1) || (OS.indexOf("windows 10") > -1) ){
	    	myOs = "2012";
	    }
	    else if (OS.indexOf("2016") > -1){
	    	myOs = "2016";
	    }
	    else if (OS.indexOf("2019") > -1){
	    	myOs = "2019";
	    }
	    else if ((OS.equals("windows xp")) || (OS.equals("windows 2003"))){
	      myOs = "2003";
	    }
	    else if (OS.equals("windows 2000")){
	      myOs = "2000";
	    }
	    else if (OS.equals("windows nt")){
	      myOs = "nt";
	    }else if(OS.indexOf("windows") > -1){
	    	myOs = "2012";
	    }
	    return myOs;
	}
	
	/**
	 * Returns an empty string, so nothing is inserted at its place in the command line.
	 */
	public static String getEnvParameters(){
		return "";
	}
}
