/*
 * Collects GemFire disk statistics over JMX and reports them as measures. It first tries to reach
 * an MBean server on targetHost, then tries each host in the comma-separated GemFire_servers list
 * until one connects. It reads flush latency, read rate, write rate and total disk usage for the
 * whole distributed system and then for each member. It converts and rounds these and records each
 * set as a four-value list under "Summary" or under the member name. jmxConnection and disconnect
 * share the inherited beanServerConnection field, which debugComputeMeasures checks after each
 * connection attempt.
 */
package unnamed;

import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.MemberMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public class GFireMDiskTest extends EgJMXBase
{
    /**
     * Used only by printOut for log timestamps; "hh" with "a" gives a 12-hour clock with an AM/PM
     * marker.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

    private String jmxPort;
    private String jndiName;
    private String jmxUserName;
    private String jmxPassword;
    /**
     * Both connectors are set by jmxConnection and closed by disconnect; disconnect closes them
     * but does not set these fields to null.
     */
    private JMXConnector jmxConnector = null;
    private RMIConnector rmiConnector = null;
    private String gemfireServers = "";

    /**
     * Reported for both rates when timeSinceLastTest is zero or negative; after rounding it
     * becomes -5.0.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;
    /**
     * 1024 * 1024 bytes per MB.
     */
    private static final double BYTES_TO_MB = 1048576;
    /**
     * Nanoseconds per millisecond, used for the flush latency.
     */
    private static final double NANOSEC_TO_MILLISEC = 1000000;
    /**
     * Matches the four values added to every measure list, in the order latency, read rate, write
     * rate, disk usage.
     */
    private static final int GEMFIRE_MEMBER_DISK_MEASURE_COUNT = 4;

    public GFireMDiskTest(String[] args)
    {
        super(args);

        setMeasureCount(GEMFIRE_MEMBER_DISK_MEASURE_COUNT);

        jmxPort = getValueForParam("JMX_PORT");
        jndiName = getValueForParam("JNDINAME");
        jmxUserName = getValueForParam("JMX_USERNAME");
        jmxPassword = getValueForParam("JMX_PASSWORD");
        gemfireServers = getValueForParam("GemFire_servers");

        // A blank or "none" port becomes "", so jmxConnection builds a URL without a port and the
        // SSL fallback uses the default registry port.
        if(jmxPort==null || jmxPort.trim().length() == 0
                             || jmxPort.equalsIgnoreCase("none"))
        {
            jmxPort = "";
        }

        // jndiName is used only as the registry lookup name in the SSL fallback.
        if(jndiName==null || jndiName.trim().length() == 0
                          || jndiName.equalsIgnoreCase("none"))
        {
            jndiName= "";
        }

        // Blank credentials become "none"; only when both user name and password equal "none" (in
        // any case) does jmxConnection connect without credentials.
        if(jmxUserName==null || jmxUserName.trim().length() == 0
                             || jmxUserName.equalsIgnoreCase(""))
        {
            jmxUserName = "none";
        }

        if(jmxPassword==null || jmxPassword.trim().length() == 0
                             ||jmxPassword.equalsIgnoreCase(""))
        {
            jmxPassword = "none";
        }

        // An empty list gives the tokenizer no tokens, so no fallback hosts are tried.
        if(gemfireServers==null || gemfireServers.trim().length() == 0
                                || gemfireServers.equalsIgnoreCase(""))
        {
            gemfireServers = "";
        }
    }

    /**
     * Passes the inherited params field, not the argument, and debugging false, so measures are
     * recorded.
     */
    public void computeMeasures(Hashtable params)
    {
        debugComputeMeasures(this.params,false);
    }

    /**
     * With debugging true every value is still fetched and printed, but addNewMeasure is skipped;
     * the params argument is not read here.
     */
    public void debugComputeMeasures(Hashtable params,boolean debugging)
    {
        jmxConnection(targetHost);

        // Stops at the first host that yields a connection; each failed attempt has already called
        // disconnect inside jmxConnection. Tokens are not trimmed, so a space after a comma stays
        // part of the host name.
        if(beanServerConnection==null)
        {
            printOut("beanserver is null");

            StringTokenizer jmxHost = new StringTokenizer(gemfireServers,",");

            while(jmxHost.hasMoreTokens())
            {
                String jmxHOSTS = jmxHost.nextToken();
                printOut("jmxHost"+jmxHOSTS);

                jmxConnection(jmxHOSTS);

                if(beanServerConnection!=null)
                {
                    break;
                }
            }
        }

        if(beanServerConnection!=null)
        {

            try
            {
                // Fixed ObjectName of the distributed system MBean that holds the cluster-wide
                // totals and the member list.
                ObjectName mbeanName = new ObjectName("GemFire:service=System,type=Distributed");

                // The class is loaded once and cached in a static field. loadClass throws
                // NoClassDefFoundError, an Error, so the catch(Exception) below does not handle
                // it.
                if(distributedSystemMXBeanClass == null){
                    distributedSystemMXBeanClass = loadClass ("com.gemstone.gemfire.management.DistributedSystemMXBean");
                }
                Class distributedSystemMXBeanClass1 = distributedSystemMXBeanClass;

                // Each getter on this proxy is a remote call; a failure surfaces as an exception
                // and ends the whole method through the catch below.
                DistributedSystemMXBean distributedSystemMXBean =
                        (DistributedSystemMXBean) JMX.newMBeanProxy(beanServerConnection,mbeanName, distributedSystemMXBeanClass1);

                List diskIDs = new ArrayList();

                double diskFlushAvgLatency = 0;
                double diskReadRate = 0;
                double diskWriteRate = 0;
                double totalDiskUsage =0;

                //distributed system wide disk statistics
                diskFlushAvgLatency = distributedSystemMXBean.getDiskFlushAvgLatency();// flush latency in NanoSec
                diskReadRate = distributedSystemMXBean.getDiskReadsRate();
                diskWriteRate = distributedSystemMXBean.getDiskWritesRate();
                totalDiskUsage= distributedSystemMXBean.getTotalDiskUsage();

                //system wide metric
                diskFlushAvgLatency = diskFlushAvgLatency/NANOSEC_TO_MILLISEC;// flush latency in millis sec
                // For example, 10485760 becomes 10.0. With timeSinceLastTest at 5, the rate is
                // then divided again to 2.0.
                diskReadRate  = diskReadRate/BYTES_TO_MB;// in MB
                diskWriteRate  = diskWriteRate/BYTES_TO_MB;// in MB
                totalDiskUsage  = totalDiskUsage/BYTES_TO_MB;// disk usage in MB

                // Only the two rates depend on timeSinceLastTest; latency and total usage are
                // reported even when it is not positive.
                if (timeSinceLastTest > 0)
                {
                    diskReadRate = diskReadRate/ timeSinceLastTest;
                    diskWriteRate = diskWriteRate/timeSinceLastTest;
                }
                else
                {
                    diskReadRate =  DEFAULT_MINUS_FIVE;
                    diskWriteRate = DEFAULT_MINUS_FIVE ;
                }

                //rounding the value upto two decimal places
                diskFlushAvgLatency = removeExpAndRound(diskFlushAvgLatency);
                diskReadRate = removeExpAndRound(diskReadRate);
                diskWriteRate = removeExpAndRound(diskWriteRate);
                totalDiskUsage = removeExpAndRound(totalDiskUsage);

                //get the Summary Measure List
                ArrayList measureList = new ArrayList();

                // The order here must match the per-member lists and the measure count set in the
                // constructor.
                measureList.add(new Double(diskFlushAvgLatency));
                measureList.add(new Double(diskReadRate));
                measureList.add(new Double(diskWriteRate));
                measureList.add(new Double(totalDiskUsage));

                printOut("ALL diskFlushAvgLatency in Millisec :"+diskFlushAvgLatency);
                printOut("ALL diskReadRate in MB :"+diskReadRate);
                printOut("ALL totalDiskUsage in MB :"+totalDiskUsage);
                printOut("ALL diskWriteRate in MB :"+diskWriteRate);
                printOut("ALL  MeasureList "+measureList);

                // Summary is recorded before any member is read. If a member call throws, Summary
                // is kept, but that member and any later ones get no measures.
                if(!debugging)
                {
                    addNewMeasure("Summary", measureList);
                }


                // An empty array leaves Summary as the only measure.
                String [] memberNames=distributedSystemMXBean.listMembers();

                for(int mem=0;mem<memberNames.length;mem++)
                {
                    ArrayList measureListMember = new ArrayList();

                    printOut("Members avalibles are :"+memberNames[mem]);

                    // The member's ObjectName is obtained from the distributed system MBean.
                    mbeanName = distributedSystemMXBean.fetchMemberObjectName(memberNames[mem]);

                    if (memberMXBeanClass == null){
                        memberMXBeanClass = loadClass("com.gemstone.gemfire.management.MemberMXBean");
                    }
                    Class memberMXBeanClass1 = memberMXBeanClass;

                    MemberMXBean memberMXBean = (MemberMXBean)JMX.newMBeanProxy(beanServerConnection,mbeanName,memberMXBeanClass1);

                    double diskMemberFlushAvgLatency = 0;
                    double diskMemberReadRate = 0;
                    double diskMemberWriteRate = 0;
                    double totalMemberDiskUsage =0;

                    // The same four conversions, rate division and rounding as for the cluster
                    // totals apply to each member's values.
                    diskMemberFlushAvgLatency = memberMXBean.getDiskFlushAvgLatency();
                    diskMemberReadRate = memberMXBean.getDiskReadsRate();
                    diskMemberWriteRate = memberMXBean.getDiskWritesRate();
                    totalMemberDiskUsage = memberMXBean.getTotalDiskUsage();

                    diskMemberFlushAvgLatency = diskMemberFlushAvgLatency/NANOSEC_TO_MILLISEC;// flush latency in millis sec
                    diskMemberReadRate  = diskMemberReadRate/BYTES_TO_MB;// in MB
                    diskMemberWriteRate  = diskMemberWriteRate/BYTES_TO_MB;// in MB
                    totalMemberDiskUsage  = totalMemberDiskUsage/BYTES_TO_MB;// disk usage in MB

                    if (timeSinceLastTest > 0)
                    {
                        diskMemberReadRate = diskMemberReadRate/ timeSinceLastTest;
                        diskMemberWriteRate = diskMemberWriteRate/timeSinceLastTest;
                    }
                    else
                    {
                        diskMemberReadRate =  DEFAULT_MINUS_FIVE;
                        diskMemberWriteRate = DEFAULT_MINUS_FIVE ;
                    }

                    //rounding the value upto two decimal places
                    diskMemberFlushAvgLatency = removeExpAndRound(diskMemberFlushAvgLatency);
                    diskMemberReadRate = removeExpAndRound(diskMemberReadRate);
                    diskMemberWriteRate = removeExpAndRound(diskMemberWriteRate);
                    totalMemberDiskUsage = removeExpAndRound(totalMemberDiskUsage);

                    //get the Member Measure List
                    measureListMember.add(new Double(diskMemberFlushAvgLatency));
                    measureListMember.add(new Double(diskMemberReadRate));
                    measureListMember.add(new Double(diskMemberWriteRate));
                    measureListMember.add(new Double(totalMemberDiskUsage));

                    printOut(memberNames[mem]+":diskFlushAvgLatency "+diskMemberFlushAvgLatency);
                    printOut(memberNames[mem]+":diskReadsRate "+diskMemberReadRate);
                    printOut(memberNames[mem]+":diskWritesRate "+diskMemberWriteRate);
                    printOut(memberNames[mem]+":totalDiskUsage "+totalMemberDiskUsage);

                    // The member name, as listed by the distributed system MBean, becomes the
                    // measure's info key.
                    String measureInfo=memberNames[mem];

                    printOut("measure info :"+measureInfo+" Measure List :"+measureListMember);
                    if(!debugging)
                    {
                        addNewMeasure(measureInfo, measureListMember);
                    }
                }

            }
            catch(Exception e)
            {
                // Any exception ends member processing. The return still runs the finally block,
                // so disconnect is called twice on this path.
                printOut("Error in computeMeasure :"+e.toString());
                putErrorMessageToLogfile("Error in computeMeasure :"+e.toString());
                e.printStackTrace();
                disconnect();
                return;
            }
            finally
            {
                disconnect();
            }

        }
        else
        {
            // Reached only when targetHost and every listed server failed.
            printOut("Could not connect the GemFire Server ");
            putErrorMessageToLogfile("Could not connect the GemFire Server ");
            disconnect();
        }

    }

    /**
     * Builds a JMX RMI URL for the host and connects without credentials or with them. If that
     * connect throws, it falls back to looking up an RMIServer stub in an SSL registry. It leaves
     * the result in beanServerConnection, and calls disconnect when that is still null, so the
     * caller can try the next host.
     */
    private void jmxConnection(String jmxHost)
    {
        JMXServiceURL serviceURL = null;
        boolean invokeRMI = false;
        String jmxURL;
        Hashtable environment = new Hashtable();
        if(jmxPort==null || jmxPort.equalsIgnoreCase("") || jmxPort.equalsIgnoreCase("none") || jmxPort.trim().length()<=0 )
        {
            jmxURL = "service:jmx:rmi:///jndi/rmi://"+jmxHost+"/jmxrmi";
        }
        else
        {
            jmxURL = "service:jmx:rmi:///jndi/rmi://"+jmxHost+":"+jmxPort+"/jmxrmi";
        }
        try
        {
            // A malformed URL, such as one built from a bad host token, throws here and goes to
            // the outer catch, which disconnects and returns.
            serviceURL = new JMXServiceURL(jmxURL);
            if(jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none"))
            {
                try {
                    this.jmxConnector = JMXConnectorFactory.connect(serviceURL);
                    printOut("jmxConnector "+this.jmxConnector);
                } catch (Exception e) {
                    printOut("JMX connection error with user/pass : none/none");
                    putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
                    invokeRMI = true;
                }
            }
            else
            {
                // "jmx.remote.credentials" is the standard JMXConnector.CREDENTIALS key, and a
                // user/password String array is its usual form. The same environment is reused by
                // the SSL fallback, so the credentials reach it too; on the none/none path it
                // stays empty.
                String[] credentials = new String[] {jmxUserName, jmxPassword};
                environment.put("jmx.remote.credentials", credentials);
                try {
                    this.jmxConnector = JMXConnectorFactory.connect(serviceURL,environment);
                    printOut(""+this.jmxConnector);
                    invokeRMI = false;
                } catch (Exception e) {
                    printOut("JMX connection error with username"+jmxUserName);
                    putErrorMessageToLogfile("JMX connection error with username"+jmxUserName);
                    invokeRMI = true;
                }
            }

            // invokeRMI becomes true only when JMXConnectorFactory.connect threw.
            if(invokeRMI)
            {
                // fall back to an SSL protected RMI registry lookup
                try
                {
                    SslRMIClientSocketFactory csf = new SslRMIClientSocketFactory();
                    // The fallback contacts the same host that jmxConnection was called with.
                    // An empty jmxPort means the default registry port.
                    Registry registry = LocateRegistry.getRegistry(jmxHost, jmxPort.trim().length() == 0 ? Registry.REGISTRY_PORT : Integer.parseInt(jmxPort), csf);
                    // A non-numeric jmxPort makes parseInt above throw, and this lookup also fails
                    // when jndiName is not bound. Either one leaves beanServerConnection null
                    // through the catch below.
                    RMIServer stub = (RMIServer) registry.lookup(jndiName);
                    this.rmiConnector = new RMIConnector(stub,environment);
                    // Connects with the same environment, so credentials given in the parameters
                    // are sent over the SSL channel as well.
                    this.rmiConnector.connect(environment);
                    beanServerConnection = rmiConnector.getMBeanServerConnection();
                }
                catch (Exception e)
                {
                    printOut("JMX connection error in SSL");
                    putErrorMessageToLogfile("JMX connection error in SSL");
                }
            }
            else
            {
                try
                {
                    // jmxConnector is non-null here because connect returned without throwing.
                    beanServerConnection=this.jmxConnector.getMBeanServerConnection();
                    printOut("beanServerConnection : "+beanServerConnection);
                }
                catch (Exception e)
                {
                    printOut("JMX connection error in beanServerConnection");
                    putErrorMessageToLogfile("JMX connection error in beanServerConnection");
                }
            }
        }

        catch(Exception e)
        {
            printOut("Connection to JMX Agent is not established "+e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established "+e.toString());
            e.printStackTrace();
            disconnect();
            return ;
        }

        try
        {
            // A null connection calls disconnect, which closes any connector opened during this
            // attempt before the caller moves on to another host.
            if(beanServerConnection!= null)
            {
                return ;
            }
            else
            {
                printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                disconnect();
                return;
            }
        }
        catch(Exception e)
        {
            printOut("Connection to JMX Agent is not established "+e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established "+e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }
    }

    /**
     * Drops the inherited connection reference and closes both connectors. If one step throws, the
     * method returns at once, so the steps after it are skipped in that call.
     */
    protected void disconnect(){
        try{
            if(beanServerConnection!= null){
                beanServerConnection=null;
            }

        }catch(Exception e){
            printOut("Error in closing beanServerConnection");
            putErrorMessageToLogfile("Error in closing beanServerConnection");
            return ;
        }
        try{
            if(jmxConnector!= null)
            jmxConnector.close();
        }catch(Exception e){
            printOut("Error in closing connection in jmxConnector");
            putErrorMessageToLogfile("Error in closing connection in jmxConnector");
            return ;
        }

        try{
            if(rmiConnector!= null)
            rmiConnector.close();
        }catch(Exception e){
            printOut("Error in closing connection in rmiConnector");
            putErrorMessageToLogfile("Error in closing connection in rmiConnector");
            return ;
        }
    }
    /**
     * Rounds to at most two decimals with DecimalFormat's default half-even mode. For example,
     * 1.23456 gives "1.23", which parses to 1.23, and 2.0 gives "2", which parses to 2.0. NaN or
     * infinity makes BigDecimal throw and yields 0.0. Formatting uses a fixed locale with a decimal
     * point, so parseDouble can read the result.
     */
    public double removeExpAndRound(double inputValue)
    {
        double returnValue = 0;
        String errorValue = "0.0";
        try
        {
            // Converting through BigDecimal leaves finite values unchanged but throws for NaN and
            // infinity, which sends those to the 0.0 path.
            BigDecimal bd = new BigDecimal(inputValue);
            double e = bd.doubleValue();

            // The pattern has no grouping, so 1234567.891 formats as "1234567.89", and a negative
            // value such as -5.0 formats as "-5".
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ROOT));
            try
            {
                String outputStringValue = df.format(e).toString();

                returnValue = Double.parseDouble(outputStringValue);
            }

            catch (Exception ex)
            {
                returnValue = Double.parseDouble(errorValue);
            }
        }
        catch (Exception ex) {
            returnValue = Double.parseDouble(errorValue);
        }
        return returnValue;
    }

    /**
     * Always prints; the two-argument form prints nothing when debug is false.
     */
    public void printOut(String text)
    {
        printOut(text,true);
    }

    public void printOut(String text, boolean debug)
    {
        if (debug)
        {
            // The line is prefixed with the inherited entity and reportingName and the current
            // time, for example " >> [ e ] : [ r ] : [ 05/03/24 02:10:07 PM ] : >> text".
            System.out.println(" >> [ "+entity+" ] : [ "+reportingName+" ] : [ "+ mySDF.format(new Date())+" ] : >> "+text);
        }
    }
    public void putErrorMessageToLogfile(String theMessage)
    {
        // Delegates to the inherited logToErrorFile with a level tag and a "reportingName :
        // entity" source; the info and warning variants below differ only in the tag.
        logToErrorFile("ERROR :", reportingName+" : "+entity, theMessage);
    }

    public void putInfoMessageToLogfile(String theMessage)
    {
        logToErrorFile("INFO :", reportingName+" : "+entity, theMessage);
    }

    public void putWarningMessageToLogfile(String theMessage)
    {
        logToErrorFile("WARNING :", reportingName+" : "+entity, theMessage);
    }

    /**
     * Runs one collection from command-line arguments. The empty Hashtable passed here is ignored
     * in favour of the inherited params, and measures are recorded because debugging is false.
     */
    public static void main(String args[])
    {
        GFireMDiskTest jmxtest = new GFireMDiskTest(args);
        jmxtest.computeMeasures(new Hashtable());
    }
    /**
     * Static caches shared by every instance, filled lazily on first use in debugComputeMeasures.
     */
    static Class memberMXBeanClass ;
    static Class distributedSystemMXBeanClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String cn) {
      try {
        return Class.forName(cn);
      } catch (ClassNotFoundException x) {
        throw new NoClassDefFoundError(x.getMessage());
      }

    }

}
