package unnamed;

import java.util.ArrayList;

/**
 * Uploads one detail line per orphaned object that ADOrphanObjsTest collected.
 */
public class ADOrphanObjsTest_DD extends EgTest_DD{

	/**
	 * Despite the name, the separator used here is a semicolon.
	 */
	private String COLON = ";";

	private ADOrphanObjsTest testObj = null;

	boolean uploadStatus = false;
	/**
	 * Composite Data Donor Constructor
	 * @param String dataTag
	 */
	public ADOrphanObjsTest_DD(String dataTag){
		super(dataTag);
	}
	
	/**
	 * Composite Data Donor which adds extracted data and upload to data server
	 * @param methodName
	 * @param measureName
	 * @param targetHost not passed on to the upload
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param testObj the test holding the collected lines
	 * @return void
	 */
	public void Orphaned_objects_count_dd(
			String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		
		
		// The cast assumes the caller always passes an ADOrphanObjsTest. Any other test type
		// throws ClassCastException.
		this.testObj = (ADOrphanObjsTest)testObj;
		ArrayList arrayList = this.testObj.arrayList;
		
		if(arrayList == null)
			return;
		
		
		int size = arrayList.size();
		String curLine = "";
		String mName = "";
		String cName = "";
		int count = 0;
		for(int i=0;i<size;i++){
			
			curLine = arrayList.get(i).toString().trim();
			
			// split each line at the separator; if a line has none, count is -1, so mName is
			// empty and cName is the whole line.
			count = curLine.indexOf(COLON);
			mName = curLine.substring(0,Math.max(count,0));
			// For example, "obj;cn" gives mName "obj" and cName "cn". These are rejoined with
			// fieldSep.
			cName = curLine.substring(count+1,curLine.length());
			
			addLine(mName+fieldSep+cName);
		}
		
		try {
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
					info, msmtHost, msmtTime, state);
			
			if (uploadStatus == false) {
				return;
			}
		} catch(Exception e) {
			System.out.println("[ADOrphanObjsTest_DD] Exception  "+e);
			e.printStackTrace();
			logToErrorFile("Error", "[ADOrphanObjsTest_DD] Exception while uploading");
		}
	}
}
