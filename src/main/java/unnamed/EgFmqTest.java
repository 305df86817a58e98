/*
 * Collects FMQ server metrics by launching a separate Java process, parsing its output lines into
 * per-port static caches and handing out one test's metrics per call. getFMQMetrics sets
 * process-wide system properties and calls storeMetrics, which decides whether the cached data for
 * the port and test is present and usable. If it is not, getFMQMeasures builds the command with
 * constructCommand, runs it and replaces the port's whole cache entry with every test it parsed.
 * getReqMetrics then removes the requested test from the cache, so each parsed result is served
 * once and the next request for that test triggers a new run. Durable-subscriber (DD) data goes to
 * a separate per-port map that getDDData drains.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class gets the Performance Metrics from FMQ server
 */
public class EgFmqTest extends GenericTest{
    
    // Contains the metrics data, port number is the key and the metrics is the
    // value
    private static Hashtable ht_portmeasures=new Hashtable();
    
    // Basic utility routines
    private static EgUtilities egutil=EgUtilities.createInstance();
    
    /**
     * Per-port Vector of four-string lists (client id, subscriber id, topic, message count) parsed
     * from the DD section of the helper output; getFMQMeasures replaces the entry on each run that
     * has a DD section, and getDDData removes it.
     */
    private static Hashtable ht_topicdd=new Hashtable();
    
    /**
     * Constructor
     */
    public EgFmqTest(String[] args){
        super(args);
    }
    
    /**
     * This static method sets the FMQ related system properties, collects
     * the metrics of the given port through a helper process if they are
     * not available yet and returns the metrics of the requested test
     *
     * @param host, the hostname/ip address of the machine where FMQ needs to
     *        be pinged
     * @param port, port number where FMQ needs to be pinged
     * @param testname, name of the test, ie, servertest, memorytest etc
     * @param capath, path used as the trust store of the helper process
     * @param listenerInstallDir, directory checked for FMQListeners.xml
     * @return for servertest, memorytest and threadtest a Hashtable with
     *         testname as the key and an ArrayList containing the metrics
     *         data as the value; for queuetest and topictest a Hashtable
     *         with the queue/topic name as the key and its metrics as the
     *         value; null if the metrics are not available
     */
    protected static synchronized Hashtable getFMQMetrics(String host, String protocol,
        String password, String storepass, String jkspath,
        String port, String testname, String option,String fmq_portal_dir,String fmq_profile_dir,String serverCertDir,
        String fmqClientCert, String fmqClientCertKey, String encryptedFmqClientCert,
        String capath,String listenerInstallDir){
        
        // These properties are process-wide and must be set before storeMetrics, because
        // constructCommand reads FMQ_DIR and FMQ_PP back through System.getProperty; a null
        // argument leaves whatever value an earlier call set.
        if(fmq_portal_dir!=null)
            System.setProperty("FMQ_DIR",fmq_portal_dir);
        if(fmq_profile_dir!=null)
            System.setProperty("FMQ_PP",fmq_profile_dir);
        if(serverCertDir!=null)
            System.setProperty("DEFAULT_JSSE_KEYS",serverCertDir);
        if(fmqClientCert!=null)
            System.setProperty("DSA_CLIENT_CERT", fmqClientCert);
        if(fmqClientCertKey!=null)
            System.setProperty("DSA_CA_CERT", fmqClientCertKey);
        if(encryptedFmqClientCert!=null)
            System.setProperty("ENC_DSA_CLIENT_KEY", encryptedFmqClientCert);
        int no_of_retries=0;
        boolean b_makeconn=false;
        
        // Either confirms cached data for this port and test or runs the helper process to refill
        // the cache; false means neither gave data.
        b_makeconn=storeMetrics(host, protocol, password, storepass, jkspath,
            port, testname, option, capath,listenerInstallDir);
        
        if(b_makeconn==false)
            return null;
        
        // Takes the requested test out of the port's cache, so a second call for the same test
        // finds nothing cached and storeMetrics runs the helper again.
        Hashtable returnhash=getReqMetrics(port, testname);
        
        return returnhash;
    }
    
