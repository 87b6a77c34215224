/*
 * Contract that returns the current day's tasks for a username and user type.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.entity.Task;

import java.util.List;

public interface NotificationService {

	public List<Task> getTodaysTasks(String username, String userType);
}
