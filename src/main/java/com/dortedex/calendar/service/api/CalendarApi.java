/*
 * Serves two read-only GET endpoints under /calendar: a user's task counts for a month and a
 * user's tasks on a given date. Each handler first checks its path values and headers through
 * Request, passing it the CRM user service. It then queries CalendarService for either the
 * Username header or, on the device routes, the username path segment. It maps the result to DTOs
 * with TaskMapper and prints StopWatch timings. The constructor copies comma-separated properties
 * into static lists on Request, shared state set when the controller is built.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.TaskCountDto;
import com.dortedex.calendar.service.api.dto.TaskDto;
import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.impl.CRMUserService;
import com.dortedex.calendar.service.impl.CalendarService;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.utils.Request;
import com.dortedex.calendar.service.utils.StopWatch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/calendar")
@Api(tags = {"Calendar APIs"}, description = "Operations pertaining to calendar")
public class CalendarApi {
    @Autowired
    private CalendarService calendarService;

    @Autowired
    private CRMUserService crmUserService;

    // SpEL splits each property on commas, so "a,b" becomes a two-element list. Because the lists
    // are stored in static fields, every Request caller sees the lists from the most recently
    // constructed controller.
    public CalendarApi(@Value("#{'${user-types}'.split(',')}") List<String> userTypes,
                       @Value("#{'${task-priorities}'.split(',')}") List<String> taskPriorities,
                       @Value("#{'${task-statuses}'.split(',')}") List<String> taskStatuses) {
        Request.USER_TYPES = userTypes;
        Request.TASK_PRIORITIES = taskPriorities;
        Request.TASK_STATUSES = taskStatuses;
    }

    // Only the device route binds {username}; on the shorter route searchUsername stays null
    // because the variable is not required.
    @GetMapping(path = {"/month/{month}/year/{year}", "/device/month/{month}/year/{year}/username/{username}"})
    @ApiOperation(value = "Get user's monthly tasks' count", response = TaskCountDto.class)
    public ResponseEntity<TaskCountDto> getTasksCountByYearAndMonth(@PathVariable int month, @PathVariable int year, @PathVariable(required = false, value = "username") String searchUsername, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTasksCountByYearAndMonth, month: %d, year: %d", month, year));
        Map<String, List<?>> map = null;

        // Verification and the service query are timed as separate named sections of the same
        // stopwatch.
        stopWatch.start("Verify for getTasksCountByYearAndMonth");
        Request.verifyGetTasksCountByYearAndMonth(month, year, searchUsername, username, userType, crmUserService);
        stopWatch.stop();

        stopWatch.start("Service for getTasksCountByYearAndMonth");
        // A null searchUsername means the shorter route matched, so the caller's own Username
        // header picks whose tasks are counted. The Clientid header is passed as the user type in
        // both branches.
        if (searchUsername == null)
            map = calendarService.getTasksCountByYearAndMonth(month, year, username, userType);
        else
            map = calendarService.getTasksCountByYearAndMonth(month, year, searchUsername, userType);
        stopWatch.stop();

        // Month and year are passed again so the DTO can carry them alongside the service's map of
        // lists.
        TaskCountDto taskCounts = TaskMapper.taskCountToTaskCountDto(map, month, year);

        // Timings cover only the verify and service sections; mapping runs outside any named
        // section.
        stopWatch.prettyPrint();

        return new ResponseEntity<>(taskCounts, HttpStatus.OK);
    }

    @GetMapping(path = {"/date/{date}", "/device/date/{date}/username/{username}"})
    @ApiOperation(value = "Get user's tasks for specific date(yyyy-MM-dd)", response = TaskDto.class, responseContainer = "List")
    public ResponseEntity<List<TaskDto>> getTasksByDate(@PathVariable String date, @PathVariable(required = false, value = "username") String searchUsername, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTasksByDate, date: %s", date));

        stopWatch.start("Verify getTasksByDate");
        Request.verifyGetTasksByDate(date, searchUsername, username, userType, crmUserService);
        stopWatch.stop();

        stopWatch.start("Service for getTasksByDate");
        List<Task> tasks = null;
        // Same choice as the monthly handler: the header username unless the device route supplied
        // one.
        if (searchUsername == null)
            tasks = calendarService.getTasksByDate(date, username, userType);
        else
            tasks = calendarService.getTasksByDate(date, searchUsername, userType);
        stopWatch.stop();

        // Converts the Task entities from the service into the DTO list returned with status 200.
        List<TaskDto> taskDtos = TaskMapper.toTaskDto(tasks);

        stopWatch.prettyPrint();

        return new ResponseEntity<>(taskDtos, HttpStatus.OK);
    }
}