    /**
     * Returns true when ht_portmeasures holds usable data for the port and test, refetching
     * through getFMQMeasures when it does not. One fetch fills every test for the port, so after a
     * servertest call a memorytest call is usually served from cache without a new process. Test
     * names other than the five handled here return false.
     */
    private static boolean storeMetrics(String host, String protocol,
        String password, String storepass, String jkspath,
        String port, String testname, String option, String capath,String listenerInstallDir){
        
        Hashtable portmeasures=(Hashtable)ht_portmeasures.get(port);
        
        // Nothing cached for this port yet, so whatever the test, a fetch is the only way to get
        // data.
        if(portmeasures==null){
            
            if(getFMQMeasures(host, protocol, password, storepass, jkspath,
                port, option, capath,listenerInstallDir))
                return true;
            else
                return false;
        }
        
        if(testname.equalsIgnoreCase("memorytest") ||
            testname.equalsIgnoreCase("threadtest")
            ||testname.equalsIgnoreCase("servertest")){
            
            // A missing list means getReqMetrics already handed this test out, or the last run
            // produced no section for it.
            ArrayList alist=(ArrayList)portmeasures.get(testname);
            if(alist==null){
                
                if(getFMQMeasures(host, protocol, password, storepass, jkspath,
                    port, option, capath,listenerInstallDir))
                    return true;
                else
                    return false;
            }
            
            if(testname.equalsIgnoreCase("memorytest") ||
                testname.equalsIgnoreCase("threadtest")){
                
                // A first value of -1 is taken as an error marker from the helper, so the cached
                // list is discarded by refetching instead of being returned.
                if(((Double)alist.get(0)).doubleValue()==-1){
                    
                    if(getFMQMeasures(host, protocol, password, storepass, jkspath,
                        port, option, capath,listenerInstallDir))
                        return true;
                    else
                        return false;
                }
                else
                    return true;
            }
            
            if(testname.equalsIgnoreCase("servertest")){
                
                // Positions come from the order of servertest_data in getFMQMeasures: when all
                // twelve metrics were parsed, index 2 holds the Topic_msgs_consumed value and
                // index 7 the Queue_msgs_consumed value; -1 in either forces a refetch.
                double d_totalpubs=((Double)alist.get(2)).doubleValue();
                double d_totalbytessent=((Double)alist.get(7)).doubleValue();
                double d_err=-1;
                
                if(d_totalpubs!=d_err && d_totalbytessent!=d_err)
                    return true;
                else{
                    
                    if(getFMQMeasures(host, protocol, password, storepass, jkspath,
                        port, option, capath,listenerInstallDir))
                        return true;
                    else
                        return false;
                }
            }
        }
        
        if(testname.equalsIgnoreCase("queuetest") ||
            testname.equalsIgnoreCase("topictest")){
            
            // Queue and topic data are accepted as cached with no -1 check on their values.
            Hashtable tempht=(Hashtable)portmeasures.get(testname);
            
            if(tempht!=null)
                return true;
            
            if(getFMQMeasures(host, protocol, password, storepass, jkspath,
                port, option, capath,listenerInstallDir))
                return true;
            else
                return false;
        }
        
        // Reached for any test name not listed above, for example "DD", whose data is only
        // reachable through getDDData.
        return false;
    }
    
