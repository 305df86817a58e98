/*
 * Sets up a dynamic-info test with one measure; computeMeasures is empty, so it adds no values.
 */
package unnamed;

import java.util.Hashtable;

public class CpuStatusTest extends GenericTest
{
  public CpuStatusTest( String[] args )
  {
    super( args );
    setMeasureCount( 1 );
    isDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures( Hashtable env )
  {
  }
}
