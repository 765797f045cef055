package com.hp.mx.core.querymanager.criteria; public interface CriteriaWrapper {}
