package unnamed;

import java.util.ArrayList;
import java.util.Vector;

public class FmqTopicTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	public FmqTopicTest_DD(String paramString) {
		
		super(paramString);
	}

	/**
	 * Only the seventh and tenth-from-last arguments matter here: the seventh carries the topic
	 * with one leading character that is stripped, and the third is not uploaded.
	 */
	public void Total_deliverable_msgs_dd(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, EgTest paramEgTest)
	{
		Vector v_dd = ((FmqTopicTest)paramEgTest).getv_dd();
		
		if(v_dd == null)
		{
			return;
		}
		
		String topic =  paramString7.substring(1);
		
		for (int i=0; i<v_dd.size(); i++)
		{
			ArrayList innerList = (ArrayList)v_dd.elementAt(i);
			// Each row is read as timestamp, host, topic name and queued count, in that order.
			String timestamp = (String)innerList.get(0);
			String hstName = (String)innerList.get(1);
			String topicName = (String)innerList.get(2);
			String topicQueueNum = (String)innerList.get(3);
			
			double topicValue = 0.0;
			
			// A row matches on the exact topic name, ignoring case, or when the requested topic
			// starts with the row's name followed by a dot, so "a.b" matches row "a".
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
				// Rows whose count is zero, negative or not a number are left out of the detail
				// lines.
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
		// Upload runs even when no line was added; a failure is logged and does not propagate.
		try
		{
			uploadStatus = uploadResults(paramString1, paramString2, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
}
