/*
 * Gathers the current user's tasks for today by running four repository queries in parallel on new
 * threads: one-off tasks dated today, monthly tasks due on today's day of the month, weekly tasks
 * due on today's weekday, and activities dated today converted to tasks. Results go into a
 * synchronized list, and each successful query increments an atomic counter. Every thread counts
 * down a shared latch of four in a finally block. After waiting up to CalendarConstants.MAX_AWAIT
 * seconds, a timeout or a counter below 4 raises a ServiceException with status 500. An interrupt
 * returns an empty list.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.entity.Activity;
import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.exception.ServiceException;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.projection.CalendarProjections.MonthDates;
import com.dortedex.calendar.service.repository.ActivityRepository;
import com.dortedex.calendar.service.repository.TaskRepository;
import com.dortedex.calendar.service.utils.CalendarConstants;
import com.dortedex.calendar.service.utils.CalendarUtils;
import com.dortedex.calendar.service.utils.StopWatch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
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
public class NotificationServiceImpl implements NotificationService {

	@Autowired
	private TaskRepository taskRepository;

	@Autowired
	private ActivityRepository activityRepository;

	@Value("${response.data.max.pagination.size}")
	private int pageSize;

	@Override
	public List<Task> getTodaysTasks(String username, String userType) {
		try {
			StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTodaysTasks(%s, %s)", username, userType));
			stopWatch.start("Fetching todays notifications");
			// Today's start and end bounds are computed once here and shared by the threads that
			// filter on dates.
			MonthDates todaysDate = CalendarUtils.getTodaysStartAndEndDate();
			List<Task> allTodaysTasks = Collections.synchronizedList(new ArrayList<>());
			// The latch count and the expected counter value of 4 must both match the number of
			// threads started below.
			CountDownLatch countDownLatch = new CountDownLatch(4);
			AtomicInteger fetched = new AtomicInteger();
			new Thread(() -> {
				try {
					List<Task> onceTasks = taskRepository.findByCreatedByAndUserTypeAndRepeatAndTaskDateBetween(username,
							userType, "once", todaysDate.getStartDate(), todaysDate.getEndDate());
					allTodaysTasks.addAll(onceTasks);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<Task> monthsTasks = taskRepository
							.findByCreatedByAndUserTypeAndRepeatAndRepeatDaysAndCreatedOnLessThanEqual(username, userType,
									"every month", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
									todaysDate.getEndDate());
					allTodaysTasks.addAll(monthsTasks);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<Task> weeksTasks = taskRepository
							.findByCreatedByAndUserTypeAndRepeatAndRepeatDaysContainingAndCreatedOnLessThanEqual(username,
									userType, "every week", CalendarUtils.getCurrentDayOfWeek(), todaysDate.getEndDate());
					allTodaysTasks.addAll(weeksTasks);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			new Thread(() -> {
				try {
					List<Activity> onceActivities = activityRepository.findByCreatedByAndActivityDateBetween(username,
							todaysDate.getStartDate(), todaysDate.getEndDate());
					// Activities are converted to Task objects, with priority "1" becoming "high"
					// and anything else "low", and repeat lower-cased. A null priority or repeat
					// throws here, so the counter stays below 4.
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
					allTodaysTasks.addAll(activitiesTask);
					fetched.incrementAndGet();
				} finally {
					countDownLatch.countDown();
				}
			}).start();
			// A timeout or any failed query, seen as fewer than 4 successful fetches, ends in a
			// 500 error rather than a partial list.
			if (!countDownLatch.await(CalendarConstants.MAX_AWAIT, TimeUnit.SECONDS) || fetched.get() < 4)
				throw new ServiceException("Could not fetch today's tasks", HttpStatus.INTERNAL_SERVER_ERROR);
			stopWatch.stop();
			stopWatch.prettyPrint();
			return allTodaysTasks;
		} catch (InterruptedException ex) {
			log.error("error while fetching getTasksByDate() from service", ex);
			return Collections.emptyList();
		}
	}

}
