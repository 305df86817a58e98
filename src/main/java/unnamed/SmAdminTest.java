/*
 * Reports three measures, accepts, rejects and rejection percentage, from the metrics getSmMetrics
 * returns for the configured log file. computeMeasures works only when logOption is logFile. The
 * metrics come back as two elements, the counts and the detail lines, and getDDData returns the
 * detail lines. Missing or malformed metrics produce -1 for all three measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SmAdminTest extends EgSmTestMeasures
{
	private String s_logOption = "";
	private String s_filePath = "";
	private ArrayList ddData = null;
	private ArrayList arguments = new ArrayList ();

	public SmAdminTest(String[] parameterList)
	{
		super(parameterList);

		setMeasureCount(3);

		s_logOption = getValueForParam("logOption");
		s_filePath = getValueForParam("Path");

	}

	@Override
	public void computeMeasures(Hashtable htrParamAndValues)
	{		
			try
			{
				if(s_logOption.equalsIgnoreCase("logFile"))
				{
					arguments.add(s_logOption);
					arguments.add(s_filePath);
					// The same list is passed to the base stopTest when the test stops.
					arguments.add("smadmintest");
					
					ArrayList t_resultList = getSmMetrics(arguments);
					
					if((t_resultList == null) || (t_resultList.size() != 2))
					{
						ddData = null;
						sendMinusOne();
						return;
					}					
					
					ArrayList t_rejList = (ArrayList)t_resultList.get(0);
					if((t_rejList == null) || (t_rejList.size() == 0))
					{
						ddData = null;
						sendMinusOne();
						return;
					}
					ddData = (ArrayList)t_resultList.get(1);
					t_resultList = null;

					// A single entry is a status: "1" means no data and gives zeros; anything else
					// gives -1.
					if(t_rejList.size() == 1)
					{
						if(((String)t_rejList.get(0)).equals("1"))
						{
							//A single "1" means no data:
							//send 0, 0, 0 for accepts, rejects and rejection percentage
							sendZeros();
							return;
						}
						else//invalid data.....send -1
						{
							sendMinusOne();
							return; 
						}
					}
					
					else if(t_rejList.size() == 2)
					{
						ArrayList measures = new ArrayList();

						double accCount = ((Double)t_rejList.get(0)).doubleValue();
						double rjCount = ((Double)t_rejList.get(1)).doubleValue();
						// E.g. 30 accepts and 10 rejects give 10/40*100 = 25.0 percent; a zero
						// total gives 0 instead of dividing.
						double totalCnt = accCount + rjCount;
						measures.add(new Double(accCount));
						measures.add(new Double(rjCount));
						if(totalCnt > 0)
							measures.add(new Double((rjCount/totalCnt)*100));
						else
							measures.add(new Double(0.0)); 

						addNewMeasure(measures);
						measures = null;
						t_rejList = null;
						return;						
					}					
					else//invalid data from getSmMetrics()
					{
						sendMinusOne();
						t_rejList = null;
						return;
					}					
				}// s_logOption == logFile
				else
				{
					// Other options add no measures this cycle.
					System.out.println("Some other value for \"logOption\" config parameter....");
					return;
				}
			}//end of try			
			catch (Exception aex)
			{
				aex.printStackTrace();
				return;
			}
	}

	@Override
	public void stopTest()
	{
		// Nothing to stop until computeMeasures has added the log-file arguments.
		if((arguments == null) || (arguments.size() == 0))
			return;
		else
			stopTest(arguments);
		
		return;
	}	

	public void sendMinusOne()
	{
		ArrayList measures = new ArrayList();
		for(int i = 0; i < 3; ++i)
			measures.add(new Double(-1));
		addNewMeasure(measures);
		return;
	}

	public void sendZeros()
	{
		ArrayList measures = new ArrayList();
		for(int i = 0; i < 3; ++i)
			measures.add(new Double(0));
		addNewMeasure(measures);
		return;
	}
	
	public ArrayList getDDData()
	{
		// An empty list is returned as null, so callers need only test for null.
		if((ddData != null) && (ddData.size() != 0))
			return ddData;
		else
			return null;
	}
}
