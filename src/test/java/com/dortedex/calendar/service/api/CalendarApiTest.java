/*
 * Exercises the calendar read endpoints: per-day task and activity counts for a month, the entries
 * of one date, the device variants that read another user's calendar, and a 500 answer when one of
 * the queries fails. Every date is derived from today, so the one-off tasks created here are never
 * backdated.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.TaskCountDto;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class CalendarApiTest extends ApiTestBase {
    /**
     * Always the first day of next month, so one-off tasks dated in that month pass the backdating
     * check.
     */
    private static final LocalDate NEXT_MONTH = LocalDate.now().plusMonths(1).withDayOfMonth(1);
    private static final LocalDate NEXT_WEEK = LocalDate.now().plusDays(7);
    /**
     * Lower-case weekday name such as "friday", the form that weekly repeat days take.
     */
    private static final String NEXT_WEEK_DAY = NEXT_WEEK.getDayOfWeek().name().toLowerCase();

    @Test
    void countsOnceWeeklyAndMonthlyTasksAndActivitiesPerDayOfAMonth() throws Exception {
        createTask("alice", task("Dentist", "once", NEXT_MONTH.withDayOfMonth(5)));
        createTask("alice", task("Invoices", "every month", null, "20"));
        createTask("alice", task("Standup", "every week", null, "monday"));
        saveActivity(1, "alice", NEXT_MONTH.withDayOfMonth(8));

        TaskCountDto counts = getCounts("/calendar/month/" + NEXT_MONTH.getMonthValue() + "/year/" + NEXT_MONTH.getYear(), "alice");

        // The expected counts come from walking every day of the month. The 5th counts Dentist,
        // the 20th counts Invoices, and every Monday counts Standup. If the 5th is a Monday, its
        // entry is 2. Days with no task are left out of the map.
        Map<Integer, Integer> expected = new HashMap<>();
        for (LocalDate day = NEXT_MONTH; day.getMonth() == NEXT_MONTH.getMonth(); day = day.plusDays(1)) {
            int count = (day.getDayOfMonth() == 5 ? 1 : 0) + (day.getDayOfMonth() == 20 ? 1 : 0)
                    + (day.getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 0);
            if (count > 0)
                expected.put(day.getDayOfMonth(), count);
        }
        assertEquals(expected, counts.getTasks());
        // Activities are counted in their own map, so the activity on the 8th never adds to the
        // task counts.
        assertEquals(Map.of(8, 1), counts.getActivities());
    }

    @Test
    void listsTheRecurringTasksAndActivitiesOfADay() throws Exception {
        // Standup repeats on NEXT_WEEK's weekday, so it falls on that date. Dentist is the day
        // after and must not appear.
        createTask("alice", task("Standup", "every week", null, NEXT_WEEK_DAY));
        createTask("alice", task("Dentist", "once", NEXT_WEEK.plusDays(1)));
        saveActivity(1, "alice", NEXT_WEEK);

        // The filter on source 'CRM' selects the saved activity. Its stored priority "1" must come
        // back as "high".
        mvc.perform(get("/calendar/date/" + NEXT_WEEK).headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].createTaskRequestDto.title", containsInAnyOrder("Standup", "Call 1")))
                .andExpect(jsonPath("$[?(@.source == 'CRM')].createTaskRequestDto.priority").value("high"));
    }

    @Test
    void showsTheCalendarOfAUserWhoSharesARole() throws Exception {
        // Bob shares the Sales role with Alice, so Alice may read Bob's calendar through the
        // device paths.
        createTask("bob", task("Bob's standup", "every week", null, NEXT_WEEK_DAY));

        TaskCountDto counts = getCounts("/calendar/device/month/" + NEXT_WEEK.getMonthValue() + "/year/" + NEXT_WEEK.getYear() + "/username/bob", "alice");
        assertEquals(1, counts.getTasks().get(NEXT_WEEK.getDayOfMonth()));

        mvc.perform(get("/calendar/device/date/" + NEXT_WEEK + "/username/bob").headers(as("alice")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].createTaskRequestDto.title", containsInAnyOrder("Bob's standup")));
    }

    @Test
    void answersAnErrorInsteadOfPartOfTheCalendarWhenAQueryFails() throws Exception {
        // Both the month-count endpoint and the single-date endpoint are checked.
        expectErrorWhileActivitiesCannotBeRead("/calendar/month/" + NEXT_MONTH.getMonthValue() + "/year/" + NEXT_MONTH.getYear());
        expectErrorWhileActivitiesCannotBeRead("/calendar/date/" + NEXT_WEEK);
    }

    /**
     * Asserts 200 and parses the JSON body into a TaskCountDto.
     */
    private TaskCountDto getCounts(String path, String username) throws Exception {
        String body = mvc.perform(get(path).headers(as(username)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return objectMapper.readValue(body, TaskCountDto.class);
    }
}
