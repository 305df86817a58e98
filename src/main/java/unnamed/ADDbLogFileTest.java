/*
 * Reports six sizes for the directory database on the local host or, when agentless, on targetHost
 * through remote cscript runs. getData runs a helper script and parses "key: value" lines to learn
 * the database file, SYSVOL and log folder paths plus two free-space figures. computeMeasures then
 * sizes those paths, either by walking the local file system through getSize or by parsing the
 * output of a second remote script. sysAvail checks the share listing for SYSVOL, and
 * getDoubleValue turns byte counts into megabytes, with -5 marking a value that could not be
 * obtained.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ADDbLogFileTest extends GenericTest {
    private String dbFile 			= null;
    private String logFile 			= null;
    private String sysVol 			= null;
    private long   filesize 		= 0;
    private Double rootPathSize_dbsize   = null;
    private Double rootPathSize_logsize   = null;
    /**
     * Log file sized inside the log folder; it is appended to logFile with a backslash both
     * locally and in the remote script's argument.
     */
    private String logFileName 		= "edb.log";
    private String delimiter		= "\\";
    private String strLibDirectory  = EgInstallInfo.getInstallDir() + delimiter + "lib";
    /**
     * Once true, getData stops overwriting the three learned paths and only refreshes the two
     * free-space values.
     */
    private boolean isFirstTime 	= false;
    private boolean isDebug 		= false;

    /**
     * Counts remote runs of ADDbLogFile.vbs so the presence check and copy happen only when it is
     * 0: on the first run, every 24th run after it, and after any failed execution resets it.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 24;
	
    public ADDbLogFileTest(String aArgs[] ) {
    	super( aArgs );
        setMeasureCount( 6 );
        // Only the exact strings "true" and "false" change isDebug; a missing, empty or other
        // value leaves it false.
        String strDebugFlag = getValueForParam("Debug");
        if (strDebugFlag == null || strDebugFlag.length() == 0) {
        } else if (strDebugFlag.equals("false")) {
            isDebug = false;
        } else if (strDebugFlag.equals("true")) {
            isDebug = true;
        }
    }
	
    /**
     * Fills sysVol, dbFile, logFile, rootPathSize_dbsize and rootPathSize_logsize from the script
     * output; on failure it only logs, leaving earlier values in place.
     */
    private void getData() {
        ArrayList lResult = null;
        if(!meAgentless) {
            lResult = executeCommand("cscript.exe " + strLibDirectory + delimiter + "ADDbLogFile.vbs");
        } else {
	    XCmdGeneric xcr = null;
            xcr = new XCmdGeneric(targetHost);
            String szExePath = strLibDirectory + "\\ADDbLogFile.vbs";
            try {
                if(checkCt == 0) {
                    if(!(xcr.checkForExeOnRemote("ADDbLogFile.vbs"))){
                         xcr.copyExeToRemote(szExePath, true);
                    }
                }
                checkCt++;
                if(checkCt >= maxCheckCt) {
                    checkCt =0;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
          
            lResult = xcr.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "+ EgInstallInfo.getXCmdRemoteDirectory() + "ADDbLogFile.vbs //Nologo");

            // A result that is not two parts is treated as failed, and the reset counter forces
            // the next run to check and copy the script again; otherwise part 0 holds the output
            // lines.
            if (lResult == null || lResult.size() != 2) {
                checkCt = 0;
            } else {
		lResult = (ArrayList) lResult.get(0);
	    }

        }
        
        if(lResult == null) {
            logToErrorFile("ERROR", entity, "Failed to execute cscript " + strLibDirectory + delimiter + "ADDbLogFile.vbs" );
            System.err.println("Failed to execute cscript " + strLibDirectory + delimiter + "ADDbLogFile.vbs");
            return ;
        }

        int size = lResult.size();
        for( int i=0; i < size; i++ ) {
            String pStr = lResult.get(i).toString().trim();
            System.out.println("ADDbLogFileTest "+pStr);
            // Script host banner lines carry no data and are dropped before the colon split.
            if( pStr.startsWith("Microsoft (R)" ) || pStr.startsWith("Copyright (C)" ) ) continue;
            int index = pStr.indexOf(":");
            // Splits at the first colon only, so a value such as a drive path keeps its own
            // colons.
            if( index > 0 ) {
                String key = pStr.substring(0,index).trim();
                String value = pStr.substring(index+1).trim();
	            
            	if (!isFirstTime) {
	                if( key.startsWith("SYSVOL") ) {
                            sysVol = value;
    	                } else if( key.startsWith("DSA Database file") ) {
                            dbFile = value;
                        } else if( key.startsWith("Database log files path") ) {
    	                    logFile = value;
    	                }
    			}
    			if( key.startsWith("DSA Database free size") ) {
                    double dbsize = EgLangInfo.getDoubleValue(value);
                    // Non-negative free sizes are divided by 1024, e.g. 2048 becomes 2.0; a
                    // negative figure is stored unchanged.
                    if (dbsize >= 0) {
                        dbsize = dbsize / 1024;
                    }
                    rootPathSize_dbsize = new Double(dbsize);
                } else if( key.startsWith("Database log free size") ) {
                    double logsize = EgLangInfo.getDoubleValue(value);
                    if (logsize >= 0) {
                        logsize = logsize / 1024;
                    }
                    rootPathSize_logsize  = new Double(logsize);
                }
            }
        }
    }

    /**
     * Runs cmd locally and returns only the first part of the output wrapper; a wrapper with fewer
     * than two parts yields null, which callers treat as failure.
     */
    private ArrayList executeCommand(String cmd) {
        EgUtilities aEgutil = EgUtilities.createInstance();
        ArrayList aOutputWrapper = aEgutil.getExecOutputLines(cmd);
        if (aOutputWrapper == null) return null;
        if ((aOutputWrapper != null) && (aOutputWrapper.size() < 2)) {
            if (isDebug == true) {
                System.out.println("[ADDbLogFileTest] Cannot run the executable : " + cmd);
            }
            return null;
        }
        return (ArrayList) aOutputWrapper.get(0);
    }

    /**
     * Accumulates into the filesize field rather than a local, so nested calls on subfolders add
     * to one running total; callers must zero the field first, as getSize does. A plain file
     * replaces the total with its length, and a path that is neither a file nor a listable folder
     * returns 0.
     */
    public long getFileSize(File f) {
        if (f.isFile()) {
            filesize =  f.length ();
        } else {
            File[] files = f.listFiles();
            if (files == null) {
                return 0;
            }
            for (int i = 0 ; i < files.length;i++) {
                if(files[i].isDirectory()) getFileSize(files[i]);
                else {
                    if(files[i].isFile()) {
                        if(filesize == 0) {
                            filesize = (new Long(files[i].length())).longValue();
                        } else {
                            filesize = filesize + (new Long(files[i].length())).longValue();
                        }
                    }
                }
            }
        }
        return filesize;
    }
    /**
     * For example, a folder holding 100 and 200 byte files plus a subfolder with a 50 byte file
     * gives 350; a null name gives 0.
     */
    public long getSize(String fname) {
        filesize = 0;
        if (fname == null) return filesize;
        File file =new File(fname);
        filesize = getFileSize(file);
        return filesize;
    }
    /**
     * Returns 100 when the share listing contains a SYSVOL share whose path equals sysVol, else 0;
     * a null sysVol or a failed command also gives 0.
     */
    private double sysAvail() {
        double sysVolAvail = 0;
        ArrayList lResult = null;
        if (!meAgentless) {
            lResult = executeCommand("net share");
        } else {
            XCmdGeneric xcr = new XCmdGeneric(targetHost);
            lResult = xcr.executeRemoteCommand("net share");
            if (lResult == null || lResult.size() != 2) {
                lResult = null;
            } else {
                lResult = (ArrayList) lResult.get(0);
	    }
        }
        if (lResult == null) {
            return sysVolAvail;
        }
        int size = lResult.size();
        for (int i = 0 ; i < size;i++) {
            String pStr = (String) lResult.get(i);
            pStr = pStr.toUpperCase();
            pStr = pStr.trim();
            if( pStr.startsWith("SYSVOL") ) {
                // The path is compared as the second whitespace-delimited token, so only a path
                // without spaces can match.
                StringTokenizer st = new StringTokenizer(pStr);
                int appNos = st.countTokens ();
                if (appNos >= 2) {
                    String Tokens = st.nextToken ().trim();
                    String PathTokens = st.nextToken ().trim();
                    if ((Tokens.equalsIgnoreCase ("SYSVOL"))
                                                   && (PathTokens.equalsIgnoreCase (sysVol))) {
                        sysVolAvail = 100;
                   
                        return sysVolAvail;
                    }
                }
            }
        }
        return sysVolAvail;
    }
    /**
     * Same 24-run cadence as checkCt, but for FileSize.vbs used by computeMeasures.
     */
    private int checkCt1 = 0;
	
    public void computeMeasures( Hashtable pQueryResult) {

        // On the first call getData runs twice: once to learn the paths and, after isFirstTime is
        // set from dbFile, again for fresh free sizes; later calls run it once if dbFile was
        // found.
        if(isFirstTime == false) {
            getData();
        }
        isFirstTime = (dbFile != null);
        getData();
        // -5 marks a size that could not be read; getDoubleValue passes it through as -5.
        long dbsize = -5;

        long sysVolume = -5;
        long logsize = -5;
        if (!meAgentless) {
            if (dbFile != null) {
                System.out.println("dbFile "+ dbFile+" sysVol "+sysVol+" logFile "+logFile+" logFileName "+logFileName);
                dbsize = getSize(dbFile);
                // The SYSVOL folder is sized only when its path contains a backslash; otherwise
                // sysVolume stays -5.
                if (sysVol != null && sysVol.lastIndexOf(delimiter) > -1) {
                    sysVolume = getSize(sysVol);
                }
                if (logFile != null) {
                    logsize = getSize(logFile + delimiter + logFileName);
                }
                System.out.println("dbFileSize "+dbsize);
                System.out.println("sysVolume "+ sysVolume);
                System.out.println("logFileSize "+logsize);
            } else {
		logToErrorFile("ERROR" ,entity, "DB File is NULL");
		return;
            }	   
        } else {
            ArrayList lResult = null;
            XCmdGeneric xcr = new XCmdGeneric(targetHost);
            // The remote size script runs only when all three paths are known; otherwise lResult
            // stays null and all three sizes stay -5.
            if(dbFile != null && dbFile.length() > 0 && sysVol != null && sysVol.length() > 0 && logFile != null && logFile.length() > 0)
            {   
                String szExePath = strLibDirectory + "\\FileSize.vbs";
                try {
                    if(checkCt1 == 0) {
                        if(!(xcr.checkForExeOnRemote("FileSize.vbs"))) {
                            xcr.copyExeToRemote(szExePath, true);
                        }
                    }
                    checkCt1++;
                    if(checkCt1 >= maxCheckCt) {
                        checkCt1 =0;
                    }
                
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                lResult = xcr.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " +EgInstallInfo.getXCmdRemoteDirectory() + "FileSize.vbs //Nologo " + dbFile + " "+ sysVol + " "+ logFile+ delimiter + logFileName);
                if (lResult == null || lResult.size() != 2) {
                    checkCt1 = 0;
                } else {
		    lResult = (ArrayList) lResult.get(0);
		}

            }
               
            if (lResult != null && lResult.size() > 0) {

                for (int j = 0; j < lResult.size(); j++) {
                    String pStr = lResult.get(j).toString().trim();

                    // Besides the banner, the script's status lines are skipped; only "path =
                    // bytes" lines remain.
                    if( pStr.startsWith("Microsoft (R)" ) || pStr.startsWith("Copyright (C)" ) || pStr.startsWith("Ok") || pStr.startsWith("EgDone 0(0x0)") ) continue;
                    if (pStr == null || pStr.length() ==0) continue;
                    if(pStr.indexOf("=") == -1 ) continue;
                    
                    // Lines are matched by path prefix in the order database, SYSVOL, log; a value
                    // after "=" that is not a whole number makes Long.parseLong throw out of this
                    // method.
                    if (pStr.startsWith(dbFile)) {
                        pStr = lResult.get(j).toString().trim();
                        if (pStr != null && pStr.indexOf("=") != -1) {
                            dbsize = Long.parseLong(pStr.substring(pStr.indexOf("=") + 1).trim());
                        }
                    } else if (pStr.startsWith(sysVol)) {
                        pStr = lResult.get(j).toString().trim();
                        if (pStr != null && pStr.indexOf("=") != -1) {
                            sysVolume = Long.parseLong(pStr.substring(pStr.indexOf("=") + 1).trim());
                        }
                    } else if (pStr.startsWith(logFile)) {
                        pStr = lResult.get(j).toString().trim();
                        if (pStr != null && pStr.indexOf("=") != -1) {
                            logsize = Long.parseLong(pStr.substring(pStr.indexOf("=") + 1).trim());
                        }
                    }

                }
            }

        }
        // Order must match the six declared measures: database, SYSVOL and log sizes in MB, the
        // two free-space figures (null if never parsed), then SYSVOL share availability.
        ArrayList measureList = new ArrayList();
        measureList.add(getDoubleValue(dbsize));
        measureList.add(getDoubleValue(sysVolume));
        measureList.add(getDoubleValue(logsize));
        measureList.add(rootPathSize_dbsize);
        measureList.add(rootPathSize_logsize);

        measureList.add(new Double(sysAvail()));


        System.out.println(entity + " " + measureList);
        if (isDebug == true) {
            System.out.println("[ADDbLogFileTest] ==> "+dbFile+" ======== "+logFile+" ====== "+sysVol);
            System.out.println("[ADDbLogFileTest] MeasureList   ==>" + measureList);
        } 
        addNewMeasure(measureList);
	   
    }
    /**
     * Converts bytes to MB, e.g. 52428800 becomes 50.0; zero and the -5 marker are reported as -5.
     */
    public Double getDoubleValue(long n) {
        // A size of 0, such as a missing file, is reported as -5 like an unread value.
        if (n == 0 || n == -5) {
            return new Double(-5);
        } else {
            double tmp = -5;
            try {
                tmp = (new Long(n).doubleValue()) / 1048576.0;
            } catch (Exception e) {
            }
            return new Double(tmp);
        }
    }
    /**
     * Runs one collection cycle with the command-line arguments as test parameters and an empty
     * query table.
     */
    public static void main(String[] args) {
    	ADDbLogFileTest dbLogFileTest = new ADDbLogFileTest(args);
        dbLogFileTest.computeMeasures(new Hashtable());
    }
}
