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
	
	/**
	 * Writes the detail lines for one category, then uploads the result; the upload still runs
	 * when the lookup fails.
	 */
	public void Port_count_dd(String measureName,String instanceName,String description,String prefix,String postfix,String warningCondition,String criticalCondition,String ok_message,String warning_message,String critical_message,EgTest obj1)
	{
		try
		{
            obj=(VCFlxPortTest)obj1;
			Hashtable dynamicInfoHash=obj.ddHash;
			String category="";
			
			// the category key is given with a leading "+"
			if(criticalCondition.startsWith("+"))
			{
			 category=criticalCondition.substring(1,criticalCondition.length());
			}
                      
			if(dynamicInfoHash!=null && dynamicInfoHash.size()>0)
			{
				// The category must equal a key stored by computeMeasures, e.g. "+Critical" reads
				// the "Critical" list.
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
			uploadStatus=uploadResults(measureName,instanceName,prefix,postfix,warningCondition,criticalCondition,ok_message,warning_message,critical_message);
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
