/*
 * Runs a PowerShell script that writes report files into a folder under the install directory,
 * then reads back every file in that folder and reports each file's full text as one measure named
 * after the file. The constructor builds the script command once and stores it in
 * pwrShlScrptCommand, so it must run before computeMeasures. computeMeasures runs the command and
 * stops if the script printed error lines. Otherwise it rewrites each file into a single line of
 * text before adding it. Read failures set the inherited configError flag and are logged, not
 * thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class GPOConfigTest_cf extends GenericTest {

    private StringBuffer pwrShlScrptCommand = null;

    /**
     * Both flags are static, so they apply to every instance; only main changes them.
     */
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit = false;
    static final String CONST_EXCEPTION = "EXCEPTION";
    static final String CONST_DEBUG = "DEBUG";
    static final String className = "GPOConfigTest_cf";
    static final String pwrShlScrptFileName = "gpoconfig.ps1";
    static final String egInstallDir = com.eg.EgInstallInfo.getInstallDir();
    static final String allGPOsPath = egInstallDir + "/agent/logs/AllGPOs/";

    public GPOConfigTest_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
        pwrShlScrptCommand = new StringBuffer();
        // The signed-script copy is chosen when the agent flag is set. The folder is the script's
        // only argument, for example X/lib/gpoconfig.ps1 X/agent/logs/AllGPOs/ for install
        // directory X, and computeMeasures reads that same folder back.
        if (EgMainAgent.isPSSignedScriptEnabled) {
            pwrShlScrptCommand.append(egInstallDir + "/bin/PSSignedScripts/lib/").append(pwrShlScrptFileName).append(" ").append(allGPOsPath);
        } else {
            pwrShlScrptCommand.append(egInstallDir + "/lib/").append(pwrShlScrptFileName).append(" ").append(allGPOsPath);
        }
        if (isDebug) {
            logToErrorFile(CONST_DEBUG, className, "pwrShlScrptCommand : " + pwrShlScrptCommand);
        }
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        if (isDebug_methodEntryExit) {
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Entered");
        }
        try {
            // The second entry of the returned list is treated as the script's error lines. If
            // there are any, the method returns before reading the folder, so that run adds no
            // measure, even for files still left from an earlier run.
            ArrayList alPWPrcs = EgUtilities.createInstance().getExecOutputLinesForPSCommand(pwrShlScrptCommand.toString());
            // A result with fewer than two entries skips this check, and the folder is read
            // anyway.
            if (alPWPrcs != null && alPWPrcs.size() > 1) {
                ArrayList alErrorResult = (ArrayList) alPWPrcs.get(1);
                if (alErrorResult != null && alErrorResult.size() > 0) {
                    String errorStr = alErrorResult.toString();
                    logToErrorFile("ERROR", className, "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
                    logToErrorFile("ERROR", className, errorStr);
                    return;
                }
            }

            FileInputStream openFile = null;
            BufferedReader bufReader = null;
            Object totalStr = null;
            File gpoConfigFileDirectory = new File(allGPOsPath);
            // listFiles returns null when the folder is missing or is not a directory; then no
            // measure is added and nothing is logged.
            File[] gpoFiles = gpoConfigFileDirectory.listFiles();

            if (gpoFiles != null) {
                for (int incr = 0; incr < gpoFiles.length; incr++) {
                    if (isDebug) {
                        logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "gpoFiles[incr].getName() : " + gpoFiles[incr].getName());
                    }
                    try {
                        openFile = new FileInputStream(gpoFiles[incr]);
                        // The Java "Unicode" charset decodes UTF-16 and picks the byte order from
                        // a byte-order mark.
                        bufReader = new BufferedReader(new InputStreamReader(openFile,"Unicode"));
                        StringBuffer buffer = new StringBuffer();
                        String Line;
                        // Each flag lets its replacement happen at most once per file; later
                        // matching lines are copied like any other.
                        boolean isHTMLTagFound = false;
                        boolean isDateRead = false;

                        while ((Line = bufReader.readLine()) != null) {
                            // Because of the space after html, only a tag with attributes matches:
                            // <HTML lang=en> becomes a bare <html>, while a plain <html> line is
                            // copied unchanged.
                            if (!isHTMLTagFound && Line.trim().toLowerCase().startsWith("<html ")) {
                                buffer.append("<html>" + "&#13;&#10;");
                                isHTMLTagFound = true;
                            } else if (!isDateRead && Line.indexOf("Data collected on:") > -1) {
                                buffer.append("<td></td>" + "&#13;&#10;");
                                isDateRead = true;
                            } else {
                                if (Line.indexOf("\t") > -1) {
                                    // Line breaks are stored as the entity &#13;&#10; (CR LF), not
                                    // real newlines, so each file becomes a single line of text.
                                    buffer.append(Line.replace("\t", "") + "&#13;&#10;");
                                } else {
                                    buffer.append(Line + "&#13;&#10;");
                                }
                            }
                        }
                        totalStr = buffer.toString();
                        // An empty file adds no measure, and the loop moves on to the files listed
                        // after it.
                        if (totalStr == null || totalStr.toString().length() == 0) {
                            if (isDebug) {
                                logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "totalStr is : " + totalStr);
                            }
                            continue;
                        }
                        ArrayList alListMeasure = new ArrayList();
                        alListMeasure.add(totalStr);
                        // The file name is the descriptor, so a file with the same name on the
                        // next run reports under the same descriptor.
                        addNewMeasure(gpoFiles[incr].getName(), alListMeasure);
                        if (isDebug) {
                            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "fileNameDescriptor : " + gpoFiles[incr].getName());
                            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "measureList : " + alListMeasure);
                        }
                    } catch (IOException e) {
                        // A failure here ends work on this file only; the loop goes on to the next
                        // one.
                        configError = true;
                        e.printStackTrace();
                        String stackTrace = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, "Exception occured while reading GPOConfig file : " + stackTrace);
                    } catch (Exception e) {
                        configError = true;
                        e.printStackTrace();
                        String stackTrace = EgInstallInfo.getStackTraceAsString(e);
                        logToErrorFile("Error", entity, stackTrace);
                    } finally {
                        // An IOException from close leaves the inner try and reaches the outer
                        // handler, which stops the loop over the remaining files.
                        if (bufReader != null) {
                            bufReader.close();
                        }
                        if (openFile != null) {
                            openFile.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            configError = true;
            e.printStackTrace();
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, stackTrace);
        }
        if (isDebug_methodEntryExit) {
            logToErrorFile(CONST_DEBUG, className + ".computeMeasures", "Exited");
        }
    }

    public static void main(String args[]) {
		
        // The instance is built before the flags are read, so the constructor's debug log uses
        // their initial values.
        GPOConfigTest_cf gpoInstance = new GPOConfigTest_cf(args);
        if(args!=null && args.length >=2){
        	// Boolean.valueOf gives true only for the text true in any case, so yes gives false;
        	// with fewer than two arguments the flags keep their values.
        	isDebug = Boolean.valueOf(args[0]);
        	isDebug_methodEntryExit = Boolean.valueOf(args[1]);
        }
		gpoInstance.computeMeasures(new Hashtable());
    }
}
