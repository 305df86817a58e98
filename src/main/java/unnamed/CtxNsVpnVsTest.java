package unnamed;

public class CtxNsVpnVsTest {
}
