/*
 * Exposes create, read, search, update and delete of calendar tasks for the user and client type
 * named in the Username and Clientid headers. Each handler first validates through a Request
 * check, then calls TaskService, converts between Task entities and DTOs with TaskMapper, and
 * replies with its status: 200 for reads and updates, 201 for creation, 204 for deletion. Checks
 * on an existing task id are handed the TaskService, so they can consult stored tasks before the
 * service acts. The check and the service call are each bracketed in a StopWatch section, and the
 * timings are printed before the response.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.CreateTaskRequestDto;
import com.dortedex.calendar.service.api.dto.TaskDto;
import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.impl.TaskService;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.utils.Request;
import com.dortedex.calendar.service.utils.StopWatch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/calendar/task")
@Api(tags = {"Task APIs"}, description = "Operations pertaining to tasks")
public class TaskApi {
    @Autowired
    private TaskService taskService;

    // pageno is a required query parameter, so a missing or non-numeric value fails binding before
    // this method runs.
    @GetMapping
    @ApiOperation(value = "Get user's tasks", response = TaskDto.class, responseContainer = "List")
    public ResponseEntity<List<TaskDto>> getTasksByUser(@RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType, @RequestParam(value = "pageno") int pageNum) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTasksByUser, user: %s, client: %s, pageNumber: %d", username, userType, pageNum));

        stopWatch.start("Verify for getTasksByUser");
        // Both the page number and the client type go into this check, and searchTasks reuses the
        // same pairing.
        Request.verifyPageNumber(pageNum, userType);
        stopWatch.stop();

        stopWatch.start("Service for getTasksByUser");
        List<Task> tasks = taskService.getTasksByUser(username, userType, pageNum);
        stopWatch.stop();

        List<TaskDto> taskDtos = TaskMapper.toTaskDto(tasks);

        stopWatch.prettyPrint();

        return new ResponseEntity<>(taskDtos, HttpStatus.OK);
    }

    // The keyword comes from the URL path and is passed to the service as is; only the page number
    // and the client type are verified.
    @GetMapping(path = "/search/{keyword}")
    @ApiOperation(value = "Search user's tasks", response = TaskDto.class, responseContainer = "List")
    public ResponseEntity<List<TaskDto>> searchTasks(@PathVariable("keyword") String keyword, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType, @RequestParam(value = "pageno") int pageNum) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("searchTasks, keyword: %s, user: %s, client: %s, pageNumber: %d", keyword, username, userType , pageNum));

        stopWatch.start("Verify for searchTasks");
        Request.verifyPageNumber(pageNum, userType);
        stopWatch.stop();

        stopWatch.start("Service for searchTasks");
        List<Task> tasks = taskService.searchTasks(keyword, username, userType, pageNum);
        stopWatch.stop();

        List<TaskDto> taskDtos = TaskMapper.toTaskDto(tasks);

        stopWatch.prettyPrint();
        return new ResponseEntity<>(taskDtos, HttpStatus.OK);
    }

    @GetMapping(path = "/{taskid}")
    @ApiOperation(value = "Get user's specific task by task id", response = TaskDto.class)
    public ResponseEntity<TaskDto> getTaskByUser(@PathVariable("taskid") long id, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTaskByUser, taskid: %d, user: %s, client: %s", id, username, userType));

        stopWatch.start("Verify for getTaskByUser");
        // The check receives the id, the caller and the service, so it can relate the stored task
        // to the user before getTaskById fetches it by id alone.
        Request.verifyTaskIdForGet(id, username, userType, taskService);
        stopWatch.stop();

        stopWatch.start("Service for getTaskByUser");
        Task task = taskService.getTaskById(id);
        stopWatch.stop();

        TaskDto taskDto = TaskMapper.toTaskDto(task);

        stopWatch.prettyPrint();

        return new ResponseEntity<>(taskDto, HttpStatus.OK);
    }

    @PostMapping
    @ApiOperation(value = "Create new task", response = TaskDto.class, code = 201)
    public ResponseEntity<TaskDto> createTask(@RequestBody CreateTaskRequestDto createTaskRequestDto, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("createTask, user: %s, client: %s", username, userType));

        stopWatch.start("Verify for createTask");
        // Only the body and the client type are checked here; the username is first used at
        // createTask.
        Request.verifyTaskPost(createTaskRequestDto, userType);
        stopWatch.stop();

        // The client type is folded into the new Task during mapping, while the username is handed
        // to the service separately.
        Task task = TaskMapper.toTask(createTaskRequestDto, userType);

        stopWatch.start("Service for createTask");
        long id = taskService.createTask(task, username);
        stopWatch.stop();

        // The response is rebuilt from the request body plus the id returned by createTask and a
        // fixed source of EngagePro, rather than by reading the saved task back, so values the
        // service sets on the stored task do not appear here.
        TaskDto taskDto = TaskDto.builder().createTaskRequestDto(createTaskRequestDto).source("EngagePro").id(id).build();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(taskDto, HttpStatus.CREATED);
    }

    @PutMapping(path = "/{taskid}")
    @ApiOperation(value = "Update task", response = TaskDto.class)
    public ResponseEntity<TaskDto> updateTask(@RequestBody CreateTaskRequestDto createTaskRequestDto, @PathVariable("taskid") Long id, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("updateTask, taskid: %d, user: %s, client: %s", id, username, userType));

        stopWatch.start("Verify for updateTask");
        // Unlike the creation check, this one also receives the path id, the username and the
        // service, so it can relate the task to the caller before any write.
        Request.verifyTaskPut(createTaskRequestDto, id, username, userType, taskService);
        stopWatch.stop();

        // This overload carries the path id into the Task, so updateTask knows which task to
        // change.
        Task task = TaskMapper.toTask(createTaskRequestDto, id, userType);

        stopWatch.start("Service for updateTask");
        taskService.updateTask(task, username);
        stopWatch.stop();

        // As with creation, the reply echoes the request body with the path id and the fixed
        // source rather than the stored result.
        TaskDto taskDto = TaskDto.builder().id(id).source("EngagePro").createTaskRequestDto(createTaskRequestDto).build();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(taskDto, HttpStatus.OK);
    }

    @DeleteMapping(path = "/{taskid}")
    @ApiOperation(value = "Delete task", code = 204)
    public ResponseEntity<Void> deleteTaskById(@PathVariable("taskid") Long id, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("deleteTaskById, taskid: %d, user: %s, client: %s", id, username, userType));

        stopWatch.start("Verify for deleteTaskById");
        // deleteTaskById receives only the id, so the username is used by this check and nowhere
        // else in the deletion.
        Request.verifyTaskDelete(id, username, userType, taskService);
        stopWatch.stop();

        stopWatch.start("Service for deleteTaskById");
        taskService.deleteTaskById(id);
        stopWatch.stop();

        stopWatch.prettyPrint();
        // Status 204 is returned with no body.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }
}
