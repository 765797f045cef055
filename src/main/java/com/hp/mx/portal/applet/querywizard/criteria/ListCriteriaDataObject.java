package com.hp.mx.portal.applet.querywizard.criteria; public interface ListCriteriaDataObject {}
