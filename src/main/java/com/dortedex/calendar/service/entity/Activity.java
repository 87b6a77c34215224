/*
 * JPA entity for an activity row, with task-like fields, audit columns recording who created and
 * updated it and when, and a soft-delete flag.
 */
package com.dortedex.calendar.service.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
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
public class Activity {

	/**
	 * No generator is declared, so the caller must assign the id before persisting.
	 */
	@Id
	private Long id;
	private String title;
	private String description;
	private Timestamp activityDate;
	private String priority;
	private String status;
	/**
	 * Mapped to the repeat_type column instead of a column named after the field.
	 */
	@Column(name = "repeat_type")
	private String repeat;
	/**
	 * Stored as one string, while the request DTO carries a set of days.
	 */
	private String repeatDays;
	private String source;
	private String createdBy;
	private Timestamp createdOn;
	private String updatedBy;
	private Timestamp updatedOn;
	private boolean isDeleted;
}
