package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JvmMemoryDetailsTest_DD extends EgTest_DD
{

	private boolean uploadStatus = false;

	public JvmMemoryDetailsTest_DD(String testName)
	{
		super(testName);
		
	}

	public void Currently_used_memory_dd(String methodName,String measureName,String targetHost,
								String reportingName,String portNo,String siteName,
                                                                String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		
		// Rows are written only when the heap measure header is "+Heap Memory" and also mentions
		// "Usage" or ":Total"; any other info value uploads nothing.
		JvmMemoryDetailsTest paramTest = (JvmMemoryDetailsTest)test;
		if(info.startsWith("+Heap Memory")&&(info.indexOf("Usage") > 0 || (info.indexOf(":Total") > 0) ) )
		{	
			
		
			ArrayList heapHistoInfo = paramTest.getHeapHistoInfo();
			// A null or empty histogram returns before uploadResults, so no upload happens for
			// this call.
			if(heapHistoInfo == null || heapHistoInfo.size() == 0)
			{
					return;
			}
			int size = heapHistoInfo.size();
			String word = "";
			
			for(int i =0;i < size ;i++ )
			{
				 
				word = "";
				
				// Each histogram row is "^"-separated; empty fields vanish because StringTokenizer
				// merges adjacent delimiters, so "a^^b" becomes two fields.
				String str = ((String)(heapHistoInfo.get(i))).toString();
				StringTokenizer token = new StringTokenizer(str,"^");
				
				if(token.hasMoreTokens())
				{
					word = word + token.nextToken();
				}
				while((token.hasMoreTokens()))
				{
						word = word+ fieldSep;
				                word = word + token.nextToken();
				}
				
				 if(word.length() > 0)
				{
				        addLine(word);
				}
				
			}

			try
			{			
				// targetHost is not passed on to uploadResults.
				uploadStatus = uploadResults(methodName,measureName,
																		reportingName,portNo,siteName,
																		info,msmtHost, msmtTime,state);	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
	}//end of method
		
	
}
