/*
 * Uploads the poor-feedback detail rows collected by SBOFeedBackTest. It reads the test's
 * ddPoorFeedBack list, adds each row with addLine, then calls uploadResults with the given measure
 * context.
 */
package unnamed;

import java.util.ArrayList;

public class SBOFeedBackTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public SBOFeedBackTest_DD(String serviceName){
		super(serviceName);
	}

	public void Total_poorfeedback_dd(String methodName, String measureName,String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test )
	{
		SBOFeedBackTest probe;
		// The cast throws ClassCastException unless test is an SBOFeedBackTest.
		probe = ( SBOFeedBackTest )test;
		ArrayList DetailTotpoorfeedBack = probe.ddPoorFeedBack;
		// Nothing is uploaded when the test produced no detail rows.
		if( DetailTotpoorfeedBack == null || DetailTotpoorfeedBack.size() == 0 )
		{
			return;
		}
		// A single leading plus sign is dropped from info before the upload.
		if(info.startsWith("+")){
			info = info.substring(1);
		}
		if( DetailTotpoorfeedBack != null && DetailTotpoorfeedBack.size() > 0 ){
			for( int i=0; DetailTotpoorfeedBack.size() > i; i++ ){
				String s = ( String )DetailTotpoorfeedBack.get( i );
				addLine(s);
			}
		}
		// The result is kept in uploadStatus. An upload exception is printed and logged, not
		// rethrown.
		try {
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus )
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
