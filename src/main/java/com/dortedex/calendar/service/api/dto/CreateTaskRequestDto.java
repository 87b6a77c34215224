/*
 * Holds a task creation request as text fields: the date, priority, status and repeat rule all
 * arrive as strings.
 */
package com.dortedex.calendar.service.api.dto;

import java.util.HashSet;
import java.util.Set;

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
public class CreateTaskRequestDto {

	private String title;
	private String description;
	private String taskDate;
	private String priority;
	private String status;
	private String repeat;
	/**
	 * Objects made with the builder start with an empty set here instead of null when repeatDays
	 * is not given.
	 */
	@Builder.Default
	private Set<String> repeatDays = new HashSet<>();
}
