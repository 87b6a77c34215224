/*
 * Spring Data JPA queries over CRMUser and its roles. They return lightweight projections instead
 * of whole entities and serve role and user lookups.
 */
package com.dortedex.calendar.service.repository;

import com.dortedex.calendar.service.entity.CRMUser;
import com.dortedex.calendar.service.projection.CalendarProjections;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CRMUserRepository extends JpaRepository<CRMUser, String> {
    /**
     * Returns the id and name of each role held by the user whose userName equals id, or an empty
     * list for an unknown user.
     */
    @Query("SELECT r.id AS id, r.name AS name FROM CRMUser u INNER JOIN u.roles r WHERE u.userName=:id")
    List<CalendarProjections.CRMRoleProjection> findCRMRolesById(String id);

    /**
     * Derived query that pages the users holding the given role, leaving out the user named
     * userName.
     */
    List<CalendarProjections.CRMUserProjection> findByRolesIdAndUserNameNot(Long roleId, String userName, Pageable pageable);

    /**
     * LIKE uses keyword exactly as passed, so any wildcards must already be in it; without % this
     * matches whole values only.
     */
    @Query("SELECT u.userName AS userName, u.firstName as firstName, u.lastName AS lastName FROM CRMUser u " +
        "JOIN u.roles r " +
            "WHERE (u.userName LIKE :keyword OR u.firstName LIKE :keyword OR u.lastName LIKE :keyword) " +
        "AND u.userName != :userName " +
            "AND r.id = :roleId")
    List<CalendarProjections.CRMUserProjection> searchCrmUsersByKeywordAndRoleId(String keyword, String userName, Long roleId, Pageable pageable);

    /**
     * True when the named user has a role with this id.
     */
    boolean existsByUserNameAndRolesId(String userName, Long roleId);
}
