/*
 * Returns the calling user's tasks for today. The handler checks the Clientid header through
 * Request, then asks NotificationService for the day's tasks for that username and client type.
 * Each result is mapped to a TaskDto through TaskMapper, and the handler replies 200, timing the
 * check and the service call as separate StopWatch sections.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.TaskDto;
import com.dortedex.calendar.service.impl.NotificationService;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.utils.Request;
import com.dortedex.calendar.service.utils.StopWatch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/calendar/notification")
@Api(tags = {"Notification APIs"}, description = "Operations pertaining to notifications")
public class NotificationApi {
    @Autowired
    private NotificationService notificationService;

    @ApiOperation(value = "Get user's today's tasks", response = TaskDto.class, responseContainer = "List")
    @GetMapping(path = "/today")
    public ResponseEntity<List<TaskDto>> getTodaysTasks(@RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTodaysTasks, user: %s", username));

        stopWatch.start("Verify for getTodaysTasks");
        // This check runs in its own timed section before any service work, so the service is
        // reached only once it returns.
        Request.verifyUserType(userType);
        stopWatch.stop();

        stopWatch.start("Service for getTodaysTasks");
        // The client type goes to the service as well. The per-element mapping sits inside the
        // service section, so its cost is counted there, and an empty result yields an empty list.
        List<TaskDto> taskDtos = notificationService.getTodaysTasks(username, userType)
                .stream()
                .map(TaskMapper::toTaskDto)
                .collect(Collectors.toList());
        stopWatch.stop();

        stopWatch.prettyPrint();
        return new ResponseEntity<>(taskDtos, HttpStatus.OK);
    }
}
