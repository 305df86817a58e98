/*
 * Reads the three load figures printed by /usr/bin/uptime on non-Windows hosts and reports them as
 * one measure with three values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AverageloadTest extends GenericTest
{
	EgUtilities egu = null;
	boolean isWindows = false;

	public AverageloadTest( String argv[])
	{
		super(argv);
		setMeasureCount(3);
		egu = EgUtilities.createInstance();
		isNewDynamicInfoTest = true;

		String osName = System.getProperty("os.name").toLowerCase();
		if ( osName.indexOf("win") >= 0) isWindows = true;
	}

	public void computeMeasures( Hashtable payload)
	{
		// Windows hosts and agentless mode report nothing.
		if ( isWindows) return;
		if ( !meAgentless )
		{
			ArrayList resCollection = egu.getExecOutputLines("/usr/bin/uptime");
			if ( resCollection == null || resCollection.size() == 0 ) return;			

			// The first element of the exec result is cast to the list of output lines.
			ArrayList lines = (ArrayList) resCollection.get(0) ;
			if ( lines == null || lines.size() == 0 ) return;

			ArrayList m_list = new ArrayList();
			double min = 0 ;
			double max = 0 ;
			double avg = 0 ;
			int len = lines.size() ;
			for ( int i = 0 ; i < len ; i++ )
			{
				String line = (String) lines.get( i ) ;
				if ( line == null || line.length() == 0 ) continue ;

				// Taking the text after the last colon skips the colons in the clock time, so '...
				// load average: 0.52, 0.48, 0.40' leaves three tokens read as 0.52, 0.48 and 0.40.
				// An unparsable token becomes 0, and the first line with exactly three tokens ends
				// the method.
				String option = line.substring(line.lastIndexOf(":")+1, line.length() ) ;

				if ( option != null )
					option = option.trim() ;

				StringTokenizer tokens = new StringTokenizer(option,",") ;
				if ( tokens.countTokens() == 3 )
				{

					try { min = Double.parseDouble( tokens.nextToken().trim() ) ; } catch ( Exception e ) { min = 0 ; }

					try { max = Double.parseDouble( tokens.nextToken().trim() ) ; } catch ( Exception e ) { max = 0 ; }

					try { avg = Double.parseDouble( tokens.nextToken().trim() ) ; } catch ( Exception e ) { avg = 0 ; }
					m_list.add( new Double( min ) );
					m_list.add( new Double( max ) );
					m_list.add( new Double( avg ) );
					addNewMeasure( m_list );
					return;
				}
			}
		}

	}

}
