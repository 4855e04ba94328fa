package com.sytarix.ecommerce.mobile.vw.requests;

/**
 * Enumeration of method types.
 */
public enum RequestorMethod
{
    /**
     * HTTP verb for HttpRequestor.execute; every request here uses POST.
     */
    GET,
    POST
}
