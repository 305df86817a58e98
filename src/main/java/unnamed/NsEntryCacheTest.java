/*
 * Collects entry-cache figures from a directory server by running unnamed.EgLdap in a separate
 * Java process against the entry "cn=monitor,cn=ldbm". It parses the entrycachehits,
 * entrycachetries and currententrycachesize lines and reports two measures: the cache hit
 * percentage since the previous successful run and the current cache size. The command is built by
 * prepareCmd and prepareCmd1, with Windows quoting done by NsDirTest.winArg. The hit and try
 * counters are cumulative, so each successful run keeps them in the d_p* fields as a baseline.
 * b_firstTime marks when that baseline is missing, and every failure path sets it back to true.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class NsEntryCacheTest extends GenericTest {

    /**
     * The search base for EgLdap; scope "base" returns only this entry.
     */
    private String s_search = "cn=monitor,cn=ldbm";
    /**
     * "none" (any case) leaves the -D or -w option out of the command.
     */
    private String s_dn = "none";
    private String s_pwd = "none";
    private String errorMsg = " ";

    private EgUtilities egutil =
        EgUtilities.createInstance();

    /**
     * Latest parsed readings. They are never reset between runs, so an attribute missing from a
     * later output keeps its old value.
     */
    private double d_entrycachehits = 0.0;
    private double d_entrycachetries = 0.0;
    private double d_currententrycachesize = 0.0;

    // not to be sent to the server
    private double d_pentrycachehits = -1.0;
    private double d_pentrycachetries = -1.0;

    /**
     * True when the next successful run must only store a baseline and send -1 for the hit
     * percentage.
     */
    private boolean b_firstTime = true;

    /**
     * The count of 2 matches every list passed to addNewMeasure below: hit percentage first, then
     * current cache size.
     */
    public NsEntryCacheTest(String[] params) {
        super(params);
        setMeasureCount(2);
        s_dn = getValueForParam("distinguishedname");
        s_pwd = getValueForParam("password");
    }

    @Override
    public void computeMeasures(Hashtable adminObjects) {

        try {

            // Unlike NsDirTest, no timing is taken around the exec and no availability values are
            // reported.
            ArrayList output = null;

            // prepare the arguments for exec'ing the test script
            String args = prepareCmd();

            // execute the test script
            output = egutil.getExecOutputLines(args);

            // size of output should be 2. i.e. 1. results of the exec 2. any errors occurred
            // if script does not get executed successfully 
            //      or if exception occurs while executing the script

            if(output.size() != 2) {
                // A malformed exec result sends no measures and only forces a fresh baseline.
                b_firstTime = true;
                return;
            }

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
            // The three flags let the loop stop once every wanted attribute has been seen, so any
            // later lines are not read.
            if(resultSize != 0) {
                boolean b_done_entrycachehits = false;
                boolean b_done_entrycachetries = false;
                boolean b_done_currententrycachesize = false;
                int ii; 

                for ( ii = 0; ii < resultConts.size(); ii++ ) {

                    String result = (String)resultConts.get( ii );

                    // Only the first two ':'-separated tokens are used, and the name must match
                    // exactly. For example, "entrycachehits:950" sets d_entrycachehits to 950. A
                    // non-numeric value throws into the catch block.
                    StringTokenizer st = new StringTokenizer(result,":");
                    int tokens = st.countTokens();
                    if( tokens > 1 ) {
                        String attr = st.nextToken();
                         
                        // *** todo later *** // check this op
                        attr.trim(); 

                        if(attr.equals("entrycachehits")) {
                            String value = st.nextToken();
                            d_entrycachehits = Long.parseLong(value.trim());
                            b_done_entrycachehits = true;
                        } else if(attr.equals("entrycachetries")) {
                            String value = st.nextToken();
                            d_entrycachetries = Long.parseLong(value.trim());
                            b_done_entrycachetries = true;
                        } else if(attr.equals("currententrycachesize")) {
                            String value = st.nextToken();
                            d_currententrycachesize = Long.parseLong(value.trim());
                            b_done_currententrycachesize = true;
                        }

                        // The loop exits once all three flags are set; if an attribute never
                        // appears, the loop simply runs to the end.
                        if( b_done_entrycachehits && b_done_entrycachetries && b_done_currententrycachesize)
                             break;
                    }
                }

                // With no baseline, the percentage goes out as -1 while the size, a gauge, is sent
                // as read.
                if(b_firstTime) {
                    b_firstTime = false;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(-1.0));
                    measures.add(new Double(d_currententrycachesize));
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    d_pentrycachehits = d_entrycachehits;
                    d_pentrycachetries = d_entrycachetries;
                } else {
                    ArrayList measures = new ArrayList();
    
                    // check for diff
                    double diffPEntryCacheHits = d_entrycachehits - d_pentrycachehits;
                    double diffPEntryCacheTries = d_entrycachetries - d_pentrycachetries;

                    System.out.println("NsEntryCacheTest");
                    System.out.println("----------------");
                    System.out.println("EntryCacheHits: c: "+d_entrycachehits+"  p: "+d_pentrycachehits);
                    System.out.println("entrycachetries: c: "+d_entrycachetries+"  p: "+d_pentrycachetries);
                    System.out.println("currententrycachesize:  "+d_currententrycachesize);

                    // A counter lower than its stored reading gives -1 instead of a negative or
                    // misleading percentage. The baseline below is still replaced.
                    if(diffPEntryCacheHits < 0.0 || diffPEntryCacheTries < 0.0) {
                         measures.add(new Double(-1.0));
                    } else {
                        // percentCacheHit = (differenceInEntryCacheHits/differenceInEntryCacheTries) * 100
                        // now arrive at the values using the formula
        
                        double d_percentCacheHit = -1;

                        // No new tries since the last run counts as 100 percent. Otherwise, for
                        // example, hits going from 950 to 1040 and tries from 1000 to 1100 give
                        // 90/100*100 = 90.
                        if(diffPEntryCacheTries == 0.0) {
                            d_percentCacheHit = 100.0;
                        } else {
                            d_percentCacheHit = (diffPEntryCacheHits / diffPEntryCacheTries) * 100.0;
                        }

                        measures.add(new Double(d_percentCacheHit));
                    }

                    // The current cache size is sent on every non-first successful run, whatever
                    // the percentage case.
                    measures.add(new Double(d_currententrycachesize));

                    // The baseline is replaced before the measures are sent; later runs use only
                    // these two stored counters.
                    d_pentrycachehits = d_entrycachehits;
                    d_pentrycachetries = d_entrycachetries;

                    addNewMeasure(measures);
                    measures = null;   // garbage collect
                }

            } else {

                // The output was empty, so the first error line decides which failure to report.
                // An empty error list makes get(0) throw, which the catch block handles.
                String error = (String)errorConts.get(0);              
                if(error == null) {
                    return;
                }
    
                // Both measures are -1 on a connection failure. The baseline is cleared and
                // b_firstTime set, so the next success only stores readings.
                if(error.indexOf("client connection failed!") >= 0) {
                    errorMsg = new String("Connection to the server failed");
                    System.out.println(errorMsg);
                    b_firstTime = true;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    d_pentrycachehits = -1.0;
                    d_pentrycachetries = -1.0;
                    return;
                } else {
                    // Any other error text is reported the same way, with two -1 values, after
                    // logging the raw error line.
                    System.out.println(" in else line ="+error);

                    errorMsg = new String(targetHost+":"+portNo+": Object specified may be not existing in the directory");
                    System.out.println(errorMsg);
                    b_firstTime = true;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    addNewMeasure(measures);
                    measures = null;   // garbage collect
    
                    d_pentrycachehits = -1.0;
                    d_pentrycachetries = -1.0;
                    return;
                }

             }  

        } catch(Exception e) {
            // The baseline fields are not cleared here, but setting b_firstTime makes the next
            // successful run overwrite them before they are used.
            errorMsg = new String("Exception while executing NsEntryCacheTest for target: "+targetHost); 
            System.out.println(errorMsg);
            b_firstTime = true;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(-1.0));
                    measures.add(new Double(-1.0));
                    addNewMeasure(measures);
                    return;
        }
    }

    /**
     * Builds the same kind of command as NsDirTest.prepareCmd. The one difference is that the
     * client VM folder is checked only inside the Windows branch.
     */
    private String prepareCmd() {

          String sysProps = prepareCmd1();

          String cp = System.getProperty("java.class.path");
   
          String cpH = " -cp \""+cp+"\"";

          String jreH = System.getProperty("java.home");
          
          String version = System.getProperty("java.version");
          String additionalVMOps = null;    

          // Versions are compared as strings; for example, "1.8.0_292" is greater than "1.5", so
          // -client can be added.
          boolean verfiveAbove = version.compareTo("1.5") > 0; 

          boolean b_client = verfiveAbove;
          String osName = System.getProperty("os.name");
          String osNameLC = osName.toLowerCase();

          // These options send the child JVM's error file and heap dump to /dev/null, or to NUL on
          // Windows.
          if(version.compareTo("10.0") > 0) {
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
          
          // The OS name used from here on comes from getOSName, replacing the os.name value used
          // just above.
          EgAgentTimer dummyObj = new EgAgentTimer(null,null,null);

          osName = dummyObj.getOSName();
              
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

              // The client VM folder under the install directory decides whether Windows gets
              // -client.
              boolean clientDirFound = true;

              File clientDir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
              if(clientDir.exists() == false) {
                  clientDirFound = false;
              }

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
              // On Windows the command runs through cmd.exe /c, so the host and DN are escaped
              // with NsDirTest.winArg.
              finalCmd = "cmd.exe /c " + jreH + cpH + sysProps;
          }

          boolean viaCmd = osName.startsWith("Windows");
          String hostArg = viaCmd ? NsDirTest.winArg(String.valueOf(targetHost)) : String.valueOf(targetHost);

          // EgLdap is given the host, port, base entry, scope "base" and the filter objectClass=*.
          finalCmd = finalCmd + " unnamed.EgLdap -h " + hostArg + " -p " + portNo + 
                    " -b \"" + s_search + "\" -s base " + "objectClass=*";
 
          s_dn.trim();
          s_pwd.trim();

          // add the bind user name
          // like: -D "cn=Directory Manager"  
          if(s_dn != null && s_dn.equalsIgnoreCase("none") == false) {
             // On Windows winArg supplies both the quotes and the cmd.exe escaping; elsewhere the
             // DN is only wrapped in double quotes.
             finalCmd += viaCmd ? (" -D " + NsDirTest.winArg(s_dn)) : (" -D \"" + s_dn + "\"");
          }

          // add the password for the user, encrypted (hex digits, no quotes needed); EgLdap decrypts it
          // like: -w <encrypted password>
          if(s_pwd != null && s_pwd.equalsIgnoreCase("none") == false) {
             // The password is added only when it is not "none", after passing through
             // EgCrypt.encrypt.
             finalCmd += " -w " + EgCrypt.encrypt(s_pwd);
          }

          return finalCmd;
      }

      /**
       * Gets the java system properties as command line arguments
       */
      private String prepareCmd1() {

           // Returns the kept properties as space-separated -Dkey="value" items, or an empty
           // string if none are kept.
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
