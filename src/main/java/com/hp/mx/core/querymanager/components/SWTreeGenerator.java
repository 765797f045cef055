package com.hp.mx.core.querymanager.components; public class SWTreeGenerator {}
