/*
 * Reports five connection-queue measures read from the "ConnectionQueue" entry of perfline, which
 * computeValues fills, turning the queued total into a change per run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ConnQueueTest extends IPlanetBaseTest {

	int currentQLen;
	int peakQLen;
	int limitQLen;
	int currTotalConQ;
	int totalconQ;
	int prevConQ;
	float avgQdelay;
	private int measureCount = 5;

	boolean firstTime = true;

	public ConnQueueTest( String args[] ) {
		super( args );
		isDynamicInfoTest = true;
		currentQLen = -5;
		peakQLen = -5;
		limitQLen = -5;
		totalconQ = -5;
		avgQdelay = -5.0F;
		setMeasureCount( measureCount );
	}

	public void computeMeasures( Hashtable r ) {

		ArrayList values = new ArrayList();
		Vector v = null;
		computeValues();

		// An empty perfline reports nothing this run; otherwise the vector must hold four Integers
		// then a Float, or the casts throw.
		if( !perfline.isEmpty() ) {
			v = ( Vector ) perfline.get( "ConnectionQueue" );
			currentQLen = ( ( Integer ) v.get( 0 ) ).intValue();
			peakQLen = ( ( Integer ) v.get( 1 ) ).intValue();
			limitQLen = ( ( Integer ) v.get( 2 ) ).intValue();
			totalconQ = ( ( Integer ) v.get( 3 ) ).intValue();
			// the total is a running counter; report the change since the last run
			if( firstTime ) {
				prevConQ = totalconQ;
				firstTime = false;
				currTotalConQ = -5;
			} else {
				currTotalConQ = totalconQ - prevConQ;
				// A drop, e.g. 20 after 1000, reports -5 and rebaselines on the next run, which
				// reports -5 again.
				if( currTotalConQ < 0 ) {
					firstTime = true;
					currTotalConQ = -5;
				} else {
					prevConQ = totalconQ;
				}
			}
			avgQdelay = ( ( Float ) v.get( 4 ) ).floatValue();

			values.add( new Double( currentQLen ) );
			values.add( new Double( peakQLen ) );
			values.add( new Double( limitQLen ) );
			values.add( new Double( currTotalConQ ) );
			values.add( new Double( avgQdelay ) );
			addNewMeasure( values );
		}
	}
}
