package unnamed;

public class WebTransactionTest {
}
