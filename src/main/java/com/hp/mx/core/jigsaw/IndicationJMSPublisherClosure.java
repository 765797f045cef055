package com.hp.mx.core.jigsaw;

  /**
   * Empty package-private class with no members.
   */
  class IndicationJMSPublisherClosure {}
