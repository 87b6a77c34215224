/*
 * JPA entity for a named role. No generator is declared, so callers assign the id, and users
 * reference roles through a many-to-many link.
 */
package com.dortedex.calendar.service.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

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
public class CRMRole {

	@Id
	private Long id;
	private String name;
}
