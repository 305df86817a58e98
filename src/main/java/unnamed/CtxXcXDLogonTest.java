package unnamed;

public class CtxXcXDLogonTest {
}
