package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports four measures in order: ports in use, total ports, available ports and percentage in
 * use, chosen by the OS name found at construction.
 */
public class TcpNewPortTest extends GenericTest {

    /**
     * Holds the raw TCP lines of the last netstat run, replaced on each run, so TcpNewPortTest_DD
     * lists the same connections that were counted.
     */
    public ArrayList arr_DD = new ArrayList();
    String OSName = null;


    public static void main (String args[]) throws Exception {
	Hashtable ht = new Hashtable();
	TcpNewPortTest tpt = new TcpNewPortTest ( args );
	tpt.computeMeasures ( ht );
    }


    EgUtilities obj = null;

    public TcpNewPortTest ( String[] args ) {
	super ( args );
	setMeasureCount ( 4 );
	obj = EgUtilities.createInstance();
	// Must run after super(args) because getOSName reads reportingName and meAgentless set by the
	// parent.
	OSName = getOSName();
    }


    //  This method will return the total number of port which are available
    // for client connections in the operating system
    private double getTotalport () {

	double tportNo = 0;
	String str = getValueFromRegistry();
	// A non-numeric registry value throws NumberFormatException here, since nothing catches it.
	tportNo = Double.valueOf ( str.trim() );
	return tportNo;
    }

    private String getValueFromRegistry() {
	EgRegMgmt obj = new EgRegMgmt();
	String portNo_Str = obj.getRegValueFor("HKEY_LOCAL_MACHINE",
					       "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters",
					       "MaxUserPort").trim();
	// A "-" result is treated as the value not being set, and 65536 is used as the total.
	if (portNo_Str.equals("-"))
	    portNo_Str = "65536";
	return portNo_Str;
    }

