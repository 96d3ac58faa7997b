package com.eldano.sportsman.network;

/**
 * The HTTP methods ApiConnector sends; the verb is the name without "Http", e.g. HttpGet is GET.
 */
public enum HttpMethod {
    HttpGet, HttpPost, HttpPut, HttpDelete;

    String verb() {
        return name().substring(4).toUpperCase();
    }
}
