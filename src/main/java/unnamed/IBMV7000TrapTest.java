/*
 * Reports one measure per call name: the number of entries storeOutputFromFile left at that index
 * in al_StoreOutput, or 0 when none are stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMV7000TrapTest extends EgLogSnmpTrapd	{

	public IBMV7000TrapTest(String[] args)	{
		super(args);
		setMeasureCount(1);
    }

	
	@Override
	public void computeMeasures(Hashtable htSubClass) {
		
		ArrayList arrayListStorage[] = new ArrayList[oValue.length];
		double numOfEvents = 0;
		
		storeOutputFromFile();
		
		// Index i of oValue pairs with index i of al_StoreOutput and callName.
		for ( int countCall = 0; countCall < oValue.length ; countCall ++ ) {			
			
			numOfEvents = 0;
			arrayListStorage[countCall] = new ArrayList();
			
			if( al_StoreOutput != null && al_StoreOutput[countCall] != null ) {
				numOfEvents = al_StoreOutput[countCall].size();
			}
					
			arrayListStorage[countCall].add(new Double(numOfEvents));		
				
			addNewMeasure( callName[countCall] , arrayListStorage[countCall] );
		}
	}
}
