/*
 * Measures whether the license server's TCP port accepts connections and how long the check takes.
 * computeMeasures takes host and port from the reportingName + ":Farm" entry of totalOutputHash.
 * It resolves the host and connects through a TcpHelperThread, polled by doesSocketExist until
 * done or timeout. It adds [availability, seconds] as measures. The public licenseDDList passes
 * host and port to XenDDCLicenseTest_DD.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class XenDDCLicenseTest extends XenDDCTestBase{

	public ArrayList licenseDDList = new ArrayList();
	private int timeOut = 30;

	public XenDDCLicenseTest(String argv[]) {
		super(argv);
		

		setMeasureCount(2);
		String tmpStr = getValueForParam("Timeout");
		if(tmpStr != null && !tmpStr.equalsIgnoreCase("none") &&  tmpStr.length() > 0){
			try{
				timeOut = Integer.parseInt(tmpStr);
			}catch(Exception ex){
			}
		}
		// Seconds to milliseconds; an unparsable value keeps the default, giving 30000.
		timeOut *= 1000;
	}

	public void freeTest() {
		licenseDDList = new ArrayList();
	}

	public void computeMeasures(Hashtable hashtable) {
		try{
			licenseDDList = new ArrayList();
			collectMetrics();
			ArrayList licOutputList = null;
			if ( totalOutputHash != null && totalOutputHash.containsKey((reportingName + ":Farm"))) {
				licOutputList = (ArrayList)totalOutputHash.get((reportingName + ":Farm"));
			}

			String host = "";
			String portStr = "";
			int port = 27000;

			// Lines at index 1 and 2 are "label: value", e.g. "Port: 27000" gives "27000"; without
			// a colon indexOf is -1 and the whole line is used.
			if ( licOutputList != null && licOutputList.size() >= 3 ) {
				String str = ((String)licOutputList.get(1)).trim();
				host  = str.substring(str.indexOf(":") + 1).trim();
				str = ((String)licOutputList.get(2)).trim();
				portStr = str.substring(str.indexOf(":") + 1).trim();
			}

			// An unparsable port throws and is logged by the outer catch, so no measures are
			// added.
			if (portStr != null && portStr.length() > 0)
				port = Integer.parseInt(portStr);
			double ava = 0.0;
			double times = 0.0;
			
			// With no host, both measures stay 0.0 and licenseDDList stays empty.
			if ( host != null && host.length() > 0 ) {
				if(host.indexOf(":") > -1){
					// "lic01:27000" becomes "lic01".
					host = host.substring(0 , host.indexOf(":"));
				}
				// If resolution fails, the name is used unchanged.
				try {
					InetAddress add = InetAddress.getByName(host);
					host = add.getHostAddress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				licenseDDList.add(host);
				if(port == 0)
					port = 27000;
				licenseDDList.add(port + "");
				long startTime = System.currentTimeMillis();
				
				boolean doesSocketExist = doesSocketExist(host, port);
				// Milliseconds to seconds, e.g. 250 becomes 0.25; an unreachable port reports -5.0
				// instead.
				times = System.currentTimeMillis() - startTime;
				if (times > 0.0) {
					times = times / 1000.0;
				}

				if (doesSocketExist) {
					ava = 100.0;
				} else {
					ava = 0.0;
				}
				if( ava == 0.0 ) {
					times = -5.0;
				}
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(ava));
			measureList.add(new Double(times));
			addNewMeasure(measureList);
		}catch(Exception ex){
			String errorString = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorString);
		}

	}

	/**
	 * Polls the helper's done flag every 10 ms; elapsed time is summed per slice and re-read from
	 * the clock every fifth slice. The last slice is shortened so waiting stops at timeOut, and
	 * then the helper is interrupted and false is returned.
	 */
	private boolean doesSocketExist(String ipAddress, int port) {
		boolean isAlive = false;
		int timeSlice = 10;
		TcpHelperThread tcpTestThread = new TcpHelperThread(ipAddress, port, timeOut);
		long elapsedAsTime = 0;
		long sliceOfTimeToSleep = timeSlice;
		long start = System.currentTimeMillis();
		int i = 0;
		while(sliceOfTimeToSleep > 0) {
			suspendForPeriod(sliceOfTimeToSleep);
			if (tcpTestThread.done) {
				isAlive = tcpTestThread.status;
				tcpTestThread = null;
				return isAlive;
			}
			i++;
			// re-measure the real elapsed time every fifth slice
			if (i >= 5) {
				i = 0;
				elapsedAsTime = System.currentTimeMillis() - start;
			}
			else {
				elapsedAsTime += sliceOfTimeToSleep;
			}
			if (elapsedAsTime >= timeOut) {
				tcpTestThread.interrupt();
				Thread.currentThread().yield();
				tcpTestThread = null;
				return isAlive;
			}
			if ((timeOut - elapsedAsTime) < sliceOfTimeToSleep)
				sliceOfTimeToSleep = (timeOut - elapsedAsTime);
		}
		tcpTestThread.interrupt();
		Thread.currentThread().yield();
		tcpTestThread = null;
		return isAlive;
	}

	/**
	 * Sleeps until a fixed resume time, sleeping again after an early wake or an interrupt, so
	 * each slice lasts at least interval.
	 */
	private void suspendForPeriod(long interval) {
		long now = System.currentTimeMillis();
		long resumeAt = now + interval;
		while (interval > 0) {
			try {
				Thread.currentThread().sleep(interval);
			}
			catch (Exception e) {
			}
			now = System.currentTimeMillis();
			interval = resumeAt - now;
		}
	}
	
}
