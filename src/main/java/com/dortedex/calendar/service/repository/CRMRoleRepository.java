/*
 * Spring Data JPA repository for CRMRole entities keyed by Long.
 */
package com.dortedex.calendar.service.repository;

import com.dortedex.calendar.service.entity.CRMRole;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CRMRoleRepository extends JpaRepository<CRMRole, Long> {
}
