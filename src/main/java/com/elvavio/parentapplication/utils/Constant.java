/*
 * Holds app-wide static values: endpoint URLs, API credentials and mutable state shared across the
 * app, such as a date range and the refreshed token.
 */
package com.elvavio.parentapplication.utils;

public class Constant {

    public static String base_url = "https://parentapp.example/ivision_api/api.php/";

    /**
     * These are concatenated once at class initialisation, so reassigning base_url later leaves
     * these URLs unchanged.
     */
    public static String register = base_url + "register";
    public static String login = base_url + "login";
    public static String getStudentInfo = base_url + "getStudentInfo";
    public static String update_refreshed_token = base_url + "updateRefreshedToken";

    public static String credentials = "API_USER:API_PASSWORD";

    public static String response = "";

    public static String from_date = "";
    public static String to_date = "";
    public static String refreshedToken = "";
}
