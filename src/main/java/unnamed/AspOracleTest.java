/*
 * Reports the .NET Oracle data-provider counters by passing that object name to the inherited
 * getMeasures on each call; main runs one pass.
 */
package unnamed;

import java.util.Hashtable;

public class AspOracleTest extends AspDataProviderBase
{
  public static void main(String[] a) throws Exception
  {
    AspOracleTest test = new AspOracleTest(a);
    test.computeMeasures(new Hashtable());
  }

  public AspOracleTest(String a[])
  {
    super(a);
  }

  public void computeMeasures(Hashtable props)
  {
    String object = ".NET Data Provider for Oracle"; // NO I18N
    if(object == null) return;
    getMeasures(object);
    return;
  }
}
