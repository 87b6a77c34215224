/*
 * Spring service that creates, reads, updates, deletes, checks and pages through Task records via
 * TaskRepository, timing each repository call with a StopWatch and printing the timings
 * afterwards. Create and update stamp the caller's username into audit fields and set a fixed
 * source before saving. Listing and search turn a 1-based page number into a Spring Data page of
 * configured size and write the total page count to the "totalPages" header of the HTTP response.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.exception.ServiceException;
import com.dortedex.calendar.service.repository.TaskRepository;
import com.dortedex.calendar.service.utils.StopWatch;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TaskServiceImpl implements TaskService {
    @Autowired
    private TaskRepository taskRepository;

    /**
     * Rows per page for listing and search; PageRequest.of rejects a value below one, so both
     * paged methods fail if it is zero.
     */
    @Value("${response.data.max.pagination.size}")
    private int pageSize;

    /**
     * Used only by the paged methods to report the page count.
     */
    @Autowired
    private HttpServletResponse httpServletResponse;

    @Override
    @Transactional
    public long createTask(Task task, String username) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("createTask, user: %s", username));
        // A new task records the same user as creator and last updater.
        task.setCreatedBy(username);
        task.setUpdatedBy(username);
        task.setSource("EngagePro");

        stopWatch.start("save");
        taskRepository.save(task);
        stopWatch.stop();

        stopWatch.prettyPrint();
        // The id is read from the passed task after saving, not from the value save returns.
        return task.getId();
    }

    @Override
    public boolean isTaskExists(Long id, String username, String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("isTaskExists(%d, %s, %s)", id, username, userType));

        stopWatch.start(String.format("existsByIdAndCreatedByAndUserType(%d, %s, %s)", id, username, userType));
        boolean exists = taskRepository.existsByIdAndCreatedByAndUserType(id, username, userType);
        stopWatch.stop();

        stopWatch.prettyPrint();
        return exists;
    }

    @Override
    public Task getTaskById(Long id) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTaskById(%d)", id));

        stopWatch.start(String.format("findById(%d)", id));
        // A missing id surfaces as a ServiceException carrying 204 NO_CONTENT rather than an empty
        // result.
        Task task = taskRepository.findById(id)
                .orElseThrow(() -> new ServiceException("Task with id: " + id + " does not exists", HttpStatus.NO_CONTENT));
        stopWatch.stop();

        stopWatch.prettyPrint();
        return task;
    }

    @Override
    @Transactional
    public Task updateTask(Task task, String username) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("updateTask, user: %s", username));
        task.setUpdatedBy(username);
        task.setSource("EngagePro");
        stopWatch.start("save");
        // The entity returned by save is what callers get, which may not be the instance passed
        // in.
        Task updatedTask = taskRepository.save(task);
        stopWatch.stop();

        stopWatch.prettyPrint();
        return updatedTask;
    }

    @Override
    public List<Task> getTasksByUser(String username, String userType, int pageNum) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getTasksByUser(%s, %s, %d)", username, userType, pageNum));

        stopWatch.start(String.format("findByCreatedByAndUserType(%s, %s, %d)", username, userType, pageNum));
        // Page numbers are 1-based for callers: pageNum 1 becomes index 0, and pageNum 0 or less
        // gives a negative index that PageRequest.of rejects. With pageSize 20 and 45 matches,
        // there are 3 pages and page 3 holds 5 tasks.
        Page<Task> tasks = taskRepository.findByCreatedByAndUserType(username, userType, PageRequest.of(pageNum - 1, pageSize));
        // Written before the timer stops, so the header call counts in the query's timing.
        httpServletResponse.setIntHeader("totalPages", tasks.getTotalPages());
        stopWatch.stop();

        stopWatch.prettyPrint();
        return tasks.getContent();
    }

    @Override
    @Transactional
    public void deleteTaskById(Long id) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("deleteTaskById(%d)", id));

        stopWatch.start(String.format("deleteById(%d)", id));
        taskRepository.deleteById(id);
        stopWatch.stop();

        stopWatch.prettyPrint();
    }

    @Override
    public List<Task> searchTasks(String keyword, String username, String userType, int pageNum) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("searchTasks(%s, %s, %s, %d)", keyword, username, userType, pageNum));

        stopWatch.start(String.format("findAllByTitleContainingAndCreatedByAndUserType(%s, %s, %s, %d)", keyword, username, userType, pageNum));
        // Matches tasks whose title contains the keyword, limited to the user and user type, with
        // the same paging and header as getTasksByUser.
        Page<Task> tasks = taskRepository.findAllByTitleContainingAndCreatedByAndUserType(keyword, username, userType, PageRequest.of(pageNum - 1, pageSize));
        httpServletResponse.setIntHeader("totalPages", tasks.getTotalPages());
        stopWatch.stop();

        stopWatch.prettyPrint();
        return tasks.getContent();
    }

    /**
     * Overrides the injected page size.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
