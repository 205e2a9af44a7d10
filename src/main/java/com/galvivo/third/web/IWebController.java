/*
 * Minimal handle for sending a URL to a web view without exposing the view itself.
 */
package com.galvivo.third.web;

/**
 * A web view the app drives by URL (HiveWebView).
 */
public interface IWebController {
    void load(String url);
}
