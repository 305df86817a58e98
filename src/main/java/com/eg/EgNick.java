package com.eg;

public class EgNick {
}
