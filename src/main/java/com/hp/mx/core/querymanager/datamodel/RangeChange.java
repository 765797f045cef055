package com.hp.mx.core.querymanager.datamodel; public class RangeChange {}
