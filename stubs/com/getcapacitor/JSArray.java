/*
 * Stand-in for Capacitor's JSON array, the array type of the payloads handed to the web page.
 */
package com.getcapacitor;

import org.json.JSONArray;

public class JSArray extends JSONArray {
}
