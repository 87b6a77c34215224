/*
 * Converts between the calendar's request and response DTOs, task and activity entities, and query
 * projections, using static methods with no shared state. The month-count method merges per-day
 * counts from several projection lists into one task map and one activity map. It also expands
 * weekly repeating tasks into every matching day of the requested month. Task DTOs nest the
 * entity's fields in a request DTO, splitting the comma-joined repeat days into a set, while the
 * reverse mappings join them back into one string.
 */
package com.dortedex.calendar.service.mappers;

import com.dortedex.calendar.service.api.dto.CRMRoleDto;
import com.dortedex.calendar.service.api.dto.CRMUserDto;
import com.dortedex.calendar.service.api.dto.CreateTaskRequestDto;
import com.dortedex.calendar.service.api.dto.TaskCountDto;
import com.dortedex.calendar.service.api.dto.TaskDto;
import com.dortedex.calendar.service.entity.Activity;
import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.projection.CalendarProjections.CRMRoleProjection;
import com.dortedex.calendar.service.projection.CalendarProjections.CRMUserProjection;
import com.dortedex.calendar.service.projection.CalendarProjections.TaskCount;
import com.dortedex.calendar.service.projection.CalendarProjections.TaskDaysCount;
import com.dortedex.calendar.service.utils.CalendarUtils;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

public class TaskMapper {
	
	/**
	 * Reads the lists under "onceCount", "monthCount", "weekCount" and "activityOnceCount",
	 * treating a missing key as an empty list. The casts are unchecked, so a list holding another
	 * element type fails only when its elements are read. Both result maps are keyed by day of
	 * month.
	 */
	public static TaskCountDto taskCountToTaskCountDto(Map<String, List<?>> map, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// The month argument is 1-based while Calendar months are 0-based, so 5 becomes 4. Setting
		// the day to 1 makes startDay the weekday of the month's first day.
		calendar.set(year, month - 1, 1);

		int startDay = calendar.get(Calendar.DAY_OF_WEEK);
		int lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		Map<Integer, Integer> tasksCountMap = new HashMap<>();
		Map<Integer, Integer> activitiesCountMap = new HashMap<>();

		List<TaskCount> onceCount = (List<TaskCount>) map.getOrDefault("onceCount", Collections.emptyList());
		List<TaskCount> monthCount = (List<TaskCount>) map.getOrDefault("monthCount", Collections.emptyList());
		List<TaskDaysCount> weekCount = (List<TaskDaysCount>) map.getOrDefault("weekCount", Collections.emptyList());
		List<TaskCount> activityOnceCount = (List<TaskCount>) map.getOrDefault("activityOnceCount", Collections.emptyList());

		// A plain put, so if a date appears twice, the later count replaces the earlier one.
		onceCount.forEach(taskCount -> {
			tasksCountMap.put(taskCount.getDate(), taskCount.getCount());
		});
		
		activityOnceCount.forEach(taskCount -> {
			activitiesCountMap.put(taskCount.getDate(), taskCount.getCount());
		});

		// Month counts are added to any one-off count already stored for the same day.
		monthCount.forEach(taskCount -> {
			int count = tasksCountMap.getOrDefault(taskCount.getDate(), 0);
			tasksCountMap.put(taskCount.getDate(), count + taskCount.getCount());
		});

		weekCount.forEach(taskDaysCount -> {
			String[] repeatDays = taskDaysCount.getDays().split(",");

			for (String repeatDayInString : repeatDays) {
				// Turns a weekday name into the first day of the month that falls on it. With
				// startDay 4, a returned 2 gives -2 + 8 = 6, and a returned 6 gives 2 + 1 = 3.
				int repeatDay = CalendarUtils.getDayOfWeekFromDayName(repeatDayInString) - startDay;
				if (repeatDay < 0) {
					repeatDay = repeatDay + 8;
				} else {
					repeatDay = repeatDay + 1;
				}

				// Applies only when the task was created after the calendar's instant on the first
				// of the month. It then moves forward by whole weeks until reaching the creation
				// day of month, so a first day of 3 and a creation day of 15 give 17.
				if (Timestamp.from(calendar.toInstant()).before(taskDaysCount.getCreatedOn())) {
					while (repeatDay < taskDaysCount.getCreatedOn().getDate()) {
						repeatDay = repeatDay + 7;
					}
				}

				// Adds one for each remaining weekly date up to the month's last day.
				while (repeatDay <= lastDate) {
					int oldCount = tasksCountMap.getOrDefault(repeatDay, 0);
					tasksCountMap.put(repeatDay, oldCount + 1);
					repeatDay = repeatDay + 7;
				} 
			}
		});

		return TaskCountDto.builder()
				.tasks(tasksCountMap)
				.activities(activitiesCountMap)
				.build();
	}
	
