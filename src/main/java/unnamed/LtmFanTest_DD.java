package unnamed;

import java.util.Hashtable;

public class LtmFanTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	private LtmFanTest sensor = null;

	public LtmFanTest_DD( String name ) {
		super( name );
	}


	public void ChasisFanStatus_dd(String uniqueID,
					String reportingName,
					String testName,
					String timeTaken,
					String measureCount,
					String status,
					String statusID,
					String resourceDependency,
					String resType,
					String timeStamp,
					EgTest sensor) {
		try {
			this.sensor = (LtmFanTest)sensor;
			// The first character of statusID is dropped to get the key into the fan test's map.
			String newstatusID = statusID.substring(1,statusID.length());
			// Reads the map filled by the last LtmFanTest.computeMeasures call on the same sensor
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
			uploadStatus = uploadResults(uniqueID,
				reportingName,
				timeTaken,
				measureCount,
				status,
				statusID,
				resourceDependency,
				resType,
				timeStamp);
			if(uploadStatus == true) {
				return;
			}
		}
		catch( Exception e ) {
			logToErrorFile( "[LtmFanTest_DD].OperStatus_dd()", "Exception while uploading "+ e.toString() );
		}
	}
}
