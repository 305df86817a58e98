/*
 * Computes one CPU-usage percentage for a monitored JVM on each run and picks one of three ways to
 * get it from mode_type. JMX mode takes a ready value from a helper thread. Jar mode turns
 * jar-mode data into a percentage from the change in process time against the change in uptime.
 * SNMP mode combines SNMP queries with OS commands run on the target. Jar mode and the Windows
 * SNMP path store "uptime|processtime" between runs through getPreviousValue and setCurrentValue,
 * so each result covers the time since the stored sample. Each path sets its own success flag, and
 * the end of computeMeasures reports the value only when one flag is true, otherwise it marks the
 * measure unknown.
 */
package unnamed;

import com.eg.snmpgetsubtree;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class JvmCpuTest extends JVMInstrumentation
{
    /**
     * Each OID is read through runSnmpCmdForOid: nameOID supplies the process id in SNMP mode, and
     * the other two feed getJVMRunTime and getLocalProcessors.
     */
    private static String upTimeOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.11";
    private static String noProcessorOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.6.4";
    private static String nameOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.1";

    public JvmCpuTest( String[] args )
    {
        super( args );
        needAgentlessDD = true;
    }

    /**
     * The data argument is not read; every input comes from inherited fields such as mode_type,
     * entity, targetJVMOsName and targetHost.
     */
    public void computeMeasures( Hashtable data )
    {
        getJvmGuid();
        ArrayList reps = new ArrayList();
        Double percentage = new Double( 0 );
        // All three flags are cleared first so that a success from an earlier run cannot make this
        // run report a value.
        isJmxSuccess = false;
        isSnmpSuccess = false;
        isJarSuccess = false;
        if ( mode_type.equalsIgnoreCase( "Jmx" ) )
        {
            Hashtable stats = null;
            JvmHelperThread hJVM = new JvmHelperThread( entity, this, urlStr, userName, password );
            // The loop polls the helper thread every wTime ms. Elapsed time is estimated by adding
            // wTime on most checks and is resynced with the wall clock on every fifth check, and
            // the last wait is cut to whatever remains of the timeout. With a timeout of 1000, the
            // checks estimate 250, 500, 750 and then 1000, at which point the connection is closed
            // and the loop ends.
            long wTime = 250;
            long myWait = 0;
            long iTimeOut = timeout;
            long fromTime = System.currentTimeMillis();
            int checkCount = 0;
            boolean isDone = false;
            int isTimedOut = 0;
            while ( true )
            {
                suspendForPeriod( wTime );
                if ( hJVM.isDone() )
                {
                    isTimedOut = hJVM.getStatusCode();
                    isDone = hJVM.isStatus();
                    stats = hJVM.getResult();
                    break;
                }
                else
                {
                    checkCount++;
                    if ( checkCount >= 5 )
                    {
                        checkCount = 0;
                        myWait = System.currentTimeMillis() - fromTime;
                    }
                    else
                        myWait = myWait + wTime;
                    if ( myWait >= iTimeOut || wTime <= 0 )
                    {
                        hJVM.closeJVMconnectionWhenInterrupt();
                        break;
                    }
                    long dif = iTimeOut - myWait;
                    if ( dif < wTime )
                        wTime = dif;
                }
            }
            // Returns before the final reporting step unless the helper finished with status code
            // 100 and a true status, so a timed-out or failed JMX call reports neither a value nor
            // an unknown measure.
            if ( isTimedOut != 100 || !isDone ) return;
            try
            {
                if ( stats != null && stats.size() > 0 )
                {
                    // If CpuUsage is not a Double the cast throws, and the catch below leaves
                    // isJmxSuccess false, which leads to an unknown measure.
                    percentage = ( Double ) stats.get( "CpuUsage" );
                    isJmxSuccess = true;
                }
            }
            catch ( Exception exce )
            {
                System.out.println( exce.toString() + " in " + entity + " JMX mode..." );
            }
        }
        else if ( mode_type.equalsIgnoreCase( "Jar" ) )
        {
            try
            {
                // Only the first Hashtable of the jar-mode result is read. It must hold
                // processtime, isIBMJvm, cpuUptime and processors, because a missing key throws on
                // unboxing and lands in the catch below with isJarSuccess false.
                ArrayList jCpuUsage = getJarModeData();
                if ( jCpuUsage != null && jCpuUsage.size() > 0 )
                {
                    Hashtable cpuData = ( Hashtable ) jCpuUsage.get( 0 );
                    if ( cpuData != null && cpuData.size() > 0 )
                    {
                        long processTime = ( ( Long ) cpuData.get( "processtime" ) ).longValue();
                        boolean isIbmJV = ( ( Boolean ) cpuData.get( "isIBMJvm" ) ).booleanValue();
                        if ( targetJVMOsName.equalsIgnoreCase( "aix" ) && isIbmJV )
                        {
                            // The process id is the text before '@', so a pid entry of 4242@host
                            // gives 4242 for the LPAR lookup.
                            String pid = cpuData.get( "pid" ).toString();
                            Double ret = getPercentCpuFromLPAR( pid.substring( 0, pid.indexOf( "@" ) ) );
                            if ( ret != null && ret.doubleValue() >= 0 )
                                percentage = ret;
                        }
                        // The stored value has the form uptime|processtime, as written by
                        // setCurrentValue below. With no stored value or no '|', both old values
                        // stay 0. A parse failure is printed and keeps whatever was parsed before
                        // it.
                        String prevStrMem = getPreviousValue();
                        long oldcpuUptime = 0, oldprocessTime = 0;
                        String newStr = new String();
                        if ( prevStrMem != null && prevStrMem.length() > 0 )
                        {
                            try
                            {
                                if ( prevStrMem.indexOf( "|" ) > -1 )
                                {
                                    oldcpuUptime = Long.parseLong( prevStrMem.substring( 0, prevStrMem.indexOf( "|" ) ) );
                                    oldprocessTime = Long.parseLong( prevStrMem.substring( prevStrMem.indexOf( "|" ) + 1 ) );
                                }
                            }
                            catch ( Exception ex )
                            {
                                ex.printStackTrace();
                            }
                        }
                        long cpuUptime = ( ( Long ) cpuData.get( "cpuUptime" ) ).longValue();
                        long cpuSinceLastMonitored = 0;
                        // A negative uptime zeroes the old value. When the current uptime is below
                        // the stored one, the current value itself is used as the elapsed time
                        // instead of a negative difference: an old 5000 and a current 3000 give
                        // 3000.
                        if ( cpuUptime < 0 ) oldcpuUptime = 0;
                        if ( cpuUptime < oldcpuUptime )
                            cpuSinceLastMonitored = cpuUptime;
                        else
                            cpuSinceLastMonitored = cpuUptime - oldcpuUptime;
                        String strCPU = newStr + String.valueOf( cpuUptime );
                        long usedCPU = 0;
                        int nbrOfProcessors = ( ( Integer ) cpuData.get( "processors" ) ).intValue();
                        double percentCPU = 0;
                        // The same rule applies to process time: a value below the stored one is
                        // used whole, otherwise only the growth since the stored sample counts.
                        if ( processTime < oldprocessTime )
                            usedCPU = processTime;
                        else
                            usedCPU = processTime - oldprocessTime;
                        String saveStr = null;
                        // strCPU is the string of a long and so is never empty, which means the
                        // stored value always takes the uptime|processtime form that the parsing
                        // above expects.
                        if ( strCPU != null && strCPU.length() > 0 )
                            saveStr = strCPU + "|" + String.valueOf( processTime );
                        else
                            saveStr = strCPU + String.valueOf( processTime );
                        // The sample is saved before the percentage is computed, so the next run
                        // measures from this sample even when this run yields the -5 sentinel.
                        setCurrentValue( saveStr );

                        // For example, usedCPU 500000000 over cpuSinceLastMonitored 1000 on 2
                        // processors gives 500000000 / (1000 * 10000.0 * 2) = 25.0. Results above
                        // 99.9 are capped at 99.9.
                        if ( cpuSinceLastMonitored > 0 && nbrOfProcessors != 0 )
                        {
                            percentCPU = usedCPU / ( cpuSinceLastMonitored * ( 10000.0 ) * nbrOfProcessors );
                            percentCPU = Math.min( 99.9, percentCPU );
                        }
                        else
                        {
                            // -5 marks a sample with no elapsed uptime or no processor count.
                            // isJarSuccess is still set below, so -5 itself is reported as the
                            // value.
                            percentCPU = -5;
                            usedCPU = 0;
                        }
                        percentage = new Double( percentCPU );
                        isJarSuccess = true;
                    }
                }
            }
            catch ( Exception ex )
            {
                System.out.println( ex.toString() + " in " + entity + " JAR mode..." );
                isJarSuccess = false;
            }
        }
        else if ( mode_type.equalsIgnoreCase( "Snmp" ) )
        {
            try
            {
                // The code reads the reply for the name OID from rhs[0]. The process id is the
                // part before '@' and must be all digits; otherwise the NumberFormatException goes
                // to the catch at the end of this branch and the measure becomes unknown.
                boolean status = runSnmpCmdForOid( nameOID );
                if ( !status )
                {
                    System.out.println( "SNMP & SNMP Trap Services might not be running for " + reportingName );
                }
                else
                {
                    String pProcessId = rhs[ 0 ];
                    pProcessId = pProcessId.substring(0, pProcessId.indexOf("@")).trim();
                    if ( !pProcessId.matches( "\\d+" ) )
                        throw new NumberFormatException( "Invalid process id " + pProcessId );
                    long cpuUsedNanoSecOfJVM = 0, topCpuPercentage = 0;
                    long usedCPU = 0;
                    long cpuUptimeSNMP = 0, cpuSinceLastMonitored = 0;
                    String newStr = new String();
                    // Walks an SNMP subtree on port 161 of the target, with the version digit
                    // taken from snmpVersion. It keeps the first line whose part before '=' ends
                    // with the process id, and the text after '=' is multiplied by 10000000 before
                    // being compared with the stored value.
                    if ( targetJVMOsName.startsWith( "win" ) )
                    {
                        String[] args1 = new String[10];

                        args1[0] = "-p";
                        args1[1] = "161";
                        args1[2] = "-c";
                        args1[3] = "public";
                        args1[4] = "-v";
                        if ( snmpVersion.equals( "v1" ) )
                            args1[5] = "1";
                        else if ( snmpVersion.equals( "v2" ) )
                            args1[5] = "2";
                        else if ( snmpVersion.equals( "v3" ) )
                            args1[5] = "3";
                        args1[6] = targetHost;
                        args1[7] = "-o";
                        args1[8] = ".1.3.6.1.2.1.25.5.1.1.1";
                        args1[9] = "udp";
                        snmpgetsubtree lang = new snmpgetsubtree( args1, 10000 );
                        ArrayList CPUTime = lang.getSubTree();
                        // With no subtree lines the method returns at once, so this run reports
                        // neither a value nor an unknown measure.
                        if ( CPUTime == null || CPUTime.size() == 0 )
                        {
                            System.out.println( "CPU time not able to fetch for the PID " + pProcessId + " , for " + reportingName );
                            return;
                        }
                        String temp = "";
                        for ( int i = 0; i < CPUTime.size(); i++ )
                        {
                            String line = ( String ) CPUTime.get( i );
                            String rhs1 = line.substring( 0, line.indexOf( "=" ) );
                            if ( rhs1.endsWith( pProcessId ) )
                            {
                                temp = line.substring( line.indexOf( "=" ) + 1 );
                            }
                            if ( temp.length() > 0 ) break;
                        }
                        // If no line matched, temp is still empty and parseLong throws, which
                        // sends control to the catch at the end of the SNMP branch.
                        cpuUsedNanoSecOfJVM = ( ( ( Long.parseLong( temp.trim() ) ) ) * 10000000 );
                        String prevStrMem = getPreviousValue();
                        long oldcpuUptime = 0, oldprocessTime = 0;
                        if ( prevStrMem != null && prevStrMem.length() > 0 )
                        {
                            try
                            {
                                if ( prevStrMem.indexOf( "|" ) > -1 )
                                {
                                    oldcpuUptime = Long.parseLong( prevStrMem.substring( 0, prevStrMem.indexOf( "|" ) ) );
                                    oldprocessTime = Long.parseLong( prevStrMem.substring( prevStrMem.indexOf( "|" ) + 1 ) );
                                }
                            }
                            catch ( Exception ex )
                            {
                                ex.printStackTrace();
                            }
                        }
                        // getJVMRunTime returns -1 when its query fails. The old uptime is then
                        // zeroed, the elapsed time becomes -1, and the sample does not count.
                        cpuUptimeSNMP = getJVMRunTime();
                        if ( cpuUptimeSNMP < 0 ) oldcpuUptime = 0;
                        if ( cpuUptimeSNMP < oldcpuUptime )
                            cpuSinceLastMonitored = cpuUptimeSNMP;
                        else
                            cpuSinceLastMonitored = cpuUptimeSNMP - oldcpuUptime;
                        String strCPU = newStr + String.valueOf( cpuUptimeSNMP );
                        usedCPU = 0;
                        percentage = new Double( topCpuPercentage );
                        double percentCPU = 0;
                        if ( cpuUsedNanoSecOfJVM < oldprocessTime )
                            usedCPU = cpuUsedNanoSecOfJVM;
                        else
                            usedCPU = cpuUsedNanoSecOfJVM - oldprocessTime;
                        // getLocalProcessors returns 0 when its query fails, which also keeps the
                        // sample from counting.
                        int processor = getLocalProcessors();
                        String saveStr = null;
                        if ( strCPU != null && strCPU.length() > 0 )
                            saveStr = strCPU + "|" + String.valueOf( cpuUsedNanoSecOfJVM );
                        else
                            saveStr = strCPU + String.valueOf( cpuUsedNanoSecOfJVM );
                        setCurrentValue( saveStr );
                        // Uses the same formula and 99.9 cap as jar mode, but isSnmpSuccess is set
                        // only here, so the -5 branch below ends in an unknown measure rather than
                        // a reported -5.
                        if ( cpuSinceLastMonitored > 0 && processor != 0 )
                        {

                            percentCPU = usedCPU / ( cpuSinceLastMonitored * ( 10000.0 ) * processor );
                            percentCPU = Math.min( 99.9, percentCPU );
                            percentage = new Double( percentCPU );
                            isSnmpSuccess = true;
                        }
                        else
                        {
                            percentCPU = -5;
                            usedCPU = 0;
                        }

                    }
                    else if ( targetJVMOsName.startsWith( "sunos" ) || targetJVMOsName.startsWith( "solaris" ) )
                    {
                        // Runs prstat either over SSH through execCommand in agentless mode or
                        // locally through EgUtilities, whose first element is used as the output
                        // lines. The three characters before the '%' on the second line are
                        // parsed, so a line containing " 2.5%" yields 2.5.
                        String command = "prstat -p " + pProcessId + " 0 1";
                        percentage = new Double( 0 );
                        ArrayList outVale = null;
                        if ( meAgentless )
                        {
                            outVale = execCommand( command );
                        }
                        else //for agent based
                        {
                            EgUtilities MeEgUtilities = EgUtilities.createInstance();
                            ArrayList tempAgent = MeEgUtilities.getExecOutputLines( command );
                            if ( tempAgent == null || tempAgent.size() <= 0 )
                                tempAgent = null;
                            else
                                outVale = ( ArrayList ) tempAgent.get( 0 );
                        }

                        if ( outVale != null )
                        {
                            String ss = ( String ) outVale.get( 1 );
                            int i = ss.indexOf( "%" );
                            String p = ss.substring( i - 3, i );
                            if ( p != null )
                            {
                                percentage = new Double( Double.parseDouble( p.trim() ) );
                                isSnmpSuccess = true;
                            }
                        }
                    }
                    else
                    {
                        // On AIX, the LPAR figure is accepted only when it is present and not
                        // negative.
                        if ( targetJVMOsName.equalsIgnoreCase( "aix" ) )
                        {
                            Double ret = getPercentCpuFromLPAR( pProcessId );
                            if ( ret != null )
                            {
                                double topCpuPercentage1 = ret.doubleValue();
                                if ( topCpuPercentage1 >= 0 )
                                {
                                    percentage = new Double( topCpuPercentage1 );
                                    isSnmpSuccess = true;
                                }
                            }
                        }

                        // Unless isLpar is set, ps replaces any AIX figure: percentage is reset to
                        // 0, and the second output line, the one after the ps header, is parsed as
                        // the value.
                        if ( !isLpar )
                        {
                            String cmd = "ps -o pcpu -p " + pProcessId;
                            percentage = new Double( 0 );
                            ArrayList valueField = null;
                            if ( meAgentless )
                                valueField = execCommand( cmd );
                            else //for agent based
                            {
                                EgUtilities MeEgUtilities = EgUtilities.createInstance();
                                ArrayList tempAgent = MeEgUtilities.getExecOutputLines( cmd );
                                if ( tempAgent != null && tempAgent.size() > 0 )
                                    valueField = ( ArrayList ) tempAgent.get( 0 );
                            }
                            if ( valueField != null )
                            {
                                String ss = ( String ) valueField.get( 1 );
                                if ( ss != null )
                                {
                                    percentage = new Double( Double.parseDouble( ss.trim() ) );
                                    isSnmpSuccess = true;
                                }
                            }

                        }
                    }
                }
            }
            catch ( Exception ex )
            {
                System.out.println( ex.toString() + " in " + entity + " SNMP mode..." );
            }
        }
        // Exactly one value is reported when any path succeeded; if none did, the whole measure
        // set is marked unknown.
        if ( !isJmxSuccess && !isSnmpSuccess && !isJarSuccess )
        {
            setUnknownMeasure( measureCount );
        }
        else
        {
            reps.add( percentage );
            addNewMeasure( reps );
        }
    }

    /**
     * Returns the uptime OID's reply parsed as a long, or -1 when the query fails. A non-numeric
     * reply throws NumberFormatException back to the caller.
     */
    private long getJVMRunTime()
    {
        boolean status = runSnmpCmdForOid( upTimeOID );
        if ( status )
        {
            String rtime = getRHS( 0 );
            long runtime = Long.parseLong( rtime );
            return runtime;
        }
        return -1;
    }

    /**
     * Returns the processor-count OID's reply parsed as an int, or 0 when the query fails. The
     * callers treat 0 as a reason to skip the percentage.
     */
    private int getLocalProcessors()
    {
        int processor = 0;
        if ( runSnmpCmdForOid( noProcessorOID ) )
        {
            String p = getRHS( 0 );
            processor = Integer.parseInt( p );
        }
        return processor;
    }

    /**
     * Runs the command on targetHost over SSH, either through EgJavaSSH, whose two-element result
     * holds the output lines first, or through EgSSHUtil. When isSSH is false nothing runs and
     * null is returned. Empty output or an exception also returns null after a message, so callers
     * get either a non-empty line list or null.
     */
    private ArrayList execCommand( String newservername )
    {
        ArrayList data = null;

        String cmd = newservername;

        try
        {
            if ( isSSH )
            {
                if ( EgMainAgent.bUseJavaSshForRemoteAgent )
                {
                    ArrayList list = new EgJavaSSH( targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh ).executeCommand( cmd );
                    if ( list != null && list.size() == 2 ) data = ( ArrayList ) list.get( 0 );
                }
                else
                {
                    data = EgSSHUtil.getExecResults( targetHost, sshPort, aluser, alpassword, cmd );
                }
            }
            if ( data == null ) return null;
            if ( data.size() > 0 ) return data; //cmd executed correctly

            System.out.println( "Problem while executing the command " + cmd + " for " + targetHost );
            return null;
        }
        catch ( Exception exc )
        {
            exc.printStackTrace();
            System.out.println( "Problem while executing the command " + cmd + " for " + targetHost );
        }

        return null;
    }

}
