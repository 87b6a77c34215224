/*
 * Spring Data JPA repository for Activity rows keyed by Long, serving per-day counts of one-off
 * activities and raw activity lists for one user over a timestamp range.
 */
package com.dortedex.calendar.service.repository;

import com.dortedex.calendar.service.entity.Activity;
import com.dortedex.calendar.service.projection.CalendarProjections;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ActivityRepository extends JpaRepository<Activity, Long> {
    /**
     * Rows are grouped by day of month only, and BETWEEN includes both ends, so each row pairs a
     * day number with how many ONCE activities fall on it.
     */
    @Query("SELECT DAY(t.activityDate) as date, COUNT(t) as count " +
            "FROM Activity t " +
            "WHERE t.createdBy = :username AND t.repeat = 'ONCE' " +
        "AND t.activityDate BETWEEN :startDate AND :endDate " +
            "GROUP BY DAY(t.activityDate)")
    List<CalendarProjections.TaskCount> getTasksCountByYearAndMonthForOnce(Timestamp startDate,
                                                                               Timestamp endDate,
                                                                               String username);

    /**
     * Derived query on creator and activityDate, with no repeat filter, so it returns every kind
     * of activity in the range.
     */
    List<Activity> findByCreatedByAndActivityDateBetween(String username, Timestamp startDate, Timestamp endDate);
}
