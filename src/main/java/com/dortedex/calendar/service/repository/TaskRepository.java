/*
 * Spring Data JPA access to Task rows, with each declared query limited to one creator username
 * and user type. Paged listing, title search and existence checks come from derived method names.
 * The count queries split tasks by their repeat value: 'once' tasks are counted per day of
 * taskDate, 'every month' tasks per repeatDays value, and 'every week' tasks come back as raw
 * rows. Results map onto the CalendarProjections getters through the select aliases.
 */
package com.dortedex.calendar.service.repository;

import com.dortedex.calendar.service.entity.Task;
import com.dortedex.calendar.service.projection.CalendarProjections;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface TaskRepository extends JpaRepository<Task, Long> {
    /**
     * Derived query paging the tasks created by username under userType.
     */
    Page<Task> findByCreatedByAndUserType(String username, String userType, Pageable pageable);

    /**
     * Backs task ownership checks: true only when the id exists and belongs to this creator and
     * user type.
     */
    boolean existsByIdAndCreatedByAndUserType(Long id, String username, String userType);

    /**
     * Containing wraps keyword in % on both sides, so any title holding it as a substring matches.
     */
    Page<Task> findAllByTitleContainingAndCreatedByAndUserType(String keyword, String username, String userType, Pageable pageable);

    /**
     * Between is inclusive at both ends, so tasks exactly at startDate or endDate are returned.
     */
    List<Task> findByCreatedByAndUserTypeAndRepeatAndTaskDateBetween(String username, String userType, String repeat, Timestamp startDate, Timestamp endDate);

    /**
     * Matches repeatDays exactly and keeps only tasks created on or before endDate.
     */
    List<Task> findByCreatedByAndUserTypeAndRepeatAndRepeatDaysAndCreatedOnLessThanEqual(String username, String userType,
                                                                                         String repeat, String repeatDay, Timestamp endDate);

    /**
     * Containing makes this a substring match on the stored repeatDays string, not an exact match.
     */
    List<Task> findByCreatedByAndUserTypeAndRepeatAndRepeatDaysContainingAndCreatedOnLessThanEqual(String username, String userType,
                                                                                                   String repeat, String repeatDays, Timestamp endDate);
    /**
     * Counts 'once' tasks per day of the month inside the range, and days with no tasks produce no
     * row. Parameters are bound by name, so their order in the signature does not matter.
     */
    @Query("SELECT DAY(t.taskDate) as date, COUNT(t) as count " +
            "FROM Task t " +
            "WHERE t.createdBy = :username AND t.userType = :userType " +
            "AND t.repeat = 'once' " +
            "AND t.taskDate BETWEEN :startDate AND :endDate " +
            "GROUP BY DAY(t.taskDate)")
    List<CalendarProjections.TaskCount> getTasksCountByYearAndMonthForOnce(@Param("startDate") Timestamp startDate,
                                                                                      @Param("endDate") Timestamp endDate,
                                                                                      @Param("username") String username,
    @Param("userType") String userType);

    /**
     * Counts 'every month' tasks grouped by their repeatDays value. maxDateOfMonth arrives as a
     * string and is cast to int, so with "30" a task set to day 31 is skipped. The CONCAT builds
     * the end of that day in the year and month of startDate, so a task counts only if it was
     * created by then.
     */
    @Query(value = "SELECT t.repeatDays as date, COUNT(*) as count " +
        "FROM Task t " +
        "WHERE t.createdBy = :username " +
        "AND t.userType = :userType " +
        "AND t.repeat = 'every month' " +
        "AND t.repeatDays <= cast(:maxDateOfMonth as int) " +
        "AND t.createdOn <= CAST(CONCAT(CAST(YEAR(:startDate) AS string), '-', CAST(MONTH(:startDate) AS string), '-', t.repeatDays, ' 23:59:59') AS timestamp) " +
        "GROUP BY t.repeatDays", nativeQuery = false)
    List<CalendarProjections.TaskCount> getTasksCountByYearAndMonthForEveryMonth(@Param("username") String username,
                                                                                         @Param("userType") String userType,
                                                                                         @Param("maxDateOfMonth") String maxDateOfMonth,
                                                                                         @Param("startDate") Timestamp startDate);
    /**
     * Returns raw repeatDays and createdOn pairs for weekly tasks created on or before lastDate
     * and does no counting itself.
     */
    @Query("SELECT t.repeatDays as days, t.createdOn as createdOn " +
            "FROM Task t " +
            "WHERE t.createdBy = :username " +
            "AND t.userType = :userType " +
            "AND t.repeat = 'every week' " +
            "AND t.createdOn <= :lastDate")
    List<CalendarProjections.TaskDaysCount> getTasksCountByYearAndMonthForEveryWeek(@Param("username") String username,
                                                                                         @Param("userType") String userType,
        @Param("lastDate") Timestamp lastDate);
}
