/*
 * Checks whether a connection can be made by running the visutl utility from the configured
 * install directory. It passes the configured user, password, data source, table owner and node,
 * plus the local host name. The constructor reads the parameters, decides from os.name whether the
 * host is Windows, and normalizes the install path. On Windows computeMeasures runs a cmd.exe
 * command line. Elsewhere it writes a shell script that sets the library path, sources the
 * environment file and runs visutl, then executes the script and deletes it. A "Connected." output
 * line yields availability 100 plus the elapsed seconds.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Hashtable;

public class SiebelNetTest extends GenericTest {
    private static final int i_measureCount = 2;  // # of measurements required per iteration
    private String path;
    private String datasource;
    private String table_Owner;
    private String user;
    private String pwd;
    private String node = "";
    /**
     * Set once in the constructor; it selects the command syntax and whether the temporary script
     * is written and deleted.
     */
    boolean isWin = false;
    private String cmd = "";
    /**
     * Same command as cmd but with the password masked as ***, so only this form is printed to the
     * console.
     */
    private String debug_cmd = "";
    private String hostname = "";
    EgUtilities egutil  = null;
    public SiebelNetTest(String[] args) {
	super(args); 
	egutil = EgUtilities.createInstance();
        path = getValueForParam("InstallDirectory");
        datasource = getValueForParam("SiebelDataSource");
        table_Owner = getValueForParam("TableOwnerName");
        user = getValueForParam("UserName");
        pwd = getValueForParam("Password");
        node = getValueForParam("NODE");

        // A missing os.name becomes an empty string, so no marker matches and the non-Windows path
        // is taken.
        String temp = System.getProperty("os.name");
         String os = "";
         if (temp != null) {
             os = temp.trim().toLowerCase();
         } else {
             os = "";
         }

         // The name is lowercased first, so for example "windows server 2019" matches through
         // "win".
         if (os.indexOf("win")>= 0 || os.indexOf("VISTA")>=0|| os.indexOf("2008")>=0||os.indexOf("2012")>=0||os.indexOf(" 7")>=0||os.indexOf(" 8")>=0||os.indexOf(" 10")>=0||os.indexOf("2016")>=0||os.indexOf("2019")>=0) {
             isWin = true;
         }
        // Each measure carries two values: the availability value first, then the elapsed seconds.
        setMeasureCount(2);
        if (isWin) {
           // For example "C:/app" becomes "C:\app\", so appending "bin\\visutl.exe" gives
           // "C:\app\bin\visutl.exe"; on other systems "/opt/x" becomes "/opt/x/".
           path = path.replace('/','\\');
	    if (!path.endsWith("\\")){
                       path += "\\";
            }
        } else {
           path = path.replace('\\','/');
	   if (!path.endsWith("/")){
                       path += "/";
            }
        }
    }

    @Override
    public void computeMeasures(Hashtable hashValues) {
    	ArrayList al =null; 
    	double running=-5;
        // Looked up on every run and passed as the -A argument; it is empty if the lookup fails.
        hostname = getHostName();
        System.out.println("SiebelNetTest:hostname  is " +hostname);
    	int count = 0;
        if (isWin) {
            cmd = "cmd.exe /c " + path +"bin\\visutl.exe /u " +user+ " /p " + pwd + " /c " + datasource + " /D " + table_Owner +" /A " + hostname + " /N " + node;
          debug_cmd = "cmd.exe /c " + path +"bin\\visutl.exe /u " +user+ " /p " + "***" + " /c " + datasource + " /D " + table_Owner + " /A " + hostname + " /N " + node;
    	} else {
            // A true result means the script already existed or was just written; an existing
            // script is run as it stands, with the arguments written into it earlier.
            if (createStatsScript()){
                cmd = "/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh" ;
            }else{
                // Used when the script could not be written; the arguments go on the command line
                // without quoting.
                cmd = path +"bin/visutl -u " +user+ " -p " + pwd + " -c " + datasource + " -D " + table_Owner +" -A " + hostname + " -N " + node;
                debug_cmd = path +"bin/visutl -u " +user+ " -p " + "***" + " -c " + datasource + " -D " + table_Owner + " -A " + hostname + " -N " + node;
            }
    	} 
        double currValue = 0;
    	double deltavalue=-1;
    	ArrayList results = new ArrayList();
    	try {
            // Taken before the process starts, so the elapsed time includes process startup as
            // well as the connect.
            long st = System.currentTimeMillis();
    	    // The second element of the returned list is read below as a list of output lines.
    	    al = egutil.getExecOutputLines(cmd);
            if (!isWin) {
                // The script is removed right after it runs, so the next run writes it again with
                // current values.
                deleteScript();
            }
            System.out.println("SiebelNetTest cmd  is " +debug_cmd+  " output is "  +al);
                  if ((al != null) && (al.size()>= 2)) {
                      ArrayList tmpal = (ArrayList)al.get(1);
                      if(tmpal != null) {
                                for(int i=0; i<tmpal.size(); i++) {
                                    String data =  (String)tmpal.get(i);
                                    // The whole line must equal "Connected." ignoring case; if
                                    // several lines match, the last one sets the time. Example:
                                    // start 1000 ms, match at 3500 ms gives 2.5 seconds.
                                    if (data.equalsIgnoreCase("Connected.")) {
                                          long et = System.currentTimeMillis();
                                          currValue= 100;
                                          deltavalue = ((double)(et-st)/1000);
                                    }
                                }
                      }else {
                           // A null line list returns here without adding any measure for this
                           // run.
                           running = 0;
                           currValue =-5 ;
                           return;
                       }

		    // Without a matching line the measure is [0.0, -1.0]; with one, for example [100.0,
		    // 2.5].
		    ArrayList ar = new ArrayList();
		    ar.add(new Double(currValue));
		    ar.add(new Double(deltavalue));
            addNewMeasure( ar);
      }else {
        // Fewer than two elements in the output means no measure is added for this run.
        running = 0;
        currValue =-5 ;
      } 
      
           
    } catch(Exception e) {
           // An exception thrown before addNewMeasure leaves this run without a measure; it is
           // only printed.
           e.printStackTrace();
    }	
       
    return;
    }
    @Override
    public String getHostName(){
    	String hostname = "";
        try {
            // An unresolvable local host yields an empty string instead of an exception.
            hostname=InetAddress.getLocalHost().getHostName();
        }catch(Exception e){
            //Ignoring
        }
      return hostname;
    }

     /**
      * Uses the same reportingName and portNo path as createStatsScript, so each test instance
      * works on its own script file.
      */
     private void deleteScript(){
        File f = null;
        try {
            f = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh");
            if (f.exists()) {
                f.delete();
            }
            f = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            f = null;
        }
    }
     
    /**
     * Returns false only when the inner create-and-write step throws; the caller then falls back
     * to the direct command.
     */
    private boolean createStatsScript() {
        try {
        File f = new File("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh");
        PrintWriter pFileWriter = null;
        if (f.exists()) {
            //If present just go ahead and use it.
            return true;
        } else {
            try {
                // The file is created with owner-only permissions before anything is written. On a
                // file system without POSIX attributes this throws, which leads to the false
                // result.
                Files.createFile(f.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
                pFileWriter = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh"));
                pFileWriter.println("#!/bin/sh");
                // AIX takes its library path from LIBPATH and other systems from LD_LIBRARY_PATH.
                // Both prepend the current directory, the install lib directory and the agent lib
                // directory before sourcing siebenv.sh.
                if (EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
                    pFileWriter.println("LIBPATH=.:"+path+"lib:/opt/egurkha/lib:$LIBPATH");
                    pFileWriter.println("export LIBPATH");
                    pFileWriter.println(". "+path+"siebenv.sh");
                } else {
                    pFileWriter.println("LD_LIBRARY_PATH=.:"+path+"lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
                    pFileWriter.println("export LD_LIBRARY_PATH");  
                     pFileWriter.println(". "+path+"siebenv.sh");
                }
                // Each value is quoted so that spaces or shell characters reach visutl as a single
                // argument.
                pFileWriter.println(path +"bin/visutl -u " +shellQuote(user)+ " -p " + shellQuote(pwd) + " -c " + shellQuote(datasource) + " -D " + shellQuote(table_Owner) +" -A " + shellQuote(hostname) + " -N " + shellQuote(node));
                pFileWriter.println("");
                pFileWriter.close();
                // Any lines in the second output list of chmod are logged as a permission error;
                // the script is still used.
                String clientCmd = "chmod 700 /opt/egurkha/tmp/"+reportingName+"_"+portNo+"_net.sh";
                ArrayList alst = egutil.getExecOutputLines(clientCmd);  
                if (alst != null) {
                    ArrayList tmpal = (ArrayList)alst.get(1);
                    if(tmpal != null) {
                        if (tmpal.size()>0) {
                            logToErrorFile("Error","Siebel  NetTest .temp File permission " , "Temp script File permission error "+tmpal);
                        }
                    }
                }
            } catch(Exception e) {
                logToErrorFile("Error","Siebel  NetTest.temp File permission " , "Temp script File permission error "+e.toString());
                e.printStackTrace();                
                return false;                
            } finally {
                try {
                    // Closing a PrintWriter that is already closed has no effect, so this repeat
                    // close is harmless on the normal path.
                    if (pFileWriter != null) {
                        pFileWriter.close();
                    }
                } catch(Exception e1) {
                    //Dummy block do nothing
                } 
            }
        }
      } catch (Exception ex) {
          ex.printStackTrace();
      }
        return true;
    }
      
    /**
     * Wraps the value in single quotes and turns each embedded ' into '"'"'. For example ab'c
     * becomes 'ab'"'"'c', and null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }

    /**
     * Runs one measurement with the given arguments and an empty table.
     */
    public static void main(String args[]) {
        SiebelNetTest p = new SiebelNetTest(args);
        p.computeMeasures(new Hashtable());
    }
}
