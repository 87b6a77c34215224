/*
 * Builds calendar data for one user by running four independent repository queries in parallel,
 * each on a new thread, and merging their results. Every thread writes into a thread-safe
 * collection and counts down a shared CountDownLatch of four in a finally block, so the latch is
 * released even when a query throws. The caller waits up to CalendarConstants.MAX_AWAIT seconds
 * and then checks that all four queries actually produced results. If they did not, it throws a
 * ServiceException with status 500. An interrupt while waiting is logged and returns an empty
 * result instead.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.entity.Activity;
import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.exception.ServiceException;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.projection.CalendarProjections.MonthDates;
import com.dortedex.calendar.service.projection.CalendarProjections.TaskCount;
import com.dortedex.calendar.service.projection.CalendarProjections.TaskDaysCount;
import com.dortedex.calendar.service.repository.ActivityRepository;
import com.dortedex.calendar.service.repository.TaskRepository;
import com.dortedex.calendar.service.utils.CalendarConstants;
import com.dortedex.calendar.service.utils.CalendarUtils;
import com.dortedex.calendar.service.utils.StopWatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

import lombok.extern.slf4j.Slf4j;

@Service
@Slf4j
public class CalendarServiceImpl implements CalendarService {

	@Autowired
	private TaskRepository taskRepository;

	@Autowired
	private ActivityRepository activityRepository;

	@Value("${response.data.max.pagination.size}")
	private int pageSize;

	@Override
	public Map<String, List<?>> getTasksCountByYearAndMonth(int month, int year, String username, String userType) {
		try {
			StopWatch stopWatch = StopWatch
					.newStopWatch(String.format("getTasksCountByYearAndMonth(%d, %d, %s, %s)", month, year, username, userType));
			stopWatch.start("Fetching tasks counts by year and month.");
			// The month's start and end bounds are computed once on the calling thread and shared
			// read-only by all four threads.
			MonthDates monthDates = CalendarUtils.getMonthDates(month, year);
			// A concurrent map is used because four threads put into it at once. Each thread
			// writes its own key, so the size reaches 4 only if every query stored a result.
			// ConcurrentHashMap also rejects null values, so a null result throws inside that
			// thread and leaves its key missing.
			Map<String, List<?>> map = new ConcurrentHashMap<>();
			// The count must equal the number of threads started below. With a higher count, await
			// would always wait for the full timeout; with a lower count, it could return before
			// every query has finished.
			CountDownLatch countDownLatch = new CountDownLatch(4);
			new Thread(() -> {
				try {
					List<TaskCount> onceCount = taskRepository.getTasksCountByYearAndMonthForOnce(monthDates.getStartDate(),
							monthDates.getEndDate(), username, userType);
					map.put("onceCount", onceCount);
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					// Monthly repeats are queried using the end date's getDate() value as text
					// together with the month's start date.
					List<TaskCount> monthCount = taskRepository.getTasksCountByYearAndMonthForEveryMonth(username,
							userType, String.valueOf(monthDates.getEndDate().getDate()), monthDates.getStartDate());
					map.put("monthCount", monthCount);
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<TaskDaysCount> weekCount = taskRepository.getTasksCountByYearAndMonthForEveryWeek(username,
							userType, monthDates.getEndDate());
					map.put("weekCount", weekCount);
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<TaskCount> activityOnceCount = activityRepository.getTasksCountByYearAndMonthForOnce(monthDates.getStartDate(),
							monthDates.getEndDate(), username);
					map.put("activityOnceCount", activityOnceCount);
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			// The two checks catch different failures. await returns false when the timeout
			// passes. The size check catches a thread that threw, because its finally block still
			// counts down but its key is never put. For example, if the weekly query fails, the
			// latch reaches zero but the map holds only 3 keys, so the exception is raised.
			if (!countDownLatch.await(CalendarConstants.MAX_AWAIT, TimeUnit.SECONDS) || map.size() < 4)
				throw new ServiceException("Could not fetch the tasks' counts of the month", HttpStatus.INTERNAL_SERVER_ERROR);
			stopWatch.stop();
			stopWatch.prettyPrint();
			return map;
		} catch (InterruptedException ex) {
			log.error("error while fetching getTasksCountByYearAndMonth() from service", ex);
			return Collections.emptyMap();
		}
	}

	@Override
	public List<Task> getTasksByDate(String taskDate, String username, String userType) {
		try {
			StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTasksByDate(%s, %s, %s)", taskDate, username, userType));
			// taskDate must have year, month and day separated by '-', in that order. With fewer
			// than three parts the indexing throws, and non-digit parts make parseInt throw; both
			// happen before any thread starts.
			String[] dateInArray = taskDate.split("-");
			int year = Integer.parseInt(dateInArray[0]);
			int month = Integer.parseInt(dateInArray[1]);
			int date = Integer.parseInt(dateInArray[2]);
			MonthDates dateStartEndOfTheDay = CalendarUtils.getStartAndEndTimestampForDay(date, month, year);
			stopWatch.start("Fetching tasks date.");
			CountDownLatch countDownLatch = new CountDownLatch(4);
			// The list alone cannot show which query failed, since an empty result is a valid
			// success. Each thread therefore counts only a completed fetch, and fewer than 4 means
			// at least one query threw.
			AtomicInteger fetched = new AtomicInteger();
			// The list is wrapped as synchronized so concurrent addAll calls from the four threads
			// do not corrupt it. The wrapper itself is what gets returned.
			List<Task> tasksOfTheDate = Collections.synchronizedList(new ArrayList<>());
			new Thread(() -> {
				try {
					List<Task> onceTasks = taskRepository.findByCreatedByAndUserTypeAndRepeatAndTaskDateBetween(username,
							userType, "once", dateStartEndOfTheDay.getStartDate(), dateStartEndOfTheDay.getEndDate());
					tasksOfTheDate.addAll(onceTasks);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<Task> monthsTasks = taskRepository
							.findByCreatedByAndUserTypeAndRepeatAndRepeatDaysAndCreatedOnLessThanEqual(username, userType,
									"every month", String.valueOf(date), dateStartEndOfTheDay.getEndDate());
					tasksOfTheDate.addAll(monthsTasks);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<Task> weeksTasks = taskRepository
							.findByCreatedByAndUserTypeAndRepeatAndRepeatDaysContainingAndCreatedOnLessThanEqual(username,
									userType, "every week", CalendarUtils.getDayOfWeek(date, month, year),
									dateStartEndOfTheDay.getEndDate());
					tasksOfTheDate.addAll(weeksTasks);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<Activity> onceActivities = activityRepository.findByCreatedByAndActivityDateBetween(username,
							dateStartEndOfTheDay.getStartDate(), dateStartEndOfTheDay.getEndDate());
					// Each activity is mapped to a Task. Priority "1" becomes "high" and any other
					// value becomes "low", and repeat is lower-cased so activities read like
					// tasks. A null priority or repeat throws here, which leaves fetched below 4.
					List<Task> activitiesTask = onceActivities.stream()
							.map(TaskMapper::toTask)
							.map(task -> {
								switch (task.getPriority()) {
									case "1":
										task.setPriority("high");
										break;

									default:
										task.setPriority("low");
										break;
								}
								return task;
							})
							.map(task -> {
								task.setRepeat(task.getRepeat().toLowerCase());
								return task;
							})
							.collect(Collectors.toList());
					tasksOfTheDate.addAll(activitiesTask);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			// Same double check as the month counts, but here the atomic counter confirms that
			// every query succeeded, because the shared list has no per-query keys.
			if (!countDownLatch.await(CalendarConstants.MAX_AWAIT, TimeUnit.SECONDS) || fetched.get() < 4)
				throw new ServiceException("Could not fetch the tasks of the date", HttpStatus.INTERNAL_SERVER_ERROR);
			stopWatch.stop();
			stopWatch.prettyPrint();
			return tasksOfTheDate;
		} catch (InterruptedException ex) {
			log.error("error while fetching getTasksByDate() from service", ex);
			return Collections.emptyList();
		}
	}

}
