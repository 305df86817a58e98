package unnamed;

public class ConsoleBase {
}
