package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RabMQChannelTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public RabMQChannelTest_DD(String comment) {
		super(comment);
		System.out.println(className + " constructor");
	}//End of constructor

	public void count_dd(String lgrSoftwareName, String lgrProtocolName,
		String softwareHost, String softwarePort, String userName, String testName, 
		String InstanceName, String dataName, String parameterName, String testFileName, EgTest egtest) {

		try {
			ddHashtable = ((RabMQChannelTest) egtest).rabbitMQChannelsHashDD;
			
			String dataNameCplus = "";
			// Only instance names beginning with "+" are looked up without that sign. Any other
			// name is looked up under the empty key.
			if(InstanceName.startsWith("+")){
				dataNameCplus = InstanceName.substring(1, InstanceName.length());
			}
			
			ArrayList topValues = (ArrayList)ddHashtable.get(dataNameCplus);
			// When there are no rows for this instance, the method returns before uploading
			// anything.
			if(topValues == null || topValues.size() <1){
				return;
			}
			for(int i=0;i<topValues.size();i++) {
				// Each row is cast to String, so the table must hold strings here.
				String line = (String)topValues.get(i);
				addLine(line);
			}

		} catch (Exception e) {
			System.out.println("Exception in "+className+".count_dd():"+e.toString());
			e.printStackTrace();
		}
		// The upload runs even if reading the rows failed.
		try {
			uploadStatus = uploadResults(lgrSoftwareName, lgrProtocolName, softwarePort, userName, testName, InstanceName, dataName, parameterName, testFileName);
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}


	}//End of count_dd

}
