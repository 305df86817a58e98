/*
 * Reports the .NET SqlServer data-provider counters by passing that object name to the inherited
 * getMeasures on each call; main runs one pass.
 */
package unnamed;

import java.util.Hashtable;

public class AspNewSqlTest extends AspDataProviderBase
{
  public static void main(String[] a) throws Exception
  {
    AspNewSqlTest test = new AspNewSqlTest(a);
    test.computeMeasures(new Hashtable());
  }

  public AspNewSqlTest(String a[])
  {
    super(a);
  }

  public void computeMeasures(Hashtable props)
  {
    String object = ".NET Data Provider for SqlServer"; // NO I18N
    if(object == null) return;
    getMeasures(object);
    return;
  }
}