    /**
     * Runs the helper process, parses its output and, if at least one of servertest, memorytest,
     * threadtest, queuetest or topictest was parsed, replaces the port's entry in ht_portmeasures.
     * A section starts at a header line whose key equals its value ignoring case, such as
     * "servertest=servertest"; each section's inner loop sets i=j-1 when it meets the next header
     * so the outer loop's i++ lands on that header. Returns false when no command could be built,
     * when the helper reported anything in its second output list, or when nothing was parsed.
     */
    private static boolean getFMQMeasures(String host, String protocol,
        String password, String storepass, String jkspath,
        String port, String option, String capath,String listenerInstallDir){
        
        ArrayList retval=null;
        
        String execstring=constructCommand(jkspath, port, option,
            host, protocol, password, storepass, capath,listenerInstallDir);
        // constructCommand returns null when required jars are missing or an exception occurred,
        // so no process is started.
        if(execstring==null)
            return false;
        
        // The result holds two lists: element 0 is the output lines parsed below, and a non-empty
        // element 1 makes the whole run count as failed.
        retval=egutil.getExecOutputLines(execstring);
        
        ArrayList alist=(ArrayList)retval.get(0);
        
        System.out.println("ARRAYLIST = "+retval);
        
        if(((ArrayList)retval.get(1)).size()!=0)
            return false;
        
        Hashtable tempht=new Hashtable();
        
        Hashtable queuedata=null;
        Hashtable topicdata=null;
        Vector ddvec=null;
        
        // Metric names in the order the helper is expected to print them; the parser only advances
        // to the next name after matching the current one, so list positions depend on this order.
        String servertest_data[]={
            "Active_conns",
            "Total_topics",
            "Topic_msgs_consumed",
            "Topic_msgs_published",
            "Total_durable_subscribrs",
            "Total_durable_msgs",
            "Total_queues",
            "Queue_msgs_consumed",
            "Queue_msgs_pushed",
            "Topic_conn_factories",
            "Queue_conn_factories",
            "Admin_conn_factories"
        };
        
        String threadtest_data[]={
            "Active_threads",
            "Idle_threads"
        };
        
        String memorytest_data[]={
            "Memory_consumed",
            "Free_memory",
            "Total_memory"
        };
        
        String testnames[]={"servertest", "memorytest", "threadtest", "queuetest",
            "topictest"};
        
        // Lines without "=" and lines that are not section headers are skipped here; only headers
        // start parsing.
        for(int i=0;i<alist.size();i++){
            
            ArrayList tempalist=null;
            int count=0;
            
            String tempstring=(String)alist.get(i);
            
            int ind=tempstring.indexOf("=");
            
            if(ind==-1)
                continue;
            
            String testname=tempstring.substring(0, ind);
            
            // A header is a line like "memorytest=memorytest": the part before "=" equals the part
            // after it, ignoring case.
            if(testname.equalsIgnoreCase(tempstring.substring(ind+1, tempstring.length())))
                ;
            else
                continue;
            
            if(testname.equalsIgnoreCase("servertest") ||
                testname.equalsIgnoreCase("memorytest") ||
                testname.equalsIgnoreCase("threadtest")){
                
                tempalist=new ArrayList();
                String testdata[]=null;
                int b_endoftest=0;
                
                // These checks use case-sensitive equals, while the branch above matched ignoring
                // case; a header such as "ServerTest=ServerTest" leaves testdata null.
                if(testname.equals("servertest"))
                    testdata=servertest_data;
                
                if(testname.equals("memorytest"))
                    testdata=memorytest_data;
                
                if(testname.equals("threadtest"))
                    testdata=threadtest_data;
                
                // Walks the section's lines until the next header or the end of output, collecting
                // values in testdata order.
                for(int j=i+1;j<alist.size();j++){
                    
                    String str=(String)alist.get(j);
                    
                    int i1=str.indexOf("=");
                    
                    if(i1==-1)
                        continue;
                    
                    // Another header ends this section; storing here matters because the outer
                    // loop will move on to the new header.
                    if(str.substring(0, i1).equalsIgnoreCase(str.substring(i1+1,
                        str.length()))){
                        
                        //the next testname was reached, store the data of this test
                        
                        tempht.put(testname, tempalist);
                        tempalist=null;
                        
                        //the string str, is a testname
                        i=j-1;
                        
                        b_endoftest=1;
                        break;
                    }
                    else{
                        
                        // count only grows on a match, so a line for a later metric is skipped
                        // until the expected one appears. For memorytest, lines Free_memory=5 then
                        // Memory_consumed=3 then Free_memory=5 give the list [3.0, 5.0]; the first
                        // Free_memory line is ignored.
                        if(count<testdata.length){
                            
                            if(str.indexOf(testdata[count])!=-1){
                                
                                int index=str.indexOf("=");
                                String tempval=str.substring(index+1, str.length());
                                // Text after "=" must parse as a number; the Double constructor
                                // throws NumberFormatException otherwise.
                                tempalist.add(new Double(tempval));
                                count++;
                            }
                        }
                    }
                }
                
                // No later header was found, so the section ran to the end of output and is stored
                // here; continue skips the queue, topic and DD checks.
                if(b_endoftest==0){
                    tempht.put(testname, tempalist);
                    continue;
                }
                
            }
            
            // Each queue is a line starting with "queue" giving its name, followed directly by
            // Total_deliverable_msgs= and Total_undeleted_msgs= lines; the two numbers are stored
            // under the queue name.
            if(testname.equalsIgnoreCase("queuetest")){
                int partof=0;
                String queuename=null;
                
                queuedata=new Hashtable();
                
                for(int j=i+1;j<alist.size();j++){
                    
                    int index=0;
                    String tempval=null;
                    
                    String str=(String)alist.get(j);
                    
                    int i1=str.indexOf("=");
                    
                    if(i1==-1)
                        continue;
                    
                    // A header ends the queue section, except a line whose key and value are both
                    // "queue", which is read as a queue entry rather than a new section.
                    if(str.substring(0, i1).equalsIgnoreCase(str.substring(i1+1, str.length()))
                        && !str.substring(i1+1,str.length()).equalsIgnoreCase("queue")){
                        
                        //the next testname was reached
                        
                        partof=0;
                        
                        //the string str, is a testname
                        i=j-1;
                        break;
                    }
                    
                    // Lines not starting with "queue", including the two count lines already
                    // consumed, fall through to continue.
                    if(str.indexOf("queue")==0){
                        
                        partof=1;
                        
                        index=str.indexOf("=");
                        queuename=str.substring(index+1,str.length());
                    }
                    
                    else
                        continue;
                    
                    // Both following lines must have the expected prefixes; otherwise this queue
                    // name is dropped without storing anything.
                    if(((String)alist.get(j+1)).indexOf("Total_deliverable_msgs=")==0){
                        
                        if(partof!=1)
                            continue;
                        
                        if(((String)alist.get(j+2)).indexOf("Total_undeleted_msgs=")==0){
                            
                            ;
                        }
                        else
                            continue;
                    }
                    else
                        continue;
                    
                    ArrayList temp=new ArrayList();
                    
                    String tempstr=(String)alist.get(j+1);
                    tempval=tempstr.substring(tempstr.indexOf("=")+1, tempstr.length());
                    temp.add(new Double(tempval));
                    
                    tempstr=(String)alist.get(j+2);
                    tempval=tempstr.substring(tempstr.indexOf("=")+1, tempstr.length());
                    temp.add(new Double(tempval));
                    
                    // A repeated queue name overwrites the earlier entry.
                    queuedata.put(queuename, temp);
                    
                    temp=null;
                    // Together with the loop's j++, this moves two lines on, onto the
                    // Total_undeleted_msgs line, which the next pass skips since it does not start
                    // with "queue".
                    j++;
                    
                }
                
            }
            
            // Same pattern as queuetest: a line starting with "topic" names the topic, and the
            // next two lines must be Total_durable_subscribrs= and Total_deliverable_msgs=, in
            // that order.
            if(testname.equalsIgnoreCase("topictest")){
                
                int partof=0;
                String topicname=null;
                
                topicdata=new Hashtable();
                
                count=0;
                
                for(int j=i+1;j<alist.size();j++){
                    
                    String str=(String)alist.get(j);
                    
                    int i1=str.indexOf("=");
                    
                    if(i1==-1)
                        continue;
                    
                    // As in the queue section, a "topic=topic" line counts as an entry, not as the
                    // start of a new section.
                    if(str.substring(0, i1).equalsIgnoreCase(str.substring(i1+1, str.length()))
                        && !str.substring(i1+1, str.length()).equalsIgnoreCase("topic")){
                        
                        //the next testname was reached
                        
                        partof=0;
                        
                        //the string str, is a testname
                        i=j-1;
                        break;
                    }
                    
                    if(str.indexOf("topic")==0){
                        
                        int index=0;
                        partof=1;
                        
                        index=str.indexOf("=");
                        topicname=str.substring(index+1, str.length());
                    }
                    else
                        continue;
                    
                    // The order of the two counts in the stored list is durable subscribers first,
                    // then deliverable messages.
                    if(((String)alist.get(j+1)).indexOf("Total_durable_subscribrs=")==0){
                        
                        if(partof!=1)
                            continue;
                        
                        if(((String)alist.get(j+2)).indexOf("Total_deliverable_msgs=")==0){
                            
                            ;
                        }
                        else
                            continue;
                    }
                    else
                        continue;
                    
                    ArrayList temp=new ArrayList();
                    
                    String tempstr=(String)alist.get(j+1);
                    String tempval=tempstr.substring(tempstr.indexOf("=")+1, tempstr.length());
                    temp.add(new Double(tempval));
                    
                    tempstr=(String)alist.get(j+2);
                    tempval=tempstr.substring(tempstr.indexOf("=")+1, tempstr.length());
                    temp.add(new Double(tempval));
                    
                    topicdata.put(topicname, temp);
                    
                    temp=null;
                    // Skips past the first count line; the loop's j++ lands on the second, which
                    // is then ignored as it does not start with "topic".
                    j++;
                    
                }
                
            }
            
            // Case-sensitive match, unlike the other sections, so only a header written exactly
            // "DD=DD" starts this section.
            if(testname.equals("DD")){
                
                /**
                 * Command line output has the following format
                 * CLIENTID-n=clientid
                 * SUBSCRIBERID-n=subscriberid
                 * TOPIC-n=topicname
                 * MSGS-n=msgs
                 */
                
                ddvec=new Vector();
                
                // This loop does not stop at the next header; any line that does not start a valid
                // four-line group is skipped, so it reads on until too few lines remain.
                for(int j=i+1;j<alist.size();j++){
                    
                    String clientid=null;
                    String subscriberid=null;
                    String topicname=null;
                    String msgs=null;
                    
                    String CLIENTID="CLIENTID-";
                    String SUBSCRIBERID="SUBSCRIBERID-";
                    String TOPIC="TOPIC-";
                    String MSGS="MSGS-";
                    
                    String str=(String)alist.get(j);
                    
                    int i1=0;
                    // Lines without "=" are skipped one at a time, so the next group can start on
                    // any line.
                    if((i1=str.indexOf("="))<0)
                        continue;
                    else{
                        //check to see if you have enough lines ahead to be
                        //correctly parsed, if not, break
                        if((alist.size() - (j+1))<3){
                            i=j-1;
                            break;
                        }
                        
                        String clid=(String)alist.get(j);
                        String subscid=(String)alist.get(j+1);
                        String tid=(String)alist.get(j+2);
                        String msid=(String)alist.get(j+3);
                        
                        // A group is accepted only if its four lines carry the four prefixes in
                        // order; otherwise parsing retries from the next line.
                        if(clid.indexOf(CLIENTID)!=0)
                            continue;
                        else if(subscid.indexOf(SUBSCRIBERID)!=0)
                            continue;
                        else if(tid.indexOf(TOPIC)!=0)
                            continue;
                        else if(msid.indexOf(MSGS)!=0)
                            continue;
                        
                        int i2=clid.indexOf("=");
                        // The text between the prefix and "=" is the group number n, such as "3"
                        // in "CLIENTID-3=abc".
                        clientid=clid.substring(CLIENTID.length(), i2);
                        
                        int i3=subscid.indexOf("=");
                        subscriberid=subscid.substring(SUBSCRIBERID.length(), i3);
                        
                        int i4=tid.indexOf("=");
                        topicname=tid.substring(TOPIC.length(), i4);
                        
                        int i5=msid.indexOf("=");
                        msgs=msid.substring(MSGS.length(), i5);
                        
                        // All four lines must share the same n; if they differ, the group is
                        // dropped but the four lines are still skipped by the j=j+3 below.
                        if(clientid.equals(subscriberid) && clientid.equals(topicname)
                            && clientid.equals(msgs)){
                            
                            ArrayList temp=new ArrayList();
                            
                            // Stored values are the raw strings after "=", in the order client id,
                            // subscriber id, topic name, message count.
                            temp.add(clid.substring(clid.indexOf("=")+1));
                            temp.add(subscid.substring(subscid.indexOf("=")+1));
                            temp.add(tid.substring(tid.indexOf("=")+1));
                            temp.add(msid.substring(msid.indexOf("=")+1));
                            
                            ddvec.add(temp);
                            
                            temp=null;
                        }
                        
                        // With the loop's j++, moves to the line right after the MSGS line, the
                        // start of the next group.
                        j=j+3;
                    }
                    
                }
                
            }
            
        }
        
        // Only the last queuetest and topictest sections seen survive, because each section
        // replaces queuedata or topicdata with a new table.
        if(queuedata!=null)
            tempht.put("queuetest", queuedata);
        
        queuedata=null;
        
        if(topicdata!=null)
            tempht.put("topictest", topicdata);
        
        topicdata=null;
        
        // DD data is kept outside ht_portmeasures, so an output that has only a DD section still
        // returns false at the size check below.
        if(ddvec!=null)
            ht_topicdd.put(port,ddvec);
        
        ddvec=null;
        
        // tempht holds only servertest, memorytest, threadtest, queuetest and topictest entries.
        if(tempht.size()==0)
            return false;
        
        // Replaces the port's whole entry, so cached tests that this run did not produce are
        // dropped too.
        ht_portmeasures.put(port, tempht);
        
        tempht=null;
        
        return true;
    }
    
