/*
 * Reuses EgCtxUsers unchanged under this class name.
 */
package unnamed;

public class EgTermUsers
    extends EgCtxUsers
{
}
