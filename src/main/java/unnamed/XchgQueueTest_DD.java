/*
 * Builds detail rows for the messages-in-queue measure from the currentQ table filled by
 * XchgQueueTest.computeMeasures, read from the test object passed in. For each queue, the stored
 * lines are reordered and added, and then uploaded once for that queue. A failed or throwing
 * upload ends processing, and any remaining queues are not uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class XchgQueueTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public XchgQueueTest_DD(String ent) { super(ent); } 
    
    public void Messages_in_queue_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String resID, String msmtHost, String msmtTime, String state, EgTest t)
    {
		XchgQueueTest t1 = (XchgQueueTest) t;
		if(t1.currentQ == null || t1.currentQ.size()==0) return;

		Enumeration et = t1.currentQ.keys();
		
		while(et.hasMoreElements())
		{
		    String queueName = (String)et.nextElement();
		    
			ArrayList lines = (ArrayList)t1.currentQ.get(queueName);
			if(lines == null || lines.size() ==0) continue;

			for(int j=0; j<lines.size(); j++)
			{
				// Stored fields arrive as filename, submit time, sender, bytes, subject. They are
				// emitted as queue, submit time, sender, filename, size in KB, subject.
				String line = ((String) lines.get(j)).trim();

				StringTokenizer st = new StringTokenizer(line,"^");

				if(st == null || st.countTokens()<5) continue;

				String filename = st.nextToken();
				String SubmitTime = st.nextToken();
				String Sender = st.nextToken();

				String bytesS = st.nextToken();
				
				// A size that does not parse stays -5 and is rounded without scaling. A valid size
				// is converted to KB, e.g. "2048" gives 2.0.
				double tmpBytesCt = -5;
				
				try
				{
					tmpBytesCt = Double.parseDouble(bytesS);
					tmpBytesCt = tmpBytesCt/1024;
				}
				catch(Exception e){}

				String size = round(tmpBytesCt, 4);
				String Subject = st.nextToken();
				
				line =	queueName + fieldSep
						+SubmitTime + fieldSep
						+Sender + fieldSep
						+filename + fieldSep
						+size + fieldSep
						+Subject;
						
				addLine(line);
			}

			try
			{
				// The upload follows each queue's lines, so each queue is sent as its own batch.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, resID, msmtHost, msmtTime, state);
				
				if(!uploadStatus) return;
			}
			catch(Exception e)
			{
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
		}
    }
}