	/**
	 * Needs a non-null repeat-days collection, which is passed to convertRepeatDays as an array.
	 */
	public static Task toTask(CreateTaskRequestDto createTaskRequestDto, String userType) {
		return Task.builder()
				.title(createTaskRequestDto.getTitle())
				.description(createTaskRequestDto.getDescription())
				.taskDate(CalendarUtils.convertStringToDate(createTaskRequestDto.getTaskDate()))
				.priority(createTaskRequestDto.getPriority())
				.status(createTaskRequestDto.getStatus())
				.repeat(createTaskRequestDto.getRepeat())
				.repeatDays(convertRepeatDays(createTaskRequestDto.getRepeatDays().toArray(new String[createTaskRequestDto.getRepeatDays().size()])))
				.userType(userType)
				.build();
	}

	/**
	 * Unlike the create mapping, this joins the repeat days as they are, in the set's iteration
	 * order, with no numeric check.
	 */
	public static Task toTask(TaskDto taskDto, String userType) {
		CreateTaskRequestDto createDto = taskDto.getCreateTaskRequestDto();

		return Task.builder()
				.id(taskDto.getId())
				.title(createDto.getTitle())
				.description(createDto.getDescription())
				.taskDate(CalendarUtils.convertStringToDate(createDto.getTaskDate()))
				.priority(createDto.getPriority())
				.status(createDto.getStatus())
				.repeat(createDto.getRepeat())
				.source(taskDto.getSource())
				.repeatDays(String.join(",", createDto.getRepeatDays()))
				.userType(userType)
				.build();
	}

	/**
	 * The id is set after building because the two-argument mapping leaves it empty.
	 */
	public static Task toTask(CreateTaskRequestDto createTaskRequestDto, Long id, String userType) {
		Task task = TaskMapper.toTask(createTaskRequestDto, userType);
		
		task.setId(id);
		
		return task;
	}

	/**
	 * A null or empty repeat-days string becomes an empty set. Otherwise the split values go into
	 * a HashSet, which drops duplicates and their order.
	 */
	private static CreateTaskRequestDto toRequestDto(Task task) {
		return CreateTaskRequestDto.builder()
				.title(task.getTitle())
				.description(task.getDescription())
				.taskDate(CalendarUtils.convertTimestampToString(task.getTaskDate()))
				.priority(task.getPriority())
				.status(task.getStatus())
				.repeat(task.getRepeat())
				.repeatDays(StringUtils.isEmpty(task.getRepeatDays())
						? Collections.emptySet()
						: new HashSet<String>(Arrays.asList(task.getRepeatDays().split(","))))
				.build();
	}

	public static List<TaskDto> toTaskDto(List<Task> tasks) {
		return tasks.stream().map(TaskMapper::toTaskDto).collect(Collectors.toList());
	}

	public static TaskDto toTaskDto(Task task) {
		return TaskDto.builder()
				.id(task.getId())
				.source(task.getSource())
				.createTaskRequestDto(toRequestDto(task))
				.build();
	}
	
	public static CRMRoleDto toCRMRoleDto(CRMRoleProjection role) {
		return CRMRoleDto.builder()
				.id(role.getId())
				.name(role.getName())
				.build();
	}
	
	public static List<CRMRoleDto> toCRMRoleDto(List<CRMRoleProjection> roles) {
		return roles.stream().map(TaskMapper::toCRMRoleDto).collect(Collectors.toList());
	}

	public static CRMUserDto toCRMUserDto(CRMUserProjection user) {
		return CRMUserDto.builder()
				.userName(user.getUserName())
				.firstName(user.getFirstName())
				.lastName(user.getLastName())
				.build();
	}
	
	public static List<CRMUserDto> toCRMUserDto(List<CRMUserProjection> users) {
		return users.stream().map(TaskMapper::toCRMUserDto).collect(Collectors.toList());
	}

	/**
	 * Copies the audit and deletion fields as well, and puts the activity date into taskDate. The
	 * user type is left unset.
	 */
	public static Task toTask(Activity activity) {
		return Task.builder()
				.id(activity.getId())
				.title(activity.getTitle())
				.description(activity.getDescription())
				.taskDate(activity.getActivityDate())
				.priority(activity.getPriority())
				.status(activity.getStatus())
				.repeat(activity.getRepeat())
				.source(activity.getSource())
				.repeatDays(activity.getRepeatDays())
				.createdBy(activity.getCreatedBy())
				.createdOn(activity.getCreatedOn())
				.updatedBy(activity.getUpdatedBy())
				.updatedOn(activity.getUpdatedOn())
				.isDeleted(activity.isDeleted())
				.build();
	}
	
	/**
	 * An empty array gives "". If the first element parses as an integer, only that number is
	 * kept, so ["07","MON"] gives "7". Otherwise every element is comma-joined, so ["MON","WED"]
	 * gives "MON,WED".
	 */
	private static String convertRepeatDays(String[] repeat) {
		if(repeat.length <= 0) {
			return ""; 
		}
		
		try {
			return String.valueOf(Integer.parseInt(repeat[0]));
		} catch (NumberFormatException e) {
			return String.join(",", repeat);
		}
		
	}
}
