/*
 * Reports a single count and average duration for security requests. computeMeasures queries
 * "/events/securityRequests" with firsttime set only on the first call, then clears it. Empty
 * output gives -5 for both measures. Otherwise count and averageDuration are read from the whole
 * output rather than per segment.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSSecurityReq extends ContentServerBase
{
	private boolean firsttime = true;
	
	public CSSecurityReq(String[] args)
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
		String output = executeQuery("/events/securityRequests", firsttime);
		parseOutput(output);
		// Not reached if parseOutput throws, so a failed first parse keeps the first-call flag.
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
			String count = select( output, "count", 2 );
			System.out.println( "count: " + count );
			// A non-numeric count or duration throws NumberFormatException out to the caller.
			int countVal = Integer.parseInt( count );

			String avgDuration = select( output, "averageDuration", 2 );
			System.out.println( "averageDuration: " + avgDuration );
			double avgDurVal = Double.parseDouble( avgDuration );
		
			ArrayList val = new ArrayList();
			val.add( new Double( countVal));
			val.add( new Double(avgDurVal) );

			addNewMeasure( val  );
		}		
	}	

	
	public static void main( String[] args)
	{
	 	Hashtable h = new Hashtable();
	 	CSSecurityReq cs = new CSSecurityReq( args );
	 	cs.computeMeasures( h );
	}
}
