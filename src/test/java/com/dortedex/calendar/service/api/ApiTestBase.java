/*
 * Shared base for the API tests. It starts the whole Spring application with MockMvc against a
 * MariaDB test schema. Before each test it wipes tasks, activities, users and roles, then seeds
 * two roles and three users. Subclasses build request bodies with task(), send them through the
 * real HTTP layer with postTask or createTask using caller headers from as(), and insert CRM
 * activity rows directly with saveActivity. expectErrorWhileActivitiesCannotBeRead makes activity
 * reads fail for one request and then puts the table back.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.CreateTaskRequestDto;
import com.dortedex.calendar.service.entity.Activity;
import com.dortedex.calendar.service.entity.CRMRole;
import com.dortedex.calendar.service.entity.CRMUser;
import com.dortedex.calendar.service.repository.ActivityRepository;
import com.dortedex.calendar.service.repository.CRMRoleRepository;
import com.dortedex.calendar.service.repository.CRMUserRepository;
import com.dortedex.calendar.service.repository.TaskRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The datasource points at its own schema, which MariaDB creates on first use. The tests need a
 * MariaDB server on localhost:3306, and they delete every row in that schema.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/engagepro_calendar_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
abstract class ApiTestBase {
    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper objectMapper;

    @Autowired
    protected ActivityRepository activityRepository;

    @Autowired
    private TaskRepository taskRepository;

    @Autowired
    private CRMUserRepository crmUserRepository;

    @Autowired
    private CRMRoleRepository crmRoleRepository;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void saveCrmRows() {
        // Tasks and activities are cleared first, then users, then the roles the users hold. Each
        // test therefore starts from the same three users and nothing else.
        taskRepository.deleteAll();
        activityRepository.deleteAll();
        crmUserRepository.deleteAll();
        crmRoleRepository.deleteAll();
        // Role ids are fixed so that tests can name roles in URLs: 1 is Sales and 2 is Support.
        // Alice has only Sales, Bob has both roles and Carol has only Support. So Alice shares a
        // role with Bob but not with Carol.
        CRMRole sales = crmRoleRepository.save(CRMRole.builder().id(1L).name("Sales").build());
        CRMRole support = crmRoleRepository.save(CRMRole.builder().id(2L).name("Support").build());
        crmUserRepository.save(CRMUser.builder().userName("alice").firstName("Alice").lastName("Archer").roles(Set.of(sales)).build());
        crmUserRepository.save(CRMUser.builder().userName("bob").firstName("Bob").lastName("Baker").roles(Set.of(sales, support)).build());
        crmUserRepository.save(CRMUser.builder().userName("carol").firstName("Carol").lastName("Cooper").roles(Set.of(support)).build());
    }

    /**
     * Builds the caller's identity headers. Clientid "web" is a client type the service accepts;
     * ErrorResponsesTest shows that "fax" is refused.
     */
    protected static HttpHeaders as(String username) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Username", username);
        headers.add("Clientid", "web");
        return headers;
    }

    /**
     * The description comes from the title, and priority and status are fixed. A null taskDate is
     * sent as null, which repeating tasks need. Set.of drops the order of repeatDays and throws
     * IllegalArgumentException on a duplicate day.
     */
    protected static CreateTaskRequestDto task(String title, String repeat, LocalDate taskDate, String... repeatDays) {
        return CreateTaskRequestDto.builder().title(title).description("About " + title).priority("high").status("pending")
                .repeat(repeat).taskDate(taskDate == null ? null : taskDate.toString()).repeatDays(Set.of(repeatDays)).build();
    }

    protected ResultActions postTask(String username, CreateTaskRequestDto task) throws Exception {
        return mvc.perform(post("/calendar/task").headers(as(username))
                .contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(task)));
    }

    /**
     * Fails the test unless the answer is 201 Created, then returns the "id" field of the JSON
     * body.
     */
    protected long createTask(String username, CreateTaskRequestDto task) throws Exception {
        String body = postTask(username, task).andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body).get("id").asLong();
    }

    protected void saveActivity(long id, String username, LocalDate date) {
        // Writes straight to the repository, skipping the API's checks. The activity is dated
        // 10:00 on the given day, has source "CRM" and stores priority "1"; CalendarApiTest
        // expects that priority back as "high".
        activityRepository.save(Activity.builder().id(id).title("Call " + id).description("CRM call").activityDate(Timestamp.valueOf(date.atTime(10, 0)))
                .priority("1").status("pending").repeat("ONCE").repeatDays("").source("CRM").createdBy(username).build());
    }

    protected void expectErrorWhileActivitiesCannotBeRead(String path) throws Exception {
        // With the table renamed, any query on activity fails inside the database. The finally
        // block renames it back even when the assertion fails, so later tests that share the
        // schema still find the table.
        jdbcTemplate.execute("RENAME TABLE activity TO activity_unreadable");
        try {
            mvc.perform(get(path).headers(as("alice"))).andExpect(status().isInternalServerError());
        } finally {
            jdbcTemplate.execute("RENAME TABLE activity_unreadable TO activity");
        }
    }
}
