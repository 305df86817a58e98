/*
 * Subclass of HttpTest that only passes its arguments to the parent constructor.
 */
package unnamed;

public class vCloudHttpTest  extends HttpTest
{
  public vCloudHttpTest(String [] args)
  {
    super(args);
  }
}
