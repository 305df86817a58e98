package com.eg;

public class EgURLDecoder {
}
