package unnamed;

public class RXTerm {
}
