/*
 * Contract for per-user task queries: counts for a month and year returned as named lists, and the
 * tasks for a date passed as text.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.entity.Task;

import java.util.List;
import java.util.Map;

public interface CalendarService {

	public Map<String, List<?>> getTasksCountByYearAndMonth(int month, int year, String userName, String userType);

	public List<Task> getTasksByDate(String date, String userName, String userType);
}
