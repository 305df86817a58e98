/*
 * Builds detail lines for FmqTopicTest's Total_deliverable_msgs measure and uploads them. The rows
 * come from the vector that the test's latest computeMeasures stored. Each row whose topic matches
 * the measure's topic and whose queued count is above zero becomes one line of timestamp, host,
 * topic and count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Vector;

public class FmqTopicTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	public FmqTopicTest_DD(String testName) {
		
		super(testName);
	}

	/**
	 * Only info and test matter here: info carries the topic with one leading character that is
	 * stripped, and targetHost is not uploaded.
	 */
	public void Total_deliverable_msgs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		// The test must be a FmqTopicTest for this cast. A null vector returns before any upload.
		Vector v_dd = ((FmqTopicTest)test).getv_dd();
		
		if(v_dd == null)
		{
			return;
		}
		
		String topic =  info.substring(1);
		
		for (int i=0; i<v_dd.size(); i++)
		{
			ArrayList innerList = (ArrayList)v_dd.elementAt(i);
			// Each row holds four strings in this order: timestamp, host name, topic name, queued
			// count.
			String timestamp = (String)innerList.get(0);
			String hstName = (String)innerList.get(1);
			String topicName = (String)innerList.get(2);
			String topicQueueNum = (String)innerList.get(3);
			
			double topicValue = 0.0;
			
			// Matching is exact but ignores case. The next branch also accepts a row whose topic
			// is a dotted prefix, case-sensitive: for topic "a.b.c", row "a.b" matches because
			// "a.b." is at index 0, but "a.bc" does not.
			if(topic.equalsIgnoreCase(topicName))
			{
				try
				{
					topicValue = new Double(topicQueueNum).doubleValue();
				}
				catch(Exception ex)
				{
					topicValue = -1;
				}
				// An unparsable count becomes -1, so it is left out just like a zero count.
				if(topicValue > 0)
					addLine(timestamp+fieldSep+hstName+fieldSep+topicName+fieldSep+topicQueueNum);
			}
			else if( topic.indexOf(topicName+".") == 0 )
			{
				try
				{
					topicValue = new Double(topicQueueNum).doubleValue();
				}
				catch(Exception ex)
				{
					topicValue = -1;
				}
				if(topicValue > 0)
					addLine(timestamp+fieldSep+hstName+fieldSep+topicName+fieldSep+topicQueueNum);
			}				
		}
		try
		{
			// The upload runs even when no row matched.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
}
