/*
 * Collects directory-server monitoring figures by starting a separate Java process that runs
 * unnamed.EgLdap against the target host and port, reading only the base entry "cn=monitor". The
 * process prints "name:value" lines, which computeMeasures parses. computeMeasures gets the
 * command line from prepareCmd, which in turn uses prepareCmd1 for selected system properties and
 * winArg for Windows quoting. It runs the command through getExecOutputLines and reports eleven
 * values through addNewMeasure. The server counters are cumulative, so each successful run stores
 * its readings in the d_p* fields and the next run reports rates from the difference. b_firstTime
 * marks that no usable previous reading exists, and every failure path sets it back to true.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class NsDirTest extends GenericTest {

    /**
     * Search base passed to EgLdap as -b; it is read with scope "base", so only this one entry is
     * returned.
     */
    private String s_search = "cn=monitor";
    /**
     * The value "none" (any case) means the matching -D or -w option is left out of the command;
     * the constructor replaces both from the test parameters.
     */
    private String s_dn = "none";
    private String s_pwd = "none";
    private String errorMsg = " ";

    private EgUtilities egutil =
        EgUtilities.createInstance();

    /**
     * These three are the only fields reset at the start of every run, by initialize.
     */
    private double d_availability = 0.0;
    private double d_resptime = -1.0;
    private double d_tcpconnavailability = 0.0;

    /**
     * Latest raw readings parsed from the output, with -1 meaning never read. They are not reset
     * between runs, so an attribute missing from a later output keeps its previous value.
     */
    private double d_bytessent = -1.0;        // in bytes
    private double d_entriessent = -1.0;      // in no. of entries
    private double d_activethreads = -1.0;
    private double d_currentconns = -1.0;
    private double d_connshandled = -1.0;  // in no of connections
    private double d_opsinitiated = -1.0;
    private double d_opscompleted = -1.0; 
   
    /**
     * Opened-but-not-finished operations, derived as initiated minus completed from the current
     * cumulative counters.
     */
    private double d_outstandingops = -1.0;
    
    // not to be sent to the server
    private double d_pbytessent = -1.0;
    private double d_pentriessent = -1.0;
    private double d_pconnshandled = -1.0;
    private double d_popsinitiated = -1.0;
    private double d_popscompleted = -1.0;

    /**
     * True when the d_p* fields hold no reading from a previous successful run. The next
     * successful run then only stores a baseline and sends -1 for every rate.
     */
    private boolean b_firstTime = true;

    /**
     * The count of 11 matches every list passed to addNewMeasure below. In order these are:
     * availability, response time, TCP availability, KB sent rate, entries sent rate, threads,
     * current connections, connections rate, ops initiated rate, ops completed rate and
     * outstanding ops.
     */
    public NsDirTest(String[] params) {
        super(params);
        setMeasureCount(11);
        s_dn = getValueForParam("distinguishedname");
        s_pwd = getValueForParam("password");
    }

    @Override
    public void computeMeasures(Hashtable adminObjects) {

        try {
            // The catch block reports whatever these three fields hold when it fires. That is 0,
            // -1 and 0 if the failure came before the output was parsed, but 100, the elapsed time
            // and 100 if a later parseLong failed.
            initialize();

            ArrayList output = null;

            // prepare the arguments for exec'ing the test script
            String args = prepareCmd();

            // The timed span covers starting the child Java process as well as the LDAP query, so
            // the response time includes JVM start-up.
            long startTime = System.currentTimeMillis();

            // execute the test script
            output = egutil.getExecOutputLines(args);

            long endTime = System.currentTimeMillis();

            // size of output should be 2. i.e. 1. results of the exec 2. any errors occurred
            // if script does not get executed successfully 
            //      or if exception occurs while executing the script

            if(output.size() != 2) {
                // An unexpected output shape sends no measures at all, and only forces the next
                // successful run to start a new baseline.
                b_firstTime = true;
                return;
            }

            // The first list holds the child's output lines and the second its error lines.
            ArrayList resultConts = (ArrayList)output.get(0);              
            ArrayList errorConts = (ArrayList)output.get(1);              

            // if any of the objects is null
            if(resultConts == null || errorConts == null) {
                b_firstTime = true;
                return;
            }

            // all the containers will be of same size
            // so consider one of them
            // if the resultSize is 0 ie. errored 
            // get the error code from the errorResults

            int resultSize = resultConts.size();
            // Any output line counts as the server being up. Elapsed milliseconds over 1000 give
            // seconds, e.g. 1250 ms gives 1.25.
            if(resultSize != 0) {
                d_availability = 100.0;
                d_tcpconnavailability = 100.0;
                
                d_resptime = ((double)(endTime - startTime)) / 1000.0;

                for ( int ii = 0; ii < resultConts.size(); ii++ ) {

                    String result = (String)resultConts.get( ii );

                    // Only the first two ':'-separated tokens are used, and the name must match
                    // exactly. For example, "bytessent:52340" sets d_bytessent to 52340. A
                    // non-numeric value makes parseLong throw, which ends up in the catch block.
                    StringTokenizer st = new StringTokenizer(result,":");
                    int tokens = st.countTokens();
                    if( tokens > 1 ) {
                        String attr = st.nextToken();
                         
                        // *** todo later *** // check this op
                        attr.trim(); 

                        if(attr.equals("bytessent")) {
                            String value = st.nextToken();
                            d_bytessent = Long.parseLong(value.trim());
                            continue;
                        }

                        if(attr.equals("entriessent")) {
                            String value = st.nextToken();
                            d_entriessent = Long.parseLong(value.trim());
                            continue;
                        }

                        if(attr.equals("threads")) {
                            String value = st.nextToken();
                            d_activethreads = Long.parseLong(value.trim());
                            continue;
                        }

                        if(attr.equals("currentconnections")) {
                            String value = st.nextToken();
                            d_currentconns = Long.parseLong(value.trim());
                            continue;
                        }

                        if(attr.equals("totalconnections")) {
                            String value = st.nextToken();
                            d_connshandled = Long.parseLong(value.trim());
                            continue;
                        }

                        if(attr.equals("opsinitiated")) {
                            String value = st.nextToken();
                            d_opsinitiated = Long.parseLong(value.trim());
                            continue;
                        }

                        if(attr.equals("opscompleted")) {
                            String value = st.nextToken();
                            d_opscompleted = Long.parseLong(value.trim());
                            continue;
                        }
                    }
                }

                // On the first successful run, only the gauges (threads, current connections) can
                // be reported. The five rates and outstanding ops go out as -1 because there is
                // nothing to subtract from.
                if(b_firstTime) {
                    b_firstTime = false;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(d_availability));
                    measures.add(new Double(d_resptime));
                    measures.add(new Double(d_tcpconnavailability));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(d_activethreads));
                    measures.add(new Double(d_currentconns));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    // These readings become the baseline that the next run's differences are
                    // measured against.
                    d_pbytessent = d_bytessent;
                    d_pentriessent = d_entriessent;
                    d_pconnshandled = d_connshandled;
                    d_popsinitiated = d_opsinitiated;
                    d_popscompleted = d_opscompleted;
                    return;
                } else {
    
    
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(d_availability));
                    measures.add(new Double(d_resptime));
                    measures.add(new Double(d_tcpconnavailability));
        
                    // check for diff
                    double diffPbytessent = d_bytessent - d_pbytessent;
                    double diffPentriessent = d_entriessent - d_pentriessent;
                    double diffPconnshandled = d_connshandled - d_pconnshandled;
                    double diffPopsinitiated = d_opsinitiated - d_popsinitiated;
                    double diffPopscompleted = d_opscompleted - d_popscompleted;
    
                    System.out.println("NsDirTest");
                    System.out.println("---------");
                    System.out.println("bytes sent : cur:  "+d_bytessent+"  prev:  "+ d_pbytessent+"  diff: "+diffPbytessent);
                    System.out.println("entries sent: cur:  "+d_entriessent+" prev:  "+ d_pentriessent+"  diff: "+diffPentriessent);
                    System.out.println("ConnsHandled: cur: "+d_connshandled+" prev:  "+ d_pconnshandled+"  diff: "+diffPconnshandled);
                    System.out.println("Operns Inited cur: "+d_opsinitiated+" prev:  "+ d_popsinitiated+"  diff: "+diffPopsinitiated);
                    System.out.println("Operns Completed cur: "+d_opscompleted+"prev:  "+ d_popscompleted+"  diff: "+diffPopscompleted);

                    // If any counter is below its stored reading, all five rates and outstanding
                    // ops are sent as -1 instead of a negative rate. The gauges are still sent,
                    // and the current readings still become the new baseline below.
                    if(diffPbytessent < 0.0 || diffPentriessent < 0.0 || diffPconnshandled < 0.0 ||
                            diffPopsinitiated < 0.0 || diffPopscompleted < 0.0) {
                         
                         measures.add(new Double(-1.0));
                         measures.add(new Double(-1.0));
                         measures.add(new Double(d_activethreads));
                         measures.add(new Double(d_currentconns));
                         measures.add(new Double(-1.0));
                         measures.add(new Double(-1.0));
                         measures.add(new Double(-1.0));
                         measures.add(new Double(-1.0));

                    } else {
                        // now arrive at the values by dividing by the delta time 
        
                        double d_actkbytessent = -1;
                        double d_actentriessent = -1;
                        double d_actconnshandled = -1;
                        double d_actopsinitiated = -1;
                        double d_actopscompleted = -1;

                        // The rates are per unit of the inherited timeSinceLastTest, and they stay
                        // -1 if it is zero or less. For example, 2,048,000 more bytes over 60
                        // gives 2048000/1024/60 = 33.33 KB.
                        if(timeSinceLastTest > 0) {
        
                            d_actkbytessent = diffPbytessent / (double)1024 / timeSinceLastTest;
                            d_actentriessent = diffPentriessent / timeSinceLastTest;
                            d_actconnshandled = diffPconnshandled / timeSinceLastTest;
                            d_actopsinitiated = diffPopsinitiated / timeSinceLastTest;
                            d_actopscompleted = diffPopscompleted / timeSinceLastTest;
                        } 
        
                        // For example, 1500 initiated and 1497 completed gives 3. A result of zero
                        // or less is sent as -1, not 0.
                        d_outstandingops = d_opsinitiated - d_opscompleted;
                        if(d_outstandingops <= 0.0) 
                            d_outstandingops = -1.0;
                        
    
                        measures.add(new Double(d_actkbytessent));
                        measures.add(new Double(d_actentriessent));
                        measures.add(new Double(d_activethreads));
                        measures.add(new Double(d_currentconns));
                        measures.add(new Double(d_actconnshandled));
                        measures.add(new Double(d_actopsinitiated));
                        measures.add(new Double(d_actopscompleted));
                        measures.add(new Double(d_outstandingops));
                    }
    
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    // reset the diff objects
                    d_pbytessent = d_bytessent;
                    d_pentriessent = d_entriessent;
                    d_pconnshandled = d_connshandled;
                    d_popsinitiated = d_opsinitiated;
                    d_popscompleted = d_opscompleted;
                    return;
                }

            } else {

                // The output was empty, so the first error line decides which failure to report.
                // If the error list is also empty, get(0) throws IndexOutOfBoundsException, which
                // the catch block handles.
                String error = (String)errorConts.get(0);              
                if(error == null) {
                    return;
                }
    
                // The server could not be reached: availability and TCP availability are both 0
                // and every other value is -1. Clearing the baseline together with b_firstTime
                // makes the next success store a new one.
                if(error.indexOf("client connection failed!") >= 0) {
                    errorMsg = new String("Connection to the server failed");
                    System.out.println(errorMsg);
                    b_firstTime = true;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(0.0));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(0.0));

                    for(int jj = 0; jj < 8; jj++) {
                        measures.add(new Double(-1.0));
                    }
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    d_pbytessent = -1.0;
                    d_pentriessent = -1.0;
                    d_pconnshandled = -1.0;
                    d_popsinitiated = -1.0;
                    d_popscompleted = -1.0;
                    return;
                } else {
                    // Any other error text is taken as the server being reachable but the entry
                    // not being readable. TCP availability is 100 while availability stays 0.
                    System.out.println(" in else line ="+error);

                    errorMsg = new String(targetHost+":"+portNo+": Object specified may be not existing in the directory");
                    System.out.println(errorMsg);
                    b_firstTime = true;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(0.0));
                    measures.add(new Double(-1.0));
                    measures.add(new Double(100.0));

                    for(int jj = 0; jj < 8; jj++) {
                        measures.add(new Double(-1.0));
                    }
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    d_pbytessent = -1.0;
                    d_pentriessent = -1.0;
                    d_pconnshandled = -1.0;
                    d_popsinitiated = -1.0;
                    d_popscompleted = -1.0;
                    return;
                }

             }  

        } catch(Exception e) {
            // The baseline is cleared here too, so the next successful run only stores readings.
            errorMsg = new String("Exception while executing NsDirTest for target: "+targetHost); 
            System.out.println(errorMsg);
            b_firstTime = true;
            d_pbytessent = -1.0;
            d_pentriessent = -1.0;
            d_pconnshandled = -1.0;
            d_popsinitiated = -1.0;
            d_popscompleted = -1.0;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(d_availability));
                    measures.add(new Double(d_resptime));
                    measures.add(new Double(d_tcpconnavailability));
                    for(int jj = 0; jj < 8; jj++) {
                        measures.add(new Double(-1.0));
                    }
                    addNewMeasure(measures);
                    return;
        }
    }

    /**
     * Sets the down-state defaults that a failed run reports unless the exec succeeds.
     */
    private void initialize() {
        d_availability = 0.0;
        d_resptime = -1.0;
        d_tcpconnavailability = 0.0;
    }
    
    /**
     * Assembles, in order: the JVM path and options, this process's class path, the selected -D
     * properties, the EgLdap class, and then its host, port, base, scope, filter, bind DN and
     * password arguments.
     */
    private String prepareCmd() {

          String sysProps = prepareCmd1();

          String cp = System.getProperty("java.class.path");
   
          String cpH = " -cp \""+cp+"\"";

          String jreH = System.getProperty("java.home");
          
          String version = System.getProperty("java.version");
          String additionalVMOps = null;    

          // Versions are compared as strings, character by character. For example, "1.8.0_292" is
          // greater than "1.5", and "11.0.2" is greater than "10.0" because '1' beats '0' in the
          // second character.
          boolean verfiveAbove = version.compareTo("1.5") > 0; 

          boolean b_client = verfiveAbove;

          String osName = System.getProperty("os.name");
          String osNameLC = osName.toLowerCase();

          if(version.compareTo("10.0") > 0) {
              // These options point the child JVM's error file and heap dump at the null device,
              // so a crash leaves no files behind; Windows uses NUL instead of /dev/null.
              additionalVMOps = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";

              if(osNameLC.indexOf("win") >= 0) {
                  additionalVMOps = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
              }
          }
          else if(version.compareTo("1.7") > 0) {
              // java version is 1.7 or above
              additionalVMOps = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";

              if(osNameLC.indexOf("win") >= 0) {
                  additionalVMOps = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
              }
          }  else if(version.compareTo("1.6") > 0) {
              additionalVMOps = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";

              if(osNameLC.indexOf("win") >= 0) {
                  additionalVMOps = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
              }
          }

          String javaCmd = "java";

          if(additionalVMOps != null)
              javaCmd += (" " +  additionalVMOps);
          
          // The OS name used from here on comes from getOSName. The os.name value read earlier
          // only chose the null-device spelling.
          EgAgentTimer dummyObj = new EgAgentTimer(null,null,null);

          osName = dummyObj.getOSName();

          boolean clientDirFound = true;

          // The client VM folder under the install directory only affects the Windows branch
          // below.
          File clientDir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
          if(clientDir.exists() == false) {
              clientDirFound = false;
          }
              
          // On these systems -client is added when the version compares above "1.5", except on
          // AIX, which always gets the plain command.
          if(osName.equalsIgnoreCase("Linux") || osName.equalsIgnoreCase("Solaris") || osName.equalsIgnoreCase("AIX") || 
                  osName.equalsIgnoreCase("HPUX")) {
              if(osName.equalsIgnoreCase("AIX")) {
                  jreH = jreH + "/bin/"+javaCmd;
              } else if(b_client) {
              // if the version is above 1.5 the argument is -client
              // else nothing
                  jreH = jreH + "/bin/"+javaCmd+" -client"; 
              } else {
                  jreH = jreH + "/bin/"+javaCmd;
              }

          } else if(osName.startsWith("Windows")) {
              if(b_client && clientDirFound) {
              // if the version is above 1.5 and the client VM exists the argument is -client
              // else nothing
                  jreH = jreH + "\\bin\\"+javaCmd+" -client"; 
              } else {
                  jreH = jreH + "\\bin\\"+javaCmd;
              }
          }
          
          String finalCmd = null;
          if(osName.equalsIgnoreCase("Linux") || osName.equalsIgnoreCase("Solaris") || 
                  osName.equalsIgnoreCase("HPUX") || osName.equalsIgnoreCase("AIX")) {
              finalCmd = jreH+cpH + sysProps;
          } else if(osName.startsWith("Windows")) {
              // On Windows the command runs through cmd.exe /c, which is why the host and DN are
              // quoted with winArg and not with plain double quotes.
              finalCmd = "cmd.exe /c " + jreH + cpH + sysProps;
          }

          boolean viaCmd = osName.startsWith("Windows");
          String hostArg = viaCmd ? winArg(String.valueOf(targetHost)) : String.valueOf(targetHost);

          // For example, host ldap1 and port 389 give "... unnamed.EgLdap -h ldap1 -p 389 -b
          // "cn=monitor" -s base objectClass=*".
          finalCmd = finalCmd + " unnamed.EgLdap -h " + hostArg + " -p " + portNo + 
                    " -b \"" + s_search + "\" -s base " + "objectClass=*";
 
          s_dn.trim();
          s_pwd.trim();

          // add the bind user name
          // like: -D "cn=Directory Manager"  
          if(s_dn != null && s_dn.equalsIgnoreCase("none") == false) {
             // On Windows winArg supplies both the quotes and the cmd.exe escaping; elsewhere the
             // DN is only wrapped in double quotes.
             finalCmd += viaCmd ? (" -D " + winArg(s_dn)) : (" -D \"" + s_dn + "\"");
          }

          // add the password for the user, encrypted (hex digits, no quotes needed); EgLdap decrypts it
          // like: -w <encrypted password>
          if(s_pwd != null && s_pwd.equalsIgnoreCase("none") == false) {
             // The password is included only when it is set to something other than "none", and it
             // passes through EgCrypt.encrypt before going on the command line.
             finalCmd += " -w " + EgCrypt.encrypt(s_pwd);
          }

          return finalCmd;
      }

      /**
       * Quotes a value as a single argument for a command run through cmd.exe
       */
      static String winArg(String value) {
          // Works in two passes. The first wraps the value in quotes, escaping each embedded quote
          // with a backslash and doubling any backslashes right before a quote or at the end. The
          // second puts ^ before every cmd.exe special character, including the added quotes. For
          // example, a"b becomes "a\"b" and then ^"a\^"b^".
          StringBuilder sb = new StringBuilder("\"");
          int slashes = 0;
          for (int i = 0; i < value.length(); i++) {
              char c = value.charAt(i);
              if (c == '"') {
                  // This appends slashes+1 backslashes: it doubles the run of backslashes before
                  // the quote and adds one more to escape the quote itself.
                  for (int k = 0; k <= slashes; k++) sb.append('\\');
              }
              // This counts only consecutive backslashes, so any other character resets the count
              // to 0.
              slashes = (c == '\\') ? slashes + 1 : 0;
              sb.append(c);
          }
          // Trailing backslashes are doubled so the closing quote is not escaped; for example,
          // c:\dir\ becomes "c:\dir\\".
          for (int k = 0; k < slashes; k++) sb.append('\\');
          sb.append('"');
          StringBuilder out = new StringBuilder();
          for (int i = 0; i < sb.length(); i++) {
              char c = sb.charAt(i);
              // These are the characters cmd.exe treats specially. The ^ makes cmd.exe pass each
              // one through as a literal.
              if ("^&|<>()\"%!".indexOf(c) >= 0) out.append('^');
              out.append(c);
          }
          return out.toString();
      }

      /**
       * Gets the java system properties as command line arguments
       */
      private String prepareCmd1() {

           // Returns the kept properties as -Dkey="value" items separated by single spaces, or an
           // empty string if none are kept.
           String prop = "";
           Properties sysprops = System.getProperties();

           Enumeration propEnum = sysprops.propertyNames();

           while(propEnum.hasMoreElements()) {

               String key = (String)propEnum.nextElement();

               String value = (String)sysprops.get(key);

               // ignore the separator and empty values
               if(key.indexOf("separator") >= 0 || value.equals("")) {
                   continue;
               }
               
               // to handle the case like SystemRoot property which 
               // will end with \ as its value resulting an escape sequence
               // going with embedding double quotes

               // c:\ is not escaped to c:\\ when
               // command line is prepared for EgLdap, just strip
               // off the last trailing character to counter 
               // strtok getting escape sequence

               if(value.endsWith("\\")) {
                   // For example, C:\jdk\ becomes C:\jdk, so the value cannot escape the closing
                   // quote added below.
                   value = value.substring(0, value.length() - 1);
               }

               // only the java related properties are passed on
               if(key.indexOf("sun.boot.library.path") < 0 &&
                  key.indexOf(") java.runtime.version") < 0 &&
                  key.indexOf("java.home") < 0 &&
                  key.indexOf("java.version") < 0 &&
                  key.indexOf("java.ext.dirs") < 0 &&
                  key.indexOf("sun.boot.class.path") < 0 ) {
                   // Keys are matched by substring, so any longer key that contains one of these
                   // names is also passed on.
                   continue;
               }
               // The first item gets no leading space, and each later item is prefixed with one.
               if(prop.equals("")) {
                   prop = "-D" + key + "=\""+ value+"\"";
               } else {
                   prop += (" " + ("-D" + key + "=\""+ value+"\""));
               }
           }

           return prop;

      }  

}
