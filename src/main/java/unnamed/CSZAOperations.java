/*
 * Reports z-association operations as totals and keeps per-type rows for detail upload.
 * computeMeasures clears typeslist, queries "/zAssociations/operations" and parses each "summary"
 * segment into a type, completedCount, averageDuration row joined with EgTest_DD.fieldSep. The two
 * measures are the total completed count and the count-weighted average duration.
 * CSZAOperations_DD reads typeslist afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CSZAOperations extends ContentServerBase
{
	public Vector typeslist = new Vector();
	private boolean firsttime = true;
	
	public CSZAOperations(String[] args)
	{
		super(args);

		setMeasureCount(2);

		String tempUser = getValueForParam("user");
		String tempPassword = getValueForParam("password");

		if((targetHost != null)&&(!targetHost.equalsIgnoreCase("NULL"))&&(!targetHost.equalsIgnoreCase("none")))
			host = targetHost;
		
		if((portNo != null)&&(!portNo.equalsIgnoreCase("NULL"))&&(!portNo.equalsIgnoreCase("none")))
			port = Integer.parseInt(portNo);
		
		if((tempUser != null)&&(!tempUser.equalsIgnoreCase("NULL"))&&(!tempUser.equalsIgnoreCase("none")))
			user = tempUser;

		if((tempPassword != null)&&(!tempPassword.equalsIgnoreCase("NULL"))&&(!tempPassword.equalsIgnoreCase("none")))
			passwd = tempPassword;
		
	}

	
	public void computeMeasures(Hashtable h)
	{
		// Cleared even when the query returns nothing, so an empty or summary-less run leaves no
		// detail rows.
		typeslist.clear();
		String output = executeQuery("/zAssociations/operations", firsttime);
		parseOutput(output);
		firsttime = false;
	}
	
	
	
	private void parseOutput( String output )
	{
		if( output.length() == 0 )
		{
			ArrayList values = new ArrayList();
			values.add( new Double(-5) );
			values.add( new Double(-5) );
			addNewMeasure( values );
		}
		else if (output.indexOf("summary") > 0)
		{
			// Reached only when "summary" appears after position 0; otherwise both measures are
			// reported as 0.0.
			String parsedResults[] = parse( output, "summary" );
			int totalCount = 0;
			double totalDuration = 0.0;
			for( int i=1; i<(parsedResults.length-1) ; i++ )
			{
				String type = select( parsedResults[i], "type", 1 );
				String count = select( parsedResults[i], "completedCount", 2 );
				int countVal = Integer.parseInt( count );
				String avgDuration = select( parsedResults[i], "averageDuration", 2 );
				double avgDurVal = Double.parseDouble( avgDuration );
				type = type+EgTest_DD.fieldSep+count+EgTest_DD.fieldSep+avgDuration;
				totalCount += countVal;
				// The average is weighted by count. For example, type A with 10 operations at 2.0
				// and type B with 30 at 4.0 give 20 + 120 = 140 over 40, so 3.5.
				totalDuration += (avgDurVal * countVal);
				// typeslist is cleared at the start of each run, so it holds only this run's rows.
				typeslist.add(type);

				System.out.println( "type: " + type );
			}
			
			double totalAvg = 0.0;
			// Without completed operations the average stays 0.0, avoiding a division by zero.
			if (totalCount > 0)
				totalAvg = totalDuration/totalCount;
			

			ArrayList val = new ArrayList();
			val.add( new Double( totalCount));
			val.add( new Double(totalAvg) );

			addNewMeasure( val  );
		}
		else
		{
			ArrayList val = new ArrayList();
			val.add( new Double(0.0) );
			val.add( new Double(0.0) );
			addNewMeasure( val  );
		}
	}
		
	
	public static void main( String[] args)
	{
	 	Hashtable h = new Hashtable();
	 	CSZAOperations cs = new CSZAOperations( args );
	 	cs.computeMeasures( h );
	}
}