    /**
     * Builds the command line for the helper process: it checks that six library files exist under
     * FMQ_DIR, chooses JVM crash-file options from java.version, builds an OS-specific classpath,
     * picks a version argument from whether FMQListeners.xml exists, and appends the positional
     * arguments. Returns null when a file is missing or an exception is thrown.
     */
    private static String constructCommand(String jkspath, String port,
        String option, String host, String protocol, String password,
        String storepass, String capath,String listenerInstDir){
        
        /**
         * Get the FMQ directory and the FMQ profile location
         */
        String FMQJARLOC=System.getProperty("FMQ_DIR");
        String pingfmq_version=null;
        String pp_loc=System.getProperty("FMQ_PP");
        
        /**
         * Check whether the required FMQ and SSL jars exist under FMQ_DIR
         */
        
        try{
            // Stays empty if the OS name matches neither branch below, so the returned command
            // then starts with the positional arguments alone.
            String EXECSTRING="";
            String JVM_ARGS = "";
            
            boolean b_alljars=true;
            
            // All six files must exist; jta.jar is put on the classpath below but not checked
            // here.
            File fs=new File(FMQJARLOC+"/lib/common.zip");
            boolean b_cm=fs.exists();
            if(b_cm==false)
                b_alljars=false;
            
            File fs1=new File(FMQJARLOC+"/lib/fmprtl.zip");
            boolean b_fmprtl=fs1.exists();
            if(b_fmprtl==false)
                b_alljars=false;
            
            File fs2=new File(FMQJARLOC+"/lib/jsse.jar");
            boolean b_jsse=fs2.exists();
            if(b_jsse==false)
                b_alljars=false;
            
            File fs3=new File(FMQJARLOC+"/lib/httpclient.zip");
            boolean b_httpclient=fs3.exists();
            if(b_httpclient==false)
                b_alljars=false;
            
            File fs4=new File(FMQJARLOC+"/lib/sslava.jar");
            boolean b_sslava=fs4.exists();
            if(b_sslava==false)
                b_alljars=false;
            
            File fs5=new File(FMQJARLOC+"/lib/SSLava_1.2.3_Patch_5.jar");
            boolean b_sslavapatch=fs5.exists();
            if(b_sslavapatch==false)
                b_alljars=false;
            
            // A null return makes getFMQMeasures return false before any process is started.
            if(b_alljars==false)
                return null;
            
            //get the system properties
            String java_home=System.getProperty("java.home");
            String jvm_version=System.getProperty("java.version");
            String os=System.getProperty("os.name");
            String HDB=null;
            // String comparison, not numeric: "11.0.2" compared with "10.0" is greater at the
            // second character, so the first branch applies; "1.8.0_x" is less than "10.0" (since
            // '.' sorts before '0') but greater than "1.7", so the CreateMinidumpOnCrash options
            // are used.
            if(jvm_version.compareTo("10.0")>0){
                HDB="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                // Windows has no /dev/null, so the NUL device is used for the error and heap dump
                // paths.
                if(os!=null && os.toLowerCase().indexOf("win")>=0){
                    HDB="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                }
            }else
                if(jvm_version.compareTo("1.7")>0){
                HDB="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                if(os!=null && os.toLowerCase().indexOf("win")>=0){
                    HDB="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                }
            }else if(jvm_version.compareTo("1.6")>0){
                HDB="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                if(os!=null && os.toLowerCase().indexOf("win")>=0){
                    HDB="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                }
            }
             else
                HDB=null;
            
            
            String os_name="";
            // Only getOSName is used here; the timer is created with null arguments just to make
            // that call.
            EgAgentTimer egtimer=new EgAgentTimer(null, null, null);
            os_name=egtimer.getOSName();
            
            if(os_name.equalsIgnoreCase("Linux") ||
                os_name.equalsIgnoreCase("Solaris") ||
                os_name.equalsIgnoreCase("AIX") ||
                os_name.equalsIgnoreCase("HPUX")){
                
                // JREDIR is java.home cut just before "jre"; for java.home "/opt/java/jre" it is
                // "/opt/java/", so "lib/eg_agent.jar" resolves to "/opt/java/lib/eg_agent.jar".
                String JREDIR=java_home.substring(0, egutil.indexOfIgnoreCase(java_home,
                    "jre"));
                
                // java_home is reused as the path to the java executable from here on.
                java_home+="/bin/java";
                
                // JVM_ARGS starts with a space, so concatenating it straight after java_home when
                // HDB is null still separates the executable from its options.
                JVM_ARGS=" -DFMQ_DIR="+FMQJARLOC+" -DFMQ_PP="+EgCrypt.encrypt(pp_loc)+" "
                    + "-Djavax.net.ssl.trustStore="+capath+" -cp "+JREDIR+
                    "lib/eg_agent.jar:"+FMQJARLOC+"/lib/common.zip:"+
                    FMQJARLOC+"/lib/fmprtl.zip:"+FMQJARLOC+
                    "/lib/jsse.jar:"+FMQJARLOC+"/lib/httpclient.zip:"+
                    FMQJARLOC+"/lib/sslava.jar:"+FMQJARLOC+
                    "/lib/SSLava_1.2.3_Patch_5.jar:"+FMQJARLOC+"/lib/jta.jar:"+
                    JREDIR+"lib/jcert.jar:"+JREDIR+"lib/jnet.jar";
                
                // The existence of this file selects "7.0", otherwise "6.0"; the value is passed
                // as the last argument to the helper.
                File fs6=new File(listenerInstDir+"/FMQListeners.xml");
                if(fs6.exists())
                    pingfmq_version="7.0";
                else
                    pingfmq_version="6.0";
                
            }
            
            else if(os_name.startsWith("Windows")){
                
                String JREDIR=java_home.substring(0, egutil.indexOfIgnoreCase(java_home,
                    "jre"));
                
                java_home+="\\bin\\java";
                
                // The Windows classpath uses ";" separators and is wrapped in double quotes so
                // that directory names containing spaces stay within one argument.
                JVM_ARGS=" -DFMQ_DIR="+FMQJARLOC+" -DFMQ_PP="+EgCrypt.encrypt(pp_loc)+" "
                    + "-Djavax.net.ssl.trustStore="+capath+" -cp \""+JREDIR+"lib\\eg_agent.jar;"+
                    FMQJARLOC+"\\lib\\common.zip;"+FMQJARLOC+
                    "\\lib\\fmprtl.zip;"+FMQJARLOC+
                    "\\lib\\httpclient.zip;"+FMQJARLOC+"\\lib\\jsse.jar;"+
                    FMQJARLOC+"\\lib\\sslava.jar;"+FMQJARLOC+
                    "\\lib\\sslava_1.2.3_patch_5.jar;"+FMQJARLOC+"\\lib\\jta.jar;"
                    +JREDIR+"lib\\jcert.jar;"+JREDIR+"lib\\jnet.jar;"+"\"";
                
                /**
                 * The FMQ version is 7.0 if FMQListeners.xml exists in the
                 * listener directory, otherwise 6.0
                 */
                
                File fs6=new File(listenerInstDir+"\\FMQListeners.xml");
                if(fs6.exists())
                    pingfmq_version="7.0";
                else
                    pingfmq_version="6.0";
                
            }
            
            // The final command is the java executable, optional crash options, JVM_ARGS and the
            // main class; the positional arguments are appended below.
            if(os_name.equalsIgnoreCase("Linux") ||
                os_name.equalsIgnoreCase("Solaris") ||
                os_name.equalsIgnoreCase("HPUX") ||
                os_name.equalsIgnoreCase("AIX"))
                if(HDB!=null)
                    EXECSTRING=java_home+" "+HDB+" "+JVM_ARGS+" unnamed.EgFMQMetrics ";
                else
                    EXECSTRING=java_home+JVM_ARGS+" unnamed.EgFMQMetrics ";
            else if(os_name.startsWith("Windows"))
                if(HDB!=null)
                    EXECSTRING=java_home+" "+HDB+" "+JVM_ARGS+" "+" unnamed.EgFMQMetrics ";
                else
                    EXECSTRING=java_home+JVM_ARGS+" "+" unnamed.EgFMQMetrics ";
            // the callers hand the admin name, admin password, TCF and ACF in as host, protocol,
            // password and storepass; the admin password is masked in the logged command and goes
            // encrypted, as EgFMQMetrics decrypts it (so does the passphrase in FMQ_PP, which
            // JSSESecurityManager decrypts)
            String LOGSTRING=EXECSTRING+" "+host+" ***** "+password+" "+storepass+" "
                +jkspath+" "+port+" "+option+" "+pingfmq_version;
            // The argument order is positional and must match what EgFMQMetrics reads; only the
            // second argument goes through EgCrypt.encrypt.
            EXECSTRING=EXECSTRING+" "+host+" "+EgCrypt.encrypt(protocol)+" "+password+" "
                +storepass+" "+jkspath+" "+port+" "+option+" "
                +pingfmq_version;
            
            // LOGSTRING, not EXECSTRING, is printed, so the printed command differs from the one
            // run in the second argument.
            System.out.println("EXECSTRING = "+LOGSTRING);
            
            return EXECSTRING;
            
        }
        catch(Exception ex){
            // Any exception while building the command, for example from the substring calls when
            // a path does not look as expected, ends in the null return below.
            ex.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Hands out one test's cached metrics and removes them from the port's cache at the same time,
     * so each parsed result is returned once. Server, memory and thread tests come back wrapped as
     * testname to ArrayList; queue and topic tests return the name-to-list table itself.
     */
    private static Hashtable getReqMetrics(String port, String testname){
        
        Hashtable finalhash=null;
        
        Hashtable portmeasures=(Hashtable)ht_portmeasures.get(port);
        
        if(portmeasures==null)
            return null;
        
        if(testname.equalsIgnoreCase("servertest") ||
            testname.equalsIgnoreCase("memorytest") ||
            testname.equalsIgnoreCase("threadtest")){
            
            // remove both reads and clears the entry; putting the same table back under the port
            // keeps ht_portmeasures pointing at it.
            ArrayList alist=(ArrayList)portmeasures.remove(testname);
            ht_portmeasures.put(port, portmeasures);
            
            if(alist==null)
                return null;
            
            finalhash=new Hashtable();
            
            finalhash.put(testname, alist);
            
            alist=null;
            
            return finalhash;
            
        }
        
        if(testname.equalsIgnoreCase("queuetest") ||
            testname.equalsIgnoreCase("topictest")){
            
            // A queue or topic section with no valid entries is still stored as an empty table, so
            // this can return an empty Hashtable rather than null.
            Hashtable tempht=(Hashtable)portmeasures.remove(testname);
            ht_portmeasures.put(port, portmeasures);
            
            if(tempht==null)
                return null;
            
            return tempht;
            
        }
        
        // Any other test name gets null, matching storeMetrics, which returns false for such
        // names.
        return null;
        
        
    }
    
    /**
     * Returns and removes the DD list last stored for the port, so a second call returns null
     * until another getFMQMeasures run parses a DD section for that port.
     */
    public static Vector getDDData(String port){
        
        Vector tempvec=(Vector)ht_topicdd.remove(port);
        if(tempvec==null)
            return null;
        
        return tempvec;
        
    }
    
}
