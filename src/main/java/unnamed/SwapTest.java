/*
 * Registers a test with six measures flagged as dynamic info, but computeMeasures reports nothing,
 * so main runs one empty pass.
 */
package unnamed;

import java.util.Hashtable;

public class SwapTest extends GenericTest {

	// constructor
	public SwapTest(String[] params) {
		super(params);
		setMeasureCount(6);
		isDynamicInfoTest = true;
	}
	
	public static void main(String[] args) {
		SwapTest t = new SwapTest(args);
		Hashtable h = new Hashtable();
		t.computeMeasures(h);
	}
	
	public void computeMeasures(final Hashtable attrHash) {
	}

	/**
	 * Drops the last character and divides the rest by 1024, so "2048K" gives 2.0; unparsable text
	 * gives -5.
	 */
	private double parse(String str){
		double measure = -5;
		
		String tempStr = str.substring(0, str.length()-1);
		try{
			measure = Double.parseDouble(tempStr) / 1024.0;
		}catch(Exception ex){
			
		}
		return measure; 
	}

}
