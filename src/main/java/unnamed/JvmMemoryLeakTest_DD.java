/*
 * Uploads the two row lists built by JvmMemoryLeakTest: Total_live_instances_dd sends the
 * biggest-objects-by-retained-size rows and Leak_suspects_dd sends the leak suspect rows. Both
 * methods take the same path. They return without uploading when the list is empty, turn each
 * "~"-separated row into a fieldSep-separated line through addLine, and then call uploadResults
 * once for all the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JvmMemoryLeakTest_DD extends EgTest_DD
{

	private boolean uploadStatus = false;

	public JvmMemoryLeakTest_DD(String testName)
	{
		super(testName);
		
	}

	public void Total_live_instances_dd(String methodName,String measureName,String targetHost,
								String reportingName,String portNo,String siteName,
								String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		
		JvmMemoryLeakTest paramTest = (JvmMemoryLeakTest)test;	
		
		ArrayList topList = paramTest.getBiggestObjectsByRetainedSize();
		
		if(topList == null || topList.size() == 0)
		{
				return;
		}
		int size = topList.size();
		String word = "";
		
		for(int i =0;i < size ;i++ )
		{
			 
			word = "";
			
			String str = (String)(topList.get(i));
			// Empty fields vanish because StringTokenizer skips them, so "a~~b" becomes "a" +
			// fieldSep + "b".
			StringTokenizer token = new StringTokenizer(str,"~");
			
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

		// Any exception from the upload is printed and swallowed, which leaves uploadStatus at its
		// previous value.
		try
		{			
			// targetHost is not forwarded.
			uploadStatus = uploadResults(methodName,measureName,
																	reportingName,portNo,siteName,
																	info,msmtHost, msmtTime,state);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		
	}//end of method

	public void Leak_suspects_dd(String methodName,String measureName,String targetHost,
								String reportingName,String portNo,String siteName,
								String info,String msmtHost, String msmtTime, String state, EgTest test)
	{
		
		JvmMemoryLeakTest paramTest = (JvmMemoryLeakTest)test;	
		
		// Same conversion as in Total_live_instances_dd, but over the leak suspect list, whose
		// rows come from getSortedOutputList already five fields wide.
		ArrayList topList = paramTest.getLeakSuspects();
		
		if(topList == null || topList.size() == 0)
		{
				return;
		}
		int size = topList.size();
		String word = "";
		
		for(int i =0;i < size ;i++ )
		{
			 
			word = "";
			
			String str = (String)(topList.get(i));
			StringTokenizer token = new StringTokenizer(str,"~");
			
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
			uploadStatus = uploadResults(methodName,measureName,
																	reportingName,portNo,siteName,
																	info,msmtHost, msmtTime,state);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		
	}//end of method
	
	
}
