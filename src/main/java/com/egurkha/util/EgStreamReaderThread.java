package com.egurkha.util;

public class EgStreamReaderThread {
}
