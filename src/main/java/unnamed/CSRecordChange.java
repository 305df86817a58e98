/*
 * Reports per-operation record-change counts and average durations from the content server. The
 * constructor takes connection settings from parameters unless they are null, "NULL" or "none".
 * computeMeasures queries "/database/Manuals/recordChanges", passing firsttime so that only the
 * first call is flagged. Empty output gives one pair of -5 values; otherwise every "summary"
 * segment adds a measure keyed by its operation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSRecordChange extends ContentServerBase
{
	private boolean firsttime = true;
	
	public CSRecordChange(String[] args)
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
		String output = executeQuery("/database/Manuals/recordChanges", firsttime);
		parseOutput(output);
		// Cleared only after parsing returns, so if parsing throws, the next call is still flagged
		// as the first.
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
		else
		{
			String parsedResults[] = parse( output, "summary" );
			// The first and last pieces from parse are skipped; only indices 1 through length-2
			// are read as summary segments.
			for( int i=1; i<(parsedResults.length-1) ; i++ )
			{
				String parseResult = parsedResults[i];

				String operation = select( parseResult, "operation", 1); 
				System.out.println( "operation: " + operation );

		
				String count = select( parseResult, "count", 2 );
				System.out.println( "count: " + count );
				// A non-numeric count throws NumberFormatException out of computeMeasures.
				int countVal = Integer.parseInt( count );

				String avgDuration = select( parseResult, "averageDuration", 2 );
				System.out.println( "averageDuration: " + avgDuration );
				double avgDurVal = Double.parseDouble( avgDuration );
		
				ArrayList val = new ArrayList();
				val.add( new Double( countVal));
				val.add( new Double(avgDurVal) );

				addNewMeasure( operation, val  );
			}
		}		
	}	
	
	
	public static void main( String[] args)
	{
	 	Hashtable h = new Hashtable();
	 	CSRecordChange cs = new CSRecordChange( args );
	 	cs.computeMeasures( h );
	}
}
