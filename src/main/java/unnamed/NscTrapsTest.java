/*
 * Reports, for each configured varbind, the number of stored trap entries loaded by
 * storeOutputFromFile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NscTrapsTest extends EgLogSnmpTrapd
{

	/**
		  * Constructor for the object - NscTrapsTest.
		  * @param args The parameter values.
		  */
	public NscTrapsTest( String[] args )
	{
		super( args );
		setMeasureCount( 1 );
	}

	public void computeMeasures( Hashtable ht )
	{
		ArrayList verArrList[] = new ArrayList[oValue.length];
		// Declared outside the loop, so a varbind without stored output repeats the previous
		// count, or 0.0 if first.
		double tempFV=0.0;

		//read output from file
		storeOutputFromFile();
		for(int i_varbind=0; i_varbind<oValue.length; i_varbind++)
		{
			verArrList[i_varbind] = new ArrayList();
			if ( al_StoreOutput != null && al_StoreOutput[i_varbind] != null )
			{
				tempFV = (double)al_StoreOutput[i_varbind].size();
			}
			verArrList[i_varbind].add(new Double(tempFV));
			addNewMeasure(callName[i_varbind], verArrList[i_varbind]);
		}
	}


}
