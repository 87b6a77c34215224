/*
 * Covers the lookup endpoints: the caller's roles, the users of a role (optionally filtered by a
 * name fragment), the server date and the generated API description.
 */
package com.dortedex.calendar.service.api;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class MiscApiTest extends ApiTestBase {

    @Test
    void listsTheCallersRoles() throws Exception {
        // Bob holds both seeded roles, so both names come back, in any order.
        mvc.perform(get("/calendar/device/roles").headers(as("bob")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].name", containsInAnyOrder("Sales", "Support")));
    }

    @Test
    void listsTheOtherUsersOfARole() throws Exception {
        // Role 2 has Bob and Carol. The caller Bob is left out, so only Carol remains.
        mvc.perform(get("/calendar/device/users/roles/2?pageno=1").headers(as("bob")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].userName", contains("carol")));
    }

    @Test
    void searchesTheUsersOfARoleByName() throws Exception {
        // "Bak" matches Bob's last name, Baker, within Sales. Alice is also in Sales but does not
        // match.
        mvc.perform(get("/calendar/device/users/Bak/roles/1?pageno=1").headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].firstName", contains("Bob")));
    }

    @Test
    void answersTheServerDate() throws Exception {
        // Sent with no identity headers. The body is the server's current date as a plain ISO
        // string, such as 2026-12-01.
        mvc.perform(get("/calendar/date"))
                .andExpect(status().isOk())
                .andExpect(content().string(LocalDate.now().toString()));
    }

    @Test
    void describesTheFourApis() throws Exception {
        // hasItems only requires these four tags, so other tags may also appear.
        mvc.perform(get("/v2/api-docs"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.tags[*].name", hasItems("Calendar APIs", "Task APIs", "Notification APIs", "Miscellaneous APIs")));
    }
}
