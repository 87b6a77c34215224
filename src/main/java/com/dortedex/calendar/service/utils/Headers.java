/*
 * Header and parameter name strings, held as interface constants that are implicitly public,
 * static and final.
 */
package com.dortedex.calendar.service.utils;

public interface Headers {
    String AUTH_USER_NAME = "Username";
    String AUTH_CLIENT_ID = "Clientid";
    String SEARCH_USER_NAME = "username";
    String TOTAL_PAGES = "totalPages";
}
