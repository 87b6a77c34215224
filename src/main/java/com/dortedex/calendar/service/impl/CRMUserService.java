/*
 * Contract for role and user lookups keyed by username. It covers listing roles, listing users in
 * a role by page or by keyword search, and boolean checks for role membership, username existence
 * and shared roles.
 */
package com.dortedex.calendar.service.impl;

import com.dortedex.calendar.service.projection.CalendarProjections.CRMRoleProjection;
import com.dortedex.calendar.service.projection.CalendarProjections.CRMUserProjection;

import java.util.List;

public interface CRMUserService {

	public List<CRMRoleProjection> getCRMUserRoles(String username);
	
	public List<CRMUserProjection> getCRMUsersByRole(Long roleId, String userName, int pageNo);
	
	public List<CRMUserProjection> searchCRMUsersByRole(Long roleId, String keyword, String userName, int pageNo);

	public boolean isUserHasRole(String username, Long roleId);

	public boolean isUserNameExists(String username);

	public boolean hasCommonRole(String loggedInUsername, String assignedUsername);
}
