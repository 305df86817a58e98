/*
 * Reports one measure per configured name, holding the number of entries in al_StoreOutput that
 * storeOutputFromFile loads before the count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CompFailureTest extends EgLogSnmpTrapd {

	public CompFailureTest( String params[] ) {

		super( params ) ;
		setMeasureCount( 1 ) ;
	}

	public void computeMeasures( Hashtable R ) {
		ArrayList [] solAl 	= new ArrayList[oValue.length];
		double mValue 		= 0.0;
		// Load the stored output from file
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
			// callName must have at least as many entries as oValue, since both are indexed
			// together.
			addNewMeasure( callName[countName], solAl[countName] );
		}		
	}
}
