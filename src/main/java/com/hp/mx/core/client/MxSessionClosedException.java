package com.hp.mx.core.client;

public class MxSessionClosedException extends RuntimeException {
    public MxSessionClosedException() {}
    public MxSessionClosedException(int c) {}
}
