/*
 * Gathers a JVM's configuration through the configured mode and reports it as eleven text
 * measures: VM name, version, vendor, JIT compiler, VM arguments, class, library and boot class
 * paths, maximum heap, Java version and architecture. JMX mode polls a helper thread under the
 * timeout and reads named entries from its result. Jar mode reads the first map from
 * getJarModeData and keeps the heap size across cycles, keyed by the JVM start time. SNMP mode
 * walks three OID subtrees, and when no mode succeeds configError is set instead.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class JvmConfigInfo_cf extends JVMInstrumentation {

    private static String jvmRuntimeOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4";
    private static String jvmCompilerOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.5";
    private static String jvmMaxHeapOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.13";

    public JvmConfigInfo_cf(String args[]) {
        super(args);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable lInfoParams) {

        getJvmGuid();

        // Each value starts as an empty string, which SNMP mode reports for any row it doesn't
        // find; the Jar branch turns missing entries into "-".
        String JVM = new String();
        String version = new String();
        String vendor = new String();
        String JITCompiler = new String();
        String MaxHeapSize = new String();
        String vmArguments = new String();
        String classpath = new String();
        String librarypath = new String();
        String bootClasspath = new String();
        String javaVersion = new String();
        String javaArch = new String();

        ArrayList measureList = new ArrayList();
        Hashtable nwInfo = null;

        int index = 0;

        isJmxSuccess = false;
        isSnmpSuccess = false;
        isJarSuccess = false;
        if (mode_type.equalsIgnoreCase("Jmx")) {

            //Wait for the JMX helper thread, giving up once the timeout has elapsed.
            JvmHelperThread jvmThread = new JvmHelperThread(entity, this, urlStr, userName, password);
            long duration = 0;
            long timeout = this.timeout;
             long CHECK_INTERVAL = 250;
            int timeoutChkCounter = 0;
            int TIMEOUT_CHECK_INTERVAL = 5;
            int retStatus = 0;
            long startTime = System.currentTimeMillis();

            boolean status = false;

            // With a timeout of 1000 ms the first passes add 250 each, and the fourth reaches 1000
            // and closes the connection, leaving retStatus at 0.
            while (true) {
                //suspend the process for some time specified by check interval in milliseconds.
                suspendForPeriod(CHECK_INTERVAL);

                if (jvmThread.isDone()) {
                    retStatus = jvmThread.getStatusCode();
                    status = jvmThread.isStatus();
                    nwInfo = jvmThread.getResult();

                    break;
                } else {        //Start timer when the check interval is reached 5 (TIMEOUT_CHECK_INTERVAL) times.
                    timeoutChkCounter++;
                    if (timeoutChkCounter >= TIMEOUT_CHECK_INTERVAL) {
                        timeoutChkCounter = 0;
                        duration = System.currentTimeMillis() - startTime;  // elapsed time since the start.   
                    } else { /** Add check interval between the cycles to the elapsed time.  */
                        duration += CHECK_INTERVAL;
                    }

                    //	If timeout occurs then close the connection to the server.
                    if ((duration >= timeout) || CHECK_INTERVAL <= 0) {
                        jvmThread.closeJVMconnectionWhenInterrupt();
                        break;
                    }

                    //	Update the check interval for remaining timeout left 
                    if ((timeout - duration) < CHECK_INTERVAL) {
                        CHECK_INTERVAL = timeout - duration;
                    }
                }

            }

            // Failure or timeout returns here, so neither measures nor configError are set.
            if (retStatus != 100 || status != true) {
                return;
            }
            try {
                if (nwInfo != null && nwInfo.size() > 0) {
                    // An absent key leaves null; a null MaxHeapSize is reported as "-".
                    JVM = (String) nwInfo.get("Virtual_machine");
                    version = (String) nwInfo.get("Version");
                    vendor = (String) nwInfo.get("Vendor");
                    JITCompiler = (String) nwInfo.get("JIT_compiler");
                    vmArguments = (String) nwInfo.get("VM_arguments");
                    classpath = (String) nwInfo.get("Classpath");
                    librarypath = (String) nwInfo.get("Librarypath");
                    bootClasspath = (String) nwInfo.get("Boot_classpath");
                    MaxHeapSize = (String) nwInfo.get("Max_heap_size");
                    javaVersion = (String) nwInfo.get("Java_version");
                    javaArch = (String) nwInfo.get("Java_architecture");

                    isJmxSuccess = true;
                }
            } catch (Exception e) {
                System.out.println(e.toString() + " in " + entity + " JMX mode...");
            }
        } else if (mode_type.equalsIgnoreCase("Jar")) {

            ArrayList dataList = null;
            // Starts non-null and empty, so an empty dataList simply fails the size check below
            // and leaves isJarSuccess false.
            nwInfo = new Hashtable();
            try {
                //Get data from the api in case of Jar mode.
                dataList = getJarModeData();

                if (dataList != null && dataList.size() > 0) {
                    nwInfo = (Hashtable) dataList.get(0);
                }

                if (nwInfo != null && nwInfo.size() > 0) {

                    // Get previous cycle value
                    String prevValue = getPreviousValue();

                    long lastStartTime = 0;
                    String tempMaxHeapSize = "";

                    try {

                        if (prevValue != null &&
                                prevValue.length() > 0 &&
                                prevValue.indexOf("#") > -1) {

                            tempMaxHeapSize = prevValue.substring(prevValue.indexOf("#") + 1);

                            lastStartTime = Long.parseLong(prevValue.substring(0, prevValue.indexOf("#")));

                        }
                    } catch (Exception e) {
                        lastStartTime = 0;
                    }

                    // getting current Start Time
                    long currStartTime = (Long) nwInfo.get("startTime");

                    // if previous start time == current start time then no change in Max heap size
                    if (lastStartTime == 0 || (lastStartTime != currStartTime)) {
                        if (nwInfo != null && nwInfo.containsKey("max_heap_size")) {
                            MaxHeapSize = nwInfo.get("max_heap_size").toString();
                            if (MaxHeapSize != null) {
                                setCurrentValue(String.valueOf(currStartTime + "#" + MaxHeapSize));
                            }
                        }
                    } else if (lastStartTime == currStartTime) {
                        //	checking previous value's start time
                        MaxHeapSize = tempMaxHeapSize;
                    }
                                       
                    Object JVMObj      = nwInfo.get("jvm");
                    Object versionObj  = nwInfo.get("version");
                    Object vendorObj   = nwInfo.get("vendor");
                    Object JITObj      = nwInfo.get("JITCompiler");
                    Object classPathObj = nwInfo.get("classPath");
                    Object libPathObj   = nwInfo.get("libraryPath");
                    Object bootCPaObj   = nwInfo.get("bootClassPath");
                    Object javaVerObj  = nwInfo.get("javaVersion");
                    Object javaArchObj  = nwInfo.get("javaArch");

                    
                    // The list is joined with single spaces, so ["-Xmx1g","-server"] becomes
                    // "-Xmx1g -server"; a missing or empty list gives one space.
                    ArrayList<String> vmargList = (ArrayList<String>) nwInfo.get("vmArguments");
                    
                    
                    
                    JVM = (JVMObj!=null)?JVMObj.toString():"-";
                    version = (versionObj!=null)?versionObj.toString():"-";
                    vendor = (vendorObj!=null)?vendorObj.toString():"-";
                    JITCompiler = (JITObj!=null)?JITObj.toString():"-";
                    classpath = (classPathObj!=null)?classPathObj.toString():"-";
                    librarypath = (libPathObj!=null)?libPathObj.toString():"-";
                    bootClasspath = (bootCPaObj!=null)?bootCPaObj.toString():"-";
                    javaVersion = (javaVerObj!=null)?javaVerObj.toString():"-";
                    javaArch = (javaArchObj!=null)?javaArchObj.toString():"-";
                    
                   
                   StringBuffer arguments  = new StringBuffer();
                    if(vmargList != null && vmargList.size()>0){
                        int counter = vmargList.size()-1;
                        for (int v=0;v<vmargList.size();v++) {
                           arguments.append(vmargList.get(v));
                        if(v!=counter)
                            arguments.append(" ");
                         }            
                    }
                    else{
                        arguments.append(" ");
                    }
                  vmArguments  = arguments.toString(); 
                    
                    isJarSuccess = true;
                }
            } catch (Exception e) {
                isJarSuccess = false;
                System.out.println(e.toString() + " in " + entity + " JAR mode...");
            }
        } else if (mode_type.equalsIgnoreCase("Snmp")) { //Snmp

            try {
                ArrayList vmargList = new ArrayList();
                ArrayList classpathList = new ArrayList();
                ArrayList librarypathList = new ArrayList();
                ArrayList bootClasspathList = new ArrayList();

                if (runSnmpCmdForOid(jvmRuntimeOID)) {
                     // Success is set after the first walk. A failed compiler or heap walk below
                     // clears it, and then nothing is reported and configError is set, though
                     // other values were read.
                     isSnmpSuccess = true;
                    // Exact suffixes give the scalar values, while the prefixes "20.1" to "23.1"
                    // collect one entry per row, in walk order, for arguments, boot class path,
                    // class path and library path.
                    for (index = 0; index < lhs.length; index++) {
                       if (lhs[index].equals("2.0")) {
                            JVM = getRHS(index);

                        } else if (lhs[index].equals("3.0")) {
                            vendor = getRHS(index);

                        } else if (lhs[index].equals("4.0")) {
                            version = getRHS(index);

                        } else if (lhs[index].startsWith("20.1")) {
                            vmargList.add(getRHS(index));

                        } else if (lhs[index].startsWith("21.1")) {
                            bootClasspathList.add(getRHS(index));

                        } else if (lhs[index].startsWith("22.1")) {
                            classpathList.add(getRHS(index));

                        } else if (lhs[index].startsWith("23.1")) {
                            librarypathList.add(getRHS(index));
                        }
                    }

                    if (runSnmpCmdForOid(jvmCompilerOID)) {

                        for (index = 0; index < lhs.length; index++) {

                            if (lhs[index].equals("1.0")) {
                                JITCompiler = getRHS(index);
                            }
                        }
                    } else {
                        isSnmpSuccess = false;
                    }

                    if (runSnmpCmdForOid(jvmMaxHeapOID)) {

                        for (index = 0; index < lhs.length; index++) {

                            // The heap size is the row whose index is exactly "0".
                            if (lhs[index].equals("0")) {
                                MaxHeapSize = getRHS(index);
                            }
                        }

                    } else {
                        isSnmpSuccess = false;
                    }

                    //loop to fetch the various vm arguments, as one(1) argument is present per oid.
                    for (int arg = 0; vmargList != null && vmargList.size() > 0 && arg < vmargList.size(); arg++) {
                        String argument = (String) vmargList.get(arg);
                        if (arg == 0) {
                            vmArguments = argument;
                        } else {
                            vmArguments = vmArguments + " " + argument;
                        }
                    }                              
                    
                    classpath = formatString(classpathList).toString();
                    librarypath = formatString(librarypathList).toString();

                    // An empty boot class path list becomes the literal "Unavailable", which the
                    // reporting step passes on without pathString.
                    if (bootClasspathList != null && bootClasspathList.size() != 0) {
                        bootClasspath = formatString(bootClasspathList).toString();
                    } else {
                        bootClasspath = "Unavailable";
                    }
                    
                    // SNMP reads no Java version or architecture, so both report "-".
                    javaVersion = "-";
                    javaArch = "-";
                }

            } catch (Exception e) {
                System.out.println(e.toString() + " in " + entity + " SNMP mode...");
            }
        }
        // An unrecognised mode_type leaves every flag false and ends in configError.
        if (isSnmpSuccess || isJmxSuccess || isJarSuccess) {

        	String maxHeapInMB="-";
        	// Heap text from every mode goes to convertMemoryValues with the units "B" and "MB"
        	// only when non-blank; null or blank heap text is reported as "-".
        	if(MaxHeapSize != null && MaxHeapSize.trim().length()>0)
        	{
        		maxHeapInMB = EgUtils.convertMemoryValues(MaxHeapSize,"B","MB");
        	}
        	
            measureList.add(JVM);
            measureList.add(version);
            measureList.add(vendor);
            measureList.add(JITCompiler);
            measureList.add(vmArguments);
            measureList.add(pathString(classpath));
            measureList.add(pathString(librarypath));
            // Only the exact text "Unavailable" skips pathString; every other boot class path,
            // including an empty one, goes through it.
            if (bootClasspath != null && bootClasspath.equals("Unavailable")) {
                measureList.add(bootClasspath);
            } else {
                measureList.add(pathString(bootClasspath));
            }
            measureList.add(maxHeapInMB);
            measureList.add(javaVersion);
            measureList.add(javaArch);

            addNewMeasure(measureList);

        } else {
            configError = true;
        }
    }
}
