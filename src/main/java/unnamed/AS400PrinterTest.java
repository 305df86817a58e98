package unnamed;

public class AS400PrinterTest {
}
