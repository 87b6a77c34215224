/*
 * JPA entity for a task row, with a database-generated id, schedule and repeat fields, an owner
 * type and audit columns. Hibernate stamps the times and soft deletion uses isDeleted.
 */
package com.dortedex.calendar.service.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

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
public class Task {

	/**
	 * IDENTITY has the database assign the id on insert, so the id stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String title;
	private String description;
	private Timestamp taskDate;
	private String priority;
	private String status;
	@Column(name = "repeat_type")
	private String repeat;
	private String repeatDays;
	private String source;
	private String userType;
	/**
	 * updatable = false keeps createdBy and createdOn at their inserted values, because later
	 * updates leave these columns out.
	 */
	@Column(updatable = false)
	private String createdBy;
	@CreationTimestamp
	@Column(updatable = false)
	private Timestamp createdOn;
	private String updatedBy;
	/**
	 * Hibernate refreshes this on each update, so callers need not set either timestamp.
	 */
	@UpdateTimestamp
	private Timestamp updatedOn;
	private boolean isDeleted;
}
