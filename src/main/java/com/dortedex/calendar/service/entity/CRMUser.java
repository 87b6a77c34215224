/*
 * JPA entity for a user, keyed by userName, that holds name fields and a set of roles.
 */
package com.dortedex.calendar.service.entity;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Entity
public class CRMUser {

	@Id
	private String userName;
	private String firstName;
	private String lastName;
	/**
	 * With no mapping details, JPA uses its default join table, and the roles load lazily by
	 * default.
	 */
	@ManyToMany
	private Set<CRMRole> roles;
}
