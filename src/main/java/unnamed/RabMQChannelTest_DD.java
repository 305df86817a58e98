/*
 * Deep-dive handler for the channel test: count_dd looks up the rows that RabMQChannelTest stored
 * in rabbitMQChannelsHashDD under the key taken from info, adds each as a line, then uploads the
 * results.
 */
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

	public void count_dd(String methodName, String measureName,
		String targetHost, String reportingName, String portNo, String siteName, 
		String info, String msmtHost, String msmtTime, String state, EgTest egtest) {

		try {
			ddHashtable = ((RabMQChannelTest) egtest).rabbitMQChannelsHashDD;
			
			String dataNameCplus = "";
			// A leading '+' is stripped to give the group key or "Summary"; info without it looks
			// up an empty key.
			if(info.startsWith("+")){
				dataNameCplus = info.substring(1, info.length());
			}
			
			ArrayList topValues = (ArrayList)ddHashtable.get(dataNameCplus);
			// With no rows for the key the method returns before uploadResults, so nothing is
			// uploaded.
			if(topValues == null || topValues.size() <1){
				return;
			}
			for(int i=0;i<topValues.size();i++) {
				String line = (String)topValues.get(i);
				addLine(line);
			}

		} catch (Exception e) {
			System.out.println("Exception in "+className+".count_dd():"+e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}


	}//End of count_dd

}
