package unnamed;

import java.util.Hashtable;

/**
* Paging test of the host. Its {@link #computeMeasures(Hashtable) computeMeasures}
* reports no measures.
*/

public class PagingTest extends GenericTest {

	/**
	 * This is the constructor for the class
	 */ 

	public PagingTest(String[] args) {

		super(args);
		// Five measures are declared here, but computeMeasures adds none.
		setMeasureCount(5);
		isDynamicInfoTest = true;	
	}

	public static void main(String[] args) 
	{
		Hashtable paramTable = new Hashtable();		
		PagingTest obj = new PagingTest(args);
		obj.computeMeasures(paramTable);
	}
	/**
	 * Text that will not parse gives -5.
	 */
	private Double parse(String str) {
		double f = -5;
		
		try {
			f = Double.parseDouble(str);
		} catch (Exception err) { }
		
		return new Double(f);
	}

	public void computeMeasures(Hashtable paramTable) {

	}


}
