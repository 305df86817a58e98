/*
 * Reports one measure per configured name, holding the number of entries in al_StoreOutput that
 * storeOutputFromFile loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CompWarningTest extends EgLogSnmpTrapd {

	public CompWarningTest( String params[] ) {

		super( params );
		setMeasureCount( 1 );
	}

	public void computeMeasures( Hashtable R ) {

		ArrayList [] solAl	= new ArrayList[oValue.length];
		double mValue 		= 0.0;

		// Loaded before counting, so the sizes reflect the file contents at this run.
		storeOutputFromFile();
		
		for( int countName = 0; countName < oValue.length; countName++ )
		{
			solAl[countName] = new ArrayList();
			if( al_StoreOutput != null )
			{
				if( al_StoreOutput[countName] != null )
				{
					mValue = al_StoreOutput[countName].size();
				}
			}

			solAl[countName].add( new Double( mValue ) );
			addNewMeasure( callName[countName], solAl[countName] );
		}
	}
}
