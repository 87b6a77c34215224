/*
 * Covers create, read, update, delete, paged listing and title search of tasks through
 * /calendar/task. Every one-off task is dated a week ahead, so none is rejected as backdated.
 */
package com.dortedex.calendar.service.api;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.greaterThan;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class TaskApiTest extends ApiTestBase {
    private static final LocalDate NEXT_WEEK = LocalDate.now().plusDays(7);

    @Test
    void createsATask() throws Exception {
        // The request body sets no source, so "EngagePro" is filled in by the server. The id must
        // be a positive database id.
        postTask("alice", task("Dentist", "once", NEXT_WEEK))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.id").value(greaterThan(0)))
                .andExpect(jsonPath("$.source").value("EngagePro"));
    }

    @Test
    void readsATask() throws Exception {
        // A weekly task on two days must read back with both repeat days.
        long id = createTask("alice", task("Standup", "every week", null, "monday", "thursday"));

        mvc.perform(get("/calendar/task/" + id).headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.createTaskRequestDto.title").value("Standup"))
                .andExpect(jsonPath("$.createTaskRequestDto.repeatDays.length()").value(2));
    }

    @Test
    void updatesATaskThatStaysItsOwners() throws Exception {
        long id = createTask("alice", task("Dentist", "once", NEXT_WEEK));

        // The owner changes both the title and the date. The GET that follows shows the change was
        // stored, with taskDate in the same ISO form as LocalDate.toString.
        mvc.perform(put("/calendar/task/" + id).headers(as("alice")).contentType(MediaType.APPLICATION_JSON)
                        .content(objectMapper.writeValueAsString(task("Dentist moved", "once", NEXT_WEEK.plusDays(1)))))
                .andExpect(status().isOk());

        mvc.perform(get("/calendar/task/" + id).headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.createTaskRequestDto.title").value("Dentist moved"))
                .andExpect(jsonPath("$.createTaskRequestDto.taskDate").value(NEXT_WEEK.plusDays(1).toString()));
    }

    @Test
    void deletesATask() throws Exception {
        long id = createTask("alice", task("Dentist", "once", NEXT_WEEK));

        // Deletion answers 204. Reading the deleted id afterwards answers 400, not 404.
        mvc.perform(delete("/calendar/task/" + id).headers(as("alice"))).andExpect(status().isNoContent());

        mvc.perform(get("/calendar/task/" + id).headers(as("alice"))).andExpect(status().isBadRequest());
    }

    @Test
    void listsAPageOfTheCallersTasks() throws Exception {
        createTask("alice", task("Dentist", "once", NEXT_WEEK));
        createTask("alice", task("Invoices", "every month", null, "15"));
        createTask("bob", task("Bob's own", "every month", null, "1"));

        // Bob's task is not in Alice's page. The totalPages header reports 1, and contains expects
        // Alice's tasks in the order they were created.
        mvc.perform(get("/calendar/task?pageno=1").headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(header().string("totalPages", "1"))
                .andExpect(jsonPath("$[*].createTaskRequestDto.title", contains("Dentist", "Invoices")));
    }

    @Test
    void searchesTasksByTitle() throws Exception {
        createTask("alice", task("Dentist", "once", NEXT_WEEK));
        createTask("alice", task("Invoices", "every month", null, "15"));

        // "ntis" occurs inside "Dentist" and not in "Invoices", so the search matches anywhere in
        // the title.
        mvc.perform(get("/calendar/task/search/ntis?pageno=1").headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].createTaskRequestDto.title", contains("Dentist")));
    }
}
