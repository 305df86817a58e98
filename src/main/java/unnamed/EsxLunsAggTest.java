/*
 * Sets up an aggregate test named "EsxLunsTest" that stores measures and has no preset measure
 * list.
 */
package unnamed;

public class EsxLunsAggTest extends EgAggregateTest 
{
		
		public EsxLunsAggTest(String arguments[]) 
		{
			super(arguments); 	
			testName = "EsxLunsTest";
			needToStoreMeasuresForDD = true;
			measureList = null;
		}
		
		public static void main(String arg[]) 
		{
		
		}
		
}
