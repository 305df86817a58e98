package unnamed;

import java.util.ArrayList;

/**
 * Uploads the poor-feedback detail rows collected by the last SBOFeedBackTest run.
 */
public class SBOFeedBackTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public SBOFeedBackTest_DD(String serviceName){
		super(serviceName);
	}

	public void Total_poorfeedback_dd(String userName, String folder,String filename, String fileType,
			String pwd, String outPutDir, String strXlsHdr, String strXlsRow, String searchString, String newXlsName, EgTest test )
	{
		SBOFeedBackTest probe;
		// The caller must pass an SBOFeedBackTest, or the cast throws ClassCastException.
		probe = ( SBOFeedBackTest )test;
		ArrayList DetailTotpoorfeedBack = probe.ddPoorFeedBack;
		if( DetailTotpoorfeedBack == null || DetailTotpoorfeedBack.size() == 0 )
		{
			return;
		}
		// A single leading '+' is removed from the header before upload.
		if(strXlsHdr.startsWith("+")){
			strXlsHdr = strXlsHdr.substring(1);
		}
		if( DetailTotpoorfeedBack != null && DetailTotpoorfeedBack.size() > 0 ){
			for( int i=0; DetailTotpoorfeedBack.size() > i; i++ ){
				String s = ( String )DetailTotpoorfeedBack.get( i );
				addLine(s);
			}
		}
		try {
			// Upload failures are logged and swallowed so one bad upload does not stop the caller.
			uploadStatus = uploadResults( userName, folder, fileType, pwd, outPutDir, strXlsHdr, strXlsRow, searchString, newXlsName );
			if( uploadStatus )
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
