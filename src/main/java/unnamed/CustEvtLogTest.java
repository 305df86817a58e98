/*
 * Adds one measure per configured event-log filter, taken from the counts filterType returns for
 * the entries that readLog loaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CustEvtLogTest extends EventFilterBase
{
  public CustEvtLogTest(String[] argv)
  {
     super(argv);
			 // logType, as left by the superclass constructor, is wrapped in double quotes.
			 logType = "\"" + logType + "\"";
  }
	
	
  @Override
  public void computeMeasures(Hashtable paramTable)
  {
    Enumeration e;

    if(!readLog())
    {
      return;
    }

    Hashtable eventHash = getLogEntries();

    for(e = filtersHash.keys(); e.hasMoreElements(); )
    {
      	ArrayList al = new ArrayList();
      	String filterName = (String)e.nextElement();
      	Vector countsV = filterType(eventHash, filterName);

      	// At least three counts are needed, or five when measureCount is 5; a filter with fewer,
      	// such as four counts under measureCount 5, is skipped rather than reported short.
      	if((countsV == null) || (countsV.size() < 3) || ((measureCount == 5) && (countsV.size() < 5)))
      	{
		continue;
      	}

      	al.add((Double)countsV.get(0));
      	al.add((Double)countsV.get(1));
      	al.add((Double)countsV.get(2));
      	if(measureCount == 5)
      	{
		al.add((Double)countsV.get(3));
		al.add((Double)countsV.get(4));
      	}

    	addNewMeasure(filterName, al);

    } //for
  }
}
