/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.hp.mx.soap.v5_1.server;

class MxpiEventUtilClosure
{
}
