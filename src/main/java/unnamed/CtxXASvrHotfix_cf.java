/*
 * Reports each hotfix as a row named by the hotfix. computeValues fills hotfixhash, which maps
 * each hotfix name to a ";"-joined detail string. Each entry is split on ";" and passed to
 * addNewMeasure under its name, so rows come out in the Hashtable's key order and not in the
 * script's order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXASvrHotfix_cf extends CtxXAServer
{
	public CtxXASvrHotfix_cf(String[] args)
	{
		super(args);
		this.setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable dummyHT)
	{
		
		try
		{
			if(meAgentless){
				return ;
			}
			// The parent keeps script results in static tables keyed by reporting name, so this
			// test and the server info test read the same run within one measure period.
			boolean success = computeValues(); 
			if(!success){
				configError = true;
				return;
			}
			
			ArrayList myList = new ArrayList();
			
			if((hotfixhash != null) && (hotfixhash.size() > 0))
			{
				Enumeration enumhotfixName = hotfixhash.keys();
				String hotfixName = null;
				String aHotfixDetails = null;
				
				StringTokenizer hotfixDetails = null;
				
				while(enumhotfixName.hasMoreElements())
				{
					hotfixName = (String)enumhotfixName.nextElement();
					aHotfixDetails = (String)hotfixhash.get(hotfixName);
					hotfixDetails = new StringTokenizer(aHotfixDetails, ";");
					
					// Each hotfix gets its own list, so no measure shares fields with another.
					myList = new ArrayList();
					while(hotfixDetails != null && hotfixDetails.hasMoreTokens())
					{
						myList.add(hotfixDetails.nextToken());
					}
					
					addNewMeasure(hotfixName, myList);
				}
				hotfixName = null;
				aHotfixDetails = null;
			}
		}
		catch(Exception ex)
		{	
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		CtxXASvrHotfix_cf test = new CtxXASvrHotfix_cf(args);
		Hashtable tmpHT = new Hashtable();
		test.computeMeasures(tmpHT);
		tmpHT = null;
	}
	
}
