/*
 * Wraps Spring's StopWatch so timing happens only while trace logging is enabled; each call checks
 * the level again and otherwise does nothing.
 */
package com.dortedex.calendar.service.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopWatch {

    private static final Logger log = LoggerFactory.getLogger(StopWatch.class);

    private org.springframework.util.StopWatch stopWatch;

    public StopWatch(String title){
        if(log.isTraceEnabled()){
            // The inner watch is created only if trace is on at construction time.
            stopWatch = new org.springframework.util.StopWatch(title);
        }
    }

    public static StopWatch newStopWatch(String title){
        return new StopWatch(title);
    }

    public void start(String taskDescription){
        if(log.isTraceEnabled()){
            // Spring's watch throws IllegalStateException if a task is already running, so start
            // and stop must alternate.
            stopWatch.start(taskDescription);
        }
    }

    public void stop(){
        if(log.isTraceEnabled()){
            stopWatch.stop();
        }
    }
    public void prettyPrint(){
        if(log.isTraceEnabled()){
            log.trace(stopWatch.prettyPrint());
        }
    }
}
