/*
 * Takes a heap dump of the monitored JVM and summarises it. topObjectsByRetainedSize first removes
 * the old dump at the target path and older .hprof files for the same host and port. It then calls
 * dumpHeap on the HotSpot diagnostic MXBean through a proxy on the inherited beanServerConn. Next
 * it runs HotSpotHeapDumpAnalyzer in a separate JVM on the file and parses its SUCCESS, BigObject
 * and LeakList output lines into a Hashtable. Profiler temp files are then cleared from the local
 * temp directory. The inherited targetJVMOsName, targetHost and portNo drive the shell commands
 * and file names.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class HotSpotHeapDump extends JVMInstrumentation {
 
    /**
     * JMX object name of the HotSpot diagnostic MXBean, used to build the proxy on beanServerConn.
     */
    private static final String HOTSPOT_BEAN_NAME = "com.sun.management:type=HotSpotDiagnostic";
    /**
     * Section of eg_tests.ini that holds the Xms and Xmx settings for the analyzer JVM.
     */
    private static final String DD_ROWS = "DD_ROWS";
    /**
     * Cached String class for the reflective dumpHeap lookup, filled on first use.
     */
    static Class stringClass;
    
    public HotSpotHeapDump(String[] args) {
        super(args);
    }    
    
    /**
     * Get the Heap Dump, analyze the dump and returns the necessary information in a hashtable
     * 
     * @param dumpFilePath
     * @param isLive
     * @param requiredSuspectCount
     * @param maxHeap
     * @return the metrics, big objects and leak list found in the dump
     */
    protected Hashtable topObjectsByRetainedSize(String dumpFilePath, boolean isLive, int requiredSuspectCount, double maxHeap) {
    	// The returned table is never null. It stays empty when the dump fails, and it gets
    	// BigObject and LeakList entries only when the analyzer printed output.
    	Hashtable result = new Hashtable();
    	ArrayList bigObjects = new ArrayList();
    	ArrayList leakSuspect = new ArrayList();
    	
    	boolean commandSuccess = false;
    	
    	try {
    		
    		try {
	    		File dumpFile = new File(dumpFilePath);
	    		dumpFile.exists();
	    		// dumpHeap fails when its output file already exists, so a file left at the same
	    		// path is removed before the new dump.
	    		if(dumpFile.exists()) {
	    			dumpFile.setWritable(true);
	    			dumpFile.delete();
	    		}
	    		
	    		deleteExistingHeapDumpFiles(dumpFile.getName());
    		}catch(Exception ex) {
    			System.out.println(" Not able to Delete the Dump File.....");
    			ex.printStackTrace();
    		}
    		    		
    		//Accessing the mxbean proxy interface instance
    		Object hotSpotSpecificMXBeanProxy = null;
    		try{
	    		// The interface is loaded by name and dumpHeap is invoked reflectively, so no
	    		// compile-time reference to com.sun.management is made. Any failure here,
	    		// including a missing class, is swallowed and leaves commandSuccess false.
	    		Class hotSpotSpecificMXBeanClass = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
	    		hotSpotSpecificMXBeanProxy = ManagementFactory.newPlatformMXBeanProxy(beanServerConn,HOTSPOT_BEAN_NAME,hotSpotSpecificMXBeanClass);
	    		
	    		// The parameter types (String, boolean) must match dumpHeap exactly for getMethod
	    		// to find it.
	    		Method method_dumpHeap = hotSpotSpecificMXBeanClass.getMethod("dumpHeap",new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),Boolean.TYPE});
	    		method_dumpHeap.setAccessible(true);
	    		// The call runs in the monitored JVM, so dumpFilePath is a path on that JVM's
	    		// host. With isLive true, only reachable objects are written.
	    		method_dumpHeap.invoke(hotSpotSpecificMXBeanProxy, dumpFilePath, new Boolean(isLive));
	    		
	    		commandSuccess = true;
	    		
    		}catch(Exception ex) {
    			commandSuccess = false;
    		}finally{
    			hotSpotSpecificMXBeanProxy = null;
    		}
    		
		}catch(Exception ex) {
			System.out.println(" HeapDump is Failure ...");
			commandSuccess = false;
		}
		
        // The analyzer runs only after a successful dump. Its result holds output lines at index 0
        // and, at index 1, lines printed when there is no output.
        if(commandSuccess) {
	    	//Run the external analyzer on the dump file to get the necessary information
	    	ArrayList values = getHeapAnalysisResult(dumpFilePath, requiredSuspectCount, maxHeap);
	    	
	    	if (values != null && values.size() > 0) {        

	            boolean success = false;
	            ArrayList success_values = (ArrayList) values.get(0);
	            
	            if (success_values.size() > 0) {        	
	                for (int index = 0; index < success_values.size(); index++) {
	                    String line = (String) success_values.get(index);
	                    // The data after the first colon is split on commas, for example
	                    // "SUCCESS:1200,35,2,524288000,900000,14,3".
	                    if ((line.indexOf("SUCCESS:") > -1) && (line.startsWith("SUCCESS:"))) {
	                        String data = line.substring(line.indexOf(":") + 1);
	                        
	                        StringTokenizer token = new StringTokenizer(data,",");                        
	                        
	                        // Exactly seven numbers are required; with any other count no metric
	                        // is stored, though BigObject and LeakList lines are still collected.
	                        // Unparseable numbers become -5.0 through convertDouble.
	                        if (token.countTokens() == 7) {
	                        	String totalClasses = token.nextToken();
	                        	String gcRoots = token.nextToken();
	                        	String leakSuspects = token.nextToken();
	                        	String liveBytes = token.nextToken();
	                        	String liveInstances = token.nextToken();
	                        	
	                        	String classLoader = token.nextToken();
	                        	String finalizerObject = token.nextToken();
	                        	
	                        	double actualTotalClasses =  convertDouble(totalClasses);
	                        	double actualGcroots =  convertDouble(gcRoots);
	                        	double actualLeakSuspects =  convertDouble(leakSuspects);
	                        	double actualLiveBytes =  convertDouble(liveBytes);
	                        	double actualLiveInstances  =  convertDouble(liveInstances);
	                        	
	                        	double actualClassLoader =  convertDouble(classLoader);
	                        	double actualFinalizerObject =  convertDouble(finalizerObject);
	                        	
	                        	// Live bytes become megabytes: 524288000 / 1048576 = 500.0.
	                        	double actualLiveBytesBy2Pow20 = actualLiveBytes / 1048576.0;

	                            //Metrics
	                            result.put("TotalClasses",new Double(actualTotalClasses));
	                            result.put("GcRoots",new Double(actualGcroots));
	                            result.put("LeakSuspects",new Double(actualLeakSuspects));
	                            result.put("Live",new Double(actualLiveBytesBy2Pow20));
	                            result.put("LiveInstances",new Double(actualLiveInstances));
	                            
	                            result.put("ClassLoader",new Double(actualClassLoader));
	                            result.put("FinalizerObject",new Double(actualFinalizerObject));
	                        }
	                    }else if(line.startsWith("BigObject:")) {
	                    	// The text after the first colon of each BigObject or LeakList line is
	                    	// kept as is, in output order.
	                    	String data = line.substring(line.indexOf(":") + 1);
	                    	bigObjects.add(data);
	                    }else if(line.startsWith("LeakList:")) {
	                    	String data = line.substring(line.indexOf(":") + 1);
	                    	leakSuspect.add(data);	                    	
	                    }
	                }           
	                result.put("BigObject",bigObjects);	                    
	                result.put("LeakList",leakSuspect);	                    
	                // success depends only on the output list being non-empty, not on a SUCCESS
	                // line being present.
	                success = true;
	            }
	            
	            if (!success) {
	            	
	                ArrayList error_values = (ArrayList) values.get(1);
	                
	                System.out.println("Exception Occured when running " + entity + " for the file :" + dumpFilePath);
	                System.out.println(error_values);	                
	            }
	            
	        }
	        
        }
        
        // Temp files are cleared on every call, whether or not the dump succeeded.
        clearNBProfilerTempFiles();
    	return result;
    }
    
    /**
     * Cleans java.io.tmpdir of this process in two steps. First it deletes, one by one, files
     * whose names contain "NBProfiler" and end in .gc, .map or .ref. Then, if the directory still
     * lists any file at all, it runs a wildcard del or rm. Exceptions are printed, not thrown.
     */
    private void clearNBProfilerTempFiles() {
    
    	String temp_path = System.getProperty("java.io.tmpdir");
    	String pathSeparator = System.getProperty("file.separator");
    	
    	File file = new File(temp_path);
    	
    	File[] files = null;
    	
    	try {
    		
    		files = file.listFiles();
    		String fname = "";

    		if (files != null && files.length > 0) {
    			for (int i=0;i<files.length;i++) {
    				fname = files[i].getName();
    				if (fname != null && fname.indexOf("NBProfiler") > -1) {
    					if (fname.endsWith(".gc") || fname.endsWith(".map") || fname.endsWith(".ref")) {
    						files[i].delete();
    					}
    				}
    			}
    		}

    	}catch(Exception ex) {
    		System.out.println(" Exception Occured in clearNBProfilerTempFiles Method");
    		ex.printStackTrace();
    	}    	
    	
    	files = null;
    	files = file.listFiles();
    	    	
		if (files != null && files.length > 0) {
			EgUtilities egu = EgUtilities.createInstance();
			String command = null;
			try {
				// The shell command is chosen from targetJVMOsName. A temp path that already ends
				// with the separator gets no second one, so "/tmp/" yields "rm
				// /tmp/NBProfiler*.*".
				if (targetJVMOsName.startsWith("win")) {

					command = "del /F " + temp_path + pathSeparator + "NBProfiler*.*";
					if (temp_path != null && temp_path.endsWith(pathSeparator))
						command = "del /F " + temp_path + "NBProfiler*.*";

					egu.getExecOutputLines(command);
				} else {
					command = "rm " + temp_path + pathSeparator + "NBProfiler*.*";
					if (temp_path != null && temp_path.endsWith(pathSeparator))
						command = "rm " + temp_path + "NBProfiler*.*";

					egu.getCommandOutputLines(command);
				}
			}catch(Exception ex) {
				System.out.println(" Exception Occured in clearNBProfilerTempFiles Method");
				ex.printStackTrace();
			}        		        	
        }
    		    	
    	pathSeparator = null;    
    	temp_path = null;

    	file = null;
    	
    	files = null;
    }
    
    /**
     * To delete the existing/old heap dump files
     */
    private void deleteExistingHeapDumpFiles(String file_name) {

		// Scans install/agent/logs and deletes every .hprof file that starts with
		// targetHost_portNo_, except file_name. For host1 and port 8080, "host1_8080_1.hprof" is
		// deleted and "host2_8080_1.hprof" stays.
		try {
			
			String file_sep = "/";
			
			// The separator follows targetJVMOsName, not the local platform.
			if (targetJVMOsName.startsWith("win")) {
				file_sep = "\\";
			}
			
			String file_starting = targetHost + "_" + portNo + "_";
			
			String targetDir = EgInstallInfo.getInstallDir() + file_sep + "agent" + file_sep + "logs";
			
			File f = new File(targetDir);
			
			String[] arrFiles = f.list();
			f = null;
			
			if (arrFiles != null && arrFiles.length > 0) {
				
				EgUtilities egu = EgUtilities.createInstance();
				int arrFilesLength = arrFiles.length;
				for (int filI=0;filI<arrFilesLength;filI++) {
					String currentFile = arrFiles[filI];
					
					if (currentFile.equals(file_name))
						continue;
					
					if (currentFile.startsWith(file_starting) && currentFile.endsWith(".hprof")) {
						
						// Per-file delete failures are ignored so the remaining files are still
						// tried; failures outside the loop are printed.
						try {
							if (targetJVMOsName.startsWith("win"))							
								egu.getExecOutputLines("del /F " + targetDir + file_sep + currentFile);							
							else 
								egu.getCommandOutputLines("rm " + targetDir + file_sep + currentFile);
		
						}catch(Exception ex) {
						}
					}
				}
			}
			
			targetDir = null;
			
			arrFiles = null;
			file_name = null;
			file_starting = null;
			file_sep = null;	
				
		}catch(Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Logs the command line built by getCommand, runs it as a child process and returns the exec
     * result unchanged to topObjectsByRetainedSize.
     */
    private ArrayList getHeapAnalysisResult(String dumpFilePath, int requiredSuspectCount, double maxHeap) {
    
    	String command = getCommand(dumpFilePath, requiredSuspectCount, maxHeap);
    		    	
    	StringBuffer str = new StringBuffer();
    	
    	str.append("Executing command for Heap Dump Analysis :");
    	str.append(command);
    	
    	System.out.println(str.toString());
    	    	
    	ArrayList values = EgUtilities.createInstance().getExecOutputLines(command);
    			
    	str = null;
    	
    	return values;
    }
    
    /**
     * Build the command to invoke the java class used for Heap Dump Analysis
     * @param dumpFilePath
     * @param requiredSuspectCount
     * @param maxHeap
     * @return
     */
    private String getCommand(String dumpFilePath, int requiredSuspectCount, double maxHeap) {
    
    	String EG_INSTALL_DIR = EgInstallInfo.getInstallDir();
		
		String pathSeparator = System.getProperty("path.separator");
		
		IniFile iniFile = null;
		
		String Xmx = null;
		String Xms = null;
		
		// A missing or blank Xmx or Xms in the DD_ROWS section defaults to 2048M, and any
		// exception while reading resets both to 2048M.
		try {
			iniFile = new IniFile(EG_INSTALL_DIR + "/agent/config/eg_tests.ini");
			Xmx = iniFile.getValue(DD_ROWS,"Xmx");
			Xms = iniFile.getValue(DD_ROWS,"Xms");
			
			if (Xmx == null || Xmx.trim().length() == 0) {
				Xmx = "2048M";
			}
			
			if (Xms == null || Xms.trim().length() == 0) {
				Xms = "2048M";
			}			
		}catch(Exception e) {
			Xmx = "2048M";
			Xms = "2048M";
		}		
		
		// Builds "<install>/jre/bin/java -Xms<Xms> -Xmx<Xmx> -cp <agent jar><sep><util
		// jar><sep><profiler jar> unnamed.HotSpotHeapDumpAnalyzer <dump> <count> <maxHeap>", where
		// sep is path.separator (':' or ';'). maxHeap is appended as a double, so 512 becomes
		// "512.0".
		StringBuffer str = new StringBuffer();
		
		str.append(EG_INSTALL_DIR);
		str.append("/jre/bin/java ");
		str.append("-Xms").append(Xms).append(" -Xmx").append(Xmx).append(" -cp ");
		
		str.append(EG_INSTALL_DIR).append("/lib/eg_agent.jar");
		str.append(pathSeparator);
		str.append(EG_INSTALL_DIR).append("/lib/eg_util.jar");
		
		str.append(pathSeparator);
		str.append(EG_INSTALL_DIR).append("/agent/lib/org-netbeans-lib-profiler.jar");
		
		str.append(" unnamed.HotSpotHeapDumpAnalyzer");
		
		str.append(" ").append(dumpFilePath);
		str.append(" ").append(requiredSuspectCount);
		str.append(" ").append(maxHeap);
		
		return str.toString();        
    }
    
    /**
     * Returns -5.00 for a null or unparseable string, since both throw from Double.parseDouble and
     * are caught.
     */
    private double convertDouble(String value){
		double convertedValue = -5.00;    		
		
		try{
			convertedValue = Double.parseDouble(value);
		}catch(Exception ex){    			
			return convertedValue;    			
		}
		return convertedValue;
	}
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            // Rethrowing as an Error lets callers use classForName inside an expression with no
            // try block, as the dumpHeap lookup does.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }   
    
}
