/*
 * Declares the contract for managing tasks. Most operations take the acting username, and the list
 * and search operations also take a user type and a page number.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.entity.Task;

import java.util.List;

public interface TaskService {

	public long createTask(Task task, String username);

	public boolean isTaskExists(Long taskId, String username, String userType);

	public Task getTaskById(Long id);

	public Task updateTask(Task task, String username);

	public List<Task> getTasksByUser(String username, String userType, int pageNo);

	public void deleteTaskById(Long taskId);

	public List<Task> searchTasks(String keyword, String username, String userType, int pageNo);
}
