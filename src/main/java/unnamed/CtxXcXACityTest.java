/*
 * Rolls up per-city rows into one measure of 24 values per city. After collectMetrics, it reads
 * the city table for reportingName from cityDetailsHash. For each row it adds up the positive
 * values at indices 7 to 32, keeping maxima for 8 and 18 and averages for 8, 17 and 18. It
 * publishes the reportingName entry of cityDetailsDDHash as ddHash, which CtxXcXACityTest_DD reads
 * through the test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXACityTest extends CtxXcXAGeoTestBase
{
	/**
	 * Read by CtxXcXACityTest_DD.No_of_sessions_dd. It maps a city key to its list of session rows
	 * and may become null when cityDetailsDDHash has no entry for reportingName.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public CtxXcXACityTest(String[] cmdLineArgs)
	{
		super(cmdLineArgs);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest()
	{
		ddHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable headers)
	{
		try
		{
			// Reset first so that a failing collectMetrics or an empty city table leaves an empty
			// table for the detail side, not the previous cycle's data.
			ddHash = new Hashtable();
			
			collectMetrics();
			
			Hashtable cityHash = (Hashtable)cityDetailsHash.get(reportingName);
			if(cityHash == null || cityHash.size() == 0) return;
			
			ddHash = (Hashtable)cityDetailsDDHash.get(reportingName);
			
			Enumeration cityEnum = cityHash.keys();
			
			while(cityEnum.hasMoreElements())
			{
				String cityName = (String)cityEnum.nextElement();

				ArrayList dataLst = (ArrayList)cityHash.get(cityName);
				// Cities with no rows get no measure.
				if(dataLst == null || dataLst.size() == 0) continue;

				double total7			= 0;
				double total8			= 0;
				double max8				= 0;
				double total9			= 0;
				double total10			= 0;
				double total11			= 0;
				double total12			= 0;
				double total13			= 0;
				double total14			= 0;
				double total15			= 0;
				double total16			= 0;
				double total17			= 0;
				double total18			= 0;
				double max18			= 0;
				double total19			= 0;
				double total20			= 0;
				double total21To22		= 0;
				double total23To26		= 0;
				double total27To28		= 0;
				double total29			= 0;
				double total30			= 0;
				double total31			= 0;
				double total32			= 0;

				int cnt = dataLst.size();
				
				ArrayList innerList;
				String monitor;
				
				for(int i=0; i<cnt; i++)
				{
					// Each row must have at least 33 elements, with Doubles at 7 to 32. A short
					// row or a null value throws. The outer catch then stops processing, and
					// cities added before it keep their measures.
					innerList 	= (ArrayList)dataLst.get(i);
					monitor		= (String)innerList.get(0);
					
					// Values at indices 7 to 32 are added up when positive
					double value7	= ((Double)innerList.get(7)).doubleValue();
					double value8	= ((Double)innerList.get(8)).doubleValue();
					double value9	= ((Double)innerList.get(9)).doubleValue();
					double value10	= ((Double)innerList.get(10)).doubleValue();
					double value11	= ((Double)innerList.get(11)).doubleValue();
					double value12	= ((Double)innerList.get(12)).doubleValue();
					double value13	= ((Double)innerList.get(13)).doubleValue();
					double value14	= ((Double)innerList.get(14)).doubleValue();
					double value15	= ((Double)innerList.get(15)).doubleValue();
					double value16	= ((Double)innerList.get(16)).doubleValue();
					double value17	= ((Double)innerList.get(17)).doubleValue();
					double value18	= ((Double)innerList.get(18)).doubleValue();
					double value19	= ((Double)innerList.get(19)).doubleValue();
					double value20	= ((Double)innerList.get(20)).doubleValue();
					double value21	= ((Double)innerList.get(21)).doubleValue();
					double value22	= ((Double)innerList.get(22)).doubleValue();
					double value23	= ((Double)innerList.get(23)).doubleValue();
					double value24	= ((Double)innerList.get(24)).doubleValue();
					double value25	= ((Double)innerList.get(25)).doubleValue();
					double value26	= ((Double)innerList.get(26)).doubleValue();
					double value27	= ((Double)innerList.get(27)).doubleValue();
					double value28	= ((Double)innerList.get(28)).doubleValue();
					double value29	= ((Double)innerList.get(29)).doubleValue();
					double value30	= ((Double)innerList.get(30)).doubleValue();
					double value31	= ((Double)innerList.get(31)).doubleValue();
					double value32	= ((Double)innerList.get(32)).doubleValue();

					// Only values above zero are counted, so -5 or 0 entries add nothing. The
					// maxima start at 0, so they stay 0 when no value is positive.
					if(value7 > 0) total7 += value7;
					if(value8 > 0)
					{
						total8 += value8;
						if(value8 > max8) max8 = value8;
					}
					if(value9 > 0) total9 += value9;
					if(value13 > 0) total13 += value13;
					if(value14 > 0) total14 += value14;
					if(value10 > 0) total10 += value10;
					if(value15 > 0) total15 += value15;
					if(value16 > 0) total16 += value16;
					if(value17 > 0) total17 += value17;
					if(value18 > 0)
					{
						total18 += value18;
						if(value18 > max18) max18 = value18;
					}
					if(value19 > 0) total19 += value19;
					if(value11 > 0) total11 += value11;
					if(value12 > 0) total12 += value12;
					if(value20 > 0) total20 += value20;
					if(value21 > 0) total21To22 += value21;
					if(value22 > 0) total21To22 += value22;
					if(value23 > 0) total23To26 += value23;
					if(value24 > 0) total23To26 += value24;
					if(value25 > 0) total23To26 += value25;
					if(value26 > 0) total23To26 += value26;
					if(value27 > 0) total27To28 += value27;
					if(value28 > 0) total27To28 += value28;
					if(value29 > 0) total29 += value29;
					if(value30 > 0) total30 += value30;
					if(value31 > 0) total31 += value31;
					if(value32 > 0) total32 += value32;
				}
				
				ArrayList measureList = new ArrayList();
				
				// Averages divide by every row, including rows whose value was skipped. For
				// example, column 8 values 4, -5 and 2 give total 6, avg8 2.0 and max8 4.
				double avg8 = total8 / cnt;
				double avg18 = total18 / cnt;
				double avg17 = total17 / cnt;
				double total13And14 = total13 + total14;
							
				// The list order is the measure order and differs from the column order (10 before
				// 9, 20 before 19, and so on). Moving an add changes which measure receives the
				// value.
				measureList.add(new Double(total7));
				measureList.add(new Double(total10));
				measureList.add(new Double(total9));
				measureList.add(new Double(total13));
				measureList.add(new Double(total14));
				measureList.add(new Double(total13And14));
				measureList.add(new Double(avg8));
				measureList.add(new Double(max8));
				measureList.add(new Double(avg18));
				measureList.add(new Double(max18));
				measureList.add(new Double(total11));
				measureList.add(new Double(total12));
				measureList.add(new Double(total20));
				measureList.add(new Double(total19));
				measureList.add(new Double(total15));
				measureList.add(new Double(total16));
				measureList.add(new Double(avg17));
				measureList.add(new Double(total21To22));
				measureList.add(new Double(total23To26));
				measureList.add(new Double(total27To28));
				measureList.add(new Double(total29));
				measureList.add(new Double(total30));
				measureList.add(new Double(total31));
				measureList.add(new Double(total32));

				// The city name is the descriptor for this row of 24 values.
				addNewMeasure(cityName , measureList);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR" , "CtxXcXACityTest" , EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
