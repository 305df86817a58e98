package com.eg;

public class HelperThread {
}
