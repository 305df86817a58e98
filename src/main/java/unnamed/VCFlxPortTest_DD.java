/*
 * Handles a detail request by stripping the leading "+" from info to get a category, then adding
 * each line that the port test stored under that key in ddHash. It then uploads the results, even
 * if the lookup threw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCFlxPortTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
    private VCFlxPortTest obj=null;
	
	public VCFlxPortTest_DD(String arg)
	{
		super(arg);
	}
	
	public void Port_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj1)
	{
		try
		{
            // obj1 must be a VCFlxPortTest. Otherwise the cast exception is logged, no lines are
            // added and the upload still runs.
            obj=(VCFlxPortTest)obj1;
			Hashtable dynamicInfoHash=obj.ddHash;
			String category="";
			
			// the category key is given with a leading "+"
			if(info.startsWith("+"))
			{
			 // Without a leading "+", category stays "", which matches no key that computeMeasures
			 // stores.
			 category=info.substring(1,info.length());
			}
                      
			if(dynamicInfoHash!=null && dynamicInfoHash.size()>0)
			{
				ArrayList list=(ArrayList)dynamicInfoHash.get(category);

				if(list!=null && list.size()>0)
				{
					int size=list.size();
					for(int i=0;i<size;i++)
					{
						addLine((String)list.get(i));
					}	
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error"," VCFlxPortTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
