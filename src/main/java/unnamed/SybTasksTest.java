/*
 * Registers as TasksTest with two measures; computeMeasures adds getTasksStats results as a new
 * measure, skipping a null list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybTasksTest extends EgSybaseTest{
	
	private static final int  measureCount  = 2; 
	private static final String testName		 =	"TasksTest";
	
	public SybTasksTest(String [] args) {
		super(args, testName);			
		setMeasureCount(measureCount);		
	}

	@Override
	public void computeMeasures(Hashtable cache) {
		ArrayList tasklist = getTasksStats();
		if (tasklist != null)
			addNewMeasure(tasklist);

	}
 
}
