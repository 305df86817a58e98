/*
 * Measures, for each host/port target, how many days remain until the server certificate expires.
 * It launches a separate JVM that runs checkSSLCert and parses the expiry date from that process's
 * output. The constructor turns the timeout, the report_by_host flag, the target list and the
 * optional per-target system properties into fields. computeMeasures walks the targets in order
 * and passes each one, with its property strings, to doTheWork. doTheWork builds and runs the
 * command, reads the CN and the not-after date from whichever output format is present, and
 * records one value per target, keyed by the CN or by host:port.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/** Check connectivity with given targets and find the days remaining to certificate expiry.
 */

public class SSLCertTest extends GenericTest {
	public EgUtilities egutil = null;		//instance of EgUtilities class, created in the constructor
	public String timeout = "60000";		//if timeout is not given in command-line then set default timeout as 60000 millisec or 60 sec

	private String javaPath = "";
	private boolean isWindowsOS = false;
	private String param = "";
	private String javaProps = "";
	/**
	 * 86,400,000 milliseconds per day, used to turn a time difference into fractional days.
	 */
	private static double msec_per_Day = 1000.0 * 60 * 60 * 24;
	public String reportByHostStr = "";
	private ArrayList targets = new ArrayList();
	private ArrayList sysPropKey = new ArrayList();
	private ArrayList sysPropVal = new ArrayList();

	public SSLCertTest( String[] args ) {
		super(args);

		egutil = EgUtilities.createInstance();
		timeout = getValueForParam( "timeout");
		// doTheWork reads this with Boolean.parseBoolean, so only "true", in any letter case,
		// makes host:port the descriptor instead of the CN.
		reportByHostStr = getValueForParam( "report_by_host");
		if (timeout == null) {
			timeout = "60000";
		} else
			timeout = timeout + "000";	// convert to millisecond		

		String targetStr = getValueForParam( "targets");
		String propKey = getValueForParam( "systempropskey");
		String propVal = getValueForParam( "systempropsvalue");

		if(targetStr == null) {
			String[] target = new String[2];
			target[0] = targetHost;
			target[1] = portNo;
			targets.add(target);
		} else {
			StringTokenizer st1 = new StringTokenizer(targetStr, ",");
			while (st1.hasMoreTokens()) {
				String target = st1.nextToken().trim();
				if (target.startsWith("http://"))
					continue;
				if (target.startsWith("https://"))
					target = target.substring(8);
				int point = target.indexOf(":");
				String port = target.substring(point + 1);
				if (port.equals("80"))
        			continue;

				if(point >= 0) { //target is host:port type
					String hostName = target.substring(0, point).trim();
					String portno = target.substring(point + 1);

					String[] targArr = new String[2];
					targArr[0] = hostName;
					targArr[1] = portno;
					targets.add(targArr);
				} else {
					String[] targArr = new String[2];
					targArr[0] = target;
					targArr[1] = "443";
					targets.add(targArr);
				}
			}

			// Keys and values are read only when a targets list was given, into parallel lists
			// matched to targets by position.
			if(propKey == null || propKey.equals("")) {
				// nothing to do
			} else {
				StringTokenizer stTemp1 = new StringTokenizer(propKey, ",");
				while (stTemp1.hasMoreTokens()) {
					String propertyVal = stTemp1.nextToken().trim();
					sysPropKey.add(propertyVal);
				}
				StringTokenizer stTemp2 = new StringTokenizer(propVal, ",");
				while (stTemp2.hasMoreTokens()) {
					String propertyVal = stTemp2.nextToken().trim();
					sysPropVal.add(propertyVal);
				}
			}
		}

		setMeasureCount(1);
		isDynamicInfoTest = true;

		String os_name = (System.getProperty("os.name")).toLowerCase();
		if (os_name.indexOf("win") >= 0)
			isWindowsOS = true;

		if (isWindowsOS) {
			String cp = System.getProperty("java.class.path");
			param = " -cp \"" + cp + "\"";
			// The string returned here is placed after the system properties on the Windows
			// command line.
			javaProps = getEnvParameters();
			javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/";
		}
	} // end of constructor
	
	public static void main( String[] args ) {
		SSLCertTest sslObj = new SSLCertTest(args);
		sslObj.computeMeasures(new Hashtable());		
	}

	public String getEnvParameters() {	// no extra parameters here; subclasses may override
		return "";
	}
	
