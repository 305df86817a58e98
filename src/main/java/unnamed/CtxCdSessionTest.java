package unnamed;

public class CtxCdSessionTest {
}
