package com.eg;

public class EgCrypt {
}