	public void computeMeasures( Hashtable h ) {
		for(int i=0; i<targets.size(); i++) {
			String[] target = (String[])targets.get(i);
			String sysPropK = "";
			String sysPropV = "";
			// A target beyond the end of the property lists gets "none", which doTheWork skips.
			if(sysPropKey.size() > 0) {
				try {
					sysPropK = sysPropKey.get(i).toString();
					sysPropV = sysPropVal.get(i).toString();
				}
				catch(Exception exc) {
					sysPropK = "none";
					sysPropV = "none";
				}
			}
			if(target != null && target.length >= 2)
				doTheWork(target[0], target[1], timeout, sysPropK, sysPropV);
		}
	} // end of computeMeasures method

	private void doTheWork(String targetHost, String portNo, String timeout, String sysPropK, String sysPropV)
	{
		boolean reportByHost = false;
		String targetURL = "";
		if ( reportByHostStr != null && reportByHostStr.length() > 0 )
			reportByHost = Boolean.parseBoolean(reportByHostStr);
		String os_name = System.getProperty("os.name");
		String javaVersion = System.getProperty("java.version");

		boolean newJDK = false;
		// newJDK is true for any version that sorts after "1.5" as text, such as "1.8.0_292" or
		// "11.0.2", and it controls the -client option below.
		if ( javaVersion.compareTo("1.5") > 0 )
			newJDK = true;

		String javaOptions = null;
		// The same text comparison applies here: "11.0.2" takes the first branch and "1.8.0_292"
		// takes the second. Dump files go to the platform's null device.
		if (javaVersion.compareTo("10.0") > 0 ) {
			javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";

			if ( os_name.toLowerCase().indexOf("win") >= 0 )
				javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			} else if (javaVersion.compareTo("1.7") > 0) {
				javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";

			if ( os_name.toLowerCase().indexOf("win") >= 0 )
				javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			} else if (javaVersion.compareTo("1.6") > 0) {
				javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";

			if ( os_name.toLowerCase().indexOf("win") >= 0 )
				javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
		}

		String java_cmd = "java";
		if (javaOptions != null)
			java_cmd = java_cmd + " " + javaOptions;

		//to process System Environment Properties
		String sysProps = "";
		if( sysPropK == null || sysPropK.equals("") ) {
			//nothing to do
		} else {
			// Keys and values are split on "!@!" and paired by position; empty keys and "none" are
			// skipped. Each key becomes a -D option, so "dfoo" with value "bar" adds " -Dfoo=bar
			// ".
			String[] keys = sysPropK.split("!@!");
			String[] vals = sysPropV.split("!@!");
			for (int k = 0; k < keys.length; k++) {
				String propertyVal = keys[k];
				String propertyVal2 = k < vals.length ? vals[k] : "";

				if ( propertyVal.length() == 0 || propertyVal.equalsIgnoreCase("none"))
					continue;
				if ( propertyVal.startsWith("-D")) {
				} else if ( propertyVal.startsWith("-d")) {
					propertyVal = "-D" + propertyVal.substring(2);
				} else if ( propertyVal.startsWith("-") || propertyVal.startsWith("d")) {
					propertyVal = "-D" + propertyVal.substring(1);
				} else if (propertyVal.startsWith("D")) {
					propertyVal = "-" + propertyVal;
				} else {
					propertyVal = "-D" + propertyVal;
				}
				sysProps += " " + propertyVal + "=" + propertyVal2 + " ";
			}
		}

		String cmd = null;
		if (isWindowsOS) {
			boolean isClient = true;
			// On Windows, -client is added only when newJDK holds and the install's jre/bin/client
			// directory exists.
			File xFile = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
			if ( ! xFile.exists() )
				isClient = false;

			if ( newJDK && isClient )
				cmd = javaPath + java_cmd + " -client " + param + " " + sysProps + " " + javaProps + " checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
			else
				cmd = javaPath + java_cmd + " " + param + " " + sysProps + " " + javaProps + " checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
		} else if (os_name.indexOf("AIX") >= 0) {
			cmd = java_cmd + " " + sysProps + " checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
		} else if ( newJDK ) {
			cmd = java_cmd + " " + sysProps + " -client checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
		} else {
			cmd = java_cmd + " " + sysProps + " checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
		}
		ArrayList strOutList = egutil.getExecOutputLines( cmd );

		if ( strOutList == null || strOutList.size() < 2 )
			return ;

		ArrayList outArr = (ArrayList)strOutList.get(0);

		boolean useNewJson = true;
		boolean chainFound = false;
		String subjectDN = "";
		// daysToExpire stays 0.0 if no expiry date is parsed, and an expired certificate is also
		// clamped to 0.0.
		double daysToExpire = 0.0;
		String notAfter = "";
		String line = "";
		if ( ( outArr != null ) && ( outArr.size() > 0 ) ) {
			for ( int j = 0; j < outArr.size(); j++ ) {

				line = ( ( String ) outArr.get( j ) ).trim();
				if (!chainFound) {
					if (line.startsWith("chain [0] =")) {
						chainFound = true;
					}
					continue;
				}
				// Only the first certificate's lines are read.
				if (line.startsWith("chain ["))
					break;

				useNewJson = false;
				if ( line.indexOf("Subject: ") >= 0 && line.indexOf("CN=") >= 0 ) {
					int startIndex = line.indexOf("CN=");
					if ( startIndex >= 0 ) {
						String str = line.substring( startIndex + 3 );
						int endIndex = str.indexOf(",");
						if ( endIndex < 0 )
							subjectDN = str;
						else
							subjectDN = str.substring(0, endIndex);
					}
				} else if (line.startsWith("To:") && line.endsWith("]")) {
					int startIndex = line.indexOf(":");
					if ( startIndex >= 0 ) {
						String str = line.substring(startIndex + 1).trim();
						notAfter = str.substring(0, str.length() - 1).trim();
						try {
							Locale locale = Locale.US;
							// The pattern follows the layout of Date.toString. Parsing with a
							// ParsePosition returns null on failure instead of throwing, so the
							// Date(String) constructor is tried next.
							SimpleDateFormat formatter = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy", locale);
							ParsePosition pos = new ParsePosition (0);
							Date dt2 = null;
							try {
								dt2 = formatter.parse (notAfter, pos);
							} catch (Exception e) {
							}

							if (dt2 == null)
								dt2 = new Date (notAfter);

							// An expiry 36 hours ahead gives 129,600,000 / 86,400,000 = 1.5 days.
							daysToExpire = (dt2.getTime() - (System.currentTimeMillis())) / msec_per_Day;
							if(daysToExpire < 0.0) //if the certificate has expired, return the val as 0.0
								daysToExpire = 0.0;
						}
						catch(Exception exce) {
							// A failed parse is printed and leaves daysToExpire at its previous
							// value.
							exce.printStackTrace();
						}
					}
				}

			}

		}

		// no certificate details on standard output: parse the handshake debug output instead
		if ( useNewJson ) {
			// The fallback reads the second list, starting after the line containing "Consuming
			// server Certificate".
			outArr = (ArrayList)strOutList.get(1);
			if ( ( outArr != null ) && ( outArr.size() > 0 ) ) {
				for ( int j = 0; j < outArr.size(); j++ ) {
					line = ( ( String ) outArr.get( j ) ).trim();
					if (!chainFound) {
						if (line.contains("Consuming server Certificate")) {
							chainFound = true;
						}
						continue;
					}

					if ( line.startsWith("\"not  after\"") ) {
						try {
							// The date lies between ": \"" and the last two characters of the
							// line, and it is parsed year-first with milliseconds and a time zone.
							notAfter = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
							Locale locale = Locale.US;
							SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS zzz", locale);
							Date dt2 = fmt.parse(notAfter);
							daysToExpire = (dt2.getTime() - (System.currentTimeMillis())) / msec_per_Day;
							if(daysToExpire < 0.0) //if the certificate has expired, return the val as 0.0
								daysToExpire = 0.0;
						}
						catch(ParseException pe) {
							pe.printStackTrace();
						}
					}

					// The subject line ends the scan, so a not-after line printed after it is
					// never read.
					if ( line.startsWith("\"subject\"") ) {
						String str = line.substring(line.indexOf("CN=")+3);
						subjectDN = str.substring(0, str.indexOf(",")).trim();
						break;
					}

				}
			}
		}

		ArrayList oneMeasure = new ArrayList();
		oneMeasure.add(new Double(daysToExpire));
		// One value is recorded per target, under a descriptor such as "example.com:443" when
		// reporting by host.
		addNewMeasure( reportByHost ? targetHost + ":" + portNo : subjectDN, oneMeasure );
	}

} // end of class
