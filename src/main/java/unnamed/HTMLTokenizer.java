package unnamed;

public class HTMLTokenizer {
}
