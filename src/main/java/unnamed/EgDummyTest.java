/*
 * Decides each cycle whether a dynamic-info report is due: with heartbeat off, only after five
 * minutes without a successful upload; with heartbeat on, always, at the heartbeat frequency.
 */
package unnamed;

import java.util.Hashtable;

public class EgDummyTest extends GenericTest
{
	public EgDummyTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		fixedTestPeriod=true;
	}
	
	public void computeMeasures(Hashtable DataHash){
		try{
			isDynamicInfoTest=false;
			if (!EgMainAgent.isAgentHeartbeatEnabled)
			{
				measurePeriod=5*60*1000;
				long lastUpTime = EgMgrUpload.lastSuccessfulUploadTime;
	
				long currentTime = System.currentTimeMillis();
	
				if((currentTime - lastUpTime)>measurePeriod)
				{
					isDynamicInfoTest=true;
				}
			}
			else
			{
				measurePeriod = EgMainAgent.agentHeartbeatFreq * 1000;
				isDynamicInfoTest = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void main(String args[])
	{
	}
	
	
}
