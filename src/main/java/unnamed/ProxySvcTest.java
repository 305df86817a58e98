/*
 * Defines a test that only passes its arguments on to HttpTest.
 */
package unnamed;

public class ProxySvcTest extends HttpTest
{

public ProxySvcTest(String urlData[])
{
super(urlData);
}

}
