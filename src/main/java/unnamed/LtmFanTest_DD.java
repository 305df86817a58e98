package unnamed;

import java.util.Hashtable;

public class LtmFanTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	private LtmFanTest sensor = null;

	public LtmFanTest_DD( String name ) {
		super( name );
	}


	public void ChasisFanStatus_dd(String methodName,
					String measureName,
					String targetHost,
					String reportingName,
					String portNo,
					String siteName,
					String info,
					String msmtHost,
					String msmtTime,
					String state,
					EgTest test) {
		try {
			this.sensor = (LtmFanTest)test;
			// The first character of info is dropped to get the key into the fan test's map.
			String newstatusID = info.substring(1,info.length());
			// Reads the map filled by the last LtmFanTest.computeMeasures call on the same test
			// object.
			Hashtable temp = this.sensor.dd;
			if (temp == null) {
				return;
			}
			String statusDesc =(String)temp.get(newstatusID);
			System.out.println("[LtmFanTest_DD].Ldev_status_dd() addLine value ==> "+statusDesc);
			// With no entry, only the results are uploaded, with no detail line.
			if ( statusDesc != null ) {
				addLine(statusDesc);
			}
			uploadStatus = uploadResults(methodName,
				measureName,
				reportingName,
				portNo,
				siteName,
				info,
				msmtHost,
				msmtTime,
				state);
			if(uploadStatus == true) {
				return;
			}
		}
		catch( Exception e ) {
			logToErrorFile( "[LtmFanTest_DD].OperStatus_dd()", "Exception while uploading "+ e.toString() );
		}
	}
}
