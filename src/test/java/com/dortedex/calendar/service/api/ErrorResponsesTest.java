/*
 * Checks the status codes and body shape of failed requests. Each error is an element of $.errors
 * carrying a detail, and one bad request can report several errors together.
 */
package com.dortedex.calendar.service.api;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class ErrorResponsesTest extends ApiTestBase {

    @Test
    void refusesAnUntitledBackdatedTaskListingBothErrors() throws Exception {
        // An empty title and yesterday's date must both be reported. contains is order-sensitive,
        // so the title error must come before the date error.
        postTask("alice", task("", "once", LocalDate.now().minusDays(1)))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errors[*].detail", contains("Task title expected", "Task date cannot be backdated")))
                .andExpect(jsonPath("$.errors[0].title").value("Invalid POST request"));
    }

    @Test
    void forbidsTheUsersOfARoleThatTheCallerLacks() throws Exception {
        // Alice holds only role 1 (Sales), so asking for the users of role 2 is forbidden.
        mvc.perform(get("/calendar/device/users/roles/2?pageno=1").headers(as("alice")))
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.errors[*].detail", contains("User doesn't have the given role")));
    }

    @Test
    void refusesAnUnknownClientid() throws Exception {
        // The headers are set one by one, because as() always sends "web".
        mvc.perform(get("/calendar/notification/today").header("Username", "alice").header("Clientid", "fax"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errors[*].detail", contains("Invalid user type")));
    }
}
