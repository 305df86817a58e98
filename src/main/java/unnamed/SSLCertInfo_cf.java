/*
 * Collects descriptive details of a server's TLS certificate for one or more host/port targets. It
 * does this by launching a separate JVM that runs checkSSLCert and parsing that process's text
 * output. The constructor turns the timeout, the target list and the optional per-target system
 * properties into fields. computeMeasures then walks the targets in list order and passes each
 * one, with the property strings at the same position, to doTheWork. doTheWork builds the command
 * line, runs it through EgUtilities, reads the certificate fields from whichever output format is
 * present and records them as one measure keyed by the certificate's CN.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** The test class runs checkSSLCert with certain arguments and collects the details of the server certificate.
 */

public class SSLCertInfo_cf extends GenericTest {
	public EgUtilities egutil = null;		//instance of EgUtilities class, created in the constructor
	public String timeout = "60000";		//if timeout is not given in command-line then set default timeout as 60000 millisec or 60 sec
	private String javaPath = "";
	private boolean isWindowsOS = false;
	private String param = "";
	private String javaProps = "";
	private static double msec_per_Day = 1000.0 * 60 * 60 * 24;
	/**
	 * Each element is a two-entry String array holding host then port; sysPropKey and sysPropVal
	 * are matched to it by list position in computeMeasures.
	 */
	private ArrayList targets = new ArrayList();
	private ArrayList sysPropKey = new ArrayList();
	private ArrayList sysPropVal = new ArrayList();

