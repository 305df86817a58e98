/*
 * Declares an HttpTest subclass whose constructor only forwards its args.
 */
package unnamed;

public class AzureWebAcsTest extends HttpTest  {
	
	public AzureWebAcsTest( String []  args ) {
		super( args );
	}
	
}
