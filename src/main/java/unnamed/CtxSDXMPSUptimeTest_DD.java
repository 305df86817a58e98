package unnamed;

public class CtxSDXMPSUptimeTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxSDXMPSUptimeTest obj = null;

	public CtxSDXMPSUptimeTest_DD(String testName) {
		super(testName);
	}

	public void Rebooted_dd(String year, String month, String date, String hour, String minute, String timemin, String globalcounter,
					String instcounter, String counter, String stringvalue, EgTest testObject) {
		try
		{
			obj = (CtxSDXMPSUptimeTest)testObject;

			String ddLine = obj.ddLine;
            if (ddLine != null && ddLine.length() > 0) {
                addLine(ddLine);
            }
		} catch(Exception e) {
            logToErrorFile("Error"," CtxSDXMPSUptimeTest_DD "+e.toString());
            e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(year, month, hour, minute, timemin, globalcounter, instcounter, counter, stringvalue);
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}


}
