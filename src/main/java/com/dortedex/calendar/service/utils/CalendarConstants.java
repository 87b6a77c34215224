/*
 * Calendar service constants held as interface fields, which are implicitly public, static and
 * final.
 */
package com.dortedex.calendar.service.utils;

public interface CalendarConstants {
    long MAX_AWAIT = 30L;
    String TASK_SOURCE = "EngagePro";
}
