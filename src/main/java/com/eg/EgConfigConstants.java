package com.eg;

public class EgConfigConstants {
}
