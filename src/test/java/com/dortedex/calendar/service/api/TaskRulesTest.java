/*
 * Checks the validation rules for each repeat kind, the way TaskMapper spreads weekly tasks over a
 * month (called directly, without HTTP), and the refusal to show the calendar of a user who shares
 * no role with the caller.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.TaskCountDto;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.projection.CalendarProjections.TaskDaysCount;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class TaskRulesTest extends ApiTestBase {

    @Test
    void checksEachRepeatKind() throws Exception {
        // A one-off task may not carry repeat days.
        postTask("alice", task("Dentist", "once", LocalDate.now(), "monday"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errors[*].detail", containsInAnyOrder("Task repeat days should be empty for 'Once'")));
        // A weekly task with a date and an unknown day gets both errors in one answer.
        // containsInAnyOrder allows either order.
        postTask("alice", task("Standup", "every week", LocalDate.now(), "monday", "funday"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errors[*].detail", containsInAnyOrder("Task date is not expected for every week repeat", "Invalid repeat day: funday")));
        // A monthly repeat date must be a day of the month, so 32 is rejected.
        postTask("alice", task("Invoices", "every month", null, "32"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errors[*].detail", containsInAnyOrder("Invalid repeat date: 32")));
        // A monthly task takes exactly one repeat date.
        postTask("alice", task("Invoices", "every month", null, "1", "15"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errors[*].detail", containsInAnyOrder("Task repeat date should have only one date")));
    }

    @Test
    void spreadsWeeklyTasksOverTheMonthFromTheirCreation() {
        // December 2026 starts on a Tuesday
        TaskCountDto counts = TaskMapper.taskCountToTaskCountDto(Map.of("weekCount", List.of(
                weekly("sunday,tuesday", "2026-11-20 09:00:00"),
                weekly("monday,thursday", "2026-12-10 09:00:00"))), 12, 2026);

        // The first task was created before December, so it counts every Tuesday (1, 8, 15, 22,
        // 29) and every Sunday (6, 13, 20, 27). The second was created on Thursday the 10th, so it
        // counts only days from the 10th on: Thursdays 10, 17, 24, 31 and Mondays 14, 21, 28.
        // Monday the 7th and Thursday the 3rd are dropped. No day is shared, so every count is 1.
        assertEquals(Map.ofEntries(Map.entry(1, 1), Map.entry(6, 1), Map.entry(8, 1), Map.entry(13, 1), Map.entry(15, 1),
                Map.entry(20, 1), Map.entry(22, 1), Map.entry(27, 1), Map.entry(29, 1),
                Map.entry(10, 1), Map.entry(14, 1), Map.entry(17, 1), Map.entry(21, 1), Map.entry(24, 1),
                Map.entry(28, 1), Map.entry(31, 1)), counts.getTasks());
    }

    @Test
    void forbidsTheCalendarOfAUserWhoSharesNoRole() throws Exception {
        // Alice holds only Sales and Carol only Support, so the request is forbidden and names
        // Carol in the error.
        mvc.perform(get("/calendar/device/date/" + LocalDate.now() + "/username/carol").headers(as("alice")))
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.errors[*].detail", containsInAnyOrder("Invalid username: carol")));
    }

    /**
     * A minimal TaskDaysCount projection. Days is a comma-separated list of lower-case weekdays.
     * createdOn must use Timestamp.valueOf's "yyyy-mm-dd hh:mm:ss" form.
     */
    private static TaskDaysCount weekly(String days, String createdOn) {
        return new TaskDaysCount() {
            @Override
            public String getDays() {
                return days;
            }

            @Override
            public Timestamp getCreatedOn() {
                return Timestamp.valueOf(createdOn);
            }
        };
    }
}
