package com.egurkha.util;

public class LogFileReader {
}
