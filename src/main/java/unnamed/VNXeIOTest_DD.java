package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Pulls detail lines out of the hashtable that VNXeIOTest fills, adds them as lines, then uploads
 * them. An upload runs even when no lines were added.
 */
public class VNXeIOTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public VNXeIOTest_DD(String key) {
		super(key);
		System.out.println(className + " constructor");
	}

	public void healthStatus_dd(String key, String bin, String customer,
			String customer_product, String measure, String rpt_source,
			String instance, String role, String direction, String view,
			EgTest testObj) {

		try {
			ddHashtable = ((VNXeIOTest)testObj).vnxeIODDHT;
			
			String objectID = "";
			// Only an instance that starts with "+" gives a key. Any other instance looks up the
			// empty string, which normally finds nothing and returns early.
			if(instance.startsWith("+"))
				objectID = instance.substring(1, instance.length());
			
			ArrayList ioTdd = (ArrayList)ddHashtable.get(objectID);
			if (ioTdd == null || ioTdd.size() < 1) {
				return;
			}

			for (int i = 0; i < ioTdd.size(); i++) {
				String ddLine = (String)ioTdd.get(i);
				addLine(ddLine);
				
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className + ".healthStatus_dd():" + e.toString());
			e.printStackTrace();
		}

		// A separate try, so a failure in building the lines above still leaves the upload attempt
		// in place.
		try {
			// Send dd to Uploadserver
			uploadStatus = uploadResults(key, bin, customer_product,
					measure, rpt_source, instance, role, direction,
					view);

			if (uploadStatus == true) {
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className );
			e.printStackTrace();

		}

	}

}