    /**
     * Sums every numeric "name : value" line of the netsh output, so a range printed as start
     * 49152 and count 16384 gives 65536, the start added to the count.
     */
    private double getTotalport_2008 () {

	double dValue = 0;
	double tportNo = 0;
	ArrayList arr = null;
	ArrayList output_al = obj.getExecOutputLines
					( "netsh interface ip show dynamicportrange tcp active" );
	// Only the first list of the exec result is read, and only when at least two lists came back.
	if ( output_al != null && output_al.size() >= 2 )
	    arr = (ArrayList) output_al.get ( 0 );
	if ( arr == null || arr.size() == 0 )
	    return 0;
	int arSize = arr.size();
	for ( int i = 0; i < arSize; i ++) {

	    String str_line = (String) arr.get ( i );
	    if (str_line == null || str_line.length() == 0)
		continue;
	    str_line = str_line.trim();
	    if (str_line.startsWith ("Protocol tcp Dynamic Port Range") ||
		str_line.startsWith ("-------") )
		continue;

	    // Lines with no colon, or more than one, are skipped rather than parsed.
	    StringTokenizer st = new StringTokenizer ( str_line, ":" );
	    if ( st.countTokens() == 2 ) {
		String str_desi = st.nextToken().trim();
		dValue = Double.valueOf(st.nextToken().trim());
		try {
		    tportNo += dValue;
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	return tportNo;
    }

    // This method finds the number of distinct local and remote ports
    // used by TCP connections in the operating system
    private double getPortinuse () {

	double portinuse = 0;
	ArrayList arr = null;
	// The -b switch adds executable-name lines, which the "TCP" prefix check below drops.
	ArrayList output_al = obj.getExecOutputLines ( "netstat -bn" );
	if ( output_al != null && output_al.size() >= 2 )
	    arr = (ArrayList) output_al.get ( 0 );
	if ( arr == null || arr.size() == 0 )
	    return 0;
	ArrayList alPorts = new ArrayList();
	arr_DD = new ArrayList();
	int arSize = arr.size();
	for ( int i = 0; i < arSize; i++ ) {

	    String str_line = (String) arr.get ( i );
	    if ( str_line == null || str_line.length() == 0 )
		continue;
	    str_line = str_line.trim();
	    if ( str_line.startsWith ("Active\tConnections") ||
		 str_line.startsWith ("Proto") )
		continue;
	    // UDP rows are ignored, so only TCP ports are counted.
	    if ( ! str_line.startsWith ( "TCP" ) )
		continue;
	    arr_DD.add ( str_line );

	    StringTokenizer st = new StringTokenizer ( str_line, " " );
	    if ( st.countTokens() >= 4 ) {
		// First element is protocol
		String protocol = st.nextToken().trim();
		// Then local ip address and port number of local.
		String local_ip_port = st.nextToken().trim();
		int index = local_ip_port.lastIndexOf ( ":" );
		int length = local_ip_port.length();
		// Everything after the last colon is kept, so a bracketed IPv6 address such as [::1]:80
		// yields "80".
		String localport = local_ip_port.substring(index+1, length);
		// Local and remote ports share one list, so port 80 seen locally and remotely counts once.
		if ( ! isportExists ( alPorts, localport ) )
		    alPorts.add ( localport );
		// Then remote ip address and remote port number
		String remote_ip_port = st.nextToken().trim();
		index = remote_ip_port.lastIndexOf ( ":" );
		length = remote_ip_port.length();
		String remoteport = remote_ip_port.substring(index+1, length);
		if ( ! isportExists ( alPorts, remoteport ) )
		    alPorts.add ( remoteport );
		// State will be fourth element
		String value = st.nextToken().trim();
	    }
	}
	// The count is of distinct port strings, not of connections.
	return alPorts.size();
    }


    private boolean isportExists ( ArrayList arr, String str_port ) {

	if ( arr == null || arr.size() == 0 )
	    return false;
	if ( arr.contains ( str_port ) )
	    return true;
	return false;
    }


    // This method finds the number of distinct local and remote ports
    // used by TCP connections in the operating system

    private double getPortinuse_2000 () {

	double portinuse = 0;
	ArrayList arr = null;
	ArrayList output_al = obj.getExecOutputLines ( "netstat -n" );
	if ( output_al != null && output_al.size() >= 2 )
	    arr = (ArrayList) output_al.get ( 0 );
	if ( arr == null || arr.size() == 0 )
	    return 0;
	ArrayList alPorts = new ArrayList();
	arr_DD = new ArrayList();
	int arSize = arr.size();
	for ( int i = 0; i < arSize; i++ ) {

	    String str_line = (String) arr.get ( i );

	    if ( str_line == null || str_line.length() == 0 )
		continue;

	    str_line = str_line.trim();

	    if ( str_line.startsWith ("Proto") )
		continue;
	    if ( ! str_line.startsWith ( "TCP" ) )
		continue;
	    arr_DD.add ( str_line );

	    StringTokenizer st = new StringTokenizer ( str_line, " " );
	    if ( st.countTokens() >= 4 ) {
		// First element is protocol
		String protocol = st.nextToken().trim();
		// Then local ip address and port number of local.
		String local_ip_port = st.nextToken().trim();
		int index = local_ip_port.indexOf ( ":" );
		int length = local_ip_port.length();
		String localport = local_ip_port.substring(index+1, length);
		if ( ! isportExists ( alPorts, localport ) )
		    alPorts.add ( localport );
		// Then remote ip address and remote port number
		String remote_ip_port = st.nextToken().trim();
		index = remote_ip_port.indexOf ( ":" );
		length = remote_ip_port.length();
		String remoteport = remote_ip_port.substring(index+1, length);
		if ( ! isportExists ( alPorts, remoteport ) )
		    alPorts.add ( remoteport );
		// State will be fourth element
		String value = st.nextToken().trim();
	    }
	}
	return alPorts.size();
    }



    //This method will create report of Total Port Connections
    // It returns an Arraylist with 4 elements
    // They are used ports, total ports, available ports and percentage of usage
    public ArrayList getWindow2008 () {

	double port = 0;
	double portinuse = 0;
	double availport = 0;
	double perusage = 0;
	ArrayList portReport = null;
	portinuse = getPortinuse();
	double port2003_2008 = getTotalport_2008();
	port = port2003_2008;
	availport = port - portinuse;
	// A total of 0 makes this NaN or Infinity, and in-use ports above the total give a negative
	// available count and over 100 percent.
	perusage = (portinuse/port)*100;

	try {
	    portReport = new ArrayList();
	    portReport.add ( new Double( portinuse));
	    portReport.add ( new Double ( port ));
	    portReport.add (new Double ( availport ));
	    portReport.add( new Double ( perusage ));
	}
	catch ( Exception E1 ) {
	    // These -5 values are assigned to locals only and never reach the returned list.
	    portinuse = 0 - 5;
	    port = 0 - 5;
	    availport = 0 - 5;
	    perusage = 0 - 5;
	}

	return portReport;
    }



    public ArrayList getWindow2003 () {

	double port = 0;
	double portinuse = 0;
	double availport = 0;
	double perusage = 0;
	ArrayList portReport = null;
	portinuse = getPortinuse();
	// Takes the total from the MaxUserPort registry value instead of netsh.
	port = getTotalport();
	availport = port - portinuse;
	perusage = (portinuse/port)*100;

	try {
	    portReport = new ArrayList();
	    portReport.add ( new Double( portinuse));
	    portReport.add ( new Double ( port ));
	    portReport.add (new Double ( availport ));
	    portReport.add( new Double ( perusage ));
	}
	catch (Exception E1) {
	    portinuse = 0 - 5;
	    port = 0 - 5;
	    availport = 0 - 5;
	    perusage = 0 - 5;
	}
	return portReport;
    }



    public ArrayList getWindow2000 () {

	double port = 0;
	double portinuse = 0;
	double availport = 0;
	double perusage = 0;
	ArrayList portReport = null;
	portinuse = getPortinuse_2000();
	port = getTotalport();
	availport = port - portinuse;
	perusage = (portinuse/port)*100;

	try {
	    portReport = new ArrayList();
	    portReport.add ( new Double( portinuse));
	    portReport.add ( new Double ( port ));
	    portReport.add (new Double ( availport ));
	    portReport.add( new Double ( perusage ));
	}
	catch (Exception E1) {
	    portinuse = 0 - 5;
	    port = 0 - 5;
	    availport = 0 - 5;
	    perusage = 0 - 5;
	}
	return portReport;
    }


    /**
     * Starts from the JVM os.name and prefers a non-empty name from WindowsOsHelper.
     */
    private String getOSName () {

	String OSName = null;
	OSName = System.getProperties().getProperty ( "os.name" );
	Object file = null;
	String name = new WindowsOsHelper(reportingName, meAgentless).setOs();
	if ( name != null && name.trim().length() > 0 )
	    OSName = name;
	return OSName;
    }

    public void computeMeasures ( Hashtable ht ) {

	ArrayList portReport = null;
	// XP and 2003 read the registry total; 2000 uses its own netstat and registry path; every
	// other name goes to the netsh path.
	if ( OSName.indexOf ("XP") > -1 || OSName.indexOf ("2003") > -1 )
	    portReport = getWindow2003 ();
	else if ( OSName.indexOf ("2000") > -1 )
	    portReport = getWindow2000 ();
	else {
	    portReport = getWindow2008 ();
	}
	addNewMeasure ( portReport );
    }
}
