/*
 * Answers questions about CRM users and their roles by passing each call to CRMUserRepository and
 * timing the repository call with a StopWatch. Paged lookups turn the caller's one-based page
 * number into a zero-based PageRequest sized by the configured page size. hasCommonRole builds on
 * getCRMUserRoles: it fetches both users' role lists one after the other and then compares role
 * ids.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.projection.CalendarProjections.CRMRoleProjection;
import com.dortedex.calendar.service.projection.CalendarProjections.CRMUserProjection;
import com.dortedex.calendar.service.repository.CRMUserRepository;
import com.dortedex.calendar.service.utils.StopWatch;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class CRMUserServiceImpl implements CRMUserService {

	/**
	 * Page size for every paged query in this class, injected from configuration and replaceable
	 * through setPageSize.
	 */
	@Value("${response.data.max.pagination.size}")
	private int pageSize;
	
	@Autowired
	private CRMUserRepository crmUserRepository;
	
	@Override
	public List<CRMRoleProjection> getCRMUserRoles(String username) {
		// Unlike the other methods, this one never calls prettyPrint; hasCommonRole calls it
		// inside its own timed steps.
		StopWatch stopwatch = StopWatch.newStopWatch(String.format("getCRMUserRoles(%s)", username));
    	stopwatch.start(String.format("findCRMRolesById(%s)", username));
    	List<CRMRoleProjection> roles = crmUserRepository.findCRMRolesById(username);
    	stopwatch.stop();
		return roles;
	}

	@Override
	public List<CRMUserProjection> getCRMUsersByRole(Long roleId, String username, int pageNo) {
		StopWatch stopwatch = StopWatch.newStopWatch(String.format("getCRMUsersByRole(%d, %d)", roleId, pageNo));
		stopwatch.start(String.format("findByRolesId(%d, %d)", roleId, pageNo));
		// pageNo is one-based. For example, pageNo 1 becomes PageRequest.of(0, pageSize), and
		// pageNo 3 with a page size of 20 asks for rows 40 to 59. A pageNo below 1 gives a
		// negative page index, which PageRequest.of rejects with an IllegalArgumentException. The
		// caller's own username is excluded from the results.
		List<CRMUserProjection> users = crmUserRepository
				.findByRolesIdAndUserNameNot(roleId, username, PageRequest.of(pageNo - 1, pageSize));
		stopwatch.stop();
		stopwatch.prettyPrint();
		return users;
	}

	@Override
	public List<CRMUserProjection> searchCRMUsersByRole(Long roleId, String keyword, String userName,
	                                                    int pageNo) {
		StopWatch stopwatch = StopWatch.newStopWatch(String.format("searchCRMUsersByRole(%d, %s, %d)", roleId, keyword, pageNo));
		stopwatch.start(String.format("searchCrmUsersByKeywordAndRoleId(%s, %s, %d, %d)", keyword, userName, roleId, pageNo));
		// The keyword is wrapped in '%' so the query matches it anywhere in the text; for example,
		// "ann" becomes "%ann%". Because this is string concatenation, a null keyword becomes
		// "%null%". Paging works as in getCRMUsersByRole.
		List<CRMUserProjection> users = crmUserRepository
				.searchCrmUsersByKeywordAndRoleId(('%' + keyword + '%'), userName, roleId, PageRequest.of(pageNo - 1, pageSize));
		stopwatch.stop();
		stopwatch.prettyPrint();
		return users;
	}

	@Override
	public boolean isUserHasRole(String username, Long roleId) {
		StopWatch stopwatch = StopWatch.newStopWatch(String.format("isUserHasRole(%s, %d)", username, roleId));
		stopwatch.start(String.format("existsByUserNameAndRolesId(%s, %d)", username, roleId));
		boolean exists = crmUserRepository.existsByUserNameAndRolesId(username, roleId);
		stopwatch.stop();
		stopwatch.prettyPrint();
		return exists;
	}

	@Override
	public boolean isUserNameExists(String username) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("isUserNameExists(%s)", username));
		stopWatch.start(String.format("existsById(%s)", username));
		// The username itself is passed as the repository id.
		boolean exists = crmUserRepository.existsById(username);
		stopWatch.stop();
		stopWatch.prettyPrint();
		return exists;
	}

	@Override
	public boolean hasCommonRole(String username, String assignedUsername) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("hasCommonRole(%s, %s)", username, assignedUsername));
		stopWatch.start(String.format("getCRMUserRoles(%s)", username));
		List<CRMRoleProjection> loggedInUserRoles = getCRMUserRoles(username);
		stopWatch.stop();
		stopWatch.start(String.format("getCRMUserRoles(%s)", assignedUsername));
		List<CRMRoleProjection> assignedUserRoles = getCRMUserRoles(assignedUsername);
		stopWatch.stop();
		stopWatch.prettyPrint();
		// Compares every role of the first user against every role of the second by id and stops
		// at the first match. For example, ids [1, 2] and [2, 5] give true through id 2. If either
		// user has no roles, the result is false.
		return loggedInUserRoles.stream()
				.anyMatch(loggedInUserRole -> assignedUserRoles.stream()
						.anyMatch(assignedUserRole -> assignedUserRole.getId().equals(loggedInUserRole.getId())));
	}
	
	/**
	 * Replaces the injected page size for all later paged queries on this instance.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
