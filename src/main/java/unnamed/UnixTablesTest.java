package unnamed;

import java.util.Hashtable;

/**
 * Dynamic-info test for Unix tables.
 */
public class UnixTablesTest extends GenericTest {

	/**
	 * Constructs UnixTablesTest entity.
	 * @param eData information about the entity and reporting name to be passed to GenericTest
	 */
	public UnixTablesTest(String[] eData){
		super(eData);
		// Twelve measures are declared, and as a dynamic-info test it reports through
		// computeMeasures, which here adds nothing.
		this.setMeasureCount(12);
		isDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable columnValueHT) {
		
	}
	
	public static void main(String[] args) {
		new UnixTablesTest(args).computeMeasures(new Hashtable());
	}

}
