package com.hp.mx.core.client;

public class MxSessionClientImpl implements MxSessionClient {
}
