package unnamed;

public class CtxXcXDCLogonTest {
}
