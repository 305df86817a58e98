/*
 * Adds nothing to GenericTest; the constructor passes its parameters straight through.
 */
package unnamed;

public class GTest extends GenericTest
{
  public GTest(String[] params)
  {
    super(params);
  }
}
