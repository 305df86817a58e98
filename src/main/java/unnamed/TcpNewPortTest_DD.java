/*
 * Turns the TCP connection lines that a TcpNewPortTest collected in its arr_DD list into rows and
 * uploads them. PortsinUse_dd must run after that test has filled arr_DD. Each line becomes
 * protocol, local address, remote address and state joined by fieldSep and passed to addLine, and
 * uploadResults then sends everything added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TcpNewPortTest_DD extends EgTest_DD {

    boolean uploadStatus = false;


    public static void main(String[] args) throws Exception {
	TcpNewPortTest_DD obj = new TcpNewPortTest_DD( "Windows" );
    }

    public TcpNewPortTest_DD(String platform) {
	super ( platform );
    }


    public void PortsinUse_dd ( String methodName, String measureName,
				String targetHost, String reportingName, String portNo, 
				String siteName, String info,
				String msmtHost, String msmtTime, 
				String state, EgTest obj ) {

	// The passed test must be a TcpNewPortTest, or the cast throws ClassCastException.
	TcpNewPortTest testObj = (TcpNewPortTest) obj;
	ArrayList arr = testObj.arr_DD;
	int arSize = arr.size();
	for ( int i = 0; i < arSize; i++ )  {

	    String line = (String) arr.get ( i );
	    // Each line needs at least four space-separated tokens, or nextToken throws
	    // NoSuchElementException outside the try and nothing is uploaded.
	    StringTokenizer st = new StringTokenizer ( line, " " );
	    String Protocol = st.nextToken().trim();
	    String LocalAdd = st.nextToken().trim();
	    String RemoteAdd = st.nextToken().trim();
	    String State = st.nextToken().trim();
	    addLine ( Protocol+fieldSep+LocalAdd+fieldSep+
		      RemoteAdd+fieldSep+State );
	}
	try {
	    uploadStatus = uploadResults(methodName, measureName,
					 reportingName, portNo, siteName,
					 info, msmtHost, msmtTime ,state);
	    if(uploadStatus){
	    }
	}
	catch(Exception e){
	    // Upload failures are printed and logged, not rethrown.
	    e.printStackTrace();
	    logToErrorFile("Error","Exception while uploading");
	}
    }

}
