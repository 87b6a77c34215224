/*
 * Spring Data projection interfaces whose getters are filled by matching the select aliases of the
 * repository queries.
 */
package com.dortedex.calendar.service.projection;

import java.sql.Timestamp;

public interface CalendarProjections {
    /**
     * getDate holds either a day of the month or a task's repeatDays value, depending on which
     * query fills it.
     */
    interface TaskCount {
        int getDate();
        int getCount();
    }
    interface CRMRoleProjection {
        Long getId();
        String getName();
    }
    interface CRMUserProjection {
        String getUserName();
        String getFirstName();
        String getLastName();
    }
    interface MonthDates {
        Timestamp getStartDate();
        Timestamp getEndDate();
    }
    interface TaskDaysCount {
        String getDays();
        Timestamp getCreatedOn();
    }
}
