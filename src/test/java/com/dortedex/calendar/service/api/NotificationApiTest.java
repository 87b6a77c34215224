/*
 * Checks the today notification list. It must include the caller's one-off tasks dated today,
 * weekly tasks on today's weekday and the caller's activities, and leave out other days and other
 * users. It also checks that "today" follows the server's default time zone rather than UTC, and
 * that a failed activity query yields an error instead of a partial list.
 */
package com.dortedex.calendar.service.api;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class NotificationApiTest extends ApiTestBase {

    @Test
    void listsTodaysTasksAndActivities() throws Exception {
        LocalDate today = LocalDate.now();
        // Dentist, Standup and Call 1 must appear. The task for tomorrow and Bob's Call 2 must
        // not.
        createTask("alice", task("Dentist", "once", today));
        createTask("alice", task("Standup", "every week", null, today.getDayOfWeek().name().toLowerCase()));
        createTask("alice", task("Tomorrow", "once", today.plusDays(1)));
        saveActivity(1, "alice", today);
        saveActivity(2, "bob", today);

        mvc.perform(get("/calendar/notification/today").headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].createTaskRequestDto.title", containsInAnyOrder("Dentist", "Standup", "Call 1")));
    }

    @Test
    void listsTheTasksOfTheServersOwnDayWhereItIsAnotherDayInUtc() throws Exception {
        ZoneOffset ahead = ZoneOffset.ofHours(14);
        // Picks a zone whose date differs from UTC's at this moment. UTC+14 is a day ahead
        // whenever UTC is at or past 10:00. Otherwise UTC-12 is used, which is a day behind while
        // UTC is before 12:00. At 05:00 UTC, +14 reads 19:00 on the same date, so -12 is chosen
        // and reads 17:00 the day before.
        ZoneOffset zone = LocalDate.now(ahead).equals(LocalDate.now(ZoneOffset.UTC)) ? ZoneOffset.ofHours(-12) : ahead;
        TimeZone serverZone = TimeZone.getDefault();
        // MockMvc serves the request in this JVM, so the default zone also changes LocalDate.now()
        // inside the service. The finally block restores it so other tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            createTask("alice", task("Dentist", "once", LocalDate.now()));

            mvc.perform(get("/calendar/notification/today").headers(as("alice")))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$[*].createTaskRequestDto.title", contains("Dentist")));
        } finally {
            TimeZone.setDefault(serverZone);
        }
    }

    @Test
    void answersAnErrorInsteadOfPartOfTodaysTasksWhenAQueryFails() throws Exception {
        expectErrorWhileActivitiesCannotBeRead("/calendar/notification/today");
    }
}
