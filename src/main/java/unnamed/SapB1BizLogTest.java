package unnamed;

public class SapB1BizLogTest {
}
