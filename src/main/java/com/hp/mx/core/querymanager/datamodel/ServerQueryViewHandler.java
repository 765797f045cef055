package com.hp.mx.core.querymanager.datamodel; public interface ServerQueryViewHandler {}
