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

	public void Total_live_instances_dd(String retServer,String retServer1,String retServer2,
								String retServer3,String retServer4,String retServer5,
								String retServer6,String retServer7, String retServer8, String retServer9, EgTest test)
	{
		
		JvmMemoryLeakTest paramTest = (JvmMemoryLeakTest)test;	
		
		// Rows come from getBiggestObjectsByRetainedSize, already sorted; each "~" field becomes
		// one column.
		ArrayList topList = paramTest.getBiggestObjectsByRetainedSize();
		
		// An empty list returns without calling uploadResults.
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
			// retServer2 is not forwarded.
			uploadStatus = uploadResults(retServer,retServer1,
																	retServer3,retServer4,retServer5,
																	retServer6,retServer7, retServer8,retServer9);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		
	}//end of method

	public void Leak_suspects_dd(String retServer,String retServer1,String retServer2,
								String retServer3,String retServer4,String retServer5,
								String retServer6,String retServer7, String retServer8, String retServer9, EgTest test)
	{
		
		JvmMemoryLeakTest paramTest = (JvmMemoryLeakTest)test;	
		
		// Same row format and flow as Total_live_instances_dd, but for the leak-suspect list.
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
			uploadStatus = uploadResults(retServer,retServer1,
																	retServer3,retServer4,retServer5,
																	retServer6,retServer7, retServer8,retServer9);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		
	}//end of method
	
	
}
