/*
 * Builds detail-diagnosis lines for three device groups held by an XchgASyncDeviceTest run:
 * devices counted as ok, not ok and stale. Each public method casts the template to that test and
 * reads one of its row lists. Every row becomes a single fieldSep-joined line through getDDValue
 * and is queued with addLine, and then uploadResults is called once for the whole batch. A null or
 * empty list returns before any upload, so no detail record is sent for that measure. Upload
 * failures are printed and logged but never thrown to the caller.
 */
package unnamed;

import java.util.ArrayList;

public class XchgASyncDeviceTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public XchgASyncDeviceTest_DD(String name){
		super(name);
	}

	public void No_of_ok_device_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName,	String category, 
			String msmtHost,	String msmtTime, String state, EgTest template) {
		// The template must be an XchgASyncDeviceTest; any other EgTest subtype makes this cast
		// throw ClassCastException before any line is added.
		XchgASyncDeviceTest temp = (XchgASyncDeviceTest)template;
		ArrayList dd_okDeviceList = temp.dd_okDeviceList;

		if(dd_okDeviceList==null || dd_okDeviceList.size() ==0){
			return;
		}
		int size = dd_okDeviceList.size();
		for(int i=0; i<size; i++){
			// Each element must be an ArrayList whose first thirteen entries are Strings. A
			// shorter row makes getDDValue throw, and since this loop sits outside the try block,
			// that exception reaches the caller.
			ArrayList deviceslist = (ArrayList)dd_okDeviceList.get(i);
			String ddValue = getDDValue( deviceslist);
			addLine(ddValue);
		}

		try{
			// All lines queued above go out in this single call, and uploadStatus keeps the last
			// result for the instance.
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,category,msmtHost, msmtTime, state);
			if(!uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [XchgASyncDeviceTest_DD]");
		}
	}

	public void No_of_notok_device_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName,	String category, 
			String msmtHost,	String msmtTime, String state, EgTest template) {
		XchgASyncDeviceTest temp = (XchgASyncDeviceTest)template;
		ArrayList dd_notokDeviceList = temp.dd_notokDeviceList;

		if(dd_notokDeviceList==null || dd_notokDeviceList.size() ==0){
			return;
		}
		int size = dd_notokDeviceList.size();
		for(int i=0; i<size; i++){
			ArrayList deviceslist = (ArrayList)dd_notokDeviceList.get(i);
			String ddValue = getDDValue( deviceslist);
			addLine(ddValue);
		}

		try{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,category,msmtHost, msmtTime, state);
			if(!uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [XchgASyncDeviceTest_DD]");
		}
	}

	public void No_of_stale_device_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName,	String category, 
			String msmtHost,	String msmtTime, String state, EgTest template) {
		XchgASyncDeviceTest temp = (XchgASyncDeviceTest)template;
		ArrayList dd_staleDeviceList = temp.dd_staleDeviceList;

		if(dd_staleDeviceList==null || dd_staleDeviceList.size() ==0){
			return;
		}
		int size = dd_staleDeviceList.size();
		for(int i=0; i<size; i++){
			ArrayList deviceslist = (ArrayList)dd_staleDeviceList.get(i);
			String ddValue = getDDValue( deviceslist);
			addLine(ddValue);
		}

		try{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,category,msmtHost, msmtTime, state);
			if(!uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [XchgASyncDeviceTest_DD]");
		}
	}
	/**
	 * Rows need at least thirteen entries, at indexes 0 to 12. The joined line has twelve fields
	 * in this order: device id, user name, user id, user type, email account, server, update count
	 * and time, destroy count and time, day sync and week sync.
	 */
	private String getDDValue(ArrayList deviceslist) {
		String deviceId = (String)deviceslist.get(0);
		String userName = (String)deviceslist.get(1);
		String username_id = (String)deviceslist.get(2);
		String userType = (String)deviceslist.get(3);
		String emailAccount = (String)deviceslist.get(4);
		String ExchangeServer = (String)deviceslist.get(5);
		String LastSuccessfulSyncTime = (String)deviceslist.get(6);
		String LastUpdatestatecount = (String)deviceslist.get(7);
		String LastUpdatestateTime = (String)deviceslist.get(8);
		String LastDestroystatecount = (String)deviceslist.get(9);
		String LastDestroystateTime = (String)deviceslist.get(10);
		String LastDaySync = (String)deviceslist.get(11);
		String LastWeekSync = (String)deviceslist.get(12);


		String ddValue =deviceId+fieldSep+userName+fieldSep+username_id+fieldSep+userType+fieldSep+emailAccount+fieldSep+ExchangeServer+fieldSep
		+LastUpdatestatecount+fieldSep+LastUpdatestateTime+fieldSep+LastDestroystatecount+fieldSep+LastDestroystateTime+fieldSep+LastDaySync+fieldSep+LastWeekSync;
		

		return ddValue;
	}
}
