package com.hp.mx.core.querymanager.criteria; public class CriteriaTag {}
