package com.dortedex.calendar.service.api;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class NotificationApiTest extends ApiTestBase {

    @Test
    void listsTodaysTasksAndActivities() throws Exception {
        LocalDate today = LocalDate.now();
        createTask("alice", task("Dentist", "once", today));
        createTask("alice", task("Standup", "every week", null, today.getDayOfWeek().name().toLowerCase()));
        createTask("alice", task("Tomorrow", "once", today.plusDays(1)));
        saveActivity(1, "alice", today);
        saveActivity(2, "bob", today);

        mvc.perform(get("/calendar/notification/today").headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].createTaskRequestDto.title", containsInAnyOrder("Dentist", "Standup", "Call 1")));
    }
}
