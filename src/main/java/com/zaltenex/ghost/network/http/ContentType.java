package com.zaltenex.ghost.network.http;

/**
 * How HttpRequest encodes a POST body.
 */
public enum ContentType {
    /**
     * Each name is the MIME type with / and - written as _.
     */
    application_json,
    application_x_www_form_urlencoded,
    multipart_form_data
}
