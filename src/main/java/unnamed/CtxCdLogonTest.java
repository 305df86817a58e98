package unnamed;

public class CtxCdLogonTest {
}
