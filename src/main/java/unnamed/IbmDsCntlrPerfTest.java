/*
 * Collects controller performance rows from an SMcli statistics export and reports six values per
 * row. The constructor reads the target parameters, builds an SMcli command that saves performance
 * statistics to a text file under the install's lib folder, and writes that command into a shell
 * script or batch file. Each computeMeasures call runs that script, aborts on any error output,
 * then parses the saved file line by line. prevIOHsh carries each row's first numeric column from
 * one run to the next, so the first reported value is a per-run difference, and the constructor
 * must have set sys_OS and written the script before computeMeasures runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is used for collecting controller performance statistics
 * of an IBM Disk Storage subsystem through SMcli
 *
 */
public class IbmDsCntlrPerfTest extends GenericTest {

    EgUtilities egu;
    String smCLILoc="";
    String debugFlag="";
    String subSystemIP="";
    String rptName="";
    String processName="";
    String tmpCmd="";
    String sys_OS=null;
    String storageName="";


    boolean debug=false;
    /**
     * Maps row name to the first numeric column from the previous successful parse; it is replaced
     * wholesale after each run.
     */
    private Hashtable prevIOHsh=new Hashtable();
    long  timeout=15;

    public IbmDsCntlrPerfTest(String args[]) {
        super(args);
        // Six values per row: the first-column difference, the second column, 100 minus the second
        // column, the third and fourth columns, and the sixth column.
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
    	/* Get Application attributes */
    	try{
                smCLILoc  =getValueForParam("SMCliLocation");
                debugFlag =getValueForParam("debug");
                storageName=getValueForParam("Storage_Subsystem");
                subSystemIP = getValueForParam("AlternateControllerIP");

        //extract the subsytems ip to be fed into device
        if(subSystemIP==null || subSystemIP.trim().equalsIgnoreCase("none") || subSystemIP.length()==0){
            subSystemIP=targetHost;
        }else{
            // Example: target hostA with AlternateControllerIP "hostA,hostB" drops the duplicate
            // hostA and gives "hostA hostB"; with Storage_Subsystem DS1 the result is "hostA hostB
            // -n DS1".
            StringTokenizer st=new StringTokenizer(subSystemIP,",");
            String tmpIp="";
            String storageStr="";
            while(st.hasMoreTokens()){
                String ipTmp=st.nextToken();
                if(ipTmp==null || ipTmp.trim().equalsIgnoreCase(targetHost))
                    continue;
                tmpIp+=ipTmp+" ";
            }
            tmpIp=tmpIp.trim();
            if(storageName==null || storageName.trim().equalsIgnoreCase("none") || storageName.length()==0){
                subSystemIP=targetHost+" "+tmpIp;
            }else{
                storageStr=storageStr+"-n "+storageName;
                subSystemIP=targetHost+" "+tmpIp+" "+storageStr;
            }

        }
                // Timeout parameter
                String timeoutStr = getValueForParam("timeout");
                // A blank, missing or non-numeric timeout falls back to 15.
                if (timeoutStr != null && timeoutStr.trim().length() != 0) {
                      try {
                           timeout = Long.parseLong(timeoutStr);
                      }
                      catch (Exception e) {
                           timeout = 15;
                      }
                }
                else timeout = 15;

    	egu = EgUtilities.createInstance();
        rptName=reportingName;
        if(debugFlag==null)
            debug=false;
        // Debug output is enabled only by "true" or "yes", in any case.
        if(debugFlag!=null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
            debug=true;
        if(smCLILoc==null)
            smCLILoc="";
        else{
            // Each single backslash in the SMcli location is doubled, so "C:\SM" becomes "C:\\SM".
            smCLILoc=replace(smCLILoc,"\\","\\\\");
        }
        if(subSystemIP==null)
            subSystemIP="";
        // Any comma still present, such as one inside the storage name, becomes a space.
        if(subSystemIP.indexOf(",")>0){
            subSystemIP=replace(subSystemIP,",", " ");
        }

        /**Find out the OS for which the Monitor needs to run*/
               sys_OS = System.getProperty("os.name");
                                // Without an OS name the constructor stops here, so no command is
                                // built and no script is written.
                                if (sys_OS == null)
                                {
                                logToErrorFile("Error","IbmDsCntlrPerfTest.constructor","Operating System Name not Found");
                                return;
                                }
                                else
                                {
                                sys_OS = sys_OS.toUpperCase();
                                }


        StringBuffer sb=new StringBuffer();
        sb.append("SMcli ");
        // quoteArgs quotes each space-separated word on its own, so "-n" and the storage name
        // become separate arguments.
        sb.append(quoteArgs(subSystemIP)+" -c ");
        sb.append("\"set session performanceMonitorInterval=60 performanceMonitorIterations=1;");
        sb.append("save storageSubsystem performanceStats ");
        // The output file path is wrapped in escaped quotes inside the -c string; computeMeasures
        // later reads this same path.
        sb.append("file=\\\""+EgInstallInfo.getInstallDir()+"/lib/"+rptName+"_CntlPerf.txt\\\";\"");
        tmpCmd=sb.toString();

        // The script embeds tmpCmd, so it must be built after the command string above.
        if(createBatchFile(tmpCmd)){
            if(debug)
                System.out.println("[IbmDsCntlrPerfTest] Batch File created successfully");
        }else{
            //Failed to create the batch file update the error info
            logToErrorFile("Error","IbmDsCntlrPerfTest.execCommand","Batch File not created");
                return;
        }

        } catch (Exception e) {
            logToErrorFile("Exception in the IbmDsCntrlPerfTest class constructor for target ",rptName," Exception: "+e.toString());
    		e.printStackTrace();
            }

    }

    public void computeMeasures(Hashtable arghash){
        Hashtable cntlrHsh=new Hashtable();
        String line="";
        Object temp=null;

        String batchCmd = tmpCmd;
        String batchFileName="";
        // This OS test matches the one in createBatchFile, so the script name chosen here matches
        // the file written there.
        if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 ||
            sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
            {

            //Do for UNIX
            batchFileName = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "CntPerf" + ".sh";
            temp=egu.getCommandOutputLines(batchFileName,true,true);
            }
            else
            {
            //Do for Windows
            batchFileName = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "CntPerf" + ".bat";
            // On Windows the command text and timeout are passed along with the batch file name.
            if (debug) temp=egu.getExecOutputLines(batchFileName,timeout,batchCmd,debug);
            else temp=egu.getExecOutputLines(batchFileName,timeout,batchCmd);
            }
        if (debug) System.out.println("[IbmDsCntlrPerfTest]==> Executed getExecuteOutputLines() successfully"+new Date());

        if(temp==null){
                logToErrorFile("Error","IbmDsCntlrPerfTest.execCommand","Command Output is NULL");
                return;
        }

        ArrayList aryList=(ArrayList)temp;
        // The result is read as a list whose first element holds output lines and whose second
        // holds error lines.
        ArrayList oupList=(ArrayList)aryList.get(0);
        ArrayList errList=(ArrayList)aryList.get(1);
            // Any error line ends the run before the statistics file is read, leaving prevIOHsh
            // unchanged.
            if(errList!=null && errList.size()>0){
                    //Failed to execute the command
                    System.out.println("[IbmDsCntlrPerfTest] Command Execution Failed "+errList );
        logToErrorFile("Error","IbmDsCntlrPerfTest.execCommand","Command execution error "+errList);
        return;
    }
    BufferedReader br=null;
    try{
       Object valueObj=null;
       double rbyed=-5;
       double wbyed=-5;
       double cpu=-5;
       boolean ctrNameHsh=false;
       String controllerName="";
       // If SMcli did not produce the statistics file, nothing is reported and the previous values
       // are kept.
       if(!(new File(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"_CntlPerf.txt")).exists()){
           logToErrorFile("Error", "IbmDsCntlrPerfTest.computeMeasures", "Measures file not available");
           return;
       }
       br = new BufferedReader(new FileReader(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"_CntlPerf.txt"));
       while((line=br.readLine())!=null){
           line=line.toUpperCase().trim();
           if(debug)
               System.out.println("[IbmDsCntlrPerfTest].computeMeasures line is "+line);
           if(line.length()==0)
               continue;
           // Once the totals line is seen, every later non-blank line is parsed, whether or not it
           // mentions CONTROLLER.
           if(line.indexOf("STORAGE SUBSYSTEM TOTALS")>=0){
               ctrNameHsh=true;
           }
           if(line.indexOf("CONTROLLER")<0 && !ctrNameHsh)
               continue;
           // Quote characters become spaces, which the per-column trim then removes.
           if(line.indexOf("\"")>-1){
              line=replace(line,"\"", " ");
           }
           ArrayList perfArry=new ArrayList();
           StringTokenizer st=new StringTokenizer(line,",");
           // The first comma-separated column is the name under which the row is reported and
           // stored.
           controllerName=(st.nextToken()).trim();
           try{
               rbyed=Double.parseDouble((st.nextToken()).trim());
               cntlrHsh.put(controllerName, new Double(rbyed));
               // Example: a previous value of 1200 and a current value of 1500 report 300; with no
               // previous value, as on the first run, -5 is reported.
               temp=prevIOHsh.get(controllerName);
               if(temp==null){
                  perfArry.add(new Double(-5));
               }else{
                  double diff=rbyed-(((Double)temp).doubleValue());
                  perfArry.add(new Double(diff));
               }
           }catch(Exception ex){
               // A failed parse or missing column reports -5 in that slot, so every row still
               // yields six values.
               perfArry.add(new Double(-5));
               ex.printStackTrace();
           }
           try{
               cpu=Double.parseDouble((st.nextToken()).trim());
               perfArry.add(new Double(cpu));
           }catch(Exception ex){
               perfArry.add(new Double(-5));
               ex.printStackTrace();
           }
           try{
               // Derived from the second column; for example, 35 gives 65.
               perfArry.add(new Double(100-cpu));
           }catch(Exception ex){
               perfArry.add(new Double(-5));
               ex.printStackTrace();
           }
           try{
               wbyed=Double.parseDouble((st.nextToken()).trim());
               perfArry.add(new Double(wbyed));
           }catch(Exception ex){
               perfArry.add(new Double(-5));
               ex.printStackTrace();
           }
           try{
               double wbysc=Double.parseDouble((st.nextToken()).trim());
               perfArry.add(new Double(wbysc));
           }catch(Exception ex){
               perfArry.add(new Double(-5));
               ex.printStackTrace();
           }
           // skip the next column
           if(st.hasMoreTokens())
               st.nextToken();
           // This reads the sixth column, since the fifth was skipped just above.
           try{
               perfArry.add(new Double(Double.parseDouble((st.nextToken()).trim())));
           }catch(Exception ex){
               perfArry.add(new Double(-5));
               ex.printStackTrace();
           }
    	   if (debug)
        	{
        	    System.out.println("[IbmDsCntlrPerfTest].computeMeasures "+controllerName+" ==> "+perfArry);
        	}
           addNewMeasure(controllerName,perfArry);

       }
    }catch(Exception ex){
           ex.printStackTrace();
        logToErrorFile("Error", "[IbmDsCntlrPerfTest].computeMeasures", ex.toString());
    }finally{
        try{
            if(br!=null)
                br.close();
        }catch(IOException ex){
            ex.printStackTrace();
        }
    }
    // A copy of this run's first-column values becomes the baseline for the next run; rows missing
    // from this run lose their baseline.
    prevIOHsh=(Hashtable)cntlrHsh.clone();
    }

    /**
    * API to create a batch file for either BAT format or shell script format
    * @param batchCmd, String
    * @return boolean,true if created, false otherwise
    */
    private boolean createBatchFile(String batchCmd){
        // Returns true only if the script file exists after writing and, on Unix, chmod produced
        // no error output.
        if(batchCmd==null)
            return false;
        boolean crtBatFile=false;

        Object temp=null;
        PrintWriter pw=null;
        //First select the OS, currently allowed for WIN and UNIX
        String batchFileName="";

        try {
                if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 ||
                        sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
                {
                       //Do for UNIX
                pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"CntPerf"+".sh"));
                pw.println("\n#!/bin/sh");
                // The script changes into the SMcli folder before running the command.
                pw.println("cd "+quoteArg(smCLILoc));
                pw.println(batchCmd);
                String tmpCmd2=null;
                temp=null;
                // Restricts the script to owner read, write and execute; any error output from
                // chmod fails the creation.
                tmpCmd2="chmod 700 "+EgInstallInfo.getInstallDir()+"/lib/"+rptName+"CntPerf"+".sh";
                temp=egu.getExecOutputLines(tmpCmd2);
                if (temp!=null){
                ArrayList aryList=(ArrayList)temp;
                ArrayList errList=(ArrayList)aryList.get(1);
                if(errList!=null && errList.size()>0){
                    //Failed to execute the command
                    logToErrorFile("Error","IbmDsCntlrPerfTest.execCommand","Shell Script File permission error "+errList);
                    return false;
                    }
                }

                if((new File(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"CntPerf"+".sh")).exists()){
                    crtBatFile=true;
                }
            }
            else {
                //Do for Windows
                pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"CntPerf"+".bat"));
                // The /D switch lets cd also change the drive of the SMcli folder.
                pw.println("cd /D "+quoteArg(smCLILoc));
                pw.println(batchCmd);
                if((new File(EgInstallInfo.getInstallDir()+"/lib/"+rptName+"CntPerf"+".bat")).exists()){
                    crtBatFile=true;
                }
            }
            // The writer is closed here and again in finally so the file is closed on every path.
            pw.close();
        }catch (Exception ex) {
                logToErrorFile("Error", "IbmDsCntlrPerfTest.getMeasures", "Batch file creation problem "+ex.toString());
                return false;
        }finally{
            try{
                if(pw!=null)
                    pw.close();
            }catch(Exception ex){
                 return false;
            }
        }
        return crtBatFile;
    }

    /**
    * Quotes a single argument for the shell script or batch file
    * @param arg, String
    * @return the quoted argument
    */
    private String quoteArg(String arg) {
        // Null or empty input is returned unchanged.
        if (arg == null || arg.length() == 0)
            return arg;
        if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 ||
            sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
            return "'" + replace(arg, "'", "'\\''") + "'";
        // On Windows each cmd metacharacter gets a caret and each percent sign is doubled; for
        // example a&b% becomes a^&b%%.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.charAt(i);
            if ("&|<>^()\"".indexOf(c) >= 0)
                sb.append('^');
            else if (c == '%')
                sb.append('%');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
    * Quotes each whitespace separated argument for the shell script or batch file
    * @param args, String
    * @return the quoted arguments
    */
    private String quoteArgs(String args) {
        // Words are split on whitespace and rejoined with single spaces, so "hostA -n DS1" becomes
        // 'hostA' '-n' 'DS1' on Unix.
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(args);
        while (st.hasMoreTokens()) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(quoteArg(st.nextToken()));
        }
        return sb.toString();
    }

    /**
    * Replaces every occurrence of a given substring with the specified replacement
    * @param in, String
    * @param patt, String
    * @param rep, String
    * @return out, A String
    */
    public static final String replace(String in, String patt, String rep) {
	StringBuffer out = new StringBuffer(in);
	int patt_len = patt.length();
	int k = in.length();
	// Matches are found in the unchanged input from the end, so earlier match positions stay valid
	// as the copy is edited.
	while ((k = in.lastIndexOf(patt, --k)) > -1 )
	{
	    out.replace(k, k+patt_len, rep);
	}
	return out.toString();
    }

    public static void main(String args[]) {

        IbmDsCntlrPerfTest obj=new IbmDsCntlrPerfTest(args);
        obj.computeMeasures(new Hashtable());
        try{
            // Runs a second collection two seconds later so that the first-column difference has a
            // baseline and shows a real value.
            Thread.sleep(1000*2);
            obj.computeMeasures(new Hashtable());
        }catch(Exception ex){
            ex.printStackTrace();
        }


    }

}
