/*
 * Reports one row of configuration details per XenApp server. The parent's computeValues either
 * runs the server script or reuses the results cached for this reporting name, and leaves
 * serverList holding one ";"-joined detail string per server. Each string is split back into its
 * fields and passed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXAServerInfo_cf extends CtxXAServer
{
	public CtxXAServerInfo_cf(String[] args)
	{
		super(args);
		this.setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable dummyHT)
	{

		try
		{
			if(meAgentless){
				return ;
			}
			// A false result marks the test as a configuration error, and nothing is reported.
			boolean success = computeValues();
			if(!success){
				configError = true;
				return;
			}

			if((serverList != null) && (serverList.size() > 0))
			{
				StringTokenizer serverDetails = null;
				String aLine = null;
				int serverListSize = serverList.size();

				for(int i=0; i<serverListSize; i++)
				{
					aLine = (String)serverList.get(i);

					if(aLine == null)
						continue;

					aLine = aLine.trim();

					// A fresh list for each server, so its fields are kept apart from those of the
					// servers before it.
					ArrayList myList = new ArrayList();
					// Empty values were stored as "-" when the list was built, so no field drops
					// out when the tokenizer skips empty tokens; for example, "SRV1;-;Enabled"
					// gives three fields.
					serverDetails = new StringTokenizer(aLine, ";");
					while(serverDetails != null && serverDetails.hasMoreTokens())
					{
						myList.add(serverDetails.nextToken());
					}

					addNewMeasure(myList);

				}
				aLine = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		CtxXAServerInfo_cf test = new CtxXAServerInfo_cf(args);
		Hashtable tmpHT = new Hashtable();
		test.computeMeasures(tmpHT);
		tmpHT = null;
	}
}
