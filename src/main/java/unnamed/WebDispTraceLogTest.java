/*
 * Adds no behaviour of its own; the constructor passes its input to AlertLogTest.
 */
package unnamed;

public class WebDispTraceLogTest extends AlertLogTest {

  public WebDispTraceLogTest( String[] input ) {
    super(input);
  }
}
