package com.hp.mx.core.querymanager; public class CategoryValue {}