	public SSLCertInfo_cf( String[] args ) {
		super(args);
		egutil = EgUtilities.createInstance();
		// The parameter is given in seconds and becomes milliseconds by appending three zeros as
		// text, so "30" becomes "30000".
		timeout = getValueForParam( "timeout");
		if (timeout == null) {
			timeout = "60000";
		} else
			timeout = timeout + "000";	// convert to millisecond

		String targetStr = getValueForParam( "targets");
		String propKey = getValueForParam( "systempropskey");
		String propVal = getValueForParam( "systempropsvalue");

		// Without a targets list, the single host and port inherited from the base class become
		// the only target.
		if(targetStr == null) {
			String[] target = new String[2];
			target[0] = targetHost;
			target[1] = portNo;
			targets.add(target);
		} else {
			StringTokenizer st1 = new StringTokenizer(targetStr, ",");
			while (st1.hasMoreTokens()) {
				String target = st1.nextToken().trim();
				if (target.startsWith("https://"))
					target = target.substring(8);
				int point = target.indexOf(":");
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

			// Property keys and values are read only when a targets list was given. Both are split
			// on commas into parallel lists, so the n-th key string and the n-th value string
			// belong to the n-th target.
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
		setMeasureCount(8);

		// On Windows the child JVM is started from the install's own jre/bin with this process's
		// class path, so that checkSSLCert can be found; elsewhere the bare java command is used.
		String os_name = (System.getProperty("os.name")).toLowerCase();
		if (os_name.indexOf("win") >= 0)
			isWindowsOS = true;

		if (isWindowsOS) {
			String cp = System.getProperty("java.class.path");
			param = " -cp \"" + cp + "\"";
			javaProps = "";
			javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/";
		}
		setConfigInfoTestFlag(true);
	} // end of constructor

	public static void main( String[] args ) {
		SSLCertInfo_cf sslObj = new SSLCertInfo_cf(args);
		sslObj.computeMeasures(new Hashtable());
	}

	public void computeMeasures( Hashtable h ) {
		for(int i=0; i<targets.size(); i++) {
			String[] target = (String[])targets.get(i);
			String sysPropK = "";
			String sysPropV = "";
			if(sysPropKey.size() > 0) {
				// If there are fewer property entries than targets, get(i) throws and the target
				// gets "none", which doTheWork skips, so that target runs without extra
				// properties.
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
		String notBefore = "";
		String notAfter = "";
		String subject = "";
		String subjectPublicKey = "";
		String version = "";
		String serialNo = "";
		String issuer = "";
		String signatureAlgorithm = "";

		ArrayList oneMeasure = new ArrayList();

		// The version checks compare strings as text, not as numbers. "11.0.2" sorts after "10.0"
		// and gets CreateCoredumpOnCrash. "1.8.0_292" sorts before "10.0", because '.' is below
		// '0', but after "1.7", so it gets CreateMinidumpOnCrash.
		String javaVersion = System.getProperty("java.version");
		String os_name = (System.getProperty("os.name")).toLowerCase();

		String javaOptions = null;
		if (javaVersion.compareTo("10.0") > 0 ) {
			javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";

			if ( os_name.indexOf("win") >= 0 )
				javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
		} else if (javaVersion.compareTo("1.7") > 0) {
			javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";

			if ( os_name.indexOf("win") >= 0 )
				javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
		} else if (javaVersion.compareTo("1.6") > 0) {
			javaOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";

			if ( os_name.indexOf("win") >= 0 )
				javaOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
		}

		String java_cmd = "java ";
		if (javaOptions != null)
			java_cmd = java_cmd + javaOptions + " ";

		//to process System Environment Properties
		String sysProps = "";

		if( sysPropK == null || ( sysPropK.equals("")) ) {
			//nothing to do
		} else {
			// One target's strings may hold several properties separated by "!@!", paired by
			// position; a missing value becomes empty. Each key is normalised to a -D option, so
			// "dfoo", "Dfoo", "-dfoo", "-foo" and "foo" all become "-Dfoo", which adds " -Dfoo=bar
			// ".
			String[] stTemp1 = sysPropK.split("!@!");
			String[] stTemp2 = sysPropV.split("!@!");

			for (int k = 0; k < stTemp1.length; k++) {
				String propertyVal = stTemp1[k];
				String propertyVal2 = k < stTemp2.length ? stTemp2[k] : "";

				if( propertyVal.equalsIgnoreCase("none"))
					continue;
				if(propertyVal.startsWith("-D")) {
				} else if (propertyVal.startsWith("-d")) {
					propertyVal = "-D" + propertyVal.substring(2);
				} else if (propertyVal.startsWith("-") || propertyVal.startsWith("d")) {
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
			cmd = javaPath + java_cmd + param + " " + sysProps + " " + javaProps + " checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
		} else {
			cmd = java_cmd + " " + sysProps + " checkSSLCert " + targetHost + " " + portNo + " " + timeout ;
		}
		// At least two line lists are needed: the first is scanned for the printed chain and the
		// second is the fallback. With fewer lists, this target records nothing.
		ArrayList strOutList = egutil.getExecOutputLines( cmd );

		if ( strOutList == null || strOutList.size() < 2 )
			return ;

		ArrayList outArr = (ArrayList)strOutList.get(0);

		// useNewJson stays true until a line after "chain [0] =" is processed, and it decides
		// whether the fallback pass runs. chainFound carries over into that pass.
		boolean useNewJson = true;
		boolean chainFound = false;
		String subjectDN = "";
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

				// Only the first certificate in the chain is read; the next "chain [" header ends
				// the scan.
				if (line.startsWith("chain [")) {
					break;
				}
				useNewJson = false;
				// The CN runs up to the next comma, so "Subject: CN=example.com, O=Org" gives
				// "example.com".
				if ( line.indexOf("Subject: ") >= 0 && line.indexOf("CN=") >= 0 ) {
					int startIndex = line.indexOf("CN=");
					if ( startIndex >= 0 ) {
						String str = line.substring( startIndex + 3 );
						int endIndex = str.indexOf(",");
						if ( endIndex >= 0 )
							subjectDN = str.substring(0, endIndex);
						else
							subjectDN = str.trim();
					}
				} else if (line.startsWith("Version:")) {
					// Values are appended in the order their lines appear. The text after the
					// label is not trimmed, so "Version: V3" stores " V3".
					int startIndex = line.indexOf("Version:");
					version = line.substring(startIndex + 8);
					oneMeasure.add(version);
				} else if (line.startsWith("Signature Algorithm:")) {
					int startIndex = line.indexOf("Signature Algorithm:");
					int endIndex = line.indexOf(",");
					// The label is 20 characters long and the value ends at the first comma, so
					// "Signature Algorithm: SHA256withRSA, OID = ..." gives " SHA256withRSA".
					signatureAlgorithm = line.substring(startIndex + 20, endIndex);
					oneMeasure.add(signatureAlgorithm);
				} else if (line.startsWith("Key:")) {
					subjectPublicKey = line.substring(4).trim();
					oneMeasure.add(subjectPublicKey);
				} else if (line.startsWith("Validity: [From:") && line.endsWith(",")) {
					// The 16-character prefix is dropped and the value ends at the last comma,
					// which leaves the start date.
					notBefore = line.substring(line.indexOf("Validity: [From:") + 16, line.lastIndexOf(",")).trim();
					oneMeasure.add(notBefore);
				} else if (line.startsWith("To:") && line.endsWith("]")) {
					int startIndex = line.indexOf(":");
					if ( startIndex >= 0 ) {
						String str = line.substring(startIndex + 1).trim();
						notAfter = str.substring(0, str.length() - 1).trim();
						oneMeasure.add(notAfter);
					}
				} else if (line.startsWith("Issuer:")) {
					issuer = line.substring(line.indexOf("Issuer:") + 7).trim();
					oneMeasure.add(issuer);
				} else if (line.startsWith("SerialNumber:")) {
					// The serial number is the text between the first '[' and the last ']'.
					serialNo = line.substring(line.indexOf("[")+1, line.lastIndexOf("]")).trim();
					oneMeasure.add(serialNo);
				}
			}
		}

		// no certificate details on standard output: parse the handshake debug output instead
		if ( useNewJson ) {
			// Each fallback field is a quoted name, then ": \"", then a value ending in a quote
			// and a comma. Dropping the last two characters turns "version": "v3", into "v3".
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

					if ( line.startsWith("\"subject\"") ) {
						String str = line.substring(line.indexOf("CN=")+3);
						subjectDN = str.substring(0, str.indexOf(",")).trim();
					}
					if ( line.startsWith("\"version\"") ) {
						version = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
					}
					if ( line.startsWith("\"signature algorithm\"") ) {
						signatureAlgorithm = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
					}
					// Reading stops at the public key line, so only fields printed before it, plus
					// the key itself, are filled; the others stay empty.
					if ( line.startsWith("\"subject public key\"") ) {
						subjectPublicKey = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
						break;
					}
					if ( line.startsWith("\"not before\"") ) {
						notBefore = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
					}
					// The label is matched with two spaces between its words, exactly as written.
					if ( line.startsWith("\"not  after\"") ) {
						notAfter = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
					}
					if ( line.startsWith("\"issuer\"") ) {
						issuer = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
					}
					if ( line.startsWith("\"serial number\"") ) {
						serialNo = line.substring(line.indexOf(": \"") + 3, line.length() - 2).trim();
					}
				}
				// Here the seven values are added in this fixed order whenever the second list is
				// non-empty, with empty strings for fields that were not found.
				oneMeasure.add(version);
				oneMeasure.add(signatureAlgorithm);
				oneMeasure.add(subjectPublicKey);
				oneMeasure.add(notBefore);
				oneMeasure.add(notAfter);
				oneMeasure.add(issuer);
				oneMeasure.add(serialNo);
			}
		}
		// The descriptor is the parsed CN, or an empty string if none was found.
		addNewMeasure( subjectDN, oneMeasure );
	}
} // end of class
