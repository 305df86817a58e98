package unnamed;

import java.util.Hashtable;

public class ExcOwaIntTest_DD extends EgTest_DD {
	
	 boolean uploadStatus = false;
		
	public static void main(String[] args) {
		new ExcOwaIntTest_DD("trr");
	}
	 
	public ExcOwaIntTest_DD(String arg) {
		super(arg);
	}
	 
	public void Event_type_dd(String str1, String str2, String str3,
			String str4, String str5, String str6, String str7, String str8,
			String str9, EgTest eObject) {
		
		// eObject must be an ExcOwaIntTest, or the cast throws.
		ExcOwaIntTest erf = (ExcOwaIntTest)eObject;
		// Dropping the first character gives the measure-name key used in ddAllHash; an empty str6
		// throws.
		String msr = str6.substring(1);
		Hashtable tp = erf.ddAllHash;
		// No drilldown data collected, nothing to upload
		if(tp == null || tp.size() == 0){
			return;// Exit from the uploading
		}
		// A missing key still uploads, only without a drilldown line.
		if (tp.containsKey(msr)) { // Check for value contains by key
			String rlt = (String) tp.get(msr); // Get the list
			addLine(rlt); // Add drilldown list to web
		}
		try {
			uploadStatus = uploadResults(str1, str2, str3, str4, str5, str6,
					str7, str8, str9);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading [ExcOwaIntTest_DD]");
		} // Catch exception

	}// End of Event type

}
